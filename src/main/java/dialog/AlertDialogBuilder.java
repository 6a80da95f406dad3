/*
 * Wraps an AlertDialog built from the given context, layout spec and cancel flag in a
 * CustomDialog.
 */
package dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * Builds a CustomDialog that shows the layout of customLayout.
 */
public class AlertDialogBuilder {
    private final Context context;
    public DialogLayoutSpec customLayout;
    public boolean cancelable = true;

    public AlertDialogBuilder(Context context) {
        this.context = context;
    }

    public CustomDialog create() {
        // customLayout must be set before create, as its layout is read here.
        return new CustomDialog(new AlertDialog.Builder(context)
                .setView(customLayout.layout)
                .setCancelable(cancelable)
                .create());
    }
}
