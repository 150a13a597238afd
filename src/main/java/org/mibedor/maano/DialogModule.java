/*
 * Shows a native Android alert dialog built from a JavaScript options map and reports the user's
 * choice once through a callback. show stores the callback and options in fields and copies the
 * item labels. It then builds either a checkbox list backed by a boolean array or a radio or plain
 * list backed by one index. It adds OK and Cancel only when their flags are set. Listeners keep
 * the selection fields up to date as the user taps, and they invoke the callback with "positive",
 * "negative" or "selectItem" plus the selection. All state lives in fields, so a later show call
 * overwrites what an earlier dialog's listeners read.
 */
package org.mibedor.maano;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableNativeArray;

public class DialogModule extends ReactContextBaseJavaModule {
    private final ReactApplicationContext reactContext;

    private AlertDialog.Builder builder;
    private Callback callback;
    private ReadableMap options;

    private String[] builderItems;
    private boolean[] builderSelectedItems; // for multichoice
    private int builderSelectedItem; // for single choice

    /**
     * A React Native callback may be invoked only once. Every listener therefore checks this flag
     * before invoking and sets it afterwards, and show clears it for each new dialog.
     */
    private boolean callbackInvoked = false;

    public DialogModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "Dialog";
    }

    @ReactMethod
    public void show(ReadableMap nativeOptions, Callback nativeCallback) {

        callbackInvoked = false;
        callback = nativeCallback;
        options = nativeOptions;

        // The builder needs an Activity to attach the dialog window to, so it uses the current
        // foreground activity.
        builder = new AlertDialog.Builder(getCurrentActivity());

        // Message and title are optional; a missing key leaves that part of the dialog unset.
        if (options.hasKey("message")) {
            builder.setMessage(options.getString("message"));
        }
        if (options.hasKey("title")) {

            builder.setTitle(options.getString("title"));
        }

        // This must run before either build method, because both size their state from
        // builderItems and pass it to the builder.
        setUpItems();

        if (isDialogMultichoice()) {
            buildMultichoiceDialog();
        } else {
            buildSinglechoiceDialog();
        }

        // Dismissing by the back key or a tap outside invokes no callback, because no cancel or
        // dismiss listener is set.
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void buildMultichoiceDialog() {

        // The array length follows items, and "selectedItems" must hold at least that many
        // booleans; extra entries are ignored. For example, items ["a","b","c"] with selectedItems
        // [true,false,true] opens with a and c checked.
        builderSelectedItems = new boolean[builderItems.length];

        ReadableArray selectedItems = options.getArray("selectedItems");

        for (int i = 0; i < builderItems.length; i++) {
            builderSelectedItems[i] = selectedItems.getBoolean(i);
        }

        // The dialog toggles checkmarks itself. This listener mirrors each toggle into
        // builderSelectedItems, so a button press reports the checkmarks as they are at that
        // moment.
        builder.setMultiChoiceItems(builderItems, builderSelectedItems,
                new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        builderSelectedItems[which] = isChecked;
                    }
                });
        if (isPositiveButtonEnabled()) {
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    if (!callbackInvoked) {
                        callback.invoke("positive", getMultipleChoiceSelectedItemsForReact());
                        callbackInvoked = true;
                    }
                }
            });
        }
        if (isNegativeButtonEnabled()) {
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    if (!callbackInvoked) {
                        // Cancel also reports the current checkmarks, so JavaScript sees the state
                        // even when the user declines.
                        callback.invoke("negative", getMultipleChoiceSelectedItemsForReact());
                        callbackInvoked = true;
                    }
                }
            });
        }
    }

    private void buildSinglechoiceDialog() {

        // This is the index checked first in the radio list. In save-on-select mode it is reported
        // only if a button is pressed before any item is tapped.
        builderSelectedItem = options.getInt("selectedItem");

        // In save-on-select mode a plain list is shown: tapping an item reports "selectItem" with
        // its index at once, and the dialog closes. Otherwise a radio list only records the tap,
        // and the result waits for OK or Cancel.
        if (isDialogSaveOnSelect()) {
            builder.setItems(builderItems,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!callbackInvoked) {
                                builderSelectedItem = which;
                                callback.invoke("selectItem", which);
                                callbackInvoked = true;
                            }
                        }
                    });
        } else {
            // For example, with selectedItem 1, tapping item 2 and then OK invokes the callback
            // with "positive" and 2.
            builder.setSingleChoiceItems(builderItems, builderSelectedItem,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            builderSelectedItem = which;
                        }
                    }
            );
        }
        if (isPositiveButtonEnabled()) {
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    if (!callbackInvoked) {
                        callback.invoke("positive", getSinglechoiceSelectedItemForReact());
                        callbackInvoked = true;
                    }
                }
            });
        }
        if (isNegativeButtonEnabled()) {
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    if (!callbackInvoked) {
                        callback.invoke("negative", getSinglechoiceSelectedItemForReact());
                        callbackInvoked = true;
                    }
                }
            });
        }
    }

    /**
     * Builds a new bridge array each time, in item order. For example, checkmarks on the second of
     * three items give [false, true, false].
     */
    private WritableArray getMultipleChoiceSelectedItemsForReact() {
        WritableArray selectedItemsReactArray = new WritableNativeArray();
        for (boolean selected : builderSelectedItems)
            selectedItemsReactArray.pushBoolean(selected);

        return selectedItemsReactArray;
    }

    private int getSinglechoiceSelectedItemForReact() {
        return builderSelectedItem;
    }

    private boolean isDialogMultichoice() {
        // Each option flag counts as false when its key is absent, so a bare options map gives a
        // single-choice dialog with no buttons.
        return options.hasKey("multichoice") && options.getBoolean("multichoice");
    }

    private boolean isNegativeButtonEnabled() {
        return options.hasKey("showNegativeButton") && options.getBoolean("showNegativeButton");
    }

    private boolean isPositiveButtonEnabled() {
        return options.hasKey("showPositiveButton") && options.getBoolean("showPositiveButton");
    }

    private boolean isDialogSaveOnSelect() {
        return options.hasKey("saveOnSelect") && options.getBoolean("saveOnSelect");
    }

    /**
     * The "items" key is required, and each entry is read as a string. Its length sets the size of
     * every selection structure built afterwards.
     */
    private void setUpItems() {
        ReadableArray items = options.getArray("items");

        builderItems = new String[items.size()];

        for (int i = 0; i < items.size(); i++) {
            builderItems[i] = items.getString(i);
        }
    }
}
