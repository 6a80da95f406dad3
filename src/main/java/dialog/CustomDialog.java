package dialog;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * A dialog with a custom layout; its views can be looked up once it is shown.
 */
public class CustomDialog {
    private final AlertDialog dialog;

    CustomDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    /**
     * Look views up after show(), when the custom layout is in place. An id not in the layout
     * gives null.
     */
    public View findViewById(int id) {
        return dialog.findViewById(id);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
