/*
 * Builds the CSV export dialog through BaseDialogFragment's setupBuilder, with four spinners for
 * the account, decimal separator, field delimiter and first-line format. When Export is pressed,
 * each spinner position is mapped to a value and the chosen account name is looked up as an id.
 * These values go to ExportCSVCallbacks.onCSVExport, with start and end both passed as 0.
 * getCallBacks and getInterface tell the base class which callback type this dialog expects.
 */
package com.obbemex.expenseiq.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.R;

public class ExportCSVDialogFragment extends BaseDialogFragment {


    private Spinner mCSVAccount;
    private Spinner mCSVDecimalSeparator;
    private Spinner mCSVFieldDelimiter;
    private Spinner mCSVFirstLineFormat;
    private DbAdapter mDbHelper;

    public static ExportCSVDialogFragment newInstance() {
        return new ExportCSVDialogFragment();
    }

    /**
     * A plain cast, so an object that does not implement ExportCSVCallbacks raises
     * ClassCastException.
     */
    @Override
    public GeneralCallbacks getCallBacks(Object object) {
        return (ExportCSVCallbacks) object;
    }

    @Override
    public Class<? extends GeneralCallbacks> getInterface() {
        return ExportCSVCallbacks.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed both for the account names shown in the spinner and for mapping the chosen name
        // back to an id.
        mDbHelper = DbAdapter.get(getActivity());
    }

    @Override
    public void setupBuilder(AlertDialogWrapper.Builder builder) {
        ScrollView _scrollView = (ScrollView) _getLayoutInflater().inflate(R.layout.export_csv_dialog, null);

        builder.setIcon(R.drawable.ic_db_export);
        builder.setTitle(getString(R.string.export_to_csv));
        builder.setView(_scrollView);

        //====================================================================
        // Account spinner

        mCSVAccount = (Spinner) _scrollView.findViewById(R.id.account);
        // The spinner shows account names; the selected name, not its position, is later turned
        // into an account id.
        String[] _accountList = mDbHelper.getAccountNameList();

        ArrayAdapter<String> _adapter = new ArrayAdapter<>(getContext(),
                R.layout.simple_spinner_item_inverse, _accountList);
        _adapter.setDropDownViewResource(R.layout.simple_dropdown_item_1line);
        mCSVAccount.setAdapter(_adapter);

        //====================================================================
        // Decimal Separator spinner

        mCSVDecimalSeparator = (Spinner) _scrollView.findViewById(R.id.decimal_separator);
        // Positions in this array map to the switch in the Export handler: 0 is dot and 1 is
        // comma.
        _adapter = new ArrayAdapter<>(getContext(), R.layout.simple_spinner_item_inverse,
                getResources().getStringArray(R.array.decimal_separator_in_words));
        _adapter.setDropDownViewResource(R.layout.simple_dropdown_item_1line);
        mCSVDecimalSeparator.setAdapter(_adapter);

        //====================================================================
        // Field Delimiter spinner

        mCSVFieldDelimiter = (Spinner) _scrollView.findViewById(R.id.field_delimiter);
        // Positions map to the delimiter switch: 0 comma, 1 semicolon, 2 tab, 3 pipe.
        _adapter = new ArrayAdapter<>(getContext(),
                R.layout.simple_spinner_item_inverse,
                getResources().getStringArray(R.array.field_delimiter_in_words));
        _adapter.setDropDownViewResource(R.layout.simple_dropdown_item_1line);
        mCSVFieldDelimiter.setAdapter(_adapter);

        //====================================================================
        // First line format spinner

        mCSVFirstLineFormat = (Spinner) _scrollView.findViewById(R.id.first_line_format);
        // Position 0 of this array means the file starts with a header row.
        _adapter = new ArrayAdapter<>(getContext(),
                R.layout.simple_spinner_item_inverse,
                getResources().getStringArray(R.array.csv_first_line_format));
        _adapter.setDropDownViewResource(R.layout.simple_dropdown_item_1line);
        mCSVFirstLineFormat.setAdapter(_adapter);

        //====================================================================
        // Buttons

        builder.setPositiveButton(getString(R.string.export), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Any position other than 0 exports without a header row.
                boolean withHeader = (mCSVFirstLineFormat.getSelectedItemPosition() == 0);

                // append the correct delimiter based on selection
                String delimiter = ",";
                // Position 2, for example, gives a tab delimiter; any position outside 0–3 falls
                // back to a comma.
                switch (mCSVFieldDelimiter.getSelectedItemPosition()) {
                    case 0: // comma
                        delimiter = ",";
                        break;
                    case 1: // semicolon
                        delimiter = ";";
                        break;
                    case 2: // tab
                        delimiter = "\t";
                        break;
                    case 3: // pipe
                        delimiter = "|";
                        break;
                    default:
                        delimiter = ",";
                        break;
                }

                // use the correct decimal point
                String decimalSeparator = ".";
                // Only positions 0 and 1 are recognised; any other position falls back to a dot.
                switch (mCSVDecimalSeparator.getSelectedItemPosition()) {
                    case 0: // dot
                        decimalSeparator = ".";
                        break;

                    case 1: // comma
                        decimalSeparator = ",";

                        break;

                    default:
                        decimalSeparator = ".";
                        break;
                }

                // The id is found from the displayed name, so the name list and this lookup must
                // come from the same account names.
                long accountId = mDbHelper.getAccountIdByName(mCSVAccount.getSelectedItem().toString());

                // mCallBacks is held by the base class; when it is null, Export does nothing.
                if (mCallBacks != null) {
                    ((ExportCSVCallbacks) mCallBacks).onCSVExport(accountId, 0, 0, withHeader, decimalSeparator, delimiter);
                }
            }
        });

        // This handler does no work, so pressing Cancel never triggers an export.
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
    }

    /**
     * Implemented by the host. It receives the account id, start and end of 0, the header flag,
     * the decimal separator and the field delimiter.
     */
    public interface ExportCSVCallbacks extends GeneralCallbacks {
        void onCSVExport(long accountId, long start, long end, boolean firstLineHeader,
                         String decimalSeparator, String fieldDelimiter);
    }
}
