package com.jallevio.garakuta.sleepmanager.data;

/**
 * A length of time. hours may exceed 23.
 */
public class TimeSpan {
	public int hours;
	public int minutes;
	public int seconds;
}
