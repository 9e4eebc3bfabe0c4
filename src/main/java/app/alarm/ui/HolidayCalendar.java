/*
 * Decides whether a date is a holiday and what it is called, using the Holiday table plus two
 * derived rules. getHolidayName first takes a table match, then tests for a substitute holiday,
 * then for a weekday between two table holidays. It returns null if none of these applies. The
 * three static calendars mark when each rule begins.
 */
package app.alarm.ui;

import java.util.Calendar;

public class HolidayCalendar
{
    public static final Calendar substituteStart = Calendar.getInstance();
    public static final Calendar nationalStart = Calendar.getInstance();
    public static final Calendar expandedSubstituteStart = Calendar.getInstance();
    static {
        substituteStart.set(1973, Calendar.APRIL, 12);
        nationalStart.set(1985, Calendar.DECEMBER, 27);
        expandedSubstituteStart.set(2007, Calendar.JANUARY, 1);
    }

    /**
     * Only the Holiday table is consulted, so substitute or in-between days worked out below do
     * not count here.
     */
    public static boolean isHoliday(Calendar date)
    {
        return (findHoliday(date) != null);
    }

    public static String getHolidayName(Calendar date)
    {
        Holiday holiday = findHoliday(date);
        String holidayName = (holiday != null) ? holiday.holidayName : null;
        if (holidayName != null) {
            return holidayName;
        }

        boolean isSubstitute = false;
        // compareTo < 0 means the rule start lies strictly before date; the expanded rule below
        // uses <= 0, so its start day is included.
        if (substituteStart.compareTo(date) < 0) {
            // 1973/4/12以降
            if (date.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                // 日曜日は対象外
            }
            else {
                Calendar prevDate = (Calendar)date.clone();
                prevDate.add(Calendar.DATE, -1);
                // For example, if Sunday, Monday and Tuesday are table holidays, Wednesday steps
                // back through Tuesday and Monday to Sunday and becomes a substitute. The first
                // non-holiday day met ends the walk with false.
                if (expandedSubstituteStart.compareTo(date) <= 0) {
                    // 2007/1/1以降では前日以前を調べる
                    do {
                        if (isHoliday(prevDate)) {
                            if (prevDate.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                                isSubstitute = true;
                                break;
                            }
                            prevDate = (Calendar)prevDate.clone();
                            prevDate.add(Calendar.DATE, -1);
                        }
                        else {
                            break;
                        }
                    } while(true);
                }
                else {
                    // 前日だけ調べればよい
                    isSubstitute = (
                            isHoliday(prevDate) &&
                            (prevDate.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
                    );
                }
            }
        }
        if (isSubstitute) {
            holidayName = "振替休日";
        }
        if (holidayName != null) {
            return holidayName;
        }

        // 国民の休日
        boolean isNationalHoliday = false;
        // A non-Sunday day counts only if both the day before and the day after are table
        // holidays; the next day is checked only when the previous one matched.
        if (nationalStart.compareTo(date) < 0) {
            // 1985/12/27以降
            if (date.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                // 日曜日は対象外
            }
            else {
                Calendar prevDate = (Calendar)date.clone();
                prevDate.add(Calendar.DATE, -1);
                isNationalHoliday = isHoliday(prevDate);
                if (isNationalHoliday) {
                    Calendar nextDate = (Calendar)date.clone();
                    nextDate.add(Calendar.DATE, 1);
                    isNationalHoliday = isHoliday(nextDate);
                }
            }
        }
        if (isNationalHoliday) {
            holidayName = "国民の休日";
        }
        if (holidayName != null) {
            return holidayName;
        }

        return null;
    }

    /**
     * Scans Holiday.values() in declaration order and returns the first entry whose matches
     * accepts date, or null.
     */
    public static Holiday findHoliday(Calendar date)
    {
        Holiday[] holidays = Holiday.values();

        for (int i = 0; i < holidays.length; i++) {
            Holiday holiday = holidays[i];
            if (holiday.matches(date)) {
                return holiday;
            }
        }

        return null;
    }
}
