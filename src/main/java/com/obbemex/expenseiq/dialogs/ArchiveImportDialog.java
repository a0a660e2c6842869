/*
 * A dialog for choosing an archive file to import. It lists archive files in a spinner and shows
 * the selected file's metadata below it. The Import button passes the chosen name to a listener,
 * which is the host activity or the target fragment. On scoped storage with API R or later, files
 * are listed through the document manager. Otherwise the list comes from ArchiveV2. The selected
 * name is kept under "FILE_NAME" so it survives recreation.
 */
package com.obbemex.expenseiq.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.activities.ArchiveV2;
import com.obbemex.expenseiq.fragments.template.CompatDialogFragment;
import com.obbemex.expenseiq.models.ArcInfo;
import com.obbemex.expenseiq.storage.FolderSettings;
import com.obbemex.expenseiq.storage.MyDocumentManager;
import com.obbemex.expenseiq.storage.StorageUtils;
import com.obbemex.expenseiq.storage.scopedstorage.context.ActivityContextWrapper;
import com.obbemex.expenseiq.storage.scopedstorage.saf.document.DocumentFileWrapper;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Arrays;

public class ArchiveImportDialog extends CompatDialogFragment {
    /**
     * The name currently selected in the spinner. It is restored in onCreate. While it is null or
     * empty, Import does nothing.
     */
    private String mFileName;

    /**
     * Set only under scoped storage: the document at the same spinner position as mFileName.
     */
    private DocumentFileWrapper mUriFileName;

    private Spinner mArchiveFileName;
    private TextView mArchiveInfo;

    private ArchieveImportListener mCallbacks;

    /**
     * Spinner entries. Under scoped storage they are built in order from mDocFiles, so index i in
     * both arrays is the same file.
     */
    private String[] mFileList;

    /**
     * Created only on API R and above. Every use in initView and refreshData sits behind the same
     * version check, so it is never touched while null.
     */
    private MyDocumentManager mDocManager;
    private DocumentFileWrapper[] mDocFiles;

    public interface ArchieveImportListener {
        public void OnImportArchieve(String fileName);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity is preferred. If the activity is not a listener and there is no target
        // fragment, mCallbacks stays null and Import has no effect.
        if ( activity instanceof ArchieveImportListener) {
            mCallbacks = (ArchieveImportListener) activity;
        } else {

            Fragment targetFragment = getTargetFragment();
            if ( targetFragment != null ) {
                mCallbacks = (ArchieveImportListener)targetFragment;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mFileName = savedInstanceState.getString("FILE_NAME");
        }

        // Every scoped-storage branch below also requires API R, so mDocManager is built only
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mDocManager = new MyDocumentManager(new ActivityContextWrapper(getActivity()));
        }
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.archive_import, null);
        initView(layout);
        final AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(getContext());
        builder.setTitle(R.string.db_import_archive);
        builder.setIcon(R.drawable.ic_db_import);
        builder.setView(layout);
        builder.setPositiveButton(R.string.import_button_label, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Skips the callback when no file was ever selected, for example when the list is
                // empty.
                if ( mCallbacks != null && !TextUtils.isEmpty(mFileName) ) {
                    mCallbacks.OnImportArchieve(mFileName);
                }
            }
        });
        return builder.create();
    }

    private void initView(View layout) {
        mArchiveFileName = layout.findViewById(R.id.archive_file);
        mArchiveInfo = layout.findViewById(R.id.archive_info);

        // Stays empty under scoped storage below API R, where no listing is done, so the adapter
        // still gets a non-null array.
        mFileList = new String[0];

        if (StorageUtils.isScopedStorage(getContext())) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Lists only files with the archive extension in the archive folder.
                mDocFiles = mDocManager.getFolderUriDocumentFile().getDirectory(FolderSettings.PATH_ARCHIVE).listFiles(FolderSettings.ARC_EXTENSION);
                // Maps documents to names in the same order, which keeps spinner positions aligned
                // with mDocFiles.
                mFileList = Arrays.asList(mDocFiles).stream().map(documentFileWrapper -> {
                    String name = documentFileWrapper.getName();
                    return name;
                }).toArray(String[]::new);
            }
        } else {
            mFileList = ArchiveV2.getArchiveList();
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String> ( getContext(),
                R.layout.simple_spinner_dialog_item_inverse, mFileList );

        adapter.setDropDownViewResource (android.R.layout.simple_dropdown_item_1line);
        mArchiveFileName.setAdapter ( adapter );
        mArchiveFileName.setOnItemSelectedListener (new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected( AdapterView<?> parent, View view, int position, long id) {
                // Guards against INVALID_POSITION and against a position beyond the list before
                // indexing.
                if (position != AdapterView.INVALID_POSITION && position < mFileList.length) {
                    mFileName = mFileList[position];
                    if (StorageUtils.isScopedStorage(getContext())) {
                        // mDocFiles is filled only under scoped storage, so it is read only in
                        // that case.
                        mUriFileName = mDocFiles[position];
                    }
                    refreshData();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public static ArchiveImportDialog newInstance() {
        return new ArchiveImportDialog();
    }

    private void refreshData() {

        ArcInfo info = null;
        if (StorageUtils.isScopedStorage(getContext())) {
            // The metadata file sits beside the archive and is named as the archive name plus
            // META_EXTENSION.
            String metaName = mFileName+ FolderSettings.META_EXTENSION;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                DocumentFileWrapper metaDoc = mDocManager.getFolderUriDocumentFile().getDirectory(FolderSettings.PATH_ARCHIVE).getFile(metaName);
                if(metaDoc != null) {
                    try {
                        // If opening fails, the trace is printed and info stays null, so the info
                        // text is left unchanged.
                        InputStream metaInput = getContext().getContentResolver().openInputStream(metaDoc.getUri());
                        info = ArchiveV2.getArchiveMetaInfoScopedStorage(metaInput);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            info = ArchiveV2.getArchiveMetaInfo(mFileName);
        }
        // With no metadata, the text from the previous selection remains shown.
        if ( info != null ) {
            mArchiveInfo.setText(ArchiveV2.getFormattedMeta(getContext(), info).toString());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the "FILE_NAME" read in onCreate.
        outState.putString("FILE_NAME", mFileName);
    }

}
