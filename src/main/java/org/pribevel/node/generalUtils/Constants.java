package org.pribevel.node.generalUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

import javax.sql.DataSource;

import org.postgresql.ds.PGSimpleDataSource;

/**
 * Values shared by the whole service.
 */
public final class Constants {

	/**
	 * The PostgreSQL database of the statistics actions, set from database.properties on the
	 * classpath. Each action opens and closes its own connections through it.
	 */
	public static final DataSource DATASOURCE = createDataSource();

	private Constants() {
	}

	private static DataSource createDataSource() {
		Properties settings = new Properties();
		// Runs once, when the class is first used. A static initializer cannot throw IOException,
		// so a read failure is rethrown unchecked and the class fails to initialize.
		try (InputStream in = Constants.class.getResourceAsStream("/database.properties")) {
			settings.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		PGSimpleDataSource dataSource = new PGSimpleDataSource();
		dataSource.setURL(settings.getProperty("url"));
		dataSource.setUser(settings.getProperty("user"));
		return dataSource;
	}
}
