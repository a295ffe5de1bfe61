/*
 * Robolectric tests that drive MainActivity's Rates screen and its Curreny_List picker through
 * real clicks, dialogs, menu items and touch events, then compare the list as rendered text, one
 * "name=value|" per row. openRates starts the app and calls clickRates, which idles the main
 * looper and waits for a non-empty list. rows lays that list out at a fixed tall size so that
 * every row exists as a child view, and row, dragFirstRowDown and deleteRow all build on that
 * layout. The field app holds the running host: openCurrenyList pauses and stops it and backToHost
 * restarts and resumes it, so the two must be paired around any work in the started list. Whether
 * changes persist is checked by revisiting the screen or by reading the default shared
 * preferences.
 */
package com.evveto.currencyexchange.currencyconverter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evveto.currencyexchange.currencyconverter.Activity.C_C_H_List;
import com.evveto.currencyexchange.currencyconverter.Activity.Curreny_List;
import com.evveto.currencyexchange.currencyconverter.Activity.MainActivity;
import com.evveto.currencyexchange.currencyconverter.utilities.ItemTouchHelperAdapter;
import com.evveto.currencyexchange.currencyconverter.utilities.SimpleItemTouchHelperCallback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6-10: the Rates list (Currency_Fragment) and its Curreny_List, from MainActivity. */
public class RatesTest extends AppTestBase {

    /**
     * The seven rows expected right after a fetch, in screen order, each worth one US dollar and
     * each ending in '|' as rows() builds them; other expectations are derived from it by replace
     * or substring.
     */
    private static final String DEFAULTS = "US Dollar=$ 1.00|Euro=€ 0.92|British Pound=£ 0.79|"
            + "Indian Rupee=₹ 83.10|Japanese Yen=¥ 151.50|Australian Dollar=A$ 1.52|Canadian Dollar=C$ 1.36|";

    /**
     * Set by every test that starts the app; openCurrenyList and backToHost move this same
     * controller through its lifecycle.
     */
    private ActivityController<MainActivity> app;

    /** Starts the app and clicks Rates until its list shows. */
    private MainActivity openRates() throws InterruptedException {
        app = startApp();
        return clickRates(app.get());
    }

    private static MainActivity clickRates(MainActivity a) throws InterruptedException {
        // The click only starts the switch; reading the list before the idle below could find the
        // previous screen's view.
        a.findViewById(R.id.btn_rates).performClick();
        // The switch itself runs on the looper; until then the list found may be another screen's.
        shadowOf(Looper.getMainLooper()).idle();
        // Precondition for every caller: the Rates list must get at least one row, so an offline
        // start with nothing stored would fail here.
        assertTrue(waitFor(() -> list(a) != null && list(a).getAdapter() != null && list(a).getAdapter().getItemCount() > 0));
        return a;
    }

    /** A later visit: away to the converter and back. */
    private static void revisit(MainActivity a) throws InterruptedException {
        // Leaving for the converter and coming back rebuilds the Rates screen, so its rows must
        // come from what the app kept rather than from the views already on screen.
        a.findViewById(R.id.btn_converter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        clickRates(a);
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.selected_list);
    }

    /** Lays the list out tall enough for every row and returns "name=value|" per row. */
    private static String rows(Activity a) {
        RecyclerView l = list(a);
        // With 9000 px of height every row is laid out and becomes a child; on a short list only
        // the visible rows would be children and rows() would miss the rest.
        l.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
        l.layout(0, 0, 1000, 9000);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < l.getChildCount(); i++) {
            View v = l.getChildAt(i);
            // Children are read in layout order, top to bottom, so the string also checks the row
            // order.
            sb.append(((TextView) v.findViewById(R.id.txt_courrncy_Country_name)).getText()).append('=')
                    .append(((TextView) v.findViewById(R.id.txt_conert_currncy_value)).getText()).append('|');
        }
        return sb.toString();
    }

    private static View row(Activity a, int position) {
        // Called only for its layout, without which findViewHolderForAdapterPosition can return
        // null.
        rows(a);
        return list(a).findViewHolderForAdapterPosition(position).itemView;
    }

    /** A long-press drag of the first row onto the second, through the app's touch-helper callback. */
    private static void dragFirstRowDown(Activity a) {
        RecyclerView l = list(a);
        rows(a);
        // Calls the callback's onMove directly instead of simulating a long press and a drag; the
        // tests expect rows 0 and 1 to change places.
        new SimpleItemTouchHelperCallback((ItemTouchHelperAdapter) l.getAdapter())
                .onMove(l, l.findViewHolderForAdapterPosition(0), l.findViewHolderForAdapterPosition(1));
    }

    /** The row's delete icon, then Delete in the dialog that asks. */
    private static void deleteRow(Activity a, int position) throws InterruptedException {
        row(a, position).findViewById(R.id.txt_delete).performClick();
        // The latest dialog is the confirmation opened by the delete icon; the cast needs it to be
        // an androidx AlertDialog.
        AlertDialog sure = (AlertDialog) ShadowDialog.getLatestDialog();
        sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The result is not asserted; the wait only lets a posted dismissal run before the caller
        // reads the rows.
        waitFor(() -> !sure.isShowing());
    }

    private static String saved(Activity a, String key) {
        // An absent key reads as "", so a contains check on it is false.
        return PreferenceManager.getDefaultSharedPreferences(a).getString(key, "");
    }

    /** The menu's add item: Curreny_List is started; the Rates host goes to the background. */
    private Curreny_List openCurrenyList(MainActivity a) {
        // The add item must be visible on the Rates screen before it can be clicked.
        assertTrue(shadowOf(a).getOptionsMenu().findItem(R.id.add_country).isVisible());
        shadowOf(a).clickMenuItem(R.id.add_country);
        // Robolectric only records the started intent and launches nothing, so the activity is
        // built by hand below from that same intent, extras included.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(Curreny_List.class.getName(), intent.getComponent().getClassName());
        // Pausing and stopping the host reproduces it going into the background; backToHost
        // reverses this.
        app.pause().stop();
        return Robolectric.buildActivity(Curreny_List.class, intent).setup().get();
    }

    /** Taps the row of Curreny_List whose name contains name (after a search for it). */
    private static void tapCurrency(Activity list, String name) throws InterruptedException {
        ((EditText) list.findViewById(R.id.edtserch)).setText(name);
        RecyclerView l = list.findViewById(R.id.lstc_c_list);
        // The search must leave exactly one row, so the name must match only one currency, for
        // example "Swiss" matching only Swiss Franc.
        assertTrue(waitFor(() -> l.getAdapter().getItemCount() == 1));
        // A layout is needed before the single row has a view holder to click.
        l.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        l.layout(0, 0, 1000, 2000);
        l.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    /** The started list has finished: its host comes back to the front. */
    private void backToHost() {
        // restart then resume runs onRestart, onStart and onResume, which is when the host can
        // show what the started list changed.
        app.restart().resume();
    }

    @Test
    public void fetchShowsDefaultsConvertedFromOneDollar() throws Exception {
        MainActivity a = openRates();
        assertEquals(DEFAULTS, rows(a));
        assertTrue(((TextView) a.findViewById(R.id.txt_update_time)).getText().toString().startsWith("Last Update: "));
        assertEquals("Rates", a.getSupportActionBar().getTitle());
    }

    @Test
    public void amountDialogMakesTheRowTheSource() throws Exception {
        MainActivity a = openRates();
        // Position 1 is Euro in DEFAULTS.
        row(a, 1).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Euro", ((TextView) d.findViewById(R.id.txt_title)).getText().toString());
        ((EditText) d.findViewById(R.id.edt_add_reiview)).setText("10");
        // This view applies the typed amount and is expected to close the dialog.
        d.findViewById(R.id.txt_dialog_Review).performClick();
        assertFalse(d.isShowing());
        // Every value is 10 euros expressed in each currency through the defaults: 10 / 0.92 =
        // 10.87, 10 × 0.79 / 0.92 = 8.59, 10 × 83.10 / 0.92 = 903.26; the message argument prints
        // the actual rows if this fails.
        assertTrue(rows(a), rows(a).startsWith("US Dollar=$ 10.87|Euro=€ 10.00|British Pound=£ 8.59|Indian Rupee=₹ 903.26|"));
        // The list was built again: still one divider and one drag helper.
        assertEquals(2, list(a).getItemDecorationCount());
        // Deleting the source row goes back to 1 US dollar.
        deleteRow(a, 1);
        // With the source row gone, every remaining value is back to its default.
        assertEquals(DEFAULTS.replace("Euro=€ 0.92|", ""), rows(a));
    }

    @Test
    public void menuAddOpensTheListAndATapAddsTheCurrency() throws Exception {
        MainActivity a = openRates();
        Curreny_List l = openCurrenyList(a);
        tapCurrency(l, "Swiss");
        // Tapping a currency that is not yet listed adds it and closes the picker.
        assertTrue(l.isFinishing());
        backToHost();
        // The new currency is added at the end of the list.
        assertEquals(DEFAULTS + "Swiss Franc=CHF 0.88|", rows(a));
    }

    @Test
    public void deleteIconAsksThenRemovesAndSaves() throws Exception {
        MainActivity a = openRates();
        row(a, 1).findViewById(R.id.txt_delete).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Remove this currency from the list?", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        // Cancelling must leave every row in place.
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !d.isShowing());
        assertEquals(DEFAULTS, rows(a));
        deleteRow(a, 1);
        String withoutEuro = DEFAULTS.replace("Euro=€ 0.92|", "");
        assertEquals(withoutEuro, rows(a));
        // USDEUR is the pair that must be missing from the saved selection once Euro is deleted.
        assertFalse(saved(a, "Selected_json_ArrayList").contains("USDEUR"));
        // The deletion must survive a rebuild of the screen.
        revisit(a);
        assertEquals(withoutEuro, rows(a));
    }

    @Test
    public void dragReordersAndTheOrderComesBack() throws Exception {
        MainActivity a = openRates();
        dragFirstRowDown(a);
        // The first two rows change places and the rest keep their order, starting with British
        // Pound.
        String swapped = "Euro=€ 0.92|US Dollar=$ 1.00|" + DEFAULTS.substring(DEFAULTS.indexOf("British"));
        assertEquals(swapped, rows(a));
        revisit(a);
        assertEquals(swapped, rows(a));
    }

    /** In a locale with a decimal comma. */
    @Test
    @Config(qualifiers = "de")
    public void laterVisitShowsTheSavedListsWithoutFetching() throws Exception {
        MainActivity a = openRates();
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, so the revisit must show stored
        // rows and the stored update time; the expected rows keep decimal points even under the de
        // locale.
        shadowOf(cm).setActiveNetworkInfo(null);
        revisit(a);
        assertEquals(DEFAULTS, rows(a));
        assertTrue(((TextView) a.findViewById(R.id.txt_update_time)).getText().toString().startsWith("Last Update: "));
    }

    @Test
    public void currenyListSortsIndexesAndRemovesAChosenCurrency() throws Exception {
        MainActivity a = openRates();
        Curreny_List l = openCurrenyList(a);
        RecyclerView cl = l.findViewById(R.id.lstc_c_list);
        Button sort = l.findViewById(R.id.btn_sort);
        // Name order puts Australian Dollar first.
        assertEquals("Australian Dollar", firstName(cl));
        sort.performClick();
        // The first click changes the order so that UAE Dirham leads, and the label then offers a
        // return to name order.
        assertEquals("UAE Dirham", firstName(cl));
        assertEquals("Sort by- Name", sort.getText().toString());
        sort.performClick();
        assertEquals("Australian Dollar", firstName(cl));
        // A touch on the index bar at S scrolls to the first S name.
        float y = (18 + 0.5f) * cl.getHeight() / 26;
        // In a height cut into 26 equal bands with A as band 0, y is the centre of band 18, S; x
        // is 2 px inside the right edge.
        cl.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, cl.getWidth() - 2, y, 0));
        assertEquals("Saudi Riyal", firstName(cl));
        // Each row shows its own code, the US Dollar's too.
        ((EditText) l.findViewById(R.id.edtserch)).setText("US Dollar");
        // The search narrows the picker to one row.
        assertTrue(waitFor(() -> cl.getAdapter().getItemCount() == 1));
        assertEquals("US Dollar", firstName(cl));
        // trim tolerates spaces around the code.
        assertEquals("USD", ((TextView) cl.getChildAt(0).findViewById(R.id.txt_title)).getText().toString().trim());
        tapCurrency(l, "Euro");
        // Euro is already listed, so tapping it removes it instead of adding it, and the picker
        // stays open.
        assertFalse(l.isFinishing());
        assertEquals(View.GONE, cl.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgarrow).getVisibility());
        // Finished by hand because the tap did not finish the picker.
        l.finish();
        backToHost();
        assertEquals(DEFAULTS.replace("Euro=€ 0.92|", ""), rows(a));
    }

    /** Branch: nothing fetched yet (offline), so the list is empty, and its sort button still sorts. */
    @Test
    public void currenyListWithNothingStoredStillSorts() {
        // Offline before the app starts, so the first fetch cannot run; the application context is
        // used because no activity exists yet.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        app = startApp();
        // clickRates is not used because its wait needs at least one row, and this list stays
        // empty.
        app.get().findViewById(R.id.btn_rates).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // openCurrenyList also asserts that the add item is visible with an empty list.
        Button sort = openCurrenyList(app.get()).findViewById(R.id.btn_sort);
        sort.performClick();
        assertEquals("Sort by- Name", sort.getText().toString());
    }

    private static String firstName(RecyclerView l) {
        // Only the rows in the top 400 px are laid out, so the first visible position reflects the
        // current scroll and sort.
        l.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        l.layout(0, 0, 1000, 400);
        int first = ((LinearLayoutManager) l.getLayoutManager()).findFirstVisibleItemPosition();
        return ((TextView) l.findViewHolderForAdapterPosition(first).itemView.findViewById(R.id.txt_desc)).getText().toString();
    }

    @Test
    public void refreshKeepsTheUsersSelectionAndOrder() throws Exception {
        MainActivity a = openRates();
        dragFirstRowDown(a);
        // After the swap, position 2 is British Pound, which is absent from mine.
        deleteRow(a, 2);
        tapCurrency(openCurrenyList(a), "Swiss");
        backToHost();
        String mine = "Euro=€ 0.92|US Dollar=$ 1.00|Indian Rupee=₹ 83.10|Japanese Yen=¥ 151.50|"
                + "Australian Dollar=A$ 1.52|Canadian Dollar=C$ 1.36|Swiss Franc=CHF 0.88|";
        assertEquals(mine, rows(a));
        TextView updated = a.findViewById(R.id.txt_update_time);
        // Clearing the time makes the wait below pass only once the refresh has set it again.
        updated.setText("");
        // Reads SwipeRefreshLayout's private listener field to run the refresh a swipe would
        // trigger; this depends on the field keeping that name in the androidx library.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(a.findViewById(R.id.swiperefresh))).onRefresh();
        assertTrue(waitFor(() -> updated.getText().toString().startsWith("Last Update: ")));
        assertEquals(mine, rows(a));
        revisit(a);
        assertEquals(mine, rows(a));
    }

    @Test
    public void ratesAfterAConverterPick() throws Exception {
        app = startApp();
        MainActivity a = app.get();
        // The result is not asserted; the wait gives the converter's first load time to finish
        // before the pick.
        waitFor(() -> a.findViewById(R.id.txt_update_time).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.img_open_list_).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        app.pause().stop();
        C_C_H_List converterList = Robolectric.buildActivity(C_C_H_List.class, pick).setup().get();
        tapCurrency(converterList, "Euro");
        assertTrue(converterList.isFinishing());
        backToHost();
        clickRates(a);
        assertEquals(DEFAULTS, rows(a));
        Curreny_List l = openCurrenyList(a);
        // The picker is expected to hold 32 rows before any search.
        assertEquals(32, ((RecyclerView) l.findViewById(R.id.lstc_c_list)).getAdapter().getItemCount());
        tapCurrency(l, "Swiss");
        backToHost();
        assertEquals(DEFAULTS + "Swiss Franc=CHF 0.88|", rows(a));
    }

    @Test
    public void ratesAfterGraphOpenedFirst() throws Exception {
        app = startApp();
        MainActivity a = app.get();
        a.findViewById(R.id.btn_graph).performClick();
        // Opening the graph first must set this preference; the Rates screen must then still show
        // the defaults.
        assertTrue(waitFor(() -> PreferenceManager.getDefaultSharedPreferences(a).getBoolean("Is_first_time_Call", false)));
        clickRates(a);
        assertEquals(DEFAULTS, rows(a));
    }
}
