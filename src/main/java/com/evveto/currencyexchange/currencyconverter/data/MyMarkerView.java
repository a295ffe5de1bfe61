package com.evveto.currencyexchange.currencyconverter.data;

import android.content.Context;
import android.widget.TextView;

import com.evveto.currencyexchange.currencyconverter.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.text.DecimalFormat;

/**
 * Marker shown over the graph's highlighted point. It shows the point's rate (the entry's y) in
 * the layout's tvContent, with two to four decimals, e.g. 82.5 as "82.50" and 0.91234 as
 * "0.9123".
 */
public class MyMarkerView extends MarkerView {

    private final TextView tvContent;
    private final DecimalFormat format = new DecimalFormat("0.00##");

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvContent = findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        if (tvContent != null) {
            tvContent.setText(format.format(e.getY()));
        }
        super.refreshContent(e, highlight);
    }
}
