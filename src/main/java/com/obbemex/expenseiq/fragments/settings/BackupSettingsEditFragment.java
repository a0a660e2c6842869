/*
 * Edits the automatic backup settings: an enable spinner, a backup time picked in a time dialog,
 * an auto-delete spinner and a day count. onCreate loads UserSettings from the database, and
 * onViewCreated wires the views and fills them from those settings. Save writes the fields back,
 * saves to the database, re-initialises Common and shows a message. Picking position 0 (enabled)
 * in either spinner while storage permissions are missing opens a rationale dialog. That dialog
 * either asks the system again or opens the app's settings screen, and a denial or a cancel puts
 * the spinner back to position 1. Save and Cancel both set the activity result and then remove the
 * fragment.
 */
package com.obbemex.expenseiq.fragments.settings;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.Messages;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.UserSettings;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.fragments.template.NCVCompatFragment;
import com.obbemex.expenseiq.utils.PermissionUtil;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

public class BackupSettingsEditFragment extends NCVCompatFragment implements ActivityCompat.OnRequestPermissionsResultCallback {

    private static final int TIME_DIALOG_ID = 0;

    private UserSettings mSettings;
    private DbAdapter mDbHelper;
    private EditText mBackupTime;
    private Spinner mEnableDisable;
    private Spinner mAutoDeleteEnableDisable;
    /**
     * Backup hour and minute. They are seeded from settings in onViewCreated and replaced by the
     * time picker.
     */
    private int mHour;
    private int mMinute;
    private static final int REQUEST_PERMISSION_ID = 201;
    private static final int REQUEST_PERMISSION_AUTO_DELETE_ID = 202;
    private static final int AUTO_DELETE_BACKUP_DAYS_ERROR_DIALOG_ID = 1;
    private EditText mAutoDeleteBackupDays;
    /**
     * The text of the days field as it stood before the latest edit, so an invalid edit can be
     * reverted.
     */
    private String inputBuffer;
    /**
     * Both storage permissions are requested together; the request code tells which spinner asked,
     * so the right one can be reset.
     */
    public static final String[] REQUESTED_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.save: {
                    // mSettings is written only by saveState, so Cancel leaves the stored settings
                    // untouched.
                    saveState();
                    setActivityResult(Activity.RESULT_OK);
                    removeCurrent();
                    break;
                }
                case R.id.cancel: {
                    setActivityResult(Activity.RESULT_CANCELED);
                    removeCurrent();
                    break;
                }
            }
        }
    };
    private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(RadialPickerLayout radialPickerLayout, int h, int m) {
            // Save reads the time from the field's text, not from these ints, so updateDisplay is
            // what carries the picked time into the stored settings.
            mHour = h;
            mMinute = m;
            updateDisplay();
        }
    };

    /**
     * Accepts only a trimmed, non-empty string that parses as a long of 0 or more. For example "7"
     * passes, while "", "-3", "2.5" and numbers beyond long range all fail.
     */
    private boolean isValidAutoDeleteBackupDays() {
        String autoDeleteBackupDaysStr = mAutoDeleteBackupDays.getText().toString().trim();

        if (!autoDeleteBackupDaysStr.equals("")) {
            try {
                if (Long.parseLong(autoDeleteBackupDaysStr) < 0) {
                    return false;
                }
            } catch (NumberFormatException e) {
                return false;
            }
        } else
            return false;
        return true;
    }

    public static BackupSettingsEditFragment newInstance() {
        return new BackupSettingsEditFragment();
    }

    /**
     * Pads to two digits, e.g. 7 gives "07" and 12 gives "12".
     */
    private static String pad(int c) {
        if (c >= 10) {
            return String.valueOf(c);
        } else {
            return "0" + String.valueOf(c);
        }
    }

    /**
     * Position 0 means enabled and position 1 disabled, the same mapping that saveState reads
     * back.
     */
    private void populateFields() {
        if (mSettings.isAutoBackupEnabled()) {
            mEnableDisable.setSelection(0);
        } else {
            mEnableDisable.setSelection(1);
        }

        mBackupTime.setText(mSettings.getAutoBackupTime());
        if (mSettings.isAutoDeleteBackupEnabled()) {
            mAutoDeleteEnableDisable.setSelection(0);
        } else {
            mAutoDeleteEnableDisable.setSelection(1);
        }
        // The TextWatcher is already attached when this runs, so this setText runs the validity
        // check on the loaded count.
        mAutoDeleteBackupDays.setText(String.valueOf(mSettings.getAutoDeleteBackupDays()));
    }

    private void saveState() {

        mSettings.setAutoBackupTime(mBackupTime.getText().toString().trim());

        if (mEnableDisable.getSelectedItemPosition() == 0) {
            mSettings.setAutoBackupEnabled(true);
        } else {
            mSettings.setAutoBackupEnabled(false);
        }
        if (mAutoDeleteEnableDisable.getSelectedItemPosition() == 0) {
            mSettings.setAutoDeleteBackupEnabled(true);
        } else {
            mSettings.setAutoDeleteBackupEnabled(false);
        }
        String autoDeleteBackupDaysStr = mAutoDeleteBackupDays.getText().toString().trim();
        // parseLong throws on empty or non-numeric text; it relies on the TextWatcher having put
        // back the last valid text after any bad edit.
        long autoDeleteBackupDays = Long.parseLong(autoDeleteBackupDaysStr);
        mSettings.setAutoDeleteBackupDays(autoDeleteBackupDays);
        // Common is re-initialised and the message shown only when save returns true.
        if (mSettings.save(mDbHelper)) {
            Common.init(mDbHelper);
            Messages.showMsg(getContext(), getString(R.string.msg_settings_saved));
        }
    }

    /**
     * isDenyForever chooses between asking the system again and opening the app's detail settings,
     * whose return arrives in onActivityResult under requestId. Cancelling the dialog sets the
     * spinner named by requestId back to disabled.
     */
    private void showRationale(final boolean isDenyForever, final int requestId) {
        AlertDialogWrapper.Builder dialog = new AlertDialogWrapper.Builder(getContext());
        dialog.setTitle(R.string.permission_title_auto_backup_enable)
                .setMessage(R.string.permission_message_auto_backup_enable);
        dialog.setPositiveButton(R.string.continue_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isDenyForever) {
                    PermissionUtil.goApplicationDetailSetting(BackupSettingsEditFragment.this, requestId);
                } else {
                    requestPermissions(REQUESTED_PERMISSIONS, requestId);
                }
            }

        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (requestId == REQUEST_PERMISSION_ID) {
                    mEnableDisable.setSelection(1);
                } else {
                    mAutoDeleteEnableDisable.setSelection(1);
                }
            }
        });
        dialog.show();
    }

    private void updateDisplay() {
        // Formats the time as hours, a colon and minutes, e.g. hour 9 and minute 5 give "09:05".
        mBackupTime.setText(new StringBuilder().append(pad(mHour)).append(":").append(pad(mMinute)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the settings screen returns, the permissions are checked again and the spinner for
        // that request code is set to match, through post.
        switch (requestCode) {
            case REQUEST_PERMISSION_ID: {

                final boolean isGranted = PermissionUtil.isPermissionGranted(this, REQUESTED_PERMISSIONS);
                post(new Runnable() {
                    @Override
                    public void run() {
                        mEnableDisable.setSelection(isGranted ? 0 : 1);
                    }
                });
                break;
            }
            case REQUEST_PERMISSION_AUTO_DELETE_ID: {

                final boolean isGranted = PermissionUtil.isPermissionGranted(this, REQUESTED_PERMISSIONS);
                post(new Runnable() {
                    @Override
                    public void run() {
                        mAutoDeleteEnableDisable.setSelection(isGranted ? 0 : 1);
                    }
                });
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDbHelper = DbAdapter.get(getContext());

        mSettings = new UserSettings();
        mSettings.load(mDbHelper);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.setting_backup, container, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Marks the first prompt as done once any result arrives. Later enable selections then
        // take the isDenyForever branch instead of the first-prompt branch.
        if (PermissionUtil.isFirstPrompt(getContext(), REQUESTED_PERMISSIONS)) {

            PermissionUtil.setFirstPromptCompleted(getContext(), REQUESTED_PERMISSIONS);
        }
        // Only a denial changes the UI, setting the spinner that asked back to disabled; a grant
        // leaves position 0 as the user chose.
        switch (requestCode) {
            case REQUEST_PERMISSION_ID:
                if (!PermissionUtil.verifyPermissions(grantResults)) {
                    mEnableDisable.setSelection(1);
                }
                break;
            case REQUEST_PERMISSION_AUTO_DELETE_ID:
                if (!PermissionUtil.verifyPermissions(grantResults)) {
                    mAutoDeleteEnableDisable.setSelection(1);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.auto_backup_settings);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mEnableDisable = (Spinner) findViewById(R.id.enable_disable);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(), R.array.enable_disable, R.layout.em_simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        mEnableDisable.setAdapter(adapter);
        // The listener is attached in a posted runnable. That runnable runs after this method
        // returns, so the setSelection calls made by populateFields below happen before it exists.
        mEnableDisable.post(new Runnable() {
            @Override
            public void run() {
                mEnableDisable.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int pos, long id) {
                        if (pos == 0) {
                            if (!PermissionUtil.isPermissionGranted(BackupSettingsEditFragment.this, REQUESTED_PERMISSIONS)) {

                                // The first prompt always asks the system directly. After that, a
                                // denial judged permanent sends the user to the app's settings
                                // instead.
                                if (PermissionUtil.isFirstPrompt(getContext(), REQUESTED_PERMISSIONS)) {
                                    showRationale(false, REQUEST_PERMISSION_ID);
                                } else {

                                    boolean isDenyForever = PermissionUtil.isDenyForever(BackupSettingsEditFragment.this, REQUESTED_PERMISSIONS);
                                    showRationale(isDenyForever, REQUEST_PERMISSION_ID);
                                }

                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        });

        mBackupTime = (EditText) findViewById(R.id.backup_time);
        mBackupTime.setSingleLine();
        mBackupTime.setCursorVisible(false);
        // Every touch is consumed and the time dialog opens when the finger lifts. The field
        // therefore takes no typing; its text changes only through updateDisplay and
        // populateFields.
        mBackupTime.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showDialog(TIME_DIALOG_ID);
                }
                return true;
            }
        });

        mHour = mSettings.getAutoBackupHour();
        mMinute = mSettings.getAutoBackupMin();

        mAutoDeleteEnableDisable = (Spinner) findViewById(R.id.auto_delete_backup_enable_disable);

        // The listener is attached later in the same way as for the enable spinner. It acts only
        // on position 0 while permissions are missing.
        mAutoDeleteEnableDisable.post( new Runnable() {
            @Override
            public void run() {
                mAutoDeleteEnableDisable.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int pos, long id) {

                        if (!PermissionUtil.isPermissionGranted(BackupSettingsEditFragment.this, REQUESTED_PERMISSIONS) && pos == 0) {
                            if (PermissionUtil.isFirstPrompt(getContext(), REQUESTED_PERMISSIONS)) {
                                showRationale(false, REQUEST_PERMISSION_AUTO_DELETE_ID);
                            } else {

                                boolean isDenyForever = PermissionUtil.isDenyForever(BackupSettingsEditFragment.this, REQUESTED_PERMISSIONS);
                                showRationale(isDenyForever, REQUEST_PERMISSION_AUTO_DELETE_ID);
                            }

                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        });

        ArrayAdapter<CharSequence> autoDeleteAdapter = ArrayAdapter.createFromResource(getContext(), R.array.enable_disable, R.layout.em_simple_spinner_item);
        autoDeleteAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        mAutoDeleteEnableDisable.setAdapter(autoDeleteAdapter);
        mAutoDeleteBackupDays = (EditText) findViewById(R.id.auto_delete_backup_days);
        mAutoDeleteBackupDays.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                /*
                 * Verify that the auto delete backup days value is valid.
                 * If it is not then restore the old value and show an
                 * error dialog.
                 */
                if (!isValidAutoDeleteBackupDays()) {
                    // setText runs this watcher again with the previous text. For example,
                    // clearing "30" fails the check, which puts "30" back, and selectAll lets the
                    // next keystroke replace it.
                    mAutoDeleteBackupDays.setText(inputBuffer);
                    showDialog(AUTO_DELETE_BACKUP_DAYS_ERROR_DIALOG_ID);
                    mAutoDeleteBackupDays.selectAll();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // This runs before each change, including the revert above, so it holds the text
                // as it was just before the edit now being checked.
                inputBuffer = s.toString();
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // updateDisplay writes the seeded hour and minute first, then populateFields overwrites
        // the field with the stored time string.
        updateDisplay();
        populateFields();
        Button save = (Button) findViewById(R.id.save);
        Button cancel = (Button) findViewById(R.id.cancel);
        save.setOnClickListener(mOnClickListener);
        cancel.setOnClickListener(mOnClickListener);

    }

    @Override
    public void showDialog(int id) {
        super.showDialog(id);
        switch (id) {
            case TIME_DIALOG_ID: {
                // The dialog opens at the current mHour and mMinute, and the chosen values come
                // back through mTimeSetListener.
                TimePickerDialog tp = TimePickerDialog.newInstance(mTimeSetListener, mHour, mMinute, false);
                tp.show(getSupportFragmentManager(), "");
                break;
            }
            case AUTO_DELETE_BACKUP_DAYS_ERROR_DIALOG_ID: {
                AlertDialogWrapper.Builder dialog = new AlertDialogWrapper.Builder(getContext());
                dialog.setTitle(getString(R.string.error_with_exclamation));
                dialog.setIcon(R.drawable.ic_error);
                dialog.setMessage(getString(R.string.negative_number_error_message));

                // Retry only closes the dialog; the field already holds the restored text with all
                // of it selected.
                dialog.setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                dialog.create().show();
            }
        }
    }

    /**
     * Empty, so a reload intent changes nothing on this screen.
     */
    @Override
    public void reload(Intent intent) {

    }
}
