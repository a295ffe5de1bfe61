/*
 * Shows a reorderable list of currencies converted from a saved source amount, plus a line chart
 * of the daily rate between the first two rows over a chosen number of days. onCreate fixes
 * today's date and a default five-day window. Each onResume reloads the cached rate lists from
 * shared preferences, converts every row, orders the rows by the saved symbol order and starts the
 * history request. onResume starts the live-rate task only while Is_first_time_Call is unset, and
 * that task then stores fresh rates and rebuilds the same view. The segmented tabs move the start
 * date and fetch again, dragging rows saves a new order, and editing a row's value stores a new
 * source currency and amount and reruns onResume, all through the static lists in C_C_H_Data,
 * which these steps read, replace and persist.
 */
package com.evveto.currencyexchange.currencyconverter.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evveto.currencyexchange.currencyconverter.Activity.Graph_Selected_Curreny_List;
import com.evveto.currencyexchange.currencyconverter.R;
import com.evveto.currencyexchange.currencyconverter.data.C_C_H_Data;
import com.evveto.currencyexchange.currencyconverter.data.Currency_Data;
import com.evveto.currencyexchange.currencyconverter.networks.WebServiceConstants;
import com.evveto.currencyexchange.currencyconverter.data.MyMarkerView;
import com.evveto.currencyexchange.currencyconverter.utilities.ItemTouchHelperAdapter;
import com.evveto.currencyexchange.currencyconverter.utilities.ItemTouchHelperViewHolder;
import com.evveto.currencyexchange.currencyconverter.utilities.OnCustomerListChangedListener;
import com.evveto.currencyexchange.currencyconverter.utilities.OnStartDragListener;
import com.evveto.currencyexchange.currencyconverter.utilities.SimpleItemTouchHelperCallback;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Acts as its own listener for the tab group, the chart's gestures and value picks, and the
 * adapter's drag and reorder callbacks, so the adapter and the chart both report back into this
 * one object. The two AsyncTask subclasses are inner classes that read and write its fields and
 * the static lists in C_C_H_Data, in onPreExecute and onPostExecute on the main thread and, for
 * responString, also from doInBackground.
 */
public class Currency_Fragment_graph extends Fragment implements RadioGroup.OnCheckedChangeListener, OnCustomerListChangedListener, OnStartDragListener, OnChartGestureListener,
        OnChartValueSelectedListener {
    /**
     * Preference key of the saved row order, a JSON array of symbols. display_data, getSampleData
     * and onNoteListChanged write the same string out as a literal, so changing it here alone
     * would not move them.
     */
    public static final String LIST_OF_SORTED_DATA_ID = "json_list_sorted_data_id";
    public static final String PREFERENCE_FILE = "preference_file";
    public ActionBar mActionBar;
    public int currency_icon;
    private RecyclerView selected_list;
    private LineChart mChart;
    private Selected_list_Adapter Selected_Adapter;
    /**
     * Rows in the order shown. The adapter is given this same list object, so drag swaps reorder
     * it in place, and the history task takes its currency pair from positions 0 and 1 of it.
     */
    private ArrayList<Currency_Data> display_list = new ArrayList<>();
    private ArrayList<Currency_Data> cArrayList;
    private ConnectivityManager connMgr_CC_main;
    private Menu menu;
    private MenuItem settingsItem;
    /**
     * Set once in onCreate. end_date and every start date are counted back from it, so they do not
     * advance while this fragment instance lives.
     */
    private Date today;
    /**
     * Set by the live-rate task when no graph list is stored; it then appends fresh entries
     * instead of overwriting positions. It is reset after each parsed response.
     */
    private boolean add_as_fresh = false;
    private WebserviceCallRegistrationTask_C_C_Main task_C_C_Main;
    private String responString;
    private ProgressBar load_progress;
    private TextView txt_update_time;
    private SwipeRefreshLayout swiperefresh;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private boolean is_refresh = false;
    private int clock_12;

    private String str_source;
    private String str_amount;
    private int update_frequency;
    private String str_list;
    private boolean is_first;

    private AlertDialog.Builder dialogBuilder;
    private AlertDialog business_AlertDialog;
    private String Graph_Currency_ArrayList;
    private Gson gson = new Gson();
    private String str_gson_parse_cArrayList;
    private SegmentedGroup segmented;
    private Graph_WebserviceCallRegistrationTask graph_webserviceCallRegistrationTask;

    /**
     * Both dates are yyyy-MM-dd strings. The tabs only move start_date, while end_date stays at
     * the day held in today.
     */
    private String start_date = null;
    private String end_date = null;
    private SimpleDateFormat format;
    /**
     * Plain three-letter codes for the history request. The history task's onPreExecute derives
     * them from the first two rows, and onPostExecute reuses them to build the rate key when the
     * reply is read.
     */
    private String source = null;
    private String currencies = null;
    private ItemTouchHelper mItemTouchHelper;
    private ItemTouchHelper.Callback callback;
    private OnStartDragListener mDragStartListener;
    private OnCustomerListChangedListener mListChangedListener;
    /**
     * Length in days of the default window, used for the first tab and for every history request
     * started from onResume or from the live-rate task.
     */
    private int day_counter = 5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept for the check in onResume, which starts the live-rate request only when an active
        // network reports itself available and connected.
        connMgr_CC_main = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = preferences.edit();

        // Without a saved source, the symbol is "USDUSD", which the code treats as plain USD, and
        // the amount is "100". onResume reads both again, which is how a new choice made in the
        // edit dialog is picked up.
        str_source = preferences.getString("source_curr_code", "USDUSD");
        str_amount = preferences.getString("source_curr_amount", "100");

        setHasOptionsMenu(true);
        // start_date and end_date are sent to the time-frame query and parsed back with this same
        // pattern, so both sides must keep yyyy-MM-dd, in ASCII digits whatever the locale.
        format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            today = new Date();

            end_date = format.format(today);

            // With day_counter 5, the first window runs from five days before today up to today.
            start_date = get_before_date(today, day_counter);
            Log.e("by_default_tab_1", start_date + "to" + end_date);

        } catch (Exception e) {
            Log.e("Exception", "" + e.toString());
        }
    }

    /**
     * Returns the date day_counter calendar days before the given one, formatted with the shared
     * yyyy-MM-dd format. Calendar.add carries across month and year ends, so five days back from
     * the 2nd of a month lands in the previous month. On any exception it returns null.
     */
    private String get_before_date(Date date, int day_counter) {
        Calendar calendar = null;
        String before_date = null;
        try {
            calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.DAY_OF_YEAR, -day_counter);
            Date newDate = calendar.getTime();
            before_date = format.format(newDate);
        } catch (Exception e) {

        }

        return before_date;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates the layout and sets up only the list's layout, its dividers and the tab
        // listener. The adapter and the chart data are attached later, by onResume or the
        // live-rate task, once rows exist.
        View view = inflater.inflate(R.layout.curency_fragment_graph, container, false);

        selected_list = view.findViewById(R.id.selected_list);
        mChart = view.findViewById(R.id.chart1);
        segmented = view.findViewById(R.id.segmented);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        selected_list.setLayoutManager(linearLayoutManager);

        selected_list.setItemAnimator(new DefaultItemAnimator());
        selected_list.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

        // Checking a tab calls onCheckedChanged, which moves the start date and fetches the
        // history again.
        segmented.setOnCheckedChangeListener(this);
        return view;
    }

    /**
     * Rebuilds the chart from scratch for a list of daily rates. It clears the old data, sets
     * touch, zoom and marker behaviour and axis styling, then hands the values to setData and
     * animates. count is the number of leading values to plot, and the only caller passes the
     * list's size.
     */
    private void Line_Chart(ArrayList<Float> arrayList, int count) {

        // Clearing drops the previous data set, so setData below always takes its branch that
        // builds a new LineDataSet.
        mChart.clear();

        mChart.setOnChartGestureListener(this);
        mChart.setOnChartValueSelectedListener(this);
        mChart.setDrawGridBackground(false);
        mChart.getDescription().setEnabled(false);

        // enable touch gestures
        mChart.setTouchEnabled(true);
        // enable scaling and dragging
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        // if disabled, scaling can be done on x- and y-axis separately
        mChart.setPinchZoom(true);

        MyMarkerView mv = new MyMarkerView(getActivity(), R.layout.custom_marker_view);
        mv.setChartView(mChart); // For bounds control
        mChart.setMarker(mv); // Set the marker to the chart

        LimitLine llXAxis = new LimitLine(10f, "Index 10");
        llXAxis.setLineWidth(4f);
        llXAxis.enableDashedLine(10f, 10f, 0f);
        llXAxis.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        llXAxis.setTextSize(10f);

        XAxis xAxis = mChart.getXAxis();
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // With auto-scaling on, the y axis refits its minimum and maximum to the points in view as
        // the user drags or zooms, so a small rate change still fills the chart's height.
        mChart.setAutoScaleMinMaxEnabled(true);

        LimitLine ll1 = new LimitLine(150f, "Upper Limit");
        ll1.setLineWidth(4f);
        ll1.enableDashedLine(10f, 10f, 0f);
        ll1.setTextSize(10f);

        LimitLine ll2 = new LimitLine(0f, "Lower Limit");
        ll2.setLineWidth(4f);
        ll2.enableDashedLine(10f, 10f, 0f);
        ll2.setTextSize(10f);

        Legend l = mChart.getLegend();

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setDrawZeroLine(false);

        // limit lines are drawn behind data (and not on top)
        leftAxis.setDrawLimitLinesBehindData(true);

        // Only the left axis carries labels; the right one is hidden.
        mChart.getAxisRight().setEnabled(false);

        // add data
        setData(arrayList, count);

        // The line is revealed from left to right over 2500 ms.
        mChart.animateX(2500);

        // get the legend (only possible after setting data)
        l = mChart.getLegend();

        // modify the legend ...
        l.setForm(Legend.LegendForm.LINE);

    }

    /**
     * Turns the first count rates into entries whose x is the day index from 0 and whose y is the
     * rate, so x carries no calendar date. For six rates, the points sit at x 0 to 5 in the order
     * the days were read.
     */
    private void setData(ArrayList<Float> arrayList, int count) {

        ArrayList<Entry> values = new ArrayList<Entry>();

        // count must not exceed arrayList.size(), or get throws IndexOutOfBoundsException.
        for (int i = 0; i < count; i++) {

            float val = arrayList.get(i);

            // Each entry gets the star drawable as an icon, but setDrawIcons(false) in the new-set
            // branch keeps icons from being drawn.
            Drawable drawable = getResources().getDrawable(R.drawable.star);

            values.add(new Entry(i, val, drawable));
        }

        LineDataSet set1;
        // This branch reuses the chart's first data set and only swaps in the new values. After
        // Line_Chart's clear it is not taken, but a direct call to setData on a chart that still
        // holds data would reach it.
        if (mChart.getData() != null && mChart.getData().getDataSetCount() > 0) {
            set1 = (LineDataSet) mChart.getData().getDataSetByIndex(0);
            set1.setValues(values);

            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();

        } else {
            // The data set is labelled with the app_name_ string, which the legend shows beside
            // the line form that Line_Chart sets.
            set1 = new LineDataSet(values, getResources().getString(R.string.app_name_));

            set1.setDrawIcons(false);

            // black lines and points
            set1.enableDashedLine(10f, 5f, 0f);
            set1.enableDashedHighlightLine(10f, 5f, 0f);
            set1.setColor(Color.BLACK);
            set1.setCircleColor(Color.BLACK);

            // line thickness and point size
            set1.setLineWidth(1f);
            set1.setCircleRadius(3f);

            // draw points as solid circles
            set1.setDrawCircleHole(false);

            // text size of values
            set1.setValueTextSize(9f);

            // set the filled area
            set1.setDrawFilled(true);
            set1.setFormLineWidth(1f);
            set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
            set1.setFormSize(15.f);

            if (Utils.getSDKInt() >= Build.VERSION_CODES.JELLY_BEAN_MR2) {

                // fill drawable only supported on api level 18 and above
                Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.fade_red);
                set1.setFillDrawable(drawable);
            } else {
                set1.setFillColor(Color.BLACK);
            }

            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            dataSets.add(set1); // add the datasets

            // create a data object with the datasets
            LineData data = new LineData(dataSets);

            // set data
            mChart.setData(data);

        }
    }

    /**
     * Casts the host to AppCompatActivity, so this fragment must be hosted by one. onResume sets
     * the screen title through it.
     */
    public ActionBar getActionBar() {
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    @Override
    public void onResume() {
        // Runs each time the fragment resumes, and again when the edit dialog is confirmed. It
        // reloads the saved source and amount, may start a live-rate fetch, rebuilds both currency
        // lists from preferences, seeds the graph list if it is empty, rebuilds the rows and the
        // adapter, starts a history fetch and updates the shared ad timestamp state.
        super.onResume();
        mActionBar = getActionBar();
        mActionBar.setTitle(getString(R.string.title_graph));

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = preferences.edit();

        str_source = preferences.getString("source_curr_code", "USDUSD");
        str_amount = preferences.getString("source_curr_amount", "100");

        // Is_first_time_Call is set to true in this document only after the live-rate task has
        // stored a parsed response. Until then, each resume with a connection asks for live rates
        // again.
        is_first = preferences.getBoolean("Is_first_time_Call", false);

        Log.e("str_source", "" + str_source);
        Log.e("str_amount", "" + str_amount);

        // The live request runs in the background while the rest of onResume goes on with whatever
        // rates are already stored. When it finishes, its onPostExecute rebuilds the rows and
        // starts its own history fetch.
        if (!is_first) {
            if (connMgr_CC_main.getActiveNetworkInfo() != null && connMgr_CC_main.getActiveNetworkInfo().isAvailable() && connMgr_CC_main.getActiveNetworkInfo().isConnected()) {
                task_C_C_Main = new WebserviceCallRegistrationTask_C_C_Main();
                task_C_C_Main.execute("Webservice Calling for C_C_Main");
            }
        }

        String All_Currency_ArrayList = preferences.getString("All_Currency_json_ArrayList", "[]");
        // The full currency list is rebuilt from its JSON copy each time, so changes stored by the
        // live task show up here; with nothing stored it starts empty for the live task to fill.
        C_C_H_Data.All_Currency_ArrayList = new Gson().fromJson(All_Currency_ArrayList, new TypeToken<List<Currency_Data>>() {
        }.getType());
        // Reset first, so that when nothing is stored the graph list is an empty list rather than
        // whatever it held before.
        C_C_H_Data.Graph_Currency_ArrayList = new ArrayList<>();

        Graph_Currency_ArrayList = preferences.getString("Graph_Currency_ArrayList", "");

        if (!Graph_Currency_ArrayList.equalsIgnoreCase("")) {
            C_C_H_Data.Graph_Currency_ArrayList = new Gson().fromJson(Graph_Currency_ArrayList, new TypeToken<List<Currency_Data>>() {
            }.getType());
            Log.e("onResume_ArrayList", "" + C_C_H_Data.Graph_Currency_ArrayList.size());
        }

        if (C_C_H_Data.All_Currency_ArrayList != null) {
            Log.e("All_Currency_ArrayList ", "" + C_C_H_Data.All_Currency_ArrayList.size());

            // With no stored graph list, one is seeded from the full list by keeping the entries
            // whose code is in Default_country_code_for_graph. Entry i of the full list is matched
            // through country_code[i], so this relies on the full list keeping the order of
            // country_code. An index past the end of country_code is caught for that entry and
            // logged.
            if (C_C_H_Data.Graph_Currency_ArrayList.size() == 0) {
                Currency_Data currency_rate = null;
                C_C_H_Data.Graph_Currency_ArrayList.clear();

                for (int i = 0; i < C_C_H_Data.All_Currency_ArrayList.size(); i++) {
                    currency_rate = C_C_H_Data.All_Currency_ArrayList.get(i);

                    try {
                        for (int j = 0; j < C_C_H_Data.Default_country_code_for_graph.length; j++) {
                            if (C_C_H_Data.country_code[i].equalsIgnoreCase(C_C_H_Data.Default_country_code_for_graph[j])) {
                                C_C_H_Data.Graph_Currency_ArrayList.add(currency_rate);
                                break;
                            }
                        }
                    } catch (Exception e) {
                        Log.e("Exception obj_quotes.getString ", "" + e.toString());
                    }

                }

                // The seeded list is saved at once, so later resumes load it instead of seeding
                // again.
                str_gson_parse_cArrayList = gson.toJson(C_C_H_Data.Graph_Currency_ArrayList);

                editor.putString("Graph_Currency_ArrayList", str_gson_parse_cArrayList);
                editor.commit();

            }
        }

        try {

            // Rows, the adapter and the history request are set up only when the graph list has
            // entries. On a first run with no stored rates, this waits for the live-rate task to
            // rebuild the view.
            if (C_C_H_Data.Graph_Currency_ArrayList.size() > 0) {

                // Order matters here. display_data converts the prices in place in the shared
                // graph list, and getSampleData then builds display_list from those same objects,
                // moving them out of the shared list when a saved order exists.
                display_data();
                display_list = getSampleData();
                selected_list.setItemAnimator(new DefaultItemAnimator());
                // onCreateView already added the divider; another one on each resume would widen
                // the spacing.
                if (selected_list.getItemDecorationCount() == 0)
                    selected_list.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                selected_list.setLayoutManager(linearLayoutManager);

                // The fragment is passed twice, as the drag-start listener and as the list-change
                // listener, so every reorder ends in onNoteListChanged.
                Selected_Adapter = new Selected_list_Adapter(getActivity(), display_list, this, this);
                callback = new SimpleItemTouchHelperCallback(Selected_Adapter);
                // The previous helper is detached, so only the one for the new adapter handles
                // drags.
                if (mItemTouchHelper != null)
                    mItemTouchHelper.attachToRecyclerView(null);
                mItemTouchHelper = new ItemTouchHelper(callback);
                mItemTouchHelper.attachToRecyclerView(selected_list);

                selected_list.setVisibility(View.VISIBLE);
                selected_list.setAdapter(Selected_Adapter);

                try {
                    end_date = format.format(today);

                    start_date = get_before_date(today, day_counter);
                    Log.e("by_default_tab_1", start_date + "to" + end_date);

                } catch (Exception e) {
                    Log.e("Exception", "" + e.toString());
                }
                // Whatever tab is checked, a resume always requests the default day_counter
                // window.
                start_date = get_before_date(today, day_counter);
                Log.e("tab_1", start_date + "to" + end_date);
                // Each request uses a new task object, because an AsyncTask instance can be
                // executed only once.
                graph_webserviceCallRegistrationTask = new Graph_WebserviceCallRegistrationTask();
                graph_webserviceCallRegistrationTask.execute("Webservice Calling for graph");
            }
        } catch (Exception e) {
            Log.e("Exception", "" + e.toString());
        }

        // Decides whether the shared ad_show_flag is set. It is set when the stored Curr_Timestamp
        // is 0 or at least ADS_TIME_90 seconds old, and in that case the stamp is moved to now, so
        // the next interval is measured from here.
        try {
            long old_timestamp;
            C_C_H_Data.ad_show_flag = false;
            // A missing stamp falls back to a small non-zero value. It therefore takes the
            // elapsed-time branch, with a difference close to the current epoch time in seconds.
            old_timestamp = preferences.getLong("Curr_Timestamp", 1242325L);

            long curr_timestamp = Calendar.getInstance().getTimeInMillis();

            if (old_timestamp == 0) {
                C_C_H_Data.ad_show_flag = true;
            } else {
                // Milliseconds are truncated to whole seconds, so a stamp 90 500 ms old gives
                // diffInSec 90.
                long diffInSec = TimeUnit.MILLISECONDS.toSeconds(curr_timestamp - old_timestamp);

                Log.e("curr_timestamp", " :: " + curr_timestamp);
                Log.e("old_timestamp", " :: " + old_timestamp);
                Log.e("diffInSec", " :: " + diffInSec);

                if (diffInSec >= C_C_H_Data.ADS_TIME_90)
                    C_C_H_Data.ad_show_flag = true;
            }

            Log.e("ConstantData.ad_show_flag", " :: " + C_C_H_Data.ad_show_flag);

            if (C_C_H_Data.ad_show_flag) {
                // Whenever the show flag is set, the back-press flag is cleared along with it.
                C_C_H_Data.ad_show_flag_OnBackPressd = false;
                editor.putLong("Curr_Timestamp", curr_timestamp).commit();
            }

        } catch (Exception e) {
            Log.e("facebook_ad_Show ", " :: " + e.toString());
        }
    }

    /**
     * Overwrites the price of every entry in the shared graph list with the saved amount,
     * converted from the saved source currency into that entry's currency. The conversions read
     * price_default, the raw rate against USD, and never the price field, so calling this again
     * does not compound earlier results.
     */
    public void display_data() {

        Log.e("display_data", "" + C_C_H_Data.Graph_Currency_ArrayList.size());
        String json_list_sorted_data = preferences.getString("json_list_sorted_data_id", "");
        ArrayList<String> all_item_names = new ArrayList<>();

        if (!json_list_sorted_data.isEmpty()) {
            all_item_names = new Gson().fromJson(json_list_sorted_data, new TypeToken<List<String>>() {
            }.getType());
        }

        for (int i = 0; i < C_C_H_Data.Graph_Currency_ArrayList.size(); i++) {
            Currency_Data currency_data = C_C_H_Data.Graph_Currency_ArrayList.get(i);

            String str_Dest = currency_data.getSymbol();

            Log.e("str_Dest", "" + str_Dest);
            Log.e("str_source", "" + str_source);

            // The source currency's own row goes through calculate_rate_dest with source and
            // destination equal, which only formats the amount; with amount "100" and two decimals
            // it shows 100.00.
            if (currency_data.getSymbol().equalsIgnoreCase(str_source)) {
                String str_value = calculate_rate_dest(str_amount, str_source, str_source);
                currency_data.setPrice(str_value);
            } else {
                // Every other row converts the amount from the source symbol to the row's own
                // symbol through calculate_rate_src.
                String str_value = calculate_rate_src(str_amount, str_source, str_Dest.toUpperCase());

                currency_data.setPrice(str_value);
            }

            // The same object is written back at its index, so the list keeps its order and size.
            C_C_H_Data.Graph_Currency_ArrayList.set(i, currency_data);

        }

        Log.e("display_dta_selected_array", "" + C_C_H_Data.Graph_Currency_ArrayList.size());
    }

    /**
     * Saves the rows' symbols, in the order given, under the sort-order key as a JSON array that
     * getSampleData reads back. It runs after every single swap during a drag, so the saved order
     * follows each intermediate step.
     */
    @Override
    public void onNoteListChanged(List<Currency_Data> dataList) {
        List<String> all_item_names = new ArrayList<>();

        for (Currency_Data currency_data : dataList) {
            all_item_names.add(currency_data.getSymbol());
        }

        Gson gson = new Gson();
        String str_json_all_item_names = gson.toJson(all_item_names);

        // commit writes the preferences file synchronously before returning.
        editor.putString("json_list_sorted_data_id", str_json_all_item_names).commit();
        editor.commit();
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {

    }

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        // A drag, a zoom or any other gesture that is not a single tap removes the highlight, and
        // the marker with it. A single tap keeps the point just picked highlighted.
        if (lastPerformedGesture != ChartTouchListener.ChartGesture.SINGLE_TAP) {
            // or highlightTouch(null) for callback to onNothingSelected(...)
            mChart.highlightValues(null);
        }
    }

    @Override
    public void onChartLongPressed(MotionEvent me) {
    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {
    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {
    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
    }

    @Override
    public void onNothingSelected() {
    }

    /**
     * Each tab sets a window of 5 (day_counter), 15, 30, 90, 180 or 365 days ending at today and
     * starts a new history request; end_date is not touched. An id not listed here does nothing.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.tab_1: {
                start_date = get_before_date(today, day_counter);
                Log.e("tab_1", start_date + "to" + end_date);
                graph_webserviceCallRegistrationTask = new Graph_WebserviceCallRegistrationTask();
                graph_webserviceCallRegistrationTask.execute("Webservice Calling for graph");
                break;
            }
            case R.id.tab_2: {
                start_date = get_before_date(today, 15);
                Log.e("tab_2", start_date + "to" + end_date);
                graph_webserviceCallRegistrationTask = new Graph_WebserviceCallRegistrationTask();
                graph_webserviceCallRegistrationTask.execute("Webservice Calling for graph");
                break;
            }
            case R.id.tab_3: {
                start_date = get_before_date(today, 30);
                Log.e("tab_3", start_date + "to" + end_date);
                graph_webserviceCallRegistrationTask = new Graph_WebserviceCallRegistrationTask();
                graph_webserviceCallRegistrationTask.execute("Webservice Calling for graph");
                break;
            }
            case R.id.tab_4: {
                start_date = get_before_date(today, 90);
                Log.e("tab_4", start_date + "to" + end_date);
                graph_webserviceCallRegistrationTask = new Graph_WebserviceCallRegistrationTask();
                graph_webserviceCallRegistrationTask.execute("Webservice Calling for graph");

                break;
            }
            case R.id.tab_5: {
                start_date = get_before_date(today, 180);
                Log.e("tab_5", start_date + "to" + end_date);
                graph_webserviceCallRegistrationTask = new Graph_WebserviceCallRegistrationTask();
                graph_webserviceCallRegistrationTask.execute("Webservice Calling for graph");
                break;
            }
            case R.id.tab_6: {
                start_date = get_before_date(today, 365);
                Log.e("tab_6", start_date + "to" + end_date);
                graph_webserviceCallRegistrationTask = new Graph_WebserviceCallRegistrationTask();
                graph_webserviceCallRegistrationTask.execute("Webservice Calling for graph");
                break;
            }
        }
    }

    /**
     * Fetches the daily rate history between the first two rows for start_date to end_date and
     * draws it. onPreExecute picks and normalises the pair, doInBackground downloads the body, and
     * onPostExecute walks the days and calls Line_Chart.
     */
    private class Graph_WebserviceCallRegistrationTask extends AsyncTask<String, Void, String> {
        protected void onPreExecute() {
            // Row 0 as shown is the source and row 1 is the target, so the list needs at least two
            // entries; with fewer there is no pair and the request is cancelled before it is sent.
            // Reordering the rows changes which pair is charted.
            if (display_list.size() > 1) {
                source = display_list.get(0).getSymbol();
                currencies = display_list.get(1).getSymbol();
            } else {
                cancel(true);
                return;
            }

            // Symbols are stored with a USD prefix, which is stripped to get a plain code, so
            // "USDINR" becomes "INR". "USDUSD" maps to "USD" rather than to an empty string.
            if (source.equalsIgnoreCase("USDUSD")) {
                source = "USD";

            } else {
                source = source.replace("USD", "");
            }

            source = source.trim();
            if (currencies.equalsIgnoreCase("USDUSD")) {
                currencies = "USD";
            } else {
                currencies = currencies.replace("USD", "");
            }
            currencies = currencies.trim();

            Log.e("source", "" + source);
            Log.e("currencies", "" + currencies);
        }

        /**
         * Returns the raw response body, or null on an I/O or protocol error.
         */
        protected String doInBackground(String... urls) {

            try {
                HttpClient client = new DefaultHttpClient();
                // The query is built from start_date, end_date, source and currencies, as read on
                // the worker thread. The URL passes through WebServiceConstants.serviceUrl before
                // the request is made.
                HttpGet get = new HttpGet(WebServiceConstants.serviceUrl("https://apilayer.net/api/timeframe?access_key=YOUR_ACCESS_KEY&start_date=" + start_date + "&end_date=" + end_date + "&source=" + source + "&currencies=" + currencies + "&format=1"));
                HttpResponse responseGet = client.execute(get, new BasicHttpContext());
                HttpEntity resEntityGet = responseGet.getEntity();

                // The whole body is read as text. The shared responString field is also written
                // here, as the other task's doInBackground does too.
                responString = EntityUtils.toString(resEntityGet);
                return responString;

            } catch (UnsupportedEncodingException e) {
                Log.e("EncodingException", "" + e.toString());
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                // Log exception
                e.printStackTrace();
                Log.e("ClientProtocolException", "" + e.toString());
            } catch (IOException e) {
                // Log exception
                e.printStackTrace();
                Log.e("IOException", "" + e.toString());
            }

            return null;

        }

        /**
         * Parses the reply on the main thread. A null result, meaning the download failed, leaves
         * the chart as it was.
         */
        protected void onPostExecute(String results) {
            cancel(true);

            // The field is shared with the other task, so it is set from this task's own result.
            responString = results;
            if (responString != null) {

                Log.e("responce", responString);
                ArrayList<Float> arrayList = new ArrayList<>();
                try {

                    JSONObject jsonObject = new JSONObject(responString);

                    // A reply without a "source" field is treated as having no history: Line_Chart
                    // then gets an empty list and draws no points.
                    if (jsonObject.has("source")) {
                        String str_source = jsonObject.getString("source");
                        String str_quotes = jsonObject.getString("quotes");

                        Log.e("str_source", "" + str_source);
                        Log.e("str_quotes", "" + str_quotes);

                        // quotes maps each yyyy-MM-dd day to an object holding that day's rates.
                        JSONObject quotes = new JSONObject(str_quotes);


                        Calendar calendar = Calendar.getInstance();

                        // Both strings are parsed with the same pattern that produced them, so
                        // each Date falls at midnight and the loop below steps exactly one
                        // calendar day at a time.
                        Date startDate = format.parse(start_date);

                        Date endDate = format.parse(end_date);

                        calendar.setTime(startDate);
                        if (arrayList.size() > 0) {
                            arrayList.clear();
                        }
                        // one quote per day, from the start date up to and including the end date
                        while (startDate.before(endDate)) {
                            // The loop test checks the day fetched last, so the end date itself is
                            // still fetched. A five-day window therefore yields six values: the
                            // start date plus five more days.
                            startDate = calendar.getTime();

                            String str_start_data = format.format(startDate);

                            // getString throws if a day is absent from quotes. The catch below
                            // then skips Line_Chart, so one missing day leaves the chart
                            // unchanged.
                            String date_json = quotes.getString(str_start_data);

                            JSONObject jsonObject_date = new JSONObject(date_json);

                            // The rate key joins the two plain codes, so "EUR" and "INR" give
                            // "EURINR".
                            String rate_value = jsonObject_date.getString(source + currencies);
                            Log.e("rate_value", "" + rate_value);
                            arrayList.add(Float.valueOf(rate_value));

                            calendar.add(Calendar.DATE, 1);
                        }
                    }

                    Line_Chart(arrayList, arrayList.size());

                } catch (Exception e) {
                    Log.e("Exception", "" + e.toString());
                }

            }
        }
    }

    /**
     * Builds the rows in the saved order. Each saved symbol takes the first graph entry with
     * exactly that symbol and removes it from the shared graph list; leftover entries, such as
     * newly added ones, follow in their existing order. For a saved order [USDEUR, USDINR] and a
     * graph list [USDINR, USDGBP, USDEUR], the result is [USDEUR, USDINR, USDGBP]. Saved symbols
     * with no matching entry are skipped.
     */
    private ArrayList<Currency_Data> getSampleData() {
        ArrayList<Currency_Data> arrayList = new ArrayList<>();

        String json_list_sorted_data = preferences.getString("json_list_sorted_data_id", "");
        ArrayList<String> all_item_names = new ArrayList<>();

        if (!json_list_sorted_data.isEmpty()) {
            all_item_names = new Gson().fromJson(json_list_sorted_data, new TypeToken<List<String>>() {
            }.getType());

            if (all_item_names != null && all_item_names.size() > 0) {

                for (String item_name : all_item_names) {

                    for (Currency_Data value : C_C_H_Data.Graph_Currency_ArrayList) {
                        if (value.getSymbol().equals(item_name)) {
                            arrayList.add(value);
                            // The break right after the removal ends this for-each before its
                            // iterator is used again. After this method, the shared list holds
                            // only the entries that matched no saved symbol.
                            C_C_H_Data.Graph_Currency_ArrayList.remove(value);
                            break;
                        }

                    }
                }

            }

            /*If new item added in list*/
            if (C_C_H_Data.Graph_Currency_ArrayList.size() > 0) {
                arrayList.addAll(C_C_H_Data.Graph_Currency_ArrayList);
            }

        } else {
            // With no saved order, display_list becomes the shared graph list itself, not a copy,
            // so later changes to either one change both.
            arrayList = C_C_H_Data.Graph_Currency_ArrayList;
        }

        return arrayList;
    }

    /**
     * Binds each row to a currency's country name, icon and converted value, and applies drag
     * reorders to the list it was given. As an inner class, its view holders use the fragment's
     * editor, gson and edit dialog directly.
     */
    public class Selected_list_Adapter extends RecyclerView.Adapter<Selected_list_Adapter.ViewHolder> implements ItemTouchHelperAdapter {

        int possition;
        private ArrayList<Currency_Data> cc_list_adpt;
        private Activity activity;
        private OnStartDragListener mDragStartListener;
        private OnCustomerListChangedListener mListChangedListener;

        /**
         * Keeps a reference to the caller's list, not a copy. onResume and the live task both pass
         * display_list.
         */
        public Selected_list_Adapter(Activity activity, ArrayList<Currency_Data> cc_list_adpt, OnStartDragListener mDragStartListener, OnCustomerListChangedListener mListChangedListener) {
            this.cc_list_adpt = cc_list_adpt;
            this.activity = activity;
            this.mDragStartListener = mDragStartListener;
            this.mListChangedListener = mListChangedListener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.selected_country_list_raw, parent, false);
            ViewHolder viewholder = new ViewHolder(v);
            return viewholder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Currency_Data currency_data = cc_list_adpt.get(position);

            String str_full_name = currency_data.getCurrency_full_name();
            // The country name is the text after the first "-" of the full name, so "AAA-Some
            // Name" shows "Some Name". Without a "-", indexOf gives -1 and the whole name is
            // shown.
            String str_country_name = str_full_name.substring(str_full_name.indexOf("-") + 1, str_full_name.length());
            String str_symbol = currency_data.getSymbol();

            // The same USD-prefix stripping as in the history task, giving the plain code used to
            // look up a display symbol in meMap.
            if (!str_symbol.equalsIgnoreCase("USDUSD"))
                str_symbol = str_symbol.replace("USD", "");
            else
                str_symbol = "USD";

            str_symbol = str_symbol.trim();

            Log.e("symbol", "" + str_symbol);
            String str_curr_symbol = C_C_H_Data.meMap.get(str_symbol);
            Log.e("str_curr_symbol", "" + str_curr_symbol);

            // With no display symbol for the code, only the number is shown; otherwise the symbol
            // and a space come before it. The price, already formatted with a point by
            // display_data, is parsed and formatted again, so the current decimal setting applies.
            if (TextUtils.isEmpty(str_curr_symbol)) {
                holder.txt_conert_currncy_value.setText(formatFigureToTwoPlaces(Double.parseDouble(currency_data.getPrice())));
            } else {
                holder.txt_conert_currncy_value.setText(str_curr_symbol + " " + formatFigureToTwoPlaces(Double.parseDouble(currency_data.getPrice())));
            }

            try {
                // Any exception from setting the icon is logged, and binding continues with the
                // country name.
                holder.img_item_currency.setImageResource(currency_data.getCurrency_icon());
            } catch (Exception e) {
                Log.e("Set Currency image", "" + e.toString());
            }
            holder.txt_courrncy_Country_name.setText(str_country_name);

        }

        @Override
        public int getItemCount() {
            return cc_list_adpt.size();
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            try {
                Collections.swap(cc_list_adpt, fromPosition, toPosition);
                mListChangedListener.onNoteListChanged(cc_list_adpt);
                notifyItemMoved(fromPosition, toPosition);
            } catch (Exception e) {
                Log.e("onMove error : ", "" + e.toString());
            }
        }

        @Override
        public void onItemDismiss(int position) {

        }

        /**
         * Holds one row's views. The value text and the whole row are both click targets, handled
         * in onClick.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ItemTouchHelperViewHolder {
            private TextView txt_courrncy_Country_name;
            private TextView txt_conert_currncy_value;
            private ImageView imgarrow;
            private LinearLayout ll_lst_country;
            private ImageView txt_delete, img_item_currency;

            public ViewHolder(View itemView) {
                super(itemView);

                txt_courrncy_Country_name = itemView.findViewById(R.id.txt_courrncy_Country_name);
                txt_conert_currncy_value = itemView.findViewById(R.id.txt_conert_currncy_value);

                img_item_currency = itemView.findViewById(R.id.img_item_currency);

                ll_lst_country = itemView.findViewById(R.id.ll_lst_country);
                txt_delete = itemView.findViewById(R.id.txt_delete);
                // The delete icon in the row layout is hidden on this screen.
                txt_delete.setVisibility(View.GONE);

                ll_lst_country.setOnClickListener(this);
                txt_conert_currncy_value.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // A tap on the value opens the amount editor for that currency. A tap elsewhere on
                // the row passes its position to the currency picker screen, which replaces that
                // position of the saved graph list, so the rows are saved in their shown order first.
                final int pos = getAdapterPosition();
                if (view.getId() == R.id.txt_conert_currncy_value) {
                    show_currency_edit_Dialog(cc_list_adpt.get(pos));

                } else if (view.getId() == R.id.ll_lst_country) {
                    editor.putString("Graph_Currency_ArrayList", gson.toJson(cc_list_adpt)).commit();
                    Intent in = new Intent(getActivity(), Graph_Selected_Curreny_List.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("item_pos", pos);
                    in.putExtras(bundle);
                    startActivity(in);
                }
            }

            @Override
            public void onItemSelected() {
            }

            @Override
            public void onItemClear() {
                // When a drag ends, the row background is set back to 0, a fully transparent
                // colour.
                itemView.setBackgroundColor(0);
            }
        }
    }

    /**
     * Downloads the latest rates against USD and merges them into the full and graph currency
     * lists. It then saves both lists, marks the first fetch as done, rebuilds the rows and starts
     * a history request, as onResume does.
     */
    private class WebserviceCallRegistrationTask_C_C_Main extends AsyncTask<String, Void, String> {

        protected void onPreExecute() {

        }

        protected String doInBackground(String... urls) {

            try {

                HttpClient client_c = new DefaultHttpClient();
                // The reply is read below as quotes keyed by "USD" followed by a currency code.
                HttpGet get_c = new HttpGet(WebServiceConstants.serviceUrl("https://apilayer.net/api/live?access_key=YOUR_ACCESS_KEY"));
                HttpResponse responseGet_c = client_c.execute(get_c, new BasicHttpContext());
                HttpEntity resEntityGet_c = responseGet_c.getEntity();

                responString = EntityUtils.toString(resEntityGet_c);
                return responString;

            } catch (UnsupportedEncodingException e) {
                Log.e("UnsupportedEncodingException", "" + e.toString());
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                // Log exception
                e.printStackTrace();
                Log.e("ClientProtocolException", "" + e.toString());
            } catch (IOException e) {
                // Log exception
                e.printStackTrace();
                Log.e("IOException", "" + e.toString());
            }

            return null;

        }

        /**
         * Runs on the main thread. A null result means the download failed, and it is only logged
         * in the else branch.
         */
        protected void onPostExecute(String results) {
            cancel(true);

            responString = results;
            if (responString != null) {
                Log.e("responce", responString);

                try {

                    // The graph list is reloaded from preferences first, so the merge below works
                    // on what was last saved rather than on the display state.
                    Graph_Currency_ArrayList = preferences.getString("Graph_Currency_ArrayList", "");
                    if (!Graph_Currency_ArrayList.equalsIgnoreCase("")) {
                        C_C_H_Data.Graph_Currency_ArrayList = new Gson().fromJson(Graph_Currency_ArrayList, new TypeToken<List<Currency_Data>>() {
                        }.getType());
                        Log.e("onPostExecute_Graph_Currency_ArrayList", "" + C_C_H_Data.Graph_Currency_ArrayList.size());
                    }

                    if (C_C_H_Data.Graph_Currency_ArrayList.size() <= 0) {

                        /*
                        graph list is empty, so it gets filled from the response
                         */
                        add_as_fresh = true;
                    }

                    JSONObject jsonObject = new JSONObject(responString);

                    if (jsonObject.has("source")) {
                        String str_source = jsonObject.getString("source");
                        String str_quotes = jsonObject.getString("quotes");

                        Log.e("str_source", "" + str_source);
                        Log.e("str_quotes", "" + str_quotes);

                        JSONObject quotes = new JSONObject(str_quotes);
                        // getString throws when USDINR is absent, which leaves this handler
                        // through the outer catch before anything is stored.
                        Log.e("str_USDINR", "" + quotes.getString("USDINR"));

                        // Fresh mode: each code in country_code that has a quote becomes a new
                        // entry. It is appended to the full list and, if it is one of the default
                        // graph codes, to the graph list too. Codes without a quote throw in
                        // getString and get no entry.
                        if (add_as_fresh) {
                            for (int i = 0; i < C_C_H_Data.country_code.length; i++) {
                                Currency_Data currency_data = new Currency_Data();

                                String str_USD = "USD" + C_C_H_Data.country_code[i];

                                try {
                                    String USD_country_price = quotes.getString(str_USD);

                                    currency_data.setCurrency_full_name(C_C_H_Data.country_name[i]);
                                    currency_data.setName(C_C_H_Data.country_code[i]);
                                    currency_data.setCurrency_icon(C_C_H_Data.country_icon[i]);

                                    Log.e("str_USD_Price", "" + str_USD + " " + USD_country_price);

                                    // price starts equal to the raw USD rate. display_data later
                                    // overwrites price, while price_default keeps the rate that
                                    // the conversions use.
                                    currency_data.setPrice(USD_country_price);
                                    currency_data.setPrice_default(USD_country_price);
                                    currency_data.setSymbol(str_USD);

                                    for (int j = 0; j < C_C_H_Data.Default_country_code_for_graph.length; j++) {
                                        if (C_C_H_Data.country_code[i].equalsIgnoreCase(C_C_H_Data.Default_country_code_for_graph[j])) {
                                            C_C_H_Data.Graph_Currency_ArrayList.add(currency_data);
                                            break;
                                        }
                                    }


                                    /*this is main final arraylist which is included all list*/
                                    C_C_H_Data.All_Currency_ArrayList.add(currency_data);
                                } catch (Exception e) {
                                    Log.e("quotes.getString ", "" + e.toString());
                                }
                            }

                        } else {

                            // Update mode: each quoted code replaces the entries at fixed
                            // positions, index j of its default code in the graph list and index i
                            // in the full list. This relies on the graph list following
                            // Default_country_code_for_graph and the full list following
                            // country_code. A set out of range throws, and that code is skipped
                            // with a log.
                            for (int i = 0; i < C_C_H_Data.country_code.length; i++) {
                                Currency_Data currency_data = new Currency_Data();

                                String str_USD = "USD" + C_C_H_Data.country_code[i];

                                try {
                                    String USD_country_price = quotes.getString(str_USD);

                                    currency_data.setCurrency_full_name(C_C_H_Data.country_name[i]);
                                    currency_data.setName(C_C_H_Data.country_code[i]);
                                    currency_data.setCurrency_icon(C_C_H_Data.country_icon[i]);

                                    Log.e("str_USD_Price", "" + str_USD + " " + USD_country_price);

                                    currency_data.setPrice(USD_country_price);
                                    currency_data.setPrice_default(USD_country_price);
                                    currency_data.setSymbol(str_USD);

                                    for (int j = 0; j < C_C_H_Data.Default_country_code_for_graph.length; j++) {
                                        if (C_C_H_Data.country_code[i].equalsIgnoreCase(C_C_H_Data.Default_country_code_for_graph[j])) {
                                            C_C_H_Data.Graph_Currency_ArrayList.set(j, currency_data);
                                            break;
                                        }
                                    }


                                    /*this is main final arraylist which is included all list*/
                                    C_C_H_Data.All_Currency_ArrayList.set(i, currency_data);
                                } catch (Exception e) {
                                    Log.e("Exception obj_quotes.getString ", "" + e.toString());
                                }
                            }

                        }

                        // Both lists are saved as JSON, so onResume can rebuild them.
                        str_gson_parse_cArrayList = gson.toJson(C_C_H_Data.All_Currency_ArrayList);

                        editor.putString("All_Currency_json_ArrayList", str_gson_parse_cArrayList);
                        editor.commit();

                        str_gson_parse_cArrayList = gson.toJson(C_C_H_Data.Graph_Currency_ArrayList);

                        editor.putString("Graph_Currency_ArrayList", str_gson_parse_cArrayList);
                        editor.commit();

                        Log.e("Graph_Currency_ArrayList", "" + C_C_H_Data.Graph_Currency_ArrayList.size());

                        // Once this flag is stored, onResume no longer starts the live request.
                        editor.putBoolean("Is_first_time_Call", true);
                        editor.commit();
                    }

                    // Reset so that a later response decides again, based on the graph list stored
                    // at that time.
                    add_as_fresh = false;

                    try {

                        // The graph list is reloaded from what was just saved, so the rows below
                        // reflect the persisted data, converted from the saved amount as in onResume.
                        C_C_H_Data.Graph_Currency_ArrayList = new ArrayList<>();

                        Graph_Currency_ArrayList = preferences.getString("Graph_Currency_ArrayList", "");
                        if (!Graph_Currency_ArrayList.equalsIgnoreCase("")) {
                            C_C_H_Data.Graph_Currency_ArrayList = new Gson().fromJson(Graph_Currency_ArrayList, new TypeToken<List<Currency_Data>>() {
                            }.getType());
                            Log.e("ArrayList", "" + C_C_H_Data.Graph_Currency_ArrayList.size());
                        }

                        // The same sequence as in onResume: convert, order, then attach a new
                        // adapter and a new drag helper.
                        display_data();
                        display_list = getSampleData();

                        selected_list.setItemAnimator(new DefaultItemAnimator());
                        if (selected_list.getItemDecorationCount() == 0)
                            selected_list.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                        selected_list.setLayoutManager(linearLayoutManager);

                        Selected_Adapter = new Selected_list_Adapter(getActivity(), display_list, Currency_Fragment_graph.this, Currency_Fragment_graph.this);

                        callback = new SimpleItemTouchHelperCallback(Selected_Adapter);
                        if (mItemTouchHelper != null)
                            mItemTouchHelper.attachToRecyclerView(null);
                        mItemTouchHelper = new ItemTouchHelper(callback);
                        mItemTouchHelper.attachToRecyclerView(selected_list);

                        selected_list.setVisibility(View.VISIBLE);
                        selected_list.setAdapter(Selected_Adapter);

                        // The time of this update is kept both in the shared field and in
                        // preferences, formatted in the device's default date and time style.
                        C_C_H_Data.update_time = DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());
                        editor.putString("Currency_Update_time", C_C_H_Data.update_time);
                        editor.commit();

                        // The history request always uses the default day_counter window, whatever
                        // tab is checked.
                        start_date = get_before_date(today, day_counter);
                        Log.e("tab_1", start_date + "to" + end_date);
                        graph_webserviceCallRegistrationTask = new Graph_WebserviceCallRegistrationTask();
                        graph_webserviceCallRegistrationTask.execute("Webservice Calling for graph");

                    } catch (Exception e) {
                        Log.e("Dsiplay Error", "" + e.toString());
                    }

                } catch (Exception e) {
                    Log.e("json data Error", "" + e.toString());
                }
            } else {
                Log.e("on post else", "else");
            }
        }
    }

    /**
     * Converts str_base_amount between two USD-quoted symbols, using price_default from the graph
     * list. From USDUSD it divides by the destination's rate, to USDUSD it multiplies by the
     * source's rate, and otherwise it multiplies by the source rate and divides by the destination
     * rate. In this document it is called only with equal symbols, where the amount is just
     * formatted.
     */
    private String calculate_rate_dest(String str_base_amount, String str_base_curr, String str_dest_curr) {
        double dou_base_amount = 0;
        double dou_dest_amount = 1;
        String str_amount_value = null, str_price = "1";
        // An empty amount counts as 1 and a lone "." as 0. Any other text must parse as a double,
        // or NumberFormatException is thrown to the caller.
        if (!str_base_amount.equalsIgnoreCase("") && str_base_amount.length() > 0) {
            if (str_base_amount.equalsIgnoreCase(".")) {
                dou_base_amount = Double.parseDouble("0.");
            } else {
                dou_base_amount = Double.parseDouble(str_base_amount);
            }
        } else {
            dou_base_amount = 1;
        }

        // Equal symbols skip every lookup, so the amount passes through unchanged.
        if (!str_base_curr.equalsIgnoreCase(str_dest_curr)) {
            if (str_base_curr.equalsIgnoreCase("USDUSD")) {

                for (int i = 0; i < C_C_H_Data.Graph_Currency_ArrayList.size(); i++) {
                    if (C_C_H_Data.Graph_Currency_ArrayList.get(i).getSymbol().equalsIgnoreCase(str_dest_curr)) {
                        str_price = C_C_H_Data.Graph_Currency_ArrayList.get(i).getPrice_default();
                        Log.e("str_price_src " + i, "" + str_price);
                        break;
                    }
                }
                // A symbol not found in the graph list keeps the price "1", which leaves the
                // amount as it was.
                dou_dest_amount = Double.parseDouble(str_price);
                dou_base_amount = dou_base_amount / dou_dest_amount;

            } else if (str_dest_curr.equalsIgnoreCase("USDUSD")) {

                for (int i = 0; i < C_C_H_Data.Graph_Currency_ArrayList.size(); i++) {
                    if (C_C_H_Data.Graph_Currency_ArrayList.get(i).getSymbol().equalsIgnoreCase(str_base_curr)) {
                        str_price = C_C_H_Data.Graph_Currency_ArrayList.get(i).getPrice_default();
                        Log.e("str_price_dest " + i, "" + str_price);
                        break;
                    }
                }

                dou_dest_amount = Double.parseDouble(str_price);
                dou_base_amount = dou_base_amount * dou_dest_amount;


            } else {
                // One pass records the source and destination rates. The USDUSD branch stores
                // str_price, which the formula below does not use. A rate left at "1" means that
                // symbol was not in the list.
                String str_src_price = "1", str_dest_price = "1";
                for (int i = 0; i < C_C_H_Data.Graph_Currency_ArrayList.size(); i++) {

                    if (C_C_H_Data.Graph_Currency_ArrayList.get(i).getSymbol().equalsIgnoreCase(str_base_curr)) {
                        Log.e("cArrayList.get(i).getSymbol()" + i, "" + C_C_H_Data.Graph_Currency_ArrayList.get(i).getSymbol());
                        Log.e("cArrayList.get(i).getPrice()" + i, "" + C_C_H_Data.Graph_Currency_ArrayList.get(i).getPrice_default());
                        str_src_price = C_C_H_Data.Graph_Currency_ArrayList.get(i).getPrice_default();

                    } else if (C_C_H_Data.Graph_Currency_ArrayList.get(i).getSymbol().equalsIgnoreCase("USDUSD")) {

                        Log.e("cArrayList.get(i).getSymbol()" + i, "" + C_C_H_Data.Graph_Currency_ArrayList.get(i).getSymbol());
                        Log.e("cArrayList.get(i).getPrice()" + i, "" + C_C_H_Data.Graph_Currency_ArrayList.get(i).getPrice_default());
                        str_price = C_C_H_Data.Graph_Currency_ArrayList.get(i).getPrice_default();

                    } else if (C_C_H_Data.Graph_Currency_ArrayList.get(i).getSymbol().equalsIgnoreCase(str_dest_curr)) {

                        Log.e("cArrayList.get(i).getSymbol()" + i, "" + C_C_H_Data.Graph_Currency_ArrayList.get(i).getSymbol());
                        Log.e("cArrayList.get(i).getPrice()" + i, "" + C_C_H_Data.Graph_Currency_ArrayList.get(i).getPrice_default());
                        str_dest_price = C_C_H_Data.Graph_Currency_ArrayList.get(i).getPrice_default();
                    }


                }

                double dou_src_price = Double.parseDouble(str_src_price);
                dou_dest_amount = Double.parseDouble(str_dest_price);
                dou_base_amount = dou_base_amount * dou_src_price / dou_dest_amount;
            }
        }

        // Zero or negative results print as a truncated whole number, so 0 prints "0" and -0.4
        // prints "0". Positive results follow the decimal setting.
        if (dou_base_amount <= 0) {
            str_amount_value = String.valueOf((int) dou_base_amount);
        } else {
            str_amount_value = formatFigureToTwoPlaces(dou_base_amount);
        }

        return str_amount_value;
    }

    /**
     * Converts the amount from str_base_curr into str_dest_curr. Each price_default is read as
     * units of that currency per USD, so the amount is turned into USD by dividing by the source
     * rate and then into the destination by multiplying by its rate. From USDUSD only the multiply
     * step remains, and to USDUSD only the divide step.
     */
    private String calculate_rate_src(String str_base_amount, String str_base_curr, String str_dest_curr) {
        double dou_base_amount = 0;
        double dou_dest_amount = 1;
        String str_amount_value = null, str_price = "1";

        if (!str_base_amount.equalsIgnoreCase("") && str_base_amount.length() > 0) {
            if (str_base_amount.equalsIgnoreCase(".")) {
                dou_base_amount = Double.parseDouble("0.");
            } else {
                dou_base_amount = Double.parseDouble(str_base_amount);
            }
        } else {
            dou_base_amount = 1;
        }

        if (!str_base_curr.equalsIgnoreCase(str_dest_curr)) {
            // From USD: an amount of 100 with a destination rate of 83 gives 8300.00.
            if (str_base_curr.equalsIgnoreCase("USDUSD")) {

                for (int i = 0; i < C_C_H_Data.Graph_Currency_ArrayList.size(); i++) {
                    if (C_C_H_Data.Graph_Currency_ArrayList.get(i).getSymbol().equalsIgnoreCase(str_dest_curr)) {
                        str_price = C_C_H_Data.Graph_Currency_ArrayList.get(i).getPrice_default();
                        Log.e("str_price_src" + i, "" + str_price);
                        break;
                    }
                }
                dou_dest_amount = Double.parseDouble(str_price);
                dou_base_amount = dou_base_amount * dou_dest_amount;

            } else if (str_dest_curr.equalsIgnoreCase("USDUSD")) {

                // To USD: an amount of 100 with a source rate of 0.9 gives 111.11.
                for (int i = 0; i < C_C_H_Data.Graph_Currency_ArrayList.size(); i++) {
                    if (C_C_H_Data.Graph_Currency_ArrayList.get(i).getSymbol().equalsIgnoreCase(str_base_curr)) {
                        str_price = C_C_H_Data.Graph_Currency_ArrayList.get(i).getPrice_default();
                        Log.e("str_price_dest" + i, "" + str_price);
                        break;
                    }
                }

                dou_dest_amount = Double.parseDouble(str_price);
                dou_base_amount = dou_base_amount / dou_dest_amount;

            } else {
                // Rates default to "1", so a symbol missing from the graph list acts like USD in
                // the formula.
                String str_src_price = "1", str_dest_price = "1";
                for (int i = 0; i < C_C_H_Data.Graph_Currency_ArrayList.size(); i++) {

                    if (C_C_H_Data.Graph_Currency_ArrayList.get(i).getSymbol().equalsIgnoreCase(str_base_curr)) {
                        Log.e("cArrayList.get(i).getSymbol()" + i, "" + C_C_H_Data.Graph_Currency_ArrayList.get(i).getSymbol());
                        Log.e("cArrayList.get(i).getPrice()" + i, "" + C_C_H_Data.Graph_Currency_ArrayList.get(i).getPrice_default());
                        str_src_price = C_C_H_Data.Graph_Currency_ArrayList.get(i).getPrice_default();

                    } else if (C_C_H_Data.Graph_Currency_ArrayList.get(i).getSymbol().equalsIgnoreCase("USDUSD")) {

                        Log.e("cArrayList.get(i).getSymbol()" + i, "" + C_C_H_Data.Graph_Currency_ArrayList.get(i).getSymbol());
                        Log.e("cArrayList.get(i).getPrice()" + i, "" + C_C_H_Data.Graph_Currency_ArrayList.get(i).getPrice_default());
                        str_price = C_C_H_Data.Graph_Currency_ArrayList.get(i).getPrice_default();

                    } else if (C_C_H_Data.Graph_Currency_ArrayList.get(i).getSymbol().equalsIgnoreCase(str_dest_curr)) {

                        Log.e("cArrayList.get(i).getSymbol()" + i, "" + C_C_H_Data.Graph_Currency_ArrayList.get(i).getSymbol());
                        Log.e("cArrayList.get(i).getPrice()" + i, "" + C_C_H_Data.Graph_Currency_ArrayList.get(i).getPrice_default());
                        str_dest_price = C_C_H_Data.Graph_Currency_ArrayList.get(i).getPrice_default();
                    }


                }

                double dou_src_price = Double.parseDouble(str_src_price);
                dou_dest_amount = Double.parseDouble(str_dest_price);

                // Cross rate through USD: 100 with a source rate of 0.9 and a destination rate of
                // 83 gives 100 / 0.9 * 83 = 9222.22 at two decimals.
                dou_base_amount = dou_base_amount / dou_src_price * dou_dest_amount;

            }
        }

        // Non-positive results print as a truncated whole number, the same rule as in
        // calculate_rate_dest.
        if (dou_base_amount <= 0) {
            str_amount_value = String.valueOf((int) dou_base_amount);
        } else {
            str_amount_value = formatFigureToTwoPlaces(dou_base_amount);
        }


        return str_amount_value;
    }

    /**
     * Formats a figure with the number of decimals saved under Number_of_decimals, which is 2 when
     * unset; the settings 1 to 5 each have a pattern. Every "0" in a pattern forces a digit, so 5
     * at three places gives 5.000 and 0.5 at two places gives 0.50.
     */
    public String formatFigureToTwoPlaces(double figure) {
        DecimalFormat decimal;
        int Number_of_decimals = preferences.getInt("Number_of_decimals", 2);
        if (Number_of_decimals == 1)
            decimal = new DecimalFormat("0.0");
        else if (Number_of_decimals == 2)
            decimal = new DecimalFormat("0.00");
        else if (Number_of_decimals == 3)
            decimal = new DecimalFormat("0.000");
        else if (Number_of_decimals == 4)
            decimal = new DecimalFormat("0.0000");
        else if (Number_of_decimals == 5)
            decimal = new DecimalFormat("0.00000");
        else
            decimal = null;

        // Prices are parsed back with Double.parseDouble, so the point is used whatever the locale.
        decimal.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
        return decimal.format(figure);
    }

    /**
     * Opens a dialog to enter a new amount in the currency of the tapped row. Confirming makes
     * that row's symbol the saved source and the typed text the saved amount, then reruns onResume
     * so every row is converted from it. Closing discards the text.
     */
    public void show_currency_edit_Dialog(final Currency_Data cc_list_adpt) {

        final Context context = getActivity();
        dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.currency_edit, null);
        dialogBuilder.setView(dialogView);

        final EditText edt_add_reiview = dialogView.findViewById(R.id.edt_add_reiview);
        TextView txt_dialog_Review = dialogView.findViewById(R.id.txt_dialog_Review);
        TextView txt_title = dialogView.findViewById(R.id.txt_title);
        ImageView img_close = dialogView.findViewById(R.id.img_close);

        // The field starts with the row's current formatted price, and the cursor is placed at the
        // end so typing continues the number.
        edt_add_reiview.setText(cc_list_adpt.getPrice());
        Editable editable = edt_add_reiview.getText();

        int position_cur = editable.length();
        Selection.setSelection(editable, position_cur, position_cur);

        txt_title.setText(cc_list_adpt.getCurrency_full_name());


        txt_dialog_Review.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Log.e("edt_add_reiview", "" + edt_add_reiview.getText().toString());
                String str_review = edt_add_reiview.getText().toString();
                Log.e("str_review", "" + str_review);
                String current_code = cc_list_adpt.getSymbol();

                // The text is stored exactly as typed. The rate methods later read "" as 1 and "."
                // as 0. Typing 50 on a row makes every row show the value of 50 units of that
                // row's currency.
                editor.putString("source_curr_code", current_code);
                editor.putString("source_curr_amount", str_review);
                editor.commit();

                try {
                    if (edt_add_reiview != null) {
                        // The keyboard is hidden before the dialog closes, and any failure here is
                        // ignored.
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(edt_add_reiview.getWindowToken(), 0);
                    }
                } catch (Exception e) {
                }

                business_AlertDialog.cancel();
                // Calling onResume directly reruns the whole resume sequence without any lifecycle
                // change, including the live-rate check, the ad timestamp check and a new history
                // request.
                onResume();
            }
        });

        // Closing only hides the keyboard and dismisses the dialog; nothing is saved.
        img_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {
                    if (edt_add_reiview != null) {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(edt_add_reiview.getWindowToken(), 0);
                    }

                    business_AlertDialog.cancel();
                } catch (Exception e) {
                }
            }
        });

        business_AlertDialog = dialogBuilder.create();
        // ADJUST_RESIZE lets the dialog window shrink when the keyboard opens, so the field and
        // the buttons stay on screen.
        business_AlertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        business_AlertDialog.show();
    }
}
