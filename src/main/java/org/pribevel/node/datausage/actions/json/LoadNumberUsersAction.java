/*
 * Loads rows of a dimension label and a numeric measure from the database for one project, grouped
 * by month or year, and optionally restricted to a single continent. The setters must be called
 * before execute, because execute reads the three filter fields to choose which statement to run.
 * execute picks a base SQL text from SqlQuery and, for a continent, appends a WHERE clause. It
 * runs the statement on a connection from Constants.DATASOURCE and replaces stats with the rows it
 * reads, which getStats then returns.
 */
package org.pribevel.node.datausage.actions.json;

import com.opensymphony.xwork2.ActionSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

import org.pribevel.node.datausage.bean.DataUsage;
import org.pribevel.node.datausage.utils.SqlQuery;
import org.pribevel.node.generalUtils.Constants;

/**
 * An XWork action whose result is a SUCCESS or ERROR string, with the loaded rows held in stats.
 */
public class LoadNumberUsersAction extends ActionSupport {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Each of the three filters starts as null and stays null unless its setter is called; execute
	 * refuses to run while any of them is still null.
	 */
	private String project = null;
	private String groupby = null;
	private String continent = null;
	
	//Results are stored on a list of DataUsage objects.
	private List <DataUsage> stats = null;

	/**
	 * Returns ERROR if a filter is missing, if the filter values match no branch, or if a
	 * SQLException is thrown while preparing or reading; otherwise it returns SUCCESS. Exceptions
	 * other than SQLException propagate through the throws clause, and so does a failure of the
	 * final close.
	 */
	public String execute () throws Exception {

		// This check runs before any connection is taken, so a request missing a filter (for
		// example with project="cmip5" but no groupby) never reaches the database.
		if (project == null || groupby == null || continent == null) { return ERROR; }
		Connection conn = null;
		try {
			//1. Getting data from database.
			conn = Constants.DATASOURCE.getConnection();
			PreparedStatement stmt = null;
			// The code "00" means no continent filter, and the complete query text from SqlQuery
			// is prepared unchanged.
			if (continent.equals("00")) {
				if (project.equals("all") && groupby.equals("m")){
					// Eight combinations are recognised: project "all", "cmip5", "cordex" or
					// "obs4mips", each with groupby "m" or "y". The comparisons are exact and
					// case-sensitive, so a value such as "CMIP5" or "month" leaves stmt null.
					stmt = conn.prepareStatement(SqlQuery.GET_NUMBER_USERS_ALL_MONTHS.getSql());
				} else if (project.equals("cmip5") && groupby.equals("m")){
					stmt = conn.prepareStatement(SqlQuery.GET_NUMBER_USERS_CMIP5_MONTHS.getSql());
				} else if (project.equals("cordex") && groupby.equals("m")){
					stmt = conn.prepareStatement(SqlQuery.GET_NUMBER_USERS_CORDEX_MONTHS.getSql());
				} else if (project.equals("obs4mips") && groupby.equals("m")){
					stmt = conn.prepareStatement(SqlQuery.GET_NUMBER_USERS_OBS4MIPS_MONTHS.getSql());
				} else if (project.equals("all") && groupby.equals("y")){
					stmt = conn.prepareStatement(SqlQuery.GET_NUMBER_USERS_ALL_YEARS.getSql());
				} else if (project.equals("cmip5") && groupby.equals("y")){
					stmt = conn.prepareStatement(SqlQuery.GET_NUMBER_USERS_CMIP5_YEARS.getSql());
				} else if (project.equals("cordex") && groupby.equals("y")){
					stmt = conn.prepareStatement(SqlQuery.GET_NUMBER_USERS_CORDEX_YEARS.getSql());
				} else if(project.equals("obs4mips") && groupby.equals("y")){
					stmt = conn.prepareStatement(SqlQuery.GET_NUMBER_USERS_OBS4MIPS_YEARS.getSql());
				}
			} else {
				// For any other continent code, the base text comes from the matching *_CONTINENTS
				// entry, and the filter, grouping and ordering are appended here. The appended
				// text starts with WHERE and has no leading space, so the base text must already
				// end in a separator. The GROUP BY refers to a column named dimension, so the base
				// query must produce one.
				String query_string = null;
				if (project.equals("all") && groupby.equals("m")){
					query_string = SqlQuery.GET_NUMBER_USERS_ALL_MONTHS_CONTINENTS.getSql();
					// The seven codes AF, AN, AS, EU, NA, OC and SA map to the continent names
					// written into the SQL literal. For example, project="cordex", groupby="y" and
					// continent="EU" run the CORDEX years text followed by WHERE
					// CONTINENT='Europe' GROUP BY dimension ORDER BY dimension ASC;. An unknown
					// code such as "XX" leaves stmt null.
					if (continent.equals("AF")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Africa' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (continent.equals("AN")){
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Antarctica' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (continent.equals("AS")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Asia' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (continent.equals("EU")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Europe' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (continent.equals("NA")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='North America' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (continent.equals("OC")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Oceania' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (continent.equals("SA")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='South America' GROUP BY dimension ORDER BY dimension ASC;");
					}
				} else if (project.equals("cmip5") && groupby.equals("m")){
					// The same seven-way continent mapping is repeated for each project and
					// grouping pair, and only the base query entry differs between these blocks.
					query_string = SqlQuery.GET_NUMBER_USERS_CMIP5_MONTHS_CONTINENTS.getSql();
					if (continent.equals("AF")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Africa' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (continent.equals("AN")){
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Antarctica' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (continent.equals("AS")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Asia' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (continent.equals("EU")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Europe' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (continent.equals("NA")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='North America' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (continent.equals("OC")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Oceania' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (continent.equals("SA")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='South America' GROUP BY dimension ORDER BY dimension ASC;");
					}
				} else if (project.equals("cordex") && groupby.equals("m")){
					query_string = SqlQuery.GET_NUMBER_USERS_CORDEX_MONTHS_CONTINENTS.getSql();
					if (continent.equals("AF")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Africa' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (continent.equals("AN")){
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Antarctica' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (continent.equals("AS")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Asia' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (continent.equals("EU")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Europe' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (continent.equals("NA")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='North America' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (continent.equals("OC")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Oceania' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (continent.equals("SA")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='South America' GROUP BY dimension ORDER BY dimension ASC;");
					}
				} else if(project.equals("obs4mips") && groupby.equals("m")){
					query_string = SqlQuery.GET_NUMBER_USERS_OBS4MIPS_MONTHS_CONTINENTS.getSql();
					if (continent.equals("AF")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Africa' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (continent.equals("AN")){
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Antarctica' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (continent.equals("AS")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Asia' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (continent.equals("EU")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Europe' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (continent.equals("NA")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='North America' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (continent.equals("OC")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Oceania' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (continent.equals("SA")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='South America' GROUP BY dimension ORDER BY dimension ASC;");
					}
				} else if (project.equals("all") && groupby.equals("y")){
					query_string = SqlQuery.GET_NUMBER_USERS_ALL_YEARS_CONTINENTS.getSql();
					if (continent.equals("AF")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Africa' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (continent.equals("AN")){
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Antarctica' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (continent.equals("AS")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Asia' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (continent.equals("EU")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Europe' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (continent.equals("NA")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='North America' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (continent.equals("OC")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Oceania' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (continent.equals("SA")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='South America' GROUP BY dimension ORDER BY dimension ASC;");
					}
				} else if (project.equals("cmip5") && groupby.equals("y")){
					query_string = SqlQuery.GET_NUMBER_USERS_CMIP5_YEARS_CONTINENTS.getSql();
					if (continent.equals("AF")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Africa' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (continent.equals("AN")){
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Antarctica' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (continent.equals("AS")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Asia' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (continent.equals("EU")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Europe' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (continent.equals("NA")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='North America' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (continent.equals("OC")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Oceania' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (continent.equals("SA")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='South America' GROUP BY dimension ORDER BY dimension ASC;");
					}
				} else if (project.equals("cordex") && groupby.equals("y")){
					query_string = SqlQuery.GET_NUMBER_USERS_CORDEX_YEARS_CONTINENTS.getSql();
					if (continent.equals("AF")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Africa' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (continent.equals("AN")){
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Antarctica' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (continent.equals("AS")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Asia' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (continent.equals("EU")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Europe' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (continent.equals("NA")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='North America' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (continent.equals("OC")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Oceania' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (continent.equals("SA")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='South America' GROUP BY dimension ORDER BY dimension ASC;");
					}
				} else if(project.equals("obs4mips") && groupby.equals("y")){
					query_string = SqlQuery.GET_NUMBER_USERS_OBS4MIPS_YEARS_CONTINENTS.getSql();
					if (continent.equals("AF")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Africa' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (continent.equals("AN")){
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Antarctica' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (continent.equals("AS")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Asia' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (continent.equals("EU")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Europe' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (continent.equals("NA")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='North America' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (continent.equals("OC")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Oceania' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (continent.equals("SA")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='South America' GROUP BY dimension ORDER BY dimension ASC;");
					}
				}
			}
			// stmt is still null when the project, groupby or continent values fell through every
			// branch. Returning here still runs the finally block, which closes the connection
			// already taken.
			if (stmt == null) { return ERROR; }
			// No parameters are bound, so the prepared text, including any appended continent
			// clause, is the whole query.
			ResultSet rs = stmt.executeQuery();
			
			//2. Creating list of DataUsage objects.
			stats = new LinkedList <DataUsage>();
			while (rs.next()) {
				DataUsage ds = new DataUsage();
				// Rows are read by the column labels dimension and measure, so every query in
				// SqlQuery used here must expose both labels.
				ds.setDimension(rs.getString("dimension"));
				// JDBC getDouble returns 0 for a SQL NULL, so a null measure shows up as 0.0.
				ds.setMeasure(rs.getDouble("measure"));
				stats.add(ds);
			}
			// These closes are reached only when reading finishes without an exception; the
			// connection itself is closed separately in the finally block.
			rs.close();
			stmt.close();
		} catch (SQLException e) {
			return ERROR;
		} finally {
			// This runs on every exit after the try starts, including the ERROR returns. conn
			// stays null only if getConnection failed, and a SQLException from close escapes
			// execute instead of becoming ERROR.
			if (conn != null) { conn.close(); } 
		}
		// Reached only after the rows have been read and the statement closed without error.
		return SUCCESS;
	}
	
	
	/**
	 * Accepts values such as "all", "cmip5", "cordex" or "obs4mips". They are stored as given,
	 * with no trimming or case folding.
	 */
	public void setProject (String project) {
		this.project = project;
	}
	
	
	/**
	 * The value "m" selects the monthly queries and "y" the yearly ones; any other value makes
	 * execute return ERROR.
	 */
	public void setGroupby (String groupby) {
		this.groupby = groupby;
	}
	
	
	/**
	 * The value "00" disables the continent filter, and AF, AN, AS, EU, NA, OC and SA select one
	 * continent; anything else makes execute return ERROR.
	 */
	public void setContinent (String continent) {
		this.continent = continent;
	}
	

	/**
	 * Returns the same list object that execute built, not a copy. It is null before execute has
	 * run, or when execute returned ERROR before building the list. For continent queries the rows
	 * come ordered by dimension ascending; otherwise the order is whatever the SqlQuery text sets.
	 */
	public List <DataUsage> getStats() {
		return stats;
	}

}
