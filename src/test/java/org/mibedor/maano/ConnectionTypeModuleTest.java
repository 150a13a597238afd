/*
 * Checks the label ConnectionTypeModule resolves for different active networks. Each case sets a
 * made-up NetworkInfo on the shadowed ConnectivityManager, then calls fetchConnectionType with a
 * promise that records resolutions and fails on rejection. The first resolved value is then
 * compared with the expected label.
 */
package org.mibedor.maano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.telephony.TelephonyManager;

import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTypeModuleTest {

    @Test
    public void labelsTheActiveNetwork() {
        assertEquals("WIFI", fetch(network(ConnectivityManager.TYPE_WIFI, 0, true)));
        // For mobile networks the label follows the telephony subtype, such as LTE or HSDPA, not
        // the network type.
        assertEquals("LTE", fetch(network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true)));
        assertEquals("HSDPA", fetch(network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSDPA, true)));
        // A network that is present but disconnected resolves to NONE, just as having no active
        // network at all does.
        assertEquals("NONE", fetch(network(ConnectivityManager.TYPE_WIFI, 0, false)));
        assertEquals("NONE", fetch(null));
    }

    private static NetworkInfo network(int type, int subtype, boolean connected) {
        // The detailed state and the coarse state are both set to match the connected flag. The
        // fourth argument marks the network as available.
        return ShadowNetworkInfo.newInstance(connected ? DetailedState.CONNECTED : DetailedState.DISCONNECTED,
                type, subtype, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    private static Object fetch(NetworkInfo active) {
        Application app = RuntimeEnvironment.getApplication();
        // The application is shared, so each fetch replaces the active network set by the previous
        // one.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(active);
        List<Object[]> resolved = new ArrayList<>();
        new ConnectionTypeModule(new ReactApplicationContext(app)).fetchConnectionType(
                new PromiseImpl(resolved::add, args -> fail("rejected")));
        // Exactly one resolution is required, so a module that resolves twice, or never, fails
        // here.
        assertEquals(1, resolved.size());
        return resolved.get(0)[0];
    }
}
