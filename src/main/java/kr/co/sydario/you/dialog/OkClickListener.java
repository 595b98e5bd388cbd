/*
 * Dismisses the owning MessageDialog when its OK button, btn_ok, is clicked.
 */
package kr.co.sydario.you.dialog;

import android.view.View;

final class OkClickListener implements View.OnClickListener {
    final MessageDialog dialog;

    OkClickListener(MessageDialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        dialog.dismiss();
    }
}
