/*
 * Calls the app's shared helpers as plain public calls. These are the Volley_API request methods,
 * the ViewUtils dialogs, each picker's makeMaskImage, NetworkUtils.isNetworkAvailable, the double
 * storage of CC_SharedPreference and CustomAdmobPreference's banner. Before each test, an
 * HttpServer starts on a free loopback port and is stopped after. It replies with the request's
 * URL-decoded query as the body, so a test picks the reply by encoding it into the URL, and it
 * records the last body and API-KEY header it got. A listener on the application's request queue
 * counts finished requests. Tests wait for that count before reading replies, which the json and
 * text callbacks append to one list.
 */
package com.evveto.currencyexchange.currencyconverter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.evveto.currencyexchange.currencyconverter.Activity.C_C_H_List;
import com.evveto.currencyexchange.currencyconverter.Activity.Curreny_List;
import com.evveto.currencyexchange.currencyconverter.Activity.Graph_Selected_Curreny_List;
import com.evveto.currencyexchange.currencyconverter.Activity.MainActivity;
import com.evveto.currencyexchange.currencyconverter.networks.Volley_API;
import com.evveto.currencyexchange.currencyconverter.utils.CC_SharedPreference;
import com.evveto.currencyexchange.currencyconverter.utils.NetworkUtils;
import com.evveto.currencyexchange.currencyconverter.utils.ViewUtils;
import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HelpersTest extends AppTestBase {

    /** Answers /echo?BODY with BODY (URL-decoded), anything else with 404; keeps what it got. */
    private HttpServer echo;
    /**
     * volatile because the server thread writes these fields and the test thread reads them.
     */
    private volatile String gotBody, gotHeader;
    /**
     * Successes go in as strings and failures as VolleyError objects, so a test can tell them
     * apart with instanceof.
     */
    private final List<Object> replies = new ArrayList<>();
    /**
     * Incremented by the queue listener and polled through waitFor.
     */
    private final AtomicInteger finished = new AtomicInteger();

    @Before
    public void startEcho() throws Exception {
        // Port 0 lets the system choose a free port, read back later through getAddress. A backlog
        // of 0 uses the system default.
        echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        echo.createContext("/", ex -> {
            gotBody = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            gotHeader = ex.getRequestHeaders().getFirst("API-KEY");
            String q = ex.getRequestURI().getRawQuery();
            // With no query, the reply body is empty.
            byte[] out = q == null ? new byte[0] : URLDecoder.decode(q, "UTF-8").getBytes(StandardCharsets.UTF_8);
            // Only the path /echo gets status 200, and any other path gets 404. A length of -1
            // tells HttpExchange that no body follows.
            ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/echo") ? 200 : 404, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        echo.start();
        // Counts every request the shared queue finishes, on both success and error. The waits
        // below therefore compare against the number of calls made.
        MyApplication.getInstance().getRequestQueue().addRequestFinishedListener(r -> finished.incrementAndGet());
    }

    @After
    public void stopEcho() {
        echo.stop(0);
    }

    private String url(String path, String body) throws Exception {
        // The body is URL-encoded into the query, and the echo handler decodes it back. For
        // example, {"rate":2} is sent as %7B%22rate%22%3A2%7D.
        return "http://127.0.0.1:" + echo.getAddress().getPort() + path + "?" + URLEncoder.encode(body, "UTF-8");
    }

    private Volley_API.API_IResult json() {
        return new Volley_API.API_IResult() {
            public void notifySuccess(int type, String url, JSONObject response) { replies.add(response.toString()); }
            public void notifyError(int type, String url, VolleyError error) { replies.add(error); }
        };
    }

    private Volley_API.Get_Video_API_IResult text() {
        return new Volley_API.Get_Video_API_IResult() {
            public void notifySuccess(int type, String url, String response) { replies.add(response); }
            public void notifyError(int type, String url, VolleyError error) { replies.add(error); }
        };
    }

    /** Job 14: params and headers reach the server; the reply comes back as JSON or raw text. */
    @Test
    public void volleyApiSendsParamsAndHeadersAndHandsTheReplyOn() throws Exception {
        Volley_API api = new Volley_API(RuntimeEnvironment.getApplication());
        api.put_Param("base", "USD");
        api.addHeader("API-KEY", "k1");
        api.postDataVolley_Currency_Convertor(Request.Method.POST, url("/echo", "{\"rate\":2}"), json());
        assertTrue(waitFor(() -> finished.get() == 1));
        // The reply body is parsed into a JSONObject, and its toString gives back the same text.
        assertEquals("[{\"rate\":2}]", replies.toString());
        // Only the start is checked: base=USD must lead the form-encoded body.
        assertTrue(gotBody, gotBody.startsWith("base=USD"));
        assertEquals("k1", gotHeader);

        // The same Volley_API instance is reused for the text call.
        api.getVideo_URLVolley(Request.Method.GET, url("/echo", "plain text"), text());
        assertTrue(waitFor(() -> finished.get() == 2));
        // The raw-text call hands the body on unparsed, as the second reply.
        assertEquals("plain text", replies.get(1));
    }

    /** postDataVolley passes a reply on only when its status is 0 or 1. */
    @Test
    public void postDataVolleyPassesOnlyStatusZeroOrOne() throws Exception {
        Volley_API api = new Volley_API(RuntimeEnvironment.getApplication());
        // Four replies: two with allowed status values, one with status 2, and one with no status
        // key.
        for (String body : new String[]{"{\"status\":1}", "{\"status\":2}", "{\"status\":0}", "{\"other\":1}"}) {
            api.postDataVolley(Request.Method.POST, url("/echo", body), json());
        }
        // All four finish, counted by the listener, even though only two reach a callback.
        assertTrue(waitFor(() -> finished.get() == 4));
        // Completion order is not fixed, so the replies are sorted as strings before comparing.
        replies.sort(null);
        assertEquals("[{\"status\":0}, {\"status\":1}]", replies.toString());
    }

    /** A failed request (404, closed port) reaches notifyError in all three calls. */
    @Test
    public void failuresReachNotifyError() throws Exception {
        Volley_API api = new Volley_API(RuntimeEnvironment.getApplication());
        // /missing gets a 404 from the echo server.
        api.postDataVolley_Currency_Convertor(Request.Method.POST, url("/missing", "{}"), json());
        api.postDataVolley(Request.Method.POST, url("/missing", "{\"status\":1}"), json());
        // Nothing in this test listens on port 1, so this request fails without a reply body.
        api.getVideo_URLVolley(Request.Method.GET, "http://127.0.0.1:1/", text());
        assertTrue(waitFor(() -> finished.get() == 3));
        assertEquals(3, replies.size());
        // The reply itself is the assertion message, so a stray success shows what it held.
        for (Object reply : replies) assertTrue(String.valueOf(reply), reply instanceof VolleyError);
    }

    /** Job 15: the dialogs carry the app's icon and buttons; makeMaskImage sizes to width by height. */
    @Test
    public void sharedHelpersWorkAsPublicCalls() throws Exception {
        MainActivity activity = startApp().get();
        AtomicInteger clicked = new AtomicInteger();
        // The labels come first, then title and message. The first two listeners are null, and the
        // last one stores the button's which value.
        ViewUtils.showAlertDialog_All_Three_button(activity, "Yes", "No", "Later", "T", "M",
                null, null, (d, w) -> clicked.set(w));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(R.drawable.icon, shadowOf(dialog).getIconId());
        assertEquals("T", shadowOf(dialog).getTitle().toString());
        assertEquals("No", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Clicking neutral must reach the last listener, which records BUTTON_NEUTRAL.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AlertDialog.BUTTON_NEUTRAL, clicked.get());

        ViewUtils.showAlertDialog_InterNet(activity);
        assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // The activities are built but not created. makeMaskImage is looked up by name on each
        // class through reflection and run on an uncreated instance.
        Activity[] pickers = {Robolectric.buildActivity(C_C_H_List.class).get(),
                Robolectric.buildActivity(Curreny_List.class).get(),
                Robolectric.buildActivity(Graph_Selected_Curreny_List.class).get()};
        for (Activity picker : pickers) {
            ImageView image = new ImageView(picker);
            picker.getClass().getMethod("makeMaskImage", int.class, int.class, ImageView.class, int.class, int.class, int.class)
                    .invoke(picker, 30, 20, image, R.drawable.flag_usd, R.drawable.selected, R.drawable.star);
            Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
            // The call passed 30 and then 20, yet the bitmap must be 20 wide and 30 high.
            assertEquals(picker.getClass().getSimpleName(), 20 + "x" + 30, bitmap.getWidth() + "x" + bitmap.getHeight());
        }
    }

    /** isNetworkAvailable: Wi-Fi, cellular and VPN count; Ethernet and no network don't. */
    @Test
    public void networkAvailableByTransport() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Ethernet is first on purpose: i > 0 makes it the only transport expected to give false.
        int[] transports = {NetworkCapabilities.TRANSPORT_ETHERNET, NetworkCapabilities.TRANSPORT_WIFI,
                NetworkCapabilities.TRANSPORT_CELLULAR, NetworkCapabilities.TRANSPORT_VPN};
        for (int i = 0; i < transports.length; i++) {
            NetworkCapabilities nc = ShadowNetworkCapabilities.newInstance();
            shadowOf(nc).addTransportType(transports[i]);
            // The capabilities are set on the active network, which is what isNetworkAvailable is
            // expected to inspect.
            shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), nc);
            assertEquals("transport " + transports[i], i > 0, NetworkUtils.isNetworkAvailable(context));
        }
        // Clearing the active network info must make the check return false.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(NetworkUtils.isNetworkAvailable(context));
    }

    /** CC_SharedPreference keeps a double as its IEEE-754 bits in a long. */
    @Test
    public void doubleIsStoredAsItsBits() {
        CC_SharedPreference prefs = CC_SharedPreference.getInstance(RuntimeEnvironment.getApplication());
        prefs.putDouble_to_Long("amount", 12.75);
        // 12.75 is stored as Double.doubleToLongBits(12.75), so a plain getLong returns that bit
        // pattern.
        assertEquals(Double.doubleToLongBits(12.75), prefs.getLong("amount"));
        assertEquals(12.75, prefs.getDouble_to_Long("amount", 0), 0);
        // A key never written returns the given default unchanged.
        assertEquals(3.5, prefs.getDouble_to_Long("absent", 3.5), 0);
    }

    /** Job 16: a preference whose layout holds ad_view_container gets its banner there. */
    @Test
    public void admobPreferencePutsItsBannerInTheContainer() {
        MainActivity activity = startApp().get();
        CustomAdmobPreference preference = new CustomAdmobPreference(activity);
        // This layout is used because it contains ad_view_container, the view the preference
        // fills.
        preference.setLayoutResource(R.layout.c_c_h_list);
        // A null convertView makes getView inflate the layout fresh.
        View view = preference.getView(null, new FrameLayout(activity));
        LinearLayout container = view.findViewById(R.id.ad_view_container);
        // Exactly one child must be added, and it must be the AdView.
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof AdView);
    }
}
