/*
 * Shows the newest 31 sleep records as three charts: a bar chart of hours slept and two line
 * charts of wake-up and bed-in times by day. onCreateView finds the views, takes the shared
 * DBSleepTime from MainActivity and styles all three charts. onStart calls refreshCharts, which
 * fills the bar chart through setData and each line chart through refreshData, reusing a chart's
 * existing data set when it has one. onStop clears the data of every chart and detaches its view
 * tree, so the next onStart rebuilds everything from the database.
 */
package app.alarm.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.chart.format.DateValueFormatter;
import app.chart.format.HourValueFormatter;
import app.chart.format.TimeMarkerView;
import app.chart.format.TimeValueFormatter;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.jallevio.garakuta.sleepmanager.MainActivity;
import com.jallevio.garakuta.sleepmanager.R;
import com.jallevio.garakuta.sleepmanager.data.DBSleepTime;
import com.jallevio.garakuta.sleepmanager.data.ItemSleepTime;
import com.jallevio.garakuta.sleepmanager.data.TimeSpan;

import java.util.ArrayList;
import java.util.Calendar;

public class SleepChartFragment extends Fragment {
    /**
     * Assigned in onCreateView and nulled in onDestroy; refreshCharts and onStop use them in
     * between.
     */
    public BarChart sleepTimeChart;
    public LineChart wakeUpChart, bedInChart;

    public ScrollView contentScroll;
    public TextView messageView;

    /**
     * Shared with MainActivity, not owned here; when null, setData and refreshCharts return early.
     */
    public DBSleepTime sleepTimeDb;

    public View rootView;

    /**
     * Gives a line chart the same styling as the bar chart in onCreateView: date labels one day
     * apart on the bottom axis, hour labels on the left axis, no right-axis labels, no legend, and
     * a marker showing date and hour of a touched point. It needs the view to exist because the
     * marker takes getContext().
     */
    public final void setLineChartSettings(LineChart chart) {
        chart.getDescription().setEnabled(false);

        chart.setMaxVisibleValueCount(60);

        chart.setPinchZoom(false);

        chart.setDrawGridBackground(false);

        DateValueFormatter dateFormatter = new DateValueFormatter(chart);
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(7);
        xAxis.setValueFormatter(dateFormatter);

        HourValueFormatter hourFormatter = new HourValueFormatter();
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setLabelCount(8, false);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setValueFormatter(hourFormatter);
        leftAxis.setGranularity(1f);

        AxisBase rightAxis = chart.getAxisRight();
        rightAxis.setDrawLabels(false);
        rightAxis.setDrawGridLines(false);

        chart.getLegend().setEnabled(false);

        MarkerView mv = new TimeMarkerView(getContext(), dateFormatter, hourFormatter);
        mv.setChartView(chart);
        chart.setMarker(mv);
    }

    /**
     * Plots one point per record with status 1 among the newest 31 records: x is the wake-up day,
     * and y is the wake-up hour when beginFlag is true, the bed-in hour otherwise. It returns
     * without touching the chart when the database is empty or no record qualifies, so the chart
     * keeps whatever it held before.
     */
    public final void refreshData(LineChart chart, boolean beginFlag) {

        long date;
        float timeBegin, timeEnd, xDate, yTime;
        int size = sleepTimeDb.getCount();
        if (size == 0) {
            return;
        }
        TimeValueFormatter formatter = new TimeValueFormatter();

        ArrayList<Entry> yValues = new ArrayList<>();

        // Keeps only the newest 31 rows: with 40 rows the loop covers indexes 9 to 39, with 10
        // rows indexes 0 to 9.
        int startIndex = size - 31;
        if (startIndex < 0) {
            startIndex = 0;
        }
        for (int index = startIndex; index < size; index++) {
            ItemSleepTime item = sleepTimeDb.getData(index);
            if (item.status != 1) { continue; }

            date = item.time_wake_up;
            // Hours are read in the device's default time zone and minutes become a fraction, so
            // 06:45 gives 6.75.
            Calendar calendar = Calendar.getInstance();
            if (beginFlag) {
                calendar.setTimeInMillis(item.time_wake_up);
                yTime = calendar.get(Calendar.HOUR_OF_DAY) + calendar.get(Calendar.MINUTE) / 60f;
            }
            else {
                calendar.setTimeInMillis(item.time_bed_in);
                timeBegin = calendar.get(Calendar.HOUR_OF_DAY) + calendar.get(Calendar.MINUTE) / 60f;

                calendar.setTimeInMillis(item.time_wake_up);
                timeEnd = calendar.get(Calendar.HOUR_OF_DAY) + calendar.get(Calendar.MINUTE) / 60f;
                // A bed-in earlier in the day than the wake-up is drawn after midnight
                if (timeBegin < timeEnd) {
                    // Example: bed-in 23:30 and wake-up 07:00 give 23.5, which is not below 7.0
                    // and stays 23.5; bed-in 01:15 gives 1.25, below 7.0, and is plotted as 25.25,
                    // above the late-evening values.
                    yTime = 24f + timeBegin;
                } else {
                    yTime = timeBegin;
                }
            }

            // Whole days since the epoch
            xDate = date / (24 * 60 * 60 * 1000L);
            yValues.add(new Entry(xDate, yTime));
        }

        if (yValues.size() == 0) {
            return;
        }

        // An existing data set only has its values swapped; the notify calls run from data set to
        // data to chart so the cached ranges are recomputed before invalidate redraws. The first
        // fill builds and styles a new set instead.
        if (chart.getData() != null &&
                chart.getData().getDataSetCount() > 0) {
            LineDataSet set1 = (LineDataSet) chart.getData().getDataSetByIndex(0);
            set1.setValues(yValues);
            set1.notifyDataSetChanged();
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
            chart.invalidate();
        } else {
            int lineColor = 0, fillColor = 0;
            // The wake-up chart (beginFlag true) draws teal and the bed-in chart blue; the lighter
            // shade colours the point circles.
            if (beginFlag) {
                lineColor = ContextCompat.getColor(getContext(), R.color.material_teal_700);
                fillColor = ContextCompat.getColor(getContext(), R.color.material_teal_300);
            }
            else {
                lineColor = ContextCompat.getColor(getContext(), R.color.material_blue_700);
                fillColor = ContextCompat.getColor(getContext(), R.color.material_blue_300);
            }

            LineDataSet set = new LineDataSet(yValues, null);

            set.setAxisDependency(YAxis.AxisDependency.LEFT);

            set.setColor(lineColor);

            set.setCircleColor(fillColor);

            int firstColor = Color.rgb(51, 181, 229);
            set.setValueTextColor(firstColor);

            set.setValueFormatter(formatter);
            set.setLineWidth(1.5f);
            set.setCircleRadius(3f);
            set.setDrawCircles(true);
            set.setDrawValues(false);
            set.setFillAlpha(65);
            set.setFillColor(Color.rgb(51, 181, 229));
            set.setHighLightColor(Color.rgb(244, 117, 117));
            set.setDrawCircleHole(false);

            LineData data = new LineData(set);
            for (IDataSet dataSet: data.getDataSets()) {
                dataSet.setValueTextColor(Color.BLACK);
            }
            data.setValueTextSize(9f);

            chart.setData(data);
        }
    }

    /**
     * Fills the bar chart with hours slept per wake-up day, using the same 31-row window and
     * status filter as refreshData. It first shows the empty message or the scrolling charts,
     * depending on whether the database has any rows.
     */
    private void setData() {
        if (sleepTimeDb == null) {
            return;
        }

        if (sleepTimeDb.getCount() == 0) {
            messageView.setVisibility(View.VISIBLE);
            contentScroll.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.GONE);
            contentScroll.setVisibility(View.VISIBLE);
        }

        int size = sleepTimeDb.getCount();
        if (size == 0) { return; }
        TimeValueFormatter formatter = new TimeValueFormatter();
        ArrayList<BarEntry> values = new ArrayList<>();

        int startIndex = size - 31;
        if (startIndex < 0) {
            startIndex = 0;
        }
        for (int index = startIndex; index < size; index++) {
            ItemSleepTime item = sleepTimeDb.getData(index);
            if (item.status != 1) { continue; }
            // Hours slept come from the span between bed-in and wake-up; 7 hours 30 minutes
            // becomes a bar of 7.5, inside the 0 to 24 range fixed on the left axis in
            // onCreateView.
            TimeSpan diff = AppUtils.getTimeSpan(item.time_wake_up, item.time_bed_in);

            float date = item.time_wake_up / (24 * 60 * 60 * 1000L);
            float dataValue = diff.hours + diff.minutes / 60f;
            values.add(new BarEntry(date, dataValue));
        }
        if (values.size() == 0) {
            return;
        }

        if (sleepTimeChart.getData() != null &&
                sleepTimeChart.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) sleepTimeChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            set1.notifyDataSetChanged();
            sleepTimeChart.getData().notifyDataChanged();
            sleepTimeChart.notifyDataSetChanged();
            sleepTimeChart.invalidate();
        } else {
            BarDataSet barSet = new BarDataSet(values, null);
            barSet.setDrawIcons(false);
            // The material palette is copied into a list and applied to the bars in turn.
            int[] colors = ColorTemplate.MATERIAL_COLORS;
            ArrayList<Integer> colorList = new ArrayList<>();
            for (int color: colors) {
                colorList.add(color);
            }
            barSet.setColors(colorList);
            barSet.setValueFormatter(formatter);

            ArrayList dataSets = new ArrayList<>();
            dataSets.add(barSet);

            BarData data = new BarData(dataSets);

            data.setValueTextSize(10);
            // One x unit is one day, so bars 0.9 wide leave a small gap between neighbouring days.
            data.setBarWidth(0.9f);
            for (IDataSet dataSet: data.getDataSets()) {
                dataSet.setDrawValues(false);
            }

            sleepTimeChart.setData(data);
        }
    }

    /**
     * The bar data is set before the two line charts, and each of the three fills returns on its
     * own when it has nothing to plot. The animations then replay from the start on every call.
     */
    public void refreshCharts() {
        if (sleepTimeDb == null) {
            return;
        }
        setData();
        refreshData(wakeUpChart, true);
        refreshData(bedInChart, false);

        // Animate the bar chart's Y phase from 0 to 1
        sleepTimeChart.animateY(1000);
        wakeUpChart.animateX(1000);
        bedInChart.animateX(1000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        System.gc();
        rootView = inflater.inflate(R.layout.fragment_graph, container, false);
        sleepTimeChart = (BarChart) rootView.findViewById(R.id.chart_sleep_time);
        wakeUpChart = (LineChart) rootView.findViewById(R.id.chart_wakeup);
        bedInChart = (LineChart) rootView.findViewById(R.id.chart_bedin);

        contentScroll = (ScrollView)rootView.findViewById(R.id.main_content);
        messageView = (TextView)rootView.findViewById(R.id.text_message);

        // The host activity must be MainActivity; the database reference is shared and may be
        // null, which refreshCharts checks for.
        sleepTimeDb = ((MainActivity)getActivity()).sleepTimeDb;

        sleepTimeChart.setDrawBarShadow(false);
        sleepTimeChart.setDrawValueAboveBar(true);

        sleepTimeChart.getDescription().setEnabled(false);

        sleepTimeChart.setMaxVisibleValueCount(60);

        sleepTimeChart.setPinchZoom(false);

        sleepTimeChart.setDrawGridBackground(false);

        // The formatter is built from this bar chart, so each chart gets its own
        // DateValueFormatter; setLineChartSettings makes one per line chart in the same way.
        DateValueFormatter dateFormatter = new DateValueFormatter(sleepTimeChart);
        XAxis xAxis = sleepTimeChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(7);
        xAxis.setValueFormatter(dateFormatter);

        HourValueFormatter hourFormatter = new HourValueFormatter();
        YAxis leftAxis = sleepTimeChart.getAxisLeft();
        leftAxis.setLabelCount(8, false);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setValueFormatter(hourFormatter);
        leftAxis.setGranularity(1f);
        // Hours slept are held to a 0 to 24 axis; the line charts set no bounds because bed-in
        // values can go past 24.
        leftAxis.setAxisMaximum(24f);
        leftAxis.setAxisMinimum(0f);

        AxisBase rightAxis = sleepTimeChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawLabels(false);

        sleepTimeChart.getLegend().setEnabled(false);

        MarkerView mv = new TimeMarkerView(getContext(), dateFormatter, hourFormatter);
        mv.setChartView(sleepTimeChart);
        sleepTimeChart.setMarker(mv);

        setLineChartSettings(wakeUpChart);
        setLineChartSettings(bedInChart);

        return rootView;
    }

    /**
     * Walks the view tree depth first, detaching background drawable callbacks and emptying every
     * ViewGroup. Children are visited before removeAllViews, since getChildCount is zero
     * afterwards; AdapterView is skipped because it rejects removeAllViews.
     */
    public final void releaseViewTree(View view) {
        if (view.getBackground() != null)
            view.getBackground().setCallback(null);

        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                releaseViewTree(((ViewGroup) view).getChildAt(i));

            ((ViewGroup) view).removeAllViews();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sleepTimeChart = null;
        wakeUpChart = null;
        bedInChart = null;
        rootView = null;
    }

    @Override
    public void onPause() {
        // Do nothing
        super.onPause();
    }

    @Override
    public void onResume() {
        // Do nothing
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        refreshCharts();
    }

    @Override
    public void onStop() {
        super.onStop();

        // A chart is cleared only if it holds data; one whose refresh returned early has none and
        // is left alone. The next onStart fills all three again from the database.
        if (sleepTimeChart != null && sleepTimeChart.getData() != null) {
            sleepTimeChart.getData().clearValues();
            sleepTimeChart.clearValues();
            sleepTimeChart.clear();
            releaseViewTree(sleepTimeChart);
        }

        if (wakeUpChart != null && wakeUpChart.getData() != null) {
            wakeUpChart.getData().clearValues();
            wakeUpChart.clearValues();
            wakeUpChart.clear();
            releaseViewTree(wakeUpChart);
        }

        if (bedInChart != null && bedInChart.getData() != null) {
            bedInChart.getData().clearValues();
            bedInChart.clearValues();
            bedInChart.clear();
            releaseViewTree(bedInChart);
        }
    }
}
