/*
 * Shows a security-settings dialog with a passcode on/off switch, a change-passcode button and a
 * fingerprint switch, and keeps them in step with a Passcode record stored through DbAdapter.
 * onCreateDialog assigns every view field and loads the passcode, so it must run before any other
 * method here. Turning the passcode on or pressing the button calls showDialog(NEW_PASSCODE),
 * which opens a PasswordDialog targeted at this fragment; setPassword then stores and saves the
 * passcode, re-runs Common.init and calls renderSecurityDialog. The fingerprint switch writes
 * FingerprintSecurityManager's flag. With no fingerprints enrolled, an alert can open the system
 * security settings, and returning from there can switch fingerprint on.
 */
package com.obbemex.expenseiq.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.Messages;
import com.obbemex.expenseiq.Passcode;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.fragments.template.CompatDialogFragment;
import com.obbemex.expenseiq.helpers.DialogHelper;
import com.obbemex.libraries.fingerprint.FingerprintSecurityManager;

public class SecuritySettingDialogFragment extends CompatDialogFragment
		implements SimpleDialogFragment.SimpleDialogCallbacks,
		PasswordDialog.OnSetPassword {

	public static SecuritySettingDialogFragment newInstance() {
		return new SecuritySettingDialogFragment();
	}

	/**
	 * Request code for the system security settings screen; it differs from NEW_PASSCODE (3) and
	 * CONFIRM_PASSCODE (4) so onActivityResult can tell the three results apart.
	 */
	private final static int SECURITY_REQUEST_CODE = 20;

	private Button mChangePasscodeButton;
	private SwitchCompat mEnabledSwitch;
	private SwitchCompat mFingerPrintSwitch;

	private View mFingerPrintBackground;

	private Passcode mPasscode;

	private MaterialDialog mSecurityDialog;
	/**
	 * Also serves as the showDialog selector and as the target request code given to the
	 * PasswordDialog.
	 */
	protected final static int NEW_PASSCODE = 3;
	protected String mConfirmPasscode = "";
	protected final static int CONFIRM_PASSCODE = 4;
	/**
	 * Passed to SimpleDialogFragment as its dialog id and echoed back in OnPositiveButtonClick and
	 * OnNegativeButtonClick, which is how those handlers know the event came from the mismatch
	 * dialog.
	 */
	protected final static int SET_PASSCODE_ERROR_DIALOG_ID = 5;

	protected String mNewPasscode = "";

		/**
		 * Once the fingerprint listener is attached, a change of checked state here runs that
		 * listener, so this also updates the stored fingerprint flag and the panel background.
		 */
		private void setFingerprintEnabled(boolean status) {
			if (status) {
				mFingerPrintSwitch.setChecked(true);
			}
			else {
				mFingerPrintSwitch.setChecked(false);
			}
		}
		
		public void setStatus(boolean isChecked) {

		}

	public void OnCancelled(int dialog_id, DialogInterface dialog) {
	}

	public void OnListItemClick(int dialog_id, DialogInterface dialog,
			String item) {

	}

	public void OnListItemClick(int dialog_id, DialogInterface dialog,
			int which) {
	}

	/**
	 * Cancel on the mismatch error dialog puts the controls back to the saved passcode state.
	 */
	public void OnNegativeButtonClick(int dialog_id, DialogInterface dialog) {
		if (dialog_id == SET_PASSCODE_ERROR_DIALOG_ID) {
			renderSecurityDialog(mSecurityDialog);
		}
	}

	/**
	 * Retry on the mismatch error dialog hands control to confirmPasscode.
	 */
	public void OnPositiveButtonClick(int dialog_id, DialogInterface dialog) {
		if (dialog_id == SET_PASSCODE_ERROR_DIALOG_ID) {
			confirmPasscode();
		}
	}

	protected void confirmPasscode() {
	}

	protected void changePasscode() {
		showDialog(NEW_PASSCODE);
	}

	/**
	 * The result comes back to onActivityResult under SECURITY_REQUEST_CODE.
	 */
	public void goToSecurity() {
		Intent voice = new Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS);
		startActivityForResult(voice, SECURITY_REQUEST_CODE);
	}

	/**
	 * Extras are read only on RESULT_OK. The NEW_PASSCODE branch does the same enable, save and
	 * Common.init sequence as setPassword. CONFIRM_PASSCODE compares the returned value with
	 * mNewPasscode and shows the error dialog on a mismatch.
	 */
	public void onActivityResult(int reqCode, int resultCode, final Intent data) {
		super.onActivityResult(reqCode, resultCode, data);

		switch (reqCode) {
		case NEW_PASSCODE:
			if (resultCode == Activity.RESULT_OK) {
				Bundle inBundle = data.getExtras();
				mConfirmPasscode = inBundle.getString("Passcode");
				if (!mPasscode.isPasscodeEnabled()) {
					mPasscode.setPasscodeEnabled(true);
					Messages.showMsg(getContext(), getString(R.string.passcode_security_enabled));
				} else {
					Messages.showMsg(getContext(), getString(R.string.passcode_changed_successfully));
				}
				mPasscode.setPasscode(mConfirmPasscode);
				mPasscode.save(DbAdapter.get(getActivity()));
				Common.init(DbAdapter.get(getActivity()));
				renderSecurityDialog(mSecurityDialog);
			} else if (resultCode == Activity.RESULT_CANCELED) {
				renderSecurityDialog(mSecurityDialog);
			}
			break;
		case CONFIRM_PASSCODE:
			if (resultCode == Activity.RESULT_OK) {
				Bundle inBundle = data.getExtras();
				mConfirmPasscode = inBundle.getString("Passcode");
				if (!mConfirmPasscode.equals(mNewPasscode)) {
					showDialog(SET_PASSCODE_ERROR_DIALOG_ID);
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				renderSecurityDialog(mSecurityDialog);
			}
			break;
		case SECURITY_REQUEST_CODE:
			// Fingerprint is switched on only when fingerprints are usable and a passcode already
			// exists.
			if (FingerprintSecurityManager.isFingerPrintsAuthAvailable(getContext())
					&& mPasscode.isPasscodeEnabled()) {
				setFingerprintEnabled(true);
			}
			break;
		}
	}

	/**
	 * Order matters: the views are found first, then the passcode is loaded and rendered, and only
	 * then are the listeners attached, so this setup does not trigger them.
	 */
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(
				getActivity());

		LinearLayout securitySettingsView = (LinearLayout) _getLayoutInflater()
				.inflate(R.layout.dialog_setting_security, null);
		builder.setTitle(getString(R.string.security_settings));
		builder.setView(securitySettingsView);

		mChangePasscodeButton = (Button) securitySettingsView
				.findViewById(R.id.set_passcode);

		mEnabledSwitch = (SwitchCompat) securitySettingsView
				.findViewById(R.id.enabled);

		mFingerPrintBackground = securitySettingsView
				.findViewById(R.id.fingerprint_panel);

		mFingerPrintSwitch = (SwitchCompat) securitySettingsView
				.findViewById(R.id.fingerprint_enabled);

		// Without fingerprint hardware, both the switch and its panel are greyed out.
		if (!FingerprintSecurityManager.isFingerPrintHardwareAvailable(getContext())) {
			mFingerPrintSwitch.setEnabled(false);
			mFingerPrintBackground.setEnabled(false);
		}

		mChangePasscodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changePasscode();
			}
		});

		mPasscode = new Passcode();
		mPasscode.load(DbAdapter.get(getActivity()));

		renderSecurityDialog(mSecurityDialog);

		// The enabled-switch listener is attached in a posted Runnable, so the setChecked call
		// inside the renderSecurityDialog above runs before it and does not open the passcode
		// dialog. Later renderSecurityDialog calls that change the switch do reach it.
		mEnabledSwitch.post(new Runnable() {
			@Override
			public void run() {
				mEnabledSwitch
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								// Checking only opens the set-passcode dialog; the passcode
								// becomes enabled when setPassword runs. Unchecking disables and
								// saves at once, and unchecks the fingerprint switch, whose
								// listener then clears the fingerprint flag.
								if (isChecked) {
									changePasscode();
									mChangePasscodeButton.setBackgroundResource(R.drawable.button_right);
								} else {
									mPasscode.setPasscodeEnabled(false);
									mPasscode.save(DbAdapter.get(getActivity()));
									mChangePasscodeButton.setEnabled(false);
									setFingerprintEnabled(false);
									mSecurityDialog.setIcon(R.drawable.ic_lock_dark);
									mChangePasscodeButton.setBackgroundResource(R.drawable.button_passcode_disabled);

									Messages.showMsg(getActivity(), getString(R.string.passcode_security_disabled));
								}
							}
						});
			}
		});

		// This runs before the fingerprint listener is attached, so restoring the stored state
		// does not write the flag back or show the enabled notice.
		if (FingerprintSecurityManager.isFingerPrintsSecurityEnabled(getContext())) {
				setFingerprintEnabled(true);
		}


		mFingerPrintSwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

						// Fingerprint depends on a passcode: if none is set, checking the enabled
						// switch fires its listener, which opens the set-passcode dialog, and the
						// flag is stored in either case.
						if (isChecked) {
							mFingerPrintBackground.setBackgroundColor(0);

							if (FingerprintSecurityManager.isFingerPrintsAuthAvailable(getContext())) {
								if (mPasscode.isPasscodeEnabled()) {
									showFingerPrintEnabled();
									FingerprintSecurityManager.setFingerPrintsSecurityEnabled(getContext(), true);
								}
								else {
									mEnabledSwitch.setChecked(true);
									FingerprintSecurityManager.setFingerPrintsSecurityEnabled(getContext(), true);
								}
							}
							else  {
								// Uncheck without re-entering this listener
								mFingerPrintSwitch.setOnCheckedChangeListener(null);
								mFingerPrintSwitch.setChecked(false);
								mFingerPrintSwitch.setOnCheckedChangeListener(this);
								showFingerPrintAlert();
							}

						}
						else {
							mFingerPrintBackground.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.password_background));
							FingerprintSecurityManager.setFingerPrintsSecurityEnabled(getContext(), false);
						}
					}
				});

		builder.setPositiveButton(getString(R.string.done),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
					}

				});

		// The dialog is kept so the unchecked branch of the passcode listener can change its icon.
		mSecurityDialog = (MaterialDialog) builder.create();

		return mSecurityDialog;
	}

	public void onDismiss() {
		renderSecurityDialog(mSecurityDialog);
	}

	/**
	 * The only thing read is the stored enabled flag: true gives a checked switch and a usable
	 * button, false gives an unchecked switch and a disabled button.
	 */
	protected void renderSecurityDialog(MaterialDialog mSecurityDialog) {
		if (mPasscode.isPasscodeEnabled()) {
			mEnabledSwitch.setChecked(true);
			mChangePasscodeButton.setEnabled(true);
		} else {
			mEnabledSwitch.setChecked(false);
			mChangePasscodeButton.setEnabled(false);
		}
	}

	/**
	 * Called back by the PasswordDialog opened from showDialog. The first passcode also enables
	 * passcode security, and if the fingerprint switch is already on, the fingerprint notice is
	 * shown. The value is set before save so the database gets the new passcode, and Common.init
	 * then re-reads it.
	 */
	@Override
	public void setPassword(String password) {
		mConfirmPasscode = password;

		if (!mPasscode.isPasscodeEnabled()) {
			mPasscode.setPasscodeEnabled(true);
			Toast.makeText(getContext(), getString(R.string.passcode_security_enabled), Toast.LENGTH_LONG).show();

			if (mFingerPrintSwitch.isChecked()) {
				showFingerPrintEnabled();
			}
		} else {
			Toast.makeText(getContext(), getString(R.string.passcode_changed_successfully), Toast.LENGTH_LONG).show();
		}
		mPasscode.setPasscode(mConfirmPasscode);
		mPasscode.save(DbAdapter.get(getActivity()));
		Common.init(DbAdapter.get(getActivity()));
		renderSecurityDialog(mSecurityDialog);
	}

	/**
	 * Unknown ids build nothing and show nothing. Setting this fragment as target lets the child
	 * dialog find it: SimpleDialogFragment's onAttach falls back to the target fragment when the
	 * host activity does not implement its callbacks.
	 */
	public void showDialog(int position) {
		DialogFragment dialogFrag = null;
		switch (position) {
		case SET_PASSCODE_ERROR_DIALOG_ID:
			dialogFrag = SimpleDialogFragment
				.newInstance(
						R.string.error_with_exclamation,
						R.string.passcode_confirmation_error_message,
						R.string.retry, R.string.cancel,
						R.drawable.ic_error, position, null);
			break;

		case NEW_PASSCODE:
			dialogFrag = PasswordDialog.newInstance(PasswordDialog.MODE.SET_PASS);
			break;

		}

		if (dialogFrag != null) {
			dialogFrag.setTargetFragment(this, position);
			dialogFrag.show(getFragmentManager(), "");
		}
	}

	/**
	 * The positive button opens the system security settings through goToSecurity; the negative
	 * button only closes the alert.
	 */
	public void showFingerPrintAlert() {

		DialogHelper.alert(getContext(),
				R.string.no_fingerprint_registered,
				R.string.no_fingerprint_registered_msg,
				R.string.settings,
				R.string.app_rater_reminder_later,
				new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				goToSecurity();
			}
		}, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
	}

	public void showFingerPrintEnabled() {
		DialogHelper.alert(getContext(),
				R.string.fingerprint_enabled,
				R.string.fingerprint_enabled_msg
				);
	}
}
