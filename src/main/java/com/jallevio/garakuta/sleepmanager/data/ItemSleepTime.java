package com.jallevio.garakuta.sleepmanager.data;

/**
 * One sleep record. status 0 is open (still sleeping), 1 is finished.
 */
public class ItemSleepTime {
	public int id;
	public int status;
	public long time_bed_in;
	public long time_wake_up;
}
