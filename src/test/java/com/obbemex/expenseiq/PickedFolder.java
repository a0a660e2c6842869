package com.obbemex.expenseiq;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import com.dropbox.datastoretask.providers.StubProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The host's part of the system folder picker: its external-storage documents provider, where document "primary:p" is the
 * file p under a temporary folder standing for the shared storage. It answers only what the app's folder calls ask
 * (DocumentFile, ContentResolver), as a plain provider (StubProvider: no table, no writes) speaking the documents
 * contract; DocumentsProvider refuses the query form that Robolectric's resolver uses.
 */
public class PickedFolder extends StubProvider {
    static final String AUTHORITY = "com.android.externalstorage.documents", PRIMARY = "primary:";
    private static File root;

    /** Installs the provider and answers the app's folder picker (started on activity a) as a user who picks the app's folder. */
    public static File pick(Activity a) {
        Robolectric.setupContentProvider(PickedFolder.class, AUTHORITY);
        root = RuntimeEnvironment.getTempDirectory().create("shared-storage").toFile();
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        String id = DocumentsContract.getDocumentId(picker.intent.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI));
        assertEquals(PRIMARY + "ExpenseIQ", id);
        file(id).mkdirs();
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(DocumentsContract.buildTreeDocumentUri(AUTHORITY, id))
                .addFlags(picker.intent.getFlags()));
        return file(id);
    }

    private static File file(String id) {
        return new File(root, id.substring(PRIMARY.length()));
    }

    /** A document, or with .../children the documents in it. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor c = new MatrixCursor(projection);
        String id = DocumentsContract.getDocumentId(uri);
        if ("children".equals(uri.getLastPathSegment())) for (String name : file(id).list()) add(c, id + "/" + name);
        else if (file(id).exists()) add(c, id);
        return c;
    }

    private static void add(MatrixCursor c, String id) {
        File f = file(id);
        MatrixCursor.RowBuilder row = c.newRow();
        for (String column : c.getColumnNames())
            switch (column) {
                case Document.COLUMN_DOCUMENT_ID: row.add(id); break;
                case Document.COLUMN_DISPLAY_NAME: row.add(f.getName()); break;
                case Document.COLUMN_MIME_TYPE: row.add(f.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream"); break;
                case Document.COLUMN_LAST_MODIFIED: row.add(f.lastModified()); break;
                case Document.COLUMN_SIZE: row.add(f.length()); break;
                default: row.add(0);
            }
    }

    /** DocumentsContract.createDocument. */
    @Override
    public Bundle call(String method, String arg, Bundle in) {
        assertEquals(DocumentsContract.METHOD_CREATE_DOCUMENT, method);
        Uri parent = in.getParcelable(DocumentsContract.EXTRA_URI);
        String id = DocumentsContract.getDocumentId(parent) + "/" + in.getString(Document.COLUMN_DISPLAY_NAME);
        try {
            if (Document.MIME_TYPE_DIR.equals(in.getString(Document.COLUMN_MIME_TYPE)) ? !file(id).mkdir() : !file(id).createNewFile()) return null;
        } catch (IOException e) {
            return null;
        }
        Bundle out = new Bundle();
        out.putParcelable(DocumentsContract.EXTRA_URI, DocumentsContract.buildDocumentUriUsingTree(parent, id));
        return out;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode));
    }
}
