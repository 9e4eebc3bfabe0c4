// Stand-in for the chart library MPAndroidChart (not served here): keeps what the app hands it; draws nothing.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Collections;

public class LineData extends ChartData<LineDataSet> {
    public LineData(LineDataSet dataSet) {
        super(new ArrayList<>(Collections.singletonList(dataSet)));
    }
}
