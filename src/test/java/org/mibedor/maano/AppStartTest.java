/*
 * Boots the app under Robolectric and checks its start-up wiring: the application class, the
 * launcher activity, the C2D_MESSAGE permission, and the native modules the host hands to React
 * Native. getPackages is protected, so it is reached through reflection. Only module names from
 * packages other than the stock one are compared.
 */
package org.mibedor.maano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.shell.MainReactPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsTheAppAndHandsReactNativeItsModules() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApplication);

        PackageManager packageManager = app.getPackageManager();
        assertEquals(MainActivity.class.getName(), packageManager
                .getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());

        // The permission must be declared at signature level and also requested by the app itself,
        // so both checks are needed.
        PermissionInfo permission = packageManager.getPermissionInfo(Manifest.permission.C2D_MESSAGE, 0);
        assertEquals(PermissionInfo.PROTECTION_SIGNATURE, permission.getProtection());
        assertTrue(Arrays.asList(packageManager.getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions).contains(Manifest.permission.C2D_MESSAGE));

        ReactNativeHost host = ((ReactApplication) app).getReactNativeHost();
        // The method is looked up on ReactNativeHost, but invoke dispatches to the override in the
        // host's anonymous subclass.
        Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
        getPackages.setAccessible(true);
        Set<String> names = new HashSet<>();
        for (ReactPackage reactPackage : (List<ReactPackage>) getPackages.invoke(host)) {
            // Skipping MainReactPackage leaves only the app's own modules in the set. Two modules
            // with the same name would collapse into one entry.
            if (!(reactPackage instanceof MainReactPackage)) {
                for (NativeModule module : reactPackage.createNativeModules(new ReactApplicationContext(app))) {
                    names.add(module.getName());
                }
            }
        }
        // The match is exact, so any extra or missing module name fails the test.
        assertEquals(Set.of("ConnectionType", "Dialog", "WhatsApp"), names);
    }
}
