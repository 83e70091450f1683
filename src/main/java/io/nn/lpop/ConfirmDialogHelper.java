/*
 * Holds the listener that DialogUtils' dialogs call after closing themselves; onCancel does
 * nothing unless overridden, so callers may implement only onConfirm.
 */
package io.nn.lpop;

import android.app.Dialog;

/** What a confirm dialog (DialogUtils.showConfirm) reports. */
public final class ConfirmDialogHelper {
    private ConfirmDialogHelper() {
    }

    public interface OnConfirmListener {
        /** OK was pressed; the dialog is already closed. */
        void onConfirm(Dialog dialog);

        /** Cancel was pressed; the dialog is already closed. */
        default void onCancel(Dialog dialog) {
        }
    }
}
