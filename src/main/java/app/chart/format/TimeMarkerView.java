/*
 * Chart marker that shows the highlighted entry's x and y values, each run through its own
 * formatter and joined by a space, and places itself centred above the touched point.
 */
package app.chart.format;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import com.jallevio.garakuta.sleepmanager.R;

public class TimeMarkerView
        extends MarkerView
{
    public TextView contentView;
    public ValueFormatter xFormatter;
    public ValueFormatter yFormatter;

    // constructor
    public TimeMarkerView(Context context, ValueFormatter xFormatter, ValueFormatter yFormatter)
    {
        super(context, R.layout.custom_marker_view);

        this.xFormatter = xFormatter;
        this.yFormatter = yFormatter;
        contentView  = (TextView)this.findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight)
    {
        // The text is set before the base call so that the marker's measure and layout see the new
        // content.
        contentView.setText(xFormatter.getFormattedValue(e.getX()) + " " + yFormatter.getFormattedValue(e.getY()));

        super.refreshContent(e, highlight);

    }

    @Override
    public MPPointF getOffset()
    {
        // Shifts left by half the width and up by the full height, so a 100x40 marker is drawn at
        // offset (-50, -40).
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
