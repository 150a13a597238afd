/*
 * Exposes to JavaScript a single asynchronous query that resolves a promise with a text label for
 * the device's current network. It reads the active network from the system connectivity service.
 * No network, or one that is not connected, gives "NONE"; Wi-Fi gives "WIFI"; and a mobile network
 * gives the name of its radio technology. Anything else gives "UNKNOWN". Each branch resolves the
 * promise exactly once, and the promise is never rejected.
 */
package org.mibedor.maano;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

public class ConnectionTypeModule extends ReactContextBaseJavaModule {
    private final ReactApplicationContext reactContext;

    private Callback callback;
    private ReadableMap options;
    private NetworkInfo networkInfo;

    public ConnectionTypeModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        // JavaScript looks up this module in the React Native native-modules registry under this
        // string.
        return "ConnectionType";
    }

    @ReactMethod
    public void fetchConnectionType(Promise promise) {
        ConnectivityManager cm =
                (ConnectivityManager) reactContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when there is no default network. The result is kept
        // in a field, so each call overwrites the value from the previous call.
        networkInfo = cm.getActiveNetworkInfo();

        // The null case and the not-connected case below both resolve "NONE". Any other label
        // therefore means a link is actually up.
        if (networkInfo == null) {
            promise.resolve("NONE");
        }
        else if (!networkInfo.isConnected()) {
            promise.resolve("NONE");
        }
        else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            promise.resolve("WIFI");
        }
        else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {

            // The subtype tells which mobile radio technology is in use. For example, a connected
            // mobile network with subtype NETWORK_TYPE_LTE resolves "LTE". Any subtype not listed
            // here, including NETWORK_TYPE_UNKNOWN, falls to the default and resolves "UNKNOWN".
            switch (networkInfo.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:       promise.resolve("1xRTT");
                    break;
                case TelephonyManager.NETWORK_TYPE_CDMA:        promise.resolve("CDMA");
                    break;
                case TelephonyManager.NETWORK_TYPE_EDGE:        promise.resolve("EDGE");
                    break;
                case TelephonyManager.NETWORK_TYPE_EHRPD:       promise.resolve("EHRPD");
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:      promise.resolve("EVDO_0");
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:      promise.resolve("EVDO_A");
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_B:      promise.resolve("EVDO_B");
                    break;
                case TelephonyManager.NETWORK_TYPE_GPRS:        promise.resolve("GPRS");
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:       promise.resolve("HSDPA");
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPA:        promise.resolve("HSPA");
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPAP:       promise.resolve("HSPAP");
                    break;
                case TelephonyManager.NETWORK_TYPE_HSUPA:       promise.resolve("HSUPA");
                    break;
                case TelephonyManager.NETWORK_TYPE_IDEN:        promise.resolve("IDEN");
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:         promise.resolve("LTE");
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:        promise.resolve("UMTS");
                    break;
                default:                                        promise.resolve("UNKNOWN");
                    break;
            }
        }
        else {
            // Other connected network types, such as Ethernet or Bluetooth, resolve "UNKNOWN"
            // rather than "NONE".
            promise.resolve("UNKNOWN");
        }
    }
}
