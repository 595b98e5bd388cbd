/*
 * Dismisses the owning MessageDialog when it is cancelled, for example by the back key or a touch
 * outside it.
 */
package kr.co.sydario.you.dialog;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {
    final MessageDialog dialog;

    CancelListener(MessageDialog dialog) {
        this.dialog = dialog;
    }

    public void onCancel(DialogInterface dialogInterface) {
        dialog.dismiss();
    }
}
