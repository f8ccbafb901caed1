/*
 * Loads download counts, grouped by month or by year, from the database into a list of DataUsage
 * objects that getStats exposes after an XWork action run. The framework first calls the three
 * setters, then execute, then reads getStats, and that order matters because the fields carry all
 * state between the calls. execute picks one of eight project/grouping combinations. With
 * continent "00" it runs the matching SqlQuery text unchanged; otherwise it takes a continent
 * variant of that query and appends a WHERE, GROUP BY and ORDER BY tail naming one of seven
 * continents. Each result row becomes one DataUsage holding its dimension and measure columns, and
 * the method returns "success" or "error".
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
 * Action to display the number of downloads
 *
 */
public class LoadNumberDownloadAction extends ActionSupport {

	/**
	 * Generated serial ID
	 */
	private static final long serialVersionUID = 1L;

	// Parameters for the query
	private String project;
	/**
	 * "00" means no continent filter; AF, AN, AS, EU, NA, OC and SA each select a continent name
	 * in the appended WHERE clause, and any other value leaves no statement prepared.
	 */
	private String continent;
	/**
	 * Only "m" (monthly) and "y" (yearly) are recognised; String.equals is case-sensitive, so "M"
	 * or "Y" match no branch.
	 */
	private String groupby;

	// Object to be returned
	private List<DataUsage> stats;

	/**
	 * Constructor
	 */
	public LoadNumberDownloadAction() {

		// All parameters start null and are expected to be filled by the framework through the
		// setters before execute runs. execute returns "error" when any of them is missing or
		// matches no query.
		this.project = null;
		this.continent = null;
		this.groupby = null;
		this.stats = null;
	}


	/*
	 * (non-Javadoc)
	 * @see com.opensymphony.xwork2.ActionSupport#execute()
	 */
	public String execute() throws Exception {

		// This check has to come before any equals call below, because calling equals on a null
		// field would throw NullPointerException; it also runs before a connection is taken, so
		// incomplete requests never touch the data source. The project values that lead to a query
		// are "all", "cmip5", "cordex" and "obs4mips".
		if(this.project==null || this.groupby==null || this.continent==null) return "error";

		// Initializing connection
		Connection conn=null;

		// Only SQLException is caught and turned into "error"; any other exception leaves execute
		// as declared by throws Exception, and the finally block closes the connection in both
		// cases.
		try {

			// The connection comes from the shared Constants.DATASOURCE and is handed back only
			// through the close in the finally block.
			conn=Constants.DATASOURCE.getConnection();

			// stmt stays null whenever no branch below matches, and the null check before
			// executeQuery depends on that.
			PreparedStatement stmt=null;

			// No filter on continent selected
			if(this.continent.equals("00")) {

				// 1) All the projects - monthly agreggated
				if (this.project.equals("all") && this.groupby.equals("m")) {
					// Example: project "all", groupby "m", continent "00" selects
					// GET_NUMBER_DOWNLOADS_ALL_MONTHS and prepares its SQL exactly as SqlQuery
					// supplies it, with no text appended.
					stmt = conn.prepareStatement(SqlQuery.GET_NUMBER_DOWNLOADS_ALL_MONTHS.getSql());
				// 2) Only cmip5 project - monthly agreggated
				} else if (this.project.equals("cmip5") && this.groupby.equals("m")) {
					stmt = conn.prepareStatement(SqlQuery.GET_NUMBER_DOWNLOADS_CMIP5_MONTHS.getSql());
				// 3) Only cordex project - monthly agreggated
				} else if (this.project.equals("cordex") && this.groupby.equals("m")) {
					stmt = conn.prepareStatement(SqlQuery.GET_NUMBER_DOWNLOADS_CORDEX_MONTHS.getSql());
				// 4) Only obs4mips project - monthly agreggated
				} else if (this.project.equals("obs4mips") && this.groupby.equals("m")) {
					stmt = conn.prepareStatement(SqlQuery.GET_NUMBER_DOWNLOADS_OBS4MIPS_MONTHS.getSql());
				// 5) All the projects - yearly agreggated
				} else if (this.project.equals("all") && this.groupby.equals("y")) {
					stmt = conn.prepareStatement(SqlQuery.GET_NUMBER_DOWNLOADS_ALL_YEARS.getSql());
				// 6) Only cmip5 project - yearly agreggated
				} else if (this.project.equals("cmip5") && this.groupby.equals("y")) {
					stmt = conn.prepareStatement(SqlQuery.GET_NUMBER_DOWNLOADS_CMIP5_YEARS.getSql());
				// 7) Only cordex project - yearly agreggated
				} else if (this.project.equals("cordex") && this.groupby.equals("y")) {
					stmt = conn.prepareStatement(SqlQuery.GET_NUMBER_DOWNLOADS_CORDEX_YEARS.getSql());
				// 8) Only obs4mips project - yearly agreggated
				} else if (this.project.equals("obs4mips") && this.groupby.equals("y")) {
					stmt = conn.prepareStatement(SqlQuery.GET_NUMBER_DOWNLOADS_OBS4MIPS_YEARS.getSql());
				}

			// Continent filter added
			} else {

				// Each continent variant supplies only the start of the query; the suffix appended
				// below begins directly with "WHERE" and no leading space, so the base text has to
				// end in a way that keeps the words apart.
				String query_string = null;

				// 1) All the projects - monthly agreggated
				if (this.project.equals("all") && this.groupby.equals("m")) {
					// Example: project "all", groupby "m", continent "EU" gives the base SQL
					// followed by WHERE CONTINENT='Europe' GROUP BY dimension ORDER BY dimension
					// ASC; so grouping and ordering come from this suffix, and the base query must
					// produce the columns dimension and measure.
					query_string = SqlQuery.GET_NUMBER_DOWNLOADS_ALL_MONTHS_CONTINENTS.getSql();

					// A continent code outside the seven listed leaves stmt null even when project
					// and groupby matched, so the request ends in "error".
					if (this.continent.equals("AF")) {
						// The continent name is a fixed literal in the code; the request value
						// only chooses which literal is used and is never copied into the SQL.
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Africa' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (this.continent.equals("AN")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Antarctica' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (this.continent.equals("AS")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Asia' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (this.continent.equals("EU")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Europe' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (this.continent.equals("NA")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='North America' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (this.continent.equals("OC")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Oceania' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (this.continent.equals("SA")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='South America' GROUP BY dimension ORDER BY dimension ASC;");
					}

				// 2) Only cmip5 project - monthly agreggated
				} else if (this.project.equals("cmip5") && this.groupby.equals("m")) {
					// Same seven-code continent mapping as the block above, built on the monthly
					// cmip5 continent query.
					query_string = SqlQuery.GET_NUMBER_DOWNLOADS_CMIP5_MONTHS_CONTINENTS.getSql();

					if (this.continent.equals("AF")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Africa' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (this.continent.equals("AN")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Antarctica' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (this.continent.equals("AS")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Asia' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (this.continent.equals("EU")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Europe' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (this.continent.equals("NA")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='North America' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (this.continent.equals("OC")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Oceania' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (this.continent.equals("SA")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='South America' GROUP BY dimension ORDER BY dimension ASC;");
					}

				// 3) Only cordex project - monthly agreggated
				} else if (this.project.equals("cordex") && this.groupby.equals("m")) {
					// Same seven-code continent mapping, built on the monthly cordex continent
					// query.
					query_string = SqlQuery.GET_NUMBER_DOWNLOADS_CORDEX_MONTHS_CONTINENTS.getSql();

					if (this.continent.equals("AF")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Africa' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (this.continent.equals("AN")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Antarctica' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (this.continent.equals("AS")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Asia' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (this.continent.equals("EU")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Europe' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (this.continent.equals("NA")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='North America' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (this.continent.equals("OC")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Oceania' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (this.continent.equals("SA")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='South America' GROUP BY dimension ORDER BY dimension ASC;");
					}

				// 4) Only obs4mips project - monthly agreggated
				} else if (this.project.equals("obs4mips") && this.groupby.equals("m")) {
					// Same seven-code continent mapping, built on the monthly obs4mips continent
					// query.
					query_string = SqlQuery.GET_NUMBER_DOWNLOADS_OBS4MIPS_MONTHS_CONTINENTS.getSql();

					if (this.continent.equals("AF")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Africa' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (this.continent.equals("AN")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Antarctica' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (this.continent.equals("AS")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Asia' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (this.continent.equals("EU")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Europe' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (this.continent.equals("NA")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='North America' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (this.continent.equals("OC")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Oceania' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (this.continent.equals("SA")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='South America' GROUP BY dimension ORDER BY dimension ASC;");
					}

				// 5) All the projects - yearly agreggated
				} else if (this.project.equals("all") && this.groupby.equals("y")) {
					// From here on the yearly variants repeat the same mapping; only the SqlQuery
					// entry differs, and it decides how dimension is grouped.
					query_string = SqlQuery.GET_NUMBER_DOWNLOADS_ALL_YEARS_CONTINENTS.getSql();

					if (this.continent.equals("AF")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Africa' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (this.continent.equals("AN")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Antarctica' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (this.continent.equals("AS")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Asia' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (this.continent.equals("EU")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Europe' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (this.continent.equals("NA")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='North America' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (this.continent.equals("OC")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Oceania' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (this.continent.equals("SA")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='South America' GROUP BY dimension ORDER BY dimension ASC;");
					}

				// 6) Only cmip5 project - yearly agreggated
				} else if (this.project.equals("cmip5") && this.groupby.equals("y")) {
					// Same seven-code continent mapping, built on the yearly cmip5 continent
					// query.
					query_string = SqlQuery.GET_NUMBER_DOWNLOADS_CMIP5_YEARS_CONTINENTS.getSql();

					if (this.continent.equals("AF")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Africa' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (this.continent.equals("AN")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Antarctica' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (this.continent.equals("AS")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Asia' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (this.continent.equals("EU")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Europe' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (this.continent.equals("NA")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='North America' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (this.continent.equals("OC")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Oceania' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (this.continent.equals("SA")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='South America' GROUP BY dimension ORDER BY dimension ASC;");
					}

				// 7) Only cordex project - yearly agreggated
				} else if (this.project.equals("cordex") && this.groupby.equals("y")) {
					// Same seven-code continent mapping, built on the yearly cordex continent
					// query.
					query_string = SqlQuery.GET_NUMBER_DOWNLOADS_CORDEX_YEARS_CONTINENTS.getSql();

					if (this.continent.equals("AF")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Africa' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (this.continent.equals("AN")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Antarctica' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (this.continent.equals("AS")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Asia' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (this.continent.equals("EU")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Europe' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (this.continent.equals("NA")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='North America' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (this.continent.equals("OC")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Oceania' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (this.continent.equals("SA")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='South America' GROUP BY dimension ORDER BY dimension ASC;");
					}

				// 8) Only obs4mips project - yearly agreggated
				} else if (this.project.equals("obs4mips") && this.groupby.equals("y")) {
					// Same seven-code continent mapping, built on the yearly obs4mips continent
					// query.
					query_string = SqlQuery.GET_NUMBER_DOWNLOADS_OBS4MIPS_YEARS_CONTINENTS.getSql();

					if (this.continent.equals("AF")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Africa' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (this.continent.equals("AN")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Antarctica' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (this.continent.equals("AS")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Asia' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (this.continent.equals("EU")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Europe' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (this.continent.equals("NA")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='North America' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (this.continent.equals("OC")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='Oceania' GROUP BY dimension ORDER BY dimension ASC;");
					} else if (this.continent.equals("SA")) {
						stmt = conn.prepareStatement(query_string+"WHERE CONTINENT='South America' GROUP BY dimension ORDER BY dimension ASC;");
					}

				}
			}

			// Execute the query
			if(stmt==null) return "error";
			// Continent-filtered results arrive sorted ascending by dimension because of the
			// appended ORDER BY; for unfiltered queries the order is whatever the SqlQuery text
			// specifies.
			ResultSet rs=stmt.executeQuery();

			// Initialize the return object
			this.stats=new LinkedList<DataUsage>();

			// Check all the results
			while(rs.next())
			{
				// Initialize the data structure to store the results
				DataUsage ds=new DataUsage();

				// Every selectable query must return columns labelled "dimension" and "measure"; a
				// missing label makes the getter throw SQLException, which ends in "error".
				ds.setDimension(rs.getString("dimension"));
				// JDBC getDouble returns 0 for an SQL NULL, so a NULL measure is stored as 0.0 and
				// cannot be told apart from a real zero.
				ds.setMeasure(rs.getDouble("measure"));

				// The LinkedList keeps the rows in result-set order; a query with no rows still
				// returns "success" with an empty, non-null list.
				this.stats.add(ds);
			}

			// Close
			rs.close();
			// The result set and statement are closed only on this normal path; the connection
			// close in finally runs on every path.
			stmt.close();

		}
		catch(SQLException e)
		{
			// stats was assigned before the row loop, so a failure while reading rows returns
			// "error" with stats still holding the rows added up to that point.
			return "error";
		}
		finally
		{
			// Close the connection
			if(conn!=null) conn.close();
		}

		// Reached only after every row has been copied into stats.
		return "success";
	}


	/*
	 * Getters and Setters
	 */
	public void setProject(String project){
		// Setters store values as given, with no trimming or validation; all checking happens in
		// execute.
		this.project = project;
	}

	public void setContinent(String continent){
		// Stored as given; execute compares it only against "00" and the seven two-letter
		// continent codes.
		this.continent = continent;
	}

	public void setGroupby(String groupby){
		// Stored as given; execute accepts only "m" and "y".
		this.groupby = groupby;
	}

	public List<DataUsage> getStats(){
		// Returns the list that execute built, not a copy; it is null if execute never ran or
		// returned "error" before a query was executed.
		return this.stats;
	}
}
