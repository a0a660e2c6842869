/*
 * A numeric PIN pad dialog with two jobs: check an entered PIN against the stored passcode, or
 * take a new PIN twice and pass it to a listener once both entries match. Digit and back taps edit
 * currInput, and setResult copies it into tvDisplay. OK calls onFinalize, which reads tvDisplay
 * and branches on mode and on the isReconfirm flag. The listener comes from onAttach (the activity
 * first, then the target fragment) or from setResultListener, and it gets results through
 * setStatus, setPassword or onDismiss. The mode survives recreation through the "mode" key in
 * saved state.
 */
package com.obbemex.expenseiq.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.Passcode;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.fragments.template.CompatDialogFragment;

public class PasswordDialog extends CompatDialogFragment implements View.OnClickListener {
    /**
     * Upper limit on digits. Once currInput holds 8 characters, onClick rejects further digit
     * taps.
     */
    private final int MAX_INPUT = 8;
    private View mView;
    private ImageButton btnBack;
    private TextView tvDisplay;
    private TextView tvInstruct;
    private Button btnChangeEmail;
    private Button btnOne;
    private Button btnTwo;
    private Button btnThree;
    private Button btnFour;
    private Button btnFive;
    private Button btnSix;
    private Button btnSeven;
    private Button btnEight;
    private Button btnNine;
    private Button btnZero;
    private Button btnOk;
    private Animation shake;
    private Vibrator vibrator;
    private OnSetPassword mOnSetPasswordListener;

    /**
     * Digits typed so far. Each tap mirrors it into tvDisplay, and onFinalize reads the display
     * rather than this field.
     */
    private String currInput = "";
    /**
     * The first entry in set or change mode. confirmPass holds the second entry, and isReconfirm
     * is true while the next OK is the confirmation step.
     */
    private String pass;
    private String confirmPass;
    private boolean isReconfirm = false;
    private Passcode mPasscode;
    private DbAdapter mDba;

    public enum MODE {
        SET_PASS,
        CHANGE_PASS,
        VERIFY_MODE
    }

    /**
     * CHANGE_PASS applies when the no-argument constructor is used, as the framework does when it
     * recreates the fragment; onCreateView then restores the saved mode.
     */
    private MODE mode = MODE.CHANGE_PASS;

    /**
     * newInstance uses this constructor. The mode is carried across recreation by
     * onSaveInstanceState, not by fragment arguments.
     */
    @SuppressLint("ValidFragment")
    public PasswordDialog(MODE type) {
        this.mode = type;
    }

    public PasswordDialog() {
    }

    public static PasswordDialog newInstance(MODE type) {
        return new PasswordDialog(type);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        mDba = DbAdapter.get(getContext());
        // The passcode is loaded from the database once, at creation. VERIFY_MODE compares entered
        // input against it.
        mPasscode = new Passcode();
        mPasscode.load(mDba);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.dialog_password_change, container, false);

        // After recreation the saved mode replaces whatever the constructor set.
        if (savedInstanceState != null) {
            mode = MODE.valueOf(savedInstanceState.getString("mode"));
        }

        shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        tvDisplay = (TextView) mView.findViewById(R.id.password);
        btnOne = (Button) mView.findViewById(R.id.button_one);
        btnTwo = (Button) mView.findViewById(R.id.button_two);
        btnThree = (Button) mView.findViewById(R.id.button_three);
        btnFour = (Button) mView.findViewById(R.id.button_four);
        btnFive = (Button) mView.findViewById(R.id.button_five);
        btnSix = (Button) mView.findViewById(R.id.button_six);
        btnSeven = (Button) mView.findViewById(R.id.button_seven);
        btnEight = (Button) mView.findViewById(R.id.button_eight);
        btnNine = (Button) mView.findViewById(R.id.button_nine);
        btnZero = (Button) mView.findViewById(R.id.button_zero);
        btnOk = (Button) mView.findViewById(R.id.button_ok);
        btnBack = (ImageButton) mView.findViewById(R.id.button_back);
        tvInstruct = (TextView) mView.findViewById(R.id.tvInstruct);

        // The back key is an ImageButton, so it is registered apart from the Button array below.
        btnBack.setOnClickListener(this);
        registerListener(new Button[] {
                btnOne, btnTwo, btnThree, btnFour, btnFive, btnSix, btnSeven, btnEight, btnNine, btnZero, btnOk
        });

        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

        // CHANGE_PASS sets no text here and keeps the layout's default instruction.
        if (mode == MODE.VERIFY_MODE) {
            tvInstruct.setText(R.string.msg_pls_enter_pin);
         } else if (mode == MODE.SET_PASS){
            tvInstruct.setText(R.string.set_passcode);
        }

        return mView;
    }

    @Override
    public void onClick(View v) {
        // Length guard. At 8 digits only back and OK get through; any other tap shakes the display
        // and shows the length error without vibrating. For example, with 8 digits typed, tapping
        // 5 leaves the input unchanged.
        if (isLengthExceeded() && v.getId() != R.id.button_back && v.getId() != R.id.button_ok) {
            onExceed();
            return;
        }

        vibrator.vibrate(30);

        switch (v.getId()) {
            case R.id.button_one:
                currInput = currInput + "1";
                break;

            case R.id.button_two:
                currInput = currInput + "2";
                break;

            case R.id.button_three:
                currInput = currInput + "3";
                break;

            case R.id.button_four:
                currInput = currInput + "4";
                break;

            case R.id.button_five:
                currInput = currInput + "5";
                break;

            case R.id.button_six:
                currInput = currInput + "6";
                break;

            case R.id.button_seven:
                currInput = currInput + "7";
                break;

            case R.id.button_eight:
                currInput = currInput + "8";
                break;

            case R.id.button_nine:
                currInput = currInput + "9";
                break;

            case R.id.button_zero:
                currInput = currInput + "0";
                break;

            case R.id.button_ok:
                // Returns instead of breaking, so the display is not redrawn from currInput after
                // onFinalize has acted.
                onFinalize();
                return;

            case R.id.button_back:
                back();
                break;

            default:
                break;
        }
        
        // Each digit or back tap redraws the display from currInput.
        setResult(currInput);
    }

    public void onFinalize() {
        final String input = tvDisplay.getText().toString();
        
        // The minimum of 4 digits applies only when setting or changing. Verification compares
        // input of any length.
        if (mode != MODE.VERIFY_MODE && input.length() < 4) {
            show(R.string.err_password_length);
            return;
        }
        
        // In verify mode a match reports setStatus(true) and keeps the input; a mismatch reports
        // false and clears everything. With no listener, OK does nothing in this mode.
        if (mode == MODE.VERIFY_MODE) {
            if (mOnSetPasswordListener != null) {
                
                if (mPasscode.getPasscode().equals(input)) {
                    mOnSetPasswordListener.setStatus(true);
                } else {
                    mOnSetPasswordListener.setStatus(false);
                    reset();
                }
            }
            
        } else {
        
            // The first OK stores the entry and clears the pad for re-entry; the second OK
            // compares the two. A match calls setPassword and closes the dialog. A mismatch, such
            // as 1234 then 1243, returns to the first step with an error.
            if (!isReconfirm) {
                pass = tvDisplay.getText().toString();
                isReconfirm = true;
                tvInstruct.setText(R.string.msg_re_enter_pin);
                resetPass();
        
            } else {
                confirmPass = tvDisplay.getText().toString();
        
                if (isConfirmPass()) {
                    if (mOnSetPasswordListener != null) {
                        mOnSetPasswordListener.setPassword(pass);
                    }
        
                    dismiss();
        
                } else {
                    isReconfirm = false;
                    resetPass();
                    tvInstruct.setText(R.string.msg_enter_pin);
                    show(R.string.err_wrong_password);
                }
            }
        }
    }

    /**
     * Clears the display, both stored entries and the confirmation flag, so the next OK starts
     * from the first step.
     */
    public void reset() {
        resetPass();
        pass = "";
        confirmPass = "";
        isReconfirm = false;
    }

    /**
     * Expects pass to be non-null; onFinalize assigns it before isReconfirm becomes true.
     */
    public boolean isConfirmPass() {
        return pass.equals(confirmPass);
    }

    /**
     * Removes the last digit; an empty input is left as it is.
     */
    private void back() {
        if (currInput.length() > 0) {
            currInput = new StringBuffer(currInput)
                    .deleteCharAt(currInput.length() - 1)
                    .toString();
        }
    }

    private boolean isLengthExceeded() {
        // Uses >=, so this is true exactly once 8 digits are present.
        return currInput.length() >= MAX_INPUT;
    }

    private void onExceed() {
        tvDisplay.startAnimation(shake);
        show(R.string.err_password_length);
    }

    private void registerListener(Button[] arr) {
        for (Button btn : arr) {
            btn.setOnClickListener(this);
        }
    }

    private void setResult(String r) {
        tvDisplay.setText(r);
    }

    private void resetPass() {
        tvDisplay.setText("");
        currInput = "";
    }

    /**
     * Shows the string resource as a long toast.
     */
    private void show(int resId) {
        Toast.makeText(getContext(), getString(resId), Toast.LENGTH_LONG).show();
    }

    public void setChangeEmailVisibility(boolean visible) {
        // Does nothing while btnChangeEmail is null. INVISIBLE keeps the button's layout space
        // when it is hidden.
        if (btnChangeEmail != null) {
            btnChangeEmail.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * The host activity takes precedence over the target fragment. Because this runs at attach
     * time, it replaces a listener given earlier through setResultListener whenever either of them
     * implements OnSetPassword.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnSetPassword) {
            mOnSetPasswordListener = (OnSetPassword) activity;
        } else if (getTargetFragment() != null) {
            if (getTargetFragment() instanceof OnSetPassword) {
                mOnSetPasswordListener = (OnSetPassword) getTargetFragment();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as the enum name; onCreateView turns it back with MODE.valueOf.
        outState.putString("mode", mode.name());
    }

    /**
     * Cancelling, for example with the back key, reports onDismiss. The dismiss() after a
     * successful set does not pass through onCancel.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mOnSetPasswordListener != null) {
            mOnSetPasswordListener.onDismiss();
        }
    }

    public void setResultListener(OnSetPassword listener) {
        this.mOnSetPasswordListener = listener;
    }

    public void setInstruction(String k) {
        // Ignored if called before onCreateView has found tvInstruct.
        if (tvInstruct != null) {
            tvInstruct.setText(k);
        }
    }

    public interface OnSetPassword {
        void setPassword(String newPass);

        void onDismiss();
        
        void setStatus(boolean matched);
    }
}
