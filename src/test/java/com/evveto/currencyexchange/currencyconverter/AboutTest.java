/*
 * Checks the about screen, reached through the bottom button of MainActivity. Each test clicks a
 * view, idles the main looper and takes the next started activity from Robolectric's queue, then
 * compares its action, data, package or extras with literal values. Two tests turn on
 * Robolectric's activity checking so that intents with no handler fail. This is how they reach the
 * app's fallbacks: the web page for the social row and WebViewActivity for the privacy link.
 */
package com.evveto.currencyexchange.currencyconverter;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.evveto.currencyexchange.currencyconverter.Activity.MainActivity;
import com.evveto.currencyexchange.currencyconverter.Activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AboutTest extends AppTestBase {

    /**
     * Expected both as the data of the privacy row's intent and as the URL that WebViewActivity
     * finally loads.
     */
    private static final String PRIVACY = "https://www.sampledev.example/apps/currencyconverter/privacy.html";
    private static final String INSTAGRAM_WEB = "https://www.instagram.com/sampledev/";

    /**
     * Draining the next started activity after the switch means the first click() returns only the
     * intent of that click.
     */
    private MainActivity openAbout() {
        MainActivity activity = startApp().get();
        activity.findViewById(R.id.btn_about).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).getNextStartedActivity();
        return activity;
    }

    /**
     * Returns null when the click started nothing, so the asserts that follow would fail with a
     * NullPointerException rather than a mismatch.
     */
    private static Intent click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Job 12: the version from the manifest, and each row's intent as the user taps it. */
    @Test
    public void aboutShowsVersionAndEachRowStartsItsIntent() {
        MainActivity activity = openAbout();
        assertEquals("About", activity.getSupportActionBar().getTitle().toString());
        // Two spaces after "Version" are part of the expected text.
        assertEquals("Version  2.8", ((TextView) activity.findViewById(R.id.txt_app_version)).getText().toString());

        String pkg = activity.getPackageName();
        // rows and uris are parallel arrays: the row at index i must start ACTION_VIEW on uris[i],
        // and that URI is the failure message for the action check.
        int[] rows = {R.id.ll_visit_our_website, R.id.ll_Rate_This_App, R.id.ll_More_Apps,
                R.id.ll_like_us_on_facebook, R.id.ll_follow_us_on_twitter, R.id.txt_privacy};
        String[] uris = {"https://www.sampledev.example", "market://details?id=" + pkg,
                "http://play.google.com/store/search?q=pub:Sample+Dev+Studio",
                "fb://profile/sampledevstudio", "https://twitter.com/SampleDev", PRIVACY};
        for (int i = 0; i < rows.length; i++) {
            Intent intent = click(activity, rows[i]);
            assertEquals(uris[i], Intent.ACTION_VIEW, intent.getAction());
            assertEquals(Uri.parse(uris[i]), intent.getData());
        }

        // Contact is wrapped in a chooser, so the mail intent itself is read from the chooser's
        // EXTRA_INTENT.
        Intent chooser = click(activity, R.id.ll_ContactUS);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("info@sampledev.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Feedback for Currency Converter", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body is checked line by line with contains, each line ending in " \n", and the whole
        // body is the failure message. The OS and device lines come from Robolectric's Build
        // values, not literals.
        assertTrue(body, body.contains("App Name: Currency Converter \n") && body.contains("App Version: 2.8 \n")
                && body.contains("OS Version: " + Build.VERSION.RELEASE + " \n")
                && body.contains("Device Model: " + Build.MANUFACTURER + " " + Build.MODEL + " \n"));
    }

    /** Share: the dialog is prefilled with the store link; Send opens a chooser with that text. */
    @Test
    public void shareDialogIsPrefilledAndSendOpensAChooser() {
        MainActivity activity = openAbout();
        activity.findViewById(R.id.ll_Share_App).performClick();
        // The latest alert dialog is the share dialog that the tap just opened; its edtName field
        // holds the prefilled text.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String text = "Hi, I use Currency Converter to convert currencies. Get it here: "
                + "https://play.google.com/store/apps/details?id=" + activity.getPackageName() + " Enjoy!";
        assertEquals(text, ((EditText) dialog.findViewById(R.id.edtName)).getText().toString());

        // The positive button sends. The chooser that follows must carry exactly the same text
        // that was prefilled.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(" Currency Converter Android App", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /** Instagram: the app when it is installed, else the web page. */
    @Test
    public void instagramOpensTheAppElseTheWeb() {
        MainActivity activity = openAbout();
        // Activity checking is still off here, so the intent aimed at the app's package is
        // recorded as started even though nothing on the device handles it.
        Intent app = click(activity, R.id.ll_follow_us_on_instagram);
        assertEquals("com.instagram.android", app.getPackage());
        assertEquals(Uri.parse("instagram://user?username=sampledev"), app.getData());

        Application application = RuntimeEnvironment.getApplication();
        // With checking on, starting an intent that nothing resolves throws
        // ActivityNotFoundException. Only the web URL is given a handler, so the app intent fails
        // and the app falls back to the web intent.
        shadowOf(application).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(INSTAGRAM_WEB)), browser);
        Intent web = click(activity, R.id.ll_follow_us_on_instagram);
        // A null package means the web intent is left for any matching handler, such as the
        // registered browser.
        assertEquals(null, web.getPackage());
        assertEquals(Uri.parse(INSTAGRAM_WEB), web.getData());
    }

    /** Job 13: with no browser, privacy opens WebViewActivity, which loads the page of its "URL". */
    @Test
    public void privacyWithoutBrowserShowsThePageInWebViewActivity() {
        MainActivity activity = openAbout();
        // No handler is registered for the privacy URL, so its view intent fails and the app
        // starts WebViewActivity instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent intent = click(activity, R.id.txt_privacy);
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());

        // The activity is built from the captured intent so that its "URL" extra reaches onCreate.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // WebViewActivity sets the WebView itself as its content view, so it is the only child of
        // android.R.id.content.
        WebView webView = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(PRIVACY, shadowOf(webView).getLastLoadedUrl());
    }
}
