/*
 * Checks WhatsAppModule.openChat against a shadowed package manager. When nothing can handle the
 * chat intent, the callback gets noWhatsAppInstalled and no activity starts. Once a com.whatsapp
 * activity accepting SENDTO on smsto is registered, the module starts it and makes no callback.
 */
package org.mibedor.maano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WhatsAppModuleTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object[]> calls = new ArrayList<>();

    private void openChat() {
        // The number is passed to the module as the number entry of the options map.
        new WhatsAppModule(new ReactApplicationContext(app)).openChat(JavaOnlyMap.of("number", "15551234"), calls::add);
    }

    @Test
    public void reportsWhenWhatsAppIsMissing() {
        openChat();

        assertEquals(1, calls.size());
        assertEquals("noWhatsAppInstalled", calls.get(0)[0]);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void opensTheChatInWhatsApp() throws Exception {
        ComponentName conversation = new ComponentName("com.whatsapp", "com.whatsapp.Conversation");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addDataScheme("smsto");
        // Registering the activity and its filter together makes a SENDTO intent with the smsto
        // scheme resolve to the com.whatsapp package.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(conversation);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(conversation, filter);

        openChat();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, started.getAction());
        // The data URI is smsto: followed by the number, unchanged.
        assertEquals("smsto:15551234", started.getDataString());
        assertEquals("com.whatsapp", started.getPackage());
        // The activity is started from the application context, where Android requires
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // On success the module reports nothing through the callback.
        assertTrue(calls.isEmpty());
    }
}
