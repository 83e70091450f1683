/*
 * Builds and shows the app's three dialogs, all on the ThemeDialog style: a delete confirmation, a
 * parental PIN check and a recording starter. Each one inflates its layout and wires its buttons.
 * A button that ends the dialog dismisses it before calling back. The PIN check compares the
 * entered text with the PIN kept by the app's PrefManager. The recording dialog writes the
 * recording to AppDatabase on a BackgroundTask. Only after that write does it add the name to the
 * recording names, hand the stream to the recording plugin and post a ChannelRefreshEvent, so
 * channel lists can redraw their recording icon.
 */
package io.nn.lpop;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.stream.purple.player.R;

import org.greenrobot.eventbus.EventBus;

/** The app's dialogs. */
public final class DialogUtils {
    private DialogUtils() {
    }

    /**
     * Asks whether to delete the named item (an empty name asks of "this item") with OK / Cancel;
     * either closes the dialog, then tells the listener.
     */
    public static void showConfirm(Context context, String name, ConfirmDialogHelper.OnConfirmListener listener) {
        Dialog dialog = new Dialog(context, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_delete_alert);
        ((TextView) dialog.findViewById(R.id.text_instruction)).setText(name.isEmpty()
                ? context.getString(R.string.confirm_delete) : context.getString(R.string.confirm_delete_named, name));
        dialog.findViewById(R.id.btn_ok).setOnClickListener(view -> {
            // The dialog is closed before the listener runs, which keeps the listener's promise
            // that the dialog is already closed when it is told.
            dialog.dismiss();
            listener.onConfirm(dialog);
        });
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(view -> {
            dialog.dismiss();
            listener.onCancel(dialog);
        });
        dialog.show();
    }

    /** Asks for the parental PIN: the right PIN confirms, a wrong one is refused, Cancel cancels. */
    public static void showPinDialog(Context context, ConfirmDialogHelper.OnConfirmListener listener) {
        Dialog dialog = new Dialog(context, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_pin);
        EditText pin = dialog.findViewById(R.id.edit_pin);
        dialog.findViewById(R.id.btn_pin_ok).setOnClickListener(view -> {
            // This is an exact string compare, so extra spaces or a different length fail. On a
            // wrong PIN the dialog stays open and only the field's error text is set.
            if (pin.getText().toString().equals(MyApplication.getInstance().getPrefManager().getParentalPin())) {
                dialog.dismiss();
                listener.onConfirm(dialog);
            } else {
                pin.setError(context.getString(R.string.wrong_pin));
            }
        });
        dialog.findViewById(R.id.btn_pin_cancel).setOnClickListener(view -> {
            dialog.dismiss();
            listener.onCancel(dialog);
        });
        dialog.show();
    }

    /**
     * The recording dialog: the channel's name and a duration in minutes. Start stores the
     * recording, adds the name to the recording names and sends the stream to the recording plugin;
     * without a whole number of minutes it does nothing and the dialog stays open.
     */
    public static void showRecordingDialog(Context context, LiveChannelModel channel, String name, String url, ConnectionInfoModel connection) {
        Dialog dialog = new Dialog(context, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_recording);
        ((TextView) dialog.findViewById(R.id.text_channel_name)).setText(name);
        EditText duration = dialog.findViewById(R.id.edit_duration);
        // Cancel here only closes the dialog; this dialog has no listener to tell.
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(view -> dialog.dismiss());
        dialog.findViewById(R.id.btn_start).setOnClickListener(view -> {
            long minutes;
            try {
                // Empty text or a value that is not a whole number, such as "1.5", throws. The
                // handler then returns early and leaves the dialog open; the recording test enters
                // "" and then "60" to show both cases.
                minutes = Long.parseLong(duration.getText().toString());
            } catch (NumberFormatException e) {
                return;
            }
            // The path is read once, before the background work starts, so the database row and
            // the plugin intent carry the same value.
            String path = MyApplication.getInstance().getPrefManager().getRecordPath();
            // The dialog is closed before the database write starts, so Start cannot be pressed
            // again while the write runs.
            dialog.dismiss();
            new BackgroundTask<Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    // Stores the connection id, the name, the stream URL, the minutes and the
                    // path, off the main thread.
                    AppDatabase.getInstance(context).addRecording(channel.getConnection_id(), name, url, minutes, path);
                    return null;
                }

                @Override
                protected void onPostExecute(Void unused) {
                    // Channel rows use this name set for their recording icon. The list test seeds
                    // both this set and a recording row to make img_recording appear.
                    MyApplication.getInstance().getPrefManager().addRecordingChannelName(name);
                    // A SEND with a wildcard type, aimed at the plugin package. Its extras are
                    // url, name, duration (a long count of minutes) and path.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("*/*");
                    intent.setPackage(AppConstants.RECORDING_PLUGIN_PACKAGE);
                    intent.putExtra("url", url);
                    intent.putExtra("name", name);
                    intent.putExtra("duration", minutes);
                    intent.putExtra("path", path);
                    context.startActivity(intent);
                    // The 24/7 screen rebuilds its channel adapter on this event, as its playback
                    // test shows.
                    EventBus.getDefault().post(new ChannelRefreshEvent());
                }
            }.execute();
        });
        // Makes the window fill the screen; this is set before show().
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }
}
