/*
 * Robolectric tests of the app's date and sleep rules, all built on the test application context.
 * They check how DBAlarm picks each slot's next ring time and the earliest enabled slot, which
 * names HolidayCalendar gives Japanese holidays as the rules change by year, and how DBSleepTime
 * averages closed records. The helpers day, at and ring build Calendars and fill alarm slots.
 * Alarm expectations come from the current clock, not from fixed dates.
 */
package com.jallevio.garakuta.sleepmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jallevio.garakuta.sleepmanager.data.DBAlarm;
import com.jallevio.garakuta.sleepmanager.data.DBSleepTime;
import com.jallevio.garakuta.sleepmanager.data.DataAlarm;
import com.jallevio.garakuta.sleepmanager.data.TimeSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Locale;

import app.alarm.ui.HolidayCalendar;

/** The rules the jobs rest on: next alarm, holidays, sleep averages. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * One minute in milliseconds. Expressions like x / MINUTE * MINUTE round an instant down to
     * its whole minute.
     */
    private static final long MINUTE = 60_000L;

    /**
     * Takes a 1-based month and converts it to Calendar's 0-based one. clear() also zeroes the
     * milliseconds, so the same date always gives the same instant, fixed at 12:00:00.000 local
     * time.
     */
    private static Calendar day(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, 12, 0, 0);
        return c;
    }

    /**
     * Gives a Calendar in the default time zone and locale, used to read the hour, minute and
     * weekday of an instant.
     */
    private static Calendar at(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c;
    }

    /** Sets slot i to ring at the time of day of the given instant. */
    private static void ring(DBAlarm alarms, int i, DataAlarm.ALARM_TYPE type, long instant) {
        Calendar c = at(instant);
        alarms.m_DataAlarm[i].is_enable = true;
        alarms.m_DataAlarm[i].alarm_type = type;
        // Only the hour and minute are copied; the instant's seconds and milliseconds are lost.
        // That is why the expected ring times below are rounded down to the minute.
        alarms.m_DataAlarm[i].hour = c.get(Calendar.HOUR_OF_DAY);
        alarms.m_DataAlarm[i].minute = c.get(Calendar.MINUTE);
    }

    @Test
    public void nextAlarmByTypeDayMaskAndEarliestSlot() {
        // A fresh DBAlarm has no enabled slot, and the "nothing scheduled" answers are index -1
        // and time 0.
        DBAlarm alarms = new DBAlarm(RuntimeEnvironment.getApplication());
        assertEquals(-1, alarms.getNextAlarmIndex());
        assertEquals(0, alarms.getNextTime(0));

        // A time already past today rings tomorrow.
        long now = System.currentTimeMillis();
        ring(alarms, 0, DataAlarm.ALARM_TYPE.everyday, now - MINUTE);
        // Worked case: now is 10:30:45.500, so the slot is set to 10:29, which has passed. The
        // expected value is 10:29:00.000 today plus 24 hours, which is 10:29 tomorrow.
        assertEquals((now - MINUTE) / MINUTE * MINUTE + 24 * 60 * MINUTE, alarms.getNextTime(0));
        ring(alarms, 1, DataAlarm.ALARM_TYPE.one_time, now + 60 * MINUTE);
        ring(alarms, 2, DataAlarm.ALARM_TYPE.everyday, now + 30 * MINUTE);
        // Slot 0 rings tomorrow, slot 1 in an hour and slot 2 in half an hour, so the earliest is
        // slot 2, whatever its type.
        assertEquals(2, alarms.getNextAlarmIndex());
        alarms.m_DataAlarm[2].is_enable = false;
        assertEquals(0, alarms.getNextTime(2));
        // A disabled slot gives time 0 and drops out of the search, so the choice falls back to
        // slot 1, the next earliest.
        assertEquals(1, alarms.getNextAlarmIndex());
        assertEquals((now + 60 * MINUTE) / MINUTE * MINUTE, alarms.getNextTime(1));

        // The dialog's mask: 0x01 Monday ... 0x40 Sunday; no day set never rings.
        ring(alarms, 3, DataAlarm.ALARM_TYPE.dayOfTheWeek, now);
        alarms.m_DataAlarm[3].dayOfTheWeek = 0x01;
        // Only the weekday of the result is checked, not which Monday or Sunday is chosen.
        assertEquals(Calendar.MONDAY, at(alarms.getNextTime(3)).get(Calendar.DAY_OF_WEEK));
        alarms.m_DataAlarm[3].dayOfTheWeek = 0x40;
        assertEquals(Calendar.SUNDAY, at(alarms.getNextTime(3)).get(Calendar.DAY_OF_WEEK));
        alarms.m_DataAlarm[3].dayOfTheWeek = 0;
        assertEquals(0, alarms.getNextTime(3));
    }

    @Test
    public void weekdayAndHolidayAlarmsFollowJapaneseHolidays() {
        // Locale.JAPAN is set before the DBAlarm is built and before any next time is computed.
        // The finally block restores the saved default so later tests in the same JVM run under
        // their usual locale.
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.JAPAN);
        try {
            DBAlarm alarms = new DBAlarm(RuntimeEnvironment.getApplication());
            long now = System.currentTimeMillis();
            ring(alarms, 0, DataAlarm.ALARM_TYPE.weekday, now);
            ring(alarms, 1, DataAlarm.ALARM_TYPE.holiday, now);
            Calendar weekday = at(alarms.getNextTime(0));
            int dow = weekday.get(Calendar.DAY_OF_WEEK);
            assertTrue(dow != Calendar.SATURDAY && dow != Calendar.SUNDAY);
            // A weekday alarm must land Monday to Friday on a date that has no holiday name.
            assertNull(HolidayCalendar.getHolidayName(weekday));
            Calendar holiday = at(alarms.getNextTime(1));
            dow = holiday.get(Calendar.DAY_OF_WEEK);
            // A holiday alarm must land on a weekend or on a day that has a holiday name.
            assertTrue(dow == Calendar.SATURDAY || dow == Calendar.SUNDAY || HolidayCalendar.getHolidayName(holiday) != null);
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void japaneseHolidaysByYear() {
        assertEquals("元日", HolidayCalendar.getHolidayName(day(2024, 1, 1)));
        assertEquals("成人の日", HolidayCalendar.getHolidayName(day(2024, 1, 8)));
        // Coming of Age Day is fixed on January 15 through 1999 and moves to the second Monday
        // from 2000, which in 2024 is January 8.
        assertEquals("成人の日", HolidayCalendar.getHolidayName(day(1999, 1, 15)));
        assertNull(HolidayCalendar.getHolidayName(day(2000, 1, 15)));
        // The equinox days are set by year, here March 20 and September 22 in 2024.
        assertEquals("春分の日", HolidayCalendar.getHolidayName(day(2024, 3, 20)));
        assertEquals("秋分の日", HolidayCalendar.getHolidayName(day(2024, 9, 22)));
        assertEquals("海の日", HolidayCalendar.getHolidayName(day(2024, 7, 15)));
        // Substitute days: the day after a Sunday holiday, and from 2007 walking back over a run.
        assertEquals("振替休日", HolidayCalendar.getHolidayName(day(2024, 2, 12)));
        // In 2008, May 3 is a Saturday, May 4 a Sunday and May 5 a Monday. The Sunday's substitute
        // passes over the holiday run and lands on Tuesday, May 6.
        assertEquals("振替休日", HolidayCalendar.getHolidayName(day(2008, 5, 6)));
        assertNull(HolidayCalendar.getHolidayName(day(2004, 5, 6)));
        // A day between two holidays.
        assertEquals("国民の休日", HolidayCalendar.getHolidayName(day(2009, 9, 22)));
        // 2007: Showa Day and Greenery Day move.
        assertEquals("みどりの日", HolidayCalendar.getHolidayName(day(2006, 4, 29)));
        assertEquals("昭和の日", HolidayCalendar.getHolidayName(day(2007, 4, 29)));
        assertEquals("みどりの日", HolidayCalendar.getHolidayName(day(2007, 5, 4)));
        // 2016: Mountain Day begins; 2020: the Olympic moves and the new Emperor's Birthday.
        assertNull(HolidayCalendar.getHolidayName(day(2015, 8, 11)));
        assertEquals("山の日", HolidayCalendar.getHolidayName(day(2016, 8, 11)));
        // In 2020 Marine Day, Sports Day and Mountain Day move around the Olympic dates, so July
        // 23, July 24 and August 10 are holidays and August 11 is a plain day.
        assertEquals("海の日", HolidayCalendar.getHolidayName(day(2020, 7, 23)));
        assertEquals("体育の日", HolidayCalendar.getHolidayName(day(2020, 7, 24)));
        assertEquals("山の日", HolidayCalendar.getHolidayName(day(2020, 8, 10)));
        assertNull(HolidayCalendar.getHolidayName(day(2020, 8, 11)));
        assertEquals("天皇誕生日", HolidayCalendar.getHolidayName(day(2018, 12, 23)));
        assertNull(HolidayCalendar.getHolidayName(day(2020, 12, 23)));
        // In 2020 the Emperor's Birthday falls on Sunday, February 23, so Monday, February 24 is
        // its substitute.
        assertEquals("振替休日", HolidayCalendar.getHolidayName(day(2020, 2, 24)));
    }

    @Test
    public void sleepAveragesStatusFiltersAndLookups() {
        DBSleepTime db = new DBSleepTime(RuntimeEnvironment.getApplication());
        // The table is created before the first query. While it is empty, the averages come back
        // as null rather than zero.
        db.createTable();
        assertNull(db.getAverageBedinTime());
        assertNull(db.getAverageSleepTime());

        long d1 = day(2026, 3, 1).getTimeInMillis() + 11 * 60 * MINUTE;
        // 23:00 to 05:00 (6 h), 01:00 to 08:00 (7 h), an open record, 22:00 to 06:00 (8 h).
        db.addData(d1, d1 + 6 * 60 * MINUTE, 1);
        db.addData(d1 + 2 * 60 * MINUTE, d1 + 9 * 60 * MINUTE, 1);
        // An open record: it has no wake-up time and status 0. The expected averages below leave
        // it out, yet getCount still counts it.
        db.addData(d1 + 3 * 60 * MINUTE, 0L, 0);
        db.addData(d1 - 60 * MINUTE, d1 + 7 * 60 * MINUTE, 1);

        // The expected values follow a running average, in which each closed record is averaged
        // with the result so far. For sleep, 6 h and 7 h give 6.5 h, then 6.5 h with 8 h gives
        // 7.25 h, which is 7:15.
        TimeSpan sleep = db.getAverageSleepTime();
        assertEquals(7, sleep.hours);
        assertEquals(15, sleep.minutes);
        // 23:00 and 25:00 average to 24:00, then with 22:00 to 23:00.
        TimeSpan bedIn = db.getAverageBedinTime();
        assertEquals(23, bedIn.hours);
        assertEquals(0, bedIn.minutes);
        // Same running average for wake-up: 05:00 and 08:00 give 06:30, then 06:30 with 06:00
        // gives 06:15.
        TimeSpan wakeUp = db.getAverageWakeupTime();
        assertEquals(6, wakeUp.hours);
        assertEquals(15, wakeUp.minutes);

        assertEquals(4, db.getCount());
        // getData is zero-based: index 2 is the third record added, the open one. Index 4 is past
        // the last of the four records, so it gives null, as does an unknown id.
        assertEquals(0, db.getData(2).status);
        assertNull(db.getData(4));
        assertNull(db.getDataWithID(99));
    }
}
