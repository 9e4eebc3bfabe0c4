/*
 * Holds the older serialized alarm record, which DBAlarm's constructor reads once from alarm_N.dat
 * files during migration.
 */
package com.jallevio.garakuta.sleepmanager.storage;

import android.content.Context;

public class LegacyAlarmData extends FileBackedObject {
	/**
	 * Must stay unchanged for the old files to deserialize.
	 */
	private static final long serialVersionUID = 5357873163234525322L;
	public RepeatType repeatType;
	public SoundType soundType;
	public Boolean enabled = false;
	public int hour = 0;
	public int minute = 0;
	public int index;
	public String soundTitle;
	public int dayOfWeekBits = 0;

	/**
	 * Serialized enums are stored by constant name, so renaming these would stop old files from
	 * loading.
	 */
	public enum RepeatType {
		everyday,
		weekday,
		holiday,
		one_time,
		dayOfTheWeek;
	}
	
	public enum SoundType {
		internal1,
		internal2,
		internal3,
		internal4,
		external
	}
	
	public static LegacyAlarmData loadAlarmData(Context context, String name) {
		return((LegacyAlarmData)loadObject(context, LegacyAlarmData.class, name));
	}

	public static LegacyAlarmData newInstance(Context context) {
		return(loadAlarmData(context, "DataAlarm.dat"));
	}

	/**
	 * Formats the index with two digits, e.g. 3 gives "/AlarmSound03".
	 */
	public static String getAlarmfile(int index) {
		return(String.format("/AlarmSound%02d", index));
	}

	@Override
	public void loadAfter() { }

}
