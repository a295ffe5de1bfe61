/*
 * Drives MainActivity's graph screen under Robolectric and checks its rows, amounts and LineChart
 * against figures the test fetches itself from the HTTP server at server.baseUrl(). Each test
 * opens the screen with openGraph, which clicks the graph button and waits until the chart holds
 * data. The row helpers measure and lay out the RecyclerView again on every call, so view holders
 * exist for the positions they read. Expected chart points come from series, which asks the
 * timeframe endpoint for the same pair and range and orders its quotes by date. Expected amounts
 * come from live quotes per US dollar, formatted by twoPlaces. assertChart polls, because a chart
 * may be replaced after a click returns.
 */
package com.evveto.currencyexchange.currencyconverter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evveto.currencyexchange.currencyconverter.Activity.Graph_Selected_Curreny_List;
import com.evveto.currencyexchange.currencyconverter.Activity.MainActivity;
import com.evveto.currencyexchange.currencyconverter.Fragment.Currency_Fragment_graph;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.LineData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Graph (jobs 10 and 11): rows, chart, tabs, amount, row pick, drag and marker, against the stand-in. */
public class GraphTest extends AppTestBase {

    /**
     * Kept as the controller, not just the activity, so pick can pause and resume MainActivity
     * around the picker screen.
     */
    private ActivityController<MainActivity> app;
    private MainActivity activity;

    @Before
    public void start() {
        app = startApp();
        // Tests look views up on this instance directly.
        activity = app.get();
    }

    /** In a locale with other digits and another decimal sign. */
    @Test
    @Config(qualifiers = "ar-rEG")
    public void graphFirstShowsDefaultsFrom100AndFiveDayChart() throws Exception {
        openGraph();
        assertEquals(Arrays.asList("US Dollar", "Euro", "British Pound", "Indian Rupee"), names());
        // Row 0 is the US Dollar at the starting amount of 100. The expected text is built with
        // Locale.US symbols, so under the ar-rEG qualifier the row must still show Western digits
        // and a dot.
        assertEquals("$ 100.00", value(0));
        // The Euro row is 100 times the USDEUR quote. For example, a quote of 0.92 gives "€
        // 92.00".
        assertEquals("€ " + twoPlaces(100 * live("EUR")), value(1));
        assertEquals("₹ " + twoPlaces(100 * live("INR")), value(3));
        // The chart pairs the first two rows, with row 0 as the source, over the five days back.
        assertChart("USD", "EUR", 5);
    }

    @Test
    public void tabsRechartTheirRange() throws Exception {
        openGraph();
        // tab_3 charts 30 days and tab_6 charts 365. Further down, tab_2 charts 15.
        activity.findViewById(R.id.tab_3).performClick();
        assertChart("USD", "EUR", 30);
        activity.findViewById(R.id.tab_6).performClick();
        assertChart("USD", "EUR", 365);
        // A tab tapped while the previous tab's chart is still on its way: the last one is charted.
        activity.findViewById(R.id.tab_2).performClick();
        // There is no idle between the two clicks, so the 15-day reply may still be pending.
        // assertChart only passes once the chart holds the 30-day series.
        activity.findViewById(R.id.tab_3).performClick();
        assertChart("USD", "EUR", 30);
    }

    @Test
    public void tappingAValueEditsTheAmountAndRecomputes() throws Exception {
        openGraph();
        // Tapping the value text of the Indian Rupee row, rather than the row itself, opens the
        // amount dialog.
        row(3).findViewById(R.id.txt_conert_currncy_value).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.edt_add_reiview)).setText("500");
        // Confirming applies 500 as the amount of row 3, the row that was tapped.
        dialog.findViewById(R.id.txt_dialog_Review).performClick();
        assertEquals("₹ 500.00", value(3));
        // The list was built again: still one divider and one drag helper.
        assertEquals(2, list().getItemDecorationCount());
        // The other rows are worked back through rupees. For example, if USDINR were 80, the
        // dollar amount is 500 / 80 = 6.25, shown as "$ 6.25".
        assertEquals("$ " + twoPlaces(500 / live("INR")), value(0));
        assertEquals("€ " + twoPlaces(500 / live("INR") * live("EUR")), value(1));
        // The charted pair is still rows 0 and 1, so a new amount leaves the chart as it was.
        assertChart("USD", "EUR", 5);
    }

    @Test
    public void pickingARowReplacesItAndTheChartedPair() throws Exception {
        openGraph();
        // Replaces row 1 (Euro) with JPY. Its amount is 100 times USDJPY, because row 0 still
        // holds 100 dollars.
        pick(1, "JPY");
        assertEquals(Arrays.asList("US Dollar", "Japanese Yen", "British Pound", "Indian Rupee"), names());
        assertEquals("¥ " + twoPlaces(100 * live("JPY")), value(1));
        assertChart("USD", "JPY", 5);
    }

    @Test
    public void draggingReordersAndTheChartFollowsAlsoWhenReopened() throws Exception {
        openGraph();
        // Calls the adapter's move directly, as a drag would, to swap the first two rows.
        adapter().onItemMove(0, 1);
        assertEquals(Arrays.asList("Euro", "US Dollar", "British Pound", "Indian Rupee"), names());
        activity.findViewById(R.id.tab_2).performClick();
        // After the swap, EUR is the source, and tab_2 asks for 15 days.
        assertChart("EUR", "USD", 15);

        // Leaves the graph screen. Idling the main looper lets the switch finish before the screen
        // is opened again.
        activity.findViewById(R.id.btn_about).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        openGraph();
        assertEquals(Arrays.asList("Euro", "US Dollar", "British Pound", "Indian Rupee"), names());
        // On reopening, the saved order returns, and the range is back to the five-day default.
        assertChart("EUR", "USD", 5);
    }

    @Test
    public void tappingTheChartShowsTheMarkerWithThePointsValue() throws Exception {
        openGraph();
        LineChart chart = activity.findViewById(R.id.chart1);
        // A 1000 by 500 layout gives the chart a size. A tap at x=999, on the right edge, then
        // lands on the newest point.
        chart.layout(0, 0, 1000, 500);
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same spot make a tap that highlights a point.
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 999, 250, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 999, 250, 0));
        // Drawing onto an off-screen bitmap is what lets the marker fill in its text for the
        // highlighted entry.
        chart.draw(new Canvas(Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888)));
        // Reads LineChart's declared field marker by reflection, to reach the marker view and its
        // text.
        Field marker = LineChart.class.getDeclaredField("marker");
        marker.setAccessible(true);
        float[] series = series("USD", "EUR", 5);
        TextView content = ((MarkerView) marker.get(chart)).findViewById(R.id.tvContent);
        // The last series value is the newest day. The pattern gives two to four decimals, so 0.9
        // shows as "0.90" and 0.912345 as "0.9123".
        assertEquals(new java.text.DecimalFormat("0.00##").format(series[series.length - 1]), content.getText().toString());
    }

    /** Branch: after Rates (the quotes already stored) Graph builds its rows from the stored full list. */
    @Test
    public void graphAfterRatesUsesTheStoredQuotes() throws Exception {
        // Opens Rates first and waits until its list has an adapter, so the quotes are stored
        // before Graph opens.
        activity.findViewById(R.id.btn_rates).performClick();
        assertTrue(waitFor(() -> activity.findViewById(R.id.selected_list) != null
                && ((RecyclerView) activity.findViewById(R.id.selected_list)).getAdapter() != null));
        openGraph();
        assertEquals(Arrays.asList("US Dollar", "Euro", "British Pound", "Indian Rupee"), names());
        // The pound row is 100 times USDGBP, taken from the stored quotes.
        assertEquals("£ " + twoPlaces(100 * live("GBP")), value(2));
        assertChart("USD", "EUR", 5);
    }

    /** Branch: with an order saved by a drag, a pick replaces the row shown and keeps its place. */
    @Test
    public void afterADragAPickReplacesTheShownRowInPlace() throws Exception {
        openGraph();
        // After the swap, row 1 is the US Dollar, so the pick below replaces it and not the Euro.
        adapter().onItemMove(0, 1);
        pick(1, "CAD");
        assertEquals(Arrays.asList("Euro", "Canadian Dollar", "British Pound", "Indian Rupee"), names());
        // The chart follows the shown order: EUR is the source, CAD the target.
        assertChart("EUR", "CAD", 5);
    }

    /** Branch: a single row has no pair to chart, and a tab tap leaves it be. */
    @Test
    public void aSingleRowHasNoPairToChart() throws Exception {
        openGraph();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Reads the saved row list under the key the graph screen uses, a JSON array with one
        // entry per row.
        JSONArray rows = new JSONArray(prefs.getString("Graph_Currency_ArrayList", ""));
        // Keeps only the first entry. commit writes at once, so the reduced list is in place
        // before the screen is rebuilt.
        prefs.edit().putString("Graph_Currency_ArrayList", new JSONArray().put(rows.get(0)).toString()).commit();
        activity.findViewById(R.id.btn_about).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Opened by hand, not through openGraph, because with one row the chart never gets data
        // and that wait would fail.
        activity.findViewById(R.id.btn_graph).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no pair, this tap must not throw. The single row must remain.
        activity.findViewById(R.id.tab_2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("US Dollar"), names());
    }

    // ---- helpers

    private void openGraph() throws Exception {
        activity.findViewById(R.id.btn_graph).performClick();
        // A chart view alone is not enough: getData stays null until the first series arrives.
        assertTrue(waitFor(() -> activity.findViewById(R.id.chart1) != null
                && ((LineChart) activity.findViewById(R.id.chart1)).getData() != null));
    }

    private RecyclerView list() {
        RecyclerView list = activity.findViewById(R.id.selected_list);
        // Exact specs of 1000 by 4000 give room for every row. findViewHolderForAdapterPosition
        // returns null for positions that are not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    private Currency_Fragment_graph.Selected_list_Adapter adapter() {
        // Cast to the app's adapter type so tests can call onItemMove.
        return (Currency_Fragment_graph.Selected_list_Adapter) list().getAdapter();
    }

    private View row(int position) {
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Names are read from the bound views, so this checks what is shown, not only the adapter's
     * data.
     */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter().getItemCount(); i++) {
            names.add(((TextView) row(i).findViewById(R.id.txt_courrncy_Country_name)).getText().toString());
        }
        return names;
    }

    private String value(int position) {
        return ((TextView) row(position).findViewById(R.id.txt_conert_currncy_value)).getText().toString();
    }

    /** Taps a Graph row, picks the currency code in Graph_Selected_Curreny_List and comes back. */
    private void pick(int position, String code) throws Exception {
        // The row click starts the picker with an intent. Robolectric records the intent instead
        // of launching it, so the test builds the picker from that same intent.
        row(position).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Graph_Selected_Curreny_List.class.getName(), intent.getComponent().getClassName());
        // Pausing MainActivity while the picker is up follows the order of a real switch between
        // screens.
        app.pause();
        Graph_Selected_Curreny_List picker = Robolectric.buildActivity(Graph_Selected_Curreny_List.class, intent).setup().get();
        RecyclerView choices = picker.findViewById(R.id.lstc_c_list);
        choices.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        // A height of 20000 lays out every currency row of the picker, so getChildAt covers the
        // whole list.
        choices.layout(0, 0, 1000, 20000);
        // Each row shows its own code, the US Dollar's too.
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < choices.getChildCount(); i++) {
            codes.add(((TextView) choices.getChildAt(i).findViewById(R.id.txt_title)).getText().toString().trim());
        }
        assertTrue(codes.contains("USD"));
        // Clicks the row whose trimmed code matches. If the code is missing, indexOf returns -1
        // and getChildAt yields no row.
        choices.getChildAt(codes.indexOf(code)).findViewById(R.id.ll_lst_country).performClick();
        assertTrue(picker.isFinishing());
        // Resuming brings MainActivity back, and this is where the test expects the chosen
        // currency to appear.
        app.resume();
    }

    private void assertChart(String source, String target, int days) throws Exception {
        float[] expected = series(source, target, days);
        LineChart chart = activity.findViewById(R.id.chart1);
        // Polls until length and values both match. Arrays.equals compares floats exactly, so each
        // chart point must equal Float.valueOf of the quote string.
        assertTrue(waitFor(() -> entries(chart.getData()).length == expected.length
                && Arrays.equals(entries(chart.getData()), expected)));
    }

    private static float[] entries(LineData data) {
        // Returns an empty array when there is no data or no data set, so the length check fails
        // quietly while polling instead of throwing.
        if (data == null || data.getDataSetCount() == 0) {
            return new float[0];
        }
        // Only the first data set is compared.
        float[] values = new float[data.getDataSetByIndex(0).getEntryCount()];
        for (int i = 0; i < values.length; i++) {
            values[i] = data.getDataSetByIndex(0).getEntryForIndex(i).getY();
        }
        return values;
    }

    /** The stand-in's daily rates of source in target from days back to today. */
    private static float[] series(String source, String target, int days) throws Exception {
        // Locale.US keeps the request dates in Western digits, whatever locale qualifier the test
        // runs under.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar calendar = Calendar.getInstance();
        String end = format.format(calendar.getTime());
        // The end date is today, and the start is the given number of days before it.
        calendar.add(Calendar.DAY_OF_YEAR, -days);
        JSONObject quotes = get("/api/timeframe?access_key=k&start_date=" + format.format(calendar.getTime())
                + "&end_date=" + end + "&source=" + source + "&currencies=" + target).getJSONObject("quotes");
        // JSON key order is not fixed. Sorting yyyy-MM-dd strings as text puts them in date order,
        // so the oldest date comes first.
        JSONArray dates = quotes.names();
        List<String> sorted = new ArrayList<>();
        for (int i = 0; i < dates.length(); i++) {
            sorted.add(dates.getString(i));
        }
        java.util.Collections.sort(sorted);
        float[] values = new float[sorted.size()];
        for (int i = 0; i < values.length; i++) {
            // Each day's quote sits under the source and target codes joined together, for example
            // "USDEUR".
            values[i] = Float.valueOf(quotes.getJSONObject(sorted.get(i)).getString(source + target));
        }
        return values;
    }

    /** The stand-in's units of code per US dollar. */
    private static double live(String code) throws Exception {
        // The key is "USD" followed by the code, so live("USD") reads the key "USDUSD".
        return get("/api/live?access_key=k").getJSONObject("quotes").getDouble("USD" + code);
    }

    private static JSONObject get(String path) throws Exception {
        // try-with-resources closes the stream even when parsing fails.
        try (InputStream in = new URL(server.baseUrl() + path).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static String twoPlaces(double value) {
        // US symbols force a dot as the decimal sign. DecimalFormat rounds half-even by default,
        // and 92.1 becomes "92.10".
        return new java.text.DecimalFormat("0.00", java.text.DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }
}
