package io.nn.lpop;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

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
}
