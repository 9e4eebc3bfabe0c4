/*
 * Formats a fractional hour as HH:mm, taking hours modulo 24 once they reach 24 and truncating the
 * minute fraction; for example, 23.75 gives 23:45 and 31.5 gives 07:30.
 */
package app.chart.format;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class TimeValueFormatter
        extends ValueFormatter
{
    @Override
    public String getFormattedValue(float value)
    {
        String ret;

        int iValue;
        int hour;
        int minute;

        float fMinute;

        iValue = (int)value;
        hour = (iValue >= 24) ? (iValue % 24) : iValue;
        fMinute = (value - iValue) * 60;
        minute = (int)fMinute;

        ret = String.format("%02d:%02d", hour, minute);
        return ret;
    }
}
