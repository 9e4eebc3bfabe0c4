/*
 * Stores sleep records in one SQLite table, sleeptime, where each row holds an _ID, a status, and
 * bed-in and wake-up times as epoch milliseconds, and derives average bed-in, wake-up and
 * sleep-length figures from them. onCreate builds nothing, so createTable has to run before any
 * insert, count or read on a fresh database. Reads go through getCount and getData, which fetches
 * one row by its position. The averaging methods call these once per row and fold each result into
 * a running TimeSpan. After row 0, only rows with status 1 enter the averages.
 */
package com.jallevio.garakuta.sleepmanager.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.alarm.ui.AppUtils;

import java.util.Calendar;
import java.util.Locale;

public class DBSleepTime extends SQLiteOpenHelper {
	private static final String DB = "sleep_time.db";
	private static final String TABLE_NAME = "sleeptime";
	/**
	 * onUpgrade does nothing, so raising this number alone would leave an existing table
	 * unchanged.
	 */
	private static final int DB_VERSION = 1;

	public DBSleepTime(Context context) {
		super(context, DB, null, DB_VERSION);
	}

	/**
	 * The table is made by createTable, not here, so a fresh database has no sleeptime table until
	 * that call.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Converts both spans to seconds, takes their integer mean and splits it back, dropping any
	 * half second. For example, 23:00:00 and 25:00:01 give 172801 / 2 = 86400 s, which comes back
	 * as 24:00:00, so hours above 23 pass through.
	 */
	private TimeSpan getAverageTime(TimeSpan a, TimeSpan b) {
		TimeSpan res = new TimeSpan();
		long sec_a = a.hours * 60 * 60 + a.minutes * 60 + a.seconds;
		long sec_b = b.hours * 60 * 60 + b.minutes * 60 + b.seconds;
		long ave_sec = (sec_a + sec_b) / 2;
		res.hours = (int) (ave_sec / (60 * 60));
		res.minutes = (int) ((ave_sec % (60 * 60)) / 60);
		res.seconds = (int) (ave_sec % 60);
		return res;
	}

	/**
	 * Returns null on an empty table or a lone open record. This is a running pairwise average,
	 * not a mean, so each later row weighs half of the total. Example: 1, 2, 3 gives
	 * avg(avg(1,2),3) = 2.25, not 2. Row 0 seeds the result whatever its status.
	 */
	private TimeSpan getAverageTimeinDB(Boolean isBedin) {
		final TimeSpan average_time = null;
		int count = getCount();
		if (count == 0) {
			return average_time;
		}

		ItemSleepTime st = getData(0);
		// A lone record still open has no wake-up yet, so there is no average.
		if (count == 1 && st.status != 1) {
			return average_time;
		}
		// Calendar.getInstance uses the default time zone, so the hours read below follow the
		// device setting; both calendars are reused for every row.
		Calendar cal_bed = Calendar.getInstance();
		Calendar cal_wkup = Calendar.getInstance();
		cal_bed.setTimeInMillis(st.time_bed_in);
		cal_wkup.setTimeInMillis(st.time_wake_up);

		TimeSpan bedtime = new TimeSpan();
		TimeSpan wkuptime = new TimeSpan();

		TimeSpan avetime = new TimeSpan();

		bedtime.hours = cal_bed.get(Calendar.HOUR_OF_DAY);
		bedtime.minutes = cal_bed.get(Calendar.MINUTE);
		bedtime.seconds = cal_bed.get(Calendar.SECOND);
		wkuptime.hours = cal_wkup.get(Calendar.HOUR_OF_DAY);
		wkuptime.minutes = cal_wkup.get(Calendar.MINUTE);
		wkuptime.seconds = cal_wkup.get(Calendar.SECOND);

		// A bed-in after midnight is counted past 24 hours
		if (bedtime.hours < wkuptime.hours) {
			// Only the hours are compared. Bed-in 01:30 with wake-up 07:00 becomes 25:30, so
			// averaging it with 23:30 gives 24:30 rather than 12:30. A bed-in in the same hour as
			// the wake-up is not shifted.
			bedtime.hours += 24;
		}

		if (isBedin) {
			avetime.hours = bedtime.hours;
			avetime.minutes = bedtime.minutes;
			avetime.seconds = bedtime.seconds;
		} else {
			avetime.hours = wkuptime.hours;
			avetime.minutes = wkuptime.minutes;
			avetime.seconds = wkuptime.seconds;
		}

		// Each pass runs a fresh getData query by offset, so N rows cost N queries, and rows whose
		// status is not 1 add nothing.
		for (int i = 1; i < count; i++) {
			ItemSleepTime it = getData(i);
			if (it.status != 1) {
				continue;
			}

			cal_bed.setTimeInMillis(it.time_bed_in);
			cal_wkup.setTimeInMillis(it.time_wake_up);

			bedtime.hours = cal_bed.get(Calendar.HOUR_OF_DAY);
			bedtime.minutes = cal_bed.get(Calendar.MINUTE);
			bedtime.seconds = cal_bed.get(Calendar.SECOND);
			wkuptime.hours = cal_wkup.get(Calendar.HOUR_OF_DAY);
			wkuptime.minutes = cal_wkup.get(Calendar.MINUTE);
			wkuptime.seconds = cal_wkup.get(Calendar.SECOND);

			if (bedtime.hours < wkuptime.hours) {
				bedtime.hours += 24;
			}

			if (isBedin) {
				avetime = getAverageTime(avetime, bedtime);
			} else {
				avetime = getAverageTime(avetime, wkuptime);
			}
		}
		return avetime;
	}

	/**
	 * Looks the name up in sqlite_master; the name is written into the SQL text rather than bound.
	 */
	private Boolean isExistTable(String table) {
		Boolean result = false;
		String query = String
				.format("select count(*) from sqlite_master where type='table' and name='%s';",
						table);

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor c = db.rawQuery(query, null);
		// count(*) yields exactly one row, so column 0 is there to read after moveToFirst.
		c.moveToFirst();
		if (c.getInt(0) != 0) {
			result = true;
		}
		c.close();
		return result;

	}

	/**
	 * A NULL _ID makes SQLite assign the next rowid, and Locale.US keeps the numbers as ASCII
	 * digits. Failures surface as exceptions from execSQL, so the result is always true.
	 */
	public Boolean addData(long start, long end, int status) {
		String query = String
				.format(Locale.US, "INSERT INTO '%s'(_ID, status, bedin, wakeup) VALUES(NULL, %d, %d, %d)",
						TABLE_NAME, status, start, end);

		SQLiteDatabase db = this.getWritableDatabase();

		db.execSQL(query);
		return true;
	}

	public void createTable() {
		if (isExistTable(TABLE_NAME)) {
			return;
		}

		String query = String
				.format(Locale.US,
						"CREATE TABLE '%s'(_ID INTEGER PRIMARY KEY,  status INTEGER,  bedin INTEGER, wakeup INTEGER);",
						TABLE_NAME);

		SQLiteDatabase db = this.getWritableDatabase();

		db.execSQL(query);
	}

	/**
	 * Removing a row shifts the positions that getData uses for every later row, while _ID values
	 * stay fixed for getDataWithID.
	 */
	public void deleteData(int item_id) {
		String query = String.format(Locale.US, "DELETE from %s WHERE _ID=%d",
				TABLE_NAME, item_id);

		SQLiteDatabase db = this.getWritableDatabase();

		db.execSQL(query);
	}

	public void dumpDB() {
		String master_query = String.format("select * from sqlite_master where type='table';");
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor c = db.rawQuery(master_query, null);
		c.moveToNext();

		for (int i = 0; i < c.getCount(); i++) {
			try {
				String query = String.format("select * from '" + c.getString(1) + "'");
				Cursor d = db.rawQuery(query, null);
				d.moveToNext();
				for (int j = 0; j < d.getCount(); j++) {
					d.moveToNext();
				}
				d.close();
			} catch (Exception e) {
			}

			c.moveToNext();
		}
		c.close();
	}

	/**
	 * Hours in the result can be 24 or more when bed-in times fell after midnight.
	 */
	public TimeSpan getAverageBedinTime() {
		return getAverageTimeinDB(true);
	}

	/**
	 * Returns null on an empty table or a lone open record. It uses the same running pairwise
	 * average as getAverageTimeinDB, here over each record's bed-to-wake span. Row 0 counts
	 * whatever its status.
	 */
	public TimeSpan getAverageSleepTime() {
		final TimeSpan average_time = null;
		int count = getCount();
		if (count == 0) {
			return average_time;
		}

		ItemSleepTime it = getData(0);
		if (count == 1 && it.status != 1) {
			return average_time;
		}

		// Row 0 seeds the average with AppUtils.getTimeSpan, taking wake-up first and bed-in
		// second.
		TimeSpan avetime = AppUtils.getTimeSpan(it.time_wake_up, it.time_bed_in);
		for (int i = 1; i < count; i++) {
			it = getData(i);
			if (it.status != 1) {
				continue;
			}

			avetime = getAverageTime(
					avetime,
					AppUtils.getTimeSpan(it.time_wake_up, it.time_bed_in));
		}
		return avetime;

	}

	public TimeSpan getAverageWakeupTime() {
		return getAverageTimeinDB(false);
	}

	/**
	 * The query fails if createTable has not run. Otherwise count(*) returns one row, and the
	 * empty-cursor branch yields 0.
	 */
	public int getCount() {
		int count = 0;

		String query = String.format("SELECT count(*) FROM %s", TABLE_NAME);
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.rawQuery(query, null);
		if (cursor.getCount() <= 0) {
			cursor.close();
			return count;
		}
		cursor.moveToNext();
		count = cursor.getInt(0);
		cursor.close();
		return count;
	}

	/**
	 * Without ORDER BY, the row at a given offset is whatever SQLite returns in that position, and
	 * an offset past the end yields null. Columns are read by position, in CREATE TABLE order.
	 */
	public ItemSleepTime getData(int ndx) {
		ItemSleepTime st = null;
		String sql_query = "SELECT * FROM %s limit 1 offset %d";

		SQLiteDatabase db = this.getReadableDatabase();
		String query = String.format(Locale.US, sql_query, TABLE_NAME, ndx);

		Cursor cursor = db.rawQuery(query, null);
		if (cursor.getCount() <= 0) {
			cursor.close();
			return st;
		}
		cursor.moveToNext();

		st = new ItemSleepTime();
		st.id = cursor.getInt(0);
		st.status = cursor.getInt(1);
		st.time_bed_in = cursor.getLong(2);
		st.time_wake_up = cursor.getLong(3);
		cursor.close();
		return st;
	}

	/**
	 * Matches on _ID rather than on position. An absent id gives null, and a row with fewer than
	 * four columns gives an ItemSleepTime with its fields unset.
	 */
	public ItemSleepTime getDataWithID(int ndx) {
		ItemSleepTime st = null;

		String query = String.format(Locale.US,
				"SELECT * FROM %s where _ID=%d limit 1", TABLE_NAME,
				ndx);
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.rawQuery(query, null);
		if (cursor.getCount() < 1) {
			cursor.close();
			return st;
		}
		cursor.moveToNext();

		st = new ItemSleepTime();
		if (cursor.getColumnCount() >= 4) {
			st.id = cursor.getInt(0);
			st.status = cursor.getInt(1);
			st.time_bed_in = cursor.getLong(2);
			st.time_wake_up = cursor.getLong(3);
		}
		cursor.close();
		return st;
	}

	/**
	 * Overwrites the status and both times; an unknown id changes no row yet still returns true.
	 */
	public Boolean updateData(int id, int status, long start, long end) {
		String query = String
				.format(Locale.US, "UPDATE %s SET status=%d,  bedin=%d, wakeup=%d WHERE _ID=%d",
						TABLE_NAME, status, start, end, id);

		SQLiteDatabase db = this.getWritableDatabase();

		db.execSQL(query);

		return true;
	}
}
