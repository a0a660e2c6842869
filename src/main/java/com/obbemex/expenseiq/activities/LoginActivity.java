/*
 * Gates entry to the app behind a numeric PIN keypad and, where the device supports it, a
 * fingerprint prompt, and either path ends the activity with RESULT_OK. onCreate loads the stored
 * passcode from the database, sends every keypad button to the single onClick handler, and creates
 * the fingerprint manager only when the API level, availability and security checks all pass.
 * onResume and onPause start and stop fingerprint listening, so listening runs only while the
 * screen is in the foreground. Typed digits build up in currInput, which is mirrored to tvDisplay,
 * and OK compares the displayed text with the stored passcode.
 */
package com.obbemex.expenseiq.activities;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.Passcode;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.helpers.ThemeHelper;
import com.obbemex.libraries.fingerprint.FingerprintSecurityManager;

public class LoginActivity extends AppCompatActivity
        implements FingerprintSecurityManager.Callback, View.OnClickListener {
    /**
     * Key alias handed to FingerprintSecurityManager when it is created in onCreate.
     */
    public static final String KEY_NAME = "expense_iq_key";
    private Button btnOne, btnTwo, btnThree, btnFour, btnFive, btnSix,
            btnSeven, btnEight, btnNine, btnZero, btnOk;
    private ImageButton btnBack;
    private DbAdapter mDba;
    private Passcode mPasscode;
    private TextView tvInstruct;
    /**
     * Digits typed so far; resetPass empties it after a wrong PIN, and it is copied to tvDisplay
     * after every accepted key press.
     */
    private String currInput = "";
    /**
     * Upper bound on PIN length: once currInput holds 8 digits, further digit presses are
     * rejected, while back and OK still work.
     */
    private final int MAX_INPUT = 8;
    private TextView tvDisplay;
    private Animation shake;
    private Vibrator vibrator;

    /**
     * Stays null when fingerprint auth is unsupported or its construction throws, which is why
     * onPause and onResume check for null before using it.
     */
    private FingerprintSecurityManager fingerprintKeyManager;

    private View mFingerPrintContainer;
    private ImageView mFPIcon;
    private TextView fpStatus;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that the login theme is in effect when the
        // layout is inflated.
        ThemeHelper.onActivityCreateLoginSetTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_fragment);

        mDba = DbAdapter.get(this);

        mPasscode = new Passcode();
        // The passcode is loaded once here, and each later OK press compares against this
        // in-memory copy.
        mPasscode.load(mDba);

        shake = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.shake);
        tvDisplay = findViewById(R.id.password);

        btnOne = findViewById(R.id.button_one);
        btnTwo = findViewById(R.id.button_two);
        btnThree = findViewById(R.id.button_three);
        btnFour = findViewById(R.id.button_four);
        btnFive = findViewById(R.id.button_five);
        btnSix = findViewById(R.id.button_six);
        btnSeven = findViewById(R.id.button_seven);
        btnEight = findViewById(R.id.button_eight);
        btnNine = findViewById(R.id.button_nine);
        btnZero = findViewById(R.id.button_zero);
        btnOk = findViewById(R.id.button_ok);
        btnBack = findViewById(R.id.button_back);
        tvInstruct = findViewById(R.id.tvInstruct);
        fpStatus = findViewById(R.id.fingerprint_status);

        btnBack.setOnClickListener(this);
        // Back is an ImageButton and is registered separately; all keypad buttons share this
        // activity as their listener and are told apart by id in onClick.
        registerListener(new Button[]{btnOne, btnTwo, btnThree, btnFour, btnFive, btnSix,
                btnSeven, btnEight, btnNine, btnZero, btnOk});

        mFingerPrintContainer = findViewById(R.id.fingerprint_container);
        mFPIcon = findViewById(R.id.fp_icon);

        tvInstruct.setText(R.string.msg_pls_enter_pin);

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // All three checks must pass; otherwise the fingerprint container is hidden and only PIN
        // entry remains.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && FingerprintSecurityManager.isFingerPrintsAuthAvailable(this)
                && FingerprintSecurityManager.isFingerPrintsSecurityEnabled(this)) {
            try {
                fingerprintKeyManager = new FingerprintSecurityManager(this, KEY_NAME, this);
            } catch (RuntimeException e) {
                // A failure while building the manager leaves fingerprintKeyManager null, so the
                // screen falls back to PIN entry only.
                setFingerPrintVisibility(false);
                e.printStackTrace();
            }
        } else {
            setFingerPrintVisibility(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (fingerprintKeyManager != null)
            fingerprintKeyManager.stopListening();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (fingerprintKeyManager != null) {
            fingerprintKeyManager.startListening();
            // Visibility is refreshed on each resume from the manager's current availability, so
            // the container can reappear or disappear when the user returns to the screen.
            setFingerprintVisibility(fingerprintKeyManager.isFingerPrintAuthAvailable());
        }
    }

    private void registerListener(final Button[] buttons) {
        for (Button button : buttons)
            button.setOnClickListener(this);
    }

    private void resetPass() {
        tvDisplay.setText("");
        currInput = "";
    }

    /**
     * Thin alias for setFingerPrintImage, used by the fingerprint callbacks;
     * setFingerprintVisibility below plays the same role for visibility.
     */
    private void setFingerprintImage(int drawable) {
        setFingerPrintImage(drawable);
    }

    private void setFingerprintVisibility(boolean visible) {
        setFingerPrintVisibility(visible);
    }

    @Override
    public void onClick(final View v) {
        // The length guard runs before the switch: with "12345678" entered, a digit press shakes
        // the display, shows a toast and returns without vibrating, while back and OK bypass the
        // guard.
        if ((currInput.length() >= MAX_INPUT)
                && v.getId() != R.id.button_back
                && v.getId() != R.id.button_ok) {
            tvDisplay.startAnimation(shake);
            Toast.makeText(LoginActivity.this,
                    getString(R.string.err_password_length), Toast.LENGTH_LONG).show();
            return;
        } else {
            // Short 30 ms haptic tick for every accepted key press.
            vibrator.vibrate(30);
        }
        switch (v.getId()) {
            case R.id.button_one:
                currInput += "1";
                break;
            case R.id.button_two:
                currInput += "2";
                break;
            case R.id.button_three:
                currInput += "3";
                break;
            case R.id.button_four:
                currInput += "4";
                break;
            case R.id.button_five:
                currInput += "5";
                break;
            case R.id.button_six:
                currInput += "6";
                break;
            case R.id.button_seven:
                currInput += "7";
                break;
            case R.id.button_eight:
                currInput += "8";
                break;
            case R.id.button_nine:
                currInput += "9";
                break;
            case R.id.button_zero:
                currInput += "0";
                break;
            case R.id.button_ok:
                // Reads the displayed text, which equals currInput because the display is set at
                // the end of every accepted press.
                String currPin = tvDisplay.getText().toString();
                if (mPasscode.getPasscode().equals(currPin)) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // On a mismatch the entry is cleared and the instruction turns red, and the
                    // activity stays open for another try.
                    resetPass();
                    tvInstruct.setTextColor(Color.RED);
                    tvInstruct.setText(R.string.err_wrong_password);
                }
                // Returns early so the trailing setText does not repaint the display after finish
                // or reset.
                return;
            case R.id.button_back:
                // Drops the last digit, e.g. "1234" becomes "123"; on empty input nothing changes
                // and the display is simply rewritten.
                if (currInput.length() > 0) {
                    StringBuffer buffer = new StringBuffer(currInput);
                    buffer.deleteCharAt(currInput.length() - 1);
                    currInput = buffer.toString();
                }
                break;
            default:
                break;
        }
        tvDisplay.setText(currInput);
    }

    @Override
    public void onKeyguardNotSecure() {
        // Both this and onNoEnrolledFingerPrints hide the fingerprint area, leaving PIN entry
        // only.
        mFingerPrintContainer.setVisibility(View.GONE);
    }

    @Override
    public void onNoEnrolledFingerPrints() {
        mFingerPrintContainer.setVisibility(View.GONE);
    }

    @Override
    public void onAuthenticationError(CharSequence errString) {
    }

    @Override
    public void onAuthenticationHelp(CharSequence helpString) {
    }

    @Override
    public void onAuthenticated() {
        // A fingerprint match ends the activity the same way a correct PIN does.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onAuthenticatedPrePost() {
        // Shows the success icon before onAuthenticated finishes the activity.
        setFingerprintImage(R.drawable.ic_fingerprint_success);
    }

    @Override
    public void onAuthenticationFailed() {
        // On a non-matching finger only the icon and status text change, and the activity stays
        // open.
        setFingerprintImage(R.drawable.ic_fingerprint_error);
        fpStatus.setText(getString(R.string.fingerprint_not_match));
    }

    public void setFingerPrintImage(int drawable) {
        mFPIcon.setImageResource(drawable);
    }

    public void setFingerPrintVisibility(boolean visible) {
        mFingerPrintContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
