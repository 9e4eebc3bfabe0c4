/*
 * Formats an hour value with a fraction as HH:mm, taking hours modulo 24 once they reach 24 and
 * truncating the minutes; for example, 25.5 gives 01:30 and 7.25 gives 07:15.
 */
package app.chart.format;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class HourValueFormatter
        extends ValueFormatter
{
    @Override
    public String getFormattedValue(float value)
    {
        int iValue;
        int hour;
        int minute;
        float fMinute;
        String ret;

        iValue = (int)value;
        hour = (iValue >= 24) ? (iValue % 24) : iValue;
        fMinute = (value - iValue) * 60;
        minute = (int)fMinute;

        ret = String.format("%02d:%02d", hour, minute);
        return ret;
    }
}
