/*
 * Registers three native modules with React Native, each built on the context it is given, and
 * supplies no view managers. MainApplication lists this package after the stock package.
 */
package org.mibedor.maano;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Hands the app's own native modules to React Native.
 */
public class MaanoPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call builds new module instances. The start-up test expects their names to be
        // exactly ConnectionType, Dialog and WhatsApp.
        return Arrays.<NativeModule>asList(
                new ConnectionTypeModule(reactContext),
                new DialogModule(reactContext),
                new WhatsAppModule(reactContext)
        );
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
