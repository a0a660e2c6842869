/*
 * Shows a dialog that either exports transactions to QIF or imports a QIF file into an account.
 * Which one it does depends on a mode string, which also labels the positive button. setupBuilder
 * inflates the layout and fills spinners with account names and date formats. In import mode it
 * also lists QIF files, taken from a document folder under scoped storage on API 30+ or from
 * QIF.getFileList otherwise. It then sets the date range to the current month. Tapping a date
 * field opens a TypeDatePickerDialog whose result comes back through onDateSetListener, which
 * rejects an inverted range with an error dialog whose Retry reopens the same picker. On confirm,
 * the dates are parsed from the field text and passed to the host's QIFBackupCallbacks, and
 * setupBuilder relies on mQIFMode and mDocManager having been set in onCreate.
 */
package com.obbemex.expenseiq.dialogs;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.Local;
import com.obbemex.expenseiq.Messages;
import com.obbemex.expenseiq.QIF;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.storage.FolderSettings;
import com.obbemex.expenseiq.storage.MyDocumentManager;
import com.obbemex.expenseiq.storage.StorageUtils;
import com.obbemex.expenseiq.storage.scopedstorage.context.ActivityContextWrapper;
import com.obbemex.expenseiq.storage.scopedstorage.saf.document.DocumentFileWrapper;

import java.util.Arrays;
import java.util.Calendar;

public class QIFDialogFragment extends BaseDialogFragment implements
        TypeDatePickerDialog.TypeDateCallBacks, SimpleDialogFragment.SimpleDialogCallbacks {
    /**
     * Each ID is both the child dialog's ID and its target request code, so the shared callbacks
     * below can tell which picker or error dialog answered.
     */
    private static final int QIF_START_DATE_DIALOG_ID = 31;
    private static final int QIF_END_DATE_DIALOG_ID = 32;
    private static final int QIF_DATE_ERROR_DIALOG_ID = 33;
    private static final int QIF_FILE_NAME_ERROR_DIALOG_ID = 34;

    private EditText mQIFStartDate;
    private EditText mQIFEndDate;
    private Spinner mQIFAccount;
    private Spinner mQIFFile;
    private Spinner mQIFDateFormat;
    /**
     * Compared with the import_ string resource to pick import or export behaviour, and used as
     * the positive button text.
     */
    private String mQIFMode;
    private String[] accountsArray;
    private ArrayAdapter<String> acctAdapter;

    // date range
    private int mStartYear;
    /**
     * Months are zero-based, as they come from Calendar.MONTH and from the picker's monthOfYear.
     */
    private int mStartMonth;
    private int mStartDay;
    private int mEndYear;
    private int mEndMonth;
    private int mEndDay;

    // picker that is reopened when the date error dialog's Retry is pressed
    private int mDateRetryDialogId = QIF_END_DATE_DIALOG_ID;

    private DbAdapter mDbHelper;
    private MyDocumentManager mDocManager;
    /**
     * Filled only in import mode under scoped storage on API 30+; its order matches the file
     * spinner entries, so a spinner position indexes it directly.
     */
    private DocumentFileWrapper[] docFiles;

    /**
     * The mode goes into the arguments so onCreate can read it, and it survives recreation of the
     * fragment.
     */
    public static QIFDialogFragment newInstance (String mode) {
        QIFDialogFragment frag = new QIFDialogFragment();
        Bundle args = new Bundle();
        args.putString("mode", mode);
        frag.setArguments(args);

        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDbHelper = DbAdapter.get(getActivity());

        // On first creation the mode comes from the arguments; after recreation it comes from the
        // value written by onSaveInstanceState.
        if (savedInstanceState == null) {
            mQIFMode = getArguments().getString("mode");
        } else {
            mQIFMode = savedInstanceState.getString("mode");
        }


        // Built only on API 30+; on older versions it stays null, and every use below sits behind
        // the same version check.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            mDocManager = new MyDocumentManager(new ActivityContextWrapper(getActivity()));

        }


    }

    @Override
    public void setupBuilder(AlertDialogWrapper.Builder builder) {
        ScrollView v = (ScrollView) _getLayoutInflater().inflate(R.layout.export_qif_dialog, null);
        builder.setView(v);

        mQIFAccount = (Spinner) v.findViewById(R.id.account);
        TextView lblAct = (TextView) v.findViewById(R.id.account_label);
        TextView lblFile = (TextView) v.findViewById(R.id.file_label);
        mQIFFile = (Spinner) v.findViewById(R.id.file);

        // In import mode the file spinner is filled; in export mode it and its label are hidden
        // further down.
        if(mQIFMode.equals(getString(R.string.import_))) {
            final QIF qifFilesList = new QIF(DbAdapter.get(getContext()));
            String[] quickenFileList = {};


            // With scoped storage the files come from the QIF input subfolder of the chosen
            // document folder, filtered by extension. If that folder is missing, the list stays as
            // the empty array set above.
            if(StorageUtils.isScopedStorage(getContext())) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                    DocumentFileWrapper fileDir = mDocManager.getFolderUriDocumentFile().getDirectory(FolderSettings.PATH_QIF_INPUT);
                    if(fileDir != null) {
                        docFiles = fileDir.listFiles(FolderSettings.QIF_EXTENSION);
                        // Names are mapped in docFiles order, so spinner position 2 shows the name
                        // of docFiles[2].
                        quickenFileList = Arrays.asList(docFiles).stream().map(DocumentFileWrapper::getName).toArray(String[]::new);
                    }

                }
            }else{
                quickenFileList = qifFilesList.getFileList();
            }
            ArrayAdapter<String> qifFilesListAdapter = new ArrayAdapter<String>(getContext(), R.layout.simple_spinner_dialog_item_inverse, quickenFileList);
            qifFilesListAdapter.setDropDownViewResource(R.layout.simple_dropdown_item_1line);
            mQIFFile.setAdapter(qifFilesListAdapter);


            accountsArray = mDbHelper.getAccountNameList();
            acctAdapter = new ArrayAdapter<String>(getContext(), R.layout.simple_spinner_dialog_item_inverse, accountsArray);
            acctAdapter.setDropDownViewResource(R.layout.simple_dropdown_item_1line);
            mQIFAccount.setAdapter(acctAdapter);
            lblAct.setText(getString(R.string.import_into_ellipsis));
            builder.setIcon(R.drawable.ic_db_import);
            builder.setTitle(getString(R.string.import_qif));
        } else {
            accountsArray = mDbHelper.getAccountNameList();
            acctAdapter = new ArrayAdapter<String>(getContext(), R.layout.simple_spinner_dialog_item_inverse, accountsArray);
            acctAdapter.setDropDownViewResource(R.layout.simple_dropdown_item_1line);
            mQIFAccount.setAdapter(acctAdapter);
            builder.setIcon(R.drawable.ic_db_export);
            builder.setTitle(getString(R.string.export_qif));

            mQIFFile.setVisibility(View.GONE);
            lblFile.setVisibility(View.GONE);
        }

        mQIFDateFormat = (Spinner) v.findViewById(R.id.date_format);
        String[] dateFormatsArray = getResources().getStringArray(R.array.date_formats);
        ArrayAdapter<String> formatAdapter = new ArrayAdapter<String>(getContext(), R.layout.simple_spinner_dialog_item_inverse, dateFormatsArray);
        formatAdapter.setDropDownViewResource(R.layout.simple_dropdown_item_1line);
        mQIFDateFormat.setAdapter(formatAdapter);


        mQIFStartDate = (EditText)v.findViewById(R.id.start_date);
        // On ACTION_UP the picker opens and the event is consumed, so the text field's own
        // handling of that touch is skipped.
        mQIFStartDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    showDialogFragment(QIF_START_DATE_DIALOG_ID);
                    return true;
                }
                return false;
            }
        });


        mQIFEndDate = (EditText)v.findViewById(R.id.end_date);
        mQIFEndDate.setSingleLine();
        mQIFEndDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP){
                    showDialogFragment(QIF_END_DATE_DIALOG_ID);
                    return true;
                }
                return false;
            }
        });


        // The initial range runs from Common's current month start to its current month end, and
        // both are pushed to the text fields at once.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(Common.getCurrentMonthStart());
        mStartYear = cal.get(Calendar.YEAR);
        mStartMonth = cal.get(Calendar.MONTH);
        mStartDay = cal.get(Calendar.DAY_OF_MONTH);
        updateStartDateDisplay();

        cal.setTimeInMillis(Common.getCurrentMonthEnd());
        mEndYear = cal.get(Calendar.YEAR);
        mEndMonth = cal.get(Calendar.MONTH);
        mEndDay = cal.get(Calendar.DAY_OF_MONTH);
        updateEndDateDisplay();

        builder.setPositiveButton(mQIFMode, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dates are parsed from the displayed text rather than the int fields; the
                // update*Display methods keep the text in step with those fields.
                long startDate = Local.getDateFromString(mQIFStartDate.getText().toString());
                long endDate = Local.getDateFromString(mQIFEndDate.getText().toString());

                if(mQIFMode.equals(getContext().getString(R.string.import_))) {

                    // A null selection means the file list is empty, so a warning is shown instead
                    // of importing.
                    if (mQIFFile.getSelectedItem() != null) {
                        if (StorageUtils.isScopedStorage(getContext())) {
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                                // spinner entries were built from docFiles in the same order
                                int fileIndex = mQIFFile.getSelectedItemPosition();
                                // For example, choosing the third spinner entry (position 2)
                                // selects docFiles[2], whose Uri is passed on.
                                DocumentFileWrapper file = docFiles[fileIndex];
                                Uri fileUri = file.getUri();

                                // In this branch the file name is null and a Uri is given; the
                                // non-scoped branch passes a name and a null Uri, so the receiver
                                // has to handle both forms.
                                OnImportConfirm(null, startDate, endDate,
                                        mQIFMode, mQIFDateFormat.getSelectedItem().toString(),
                                        mQIFAccount.getSelectedItem().toString(), fileUri);
                            }
                        }else {
                            OnImportConfirm(mQIFFile.getSelectedItem().toString(), startDate, endDate,
                                    mQIFMode, mQIFDateFormat.getSelectedItem().toString(),
                                    mQIFAccount.getSelectedItem().toString(), null);
                        }
                    } else
                        Messages.showWarningDialog(getContext(), R.string.error_with_exclamation, R.string.qif_no_file_error_message);
                } else {
                    // Export passes the account before the date format, while OnImportConfirm
                    // takes the date format before the account.
                    OnConfirm(startDate, endDate, mQIFMode, mQIFAccount.getSelectedItem().toString(), mQIFDateFormat.getSelectedItem().toString());
                }

            }
        });
        builder.setNegativeButton(getString(R.string.cancel), null);
    }

    @Override
    public Class<? extends GeneralCallbacks> getInterface() {
        // This names the callback type the host must implement; getCallBacks casts the host to
        // that type.
        return QIFBackupCallbacks.class;
    }

    @Override
    public GeneralCallbacks getCallBacks(Object context) {
        return (QIFBackupCallbacks)context;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The mode is saved so onCreate can restore it after recreation.
        outState.putString("mode", mQIFMode);
    }

    @Override
    public void onDateSetListener(int dialogID, int dayOfMonth, int monthOfYear, int year) {
        switch (dialogID) {
            case QIF_START_DATE_DIALOG_ID:
                // The picked date is formatted and parsed back through Local, so it is compared in
                // the same form as the other field's displayed date. A start later than the end
                // leaves every field unchanged, records which picker to reopen, and shows the
                // error.
                if(Local.getDateFromString(Local.getDateString(dayOfMonth, monthOfYear, year)) >
                        Local.getDateFromString(mQIFEndDate.getText().toString().trim())){
                    mDateRetryDialogId = QIF_START_DATE_DIALOG_ID;
                    showDialogFragment(QIF_DATE_ERROR_DIALOG_ID);
                    return;
                }

                mStartYear = year;
                mStartMonth = monthOfYear;
                mStartDay = dayOfMonth;
                updateStartDateDisplay();
                break;
            case QIF_END_DATE_DIALOG_ID:
                // The comparison is strict, so an end date equal to the start date is accepted.
                if(Local.getDateFromString(Local.getDateString(dayOfMonth, monthOfYear, year)) <
                        Local.getDateFromString(mQIFStartDate.getText().toString().trim())){
                    mDateRetryDialogId = QIF_END_DATE_DIALOG_ID;
                    showDialogFragment(QIF_DATE_ERROR_DIALOG_ID);
                    return;
                }

                mEndYear = year;
                mEndMonth = monthOfYear;
                mEndDay = dayOfMonth;
                updateEndDateDisplay();
                break;
        }
    }

    /**
     * The start and end pickers open at the currently stored date. The target fragment is set to
     * this fragment with the ID as request code, so results return to onDateSetListener and
     * OnPositiveButtonClick.
     */
    private void showDialogFragment(int id){
        DialogFragment dialog = null;
        switch (id) {
            case QIF_START_DATE_DIALOG_ID:
                dialog = TypeDatePickerDialog.newInstance(id, mStartYear, mStartMonth, mStartDay);
                break;
            case QIF_END_DATE_DIALOG_ID:
                dialog = TypeDatePickerDialog.newInstance(id, mEndYear, mEndMonth, mEndDay);
                break;
            case QIF_DATE_ERROR_DIALOG_ID:
                // The date error dialog's positive button reads Retry, and OnPositiveButtonClick
                // handles it.
                dialog = SimpleDialogFragment.newInstance(
                        R.string.error_with_exclamation, R.string.custom_date_error_message,
                        R.string.retry, -1, R.drawable.ic_warning, id, null);
                break;
            case QIF_FILE_NAME_ERROR_DIALOG_ID:
                dialog = SimpleDialogFragment.newInstance(
                        R.string.error_with_exclamation, R.string.qif_no_file_error_message,
                        R.string.ok, -1, R.drawable.ic_warning, id, null);
                break;
        }

        if (dialog != null) {
            dialog.setTargetFragment(this, id);
            dialog.show(getFragmentManager(), "");
        }
    }

    @Override
    public void OnPositiveButtonClick(int dialogID, DialogInterface dialog) {
        // Only the date error dialog reacts here; the positive button of any other dialog ID falls
        // through and does nothing.
        switch (dialogID) {
            case QIF_DATE_ERROR_DIALOG_ID:
                // Retry reopens the picker that produced the error.
                showDialogFragment(mDateRetryDialogId);
                break;
        }
    }

    /**
     * Negative, cancel and list callbacks need no action, so an error dialog that is dismissed
     * just leaves the dates as they were.
     */
    @Override
    public void OnNegativeButtonClick(int dialogID, DialogInterface dialog) {

    }

    @Override
    public void OnCancelled(int dialogID, DialogInterface dialog) {

    }

    @Override
    public void OnListItemClick(int dialogID, DialogInterface dialog, int position) {

    }

    @Override
    public void OnListItemClick(int dialogID, DialogInterface dialog, String text) {

    }

    private void updateStartDateDisplay() {
        // The text set here is what the positive button handler later parses back into a date.
        String dateString = Local.getDateString(mStartDay, mStartMonth, mStartYear);
        mQIFStartDate.setText(dateString);
    }

    private void updateEndDateDisplay() {
        String dateString = Local.getDateString(mEndDay, mEndMonth, mEndYear);
        mQIFEndDate.setText(dateString);
    }



    /**
     * The host must implement this interface; OnConfirm is used for export and OnImportConfirm for
     * import.
     */
    public interface QIFBackupCallbacks extends GeneralCallbacks {
        void OnConfirm(long startDate, long endDate, String mode, String account, String dateFormat);
        void OnImportConfirm(String fileName, long startDate, long endDate, String mode, String dateFormat, String account, Uri uri);
    }

    private void OnConfirm(long startDate, long endDate, String mode, String account, String dateFormat){
        // If no host callbacks are attached, the confirmation is dropped without any message.
        if(mCallBacks != null)
            ((QIFBackupCallbacks)mCallBacks).OnConfirm(startDate, endDate, mode, account, dateFormat);
    }

    private void OnImportConfirm(String fileName, long startDate, long endDate, String mode, String dateFormat, String account, Uri uri){
        // Like OnConfirm, this forwards only when callbacks are attached, passing the file name or
        // Uri unchanged.
        if(mCallBacks != null)
            ((QIFBackupCallbacks)mCallBacks).OnImportConfirm(fileName, startDate, endDate, mode, dateFormat, account, uri);
    }
}
