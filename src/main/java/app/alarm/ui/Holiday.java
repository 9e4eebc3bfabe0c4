/*
 * Decides whether a calendar date is one of Japan's national holidays under the rule in force in
 * that date's year. matches reads the year, the one-based month and the day from the Calendar,
 * rejects any year before 1949, then switches on the constant. Fixed holidays compare the month
 * and day directly, the moving Monday holidays go through isMonday, and the two equinoxes go
 * through equinoxDay, which works the day out from the year alone. Year cut-offs inside each case
 * choose between the older and newer rule.
 */
package app.alarm.ui;

import java.util.Calendar;

/**
 * Japanese national holidays and the rule that gives each one's date in a year.
 */
public enum Holiday
{
    NewYearsDay("元日"),
    ComingOfAgeDay("成人の日"),
    NationalFoundationDay("建国記念の日"),
    VernalEquinoxDay("春分の日"),
    GreeneryDay("みどりの日"),
    ShowaDay("昭和の日"),
    ConstitutionMemorialDay("憲法記念日"),
    ChildrensDay("こどもの日"),
    MarineDay("海の日"),
    MountainDay("山の日"),
    RespectForTheAgedDay("敬老の日"),
    AutumnalEquinoxDay("秋分の日"),
    HealthAndSportsDay("体育の日"),
    NationalCultureDay("文化の日"),
    LaborThanksgivingDay("勤労感謝の日"),
    EmperorsBirthday("天皇誕生日");

    /**
     * The Japanese display name that each constant passes to the constructor.
     */
    public final String holidayName;

    Holiday(String holidayName)
    {
        this.holidayName = holidayName;
    }

    /**
     * Only the date's calendar fields count, not its time of day. One date can belong to different
     * constants in different years. For example, April 29 is EmperorsBirthday before 1989,
     * GreeneryDay from 1989 to 2006, and ShowaDay from 2007 on.
     */
    public boolean matches(Calendar date)
    {
        int year = date.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to compare against the one-based month
        // literals below.
        int month = date.get(Calendar.MONTH) + 1;
        int day = date.get(Calendar.DAY_OF_MONTH);
        if (year < 1949) {
            return false;
        }
        switch (this) {
            case NewYearsDay:
                return month == 1 && day == 1;
            case ComingOfAgeDay:
                // Up to 1999 the holiday is fixed on January 15; from 2000 it is the second Monday
                // of January.
                return month == 1 && (year < 2000 ? day == 15 : isMonday(date, 2));
            case NationalFoundationDay:
                return year >= 1967 && month == 2 && day == 11;
            case VernalEquinoxDay:
                // Worked example for 2024: 20.8431 + 0.242194 × 44 − floor(44 / 4) = 20.4996,
                // which the int cast turns into March 20.
                return month == 3 && day == equinoxDay(year, 20.8431, 20.8357);
            case GreeneryDay:
                // Before 2007 the day is April 29; from 2007 it moves to May 4.
                return year >= 1989 && month == (year < 2007 ? 4 : 5) && day == (year < 2007 ? 29 : 4);
            case ShowaDay:
                return year >= 2007 && month == 4 && day == 29;
            case ConstitutionMemorialDay:
                return month == 5 && day == 3;
            case ChildrensDay:
                return month == 5 && day == 5;
            case MarineDay:
                // The 2020 and 2021 dates are checked first, because otherwise those years would
                // fall through to the third-Monday rule below.
                if (year == 2020 || year == 2021) {
                    return month == 7 && day == (year == 2020 ? 23 : 22);
                }
                // From 1996 to 2002 the holiday is July 20; from 2003 it is the third Monday of
                // July.
                return year >= 1996 && month == 7 && (year < 2003 ? day == 20 : isMonday(date, 3));
            case MountainDay:
                if (year == 2020 || year == 2021) {
                    return month == 8 && day == (year == 2020 ? 10 : 8);
                }
                return year >= 2016 && month == 8 && day == 11;
            case RespectForTheAgedDay:
                return year >= 1966 && month == 9 && (year < 2003 ? day == 15 : isMonday(date, 3));
            case AutumnalEquinoxDay:
                // Worked example for 2024: 23.2488 + 10.6565 − 11 = 22.905, which the cast
                // truncates to September 22.
                return month == 9 && day == equinoxDay(year, 23.2488, 23.2588);
            case HealthAndSportsDay:
                if (year == 2020 || year == 2021) {
                    // In 2020 and 2021 this holiday falls in July, not October.
                    return month == 7 && day == (year == 2020 ? 24 : 23);
                }
                return year >= 1966 && month == 10 && (year < 2000 ? day == 10 : isMonday(date, 2));
            case NationalCultureDay:
                return month == 11 && day == 3;
            case LaborThanksgivingDay:
                return month == 11 && day == 23;
            case EmperorsBirthday:
                // The date changes three times: April 29 before 1989, December 23 from 1989 to
                // 2018, no date at all in 2019 (both tests fail), and February 23 from 2020.
                if (year < 1989) {
                    return month == 4 && day == 29;
                }
                if (year < 2019) {
                    return month == 12 && day == 23;
                }
                return year >= 2020 && month == 2 && day == 23;
            default:
                return false;
        }
    }

    /**
     * True on the nth Monday of the month.
     */
    private static boolean isMonday(Calendar date, int nth)
    {
        int day = date.get(Calendar.DAY_OF_MONTH);
        // (day − 1) / 7 gives the zero-based week of the month: days 1 to 7 give 0 and days 8 to
        // 14 give 1. So with nth = 2, only a Monday falling on day 8 through 14 matches.
        return date.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY && (day - 1) / 7 == nth - 1;
    }

    /**
     * The usual approximation of the equinox day, with its constant for 1980 on and for before.
     */
    private static int equinoxDay(int year, double from1980, double before1980)
    {
        if (year >= 1980) {
            // The int cast truncates the fraction. Because the value is positive, this acts as a
            // floor.
            return (int) (from1980 + 0.242194 * (year - 1980) - Math.floor((year - 1980) / 4.0));
        }
        return (int) (before1980 + 0.242194 * (year - 1980) - Math.floor((year - 1983) / 4.0));
    }
}
