/*
 * Runs a digit keypad screen that sets a four-digit lock password in two passes. The first
 * four-digit entry is held in savedPassword, and the second is compared with it; on a match it is
 * written to PrefsStore under "password". Key presses feed the EditText, PasswordWatcher reacts to
 * every text change, and the '=' key runs a similar check by hand. Both paths call calculate(),
 * which parses the field into currentValue and currentText. Both close the screen once the stored
 * password equals currentText, first opening DashBoardActivityVP if "SecurityAnswer" is empty;
 * messages appear through showMessage dialogs.
 */
package com.teltalix.hdvideoplayer.VP_lock;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltalix.hdvideoplayer.R;
import com.teltalix.hdvideoplayer.VP_activity.DashBoardActivityVP;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DecimalFormat;

import dialog.AlertDialogBuilder;
import dialog.CustomDialog;
import dialog.DialogLayoutSpec;

import util.EditTextUtils;
import util.PrefsStore;

/**
 * The view fields are bound in onCreate, and the listener classes below read and write the shared
 * state fields of the enclosing instance.
 */
public class VP_ChangePassword extends AppCompatActivity {
    /**
     * Pattern "#.##########" prints at most ten fraction digits and drops trailing zeros, so
     * 1234.0 formats as "1234".
     */
    public DecimalFormat decimalFormat;
    public EditText inputField;
    public ImageView dotView;
    public TextView zeroView;
    public TextView doubleZeroView;
    public TextView oneView;
    public TextView twoView;
    public TextView threeView;
    public TextView fourView;
    public TextView fiveView;
    public TextView sixView;
    public TextView sevenView;
    public TextView eightView;
    public TextView nineView;
    public TextView equalView;
    public ImageView backspaceView;
    public TextView clearView;
    public TextView infoView;
    public TextView titleView;
    /**
     * First four-digit entry; null until the first pass, and nothing in this class sets it back to
     * null.
     */
    public String savedPassword;
    public String logTag = "VP_ChangePassword";
    /**
     * Right-hand value for calculate's arithmetic branch; ClearClickListener sets it to NaN.
     */
    public double operand;
    /**
     * NaN means no value has been parsed yet, and calculate() branches on that; the checks in the
     * watcher and the '=' handler reset it to NaN unless they finish the activity.
     */
    public double currentValue = Double.NaN;
    // The typed text currentValue was read from, so the new password is compared as typed
    // (leading zeros included); null while currentValue is NaN.
    public String currentText;
    /**
     * Only '0' is ever assigned here, so calculate's '+', '-', '*' and '/' cases never match in
     * this class.
     */
    public char operator;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.decimalFormat = new DecimalFormat("#.##########");
        setContentView(R.layout.vp_activity_lock);
        PrefsStore.get(this, "password");
        // An empty stored password selects the first-time prompt; any other stored value selects
        // the change prompt.
        showMessage(PrefsStore.get(this, "password").equals("") ? "Please set password" : "Setup New password");
        this.inputField = (EditText) findViewById(R.id.editText);
        this.infoView = (TextView) findViewById(R.id.infoTextView);
        this.dotView = (ImageView) findViewById(R.id.tv_Dot);
        this.zeroView = (TextView) findViewById(R.id.tv_Zero);
        this.doubleZeroView = (TextView) findViewById(R.id.tv_Doublezero);
        this.oneView = (TextView) findViewById(R.id.tv_One);
        this.twoView = (TextView) findViewById(R.id.tv_Two);
        this.threeView = (TextView) findViewById(R.id.tv_Three);
        this.fourView = (TextView) findViewById(R.id.tv_Foure);
        this.fiveView = (TextView) findViewById(R.id.tv_Five);
        this.sixView = (TextView) findViewById(R.id.tv_Six);
        this.sevenView = (TextView) findViewById(R.id.tv_Seven);
        this.eightView = (TextView) findViewById(R.id.tv_Eight);
        this.nineView = (TextView) findViewById(R.id.tv_Nine);
        this.backspaceView = (ImageView) findViewById(R.id.iv_clear);
        this.equalView = (TextView) findViewById(R.id.iv_Equal);
        this.clearView = (TextView) findViewById(R.id.tv_Clear);
        this.titleView = (TextView) findViewById(R.id.title);
        dotView.setOnClickListener(new DotClickListener());
        zeroView.setOnClickListener(new ZeroClickListener());
        doubleZeroView.setOnClickListener(new DoubleZeroClickListener());
        oneView.setOnClickListener(new OneClickListener());
        twoView.setOnClickListener(new TwoClickListener());
        threeView.setOnClickListener(new ThreeClickListener());
        fourView.setOnClickListener(new FourClickListener());
        fiveView.setOnClickListener(new FiveClickListener());
        sixView.setOnClickListener(new SixClickListener());
        sevenView.setOnClickListener(new SevenClickListener());
        eightView.setOnClickListener(new EightClickListener());
        nineView.setOnClickListener(new NineClickListener());
        equalView.setOnClickListener(new EqualClickListener());
        clearView.setOnClickListener(new ClearClickListener());
        this.backspaceView.setOnClickListener(new BackspaceClickListener());
        ((EditText) findViewById(R.id.editText)).addTextChangedListener(new PasswordWatcher());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // 20 is ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN, so the screen closes once its UI is no
        // longer visible.
        if (level == 20) {
            finish();
        }
    }

    /**
     * Each key listener passes its own fixed text ('.', '0', '00' or one digit) and the input
     * field to EditTextUtils.appendText; any change to the field's text reaches PasswordWatcher.
     */
    class DotClickListener implements View.OnClickListener {
        DotClickListener() {

        }

        @Override
        public void onClick(View view) {
            EditTextUtils.appendText(VP_ChangePassword.this.inputField, new StringBuilder(), ".", VP_ChangePassword.this.inputField);
        }
    }

    class ZeroClickListener implements View.OnClickListener {
        ZeroClickListener() {

        }

        @Override
        public void onClick(View view) {
            EditTextUtils.appendText(VP_ChangePassword.this.inputField, new StringBuilder(), "0", VP_ChangePassword.this.inputField);
        }
    }

    class DoubleZeroClickListener implements View.OnClickListener {
        DoubleZeroClickListener() {

        }

        @Override
        public void onClick(View view) {
            EditTextUtils.appendText(VP_ChangePassword.this.inputField, new StringBuilder(), "00", VP_ChangePassword.this.inputField);
        }
    }

    class OneClickListener implements View.OnClickListener {
        OneClickListener() {

        }

        @Override
        public void onClick(View view) {
            EditTextUtils.appendText(VP_ChangePassword.this.inputField, new StringBuilder(), "1", VP_ChangePassword.this.inputField);
        }
    }

    class TwoClickListener implements View.OnClickListener {
        TwoClickListener() {

        }

        @Override
        public void onClick(View view) {
            EditTextUtils.appendText(VP_ChangePassword.this.inputField, new StringBuilder(), "2", VP_ChangePassword.this.inputField);
        }
    }

    class ThreeClickListener implements View.OnClickListener {
        ThreeClickListener() {

        }

        @Override
        public void onClick(View view) {
            EditTextUtils.appendText(VP_ChangePassword.this.inputField, new StringBuilder(), "3", VP_ChangePassword.this.inputField);
        }
    }

    class FourClickListener implements View.OnClickListener {
        FourClickListener() {

        }

        @Override
        public void onClick(View view) {
            EditTextUtils.appendText(VP_ChangePassword.this.inputField, new StringBuilder(), "4", VP_ChangePassword.this.inputField);
        }
    }

    class FiveClickListener implements View.OnClickListener {
        FiveClickListener() {

        }

        @Override
        public void onClick(View view) {
            EditTextUtils.appendText(VP_ChangePassword.this.inputField, new StringBuilder(), "5", VP_ChangePassword.this.inputField);
        }
    }

    class SixClickListener implements View.OnClickListener {
        SixClickListener() {

        }

        @Override
        public void onClick(View view) {
            EditTextUtils.appendText(VP_ChangePassword.this.inputField, new StringBuilder(), "6", VP_ChangePassword.this.inputField);
        }
    }

    class SevenClickListener implements View.OnClickListener {
        SevenClickListener() {

        }

        @Override
        public void onClick(View view) {
            EditTextUtils.appendText(VP_ChangePassword.this.inputField, new StringBuilder(), "7", VP_ChangePassword.this.inputField);
        }
    }

    class EightClickListener implements View.OnClickListener {
        EightClickListener() {

        }

        @Override
        public void onClick(View view) {
            EditTextUtils.appendText(VP_ChangePassword.this.inputField, new StringBuilder(), "8", VP_ChangePassword.this.inputField);
        }
    }

    class NineClickListener implements View.OnClickListener {
        NineClickListener() {

        }

        @Override
        public void onClick(View view) {
            EditTextUtils.appendText(VP_ChangePassword.this.inputField, new StringBuilder(), "9", VP_ChangePassword.this.inputField);
        }
    }

    class EqualClickListener implements View.OnClickListener {

        /**
         * OK handler for the first-pass dialog shown by '='; it keeps the typed text as
         * savedPassword and empties the field and info line before dismissing.
         */
        class ConfirmClickListener implements View.OnClickListener {
            private final CustomDialog dialog;

            ConfirmClickListener(CustomDialog dialog) {
                this.dialog = dialog;
            }

            @Override
            public void onClick(View view) {
                VP_ChangePassword.this.savedPassword = VP_ChangePassword.this.inputField.getText().toString();
                VP_ChangePassword.this.inputField.setText("");
                VP_ChangePassword.this.infoView.setText("");
                dialog.dismiss();
            }
        }

        EqualClickListener() {
        }

        @Override
        public void onClick(View v) {
            String message;
            // '=' accepts only exactly four characters; with any other length it shows the message
            // and still runs the shared check below.
            if (VP_ChangePassword.this.inputField.length() != 4) {
                VP_ChangePassword.this.showMessage("Password length must be 4");
            } else if (VP_ChangePassword.this.savedPassword == null) {


                // No first entry yet, so this branch only opens a non-cancelable dialog;
                // savedPassword is set when its OK button is pressed.
                AlertDialogBuilder builder = new AlertDialogBuilder(VP_ChangePassword.this);
                builder.customLayout = new DialogLayoutSpec(R.layout.vp_password_set_alert_layout);
                builder.cancelable = false;
                final CustomDialog dialog = builder.create();
                dialog.show();
                dialog.findViewById(R.id.btnOkay).setOnClickListener(new ConfirmClickListener(dialog));
                ((TextView) dialog.findViewById(R.id.tvMsg)).setText(" Enter your password again and press '=' to confirm and Enter into Locker.");

            } else {
                // Parses the field so the confirmation can match either the typed text or the
                // formatted number.
                VP_ChangePassword.this.calculate();
                // Matching the text directly matters for leading zeros: "0123" parses to 123.0,
                // which formats as "123" and would not equal a saved "0123".
                if (VP_ChangePassword.this.savedPassword.equals(VP_ChangePassword.this.inputField.getText().toString()) || VP_ChangePassword.this.savedPassword.equals(VP_ChangePassword.this.decimalFormat.format(VP_ChangePassword.this.currentValue))) {
                    // Storing before the shared check below lets that check find the new password
                    // equal to currentText and close the screen.
                    PrefsStore.put(VP_ChangePassword.this, "password", VP_ChangePassword.this.inputField.getText().toString());
                    message = "Password change";
                } else {
                    message = "Password does not match try again!";
                }
                VP_ChangePassword.this.showMessage(message);
            }
            Log.d(VP_ChangePassword.this.logTag, "new pass");
            // When the matching branch has already parsed the field, this call takes calculate's
            // second branch, which empties the field and so fires PasswordWatcher. In the other
            // branches it parses the field into currentValue and currentText.
            VP_ChangePassword.this.calculate();
            // String.equals(null) is false, so a failed parse (currentText null) always takes this
            // reset path.
            if (!PrefsStore.get(VP_ChangePassword.this, "password").equals(VP_ChangePassword.this.currentText)) {
                // Shows the last parsed number on the info line, then clears the parse state so
                // the next calculate() starts from the text again.
                VP_ChangePassword.this.infoView.setText(VP_ChangePassword.this.decimalFormat.format(VP_ChangePassword.this.currentValue));
                VP_ChangePassword.this.currentValue = Double.NaN;
                VP_ChangePassword.this.currentText = null;
                VP_ChangePassword.this.operator = '0';
                return;
            }
            // The dashboard opens only when no security answer has been stored; the screen
            // finishes in both cases.
            if (PrefsStore.get(VP_ChangePassword.this, "SecurityAnswer").equals("")) {
                VP_ChangePassword.this.startActivity(new Intent(VP_ChangePassword.this, DashBoardActivityVP.class));
            }
            VP_ChangePassword.this.finish();

        }
    }

    class ClearClickListener implements View.OnClickListener {
        ClearClickListener() {

        }

        @Override
        public void onClick(View view) {
            // With text present this key deletes one character, exactly like backspace. A full
            // reset happens only when the field is already empty.
            if (VP_ChangePassword.this.inputField.getText().length() > 0) {
                Editable text = VP_ChangePassword.this.inputField.getText();
                VP_ChangePassword.this.inputField.setText(text.subSequence(0, text.length() - 1));
                return;
            }
            VP_ChangePassword.this.currentValue = Double.NaN;
            VP_ChangePassword.this.currentText = null;
            // Sets operand to NaN rather than zero, so calculate's zero check does not fire until
            // a new value is parsed.
            VP_ChangePassword.this.operand = Double.NaN;
            VP_ChangePassword.this.inputField.setText("");
            VP_ChangePassword.this.infoView.setText("");
        }
    }

    class BackspaceClickListener implements View.OnClickListener {
        BackspaceClickListener() {

        }

        @Override
        public void onClick(View view) {
            if (VP_ChangePassword.this.inputField.getText().length() > 0) {
                Editable text = VP_ChangePassword.this.inputField.getText();
                VP_ChangePassword.this.inputField.setText(text.subSequence(0, text.length() - 1));
            }
        }
    }

    /**
     * Runs after every text change, including the nested ones caused by the setText calls inside
     * it and in calculate().
     */
    class PasswordWatcher implements TextWatcher {
        PasswordWatcher() {

        }

        @Override
        @SuppressLint("WrongConstant")
        public void afterTextChanged(Editable s) {
            // More than four characters clears the field; the setText call re-enters this watcher
            // with an empty field before this call continues.
            if (VP_ChangePassword.this.inputField.length() > 4) {
                showMessage("Password length must be 4");
                VP_ChangePassword.this.inputField.setText("");
            } else if (VP_ChangePassword.this.inputField.length() == 4) {
                // First pass: the four digits become savedPassword, and clearing the field starts
                // the confirmation pass under a new title.
                if (VP_ChangePassword.this.savedPassword == null) {
                    VP_ChangePassword.this.savedPassword = VP_ChangePassword.this.inputField.getText().toString();
                    VP_ChangePassword.this.inputField.setText("");
                    VP_ChangePassword.this.infoView.setText("");
                    VP_ChangePassword.this.titleView.setText("Confirm Password");
                } else if (VP_ChangePassword.this.savedPassword.equals(VP_ChangePassword.this.inputField.getText().toString()) || VP_ChangePassword.this.savedPassword.equals(VP_ChangePassword.this.decimalFormat.format(VP_ChangePassword.this.currentValue))) {
                    // The put runs before the check below reads "password", so a matching
                    // confirmation leads straight to finishing the activity.
                    PrefsStore.put(VP_ChangePassword.this, "password", VP_ChangePassword.this.inputField.getText().toString());
                    Toast.makeText(VP_ChangePassword.this, "Change Password Sucessfully", Toast.LENGTH_SHORT).show();
                } else {
                    VP_ChangePassword.this.showMessage("Password does not match try again!");
                }
            }
            Log.d(VP_ChangePassword.this.logTag, "new pass");
            // With a partial entry such as "12", calculate stores 12.0 and "12", the stored
            // password differs, and the info line shows "12" before the state resets. An empty
            // field fails to parse, leaving currentValue NaN, so the info line is left unchanged.
            VP_ChangePassword.this.calculate();
            if (!PrefsStore.get(VP_ChangePassword.this, "password").equals(VP_ChangePassword.this.currentText)) {
                // Skips formatting NaN, which happens when the field was empty or not a number.
                if (!Double.isNaN(VP_ChangePassword.this.currentValue)) {
                    VP_ChangePassword.this.infoView.setText(VP_ChangePassword.this.decimalFormat.format(VP_ChangePassword.this.currentValue));
                }
                VP_ChangePassword.this.currentValue = Double.NaN;
                VP_ChangePassword.this.currentText = null;
                VP_ChangePassword.this.operator = '0';
                return;
            }
            if (PrefsStore.get(VP_ChangePassword.this, "SecurityAnswer").equals("")) {
                VP_ChangePassword.this.startActivity(new Intent(VP_ChangePassword.this, DashBoardActivityVP.class));
            }
            VP_ChangePassword.this.finish();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * Each call builds a new non-cancelable dialog from the shared alert layout, whose OK button
     * only dismisses it.
     */
    public void showMessage(String msg) {

        AlertDialogBuilder builder = new AlertDialogBuilder(VP_ChangePassword.this);
        builder.customLayout = new DialogLayoutSpec(R.layout.vp_password_set_alert_layout);
        builder.cancelable = false;
        final CustomDialog dialog = builder.create();
        dialog.show();
        dialog.findViewById(R.id.btnOkay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        ((TextView) dialog.findViewById(R.id.tvMsg)).setText(msg);

    }

    // Calculator step: stores the first input, or applies the pending operator to the current input.
    public void calculate() {

        if (Double.isNaN(currentValue)) {
            try {
                // If parsing throws (for example on an empty field), currentValue stays NaN and
                // currentText is not assigned, because the exception skips the next line.
                currentValue = Double.parseDouble(inputField.getText().toString());
                currentText = inputField.getText().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (operand == 0) operand = Double.parseDouble("0.0");

            try {
                // An empty or non-numeric field throws before the field is cleared, and operand
                // falls back to 0.0.
                operand = Double.parseDouble(inputField.getText().toString());

                // Clearing the field fires PasswordWatcher, which calls calculate() again while
                // currentValue is still set.
                inputField.setText(null);

            } catch (NumberFormatException e) {
                operand = 0.0;
            }
            // Each operator applies to currentValue in place; with any other operator character,
            // currentValue is left unchanged.
            if (this.operator == '+') this.currentValue += operand;
            else if (this.operator == '-') this.currentValue -= operand;
            else if (this.operator == '*') this.currentValue *= operand;
            else if (this.operator == '/') this.currentValue /= operand;
        }
    }
}
