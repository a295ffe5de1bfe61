/*
 * Shows an About screen with the app version and a set of tappable rows, each of which hands off
 * to another app through an Intent: web pages, social profiles, an email feedback form, a share
 * dialog, the store listing and a privacy page. onCreate builds the store link and sets the title.
 * onCreateView inflates the layout, registers this fragment as the one click listener for every
 * row, and reads the installed version name into a field. onClick then picks a branch by the
 * clicked view's id. The feedback and share branches read the version and store-link fields, so
 * they rely on those two lifecycle steps having run first.
 */
package com.evveto.currencyexchange.currencyconverter.Fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.evveto.currencyexchange.currencyconverter.Activity.WebViewActivity;
import com.evveto.currencyexchange.currencyconverter.R;

/**
 * Acts as its own OnClickListener, so one onClick method serves every row wired up in
 * onCreateView.
 */
public class Info_Fragment
        extends Fragment
        implements View.OnClickListener {
    private boolean Ad_Remove_Flag = false;

    private TextView txt_app_version;
    /**
     * version is filled in onCreateView and reused in the feedback email body; modelName is
     * rebuilt on each Contact Us click.
     */
    private String version="", modelName="";

    //Button Used
    private LinearLayout ll_licenses, ll_visit_our_website,
            ll_ContactUS, ll_Share_App,
            ll_Rate_This_App, ll_More_Apps,
            ll_like_us_on_facebook,ll_follow_us_on_instagram,
            ll_follow_us_on_twitter;
    private TextView txt_privacy;


    /**
     * Instagram and Facebook each have an app-scheme link that is tried first and a web URL used
     * when no app handles it; Twitter has only the web form.
     */
    private String instagramURL="https://www.instagram.com/sampledev/";
    private String instagramAppURL="instagram://user?username=sampledev";
    private String facebookURL="https://www.facebook.com/sampledevstudio";
    private String facebookAppURL="fb://profile/sampledevstudio";
    private String twitterURL="https://twitter.com/SampleDev";
    /**
     * Store page address for this package, built in onCreate and embedded in the share text.
     */
    private String APP_LINK;

    private ActionBar mActionBar;

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Using the package name makes the link point at whatever package this build is installed
        // as, e.g. "...details?id=" followed by that name.
        APP_LINK="https://play.google.com/store/apps/details?id=" + getActivity().getPackageName();
        getActivity().setTitle(getString(R.string.title_about));

    }

    @SuppressLint("WrongConstant")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_info, container, false);

        // The title is set on the support action bar here, and on the activity in onCreate;
        // getActionBar casts the host, so this fragment needs an AppCompatActivity host.
        mActionBar=getActionBar();
        mActionBar.setTitle(getString(R.string.title_about));

        txt_app_version = rootView.findViewById(R.id.txt_app_version);
        txt_privacy = rootView.findViewById(R.id.txt_privacy);

        ll_visit_our_website = rootView.findViewById(R.id.ll_visit_our_website);
        ll_like_us_on_facebook = rootView.findViewById(R.id.ll_like_us_on_facebook);
        ll_follow_us_on_instagram = rootView.findViewById(R.id.ll_follow_us_on_instagram);
        ll_follow_us_on_twitter = rootView.findViewById(R.id.ll_follow_us_on_twitter);
        ll_ContactUS = rootView.findViewById(R.id.ll_ContactUS);
        ll_licenses = rootView.findViewById(R.id.ll_licenses);
        ll_Share_App = rootView.findViewById(R.id.ll_Share_App);
        ll_Rate_This_App = rootView.findViewById(R.id.ll_Rate_This_App);
        ll_More_Apps = rootView.findViewById(R.id.ll_More_Apps);

        // All rows share this fragment as their listener, and onClick tells them apart only by
        // view id.
        ll_ContactUS.setOnClickListener(this);
        ll_licenses.setOnClickListener(this);
        ll_Share_App.setOnClickListener(this);
        ll_Rate_This_App.setOnClickListener(this);
        ll_More_Apps.setOnClickListener(this);
        ll_visit_our_website.setOnClickListener(this);
        ll_like_us_on_facebook.setOnClickListener(this);
        ll_follow_us_on_instagram.setOnClickListener(this);
        ll_follow_us_on_twitter.setOnClickListener(this);
        txt_privacy.setOnClickListener(this);

        //Get App version
        PackageManager manager = getActivity().getPackageManager();
        // Flag 0 asks for the basic package info, which is enough for versionName from the
        // installed package.
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        version = info.versionName;
        // With a version string of "Version" and a versionName of "1.2", the label reads "Version
        // 1.2", with two spaces between them.
        txt_app_version.setText(getString(R.string.version) + "  " + version);

        return rootView;
    }

    public ActionBar getActionBar() {
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }


    public void onResume() {
        super.onResume();

    }

    /**
     * Each branch builds an Intent and starts it. Most branches catch the exception from a missing
     * handler and do nothing, so the tap has no visible effect. The Twitter and privacy branches
     * instead fall back to the in-app WebViewActivity.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.ll_visit_our_website) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.sampledev.example"));
                startActivity(intent);
            } catch (Exception e) {

            }
        } else if (view.getId() == R.id.ll_ContactUS) {
            try {
                String androidOS = Build.VERSION.RELEASE;
                // Device details are read at click time, so each email describes the device as it
                // is when sent.
                modelName = Build.MANUFACTURER + " " + Build.MODEL;

                String subject = getString(R.string.feedback_for) + " " + getString(R.string.app_name);
                // Each body line is a label, a space, a value, then a space and a newline: app
                // name, the version read in onCreateView, OS release, and manufacturer plus model.
                StringBuilder body = new StringBuilder();
                body.append(getString(R.string.title_app_name) + " " + getString(R.string.app_name) + " \n");
                body.append(getString(R.string.title_app_version) + " " + version + " \n");
                body.append(getString(R.string.title_os_version) + " " + androidOS + " \n");
                body.append(getString(R.string.title_device_model) + " " + modelName + " \n");

                Intent intent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type narrows the chooser toward email clients; the recipient
                // is passed as a String array, the form EXTRA_EMAIL takes.
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@sampledev.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.putExtra(Intent.EXTRA_TEXT, body.toString());

                // The chooser makes the user pick a client each time instead of going straight to
                // a saved default.
                startActivity(Intent.createChooser(intent, "Send email..."));
            } catch (Exception e) {

            }
        } else if (view.getId() == R.id.ll_follow_us_on_twitter) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(twitterURL));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.e("Error ", e.toString());

                // With nothing to open the twitter URL, the in-app WebViewActivity shows it, as
                // for the privacy page.
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                // The "URL" key is the same one the privacy fallback passes to WebViewActivity.
                intent.putExtra("URL", twitterURL);
                startActivity(intent);
            }
        } else if (view.getId() == R.id.ll_follow_us_on_instagram) {
            Uri uri = Uri.parse(instagramAppURL);
            Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

            // Pinning the package means the instagram link opens only in that app; if the app is
            // not installed, startActivity throws ActivityNotFoundException and the web profile
            // opens instead.
            likeIng.setPackage("com.instagram.android");

            try {
                startActivity(likeIng);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(instagramURL)));
            }
        } else if (view.getId() == R.id.ll_like_us_on_facebook) {
            // The app link is tried first, and the web page is the fallback.
            Uri uri = Uri.parse(facebookAppURL);
            // Without setPackage, any app registered for the fb scheme may take this link.
            Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

            try {
                startActivity(likeIng);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(facebookURL)));
            }
        } else if (view.getId() == R.id.ll_licenses) {

        } else if (view.getId() == R.id.ll_Share_App) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            // The view is inflated with a null parent because AlertDialog attaches it through
            // setView.
            View dialogview = inflater.inflate(R.layout.d_i_s_c_edit, null);

            ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.BLACK);

            SpannableStringBuilder ssbuilder = new SpannableStringBuilder(getString(R.string.app_name));
            // The span runs from 0 to the name's length, so the whole dialog title is drawn in
            // black.
            ssbuilder.setSpan(fgcspan, 0, getString(R.string.app_name).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            alertDialog.setTitle(ssbuilder);
            alertDialog.setView(dialogview);

            final EditText edtText = dialogview.findViewById(R.id.edtName);
            // The share text joins the top text, app name, middle text, store link and bottom text
            // with single spaces; the user can edit it before sending.
            String strEditText = getString(R.string.Share_App_Body_top) + " " + getString(R.string.app_name) + " " + getString(R.string.Share_App_Body_middle) + " " + APP_LINK + " " + getString(R.string.Share_App_Body_bottom);
            edtText.setText(strEditText);
            int pos = edtText.length();
            Editable etext = edtText.getText();
            // Putting the cursor at the end of the prefilled text lets the user add to it without
            // moving the cursor first.
            Selection.setSelection(etext, pos);

            // With setCancelable(false), Back and taps outside the dialog don't close it; only the
            // two buttons do.
            alertDialog.setCancelable(false).setPositiveButton(getString(R.string.send), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // The last two resources are joined with no space between them, so any gap
                    // must come from the strings themselves.
                    String msgsubject = " " + getString(R.string.app_name) + " " + getString(R.string.Share_Andoird) + getString(R.string.Share_Application);
                    // The text is read when Send is pressed, so any edits made in the dialog are
                    // what gets shared.
                    String msgbody = edtText.getText().toString();
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("text/plain");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, "");
                    emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, msgsubject);
                    emailIntent.putExtra(Intent.EXTRA_TEXT, msgbody);
                    try {
                        startActivity(Intent.createChooser(emailIntent, "Send Message..."));
                    } catch (ActivityNotFoundException ex) {
                    }
                }
            }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            // AlertDialog buttons exist only once the dialog is shown, so their colours are set in
            // the show listener rather than right after create.
            final AlertDialog alert = alertDialog.create();
            alert.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Button button = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
                    button.setTextColor(Color.RED);
                    Button button1 = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                    button1.setTextColor(Color.RED);
                }
            });
            alert.show();
        } else if (view.getId() == R.id.ll_Rate_This_App) {
            try {
                // The market scheme opens this package's page in a store app; if no app handles
                // it, the exception is swallowed and nothing opens.
                Uri uri = Uri.parse(String.format("market://details?id=%s", getActivity().getPackageName()));
                startActivity(new Intent(Intent.ACTION_VIEW).setData(uri));
            } catch (Exception e) {

            }
        } else if (view.getId() == R.id.ll_More_Apps) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The search query lists every app under the publisher name given after "pub:".
                intent.setData(Uri.parse("http://play.google.com/store/search?q=pub:Sample+Dev+Studio"));
                startActivity(intent);
            } catch (Exception e) {
            }
        } else if (view.getId() == R.id.txt_privacy) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Any exception here, not only a missing handler, leads to the in-app
                // WebViewActivity with the same address.
                intent.setData(Uri.parse("https://www.sampledev.example/apps/currencyconverter/privacy.html"));
                startActivity(intent);
            } catch (Exception e) {
                Log.e("Error ", e.toString());

                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("URL", "https://www.sampledev.example/apps/currencyconverter/privacy.html");
                startActivity(intent);
            }
        }
    }

    /**
     * Requests garbage collection through both System and Runtime; each call is only a hint that
     * the runtime may ignore.
     */
    public void onDestroy()
    {
        super.onDestroy();
        System.gc();
        Runtime.getRuntime().gc();
    }

}
