package io.nn.lpop;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsalin.iptv.android.MyApplication;
import com.stream.purple.player.R;

/** The app's dialogs. */
public final class DialogUtils {
    private DialogUtils() {
    }

    /** Shows the message with OK / Cancel; either closes the dialog, then tells the listener. */
    public static void showConfirm(Context context, String message, ConfirmDialogHelper.OnConfirmListener listener) {
        Dialog dialog = new Dialog(context, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_delete_alert);
        ((TextView) dialog.findViewById(R.id.text_instruction)).setText(message);
        dialog.findViewById(R.id.btn_ok).setOnClickListener(view -> {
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
}
