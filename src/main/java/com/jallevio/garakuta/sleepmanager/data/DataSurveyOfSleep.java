/*
 * Holds one row of the survey table built by DBSurveyOfSleep: sex, inclusive age bounds, a
 * sleep_time value, its count and its rank by count within the group.
 */
package com.jallevio.garakuta.sleepmanager.data;

public class DataSurveyOfSleep {
	public int sex;
	public int age_min;
	public int age_max;
	public int sleep_time;
	public int count;
	public int rank;

	public DataSurveyOfSleep(int sex, int age_min, int age_max,
			int sleep_time, int count, int rank) {
		super();
		this.sex = sex;
		this.age_min = age_min;
		this.age_max = age_max;
		this.sleep_time = sleep_time;
		this.count = count;
		this.rank = rank;
	}
}
