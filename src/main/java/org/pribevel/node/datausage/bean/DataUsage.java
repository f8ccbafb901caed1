package org.pribevel.node.datausage.bean;

/**
 * One row of a statistic: a dimension (a month, a year or a label) and its measure.
 */
public class DataUsage {

	private String dimension;
	/**
	 * A double, so a count serializes as 3.0 in the JSON and a size in MB can hold a fraction.
	 */
	private double measure;

	/**
	 * Returns the dimension, e.g. "2024-01" for a month or "2024" for a year.
	 */
	public String getDimension() {
		return dimension;
	}

	/**
	 * Sets the dimension.
	 */
	public void setDimension(String dimension) {
		this.dimension = dimension;
	}

	/**
	 * Returns the measure for the dimension.
	 */
	public double getMeasure() {
		return measure;
	}

	/**
	 * Sets the measure.
	 */
	public void setMeasure(double measure) {
		this.measure = measure;
	}
}
