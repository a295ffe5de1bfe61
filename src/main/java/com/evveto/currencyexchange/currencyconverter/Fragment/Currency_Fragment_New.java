/*
 * Runs a two-card currency converter: the first card holds an amount in one currency and the
 * second shows it converted with one rate fetched from a web service. The chosen pair is kept in
 * shared preferences as a Gson list whose first entry is the reference base. onResume reloads that
 * list, and get_currency_API either reuses the cached response when it is under an hour old or
 * posts a new request whose success handler caches it; both routes end in display_data, which
 * reads the rate and fills the cards. The swap control and the amount dialog reorder the pair on
 * screen, and set_swing_Data_first multiplies by the rate while set_swing_Data_second divides,
 * chosen by whether the reference base is shown first. The last fetch time, in seconds, is shared
 * through preferences and C_C_H_Data.currency_last_update.
 */
package com.evveto.currencyexchange.currencyconverter.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.evveto.currencyexchange.currencyconverter.Activity.C_C_H_List;
import com.evveto.currencyexchange.currencyconverter.Activity.MainActivity;
import com.evveto.currencyexchange.currencyconverter.R;
import com.evveto.currencyexchange.currencyconverter.data.C_C_H_Data;
import com.evveto.currencyexchange.currencyconverter.data.Currency_Data;
import com.evveto.currencyexchange.currencyconverter.networks.WebServiceConstants;
import com.evveto.currencyexchange.currencyconverter.networks.Volley_API;
import com.evveto.currencyexchange.currencyconverter.utils.CC_SharedPreference;
import com.evveto.currencyexchange.currencyconverter.utils.NetworkUtils;
import com.evveto.currencyexchange.currencyconverter.utils.ViewUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Handles taps on the amount fields, the list icons and the card rows through onClick. The swap
 * row and the swipe gesture get their own listeners in onCreateView.
 */
public class Currency_Fragment_New extends Fragment implements View.OnClickListener {
    private ConnectivityManager connMgr_CC_main;

    private String Selected_ArrayList;
    /**
     * The selected pair: index 0 is the saved base and index 1 the saved quote. Every reader takes
     * exactly those two indexes, so a list with fewer than two entries throws
     * IndexOutOfBoundsException.
     */
    private ArrayList<Currency_Data> display_list = new ArrayList<>();
    public LinearLayout ll_one, ll_two, medium_rectangle_view;
    private ImageView img_swing, img_open_list, img_open_list_;
    private TextView txt_one_currency_symbol_name, txt_one_currency_full_name, txt_one_currency_rs, txt_update_time;
    private TextView txt_two_currency_symbol_name, txt_two_currency_full_name, txt_two_currency_rs;
    public ActionBar mActionBar;
    private CC_SharedPreference cc_sharedPreference;
    private CardView card_one, card_two;
    private ContentLoadingProgressBar load_progress;
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog business_AlertDialog;
    private SwipeRefreshLayout swiperefresh;
    private boolean add_as_fresh = false, is_refresh = false;
    private Gson gson = new Gson();
    private MainActivity mainActivity;
    private String str_base_currency = "USD", str_quote_currency = "INR";
    /**
     * str_quote_rate stays null until display_data reads a rate from the cached response, and the
     * amount methods return early while it is null. It is kept as the text the JSON gave and
     * parsed on each use.
     */
    private String str_quote_rate, str_base_amount, str_quote_amount;
    private String str_gson_parse_cArrayList;
    private LinearLayout ll_swing_currency;
    /**
     * True while the cards show the saved order, with the reference base first. The swap listener
     * flips it, and display_data and the amount dialog reset it to match what they display.
     */
    private boolean is_swing = false;
    private boolean adRemoveFlag = false;
    private String str_base_full_name, str_quote_full_name;
    /**
     * Symbol the stored rate converts from. Comparing it with str_base_currency tells whether the
     * first card shows the reference base, which decides between multiplying and dividing.
     */
    private String str_base_main_currency = "USD";
    /**
     * Posts the delayed stop of the swipe spinner.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        connMgr_CC_main = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        cc_sharedPreference = CC_SharedPreference.getInstance(getActivity());
        // Static copy of the last fetch time in seconds since the epoch. 0 means no fetch is
        // recorded, and the list buttons write 0 to force a new request on return.
        C_C_H_Data.currency_last_update = cc_sharedPreference.getLong("Currency_Last_Update_Time");

        // With no saved pair this seeds USD as base and INR as quote and saves them, so onResume
        // and the list screen always find two entries. A saved pair is kept for onResume.
        if (TextUtils.isEmpty(cc_sharedPreference.getString("Selected_json_ArrayList"))) {
            display_list = new ArrayList<>();

            str_base_currency = C_C_H_Data.country_code[C_C_H_Data.USD_position];
            str_base_full_name = C_C_H_Data.country_name[C_C_H_Data.USD_position];
            Currency_Data currency_data = new Currency_Data();
            currency_data.setCurrency_full_name(C_C_H_Data.country_name[C_C_H_Data.USD_position]);
            currency_data.setSymbol(C_C_H_Data.country_code[C_C_H_Data.USD_position]);
            currency_data.setName(C_C_H_Data.country_code[C_C_H_Data.USD_position]);
            currency_data.setCurrency_icon(C_C_H_Data.country_icon[C_C_H_Data.USD_position]);
            display_list.add(currency_data);

            str_quote_currency = C_C_H_Data.country_code[C_C_H_Data.INR_position];
            str_quote_full_name = C_C_H_Data.country_name[C_C_H_Data.INR_position];

            currency_data = new Currency_Data();
            currency_data.setCurrency_full_name(C_C_H_Data.country_name[C_C_H_Data.INR_position]);
            currency_data.setSymbol(C_C_H_Data.country_code[C_C_H_Data.INR_position]);
            currency_data.setName(C_C_H_Data.country_code[C_C_H_Data.INR_position]);
            currency_data.setCurrency_icon(C_C_H_Data.country_icon[C_C_H_Data.INR_position]);
            display_list.add(currency_data);

            // Stored as a JSON array of Currency_Data so onResume can read it back with a
            // TypeToken.
            str_gson_parse_cArrayList = gson.toJson(display_list);
            cc_sharedPreference.putString("Selected_json_ArrayList", str_gson_parse_cArrayList);
        }

        setHasOptionsMenu(true);
    }

    private Menu menu;
    private MenuItem settingsItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_currency_convertor, container, false);

        ll_one = root.findViewById(R.id.ll_one);
        ll_two = root.findViewById(R.id.ll_two);
        medium_rectangle_view = root.findViewById(R.id.medium_rectangle_view_home);

        load_progress = root.findViewById(R.id.load_progress);

        txt_update_time = root.findViewById(R.id.txt_update_time);
        swiperefresh = root.findViewById(R.id.swiperefresh);

        txt_one_currency_symbol_name = root.findViewById(R.id.txt_one_currency_symbol_name);
        txt_one_currency_full_name = root.findViewById(R.id.txt_one_currency_full_name);
        txt_one_currency_rs = root.findViewById(R.id.txt_one_currency_rs);

        txt_two_currency_symbol_name = root.findViewById(R.id.txt_two_currency_symbol_name);
        txt_two_currency_full_name = root.findViewById(R.id.txt_two_currency_full_name);
        txt_two_currency_rs = root.findViewById(R.id.txt_two_currency_rs);

        ll_swing_currency = root.findViewById(R.id.ll_swing_currency);
        img_swing = root.findViewById(R.id.img_swing);

        img_open_list = root.findViewById(R.id.img_open_list);
        img_open_list_ = root.findViewById(R.id.img_open_list_);

        card_one = root.findViewById(R.id.card_one);
        card_two = root.findViewById(R.id.card_two);

        img_open_list.setOnClickListener(this);
        img_open_list_.setOnClickListener(this);

        card_one.setOnClickListener(this);
        card_two.setOnClickListener(this);

        ll_one.setOnClickListener(this);
        ll_two.setOnClickListener(this);

        // Either amount opens the keypad dialog, and onClick tells them apart by view id.
        txt_one_currency_rs.setOnClickListener(this);
        txt_two_currency_rs.setOnClickListener(this);

        // Starts hidden. refresh_currency_API shows it, and the request callbacks hide it again.
        progress_bar_hide();

        swiperefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // call your APIs here & update your data
                        refresh_currency_API();
                        // The swipe spinner stops after a fixed 2000 ms whether or not the request
                        // has finished. Only load_progress follows the real request.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                swiperefresh.setRefreshing(false);
                            }
                        }, 2000);
                    }
                }
        );

        // Turns the swap icon from 180 to 0 degrees about its centre in 400 ms at constant speed.
        // The same instance is reused, so every tap replays the same half turn.
        final RotateAnimation rotate = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(400);
        rotate.setInterpolator(new LinearInterpolator());

        ll_swing_currency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The swap reads the saved pair rather than the labels, so each branch only
                // decides which saved entry goes first. The amount in the first field stays and
                // only the second is recomputed: with 100 and a rate of 83.25, the saved order
                // shows 8325.00 and the reversed order shows 100 / 83.25 = 1.20.
                Currency_Data base_currency_Data = display_list.get(0);
                Currency_Data quote_currency_Data = display_list.get(1);

                // is_swing true means the saved order is on screen, so this branch reverses it and
                // divides.
                if (is_swing) {
                    img_swing.startAnimation(rotate);
                    rotate.setFillAfter(true);
                    is_swing = false;
                    Log.e("is_swing", "" + is_swing);

                    str_base_currency = quote_currency_Data.getSymbol();
                    str_base_full_name = quote_currency_Data.getCurrency_full_name();

                    str_quote_currency = base_currency_Data.getSymbol();
                    str_quote_full_name = base_currency_Data.getCurrency_full_name();
                    str_base_amount = txt_one_currency_rs.getText().toString();
                    set_swing_Data_second();
                } else {
                    img_swing.startAnimation(rotate);
                    rotate.setFillAfter(true);
                    is_swing = true;
                    Log.e("is_swing", "" + is_swing);

                    str_base_currency = base_currency_Data.getSymbol();
                    str_base_full_name = base_currency_Data.getCurrency_full_name();

                    str_quote_currency = quote_currency_Data.getSymbol();
                    str_quote_full_name = quote_currency_Data.getCurrency_full_name();
                    str_base_amount = txt_one_currency_rs.getText().toString();
                    set_swing_Data_first();
                }
            }
        });
        return root;
    }

    /**
     * Assumes the host is an AppCompatActivity. A null action bar makes onResume throw when it
     * sets the title.
     */
    public ActionBar getActionBar() {
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    @Override
    public void onResume() {
        super.onResume();

        mActionBar = getActionBar();
        mActionBar.setTitle(getString(R.string.Currency_Converter));

        // Reads the saved pair on every resume rather than only in onCreate, so the cards follow
        // whatever the preference holds now. The first saved symbol becomes the reference base.
        Selected_ArrayList = cc_sharedPreference.getString("Selected_json_ArrayList");
        if (!TextUtils.isEmpty(Selected_ArrayList)) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<Currency_Data>>() {
            }.getType();
            display_list = gson.fromJson(Selected_ArrayList, type);

            Currency_Data base_currency_Data = display_list.get(0);
            Currency_Data quote_currency_Data = display_list.get(1);

            str_base_main_currency = base_currency_Data.getSymbol();
            str_base_currency = base_currency_Data.getSymbol();

            str_quote_currency = quote_currency_Data.getSymbol();

            Log.e("display_list ", "" + display_list.size());
        }
        // Each resume decides between the cached response and a new request.
        get_currency_API();
    }

    private void get_currency_API() {
        set_update_time();

        // Converted to seconds to match the stored update time.
        long current_timestamp = Calendar.getInstance().getTimeInMillis();
        current_timestamp = current_timestamp / 1000;

        // Rates are reused from the cache for up to one hour
        boolean api_refresh_flag;
        if (C_C_H_Data.currency_last_update > 0) {
            long difference = current_timestamp - C_C_H_Data.currency_last_update;
            Log.e("current_timestamp ", "" + current_timestamp);
            Log.e("C_C_H_Data.update_time ", "" + C_C_H_Data.currency_last_update);
            Log.e("difference ", "" + difference);

            // A stored 1000 with now at 4600 gives 3600, still cached; at 4601 a new request is
            // sent. A stored time later than now gives a negative difference, which also counts as
            // cached.
            if (difference <= 3600L) {
                api_refresh_flag = false;
            } else {
                api_refresh_flag = true;
            }
        } else {
            api_refresh_flag = true;
        }

        // Without a network nothing is displayed, even when a fresh cached response exists; only
        // the alert appears.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            if (api_refresh_flag) {
                refresh_currency_API();
            } else {
                display_data();
            }
        } else {
            ViewUtils.showAlertDialog_InterNet(getActivity());
        }
    }

    @Override
    public void onAttach(Context context) {
        // Cast before super, so a host that is not MainActivity throws ClassCastException here.
        // The activity is handed to Volley_API for each request.
        mainActivity = (MainActivity) context;
        super.onAttach(context);
    }

    private void progress_bar_hide() {
        load_progress.hide();
    }

    private void progress_bar_show() {
        load_progress.show();
    }

    @Override
    public void onClick(View v) {
        // Index sent to the list screen. It stays 0 when the shown symbol is not found in
        // display_list.
        int poss = 0;
        if (v.getId() == R.id.txt_one_currency_rs) {
            try {
                if (display_list != null) {
                    // false marks the first card. Any exception, such as a list with fewer than
                    // two entries, is logged and no dialog opens.
                    show_currency_edit_Dialog(false, display_list.get(0), display_list.get(1));
                }
            } catch (Exception e) {
                Log.e("Exception", "" + e.toString());
            }
        } else if (v.getId() == R.id.txt_two_currency_rs) {
            try {
                if (display_list != null) {
                    show_currency_edit_Dialog(true, display_list.get(0), display_list.get(1));
                }
            } catch (Exception e) {
                Log.e("Exception", "" + e.toString());
            }
        } else if (v.getId() == R.id.img_open_list) {
            // Finds the saved index of the currency now shown on the first card, so in the swapped
            // order this gives 1.
            String symbol = txt_one_currency_symbol_name.getText().toString();

            if (display_list != null) {
                for (int i = 0; i < display_list.size(); i++) {
                    if (symbol.equalsIgnoreCase(display_list.get(i).getName())) {
                        poss = i;
                        break;
                    }
                }
            }

            // Writing 0 makes the next get_currency_API treat the cache as stale, so coming back
            // from the list sends a new request.
            cc_sharedPreference.putLong("Currency_Last_Update_Time", 0);
            Intent intent = new Intent(getActivity(), C_C_H_List.class);
            intent.putExtra("poss", poss);
            startActivity(intent);
        } else if (v.getId() == R.id.img_open_list_) {
            String symbol = txt_two_currency_symbol_name.getText().toString();
            if (display_list != null) {
                for (int i = 0; i < display_list.size(); i++) {
                    if (symbol.equalsIgnoreCase(display_list.get(i).getName())) {
                        poss = i;
                        break;
                    }
                }
            }

            cc_sharedPreference.putLong("Currency_Last_Update_Time", 0);
            Intent intent = new Intent(getActivity(), C_C_H_List.class);
            intent.putExtra("poss", poss);
            startActivity(intent);
        } else if (v.getId() == R.id.ll_one) {
            // The whole row behaves like its list icon.
            img_open_list.performClick();
        } else if (v.getId() == R.id.ll_two) {
            img_open_list_.performClick();
        }
    }

    private void set_update_time() {
        // Reads preferences rather than the static copy, so a time just stored by
        // call_currency_API shows at once.
        C_C_H_Data.currency_last_update = cc_sharedPreference.getLong("Currency_Last_Update_Time");
        if (C_C_H_Data.currency_last_update != 0) {
            txt_update_time.setVisibility(View.VISIBLE);
            try {
                // The value is stored in seconds and Date wants milliseconds, so a stored 3600
                // becomes 3600000.
                long timestamp_ms = C_C_H_Data.currency_last_update * 1000;
                Log.e("set_update_time ", "" + timestamp_ms);
                Date date = new Date();
                date.setTime(timestamp_ms);
                txt_update_time.setText(getString(R.string.Last_Update)
                        + ": " + C_C_H_Data.DateFormat_Last_Update.format(date));
            } catch (Exception e) {
                Log.e("set_update_time ", "" + e.toString());
            }
        } else {
            // INVISIBLE keeps the label's space in the layout, so the cards do not shift when a
            // time first appears.
            txt_update_time.setVisibility(View.INVISIBLE);
        }
    }

    private void set_swing_Data_first() {
        txt_one_currency_symbol_name.setText(str_base_currency);
        txt_one_currency_full_name.setText(str_base_full_name);

        txt_two_currency_symbol_name.setText(str_quote_currency);
        txt_two_currency_full_name.setText(str_quote_full_name);

        // The quote rate converts one unit of the base currency into the quote currency, so the
        // second amount is amount times rate: 100 with a rate of 83.25 gives 8325.00. Throws if
        // the first field is empty or not a number. Until a rate has loaded only the labels change.
        if (str_quote_rate == null)
            return;
        double one_currency_rs = Double.parseDouble(txt_one_currency_rs.getText().toString());
        double quote_rate = Double.parseDouble(str_quote_rate);
        txt_two_currency_rs.setText(formatFigureToTwoPlaces(one_currency_rs * quote_rate));
    }

    /**
     * Used when the quote currency is shown first. The stored rate goes from the reference base to
     * the quote, so dividing reverses it: 100 with a rate of 83.25 gives 100 / 83.25 = 1.2012,
     * shown as 1.20.
     */
    private void set_swing_Data_second() {
        txt_one_currency_symbol_name.setText(str_base_currency);
        txt_one_currency_full_name.setText(str_base_full_name);

        txt_two_currency_symbol_name.setText(str_quote_currency);
        txt_two_currency_full_name.setText(str_quote_full_name);

        if (str_quote_rate == null)
            return;
        double one_currency_rs = Double.parseDouble(txt_one_currency_rs.getText().toString());
        double quote_rate = Double.parseDouble(str_quote_rate);
        txt_two_currency_rs.setText(formatFigureToTwoPlaces(one_currency_rs / quote_rate));

    }

    private void refresh_currency_API() {
        // Shown before the network check, so the offline branch has to hide it again.
        progress_bar_show();
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            try {
                // call_currency_API catches its own errors and hides the progress bar; the catch
                // here only logs.
                call_currency_API();
            } catch (Exception e) {
                Log.e("WebserviceCall", "" + e.toString());
            }
        } else {
            progress_bar_hide();
            ViewUtils.showAlertDialog_InterNet(getActivity());
        }
    }

    /**
     * The pattern has no grouping, so 8325 prints as 8325.00. DecimalFormat rounds half-even by
     * default, so 1.2012 gives 1.20.
     */
    public String formatFigureToTwoPlaces(double value) {
        // The amounts are parsed back with Double.parseDouble, so the point is used whatever the
        // locale.
        return new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }

    /**
     * cc_list_src and cc_list_dest are saved entries 0 and 1 in saved order, whatever order the
     * cards show. The dialog changes the amount and may move the tapped currency to the first
     * card.
     */
    public void show_currency_edit_Dialog(final boolean isexchange, final Currency_Data cc_list_src, final Currency_Data cc_list_dest) {
        final Context context = getActivity();
        dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater layoutInflaterAndroid = getActivity().getLayoutInflater();
        @SuppressLint("InflateParams") View dialogView = layoutInflaterAndroid.inflate(R.layout.currencyedit, null);
        dialogBuilder.setView(dialogView);


        final EditText edt_add_reiview = dialogView.findViewById(R.id.edt_add_reiview);
        TextView txt_dialog_Review = dialogView.findViewById(R.id.txt_dialog_Review);
        TextView txt_title = dialogView.findViewById(R.id.txt_title);
        AppCompatImageView img_close = dialogView.findViewById(R.id.img_close);

        // The dialog has its own keypad, so the system keyboard is kept from opening on focus.
        edt_add_reiview.setShowSoftInputOnFocus(false);
        // Each key appends its own text (the field's numberDecimal type refuses a second decimal
        // point); key_del removes the last character.
        View.OnClickListener key_listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int length = edt_add_reiview.length();
                if (v.getId() == R.id.key_del) {
                    if (length > 0) {
                        edt_add_reiview.getText().delete(length - 1, length);
                    }
                } else {
                    edt_add_reiview.append(((TextView) v).getText());
                }
            }
        };
        for (int key_id : new int[]{R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5,
                R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9, R.id.key_dot, R.id.key_del}) {
            dialogView.findViewById(key_id).setOnClickListener(key_listener);
        }

        edt_add_reiview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides any keyboard already open. Returning false lets the EditText still handle
                // the touch and place the cursor.
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(edt_add_reiview.getWindowToken(), 0);
                return false;
            }
        });

        // isexchange true means the second card was tapped. Its amount and its currency name
        // prefill the dialog. When the first card does not show the reference base (the swapped
        // order), each card shows the other entry of the pair.
        boolean is_normal_order = str_base_main_currency.equalsIgnoreCase(str_base_currency);
        String str_amt = "";
        if (isexchange) {
            str_amt = txt_two_currency_rs.getText().toString();
            txt_title.setText((is_normal_order ? cc_list_dest : cc_list_src).getCurrency_full_name());
        } else {
            str_amt = txt_one_currency_rs.getText().toString();
            txt_title.setText((is_normal_order ? cc_list_src : cc_list_dest).getCurrency_full_name());
        }

        edt_add_reiview.setText(str_amt);
        // Puts the cursor after the prefilled text, at the end where the keypad appends and
        // deletes.
        int pos = edt_add_reiview.getText().length();
        edt_add_reiview.setSelection(pos, pos);


        // The close icon also confirms: it applies the entered amount and dismisses the dialog. A
        // refused entry returns early and leaves the dialog open.
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("edt_add_reiview", "" + edt_add_reiview.getText().toString());
                edt_add_reiview.setShowSoftInputOnFocus(false);

                // An empty entry falls back to 10. The exact text "0" is refused, and so is a lone
                // "." that is no number; "0.0" or "00" pass and give a zero result.
                String str_review = edt_add_reiview.getText().toString();
                if (TextUtils.isEmpty(str_review)) {
                    str_review = "10";
                }

                if (str_review.equalsIgnoreCase("0") || str_review.equals(".")) {
                    Toast.makeText(getActivity(), getString(R.string.currency_zero_should_not_be_allowed), Toast.LENGTH_SHORT).show();
                    return;
                }

                Log.e("str_review", "" + str_review);

                // Whichever card was tapped, its currency becomes the first card with the entered
                // amount. Example: with USD, INR shown in saved order, tapping the INR card and
                // entering 500 puts INR first with 500 and USD second with 500 / 83.25 = 6.01.
                if (isexchange) {
                    if (str_base_main_currency.equalsIgnoreCase(str_base_currency)) {
                        str_base_currency = cc_list_dest.getSymbol();
                        str_base_full_name = cc_list_dest.getCurrency_full_name();

                        str_quote_currency = cc_list_src.getSymbol();
                        str_quote_full_name = cc_list_src.getCurrency_full_name();
                        str_base_amount = str_review;
                    } else {
                        str_base_currency = cc_list_src.getSymbol();
                        str_base_full_name = cc_list_src.getCurrency_full_name();

                        str_quote_currency = cc_list_dest.getSymbol();
                        str_quote_full_name = cc_list_dest.getCurrency_full_name();
                        str_base_amount = str_review;
                    }
                } else {
                    if (str_base_main_currency.equalsIgnoreCase(str_base_currency)) {
                        str_base_currency = cc_list_src.getSymbol();
                        str_base_full_name = cc_list_src.getCurrency_full_name();

                        str_quote_currency = cc_list_dest.getSymbol();
                        str_quote_full_name = cc_list_dest.getCurrency_full_name();
                        str_base_amount = str_review;
                    } else {
                        str_base_currency = cc_list_dest.getSymbol();
                        str_base_full_name = cc_list_dest.getCurrency_full_name();

                        str_quote_currency = cc_list_src.getSymbol();
                        str_quote_full_name = cc_list_src.getCurrency_full_name();
                        str_base_amount = str_review;
                    }
                }

                // Written before the recompute, because both set_swing methods read the amount
                // from this field.
                txt_one_currency_rs.setText(str_base_amount);

                // Picks multiply or divide by comparing the new first currency with the reference
                // base, so the stored rate is used in the right direction; the swap control goes
                // on from the order now shown.
                is_swing = str_base_main_currency.equalsIgnoreCase(str_base_currency);
                if (str_base_main_currency.equalsIgnoreCase(str_base_currency)) {
                    set_swing_Data_first();
                } else {
                    set_swing_Data_second();
                }
                // business_AlertDialog is assigned before show, so it holds this dialog by the
                // time the icon can be tapped.
                business_AlertDialog.cancel();
            }
        });

        business_AlertDialog = dialogBuilder.create();
        // Resize keeps the dialog clear of any input window. The transparent window background
        // leaves only the inflated layout visible.
        business_AlertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        business_AlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        business_AlertDialog.show();
    }

    private void display_data() {
        // Any failure here, such as malformed cached JSON or a list with fewer than two entries,
        // is caught without a log, and the cards keep what they showed.
        try {
            // Holds the response object of the last successful request as JSON text.
            String str_currency_data = cc_sharedPreference.getString("Currency_API_Data");
            if (TextUtils.isEmpty(str_currency_data)) {
                // With no cached response a new request is sent. On success call_currency_API
                // caches the response and calls this method again.
                refresh_currency_API();
            } else {
                JSONObject jsonObject = new JSONObject(str_currency_data);

                // The response's base becomes the reference base that set_swing_Data_first and the
                // amount dialog compare against.
                if (jsonObject.has("base")) {
                    str_base_currency = jsonObject.getString("base");
                    str_base_main_currency = jsonObject.getString("base");
                }

                if (jsonObject.has("quote")) {
                    String quote = jsonObject.getString("quote");

                    if (!TextUtils.isEmpty(quote)) {
                        // The quote value is itself JSON text carrying the target currency and its
                        // rate.
                        JSONObject jsonObject_quote = new JSONObject(quote);

                        str_quote_currency = jsonObject_quote.getString("currency");
                        str_quote_rate = jsonObject_quote.getString("rate");

                        // The cards are reset to the saved order, so the reference base is first
                        // and the next swap tap reverses it.
                        is_swing = true;

                        Currency_Data base_currency_Data = display_list.get(0);
                        Currency_Data quote_currency_Data = display_list.get(1);

                        // Symbols and names come from the saved pair and replace the currency
                        // values just read, so the labels use the saved full names.
                        str_base_currency = base_currency_Data.getSymbol();
                        str_base_full_name = base_currency_Data.getCurrency_full_name();

                        str_quote_currency = quote_currency_Data.getSymbol();
                        str_quote_full_name = quote_currency_Data.getCurrency_full_name();
                        // set_swing_Data_first multiplies the amount already in the first field,
                        // not this value.
                        str_base_amount = String.valueOf(100);

                        Log.e("is_swing", "" + is_swing);
                        set_swing_Data_first();
                        set_update_time();
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    private void call_currency_API() {
        try {
            Log.e("call_currency_API url", "https://api.apiclub.in/api/v1/currency");
            // mainActivity comes from onAttach, so this must run while the fragment is attached.
            // The key goes out as a header and the pair as request parameters.
            Volley_API volley_api = new Volley_API(getActivity(), mainActivity);
            volley_api.addHeader("Referer","com.evveto.currencyexchange.currencyconverter");
            volley_api.addHeader("API-KEY", C_C_H_Data.currency_api_key);

            // The request asks for the saved pair in its saved order, whichever order is shown,
            // because display_data shows the cached rate for that pair and order.
            volley_api.put_Param("base", display_list.get(0).getSymbol());
            volley_api.put_Param("quote", display_list.get(1).getSymbol());

            volley_api.postDataVolley_Currency_Convertor(Request.Method.POST, WebServiceConstants.serviceUrl("https://api.apiclub.in/api/v1/currency"), new Volley_API.API_IResult() {
                @Override
                public void notifySuccess(int requestType, String url, JSONObject response) {
                    Log.e("call_currency_API notifySuccess", "" + response.toString());
                    try {
                        // Only code "200" with a non-empty response changes anything. 400, 401 and
                        // 500 are accepted and ignored, and so is a reply without a code.
                        // getString throws if status is missing, so such a reply is logged and
                        // nothing is cached.
                        if (response.has("code")) {
                            String code = response.getString("code");
                            String str_status = response.getString("status");
                            if (code.equalsIgnoreCase("200")) {
                                String result = response.getString("response");
                                if (!TextUtils.isEmpty(result)) {
                                    // Cached before display_data, because display_data reads the
                                    // rate back from preferences.
                                    cc_sharedPreference.putString("Currency_API_Data", result);
                                    display_data();

                                    // The time is stored after the display, so the update label is
                                    // set once more after it is saved.
                                    long preference_timestamp = Calendar.getInstance().getTimeInMillis();
                                    preference_timestamp = preference_timestamp / 1000;
                                    cc_sharedPreference.putLong("Currency_Last_Update_Time", preference_timestamp);
                                    set_update_time();
                                }
                            } else if (code.equalsIgnoreCase("400") || code.equalsIgnoreCase("401")) {

                            } else if (code.equalsIgnoreCase("500")) {

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("call_currency_API Exception", "" + e.toString());
                    }
                    // Hidden whatever the code was, including when parsing failed.
                    progress_bar_hide();
                }

                @Override
                public void notifyError(int requestType, String url, VolleyError error) {
                    Log.e("call_currency_API onErrorResponse", "" + error.toString());
                    // A failed request leaves the cache and the cards as they were.
                    progress_bar_hide();
                }
            });

        } catch (Exception e) {
            Log.e("call_currency_API addToRequestQueue", "" + e.toString());
            progress_bar_hide();
        }
    }
}
