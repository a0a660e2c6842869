/*
 * Lets the user choose an app language from the languages array, stores it, and restarts the app
 * so the choice takes effect. The spinner position serves as the language value. It starts from
 * saved state or from LanguageLibrary.getSelectedLanguage, and onItemSelected keeps it current. On
 * save it is written as a string under the "mLanguage" preference and passed to
 * LanguageLibrary.setLanguageHelper, after which restartActivity runs. restartActivity picks
 * between a ProcessPhoenix rebirth and an alarm followed by a process exit, depending on API
 * level.
 */
package com.obbemex.expenseiq.fragments.settings;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obbemex.expenseiq.Main;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.fragments.template.NCVCompatFragment;
import com.obbemex.expenseiq.helpers.LanguageLibrary;
import com.obbemex.expenseiq.utils.PendingIntentUtils;
import com.jakewharton.processphoenix.ProcessPhoenix;

public class LanguageSettingsEditFragment extends NCVCompatFragment implements AdapterView.OnItemSelectedListener {

    @BindView(R.id.language) Spinner mSpinner;
    private Unbinder unbinder;

    /**
     * Spinner position of the chosen language, stored as its decimal string, so position 1 becomes
     * "1".
     */
    private int mSelectedLanguage;
    /**
     * Passed to LanguageLibrary.getSelectedLanguage when there is no saved instance state.
     */
    public static final int LAN_DEFAULT = 0;
    public static final int LAN_ENGLISH = 0;
    public static final int LAN_JAPANESE = 1;

    public static LanguageSettingsEditFragment newInstance() {

        return new LanguageSettingsEditFragment();
    }

    @Override
    public void reload(Intent data) {

    }

    @OnClick({R.id.save, R.id.cancel})
    public void onButtonClick(View view) {

        if (view.getId() == R.id.save) {
            // commit writes synchronously, so the value is stored before restartActivity can end
            // the process.
            PreferenceManager.getDefaultSharedPreferences(getContext())
                    .edit().putString("mLanguage", String.valueOf(mSelectedLanguage)).commit();
            LanguageLibrary.setLanguageHelper(getContext(), String.valueOf(mSelectedLanguage));
            restartActivity();
        }
        else {
            removeCurrent();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.new_setting_language, container, false);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        mSelectedLanguage = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.language);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Keeps the possibly unsaved choice across recreation; onViewCreated reads it back with
        // the same key.
        outState.putInt("selected", mSelectedLanguage);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSpinner = (Spinner)view.findViewById(R.id.language);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(),
                R.array.languages, R.layout.simple_spinner_item_large);
        adapter.setDropDownViewResource(R.layout.simple_dropdown_item_1line);
        mSpinner.setAdapter(adapter);

        // Saved state takes precedence over the stored language, so a recreation keeps the user's
        // pending choice.
        if (savedInstanceState != null) {
            mSelectedLanguage = savedInstanceState.getInt("selected");
        }
        else {
            mSelectedLanguage = LanguageLibrary.getSelectedLanguage(getContext(), LAN_DEFAULT);
        }

        mSpinner.setSelection(mSelectedLanguage);
        // Attach the listener after the initial selection has been applied
        mSpinner.post(new Runnable() {
            public void run() {
                mSpinner.setOnItemSelectedListener(LanguageSettingsEditFragment.this);
            }
        });
    }

    public void restartActivity() {

        // On API 24 and 25 (N and N_MR1), ProcessPhoenix restarts into Main in a new, cleared
        // task; every other level takes the alarm path below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1 ) {
            Intent mStartActivity = new Intent(getActivity(), Main.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            ProcessPhoenix.triggerRebirth(getActivity(), mStartActivity);
        }
        else {
            // Schedule a relaunch shortly after the process exits
            int mPendingIntentId = 123456;
            Intent mStartActivity = new Intent(getActivity(), Main.class);
            // FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same request code,
            // and the flags first pass through PendingIntentUtils.compatFlag.
            PendingIntent mPendingIntent = PendingIntent.getActivity(getActivity(), mPendingIntentId, mStartActivity, PendingIntentUtils.compatFlag(PendingIntent.FLAG_CANCEL_CURRENT));
            AlarmManager mgr = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
            // The RTC alarm fires 100 ms after now and launches Main. System.exit(0) then ends
            // this process, so the launch starts in a new one.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
            System.exit(0);
        }
    }

    public void setSelection(int selectedLanguage) {

    }
}
