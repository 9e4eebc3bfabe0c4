/*
 * Holds one alarm's settings, created through FileBackedObject.loadObject with this class and a
 * file name.
 */
package com.jallevio.garakuta.sleepmanager.data;

import android.content.Context;

import com.jallevio.garakuta.sleepmanager.storage.FileBackedObject;

/**
 * Alarm settings, loaded through FileBackedObject; the default file is DataAlarm.dat.
 */
public class DataAlarm extends FileBackedObject {

	private static final long serialVersionUID = 1L;
	public int id;
	public Boolean is_enable;
	public int hour;
	public int minute;
	public ALARM_TYPE alarm_type;
	public int dayOfTheWeek;

	public SOUND_TYPE sound_type;
	public String sound_title;

	/**
	 * The defaults give a disabled 00:00 everyday alarm on the first internal sound, while id and
	 * sound_title keep the Java defaults 0 and null.
	 */
	public DataAlarm() {
		is_enable = false;
		hour = 0;
		minute = 0;
		alarm_type = ALARM_TYPE.everyday;
		dayOfTheWeek = 0;
		sound_type = SOUND_TYPE.internal1;
	}

	public static DataAlarm newInstance(Context context) {
		return newInstance(context, "DataAlarm.dat");
	}

	public static DataAlarm newInstance(Context context, String filename) {

		return (DataAlarm)FileBackedObject.loadObject(context, DataAlarm.class, filename);
	}

	@Override
	public void loadAfter() {
	}

	public static String getAlarmfile(int id) {
		// The id is zero-padded to at least two digits: 3 gives /AlarmSound03 and 100 gives
		// /AlarmSound100.
		String path = String.format("/AlarmSound%02d", id);
		return path;
	}

	public enum SOUND_TYPE {
		internal1, internal2, internal3, internal4, external
	}

	public enum ALARM_TYPE {
		everyday, weekday, holiday, one_time, dayOfTheWeek
	}
}
