/*
 * Static helpers shared by screens: a fixed no-internet alert, alert dialogs with one, two or
 * three buttons, hiding the soft keyboard, and ad setup values. Every dialog uses AlertDialogTheme
 * and the app icon and is shown at once. The builder helpers wrap their work in try/catch, so a
 * failure to show is logged instead of thrown. The class also exposes public mutable static fields
 * that any caller can read or change.
 */
package com.evveto.currencyexchange.currencyconverter.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.IBinder;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.evveto.currencyexchange.currencyconverter.R;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public final class ViewUtils {

    public static ProgressDialog progressDialog;

    public static final String Curr_Timestamp_For_OpenAD = "Curr_Timestamp_For_OpenAD";
    public static int Open_Ad_Show_Timer = 60;
    public static boolean Is_Open_Ad_Show = false;


    private ViewUtils() {
    }

    public static void showAlertDialog_InterNet(Context context) {
        // Unlike the other dialog helpers, this one is not wrapped in try/catch, so an error while
        // showing, such as a BadTokenException from a finished Activity's context, reaches the
        // caller.
        AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.AlertDialogTheme).create();
        // Setting Dialog Title
        alertDialog.setIcon(R.drawable.icon);
        alertDialog.setTitle(context.getString(R.string.dialog_Title_No_InternetConncetion));
        alertDialog.setMessage(context.getString(R.string.dialog_check_internet_connection));

        // Setting OK Button
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.dialog_OK), new DialogInterface.OnClickListener() {
            // Clicking still closes the dialog, because AlertDialog dismisses itself after a
            // button's listener runs; nothing else happens.
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }


    public static void showAlertDialog_All_Three_button(Context context, String str_positive, String str_negative, String str_neutral, String title, String message,
                                                        DialogInterface.OnClickListener positiveButtonClickListener,
                                                        DialogInterface.OnClickListener negativeButtonClickListener,
                                                        DialogInterface.OnClickListener neutralClickListener) {

        try {
            // A null listener still lets its button dismiss the dialog, and a null or empty label
            // leaves that button hidden, so a caller can drop a button by passing null text.
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
            // Setting Dialog Title
            builder
                    .setIcon(R.drawable.icon)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(str_positive, positiveButtonClickListener)
                    .setNegativeButton(str_negative, negativeButtonClickListener)
                    .setNeutralButton(str_neutral, neutralClickListener)
                    .show();
        } catch (Exception e) {
            Log.e("showAlertDialog_All_Three_button  ", e.toString());
        }
    }


    public static void showAlertDialog_Both_button(Context context, String str_positive, String str_negative, String title, String message,
                                                   DialogInterface.OnClickListener positiveButtonClickListener,
                                                   DialogInterface.OnClickListener negativeButtonClickListener) {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
            // Setting Dialog Title
            builder
                    .setIcon(R.drawable.icon)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(str_positive, positiveButtonClickListener)
                    .setNegativeButton(str_negative, negativeButtonClickListener)
                    .show();
        } catch (Exception e) {
            Log.e("showAlertDialog_Both_button  ", e.toString());
        }
    }


    public static void showAlertDialog_Positive_Button(Context context, String str_positive, String str_negative, String title, String message, DialogInterface.OnClickListener positiveButtonClickListener) {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
            builder
                    .setIcon(R.drawable.icon)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(str_positive, positiveButtonClickListener)
                    .show();
        } catch (Exception e) {
            Log.e("showAlertDialog_Positive_Button  ", e.toString());
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        try {
            // getCurrentFocus returns null when no view has focus. The resulting
            // NullPointerException is caught, so the call then only logs and leaves the keyboard
            // as it is.
            IBinder windowToken = activity.getCurrentFocus().getWindowToken();
            if (windowToken != null) {
                InputMethodManager inputMethodManager =
                        (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Flags 0 hide the keyboard whether it was opened explicitly or implicitly.
                inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
            }
        } catch (Exception e) {
            Log.e("Keyboard Exception", e.toString());
        }
    }

    public static void showAlertDialog_Negative_Button(Context context, String str_positive, String str_negative, String title, String message, DialogInterface.OnClickListener negativeButtonClickListener) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
            builder
                    .setIcon(R.drawable.icon)
                    .setTitle(title)
                    .setMessage(message)
                    .setNegativeButton(str_negative, negativeButtonClickListener)
                    .show();
        } catch (Exception e) {
            Log.e("showAlertDialog_Negative_Button  ", e.toString());
        }
    }

    /**
     * Builds a new list on every call, so a caller may change it without affecting later calls.
     */
    public static List<String> get_testDevices() {
        List<String> testDeviceIds = new ArrayList<>();
        testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
        testDeviceIds.add("BF54C607A96D00864B01313895D0DBEF");
        testDeviceIds.add("5400D5A7A1BD9285B900FE2A6D1883CC");
        testDeviceIds.add("FF79CA344B576BC341E51315F23AC770");
        testDeviceIds.add("24C49288F9A66A1B7A9DE8E51B8D70BB");
        testDeviceIds.add("DF4D5B2B284D7F9C580BF54784AC94F4");
        testDeviceIds.add("764C3438BAF37CAE85CF37F743A96F1F");
        testDeviceIds.add("542E2C4DFC0372BFBC68373F28FE5718");
        testDeviceIds.add("2EB341524303F80F6ECC740CEC6C1D24");
        return testDeviceIds;
    }

    public static RequestConfiguration add_RequestConfiguration() {
        RequestConfiguration.Builder builder = new RequestConfiguration.Builder();
        // "T" is the value of RequestConfiguration.MAX_AD_CONTENT_RATING_T, so ads are capped at
        // that rating. The list from get_testDevices is not applied here.
        builder.setMaxAdContentRating("T");
        return builder.build();
    }
}
