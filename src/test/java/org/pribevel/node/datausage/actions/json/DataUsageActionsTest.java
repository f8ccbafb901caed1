package org.pribevel.node.datausage.actions.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import javax.servlet.ServletException;

import org.apache.struts2.junit.StrutsJUnit4TestCase;
import org.junit.Before;
import org.junit.Test;
import org.pribevel.node.generalUtils.Constants;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * Runs the download and user statistics through struts.xml against the downloads table, filled
 * by each test with a few rows.
 */
public class DataUsageActionsTest extends StrutsJUnit4TestCase<Object> {

	/**
	 * Clears the downloads table and inserts the rows that the tests count.
	 */
	@Before
	public void insertDownloads() throws SQLException {
		try (Connection conn = Constants.DATASOURCE.getConnection()) {
			// Deleting first means that rows from earlier tests or runs never enter the counts
			// below. Every test starts from exactly these six rows.
			conn.createStatement().executeUpdate("DELETE FROM downloads");
			PreparedStatement insert = conn.prepareStatement(
					"INSERT INTO downloads (user_id, project, continent, download_date) VALUES (?, ?, ?, ?)");
			String[][] rows = {
					{ "u1", "cmip5", "Europe", "2024-01-10" },
					{ "u1", "cmip5", "Europe", "2024-01-20" },
					{ "u2", "cordex", "Europe", "2024-01-15" },
					{ "u2", "cmip5", "Asia", "2024-02-03" },
					{ "u3", "obs4mips", "Africa", "2023-12-05" },
					{ "u1", "cordex", "Europe", "2023-06-01" } };
			for (String[] row : rows) {
				insert.setString(1, row[0]);
				insert.setString(2, row[1]);
				insert.setString(3, row[2]);
				insert.setDate(4, Date.valueOf(row[3]));
				insert.executeUpdate();
			}
		}
	}

	/**
	 * Downloads per month for all projects, ascending by month.
	 */
	@Test
	public void downloadsPerMonthOfAllProjects() throws Exception {
		// 2024-01 has three downloads: two by u1 in cmip5 and one by u2 in cordex.
		assertEquals("{\"stats\":[{\"dimension\":\"2023-06\",\"measure\":1.0},{\"dimension\":\"2023-12\",\"measure\":1.0},"
				+ "{\"dimension\":\"2024-01\",\"measure\":3.0},{\"dimension\":\"2024-02\",\"measure\":1.0}]}",
				get("loadNumberDownload", "all", "m", "00"));
	}

	/**
	 * Distinct users per month for all projects, where u1 downloads twice in 2024-01.
	 */
	@Test
	public void usersPerMonthOfAllProjects() throws Exception {
		// 2024-01 gives 2, since u1 and u2 make three downloads between them.
		assertEquals("{\"stats\":[{\"dimension\":\"2023-06\",\"measure\":1.0},{\"dimension\":\"2023-12\",\"measure\":1.0},"
				+ "{\"dimension\":\"2024-01\",\"measure\":2.0},{\"dimension\":\"2024-02\",\"measure\":1.0}]}",
				get("loadNumberUsers", "all", "m", "00"));
	}

	/**
	 * A project alone, and a year grouping, from the complete queries.
	 */
	@Test
	public void projectFilterAndYearGrouping() throws Exception {
		// The cordex rows fall in 2023-06 (u1) and 2024-01 (u2), so each year has one.
		assertEquals("{\"stats\":[{\"dimension\":\"2023\",\"measure\":1.0},{\"dimension\":\"2024\",\"measure\":1.0}]}",
				get("loadNumberDownload", "cordex", "y", "00"));
		// u1 and u2 both download cmip5 in 2024, in January and February.
		assertEquals("{\"stats\":[{\"dimension\":\"2024\",\"measure\":2.0}]}",
				get("loadNumberUsers", "cmip5", "y", "00"));
	}

	/**
	 * A continent code keeps that continent's rows, and the project filter of the prefix still holds.
	 */
	@Test
	public void continentFilterWithAndWithoutProject() throws Exception {
		// Only the Europe rows remain: one in 2023-06 and three in 2024-01. The Asia and Africa
		// rows drop out.
		assertEquals("{\"stats\":[{\"dimension\":\"2023-06\",\"measure\":1.0},{\"dimension\":\"2024-01\",\"measure\":3.0}]}",
				get("loadNumberDownload", "all", "m", "EU"));
		// These are u1's two cmip5 downloads in Europe. u2's cmip5 row is in Asia.
		assertEquals("{\"stats\":[{\"dimension\":\"2024-01\",\"measure\":2.0}]}",
				get("loadNumberDownload", "cmip5", "m", "EU"));
		// 2023 has u1 only, and 2024 has u1 and u2.
		assertEquals("{\"stats\":[{\"dimension\":\"2023\",\"measure\":1.0},{\"dimension\":\"2024\",\"measure\":2.0}]}",
				get("loadNumberUsers", "all", "y", "EU"));
		// Only u1 downloads cmip5 from Europe, because u2's cmip5 download is in Asia.
		assertEquals("{\"stats\":[{\"dimension\":\"2024\",\"measure\":1.0}]}",
				get("loadNumberUsers", "cmip5", "y", "EU"));
	}

	/**
	 * A continent with no rows gives an empty list.
	 */
	@Test
	public void continentWithoutRowsGivesEmptyList() throws Exception {
		// None of the inserted rows has these continent codes.
		assertEquals("{\"stats\":[]}", get("loadNumberDownload", "all", "m", "AN"));
		assertEquals("{\"stats\":[]}", get("loadNumberUsers", "all", "y", "OC"));
	}

	/**
	 * A failing query gives the error result, answered as HTTP 500.
	 */
	@Test
	public void databaseFailureAnswers500() throws Exception {
		try (Connection conn = Constants.DATASOURCE.getConnection(); Statement stmt = conn.createStatement()) {
			// Renaming makes every query fail while keeping the rows. The finally block renames
			// the table back so that later tests still find it.
			stmt.executeUpdate("ALTER TABLE downloads RENAME TO downloads_hidden");
			try {
				// Both a complete query and a continent prefix must end in the error result.
				assertThrows(ServletException.class, () -> get("loadNumberDownload", "all", "m", "00"));
				assertEquals(500, response.getStatus());
				assertThrows(ServletException.class, () -> get("loadNumberUsers", "all", "m", "EU"));
				assertEquals(500, response.getStatus());
			} finally {
				stmt.executeUpdate("ALTER TABLE downloads_hidden RENAME TO downloads");
			}
		}
	}

	/**
	 * An unknown project, or a missing continent, gives the error result, answered as HTTP 500, and
	 * not a NullPointerException.
	 */
	@Test
	public void unknownOrMissingParameterAnswers500() throws Exception {
		assertThrows(ServletException.class, () -> get("loadNumberUsers", "foo", "m", "00"));
		assertEquals(500, response.getStatus());
		// This is a fresh request with no continent parameter at all, so the action receives it as
		// null.
		request = new MockHttpServletRequest();
		response = new MockHttpServletResponse();
		request.setParameter("project", "all");
		request.setParameter("groupby", "m");
		assertThrows(ServletException.class, () -> executeAction("/loadNumberUsers.action"));
		assertEquals(500, response.getStatus());
	}

	private String get(String action, String project, String groupby, String continent) throws Exception {
		// A fresh request and response for each call, so the parameters and status of an earlier
		// call in the same test do not carry over.
		request = new MockHttpServletRequest();
		response = new MockHttpServletResponse();
		request.setParameter("project", project);
		request.setParameter("groupby", groupby);
		request.setParameter("continent", continent);
		return executeAction("/" + action + ".action");
	}
}
