package util;

import android.widget.EditText;

/**
 * Keypad input for the locker screens.
 */
public class EditTextUtils {

    /** Sets target to the source's text followed by text, built in sb. */
    public static void appendText(EditText target, StringBuilder sb, String text, EditText source) {
        // sb is not cleared first, so anything already in it ends up ahead of the source text.
        target.setText(sb.append(source.getText()).append(text));
    }
}
