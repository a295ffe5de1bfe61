/*
 * Shows the user's chosen currencies as a reorderable list of amounts converted from one source
 * currency and amount, and refreshes their rates from a web quote service. onResume either starts
 * WebserviceCallRegistrationTask_C_C_Main or, once the first-fetch flag is set and a selection is
 * saved, rebuilds the list from JSON in SharedPreferences. In that rebuild, display_data converts
 * each row through the rate methods and getSampleData puts the rows in the saved drag order before
 * Selected_list_Adapter is attached. The static lists in C_C_H_Data and preference keys such as
 * source_curr_code, source_curr_amount, Selected_json_ArrayList and json_list_sorted_data_id are
 * the state these steps and other screens share. Editing or deleting a row writes preferences and
 * calls onResume again to redraw, while dragging only saves the new order.
 */
package com.evveto.currencyexchange.currencyconverter.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evveto.currencyexchange.currencyconverter.Activity.Curreny_List;
import com.evveto.currencyexchange.currencyconverter.R;
import com.evveto.currencyexchange.currencyconverter.data.C_C_H_Data;
import com.evveto.currencyexchange.currencyconverter.data.Currency_Data;
import com.evveto.currencyexchange.currencyconverter.networks.WebServiceConstants;
import com.evveto.currencyexchange.currencyconverter.utilities.ItemTouchHelperAdapter;
import com.evveto.currencyexchange.currencyconverter.utilities.ItemTouchHelperViewHolder;
import com.evveto.currencyexchange.currencyconverter.utilities.OnCustomerListChangedListener;
import com.evveto.currencyexchange.currencyconverter.utilities.OnStartDragListener;
import com.evveto.currencyexchange.currencyconverter.utilities.SimpleItemTouchHelperCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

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

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Acts as its own OnStartDragListener and OnCustomerListChangedListener, so every adapter it
 * builds reports row moves back to onNoteListChanged, which persists the order.
 */
public class Currency_Fragment extends Fragment implements OnCustomerListChangedListener, OnStartDragListener {

    /**
     * Source currency symbol and the typed amount as text, defaulting to USDUSD and 1; both are
     * reread from preferences in onCreate and onResume, and every converted row depends on them.
     */
    private String str_source, str_amount;

    private RecyclerView selected_list;

    /**
     * True when the first-fetch flag is set and a selection is saved, so onResume draws the saved
     * list instead of fetching.
     */
    private boolean is_first;
    public ActionBar mActionBar;

    /**
     * Rows handed to the adapter; the adapter edits this same list on delete and drag, and it is
     * reassigned from getSampleData whenever a new adapter is built.
     */
    private ArrayList<Currency_Data> display_list = new ArrayList<>();
    private ArrayList<Currency_Data> cArrayList;

    private AlertDialog business_AlertDialog;
    private AlertDialog.Builder dialogBuilder;
    private SwipeRefreshLayout swiperefresh;

    private Selected_list_Adapter Selected_Adapter;
    private TextView txt_update_time;


    private WebserviceCallRegistrationTask_C_C_Main task_C_C_Main;
    /**
     * Body of the last response, written on the worker thread in doInBackground and read in
     * onPostExecute; null marks a failed request.
     */
    private String responString;

    private ProgressBar load_progress;

    /**
     * Saved selection as JSON text, read from the Selected_json_ArrayList preference just before
     * it is parsed.
     */
    private String Selected_ArrayList;

    private OnCustomerListChangedListener mListChangedListener;
    private OnStartDragListener mDragStartListener;
    private Gson gson = new Gson();
    private MenuItem settingsItem;
    private SharedPreferences.Editor editor;
    public int currency_icon;

    private SharedPreferences preferences;
    private String str_gson_parse_cArrayList, str_list;

    /**
     * Set when no selection is saved, so onPostExecute builds the default selection from
     * Default_country_code; it is cleared after each parsed response.
     */
    private boolean add_as_fresh = false;
    /**
     * Value of the 12_clock preference: 0 selects a fixed 24-hour pattern for the update time, 1
     * (the default) the locale's date-time format.
     */
    private int clock_12;
    private ConnectivityManager connMgr_CC_main;
    /**
     * Set by a swipe refresh so onPreExecute keeps the centre spinner hidden while the swipe
     * indicator is showing; onPreExecute clears it again.
     */
    private boolean is_refresh = false;

    private int update_frequency;
    private ItemTouchHelper.Callback callback;
    /**
     * Helper that lets rows be dragged; it is kept so the previous one can be detached each time a
     * new adapter is built.
     */
    private ItemTouchHelper mItemTouchHelper;
    private Menu menu;

    public static final String PREFERENCE_FILE = "preference_file";
    /**
     * Preference key for the JSON array of row symbols in display order, written by
     * onNoteListChanged and read by getSampleData.
     */
    public static final String LIST_OF_SORTED_DATA_ID = "json_list_sorted_data_id";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The connectivity manager is kept for the connected checks made before each fetch; source
        // and amount fall back to USDUSD and 1 when nothing is saved.
        connMgr_CC_main = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = preferences.edit();
        str_source = preferences.getString("source_curr_code", "USDUSD");
        str_amount = preferences.getString("source_curr_amount", "1");
        // Needed so onCreateOptionsMenu is called and the add-currency item appears in the action
        // bar.
        setHasOptionsMenu(true);
    }

    /**
     * Finds the views and configures the list and the pull-to-refresh; the list is filled later,
     * by onResume from saved data or by onPostExecute after a fetch.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.curency_fragment, container, false);

        selected_list = rootView.findViewById(R.id.selected_list);
        load_progress = rootView.findViewById(R.id.load_progress);
        txt_update_time = rootView.findViewById(R.id.txt_update_time);
        swiperefresh = rootView.findViewById(R.id.swiperefresh);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        selected_list.setLayoutManager(layoutManager);

        selected_list.setItemAnimator(new DefaultItemAnimator());
        selected_list.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

        swiperefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        // A pull starts a fetch only when the active network exists, is available and is
        // connected; offline the pull just shows the indicator.
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (connMgr_CC_main.getActiveNetworkInfo() != null && connMgr_CC_main.getActiveNetworkInfo().isAvailable() && connMgr_CC_main.getActiveNetworkInfo().isConnected()) {
                    is_refresh = true;
                    task_C_C_Main = new WebserviceCallRegistrationTask_C_C_Main();
                    task_C_C_Main.execute("Webservice Calling for C_C_Main");
                }
                // The indicator is stopped after 3000 ms whether the fetch has finished, is still
                // running or was never started.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swiperefresh.setRefreshing(false);

                    }
                }, 3000);
            }
        });
        return rootView;
    }

    public ActionBar getActionBar() {

        // Assumes the host is an AppCompatActivity; any other activity makes this cast throw
        // ClassCastException.
        return ((AppCompatActivity) getActivity()).getSupportActionBar();

    }

    /**
     * Chooses between fetching and drawing the saved list, then updates the ad timing flag. It
     * also runs when called directly after an amount edit or the deletion of the source row, which
     * is how those actions redraw the list.
     */
    @Override
    public void onResume() {
        super.onResume();


        mActionBar = getActionBar();
        mActionBar.setTitle(getString(R.string.app_name_));

        // Preferences are reread here because the edit dialog and the delete handler change the
        // source before calling onResume.
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = preferences.edit();
        str_source = preferences.getString("source_curr_code", "USDUSD");
        str_amount = preferences.getString("source_curr_amount", "1");
        // The flag is set only after a successful fetch in onPostExecute. Until then every resume
        // tries the network, and after that the saved list is shown without fetching. The Graph
        // screen's fetch sets the same flag, so a selection never saved here still fetches.
        is_first = preferences.getBoolean("Is_first_time_Call", false)
                && !preferences.getString("Selected_json_ArrayList", "").isEmpty();
        Log.e("str_source", "" + str_source);
        Log.e("str_amount", "" + str_amount);

        // Before the first fetch the list is filled only when the network is connected; offline
        // this branch draws nothing and the screen keeps what it had.
        if (!is_first) {
            if (connMgr_CC_main.getActiveNetworkInfo() != null && connMgr_CC_main.getActiveNetworkInfo().isAvailable() && connMgr_CC_main.getActiveNetworkInfo().isConnected()) {
                task_C_C_Main = new WebserviceCallRegistrationTask_C_C_Main();
                task_C_C_Main.execute("Webservice Calling for C_C_Main");
            }

        } else {
            try {

                // Reset first so that, when nothing is saved, a list left in the shared field by
                // another screen is not drawn.
                C_C_H_Data.Selected_ArrayList = new ArrayList<>();
                Selected_ArrayList = preferences.getString("Selected_json_ArrayList", "");

                if (!Selected_ArrayList.equalsIgnoreCase("")) {
                    Gson gson = new Gson();
                    C_C_H_Data.Selected_ArrayList = gson.fromJson(Selected_ArrayList, new TypeToken<List<Currency_Data>>() {
                    }.getType());
                    Log.e("onResume_ArrayList", "" + C_C_H_Data.Selected_ArrayList.size());
                }

                // An empty saved selection skips drawing, leaving the list as it was.
                if (C_C_H_Data.Selected_ArrayList.size() > 0) {
                    // display_data must run before getSampleData: the rate methods look up quotes
                    // in the full C_C_H_Data.Selected_ArrayList, and getSampleData then moves rows
                    // out of that list.
                    display_data();

                    display_list = getSampleData();

                    selected_list.setItemAnimator(new DefaultItemAnimator());
                    // onCreateView already added the divider; another one on each resume would
                    // widen the spacing.
                    if (selected_list.getItemDecorationCount() == 0)
                        selected_list.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

                    // The list is rebuilt from scratch on each resume, with a new layout manager,
                    // adapter and touch helper, because display_list is a new object each time.
                    final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                    selected_list.setLayoutManager(layoutManager);
                    Selected_Adapter = new Selected_list_Adapter(getActivity(), display_list, this, this);
                    callback = new SimpleItemTouchHelperCallback(Selected_Adapter);
                    // The previous helper is detached, so only the one for the new adapter
                    // handles drags.
                    if (mItemTouchHelper != null)
                        mItemTouchHelper.attachToRecyclerView(null);
                    mItemTouchHelper = new ItemTouchHelper(callback);
                    mItemTouchHelper.attachToRecyclerView(selected_list);
                    selected_list.setVisibility(View.VISIBLE);
                    swiperefresh.setVisibility(View.VISIBLE);

                    // The saved time string is shown as it was stored; with none saved the label
                    // is hidden but keeps its space, as INVISIBLE does.
                    C_C_H_Data.update_time = preferences.getString("Currency_Update_time", null);
                    if (C_C_H_Data.update_time != null) {
                        txt_update_time.setVisibility(View.VISIBLE);
                        txt_update_time.setText(getString(R.string.Last_Update) + ": " + C_C_H_Data.update_time);
                    } else {
                        txt_update_time.setVisibility(View.INVISIBLE);
                    }
                    selected_list.setAdapter(Selected_Adapter);
                }

            } catch (Exception ex) {
                // A malformed saved JSON string or a non-numeric saved amount lands here, and the
                // list keeps whatever it showed before.
                Log.e("Exception", "" + ex.toString());
            }
        }

        // Decides C_C_H_Data.ad_show_flag from the time since Curr_Timestamp: a stored 0 sets it
        // at once, otherwise it is set when at least C_C_H_Data.ADS_TIME_90 seconds have passed.
        try {
            C_C_H_Data.ad_show_flag = false;
            // The default is nonzero, so a missing key takes the elapsed-time branch rather than
            // the zero branch.
            long old_timestamp = preferences.getLong("Curr_Timestamp", 1242325L);
            long curr_timestamp = Calendar.getInstance().getTimeInMillis();
            if (old_timestamp == 0) {
                C_C_H_Data.ad_show_flag = true;
            } else {
                long diffInSec = TimeUnit.MILLISECONDS.toSeconds(curr_timestamp - old_timestamp);
                Log.e("curr_timestamp", " :: " + curr_timestamp);
                Log.e("old_timestamp", " :: " + old_timestamp);
                Log.e("diffInSec", " :: " + diffInSec);
                if (diffInSec >= C_C_H_Data.ADS_TIME_90) {
                    C_C_H_Data.ad_show_flag = true;
                }
            }
            Log.e("ConstantData.ad_show_flag", " :: " + C_C_H_Data.ad_show_flag);
            // The current time is stored only when the flag is set, which restarts the interval;
            // until then the old timestamp keeps counting.
            if (C_C_H_Data.ad_show_flag) {
                C_C_H_Data.ad_show_flag_OnBackPressd = false;
                editor.putLong("Curr_Timestamp", curr_timestamp).commit();
            }

        } catch (Exception ex) {
            Log.e("facebook_ad_Show ", " :: " + ex.toString());
        }


    }

    /**
     * Rewrites the price of every row in C_C_H_Data.Selected_ArrayList as str_amount converted
     * from the source, using each row's price_default quote, which stays unchanged. The source row
     * goes through calculate_rate_dest with equal source and target, which only formats the
     * amount. Example with source USDUSD and amount 2: a row quoted at 83 gets 2 × 83 = 166, shown
     * as 166.00 with two decimals.
     */
    public void display_data() {
        Log.e("display_data", "" + C_C_H_Data.Selected_ArrayList.size());
        String sortedJson = preferences.getString(LIST_OF_SORTED_DATA_ID, "");
        ArrayList<String> sortedIndexes = new ArrayList<>();
        if (!sortedJson.isEmpty()) {
            sortedIndexes = new Gson().fromJson(
                    sortedJson, new TypeToken<List<String>>() {
                    }.getType());
        }

        for (int i = 0; i < C_C_H_Data.Selected_ArrayList.size(); i++) {

            Currency_Data obj = C_C_H_Data.Selected_ArrayList.get(i);
            String str_Dest = obj.getSymbol();
            Log.e("str_Dest", "" + str_Dest);
            Log.e("str_source", "" + str_source);
            if (obj.getSymbol().equalsIgnoreCase(str_source)) {
                obj.setPrice(calculate_rate_dest(str_amount, str_source, str_source));
            } else {
                obj.setPrice(calculate_rate_src(str_amount, str_source, str_Dest.toUpperCase()));
            }
            C_C_H_Data.Selected_ArrayList.set(i, obj);
        }
        Log.e("display_dta_selected_array", "" + C_C_H_Data.Selected_ArrayList.size());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Clearing first drops items added by the activity or another fragment, so only this
        // fragment's menu shows.
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.main_, menu);
        this.menu = menu;

        settingsItem = menu.findItem(R.id.add_country);
        settingsItem.setIcon(R.drawable.add_country);
        settingsItem.setVisible(true);

        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.add_country:
                // Opens the currency list screen; when this screen returns, onResume runs again
                // and rereads the saved selection.
                startActivity(new Intent(getActivity(), Curreny_List.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stores only the row symbols, in the order given, as a JSON array under
     * LIST_OF_SORTED_DATA_ID; the rows and their prices are not rewritten. For rows USDEUR then
     * USDUSD it stores ["USDEUR","USDUSD"].
     */
    @Override
    public void onNoteListChanged(List<Currency_Data> cArrayList) {
        List<String> currencyIndexes = new ArrayList<>();
        for (Currency_Data note: cArrayList) {
            currencyIndexes.add(note.getSymbol());
        }
        String json_Sorted_Adapter = new Gson().toJson(currencyIndexes);
        editor.putString(LIST_OF_SORTED_DATA_ID, json_Sorted_Adapter).commit();
        editor.commit();
    }


    /**
     * Returns the selected rows in the saved drag order. Each saved symbol moves its first match
     * from C_C_H_Data.Selected_ArrayList into a new list, and the rows left over, such as newly
     * added ones, are appended in their old order. Example: saved [USDEUR, USDUSD] and selection
     * [USDUSD, USDINR, USDEUR] give [USDEUR, USDUSD, USDINR], and the shared list is left holding
     * only USDINR. Saved symbols with no matching row, such as deleted ones, are skipped.
     */
    private ArrayList<Currency_Data> getSampleData() {
        ArrayList<Currency_Data> currencyData = new ArrayList<Currency_Data>();

        String sortedJson = preferences.getString(LIST_OF_SORTED_DATA_ID, "");
        if (!sortedJson.isEmpty()) {
            List<String> sortedIndexes = new Gson().fromJson(
                    sortedJson,
                    new TypeToken<List<String>>() {
                    }.getType());
            if (sortedIndexes != null && sortedIndexes.size() > 0) {

                for (String sym : sortedIndexes) {
                    for (Currency_Data cur : C_C_H_Data.Selected_ArrayList) {
                        if (cur.getSymbol().equals(sym)) {
                            currencyData.add(cur);
                            C_C_H_Data.Selected_ArrayList.remove(cur);
                            // The break is required: the row was just removed from the list being
                            // iterated, and continuing the for-each could throw
                            // ConcurrentModificationException.
                            break;
                        }
                    }
                }
            }
            if (C_C_H_Data.Selected_ArrayList.size() > 0) {
                currencyData.addAll(C_C_H_Data.Selected_ArrayList);
            }
            return currencyData;
        }
        // With no saved order the shared list itself is returned, so the adapter and
        // C_C_H_Data.Selected_ArrayList then hold the same object.
        return C_C_H_Data.Selected_ArrayList;
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
    }

    /**
     * Binds display rows to selected_country_list_raw views and applies drag moves and deletions
     * directly to the list it was given, which is the fragment's display_list.
     */
    public class Selected_list_Adapter extends RecyclerView.Adapter<Selected_list_Adapter.ViewHolder> implements ItemTouchHelperAdapter {
        private ArrayList<Currency_Data> cc_list_adpt;
        private Activity activity;
        int possition;
        private OnCustomerListChangedListener mListChangedListener;
        private OnStartDragListener mDragStartListener;


        public Selected_list_Adapter(Activity activity, ArrayList<Currency_Data> cc_list_adpt, OnStartDragListener dragStartListener, OnCustomerListChangedListener listChangedListener) {
            this.cc_list_adpt = cc_list_adpt;
            this.activity = activity;

            this.mDragStartListener = dragStartListener;
            this.mListChangedListener = listChangedListener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.selected_country_list_raw, viewGroup, false);
            return new ViewHolder(view);
        }

        /**
         * Fills one row from its stored name, price and icon, prefixing the amount with the
         * currency sign from C_C_H_Data.meMap when one is found.
         */
        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, int position) {


            String str_short_name;
            String str_curr_symbol;

            final Currency_Data country_data_item = cc_list_adpt.get(position);
            str_short_name = cc_list_adpt.get(position).getCurrency_full_name();
            // Keeps the text after the first hyphen; with no hyphen, indexOf gives -1 and the
            // whole name is kept. "ABC-Some name" becomes "Some name".
            str_short_name = str_short_name.substring(str_short_name.indexOf("-") + 1, str_short_name.length());


            // Turns the symbol into the key used by C_C_H_Data.meMap: USDUSD becomes USD, while
            // any other symbol has every USD removed, so USDEUR becomes EUR.
            String symbol = cc_list_adpt.get(position).getSymbol();
            if (!symbol.equalsIgnoreCase("USDUSD"))
                symbol = symbol.replace("USD", "");
            else
                symbol = "USD";
            symbol = symbol.trim();
            Log.e("symbol", "" + symbol);
            str_curr_symbol = C_C_H_Data.meMap.get(symbol);
            Log.e("str_curr_symbol", "" + str_curr_symbol);
            // With no sign in the map, or an empty one, the amount is shown alone.
            if (TextUtils.isEmpty(str_curr_symbol)) {
                // The stored price is parsed and reformatted so the current decimals setting
                // applies; it must therefore be a number written with a point.
                viewHolder.txt_conert_currncy_value.setText(formatFigureToTwoPlaces(Double.parseDouble(country_data_item.getPrice())));
            } else {
                viewHolder.txt_conert_currncy_value.setText(str_curr_symbol + " " + formatFigureToTwoPlaces(Double.parseDouble(country_data_item.getPrice())));
            }

            try {
                viewHolder.img_item_currency.setImageResource(country_data_item.getCurrency_icon());

            } catch (Exception ex) {
                Log.e("Set Currency image", "" + ex.toString());
            }


            viewHolder.txt_courrncy_Country_name.setText(str_short_name);


            // The row whose symbol equals the source currency is highlighted with selectedFill,
            // and every other row is set back to white, which matters because row views are
            // recycled.
            if (str_source.equalsIgnoreCase(country_data_item.getSymbol()))
                viewHolder.ll_lst_country.setBackgroundColor(getResources().getColor(R.color.selectedFill));
            else
                viewHolder.ll_lst_country.setBackgroundColor(getResources().getColor(R.color.white));

        }

        @Override
        public int getItemCount() {
            return cc_list_adpt.size();
        }

        /**
         * Swaps the two rows, persists the new symbol order through onNoteListChanged and then
         * tells the RecyclerView; positions outside the list throw IndexOutOfBoundsException,
         * which is only logged.
         */
        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            try {
                Collections.swap(cc_list_adpt, fromPosition, toPosition);
                mListChangedListener.onNoteListChanged(cc_list_adpt);
                notifyItemMoved(fromPosition, toPosition);
            } catch (Exception ex) {
                Log.e("onMove error : ", ex.toString());
            }
        }


        @Override
        public void onItemDismiss(int i) {

        }

        /**
         * Holds one row's views; tapping the row opens the amount editor, and the delete icon asks
         * for confirmation before removing the row.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ItemTouchHelperViewHolder {

            private TextView txt_courrncy_Country_name, txt_conert_currncy_value;
            private ImageView img_item_currency;
            private ImageView txt_delete;
            private ImageView imgarrow;
            private LinearLayout ll_lst_country;

            public ViewHolder(View view) {
                super(view);

                txt_courrncy_Country_name = itemView.findViewById(R.id.txt_courrncy_Country_name);
                txt_conert_currncy_value = itemView.findViewById(R.id.txt_conert_currncy_value);
                img_item_currency = itemView.findViewById(R.id.img_item_currency);
                ll_lst_country = itemView.findViewById(R.id.ll_lst_country);
                txt_delete = itemView.findViewById(R.id.txt_delete);
                ll_lst_country.setOnClickListener(this);

                txt_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The position is read when the icon is tapped, before the dialog opens,
                        // and that index is the one removed when Delete is pressed.
                        final int pos = ViewHolder.this.getAdapterPosition();

                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage(activity.getResources().getString(R.string.delete_one));
                        builder.setCancelable(true);
                        builder.setPositiveButton(activity.getResources().getString(R.string.delete),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();

                                        // Removes the row from the adapter's list and saves that
                                        // list, in display order, as the new selection. The saved
                                        // drag order is left as it is, and getSampleData skips the
                                        // symbol it no longer finds.
                                        String deleted_symbol = cc_list_adpt.remove(pos).getSymbol();
                                        notifyDataSetChanged();
                                        String json_Selected_Adapter = gson.toJson(cc_list_adpt);
                                        editor.putString("Selected_json_ArrayList", json_Selected_Adapter);
                                        editor.commit();
                                        // Without its row the source has no rate, so the list
                                        // goes back to the default source, 1 US dollar.
                                        if (str_source.equalsIgnoreCase(deleted_symbol)) {
                                            editor.remove("source_curr_code").remove("source_curr_amount").commit();
                                            onResume();
                                        }
                                    }
                                });


                        builder.setNegativeButton(activity.getResources().getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                        AlertDialog alert11 = builder.create();
                        alert11.show();
                    }
                });


            }

            @Override
            public void onClick(View v) {
                // getAdapterPosition gives the row's current index, which stays correct after
                // drags and deletions have shifted rows.
                int position = getAdapterPosition();
                switch (v.getId()) {
                    case R.id.ll_lst_country:

                        show_currency_edit_Dialog(cc_list_adpt.get(position));
                        break;

                }


            }


            @Override
            public void onItemSelected() {
            }

            /**
             * Sets a fully transparent background once the drag or swipe interaction on this row
             * ends.
             */
            @Override
            public void onItemClear() {
                itemView.setBackgroundColor(0);
            }
        }
    }

    /**
     * Fetches live quotes on a worker thread, then on the main thread rebuilds the saved lists and
     * the on-screen list from them.
     */
    private class WebserviceCallRegistrationTask_C_C_Main extends AsyncTask<String, Void, String> {

        /**
         * Runs on the main thread before the request; a swipe refresh already shows its own
         * indicator, so the centre spinner is shown only for other fetches.
         */
        protected void onPreExecute() {
            if (is_refresh) {
                load_progress.setVisibility(View.GONE);
                is_refresh = false;
            } else
                load_progress.setVisibility(View.VISIBLE);
        }

        protected String doInBackground(String... args) {

            // A failed request returns null, so an earlier response is not processed again.
            responString = null;
            // The response body is read as text; any encoding, protocol or I/O failure is logged
            // and leaves responString null.
            try {
                String getURL = WebServiceConstants.serviceUrl("https://apilayer.net/api/live?access_key=YOUR_ACCESS_KEY");
                HttpClient httpClient = new DefaultHttpClient();
                HttpContext localContext = new BasicHttpContext();
                HttpGet httpGet = new HttpGet(getURL);
                HttpResponse response = httpClient.execute(httpGet, localContext);
                String result = EntityUtils.toString(response.getEntity());
                responString = result;
            } catch (final UnsupportedEncodingException e) {
                Log.e("UnsupportedEncodingException", e.toString());
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                Log.e("ClientProtocolException", e.toString());
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("IOException", e.toString());
            }

            return responString;
        }

        /**
         * Runs on the main thread with the request's result, and reads the body again from
         * responString.
         */
        protected void onPostExecute(String result) {
            cancel(true);
            // A null result means the request failed, and nothing but the spinner is updated.
            if (responString != null) {
                Log.e("responce", responString);
                try {

                    // Reset first, as in onResume: the shared list may hold another screen's list.
                    C_C_H_Data.Selected_ArrayList = new ArrayList<>();
                    Selected_ArrayList = preferences.getString("Selected_json_ArrayList", "");

                    if (!Selected_ArrayList.equalsIgnoreCase("")) {
                        Gson gson = new Gson();
                        C_C_H_Data.Selected_ArrayList = gson.fromJson(Selected_ArrayList, new TypeToken<List<Currency_Data>>() {
                        }.getType());
                        Log.e("onPostExecute_Selected_ArrayList", "" + C_C_H_Data.Selected_ArrayList.size());
                    }
                    // No saved selection, or an empty one, switches to the fresh path, which picks
                    // the default currencies.
                    if (C_C_H_Data.Selected_ArrayList.size() <= 0) {
                        add_as_fresh = true;
                    }
                    // The body must be JSON. Without a source field the rebuild is skipped, but
                    // the list is still redrawn from what is saved. Text that is not JSON, or
                    // quotes lacking USDINR, throws JSONException to the outer catch, which skips
                    // every step below.
                    JSONObject jObj = new JSONObject(responString);
                    if (jObj.has("source")) {
                        String str_source = jObj.getString("source");

                        String str_quotes = jObj.getString("quotes");
                        Log.e("str_source", "" + str_source);
                        Log.e("str_quotes", "" + str_quotes);
                        JSONObject obj_quotes = new JSONObject(str_quotes);
                        String str_USDINR = obj_quotes.getString("USDINR");
                        Log.e("str_USDINR", "" + str_USDINR);


                        // Builds every currency from country_code, country_name and country_icon
                        // read at the same index; the symbol is USD plus the code, and the quote
                        // under that key becomes both price and price_default. Codes with no quote
                        // throw inside the loop and are left out.
                        if (add_as_fresh) {
                            C_C_H_Data.All_Currency_ArrayList = new ArrayList<>();
                            for (int i = 0; i < C_C_H_Data.country_code.length; i++) {
                                Currency_Data obj = new Currency_Data();
                                String str_USD = "USD" + C_C_H_Data.country_code[i];
                                try {
                                    String str_USD_Price = obj_quotes.getString(str_USD);
                                    obj.setCurrency_full_name(C_C_H_Data.country_name[i]);
                                    obj.setName(C_C_H_Data.country_code[i]);
                                    obj.setCurrency_icon(C_C_H_Data.country_icon[i]);
                                    Log.e("str_USD_Price", "" + str_USD + " " + str_USD_Price);
                                    obj.setPrice(str_USD_Price);
                                    obj.setPrice_default(str_USD_Price);
                                    obj.setSymbol(str_USD);
                                    // Codes listed in Default_country_code also join the
                                    // selection, as the same object that goes into the full list.
                                    for (int j = 0; j < C_C_H_Data.Default_country_code.length; j++) {
                                        if (C_C_H_Data.country_code[i].equalsIgnoreCase(C_C_H_Data.Default_country_code[j])) {
                                            C_C_H_Data.Selected_ArrayList.add(obj);
                                            break;
                                        }
                                    }
                                    C_C_H_Data.All_Currency_ArrayList.add(obj);
                                } catch (Exception ex) {
                                    Log.e("quotes.getString ", "" + ex.toString());
                                }
                            }
                        } else {
                            // Otherwise the full list is rebuilt, and each selected row with a
                            // matching symbol is replaced by the new object, so the user's
                            // selection keeps its order and members but gets fresh quotes.
                            C_C_H_Data.All_Currency_ArrayList.clear();
                            for (int i = 0; i < C_C_H_Data.country_code.length; i++) {
                                Currency_Data obj = new Currency_Data();
                                String str_USD = "USD" + C_C_H_Data.country_code[i];
                                try {


                                    String str_USD_Price = obj_quotes.getString(str_USD);
                                    obj.setCurrency_full_name(C_C_H_Data.country_name[i]);
                                    obj.setName(C_C_H_Data.country_code[i]);
                                    obj.setCurrency_icon(C_C_H_Data.country_icon[i]);
                                    Log.e("str_USD_Price", "" + str_USD + " " + str_USD_Price);

                                    String str_source_code = preferences.getString("source_curr_code", "USDUSD");

                                    String str_source_amount = preferences.getString("source_curr_amount", "1");
                                    if (str_source_code.equalsIgnoreCase(str_USD)) {
                                        double amount = Double.parseDouble(str_source_amount);
                                        obj.setPrice(String.valueOf(amount * Double.parseDouble(str_USD_Price)));

                                    } else
                                        obj.setPrice(str_USD_Price);
                                    obj.setPrice(str_USD_Price);
                                    obj.setPrice_default(str_USD_Price);
                                    obj.setSymbol(str_USD);

                                    for (int j = 0; j < C_C_H_Data.Selected_ArrayList.size(); j++) {
                                        if (C_C_H_Data.Selected_ArrayList.get(j).getSymbol().equalsIgnoreCase(str_USD)) {
                                            // The user's entry with this symbol is replaced in
                                            // place, so the selection keeps its currencies.
                                            C_C_H_Data.Selected_ArrayList.set(j, obj);
                                            break;
                                        }
                                    }

                                    C_C_H_Data.All_Currency_ArrayList.add(obj);

                                } catch (Exception ex) {
                                    Log.e("Exception obj_quotes.getString ", "" + ex.toString());
                                }

                                // Runs after each code; each call recomputes every selected row
                                // from its price_default, so the last call leaves each replaced
                                // row with a converted price.
                                display_data();

                            }
                        }
                        // Both lists are saved as JSON, then Is_first_time_Call is set so later
                        // resumes draw the saved list without fetching.
                        str_gson_parse_cArrayList = gson.toJson(C_C_H_Data.All_Currency_ArrayList);
                        editor.putString("All_Currency_json_ArrayList", str_gson_parse_cArrayList);
                        editor.commit();
                        String str_gson_parse_Selected_ArrayList = gson.toJson(C_C_H_Data.Selected_ArrayList);
                        editor.putString("Selected_json_ArrayList", str_gson_parse_Selected_ArrayList);
                        editor.commit();
                        Log.e("Selected_ArrayList", "" + C_C_H_Data.Selected_ArrayList.size());
                        editor.putBoolean("Is_first_time_Call", true);
                        editor.commit();
                    }

                    // Cleared after every parsed response so the next fetch decides afresh from
                    // what is saved.
                    add_as_fresh = false;

                    // Formats the update time: 0 gives 24-hour MM/dd/yyyy HH:mm:ss text, 1 the
                    // default locale date-time text, and any other value keeps the previous
                    // update_time.
                    clock_12 = preferences.getInt("12_clock", 1);
                    if (clock_12 == 0) {
                        DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                        Date date = new Date();
                        C_C_H_Data.update_time = dateFormat.format(date);
                    } else if (clock_12 == 1)

                    {
                        C_C_H_Data.update_time = DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());
                    }
                    if (C_C_H_Data.update_time != null) {
                        txt_update_time.setText(getString(R.string.Last_Update) + ": " + C_C_H_Data.update_time);
                    }

                    // The selection is reloaded from what was just saved, so the rows drawn come
                    // from preferences; when the response had no source field, this is the older
                    // saved selection.
                    try {
                        C_C_H_Data.Selected_ArrayList = new ArrayList<>();
                        Selected_ArrayList = preferences.getString("Selected_json_ArrayList", "");

                        if (!Selected_ArrayList.equalsIgnoreCase("")) {
                            Gson gson = new Gson();
                            C_C_H_Data.Selected_ArrayList = gson.fromJson(Selected_ArrayList, new TypeToken<List<Currency_Data>>() {
                            }.getType());
                            Log.e("ArrayList", "" + C_C_H_Data.Selected_ArrayList.size());
                        }

                        // getSampleData moves rows out of the shared list, so the adapter is built
                        // from display_list and not from C_C_H_Data.Selected_ArrayList.
                        display_list = getSampleData();

                        selected_list.setItemAnimator(new DefaultItemAnimator());
                        if (selected_list.getItemDecorationCount() == 0)
                            selected_list.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

                        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        selected_list.setLayoutManager(layoutManager);
                        Selected_Adapter = new Selected_list_Adapter(getActivity(), display_list, Currency_Fragment.this, Currency_Fragment.this);
                        callback = new SimpleItemTouchHelperCallback(Selected_Adapter);
                        if (mItemTouchHelper != null)
                            mItemTouchHelper.attachToRecyclerView(null);
                        mItemTouchHelper = new ItemTouchHelper(callback);
                        mItemTouchHelper.attachToRecyclerView(selected_list);

                        // The spinner is hidden here only on this path; the failed-request branch
                        // below hides it separately.
                        load_progress.setVisibility(View.GONE);
                        selected_list.setVisibility(View.VISIBLE);
                        swiperefresh.setVisibility(View.VISIBLE);
                        selected_list.setAdapter(Selected_Adapter);
                        // The text saved for later resumes follows the 12_clock setting as above.
                        if (clock_12 != 0)
                            C_C_H_Data.update_time = DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());
                        editor.putString("Currency_Update_time", C_C_H_Data.update_time);
                        editor.commit();
                        if (C_C_H_Data.update_time != null) {
                            txt_update_time.setVisibility(View.VISIBLE);
                            txt_update_time.setText(getString(R.string.Last_Update) + ": " + C_C_H_Data.update_time);
                        } else {
                            txt_update_time.setVisibility(View.INVISIBLE);
                        }

                    } catch (Exception ex) {
                        Log.e("Dsiplay Error", ex.toString());
                    }

                } catch (Exception ex) {
                    Log.e("json data Error", ex.toString());
                }

            } else {
                Log.e("on post else", "else");
                load_progress.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Applies the inverse formulas of calculate_rate_src, with price_default quotes from the
     * matching rows of C_C_H_Data.Selected_ArrayList and 1 for a missing row. From USDUSD it
     * divides by the target quote, to USDUSD it multiplies by the source quote, and otherwise
     * multiplies by the source quote and divides by the target quote. Example: source USDUSD,
     * amount 166, target quote 83 gives 2.00. display_data calls it only with equal source and
     * target, where the amount is just formatted.
     */
    private String calculate_rate_dest(String source_amount, String source, String target) {
        String str_source_amount = source_amount;
        double source_value;

        // An empty amount counts as 1 and a lone point as 0; any other text that is not a number
        // makes Double.parseDouble throw NumberFormatException to the caller.
        if (str_source_amount != "" && str_source_amount.length() > 0) {
            if (str_source_amount.equalsIgnoreCase(".")) {
                str_source_amount = "0.";
                source_value = Double.parseDouble(str_source_amount);
            } else {
                source_value = Double.parseDouble(str_source_amount);
            }

        } else {
            source_value = 1;
        }
        // With equal symbols no quote is read and the parsed amount is returned unchanged, apart
        // from formatting.
        if (!source.equalsIgnoreCase(target)) {
            if (source.equalsIgnoreCase("USDUSD")) {
                String str_price_src = "1";// convert source currency to dest
                for (int i = 0; i < C_C_H_Data.Selected_ArrayList.size(); i++) {
                    if (C_C_H_Data.Selected_ArrayList.get(i).getSymbol().equalsIgnoreCase(target)) {
                        str_price_src = C_C_H_Data.Selected_ArrayList.get(i).getPrice_default();
                        Log.e("str_price_src " + i, "" + str_price_src);
                        break;
                    }
                }

                source_value = source_value / Double.parseDouble(str_price_src);

            } else if (target.equalsIgnoreCase("USDUSD")) {
                String str_price_dest = "1";// convert source currency to dest
                for (int i = 0; i < C_C_H_Data.Selected_ArrayList.size(); i++) {
                    if (C_C_H_Data.Selected_ArrayList.get(i).getSymbol().equalsIgnoreCase(source)) {
                        str_price_dest = C_C_H_Data.Selected_ArrayList.get(i).getPrice_default();
                        Log.e("str_price_dest " + i, "" + str_price_dest);
                        break;
                    }
                }
                source_value = source_value * Double.parseDouble(str_price_dest);

            } else { //convert source to dest


                String str_price = "1";
                String str_price_USD = "1";
                String str_price_dest = "1";// convert source currency to dest
                for (int i = 0; i < C_C_H_Data.Selected_ArrayList.size(); i++) {
                    if (C_C_H_Data.Selected_ArrayList.get(i).getSymbol().equalsIgnoreCase(source)) {
                        Log.e("cArrayList.get(i).getSymbol()" + i, "" + C_C_H_Data.Selected_ArrayList.get(i).getSymbol());
                        Log.e("cArrayList.get(i).getPrice()" + i, "" + C_C_H_Data.Selected_ArrayList.get(i).getPrice_default());
                        str_price = C_C_H_Data.Selected_ArrayList.get(i).getPrice_default();

                    } else if (C_C_H_Data.Selected_ArrayList.get(i).getSymbol().equalsIgnoreCase("USDUSD")) {
                        Log.e("cArrayList.get(i).getSymbol()" + i, "" + C_C_H_Data.Selected_ArrayList.get(i).getSymbol());
                        Log.e("cArrayList.get(i).getPrice()" + i, "" + C_C_H_Data.Selected_ArrayList.get(i).getPrice_default());
                        str_price_USD = C_C_H_Data.Selected_ArrayList.get(i).getPrice_default();

                    } else if (C_C_H_Data.Selected_ArrayList.get(i).getSymbol().equalsIgnoreCase(target)) {
                        Log.e("cArrayList.get(i).getSymbol()" + i, "" + C_C_H_Data.Selected_ArrayList.get(i).getSymbol());
                        Log.e("cArrayList.get(i).getPrice()" + i, "" + C_C_H_Data.Selected_ArrayList.get(i).getPrice_default());
                        str_price_dest = C_C_H_Data.Selected_ArrayList.get(i).getPrice_default();
                    }
                }
                double real_1_USD = Double.parseDouble(str_price);
                double real_usd = Double.parseDouble(str_price_USD);
                double real_dest = Double.parseDouble(str_price_dest);

                // Amount × source quote ÷ target quote: 10, 90 and 0.9 give 10 × 90 ÷ 0.9 =
                // 1000.00 with two decimals.
                source_value = source_value * real_1_USD / real_dest;

            }
            str_source_amount = "";


        } else {
            str_source_amount = "";
        }
        // Zero or negative results are truncated to a whole number, so 0.0 gives "0" and -2.7
        // gives "-2"; positive results use the decimals setting.
        str_source_amount = source_value <= 0 ? String.valueOf((int) source_value) : formatFigureToTwoPlaces(source_value);
        return str_source_amount;
    }

    /**
     * Converts with the price_default quotes of the matching rows in
     * C_C_H_Data.Selected_ArrayList, treating USDUSD as the base whose quote is never looked up; a
     * missing row counts as quote 1. From USDUSD it multiplies by the target quote, to USDUSD it
     * divides by the source quote, and otherwise divides by the source quote and then multiplies
     * by the target quote.
     */
    private String calculate_rate_src(String source_amount, String source, String target) {
        String str_source_amount = source_amount;
        double source_value;

        if (str_source_amount != "" && str_source_amount.length() > 0) {
            if (str_source_amount.equalsIgnoreCase(".")) {
                str_source_amount = "0.";
                source_value = Double.parseDouble(str_source_amount);
            } else {
                source_value = Double.parseDouble(str_source_amount);
            }

        } else {
            source_value = 1;
        }
        if (!source.equalsIgnoreCase(target)) {
            if (source.equalsIgnoreCase("USDUSD")) {
                String str_price_dest = "1";
                for (int i = 0; i < C_C_H_Data.Selected_ArrayList.size(); i++) {
                    if (C_C_H_Data.Selected_ArrayList.get(i).getSymbol().equalsIgnoreCase(target)) {
                        str_price_dest = C_C_H_Data.Selected_ArrayList.get(i).getPrice_default();
                        Log.e("str_price_src" + i, "" + str_price_dest);
                        break;
                    }
                }
                // Example: 2 from USDUSD to a row quoted at 83 gives 2 × 83 = 166.
                source_value = source_value * Double.parseDouble(str_price_dest);
            } else if (target.equalsIgnoreCase("USDUSD")) {
                String str_price_src = "1";
                for (int i = 0; i < C_C_H_Data.Selected_ArrayList.size(); i++) {
                    if (C_C_H_Data.Selected_ArrayList.get(i).getSymbol().equalsIgnoreCase(source)) {
                        str_price_src = C_C_H_Data.Selected_ArrayList.get(i).getPrice_default();
                        Log.e("str_price_dest" + i, "" + str_price_src);
                        break;
                    }
                }
                // Example: 166 from a row quoted at 83 to USDUSD gives 166 ÷ 83 = 2.
                source_value = source_value / Double.parseDouble(str_price_src);
            } else { //convert source to dest


                String str_price = "1";
                String str_price_USD = "1";
                String str_price_dest = "1";// convert source currency to dest
                // One pass collects both quotes; source and target differ here, so each matching
                // row fills only its own variable.
                for (int i = 0; i < C_C_H_Data.Selected_ArrayList.size(); i++) {
                    if (C_C_H_Data.Selected_ArrayList.get(i).getSymbol().equalsIgnoreCase(source)) {
                        Log.e("cArrayList.get(i).getSymbol()" + i, "" + C_C_H_Data.Selected_ArrayList.get(i).getSymbol());
                        Log.e("cArrayList.get(i).getPrice()" + i, "" + C_C_H_Data.Selected_ArrayList.get(i).getPrice_default());
                        str_price = C_C_H_Data.Selected_ArrayList.get(i).getPrice_default();

                    } else if (C_C_H_Data.Selected_ArrayList.get(i).getSymbol().equalsIgnoreCase("USDUSD")) {
                        Log.e("cArrayList.get(i).getSymbol()" + i, "" + C_C_H_Data.Selected_ArrayList.get(i).getSymbol());
                        Log.e("cArrayList.get(i).getPrice()" + i, "" + C_C_H_Data.Selected_ArrayList.get(i).getPrice_default());
                        str_price_USD = C_C_H_Data.Selected_ArrayList.get(i).getPrice_default();

                    } else if (C_C_H_Data.Selected_ArrayList.get(i).getSymbol().equalsIgnoreCase(target)) {
                        Log.e("cArrayList.get(i).getSymbol()" + i, "" + C_C_H_Data.Selected_ArrayList.get(i).getSymbol());
                        Log.e("cArrayList.get(i).getPrice()" + i, "" + C_C_H_Data.Selected_ArrayList.get(i).getPrice_default());
                        str_price_dest = C_C_H_Data.Selected_ArrayList.get(i).getPrice_default();
                    }
                }
                double real_1_USD = Double.parseDouble(str_price);
                double real_usd = Double.parseDouble(str_price_USD);
                double real_dest = Double.parseDouble(str_price_dest);

                // Example: amount 10, source quote 0.9 and target quote 83 give 10 ÷ 0.9 × 83 =
                // 922.22 with two decimals.
                source_value = source_value / real_1_USD * real_dest;

            }

            str_source_amount = "";


        } else {
            str_source_amount = "";
        }

        // As in calculate_rate_dest, zero or negative values are truncated to whole numbers and
        // positive ones are formatted.
        str_source_amount = source_value <= 0 ? String.valueOf((int) source_value) : formatFigureToTwoPlaces(source_value);

        return str_source_amount;
    }

    /**
     * Formats with the number of decimals saved under Number_of_decimals, default 2, padding with
     * zeros and using no grouping, so 1234.5 gives "1234.50". Only the values 1 to 5 select a
     * pattern. Rounding follows DecimalFormat's default half-even mode.
     */
    public String formatFigureToTwoPlaces(double d) {
        int Number_of_decimals;
        DecimalFormat decimalFormat = null;
        Number_of_decimals = preferences.getInt("Number_of_decimals", 2);

        if (Number_of_decimals == 1) {

            decimalFormat = new DecimalFormat("0.0");
        } else if (Number_of_decimals == 2) {

            decimalFormat = new DecimalFormat("0.00");
        } else if (Number_of_decimals == 3) {

            decimalFormat = new DecimalFormat("0.000");
        } else if (Number_of_decimals == 4) {

            decimalFormat = new DecimalFormat("0.0000");
        } else if (Number_of_decimals == 5) {

            decimalFormat = new DecimalFormat("0.00000");
        }

        // Prices are parsed back with Double.parseDouble, so the point is used whatever the locale.
        decimalFormat.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
        return decimalFormat.format(d);

    }

    /**
     * Opens a dialog prefilled with the row's displayed amount. Confirming makes that row the
     * source, with the typed text as the amount, and calls onResume so every row is reconverted
     * from it; closing discards the input.
     */
    public void show_currency_edit_Dialog(Currency_Data cc_list_adpt) {

        final Context context = getActivity();
        dialogBuilder = new AlertDialog.Builder(context);
        final View contactPopupView = getActivity().getLayoutInflater().inflate(R.layout.currency_edit, null);
        dialogBuilder.setView(contactPopupView);

        final EditText edt_add_reiview = contactPopupView.findViewById(R.id.edt_add_reiview);
        final TextView txt_dialog_Review = contactPopupView.findViewById(R.id.txt_dialog_Review);
        final TextView txt_title = contactPopupView.findViewById(R.id.txt_title);
        final ImageView img_close = contactPopupView.findViewById(R.id.img_close);

        edt_add_reiview.setText(cc_list_adpt.getPrice());

        int pos = edt_add_reiview.getText().length();
        // The cursor goes to the end of the prefilled text so typing extends it rather than
        // starting at the front.
        edt_add_reiview.setSelection(pos, pos);

        txt_title.setText(cc_list_adpt.getCurrency_full_name());

        txt_dialog_Review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e("edt_add_reiview", "" + edt_add_reiview.getText().toString());
                String str_review = edt_add_reiview.getText().toString();
                Log.e("str_review", "" + str_review);
                // The typed text is saved without checks: empty text later counts as 1 and a lone
                // point as 0 in the rate methods.
                String str_source_curr_code = cc_list_adpt.getSymbol();
                editor.putString("source_curr_code", str_source_curr_code);
                editor.putString("source_curr_amount", str_review);
                editor.commit();
                try {
                    if ((edt_add_reiview != null)) {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(edt_add_reiview.getWindowToken(), 0);
                    }
                } catch (Exception ignored) {
                }

                // business_AlertDialog is read at click time, when it already holds this dialog,
                // because it is assigned below before the dialog is shown.
                business_AlertDialog.cancel();
                // onResume rereads the new source and amount, reconverts and redraws; when no
                // selection has been saved yet it starts a fetch instead.
                onResume();
            }
        });
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    if ((edt_add_reiview != null)) {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(edt_add_reiview.getWindowToken(), 0);
                    }
                    business_AlertDialog.cancel();
                } catch (Exception ignored) {
                }

            }
        });

        business_AlertDialog = dialogBuilder.create();
        // ADJUST_RESIZE lets the dialog shrink when the keyboard opens, so the input field stays
        // visible.
        business_AlertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        business_AlertDialog.show();

    }

}
