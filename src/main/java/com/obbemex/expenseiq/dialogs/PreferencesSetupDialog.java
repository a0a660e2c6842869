/*
 * A settings form for the default currency, reminder time, reminder period and, when the layout
 * includes one, language, which it saves to the stored user settings. onCreate loads the settings,
 * the currency code list and the reminder period values. init wires the spinners and preselects
 * them from those settings. Tapping the time field opens a picker whose listener writes the chosen
 * hour and minute back into the field. The start view runs launch to save everything, then calls
 * OnPreferenceCompleted.OnCompleted.
 */
package com.obbemex.expenseiq.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.Nullable;

import com.obbemex.expenseiq.Currency;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.UserSettings;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.fragments.template.CompatDialogFragment;
import com.obbemex.expenseiq.helpers.LanguageLibrary;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.util.Locale;

public class PreferencesSetupDialog extends CompatDialogFragment {
    private Spinner mDefaultCurrency;
    private EditText mReminderTimeText;
    private Spinner mReminderDays;
    private Spinner mLanguage;
    private View mStart;
    private UserSettings mSettings;
    private String[] mCurrencyCodeList;
    /**
     * The only id showDialogFragment acts on.
     */
    private static final int TIME_DIALOG_ID = 0;
    /**
     * mHour and mMinute start at 0 and change only through the picker, so the picker first opens
     * at 00:00 even when the field shows a saved time.
     */
    private int mHour;
    private int mMinute;
    private OnPreferenceCompleted mCallbacks;
    private DbAdapter mBillMgr;
    private Currency mCurrency;
    /**
     * Runs parallel to the add_reminder_period labels: spinner position i stands for
     * periodValues[i].
     */
    private String[] periodValues;

    
    /**
     * Stores the picked time and reformats the reminder field.
     */
    private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(RadialPickerLayout radialPickerLayout, int hh, int mm) {
            mHour = hh;
            mMinute = mm;
            updateDisplay();
        }
    };
    
    /**
     * Maps the default locale's language code to a position in the languages array, for example
     * "de" gives 7. Chinese splits by country: CN gives 15 and any other country 16. Codes not
     * listed give 0.
     */
    private int getDefaultLanguagePosition() {
        String lang = Locale.getDefault().getLanguage();
        
        if (lang == null) {
            return 0;
        } else if (lang.equals("en")) {
            return 1;
        } else if (lang.equals("ru")) {
            return 2;
        } else if (lang.equals("pt")) {
            return 3;
        } else if (lang.equals("es")) {
            return 4;
        } else if (lang.equals("it")) {
            return 5;
        } else if (lang.equals("fr")) {
            return 6;
        } else if (lang.equals("de")) {
            return 7;
        } else if (lang.equals("nl")) {
            return 8;
        } else if (lang.equals("pl")) {
            return 9;
        } else if (lang.equals("ko")) {
            return 10;
        } else if (lang.equals("tr")) {
            return 11;
        } else if (lang.equals("in")) {
            return 12;
        } else if (lang.equals("th")) {
            return 13;
        } else if (lang.equals("vi")) {
            return 14;
        } else if (lang.equals("zh")) {
            if (Locale.getDefault().getCountry().equals("CN")) {
                return 15;
            } else {
                return 16;
            }
        } else if (lang.equals("ar")) {
            return 17;
        } else if (lang.equals("bg")) {
            return 18;
        } else if (lang.equals("da")) {
            return 19;
        } else if (lang.equals("fi")) {
            return 20;
        } else if (lang.equals("el")) {
            return 21;
        } else if (lang.equals("hu")) {
            return 22;
        } else if (lang.equals("nb")) {
            return 23;
        } else if (lang.equals("ro")) {
            return 24;
        } else if (lang.equals("sv")) {
            return 25;
        } else if (lang.equals("tl")) {
            return 26;
        } else if (lang.equals("af")) {
            return 27;
        } else if (lang.equals("uk")) {
            return 28;
        } else if (lang.equals("sr")) {
            return 29;
        } else if (lang.equals("sk")) {
            return 30;
        } else if (lang.equals("ms")) {
            return 31;
        } else if (lang.equals("fa")) {
            return 32;
        } else if (lang.equals("ja")) {
            return 33;
        }

        return 0;
    }
    
    private void init(View v) {
        mDefaultCurrency = v.findViewById(R.id.default_currency);
        mReminderTimeText = v.findViewById(R.id.reminder_time);
        mReminderDays = v.findViewById(R.id.reminder_days);
        mLanguage = v.findViewById(R.id.language);
        mStart = v.findViewById(R.id.start);

        // The spinner lists the raw currency codes, and launch reads the selected item's text back
        // as the code.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.simple_spinner_item_inverse, mCurrencyCodeList);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        mDefaultCurrency.setAdapter(adapter);
            
        mReminderTimeText.setOnClickListener(new View.OnClickListener() {
        
            @Override
            public void onClick(View v) {
                showDialogFragment(TIME_DIALOG_ID);
            }
        });
    
        String[] arr = getResources().getStringArray(R.array.add_reminder_period);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), R.layout.simple_spinner_item_inverse, arr);
        arrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        mReminderDays.setAdapter(arrayAdapter);
        // The period selection is found by looking up the saved day count in periodValues. That
        // index also selects the matching label, because the two arrays are parallel.
        mReminderTimeText.setText(mSettings.getAddReminderTime());
        int index = Common.getArrayItemIndex(periodValues, String.valueOf(mSettings.getAddReminderDays()));
        mReminderDays.setSelection(index);
        index = Common.getArrayItemIndex(mCurrencyCodeList, mSettings.getCurrencyCode());
        mDefaultCurrency.setSelection(index);
    
        // The language spinner is optional in the layout. Its initial selection follows the device
        // locale, not any saved preference.
        if (mLanguage != null) {
            String[] names = getResources().getStringArray(R.array.languages);
            ArrayAdapter<String> adapterObj = new ArrayAdapter<>(getContext(), R.layout.simple_spinner_item_inverse, names);
            adapterObj.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            mLanguage.setAdapter(adapterObj);
        
            int position = getDefaultLanguagePosition();
            mLanguage.setSelection(position);
        }
    
        mStart.setOnClickListener(new View.OnClickListener() {
        
            @Override
            public void onClick(View v) {
                // launch runs first, so the callback sees the settings already saved.
                launch();
                mCallbacks.OnCompleted();
            }
        });
    }
    
    private void launch() {
        String currencyCode = mDefaultCurrency.getSelectedItem().toString();
        String time = mReminderTimeText.getText().toString();
        int i = mReminderDays.getSelectedItemPosition();
    
        // Stores the position as a string under "mLanguage". commit writes it synchronously,
        // before LanguageLibrary applies the language.
        if (mLanguage != null) {
            int position = mLanguage.getSelectedItemPosition();
            PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                    .putString("mLanguage", String.valueOf(position)).commit();
            LanguageLibrary.setLanguageHelper(getContext(), String.valueOf(position));
        }
    
        // Turns the spinner position into the stored day count by reading periodValues at that
        // position.
        i = Integer.valueOf(periodValues[i]);
        // The symbol is looked up for the chosen code, so the saved code and symbol match.
        mCurrency = mBillMgr.fetchCurrencyObj(currencyCode);
        mSettings.setCurrencyCode(currencyCode);
        mSettings.setAddReminderTime(time);
        mSettings.setAddReminderDays(i);
        mSettings.setCurrencySymbol(mCurrency.getCurrencySymbol());
        mSettings.save(mBillMgr);
    }
    
    public interface OnPreferenceCompleted {
        public void OnCompleted();
    }
    
    public static PreferencesSetupDialog newInstance() {
        return new PreferencesSetupDialog();
    }
    
    /**
     * Zero-pads single digits: 7 gives "07", 12 gives "12".
     */
    private static String pad(int c) {
        
        if (c >= 10) {
            return String.valueOf(c);
        } else {
            return "0" + String.valueOf(c);
        }
    }
    
    private void updateDisplay() {
        // Writes the time as hh:mm; for example, hour 9 and minute 5 show as "09:05".
        mReminderTimeText.setText(
                new StringBuilder()
                        .append(pad(mHour)).append(":").append(pad(mMinute)));
    }
    
    public void showDialogFragment(int id) {
        if (id == TIME_DIALOG_ID) {
            // The picker opens at the last picked mHour and mMinute and reports back through
            // mTimeSetListener.
            TimePickerDialog tp = TimePickerDialog.newInstance(mTimeSetListener, mHour, mMinute, false);
            tp.show(getFragmentManager(), "");
        }
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnPreferenceCompleted) {
            mCallbacks = (OnPreferenceCompleted) activity;
        } else if (getTargetFragment() != null) {
            if (getTargetFragment() instanceof OnPreferenceCompleted) {
                mCallbacks = (OnPreferenceCompleted) getTargetFragment();
            }
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, getTheme());
        mBillMgr = DbAdapter.get(getContext());
        mSettings = new UserSettings();
        mSettings.load(mBillMgr);
        // Loaded for the saved code; launch replaces it with the currency that was chosen.
        mCurrency = mBillMgr.fetchCurrencyObj(mSettings.getCurrencyCode());
        mCurrencyCodeList = Currency.getCodeList(mBillMgr);
        periodValues = getResources().getStringArray(R.array.add_reminder_period_values);
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.preferences_setup, container, false);
        init(v);
        return v;
    }
}
