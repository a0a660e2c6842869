/*
 * Shows the first setup page, where the user picks an app language from a spinner and a currency
 * code through a picker dialog. onCreate loads the stored UserSettings, and onCreateView fills the
 * spinner and currency label from them or from saved state. Both choices are forwarded to the
 * hosting activity when it implements PageOneCallback. A chosen currency is also broadcast locally
 * under PreferencePageTwo.ACTION_UPDATE_CURRENCY so the next page can relabel its accounts. The
 * selection and currency text survive recreation through the instance-state bundle.
 */
package com.obbemex.expenseiq.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.devspark.robototextview.widget.RobotoTextView;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.UserSettings;
import com.obbemex.expenseiq.dialogs.CurrencyPickerFragment;

import java.util.Locale;

public class PreferencePageOne extends Fragment {
    /**
     * Bundle keys for the currency label text and the spinner position; the currency key doubles
     * as the marker that saved state is present.
     */
    private static final String EXTRA_CURRENCY_TEXT = "extra_text";
    private static final String EXTRA_LANGUAGE_POSITION = "extra_position";

    @BindView(R.id.language) Spinner language;
    @BindView(R.id.currency) RobotoTextView currency;

    /**
     * Hosting activity when it implements PageOneCallback, otherwise null; every use checks for
     * null first.
     */
    private PageOneCallback mCallback;
    private DbAdapter mBillMgr;

    private UserSettings mSettings;
    private Unbinder unbinder;


    /**
     * Maps the default locale's language code to an index into the spinner built from
     * R.array.languages, falling back to 0 for a null or unlisted code. Chinese alone also looks
     * at the country: zh with country CN gives 15, and zh with TW or any other country gives 16.
     * For example a device set to de yields 7, and one set to xx yields 0.
     */
    private int getDefaultLanguagePosition() {
        String currentSelectedLang = Locale.getDefault().getLanguage();

        if (currentSelectedLang == null) {
            return 0;
        } else if (currentSelectedLang.equals("en")) {
            return 1;       // English
        } else if (currentSelectedLang.equals("ru")) {
            return 2;       // Russian
        } else if (currentSelectedLang.equals("pt")) {
            return 3;       // Portuguese
        } else if (currentSelectedLang.equals("es")) {
            return 4;       // Spanish
        } else if (currentSelectedLang.equals("it")) {
            return 5;       // Italian
        } else if (currentSelectedLang.equals("fr")) {
            return 6;       // French
        } else if (currentSelectedLang.equals("de")) {
            return 7;       // German
        } else if (currentSelectedLang.equals("nl")) {
            return 8;       // Dutch
        } else if (currentSelectedLang.equals("pl")) {
            return 9;       // Polish
        } else if (currentSelectedLang.equals("ko")) {
            return 10;       // Korean
        } else if (currentSelectedLang.equals("tr")) {
            return 11;      // Turkish
        } else if (currentSelectedLang.equals("in")) {
            return 12;      // Indonesian
        } else if (currentSelectedLang.equals("th")) {
            return 13;      // Thai
        } else if (currentSelectedLang.equals("vi")) {
            return 14;      // Vietnamese
        } else if (currentSelectedLang.equals("zh")) {
            if (Locale.getDefault().getCountry().equals("CN"))
                return 15;  // Chinese, China
            else
                return 16;  // Chinese, other regions
        } else if (currentSelectedLang.equals("ar")) {
            return 17;       // Arabic
        } else if (currentSelectedLang.equals("bg")) {
            return 18;        // Bulgarian
        } else if (currentSelectedLang.equals("da")) {
            return 19;        // Danish
        } else if (currentSelectedLang.equals("fi")) {
            return 20;        // Finnish
        } else if (currentSelectedLang.equals("el")) {
            return 21;        // Greek
        } else if (currentSelectedLang.equals("hu")) {
            return 22;      // Hungarian
        } else if (currentSelectedLang.equals("nb")) {
            return 23;      // Norwegian Bokmal
        } else if (currentSelectedLang.equals("ro")) {
            return 24;      // Romanian
        } else if (currentSelectedLang.equals("sv")) {
            return 25;      // Swedish
        } else if (currentSelectedLang.equals("tl")) {
            return 26;      // Tagalog
        } else if (currentSelectedLang.equals("af")) {
            return 27;      // Afrikaans
        } else if (currentSelectedLang.equals("uk")) {
            return 28;      // Ukrainian
        } else if (currentSelectedLang.equals("sr")) {
            return 29;      // Serbian
        } else if (currentSelectedLang.equals("sk")) {
            return 30;      // Slovak
        } else if (currentSelectedLang.equals("ms")) {
            return 31;      // Malay
        } else if (currentSelectedLang.equals("fa")) {
            return 32;      // Persian Farsi
        } else if (currentSelectedLang.equals("ja")) {
            return 33;      // Japanese
        }

        return 0;
    }


    /**
     * The arguments bundle is empty; the page takes its starting values from UserSettings or saved
     * state instead.
     */
    public static PreferencePageOne newInstance() {
        Bundle args = new Bundle();

        PreferencePageOne fragment = new PreferencePageOne();
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // R.id.currency is the request code given to setTargetFragment in onClick, so only the
        // currency picker's result is handled, and only when it succeeded and carries data.
        if (requestCode == R.id.currency && resultCode == Activity.RESULT_OK && data != null) {
            String currencyCode = data.getStringExtra("com.obbemex.currency.extra.currency_code");
            currency.setText(currencyCode);

            if (mCallback != null) mCallback.setCurrencyCode(currencyCode);

            // This broadcast reaches PreferencePageTwo's receiver while that page is started,
            // which stores the code and relabels its cash and bank accounts.
            Intent update = new Intent();
            update.setAction(PreferencePageTwo.ACTION_UPDATE_CURRENCY);
            update.putExtra("com.obbemex.currency.extra.currency_code", currencyCode);

            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(update);
        }
    }

    /**
     * A host that does not implement PageOneCallback is accepted; the page then keeps its choices
     * to itself.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof PageOneCallback) {
            mCallback = (PageOneCallback) activity;
        }
    }

    @OnClick(R.id.currency)
    public void onClick(View source) {
        switch (source.getId()) {
            case R.id.currency:
                // The picker targets this fragment with request code R.id.currency so its result
                // comes back through onActivityResult.
                CurrencyPickerFragment fragment = CurrencyPickerFragment.newInstance();
                fragment.setTargetFragment(this, R.id.currency);
                fragment.show(getFragmentManager(), "");
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Settings are loaded here, before onCreateView reads the currency code from them.
        mBillMgr = DbAdapter.get(getContext());
        mSettings = new UserSettings();
        mSettings.load(mBillMgr);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_initialization_general_setup, container, false);
        unbinder = ButterKnife.bind(this, v);

        /* Spinner for selecting languages
         */
        String[] list = getResources().getStringArray(R.array.languages);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                R.layout.simple_spinner_item_inverse, list);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        language.setAdapter(adapter);
        // The initial selection comes from the device locale's language rather than from a stored
        // choice.
        language.setSelection(getDefaultLanguagePosition());

        currency.setText(mSettings.getCurrencyCode());

        // Pushes the initial currency to the host so it holds a value even if the user never opens
        // the picker.
        if (mCallback != null) {
            mCallback.setCurrencyCode(mSettings.getCurrencyCode());
            language.setSelection(language.getSelectedItemPosition());
        }

        // Saved state overrides the defaults above; the key exists only when onSaveInstanceState
        // found both views bound.
        if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_CURRENCY_TEXT)) {
            String text = savedInstanceState.getString(EXTRA_CURRENCY_TEXT);
            int position = savedInstanceState.getInt(EXTRA_LANGUAGE_POSITION);
            language.setSelection(position);
            currency.setText(text);

            if (mCallback != null) {
                mCallback.setCurrencyCode(text);
                language.setSelection(language.getSelectedItemPosition());
            }
        }

        // The host receives the spinner position, an index into R.array.languages, rather than a
        // locale code.
        language.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (mCallback != null) mCallback.setLanguage(language.getSelectedItemPosition());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                //Nothing to do when nothing is selected
            }
        });
        return v;
    }

    @Override
    public void onDestroyView() {
        // Releases the views bound in onCreateView; unbinder exists only after onCreateView has
        // run.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The views are null until ButterKnife binds them, so without bound views nothing is saved
        // and the restore branch in onCreateView is skipped.
        if (language != null && currency != null) {
            outState.putInt(EXTRA_LANGUAGE_POSITION, language.getSelectedItemPosition());
            outState.putString(EXTRA_CURRENCY_TEXT, currency.getText().toString());
        }
    }

    /**
     * Implemented by the hosting activity to receive the chosen currency code and the language
     * spinner position.
     */
    public interface PageOneCallback {
        void setCurrencyCode(String currencyCode);
        void setLanguage(int position);
    }
}
