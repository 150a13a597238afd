/*
 * Drives DialogModule through Robolectric's alert-dialog shadow. Each test shows a three-item list
 * dialog with chosen options, taps rows and buttons, and checks the callback calls the module
 * makes. The arguments of each callback call are collected in order.
 */
package org.mibedor.maano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogModuleTest {

    /**
     * Each entry holds the arguments of one callback call. JUnit creates a new test instance per
     * test, so the list starts empty every time.
     */
    private final List<Object[]> calls = new ArrayList<>();
    private DialogModule module;

    @Before
    public void setUp() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // The context is given a resumed activity first, so the module has a current activity to
        // show the dialog on.
        context.onHostResume(Robolectric.buildActivity(Activity.class).setup().get());
        module = new DialogModule(context);
    }

    private AlertDialog show(JavaOnlyMap options) {
        // Every dialog gets the same three items, so valid row indices run from 0 to 2.
        options.putArray("items", JavaOnlyArray.of("red", "green", "blue"));
        module.show(options, calls::add);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs work posted by the click, so any resulting callback arrives
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void singleChoiceReportsTheTappedRowOnOk() {
        AlertDialog dialog = show(JavaOnlyMap.of("title", "Colour", "message", "Pick one",
                "selectedItem", 0, "showPositiveButton", true, "showNegativeButton", true));
        assertEquals("Colour", shadowOf(dialog).getTitle());
        assertEquals("Pick one", shadowOf(dialog).getMessage());

        // Tapping row 2 reports nothing by itself. The index is delivered only with the positive
        // button, as positive and 2.
        shadowOf(dialog).clickOnItem(2);
        click(dialog, DialogInterface.BUTTON_POSITIVE);

        assertEquals(1, calls.size());
        assertEquals(Arrays.asList("positive", 2), Arrays.asList(calls.get(0)));
    }

    @Test
    public void saveOnSelectReportsTheTapOnce() {
        // A selectedItem of -1 starts with no row chosen. With saveOnSelect the tap itself is
        // reported, and the negative button adds no second call.
        AlertDialog dialog = show(JavaOnlyMap.of("selectedItem", -1, "saveOnSelect", true, "showNegativeButton", true));

        shadowOf(dialog).clickOnItem(1);
        click(dialog, DialogInterface.BUTTON_NEGATIVE);

        assertEquals(1, calls.size());
        assertEquals(Arrays.asList("selectItem", 1), Arrays.asList(calls.get(0)));
    }

    @Test
    public void multichoiceReportsEveryItemOnOk() {
        // Four initial flags are given for three items. The result has only three entries, so just
        // the first three flags take effect.
        AlertDialog dialog = show(JavaOnlyMap.of("multichoice", true, "showPositiveButton", true,
                "selectedItems", JavaOnlyArray.of(true, false, false, true)));

        // Tapping row 1 turns it on, so starting from true, false, false the OK result is true,
        // true, false.
        shadowOf(dialog).clickOnItem(1);
        click(dialog, DialogInterface.BUTTON_POSITIVE);

        assertEquals(1, calls.size());
        assertEquals("positive", calls.get(0)[0]);
        assertEquals(Arrays.asList(true, true, false), ((ReadableArray) calls.get(0)[1]).toArrayList());
    }
}
