/*
 * Computes and schedules the next alarm among five fixed alarm slots. The constructor moves any
 * legacy alarm_N.dat files into the current per-slot records and saves them. SetNextAlarm builds a
 * DBAlarm and asks getNextAlarmIndex for the slot with the earliest upcoming time. It then cancels
 * the slot already scheduled in preferences and registers the new one. getNextTime walks forward
 * day by day, using isValidTime and isHoliday to test whether each day fits the slot's repeat
 * type. The index of the scheduled slot is kept in shared preferences, so it persists between
 * calls.
 */
package com.jallevio.garakuta.sleepmanager.data;

import android.content.Context;
import android.widget.Toast;

import app.shared.util.SleepPrefs;
import app.alarm.ui.HolidayCalendar;
import app.alarm.ui.Holiday;

import com.jallevio.garakuta.sleepmanager.R;
import com.jallevio.garakuta.sleepmanager.storage.LegacyAlarmData;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

public class DBAlarm {
	private final String TAG = "DBAlarm";
	private Context m_Context;
	/**
	 * One record per slot, five after construction; slot i has id i and is loaded from
	 * alarm_i_v120.dat.
	 */
	public DataAlarm m_DataAlarm[];
	
    /**
     * Recomputes the schedule from the stored alarms each time it is called; bToast shows the
     * chosen date and time to the user.
     */
    static public void SetNextAlarm(Context context, Boolean bToast) {
        DBAlarm db_alarm = new DBAlarm(context);
        // -1 means that no alarm is currently scheduled.
        int current_alarm_index = SleepPrefs.getPrefs(context).getInt("current_alarm_index", -1);
        int alarm_index = db_alarm.getNextAlarmIndex();
        if (alarm_index >= 0) {
            long time_in_millis = db_alarm.getNextTime(alarm_index);
            // The old registration is cancelled before the new one is stored, so only one slot
            // index is tracked as scheduled at a time.
            if (current_alarm_index >= 0) {
            	SleepPrefs.cancelAlarm(context, current_alarm_index);
            }
            SleepPrefs.setCurrentAlarmIndex(context, alarm_index);
            SleepPrefs.setAlarm(context, alarm_index, time_in_millis);

            if (bToast) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(time_in_millis);
                // Calendar.MONTH is zero-based, hence the +1 for display.
                String text = context.getString(
                        R.string.toast_alarm_warning,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DAY_OF_MONTH),
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE));
                Toast.makeText(context, text, Toast.LENGTH_LONG).show();
            }
        } else {
        	// No enabled slot has an upcoming time, so any pending alarm is cleared and the stored
        	// index is reset.
        	if (current_alarm_index >= 0) {
            	SleepPrefs.cancelAlarm(context, current_alarm_index);
            	SleepPrefs.setCurrentAlarmIndex(context, -1);
        	}
    	}
	}

    /**
     * Saturdays and Sundays count as holidays in any locale; the national holiday checks below run
     * only when the default locale's country is JP.
     */
    private Boolean isHoliday(Calendar calendar) {
		int iWeekday = calendar.get(Calendar.DAY_OF_WEEK);
		if ((iWeekday == Calendar.SUNDAY || iWeekday == Calendar.SATURDAY))
			return(true);
		if (Locale.getDefault().getCountry().equals("JP") == false)
			return(false);
    	if (Holiday.NewYearsDay.matches(calendar)) return(true);
    	if (Holiday.ComingOfAgeDay.matches(calendar)) return(true);
    	if (Holiday.NationalFoundationDay.matches(calendar)) return(true);
    	if (Holiday.VernalEquinoxDay.matches(calendar)) return(true);
    	if (Holiday.GreeneryDay.matches(calendar)) return(true);
    	if (Holiday.ShowaDay.matches(calendar)) return(true);
    	if (Holiday.ConstitutionMemorialDay.matches(calendar)) return(true);
    	if (Holiday.ChildrensDay.matches(calendar)) return(true);
    	if (Holiday.MarineDay.matches(calendar)) return(true);
    	if (Holiday.MountainDay.matches(calendar)) return(true);
    	if (Holiday.RespectForTheAgedDay.matches(calendar)) return(true);
    	if (Holiday.AutumnalEquinoxDay.matches(calendar)) return(true);
    	if (Holiday.HealthAndSportsDay.matches(calendar)) return(true);
    	if (Holiday.NationalCultureDay.matches(calendar)) return(true);
    	if (Holiday.LaborThanksgivingDay.matches(calendar)) return(true);
    	if (Holiday.EmperorsBirthday.matches(calendar)) return(true);
    	if (HolidayCalendar.getHolidayName(calendar) == "\u632f\u66ff\u4f11\u65e5") return(true);
    	if (HolidayCalendar.getHolidayName(calendar) == "\u56fd\u6c11\u306e\u4f11\u65e5") return(true);
		return(false);
    }
    
	/**
	 * Old-format files are loaded and deleted first. Each slot is then loaded from its current
	 * file, and finally the migrated values overwrite those slots and everything is saved.
	 */
	public DBAlarm(Context context) {
		m_Context = context;
		m_DataAlarm = new DataAlarm[5];
		LegacyAlarmData dataAlarm[] = new LegacyAlarmData[5];
		Boolean isOldAlarm = false;
		
		// convert old data
		for (int i = 0; i < m_DataAlarm.length; ++i) {
			String name = String.format("alarm_%d.dat", i);
			File f = new File(context.getFilesDir(), name);
			if (f.exists() == true) {
				isOldAlarm = true;
				// loadAlarmData can return null, in which case the slot keeps its current-format
				// values.
				dataAlarm[i] = LegacyAlarmData.loadAlarmData(context, name);
				f.delete();
			}
		}
		for (int i = 0; i < m_DataAlarm.length; ++i) {
			String name = String.format("alarm_%d_v120.dat", i);
			m_DataAlarm[i] = DataAlarm.newInstance(context, name);
			// The id is set after loading so it always matches the slot position.
			m_DataAlarm[i].id = i;
		}
		if (isOldAlarm == true) {
			for (int i = 0; i < this.m_DataAlarm.length; ++i) {
				if (dataAlarm[i] != null) {
					m_DataAlarm[i].is_enable = dataAlarm[i].enabled;
					m_DataAlarm[i].hour = dataAlarm[i].hour;
					m_DataAlarm[i].minute = dataAlarm[i].minute;
					// A missing repeat type in old data defaults to everyday; likewise, a missing
					// sound type becomes internal1 below.
					if (dataAlarm[i].repeatType == null) {
						m_DataAlarm[i].alarm_type = DataAlarm.ALARM_TYPE.everyday;
					} else { switch(dataAlarm[i].repeatType) {
					case everyday:
						m_DataAlarm[i].alarm_type = DataAlarm.ALARM_TYPE.everyday;
						break;
					case weekday:
						m_DataAlarm[i].alarm_type = DataAlarm.ALARM_TYPE.weekday;
						break;
					case holiday:
						m_DataAlarm[i].alarm_type = DataAlarm.ALARM_TYPE.holiday;
						break;
					case one_time:
						m_DataAlarm[i].alarm_type = DataAlarm.ALARM_TYPE.one_time;
						break;
					case dayOfTheWeek:
						m_DataAlarm[i].alarm_type = DataAlarm.ALARM_TYPE.dayOfTheWeek;
						break;
					}}
					m_DataAlarm[i].dayOfTheWeek = dataAlarm[i].dayOfWeekBits;
					if (dataAlarm[i].soundType == null) {
						m_DataAlarm[i].sound_type = DataAlarm.SOUND_TYPE.internal1;
					} else { switch(dataAlarm[i].soundType) {
					case internal1:
						m_DataAlarm[i].sound_type = DataAlarm.SOUND_TYPE.internal1;
						break;
					case internal2:
						m_DataAlarm[i].sound_type = DataAlarm.SOUND_TYPE.internal2;
						break;
					case internal3:
						m_DataAlarm[i].sound_type = DataAlarm.SOUND_TYPE.internal3;
						break;
					case internal4:
						m_DataAlarm[i].sound_type = DataAlarm.SOUND_TYPE.internal4;
						break;
					case external:
						m_DataAlarm[i].sound_type = DataAlarm.SOUND_TYPE.external;
						break;
					}}
					m_DataAlarm[i].sound_title = dataAlarm[i].soundTitle;
				}
			}
			// Writes all five slots so the migrated values persist, since the old files were
			// already deleted above.
			this.save();
		}
	}
	
	/**
	 * Decides whether the day in calendar fits the alarm's repeat rule; only the date is checked,
	 * not the time. everyday and one_time accept any day, weekday rejects days that isHoliday
	 * reports, holiday accepts only those, and any other type returns false.
	 */
	private Boolean isValidTime(Calendar calendar, DataAlarm data_alarm) {
		if (data_alarm.alarm_type == DataAlarm.ALARM_TYPE.everyday ||
				data_alarm.alarm_type == DataAlarm.ALARM_TYPE.one_time) {
			return(true);
		} else if (data_alarm.alarm_type == DataAlarm.ALARM_TYPE.weekday) {
			if (!this.isHoliday(calendar)) {
				return(true);
			}
		} else if (data_alarm.alarm_type == DataAlarm.ALARM_TYPE.holiday) {
			if (this.isHoliday(calendar)) {
				return(true);
			}
		} else if (data_alarm.alarm_type == DataAlarm.ALARM_TYPE.dayOfTheWeek) {
			// Bit 0x01 is Monday up to bit 0x40 for Sunday, as AlarmTypeDialog writes them. For
			// example, 0x1F means Monday to Friday.
			int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
			int dayBits = data_alarm.dayOfTheWeek;
			if ((dayBits & 0x0001) != 0 && (dayOfWeek == Calendar.MONDAY)) {
				return(true);
			}
			if ((dayBits & 0x0002) != 0 && (dayOfWeek == Calendar.TUESDAY)) {
				return(true);
			}
			if ((dayBits & 0x0004) != 0 && (dayOfWeek == Calendar.WEDNESDAY)) {
				return(true);
			}
			if ((dayBits & 0x0008) != 0 && (dayOfWeek == Calendar.THURSDAY)) {
				return(true);
			}
			if ((dayBits & 0x0010) != 0 && (dayOfWeek == Calendar.FRIDAY)) {
				return(true);
			}
			if ((dayBits & 0x0020) != 0 && (dayOfWeek == Calendar.SATURDAY)) {
				return(true);
			}
			if ((dayBits & 0x0040) != 0 && (dayOfWeek == Calendar.SUNDAY)) {
				return(true);
			}
		}
		return(false);
	}
	/**
	 * Returns the enabled slot with the earliest non-zero next time, or -1 if there is none. The
	 * strict > keeps the lower index on a tie, e.g. slots 0 and 3 both due at 07:00 tomorrow give
	 * 0.
	 */
	public int getNextAlarmIndex() {
		int index = -1;
		long ltime = 0;
		for (int i = 0; i < m_DataAlarm.length; ++i) {
			if (m_DataAlarm[i].is_enable) {
				long t = getNextTime(i);
				if (t != 0) {
					if ((ltime == 0) || (ltime > t)) {
						ltime = t;
						index = i;
					}
				}
			}
		}
		return(index);
	}
	/**
	 * Returns the epoch milliseconds of the slot's next firing, or 0 when the slot is disabled or
	 * no matching day is found.
	 */
	public long getNextTime(int index) {
		if(m_DataAlarm[index].is_enable == false) {
			return(0);
		}

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(Calendar.HOUR_OF_DAY, m_DataAlarm[index].hour);
		calendar.set(Calendar.MINUTE, m_DataAlarm[index].minute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// If today's hour:minute has already passed, the search starts tomorrow; e.g. at 07:30, an
		// alarm set for 07:00 starts from tomorrow at 07:00.
		if (calendar.getTimeInMillis() < System.currentTimeMillis())
			calendar.add(Calendar.DAY_OF_YEAR, 1);

		Boolean isFound = false;
		// Checks up to 14 consecutive days from the start day; a dayOfTheWeek slot with no bits
		// set never matches and yields 0.
		for (int i = 0; i < 14; ++i) {
			if (isValidTime(calendar, m_DataAlarm[index])) {
				isFound = true;
				break;
			}
			calendar.add(Calendar.DAY_OF_YEAR, 1);
		}
		if (isFound == false)
			return(0);
		return(calendar.getTimeInMillis());
	}
	/**
	 * Writes every slot to its own file; the result of each saveObject call is ignored here.
	 */
	public void save() {
		for (int i = 0; i < m_DataAlarm.length; ++i) {
			m_DataAlarm[i].saveObject(m_Context);
		}
	}
}
