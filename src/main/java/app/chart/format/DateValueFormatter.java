/*
 * Turns a chart x value counted in whole days since the Unix epoch into a month/day label in the
 * device's default time zone. For example, 0 gives 1/1 in UTC but 12/31 in zones behind UTC. The
 * chart passed to the constructor is not kept.
 */
package app.chart.format;

import android.text.format.DateUtils;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.Calendar;

// 日付
public class DateValueFormatter
        extends ValueFormatter
{
    public DateValueFormatter(Chart<?> chart) { }

    @Override
    public String getFormattedValue(float value)
    {
        String ret;

        Calendar calendar = Calendar.getInstance();
        // The fraction is dropped before scaling, so 3.9 and 3.0 give the same day.
        calendar.setTimeInMillis((long)value * DateUtils.DAY_IN_MILLIS);

        ret = String.format("%d/%d", calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        return ret;
    }
}
