package com.evveto.currencyexchange.currencyconverter;

import android.os.Looper;

import com.evveto.currencyexchange.currencyconverter.Activity.MainActivity;
import com.evveto.currencyexchange.currencyconverter.data.C_C_H_Data;
import com.evveto.currencyexchange.currencyconverter.networks.WebServiceConstants;
import com.evveto.currencyexchange.currencyconverter.utils.CC_SharedPreference;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import stubs.rates.RateServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the rate-service stand-in, started once and named by the
 * rates.service.url setting; a fresh app state before each test (Robolectric clears the
 * preferences, but the app's static lists and the CC_SharedPreference singleton outlive a test);
 * and running the main looper until the app's requests have come back.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static RateServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = RateServer.start(0);
        }
        System.setProperty(WebServiceConstants.RATE_SERVICE_URL_PROPERTY, server.baseUrl());
    }

    @Before
    public void resetAppState() throws Exception {
        C_C_H_Data.All_Currency_ArrayList = new ArrayList<>();
        C_C_H_Data.Selected_ArrayList = new ArrayList<>();
        C_C_H_Data.Graph_Currency_ArrayList = new ArrayList<>();
        C_C_H_Data.currency_last_update = 0;
        C_C_H_Data.update_time = null;
        Field instance = CC_SharedPreference.class.getDeclaredField("cc_sharedPreference");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Starts the app as a user does: MainActivity created, started and resumed. */
    protected static ActivityController<MainActivity> startApp() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Runs the main looper until done holds (the replies of the app's requests land there). */
    protected static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }
}
