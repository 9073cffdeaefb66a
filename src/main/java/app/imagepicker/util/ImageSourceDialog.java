/*
 * Builds an AlertDialog that offers image-source choices parsed from a ReadableMap and routes each
 * choice to an ImageSourceListener. ImagePickerOptions supplies the row titles and a parallel list
 * of keys. The position of a tapped row selects its key: "photo", "library" and "cancel" map to
 * fixed callbacks, and any other key goes to onCustomOption. The negative button and a cancel of
 * the dialog both report onCancelled as well. The module is reached through a weak reference, so
 * every callback may receive null once the module has been collected.
 */
package app.imagepicker.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.facebook.react.bridge.ReadableMap;
import com.imagepicker.ImagePickerModule;
import com.imagepicker.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.List;

public class ImageSourceDialog {
    /**
     * Each callback gets the module as read from a weak reference at click time, so the argument
     * can be null.
     */
    public interface ImageSourceListener {
        void onCancelled(@Nullable ImagePickerModule imagePickerModule);

        void onCamera(@Nullable ImagePickerModule imagePickerModule);

        void onCustomOption(@Nullable ImagePickerModule imagePickerModule, String option);

        void onLibrary(@Nullable ImagePickerModule imagePickerModule);
    }

    @NonNull
    public static AlertDialog createDialog(@Nullable ImagePickerModule imagePickerModule, @NonNull ReadableMap readableMap, @Nullable final ImageSourceListener listener) {
        final WeakReference weakReference;
        Activity activity = imagePickerModule.getActivity();
        if (activity == null) {
            return null;
        }
        // Held weakly so that the click and cancel handlers, which live as long as the dialog, do
        // not keep the module reachable on their own.
        weakReference = new WeakReference(imagePickerModule);
        ImagePickerOptions options = ImagePickerOptions.parse(readableMap);
        // Keys line up index for index with the titles given to the adapter; if the keys were
        // ["photo", "library"], tapping row 1 would call onLibrary.
        final List<String> keys = options.getKeys();
        ArrayAdapter arrayAdapter = new ArrayAdapter(activity, R.layout.list_item, options.getTitles());
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, imagePickerModule.getDialogThemeId());
        // A missing, null or empty title leaves the dialog without a title.
        if (ReadableMapUtils.hasNonEmptyString(readableMap, "title")) {
            builder.setTitle(readableMap.getString("title"));
        }

        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                                              @Override
                                              @SensorsDataInstrumented
                                              public void onClick(final DialogInterface dialogInterface, final int which) {
                                                  String str = (String) keys.get(which);
                                                  switch (str) {
                                                      case "photo":
                                                          listener.onCamera((ImagePickerModule) weakReference.get());
                                                          break;
                                                      case "library":
                                                          listener.onLibrary((ImagePickerModule) weakReference.get());
                                                          break;
                                                      case "cancel":
                                                          listener.onCancelled((ImagePickerModule) weakReference.get());
                                                          break;
                                                      // Any key other than the three fixed ones is passed
                                                      // through unchanged as the custom option.
                                                      default:
                                                          listener.onCustomOption((ImagePickerModule) weakReference.get(), str);
                                                          break;
                                                  }
                                                  SensorsDataAutoTrackHelper.trackDialog(dialogInterface, which);
                                              }
                                          }
        );
        // The button caption comes from the parsed options; pressing the button reports a cancel
        // and then closes the dialog.
        builder.setNegativeButton(options.cancelLabel.label, new DialogInterface.OnClickListener() {
                                      @Override
                                      @SensorsDataInstrumented
                                      public void onClick(final DialogInterface dialogInterface, final int i) {
                                          listener.onCancelled((ImagePickerModule) weakReference.get());
                                          dialogInterface.dismiss();
                                          SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
                                      }
                                  }
        );
        AlertDialog dialog = builder.create();
        // A back press or any other cancel of the dialog is reported through the same onCancelled
        // callback as the cancel row and the negative button.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                       @Override
                                       public void onCancel(@NonNull final DialogInterface dialogInterface) {
                                           listener.onCancelled((ImagePickerModule) weakReference.get());
                                           dialogInterface.dismiss();
                                       }
                                   }
        );
        return dialog;
    }
}
