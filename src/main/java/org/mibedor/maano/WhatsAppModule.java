package org.mibedor.maano;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.util.List;

/**
 * Opens a WhatsApp chat for a phone number given from JavaScript. openChat stores the options and
 * callback in fields, then startWhatsAppChat builds an smsto intent limited to the "com.whatsapp"
 * package. It starts that intent if some activity can handle it, and otherwise invokes the
 * callback with "noWhatsAppInstalled". Without a "number" key nothing happens, and a successful
 * launch invokes no callback.
 */
public class WhatsAppModule extends ReactContextBaseJavaModule {

    private final ReactApplicationContext reactContext;

    private Callback callback;
    private ReadableMap options;

    public WhatsAppModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "WhatsApp";
    }

    @ReactMethod
    public void openChat(ReadableMap nativeOptions, Callback nativeCallback) {
        options = nativeOptions;
        callback = nativeCallback;
        startWhatsAppChat();
    }

    private void startWhatsAppChat() {
        if (options.hasKey("number")) {
            Uri uri = Uri.parse("smsto:" + options.getString("number"));
            Intent chat = new Intent(Intent.ACTION_SENDTO, uri);
            chat.setPackage("com.whatsapp");
            // The activity is started from the application context rather than from an Activity,
            // which Android allows only with FLAG_ACTIVITY_NEW_TASK.
            chat.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            PackageManager packageManager = reactContext.getPackageManager();
            // Because setPackage limits matching to one package, an empty list means that package
            // is absent or cannot handle smsto links.
            List<ResolveInfo> activities = packageManager.queryIntentActivities(chat, 0);

            boolean isIntentSafe = activities.size() > 0;

            if (isIntentSafe) {
                reactContext.startActivity(chat);
            } else {
                callback.invoke("noWhatsAppInstalled");
            }
        }
    }
}
