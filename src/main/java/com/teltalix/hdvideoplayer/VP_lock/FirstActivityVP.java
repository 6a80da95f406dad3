/*
 * Shows a four-digit keypad lock screen and opens the hidden-video list once the stored password
 * is entered. Each key hands its string to EditTextUtils.appendText for passcodeField. A
 * TextWatcher on that field does the work after each change: above four characters it warns and
 * clears, and at exactly four it either keeps a first-time entry in pendingPassword or checks the
 * entry against the "password" value in PrefsStore. The check goes through applyOperation, and a
 * match against the saved text creates the .VideoHidden folder, starts VideoHideListActivityVP and
 * finishes. The static hasUnlockedOnce flag, cleared in onResume, limits that launch to once per
 * resume.
 */
package com.teltalix.hdvideoplayer.VP_lock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.player.listeners.ThemedActivity;
import com.teltalix.hdvideoplayer.R;
import com.teltalix.hdvideoplayer.VP_activity.AppExitHelper;
import com.teltalix.hdvideoplayer.VP_activity.VideoHideListActivityVP;

import java.io.File;
import java.text.DecimalFormat;

import dialog.AlertDialogBuilder;
import dialog.CustomDialog;
import dialog.DialogLayoutSpec;
import themehelper.ColorUtils;
import util.EditTextUtils;
import util.PrefsStore;

public class FirstActivityVP extends ThemedActivity {
    public TextView zeroButton;
    public TextView doubleZeroButton;
    public TextView oneButton;
    public TextView twoButton;
    public TextView threeButton;
    public TextView fourButton;
    public TextView fiveButton;
    public TextView sixButton;
    public TextView sevenButton;
    public TextView eightButton;
    public TextView nineButton;
    public TextView equalButton;
    public TextView clearButton;
    public ImageView dotButton;
    public ImageView backspaceButton;
    public EditText passcodeField;
    public LinearLayout passcodeLayout;
    public TextView infoText;
    public DecimalFormat decimalFormat;
    public TextView titleText;
    /**
     * Static, so every instance of this screen shares it; the first successful unlock sets it and
     * onResume clears it, which keeps the re-entrant watcher calls from starting the hidden list
     * twice.
     */
    public static boolean hasUnlockedOnce = false;
    /**
     * Starts as '\0' and is reset to '0'; neither is one of + - * /, so unless another class
     * assigns a sign, applyOperation returns without combining operands.
     */
    public char operator;
    /**
     * NaN means no operand has been read yet; applyOperation uses this to choose between parsing a
     * first and a second operand.
     */
    public double firstOperand = Double.NaN;
    // The typed text firstOperand was read from, so the unlock can compare it with the password
    // as typed (leading zeros included); null while firstOperand is NaN.
    public String firstOperandText;
    public double secondOperand;
    // The first-time entry, stored as the password only once it is typed again.
    public String pendingPassword;

    /**
     * Shows a non-cancelable dialog in the password-set layout with msg in tvMsg; its OK button
     * only dismisses it.
     */
    public void showMessage(String msg) {
        AlertDialogBuilder alertDialogBuilder;
        alertDialogBuilder = new AlertDialogBuilder(FirstActivityVP.this);
        alertDialogBuilder.customLayout = new DialogLayoutSpec(R.layout.vp_password_set_alert_layout);
        alertDialogBuilder.cancelable = false;
        final CustomDialog dialog = alertDialogBuilder.create();
        dialog.show();
        dialog.findViewById(R.id.btnOkay).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ((TextView) dialog.findViewById(R.id.tvMsg)).setText(msg);
    }


    @Override
    public void onBackPressed() {
        try {
            AppExitHelper.exit();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Works in two phases. With firstOperand NaN it parses the field into firstOperand and keeps
     * the raw text; if parsing fails both stay unchanged, since an empty field throws before
     * firstOperandText is set. Otherwise it parses the field as secondOperand, clears the field
     * and applies operator. Clearing the field re-enters the TextWatcher with an empty field, so
     * the watcher's unlock check runs inside this call before it returns.
     */
    public void applyOperation() {
        if (Double.isNaN(firstOperand)) {
            try {
                firstOperand = Double.parseDouble(passcodeField.getText().toString());
                firstOperandText = passcodeField.getText().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        if (secondOperand == 0.0) {
            secondOperand = Double.parseDouble("0.0");
        }
        try {
            secondOperand = Double.parseDouble(passcodeField.getText().toString());
            passcodeField.setText(null);
        } catch (NumberFormatException e) {
            // An empty or non-numeric field counts as zero instead of throwing; this is the case
            // on the re-entrant call after the field was cleared.
            secondOperand = 0.0;
        }
        if (operator == '+') {
            firstOperand += secondOperand;
        } else if (operator == '-') {
            firstOperand -= secondOperand;
        } else if (operator == '*') {
            firstOperand *= secondOperand;
        } else if (operator == '/') {
            firstOperand /= secondOperand;
        } else {
            // Any other operator, including '\0' and '0', leaves firstOperand as first parsed.
            return;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No grouping, up to ten fraction digits, and a zero fraction is dropped: 1234.0 formats
        // as "1234", so a parsed entry can be compared with the stored text.
        decimalFormat = new DecimalFormat("#.##########");
        setContentView(R.layout.vp_activity_lock);
        PrefsStore.get(FirstActivityVP.this, "password").equals("");
        passcodeLayout = findViewById(R.id.lout_main_passcode);
        passcodeField = findViewById(R.id.editText);
        infoText = findViewById(R.id.infoTextView);

        dotButton = findViewById(R.id.tv_Dot);
        zeroButton = findViewById(R.id.tv_Zero);
        doubleZeroButton = findViewById(R.id.tv_Doublezero);
        oneButton = findViewById(R.id.tv_One);
        twoButton = findViewById(R.id.tv_Two);
        threeButton = findViewById(R.id.tv_Three);
        fourButton = findViewById(R.id.tv_Foure);
        fiveButton = findViewById(R.id.tv_Five);
        sixButton = findViewById(R.id.tv_Six);
        sevenButton = findViewById(R.id.tv_Seven);
        eightButton = findViewById(R.id.tv_Eight);
        nineButton = findViewById(R.id.tv_Nine);
        backspaceButton = findViewById(R.id.iv_clear);
        equalButton = findViewById(R.id.iv_Equal);
        clearButton = findViewById(R.id.tv_Clear);
        titleText = findViewById(R.id.title);

        getIntent().getStringExtra("screen");

        // The keypad container takes its background colour from the current theme through
        // ColorUtils.
        passcodeLayout.setBackgroundColor(ColorUtils.getBackgroundColor(this));

        // Each key, dot and double zero included, passes its own string with passcodeField to
        // EditTextUtils.appendText; the TextWatcher then reacts to the change.
        dotButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                EditTextUtils.appendText(passcodeField, new StringBuilder(), ".", passcodeField);
            }
        });

        zeroButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                EditTextUtils.appendText(passcodeField, new StringBuilder(), "0", passcodeField);
            }
        });

        // Adds two characters at once, so three digits plus this key make five, which the watcher
        // rejects.
        doubleZeroButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                EditTextUtils.appendText(passcodeField, new StringBuilder(), "00", passcodeField);
            }
        });

        oneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                EditTextUtils.appendText(passcodeField, new StringBuilder(), "1", passcodeField);
            }
        });

        twoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                EditTextUtils.appendText(passcodeField, new StringBuilder(), "2", passcodeField);
            }
        });

        threeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                EditTextUtils.appendText(passcodeField, new StringBuilder(), "3", passcodeField);
            }
        });

        fourButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                EditTextUtils.appendText(passcodeField, new StringBuilder(), "4", passcodeField);
            }
        });

        fiveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                EditTextUtils.appendText(passcodeField, new StringBuilder(), "5", passcodeField);
            }
        });

        sixButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                EditTextUtils.appendText(passcodeField, new StringBuilder(), "6", passcodeField);
            }
        });

        sevenButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                EditTextUtils.appendText(passcodeField, new StringBuilder(), "7", passcodeField);
            }
        });

        eightButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                EditTextUtils.appendText(passcodeField, new StringBuilder(), "8", passcodeField);
            }
        });

        nineButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                EditTextUtils.appendText(passcodeField, new StringBuilder(), "9", passcodeField);
            }
        });

        equalButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Any length other than four warns and empties the field; emptying it fires the
                // TextWatcher at length zero.
                if (passcodeField.length() != 4) {
                    showMessage("Password length must be 4");
                    passcodeField.setText("");
                } else {

                    String prefPassword = PrefsStore.get(FirstActivityVP.this, "password");
                    // With no password stored, nothing is saved until the dialog's OK is pressed,
                    // and it then stores whatever the field holds at that moment.
                    if (prefPassword.equals("")) {

                        final AlertDialogBuilder alertDialogBuilder;
                        alertDialogBuilder = new AlertDialogBuilder(FirstActivityVP.this);
                        alertDialogBuilder.customLayout = new DialogLayoutSpec(R.layout.vp_password_set_alert_layout);
                        alertDialogBuilder.cancelable = false;
                        final CustomDialog dialog = alertDialogBuilder.create();
                        dialog.show();
                        dialog.findViewById(R.id.btnOkay).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                PrefsStore.put(FirstActivityVP.this, "password", passcodeField.getText().toString());
                                passcodeField.setText("");
                                infoText.setText("");
                                dialog.dismiss();


                            }
                        });
                        ((TextView) dialog.findViewById(R.id.tvMsg)).setText("Enter your password again and press '=' to confirm and Enter into Locker.");

                    } else {
                        // Same test as in the watcher: the entry passes if the stored password
                        // equals either the field text or the formatted number.
                        applyOperation();
                        if (!PrefsStore.get(FirstActivityVP.this, "password").equals(passcodeField.getText().toString())) {

                            if (!PrefsStore.get(FirstActivityVP.this, "password").equals(decimalFormat.format(firstOperand))) {
                                showMessage("Password does not match try again!");
                            }

                        }
                    }
                }

                // Either reads a first operand, when the previous call left it NaN, or consumes
                // the field as the second operand; the comparison below uses the text saved by the
                // first read.
                applyOperation();


                // On a mismatch the parsed number goes to infoText and the operand state is reset
                // so the next entry starts fresh.
                if (!PrefsStore.get(FirstActivityVP.this, "password").equals(firstOperandText)) {
                    infoText.setText(decimalFormat.format(firstOperand));
                    firstOperand = Double.NaN;
                    firstOperandText = null;
                    operator = '0';
                } else {
                    PrefsStore.get(FirstActivityVP.this, "SecurityAnswer").equals("");
                }

            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Removes the last character; on an empty field it resets both operands, the saved
                // text and infoText instead.
                if (passcodeField.getText().length() > 0) {
                    Editable editable = passcodeField.getText();
                    passcodeField.setText(editable.subSequence(0, editable.length() - 1));
                } else {
                    firstOperand = Double.NaN;
                    firstOperandText = null;
                    secondOperand = Double.NaN;
                    passcodeField.setText("");
                    infoText.setText("");
                }
            }
        });

        // Only removes the last character and never resets operand state.
        backspaceButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (passcodeField.getText().length() > 0) {
                    Editable editable = passcodeField.getText();
                    passcodeField.setText(editable.subSequence(0, editable.length() - 1));
                }
            }
        });
        ((EditText) findViewById(R.id.editText)).addTextChangedListener(new TextWatcher() {
            // Runs after every change, including those made by setText in this class. Clearing the
            // field here therefore re-enters this method at length zero before the outer call goes
            // on.
            public void afterTextChanged(Editable editable) {

                // Reached, for example, when '00' follows three digits.
                if (passcodeField.length() > 4)
                {
                    showMessage("Password length must be 4");
                    passcodeField.setText("");
                }
                else  if (passcodeField.length() == 4)
                {


                    String prefPassword = PrefsStore.get(FirstActivityVP.this, "password");
                    // A first four-digit entry with nothing stored is kept in pendingPassword and
                    // asked for again. Clearing the field re-enters this watcher at length zero,
                    // where only the trailing applyOperation and reset run; "".equals(null) is
                    // false, so nothing unlocks.
                    if (prefPassword.equals("") && pendingPassword == null) {
                        pendingPassword = passcodeField.getText().toString();
                        passcodeField.setText("");
                        infoText.setText("");
                        titleText.setText("Confirm Password");
                    } else {
                        // Saves only when the second entry matches pendingPassword. Entering 5678
                        // twice stores "5678". Entering 5678 then 5679 stores nothing and shows
                        // the mismatch message, and 5678 stays pending for the next try.
                        if (passcodeField.getText().toString().equals(pendingPassword)) {
                            PrefsStore.put(FirstActivityVP.this, "password", pendingPassword);
                        }
                        // Reads the four characters into firstOperand and firstOperandText; the
                        // entry passes if the stored password equals the field text or the
                        // formatted number.
                        applyOperation();
                        if (!PrefsStore.get(FirstActivityVP.this, "password").equals(passcodeField.getText().toString())) {

                            if (!PrefsStore.get(FirstActivityVP.this, "password").equals(decimalFormat.format(firstOperand))) {
                                showMessage("Password does not match try again!");
                            }

                        }

                    }
                }

                // With firstOperand set, this consumes the field as the second operand and clears
                // it. The re-entrant call then finds firstOperandText equal to the stored password
                // and unlocks. With "1234" stored and entered, that nested call opens the list,
                // and this outer call then finds hasUnlockedOnce already true.
                applyOperation();


                // On a mismatch, e.g. 1111 entered against a stored 1234, the nested call shows
                // 1111 in infoText and resets. Back here firstOperand is NaN, so infoText keeps
                // that value.
                if (!PrefsStore.get(FirstActivityVP.this, "password").equals(firstOperandText)) {
                    if (!Double.isNaN(firstOperand)) {
                        infoText.setText(decimalFormat.format(firstOperand));
                    }
                    firstOperand = Double.NaN;
                    firstOperandText = null;
                    operator = '0';
                } else {
                    // Guards against opening the hidden list twice before the next resume
                    if (!hasUnlockedOnce)
                    {
                        hasUnlockedOnce = true;
                        // Creates the hidden folder under the external storage root if it is
                        // missing, before the list screen opens.
                        File folder=new File(Environment.getExternalStorageDirectory()+"/.VideoHidden");
                        if (!folder.exists())
                        {
                            folder.mkdirs();
                        }
                        // Passes "private_videos" under the "id" extra; finish() then ends this
                        // screen, so it is not left under the list.
                        Intent intent = new Intent(FirstActivityVP.this.getApplicationContext(),
                                VideoHideListActivityVP.class);
                        intent.putExtra("id", "private_videos");
                        startActivity(intent);
                        finish();
                    }
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        hasUnlockedOnce = false;
    }

}
