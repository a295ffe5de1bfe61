/*
 * Reports whether the active network uses a Wi-Fi or mobile transport, or from API 23 (M) on also
 * VPN. A true result does not mean the internet is reachable, since no capability such as
 * validation is checked. Older releases are checked through NetworkInfo type and connected state,
 * and newer ones through NetworkCapabilities.
 */
package com.evveto.currencyexchange.currencyconverter.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

@SuppressWarnings("ALL")
public final class NetworkUtils {
    private NetworkUtils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    return activeNetworkInfo != null && activeNetworkInfo.isConnected()
                            && (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI
                            || activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE);
                } else {
                    Network network = connectivityManager.getActiveNetwork();
                    if (network != null) {
                        // getNetworkCapabilities can return null, for instance when the network
                        // has just gone away. The NullPointerException that follows is caught
                        // below, and the method returns false.
                        NetworkCapabilities nc = connectivityManager.getNetworkCapabilities(network);
                        return (nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                || nc.hasTransport(NetworkCapabilities.TRANSPORT_VPN));
                    }
                }
            } catch (Exception e) {
                Log.e("isNetworkAvailable :", e.toString());
            }

        }
        // Reached when there is no ConnectivityManager, no active network on API 23 and above, or
        // an exception.
        return false;
    }
}
