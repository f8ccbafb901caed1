package org.pribevel.node.datausage.utils;

/**
 * The queries of the download statistics, read from the downloads table. Each returns the columns
 * "dimension" (YYYY-MM for months, YYYY for years) and "measure" (downloads, or distinct users).
 * A query without _CONTINENTS is complete: grouped by dimension and sorted ascending by it. A
 * _CONTINENTS query is a prefix ending in a space, with no WHERE, GROUP BY or ORDER BY of its own,
 * to which the action appends the continent condition, the grouping and the order.
 */
public enum SqlQuery {

	GET_NUMBER_DOWNLOADS_ALL_MONTHS("COUNT(*)", "YYYY-MM", null, false),
	GET_NUMBER_DOWNLOADS_CMIP5_MONTHS("COUNT(*)", "YYYY-MM", "cmip5", false),
	GET_NUMBER_DOWNLOADS_CORDEX_MONTHS("COUNT(*)", "YYYY-MM", "cordex", false),
	GET_NUMBER_DOWNLOADS_OBS4MIPS_MONTHS("COUNT(*)", "YYYY-MM", "obs4mips", false),
	GET_NUMBER_DOWNLOADS_ALL_YEARS("COUNT(*)", "YYYY", null, false),
	GET_NUMBER_DOWNLOADS_CMIP5_YEARS("COUNT(*)", "YYYY", "cmip5", false),
	GET_NUMBER_DOWNLOADS_CORDEX_YEARS("COUNT(*)", "YYYY", "cordex", false),
	GET_NUMBER_DOWNLOADS_OBS4MIPS_YEARS("COUNT(*)", "YYYY", "obs4mips", false),
	GET_NUMBER_DOWNLOADS_ALL_MONTHS_CONTINENTS("COUNT(*)", "YYYY-MM", null, true),
	GET_NUMBER_DOWNLOADS_CMIP5_MONTHS_CONTINENTS("COUNT(*)", "YYYY-MM", "cmip5", true),
	GET_NUMBER_DOWNLOADS_CORDEX_MONTHS_CONTINENTS("COUNT(*)", "YYYY-MM", "cordex", true),
	GET_NUMBER_DOWNLOADS_OBS4MIPS_MONTHS_CONTINENTS("COUNT(*)", "YYYY-MM", "obs4mips", true),
	GET_NUMBER_DOWNLOADS_ALL_YEARS_CONTINENTS("COUNT(*)", "YYYY", null, true),
	GET_NUMBER_DOWNLOADS_CMIP5_YEARS_CONTINENTS("COUNT(*)", "YYYY", "cmip5", true),
	GET_NUMBER_DOWNLOADS_CORDEX_YEARS_CONTINENTS("COUNT(*)", "YYYY", "cordex", true),
	GET_NUMBER_DOWNLOADS_OBS4MIPS_YEARS_CONTINENTS("COUNT(*)", "YYYY", "obs4mips", true),

	/**
	 * Distinct user_id, so one user's repeated downloads in the same month or year count once.
	 */
	GET_NUMBER_USERS_ALL_MONTHS("COUNT(DISTINCT user_id)", "YYYY-MM", null, false),
	GET_NUMBER_USERS_CMIP5_MONTHS("COUNT(DISTINCT user_id)", "YYYY-MM", "cmip5", false),
	GET_NUMBER_USERS_CORDEX_MONTHS("COUNT(DISTINCT user_id)", "YYYY-MM", "cordex", false),
	GET_NUMBER_USERS_OBS4MIPS_MONTHS("COUNT(DISTINCT user_id)", "YYYY-MM", "obs4mips", false),
	GET_NUMBER_USERS_ALL_YEARS("COUNT(DISTINCT user_id)", "YYYY", null, false),
	GET_NUMBER_USERS_CMIP5_YEARS("COUNT(DISTINCT user_id)", "YYYY", "cmip5", false),
	GET_NUMBER_USERS_CORDEX_YEARS("COUNT(DISTINCT user_id)", "YYYY", "cordex", false),
	GET_NUMBER_USERS_OBS4MIPS_YEARS("COUNT(DISTINCT user_id)", "YYYY", "obs4mips", false),
	GET_NUMBER_USERS_ALL_MONTHS_CONTINENTS("COUNT(DISTINCT user_id)", "YYYY-MM", null, true),
	GET_NUMBER_USERS_CMIP5_MONTHS_CONTINENTS("COUNT(DISTINCT user_id)", "YYYY-MM", "cmip5", true),
	GET_NUMBER_USERS_CORDEX_MONTHS_CONTINENTS("COUNT(DISTINCT user_id)", "YYYY-MM", "cordex", true),
	GET_NUMBER_USERS_OBS4MIPS_MONTHS_CONTINENTS("COUNT(DISTINCT user_id)", "YYYY-MM", "obs4mips", true),
	GET_NUMBER_USERS_ALL_YEARS_CONTINENTS("COUNT(DISTINCT user_id)", "YYYY", null, true),
	GET_NUMBER_USERS_CMIP5_YEARS_CONTINENTS("COUNT(DISTINCT user_id)", "YYYY", "cmip5", true),
	GET_NUMBER_USERS_CORDEX_YEARS_CONTINENTS("COUNT(DISTINCT user_id)", "YYYY", "cordex", true),
	GET_NUMBER_USERS_OBS4MIPS_YEARS_CONTINENTS("COUNT(DISTINCT user_id)", "YYYY", "obs4mips", true);

	private final String sql;

	/**
	 * Builds the query from the measure, the to_char format of the dimension, the project (null
	 * for all) and whether it is a _CONTINENTS prefix. A prefix filters the project in a subquery,
	 * since the WHERE that follows it is the action's.
	 */
	SqlQuery(String measure, String dimensionFormat, String project, boolean continents) {
		// A PostgreSQL to_char pattern: download_date 2024-01-10 gives "2024-01" with YYYY-MM and
		// "2024" with YYYY. Both are zero-padded, so ascending text order is date order.
		String select = "SELECT to_char(download_date, '" + dimensionFormat + "') AS dimension, "
				+ measure + " AS measure FROM ";
		if (continents) {
			// The project cannot be filtered by a WHERE here, because the continent condition
			// appended by the action brings its own WHERE. PostgreSQL requires the alias d on the
			// derived table, and the trailing space keeps the appended text a separate token.
			this.sql = select + (project == null ? "downloads "
					: "(SELECT * FROM downloads WHERE project = '" + project + "') AS d ");
		} else {
			// The project is written into the SQL as a literal. It only ever comes from the
			// constants above. The trailing semicolon means nothing may be appended to a complete
			// query.
			this.sql = select + "downloads " + (project == null ? "" : "WHERE project = '" + project + "' ")
					+ "GROUP BY dimension ORDER BY dimension ASC;";
		}
	}

	/**
	 * Returns the SQL text of the query.
	 */
	public String getSql() {
		return sql;
	}
}
