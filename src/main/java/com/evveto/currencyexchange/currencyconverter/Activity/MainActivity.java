/*
 * Hosts four screens in one container. onCreate wires the four bottom buttons to this activity and
 * shows the converter, and each click passes the matching fragment to show, which swaps it into
 * R.id.fragment_container. The four fragment objects are made once with the activity and passed in
 * again on each switch. Their fields therefore last as long as the activity, while each replace
 * takes their views down and builds them again.
 */
package com.evveto.currencyexchange.currencyconverter.Activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.evveto.currencyexchange.currencyconverter.Fragment.Currency_Fragment;
import com.evveto.currencyexchange.currencyconverter.Fragment.Currency_Fragment_New;
import com.evveto.currencyexchange.currencyconverter.Fragment.Currency_Fragment_graph;
import com.evveto.currencyexchange.currencyconverter.Fragment.Info_Fragment;
import com.evveto.currencyexchange.currencyconverter.R;

/**
 * The start: the converter first, and a row of four buttons that switches between the
 * converter, the rates list, the graph and the about screen. Each screen is one instance kept
 * for the whole run.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private final Fragment converter = new Currency_Fragment_New();
    private final Fragment rates = new Currency_Fragment();
    private final Fragment graph = new Currency_Fragment_graph();
    private final Fragment about = new Info_Fragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_converter).setOnClickListener(this);
        findViewById(R.id.btn_rates).setOnClickListener(this);
        findViewById(R.id.btn_graph).setOnClickListener(this);
        findViewById(R.id.btn_about).setOnClickListener(this);
        show(converter);
    }

    @Override
    public void onClick(View v) {
        // An id matching none of the four buttons leaves the current screen as it is.
        if (v.getId() == R.id.btn_converter) {
            show(converter);
        } else if (v.getId() == R.id.btn_rates) {
            show(rates);
        } else if (v.getId() == R.id.btn_graph) {
            show(graph);
        } else if (v.getId() == R.id.btn_about) {
            show(about);
        }
    }

    private void show(Fragment fragment) {
        // The commit is queued and carried out later on the main thread, not during the click, so
        // the tests idle the main looper after a tap before they look at the new screen.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }
}
