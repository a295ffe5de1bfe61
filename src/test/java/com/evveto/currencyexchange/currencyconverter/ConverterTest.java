/*
 * Drives the converter inside MainActivity against the tests' rate server. Expected amounts are
 * not fixed numbers: each test computes them from the same /live reply the app reads and formats
 * them with money. Helpers type on the amount dialog's own keys, open the currency picker
 * C_C_H_List from the intent the app started, and call the pull-to-refresh listener directly.
 * waitFor covers each network round trip before the cards are compared. Pair choices, the cache
 * and the static lists carry over inside a test, and AppTestBase resets them between tests.
 */
package com.evveto.currencyexchange.currencyconverter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evveto.currencyexchange.currencyconverter.Activity.C_C_H_List;
import com.evveto.currencyexchange.currencyconverter.Activity.MainActivity;
import com.evveto.currencyexchange.currencyconverter.data.C_C_H_Data;
import com.evveto.currencyexchange.currencyconverter.data.Currency_Data;
import com.evveto.currencyexchange.currencyconverter.utils.CC_SharedPreference;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The converter (jobs 2-5) from MainActivity against the rate-service stand-in. */
public class ConverterTest extends AppTestBase {

    /**
     * The order matches the string "0123456789.<" in type: a character's index there picks its
     * key, so '.' (index 10) is key_dot and '<' (11) is key_del. Any other character gives index
     * -1 and an ArrayIndexOutOfBoundsException.
     */
    private static final int[] KEYS = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4,
            R.id.key_5, R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9, R.id.key_dot, R.id.key_del};

    /** The stand-in's rate of a pair, from its /live reply. */
    private static double rate(String base, String quote) throws Exception {
        // The quotes are all against USD, so a cross rate is quote over base. For example, USDEUR
        // 0.9 and USDINR 81 give EUR to INR 90. A USD base needs a "USDUSD" key in the reply, or
        // getDouble throws.
        try (InputStream in = new URL(server.baseUrl() + "/api/live?access_key=k").openStream()) {
            JSONObject quotes = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONObject("quotes");
            return quotes.getDouble("USD" + quote) / quotes.getDouble("USD" + base);
        }
    }

    private static String money(double v) {
        // Symbols are fixed to Locale.US so the expected text has a dot and two decimals even in
        // the test run under the "de" qualifier.
        return new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(v);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The two cards as "CODE amount CODE amount". */
    private static String cards(Activity a) {
        // For example "USD 1 INR 81.00": each card's code followed by its amount, first card then
        // second.
        return text(a, R.id.txt_one_currency_symbol_name) + " " + text(a, R.id.txt_one_currency_rs) + " "
                + text(a, R.id.txt_two_currency_symbol_name) + " " + text(a, R.id.txt_two_currency_rs);
    }

    private static MainActivity startShown() throws Exception {
        MainActivity a = startApp().get();
        // The update-time line becoming visible is the sign that the first rate has arrived and
        // the cards are filled.
        assertTrue(waitFor(() -> a.findViewById(R.id.txt_update_time).getVisibility() == View.VISIBLE));
        return a;
    }

    /** Taps an amount and types on the dialog's own keys ('<' is delete), without confirming. */
    private static Dialog type(Activity a, int amount, String keys) {
        a.findViewById(amount).performClick();
        // The latest dialog is the amount dialog opened by the click just before.
        Dialog d = ShadowDialog.getLatestDialog();
        for (char c : keys.toCharArray()) {
            d.findViewById(KEYS["0123456789.<".indexOf(c)]).performClick();
        }
        return d;
    }

    private static void enter(Activity a, int amount, String keys) {
        // img_close is the key that applies the typed amount. The tests show the dialog closing
        // and the cards changing after it.
        type(a, amount, keys).findViewById(R.id.img_close).performClick();
    }

    /** Opens C_C_H_List as the tapped view does. */
    private static C_C_H_List openPicker(Activity a, int view) {
        a.findViewById(view).performClick();
        // Robolectric only records the start, so the picker is built from the captured intent.
        // This passes the picker the same extras the app sent.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(C_C_H_List.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(C_C_H_List.class, intent).setup().get();
    }

    private static RecyclerView rows(C_C_H_List p) {
        RecyclerView list = p.findViewById(R.id.lstc_c_list);
        // A fixed 480x800 measure and layout makes the RecyclerView bind its rows, without which
        // findViewHolderForAdapterPosition returns null. It also gives the index bar the 800px
        // height the touch test relies on. Each call lays the list out again, after the adapter
        // has changed.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static String row(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.txt_desc)).getText().toString();
    }

    /** Searches the picker and taps the only row found. */
    private static void pick(C_C_H_List p, String search) throws Exception {
        ((EditText) p.findViewById(R.id.edtserch)).setText(search);
        // Waits until the search has narrowed the adapter to one row, so the row tapped next is
        // the match and not a stale first row.
        assertTrue(waitFor(() -> rows(p).getAdapter().getItemCount() == 1));
        rows(p).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Choosing a row must end the picker. The result only reaches MainActivity when it
        // resumes, which is why the callers pause and resume it.
        assertTrue(p.isFinishing());
    }

    private static void pullToRefresh(Activity a) throws Exception {
        // No swipe is simulated. The listener is read from SwipeRefreshLayout's private mListener
        // field, so a library build that renames that field breaks this helper.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(a.findViewById(R.id.swiperefresh))).onRefresh();
    }

    @Test
    @Config(qualifiers = "w320dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void startShowsThePairConvertedAtTheServiceRate() throws Exception {
        MainActivity a = startShown();
        assertEquals("USD 1 INR " + money(rate("USD", "INR")), cards(a));
        assertTrue(text(a, R.id.txt_update_time).startsWith("Last Update: "));
        // The bottom bar's labels, measured with real text, keep to one line on a narrow screen.
        for (int id : new int[]{R.id.btn_converter, R.id.btn_rates, R.id.btn_graph, R.id.btn_about}) {
            // getLineCount needs real text measuring, which the NATIVE graphics mode on this test
            // provides, together with the w320dp screen.
            assertEquals(1, ((TextView) a.findViewById(id)).getLineCount());
        }
    }

    /** In a locale with a decimal comma. */
    @Test
    @Config(qualifiers = "de")
    public void amountDialogKeysTypeTheAmountAndTheSecondCardFlipsThePair() throws Exception {
        MainActivity a = startShown();
        double r = rate("USD", "INR");
        // Traced from the shown "1": '<' gives "", a second '<' on empty stays "", then "2", "2."
        // and "2.5". The second '.' is ignored, '<' gives "2.", and '7' gives "2.7". A dot is
        // typed even under the de locale.
        Dialog d = type(a, R.id.txt_one_currency_rs, "<<2.5.<7");
        assertEquals("2.7", ((EditText) d.findViewById(R.id.edt_add_reiview)).getText().toString());
        d.findViewById(R.id.img_close).performClick();
        assertFalse(d.isShowing());
        assertEquals("USD 2.7 INR " + money(2.7 * r), cards(a));

        // Eight deletes clear the second card's shown amount whatever its length up to eight
        // characters. Entering an amount on the second card moves its currency to the front, INR
        // before USD.
        enter(a, R.id.txt_two_currency_rs, "<<<<<<<<831");
        assertEquals("INR 831 USD " + money(831 / r), cards(a));
    }

    @Test
    public void emptyAmountMeansTenAndZeroIsRefused() throws Exception {
        MainActivity a = startShown();
        // Each type call taps the amount again and opens a new dialog. Here "<0" clears the "1"
        // and types 0, which is refused with a toast while the dialog stays open.
        Dialog d = type(a, R.id.txt_one_currency_rs, "<0");
        d.findViewById(R.id.img_close).performClick();
        assertEquals("The amount cannot be zero", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        // A lone dot is refused too: the dialog stays open and the first card keeps USD 1.
        Dialog dot = type(a, R.id.txt_one_currency_rs, "<.");
        dot.findViewById(R.id.img_close).performClick();
        assertTrue(dot.isShowing());
        assertEquals("USD 1", cards(a).substring(0, 5));

        // A cleared field is not refused. Confirming it enters 10, so the second card shows ten
        // times the rate.
        type(a, R.id.txt_one_currency_rs, "<").findViewById(R.id.img_close).performClick();
        assertEquals("USD 10 INR " + money(10 * rate("USD", "INR")), cards(a));
    }

    @Test
    public void swapConvertsTheOtherWayAndBack() throws Exception {
        MainActivity a = startShown();
        double r = rate("USD", "INR");
        // After a swap INR is first with amount 1, so the second card is 1 / r.
        a.findViewById(R.id.ll_swing_currency).performClick();
        assertEquals("INR 1 USD " + money(1 / r), cards(a));
        // Each amount dialog names the currency of the card tapped.
        assertEquals("Indian Rupee", text(type(a, R.id.txt_one_currency_rs, ""), R.id.txt_title));
        assertEquals("US Dollar", text(type(a, R.id.txt_two_currency_rs, ""), R.id.txt_title));
        a.findViewById(R.id.ll_swing_currency).performClick();
        assertEquals("USD 1 INR " + money(r), cards(a));
    }

    @Test
    public void editsInTheSwappedOrderKeepTheDirectionAndTheSwapGoesOnFromIt() throws Exception {
        MainActivity a = startShown();
        double r = rate("USD", "INR");
        a.findViewById(R.id.ll_swing_currency).performClick();
        // In the swapped order the first card is INR, and 2 entered there gives 2 / r in USD.
        enter(a, R.id.txt_one_currency_rs, "<2");
        assertEquals("INR 2 USD " + money(2 / r), cards(a));
        // Editing the second card, USD here, brings USD back to the front with the new amount 5.
        // The later swap starts from this order, giving INR 5.
        enter(a, R.id.txt_two_currency_rs, "<<<<5");
        assertEquals("USD 5 INR " + money(5 * r), cards(a));
        a.findViewById(R.id.ll_swing_currency).performClick();
        assertEquals("INR 5 USD " + money(5 / r), cards(a));

        // A pull-to-refresh in the swapped order asks for the saved pair and shows it.
        pullToRefresh(a);
        // The refresh asks for the saved pair, USD to INR, so the cards end with USD first no
        // matter which order was shown before.
        assertTrue(waitFor(() -> cards(a).startsWith("USD")));
        assertEquals("USD 5 INR " + money(5 * r), cards(a));
    }

    @Test
    public void pickingACurrencyForEachCardFetchesTheNewPair() throws Exception {
        // Rates ran first in this run: the shared static list holds its entries.
        Currency_Data rates_entry = new Currency_Data();
        rates_entry.setSymbol("USDEUR");
        rates_entry.setName("EUR");
        rates_entry.setCurrency_full_name("Euro");
        C_C_H_Data.All_Currency_ArrayList.add(rates_entry);
        ActivityController<MainActivity> app = startApp();
        MainActivity a = app.get();
        assertTrue(waitFor(() -> a.findViewById(R.id.txt_update_time).getVisibility() == View.VISIBLE));

        C_C_H_List picker = openPicker(a, R.id.img_open_list);
        assertEquals(C_C_H_Data.country_code.length, rows(picker).getAdapter().getItemCount());
        pick(picker, "eur");
        // The pick is read when MainActivity resumes, and the new pair is then fetched.
        app.pause().resume();
        String eur_inr = "EUR 1 INR " + money(rate("EUR", "INR"));
        assertTrue(waitFor(() -> cards(a).equals(eur_inr)));

        // ll_two opens the picker for the second card. "jp" must narrow the list to a single row,
        // or pick fails.
        pick(openPicker(a, R.id.ll_two), "jp");
        app.pause().resume();
        String eur_jpy = "EUR 1 JPY " + money(rate("EUR", "JPY"));
        assertTrue(waitFor(() -> cards(a).equals(eur_jpy)));
        // The app started again keeps the picked pair.
        MainActivity again = startApp().get();
        assertTrue(waitFor(() -> cards(again).equals(eur_jpy)));
    }

    @Test
    public void pickerSortsByCodeOrNameAndItsIndexBarJumpsToALetter() throws Exception {
        C_C_H_List p = openPicker(startShown(), R.id.img_open_list);
        // The list starts sorted by name. One tap on btn_sort sorts by code, so AED's UAE Dirham
        // comes first, and a second tap goes back to names.
        assertEquals("Australian Dollar", row(rows(p), 0));
        assertNotNull(((ImageView) rows(p).getChildAt(0).findViewById(R.id.imgitem)).getDrawable());
        p.findViewById(R.id.btn_sort).performClick();
        assertEquals("UAE Dirham", row(rows(p), 0));
        p.findViewById(R.id.btn_sort).performClick();
        assertEquals("Australian Dollar", row(rows(p), 0));

        // 'M', the 13th of the bar's 26 letters, on the bar at the right edge.
        rows(p).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 475, 800f * 12.5f / 26, 0));
        RecyclerView list = rows(p);
        // The jump puts the section's first row at the top, so the first visible position is that
        // row.
        int first = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
        assertEquals("Malaysian Ringgit", row(list, first));
        // Each row shows its own code, the US Dollar's too.
        ((EditText) p.findViewById(R.id.edtserch)).setText("US Dollar");
        assertTrue(waitFor(() -> rows(p).getAdapter().getItemCount() == 1));
        // txt_title holds the code, checked here on a search that leaves only the US Dollar row.
        assertEquals("USD", ((TextView) rows(p).getChildAt(0).findViewById(R.id.txt_title)).getText().toString());
    }

    @Test
    public void aReplyWithinTheHourIsShownFromTheCacheAndALaterResumeOrAPullAsks() throws Exception {
        CC_SharedPreference prefs = CC_SharedPreference.getInstance(RuntimeEnvironment.getApplication());
        // The saved time is in seconds, 3000 of them ago. That is inside the hour, so the cached
        // rate of 50 is shown at once, with no wait for the network.
        String cached = "{\"base\":\"USD\",\"quote\":{\"currency\":\"INR\",\"rate\":\"50\"}}";
        prefs.putString("Currency_API_Data", cached);
        prefs.putLong("Currency_Last_Update_Time", Calendar.getInstance().getTimeInMillis() / 1000 - 3000);
        ActivityController<MainActivity> app = startApp();
        MainActivity a = app.get();
        assertEquals("USD 1 INR 50.00", cards(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.txt_update_time).getVisibility());

        // 3700 seconds is past the hour, so this resume fetches from the server instead.
        prefs.putLong("Currency_Last_Update_Time", Calendar.getInstance().getTimeInMillis() / 1000 - 3700);
        app.pause().resume();
        String fetched = "USD 1 INR " + money(rate("USD", "INR"));
        assertTrue(waitFor(() -> cards(a).equals(fetched)));

        // The fetch stored a fresh time, so with the old reply put back a resume within the hour
        // shows 50.00 again. Only the pull fetches anyway.
        prefs.putString("Currency_API_Data", cached);
        app.pause().resume();
        assertEquals("USD 1 INR 50.00", cards(a));
        pullToRefresh(a);
        assertTrue(waitFor(() -> cards(a).equals(fetched)));
    }

    @Test
    public void noNetworkShowsTheNoInternetDialog() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the app is made to see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity a = startApp().get();
        assertEquals("Please check your internet connection and try again.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // INVISIBLE, not GONE, while no rate has been loaded.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.txt_update_time).getVisibility());
        // With no rate loaded yet, the swap control only exchanges the labels.
        a.findViewById(R.id.ll_swing_currency).performClick();
        a.findViewById(R.id.ll_swing_currency).performClick();
        assertEquals("INR USD", text(a, R.id.txt_one_currency_symbol_name) + " " + text(a, R.id.txt_two_currency_symbol_name));
    }

    @Test
    public void aReplyWithAnotherCodeLeavesTheValuesAndHidesTheSpinner() throws Exception {
        MainActivity a = startShown();
        String shown = cards(a);
        String key = C_C_H_Data.currency_api_key;
        // currency_api_key is static and not reset by AppTestBase, so the empty key set here must
        // be restored in the finally block, or later tests in the same run would send it.
        C_C_H_Data.currency_api_key = "";
        try {
            pullToRefresh(a);
            // idleFor moves the main looper's clock forward and runs delayed posts due by then.
            // The loop below adds 100ms per pass until the spinner is no longer visible.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
            View spinner = a.findViewById(R.id.load_progress);
            assertTrue(waitFor(() -> {
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
                return spinner.getVisibility() != View.VISIBLE;
            }));
            // The reply with another code changes nothing shown.
            assertEquals(shown, cards(a));
        } finally {
            C_C_H_Data.currency_api_key = key;
        }
    }
}
