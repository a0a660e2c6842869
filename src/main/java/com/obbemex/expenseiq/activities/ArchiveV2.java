/*
 * Backs up, restores, archives and moves to and from CSV the app's SQLite data, reading and
 * writing either fixed paths under external storage or content-resolver streams from a
 * DocumentFileWrapper folder. A full backup is a header line followed by one encrypted SQL INSERT
 * statement per row, table by table. A restore checks the header, wipes the tables, replays the
 * decrypted statements in one database transaction and then runs fix-up SQL that fills defaults
 * and normalizes codes. Archiving collects each account's transactions up to a cut-off into Gson
 * JSON plus a companion meta file, writes a full backup first, and then deletes those rows and
 * adjusts balances in one transaction; importing an archive reinserts the rows the database lacks.
 * The mutable backupFormat field is set by the import paths and read by decrypt, so the header
 * must be examined before any later line is decrypted.
 */
package com.obbemex.expenseiq.activities;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentManager;

import bolts.Task;

import com.dropbox.datastoretask.services.SeamlessSync;
import com.google.gson.Gson;
import com.obbemex.expenseiq.CEncrypt;
import com.obbemex.expenseiq.Currency;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.Local;
import com.obbemex.expenseiq.Messages;
import com.obbemex.expenseiq.Payee;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.SimpleCrypto;
import com.obbemex.expenseiq.Text;
import com.obbemex.expenseiq.Tran;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.database.DBTools;
import com.obbemex.expenseiq.dialogs.PostArchiveStatus;
import com.obbemex.expenseiq.models.ArcAccount;
import com.obbemex.expenseiq.models.ArcAccountInfo;
import com.obbemex.expenseiq.models.ArcInfo;
import com.obbemex.expenseiq.models.ArcMaster;
import com.obbemex.expenseiq.models.ArchiveCollection;
import com.obbemex.expenseiq.models.STransaction;
import com.obbemex.expenseiq.models.SyncObject;
import com.obbemex.expenseiq.storage.FolderSettings;
import com.obbemex.expenseiq.storage.scopedstorage.saf.document.DocumentFileWrapper;
import com.obbemex.expenseiq.storage.scopedstorage.utils.IOUtils;
import com.obbemex.expenseiq.utils.L;
import com.obbemex.expenseiq.utils.Utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * The DefaultLocale lint check is silenced because toLowerCase and String.format in this class run
 * with the device's default locale.
 */
@SuppressLint("DefaultLocale")
public class ArchiveV2 {

	private static final String TAG = "ArchiveV2";

	/**
	 * Used for string resources, user messages and the widget refresh that every restore and CSV
	 * import triggers in its finally block.
	 */
	private Context mCtx;
	/**
	 * Shared adapter for the higher-level queries (account lookups, archive deletion, balance
	 * adjustment, category creation) that this class mixes with raw SQL on mDb.
	 */
	private DbAdapter mDba;
	/**
	 * Raw database taken from mDba once, in the constructor. Every backup table dump, restore
	 * replay, cleanup and fix-up statement runs on it, and restore transactions are opened on it.
	 */
	private SQLiteDatabase mDb;
	/**
	 * Only used by importUpdateV2, to clear the stored last-sync time.
	 */
	private SeamlessSync mSync;

	/**
	 * Thrown by the importDataV2 family when the first line of a backup is present but is not
	 * BACKUP_FORMAT_V3, before any table is cleared. As a non-static inner class, each instance is
	 * tied to an ArchiveV2 object.
	 */
	public class VersionMisMatchException extends Exception {
		private static final long serialVersionUID = 1L;
	}

	/**
	 * Encrypts one backup line through CEncrypt. Any exception is swallowed, and the empty string
	 * initialised in seed is returned instead.
	 */
	public String encrypt(String value)
    {
        String seed = "";
        try {
            seed = CEncrypt.encrypt(value);
        } catch (Exception e) {
        }
        return seed;
    }

    /**
     * Decrypts one backup line, choosing the algorithm from backupFormat: "V2" and "V3" go through
     * CEncrypt, and any other value, such as the "V1" set by importTranFromEMBackup, goes through
     * SimpleCrypto keyed with CRYPTO_SEED. Failures are logged and the empty string is returned.
     * Callers must therefore set backupFormat before decrypting.
     */
    public String decrypt(String value)
    {
        String seed = "";
        try {
            if (backupFormat.equals("V2") || backupFormat.equals("V3"))
                seed = CEncrypt.decrypt(value);
            else
                seed = SimpleCrypto.decrypt(CRYPTO_SEED, value);

        } catch (Exception e) {
            Log.e("Archival Crypt", e.getMessage());
        }

        return seed;
    }

	/**
	 * Takes the shared adapter and sync-service singletons. mDb is fetched here once, so every
	 * later raw statement uses the database handle that was current at construction.
	 */
	public ArchiveV2(Context ctx) {

		mDba = DbAdapter.get(ctx);
		mSync = SeamlessSync.get(ctx.getApplicationContext());
		mCtx = ctx;
		mDb = mDba.getSqlDb();

	}

	/**
	 * Sync columns appended to every INSERT column list. getExportFieldsV3 emits the matching
	 * values in the same uuid, updated, deleted order, so the two must change together.
	 */
	public static final String EXPORT_COLUMNS = SyncObject.UUID + ", " + SyncObject.UPDATED + ", " + SyncObject.DELETED;
	/**
	 * Account columns paired with getExportIconFieldsV3, which emits icon and then color in this
	 * same order.
	 */
	public static final String EXPORT_ICONS = "icon, color";

	/**
	 * Resolved once when the class loads; every static folder path below is built from this
	 * external storage root.
	 */
	public static String BASE = Environment.getExternalStorageDirectory().getPath();
	/**
	 * Folder read by importDataFromEM and listed by getOldBackupFileList.
	 */
	public static String OLD_BACKUP_FOLDER_PATH = BASE + "/EasyMoney/";

	public static String DATA_FOLDER_PATH = BASE + "/ExpenseIQ/";
	/**
	 * Same directory as DATA_FOLDER_PATH. Full backups, the auto backup and the pre-archive and
	 * pre-import copies therefore all sit in the data folder root, and all of them appear in
	 * getBackupFileList.
	 */
	public static String BACKUP_FOLDER_PATH = BASE + "/ExpenseIQ/";
	/**
	 * Output folder for exportCSV; importFromCSV reads from the separate CSV_INPUT_FOLDER_PATH.
	 */
	public static String CSV_FOLDER_PATH = BASE + "/ExpenseIQ/csv_output/";

    /**
     * Relative path that exportCSVScopedStorage puts in front of the file name in its return
     * value.
     */
    public static String CSV_FOLDER_PATH_SS = "/csv_output/";

	public static String CSV_INPUT_FOLDER_PATH = BASE + "/ExpenseIQ/csv_input/";
    public static String TRIALBACKUP_FILENAME = "trial_data.bak";
	/**
	 * Holds the .arc archive files and their .arc.meta companions; getUniqueFileName probes this
	 * folder for name clashes.
	 */
	public static final String ARCHIEVE_FOLDER = BASE + "/ExpenseIQ/archive/";

	public String DATA_FILE_NAME = "data.bak";
	/**
	 * Fixed name that getAutoBackupCreationTime looks up inside BACKUP_FOLDER_PATH.
	 */
	public String AUTOBACKUP_FILENAME = "daily_autobackup.bak";
    public String FIREBASE_MIGRATION_FILENAME = "fullbackup_bef_migrating_to_firebase.bak";
    public String TRIALBACKUP_RESTORED_FILENAME = "trial_database.bak";
    /**
     * Key passed to SimpleCrypto.decrypt, used only for lines when backupFormat is neither "V2"
     * nor "V3".
     */
    public String CRYPTO_SEED = "EasyMoney";

	/**
	 * Error state filled in by importCSVV2: the zero-based index of the failing line, an error
	 * code from Text, and the combined message. errorLineNum starts at -1 and is reset to 0 when
	 * an import begins.
	 */
	public int errorLineNum = -1;
	public String csvError = "";
	public String csvErrorMsg = "";
	/**
	 * Format of the backup being restored, read by decrypt. It defaults to "V2" and keeps whatever
	 * value the last import set for as long as this instance lives.
	 */
	public String backupFormat = "V2";

    /**
     * Written unencrypted as the first line of every backup produced by _exportDataV3, and
     * compared by exact string equality on restore.
     */
    public String BACKUP_FORMAT_V3 = "[EASYMONEY_BACKUP_V3]";



	/**
	 * Lists CSV files in the input folder, matching the extension regardless of case. File.list
	 * returns null when the directory is missing or unreadable, and that is turned into an empty
	 * array so callers can loop without a null check.
	 */
	public String[] getCSVFileList() {
		String[] fileList = new File(CSV_INPUT_FOLDER_PATH).list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.toLowerCase().endsWith(".csv");
            }
		});

		if (fileList == null)
			return new String[0];

		return fileList;
	}

	/**
	 * Unlike getCSVFileList, the ".bak" match here is case-sensitive. A file ending in ".BAK" is
	 * therefore neither listed nor removed by the purge methods that use this list.
	 */
	public String[] getBackupFileList() {
		String[] fileList = new File(BACKUP_FOLDER_PATH).list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".bak");
            }
		});

		if (fileList == null)
			return new String[0];

		return fileList;
	}

	/**
	 * Same listing, for the legacy folder that importDataFromEM reads.
	 */
	public String[] getOldBackupFileList() {
		String[] fileList = new File(OLD_BACKUP_FOLDER_PATH).list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".bak");
            }
		});

		if (fileList == null)
			return new String[0];

		return fileList;
	}
	
	/**
	 * Timestamp-based backup name; exportDataV3 builds the same form itself when it is given an
	 * empty string.
	 */
	public static String getBackupFileName(){
		return Common.getTimestamp() + ".bak";
	}

	/**
	 * Keeps a name supplied by the caller, or builds "<timestamp>.bak" when the name is empty. The
	 * timestamp is taken even when it is not used.
	 */
	private String getBackupFileNameBeforeArchive(String backupFilename) {
		String ts = Common.getTimestamp();
		return backupFilename.equals("") ? ts + ".bak" : backupFilename;
	}

	/**
	 * Only names ending in ".arc" are returned. The companions named "<period>.arc.meta" end in
	 * ".meta" and are filtered out.
	 */
	public static String[] getArchiveList(){
		String[] fileList = new File(ARCHIEVE_FOLDER).list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".arc" );
            }
		});
		if(fileList==null) return new String[0];
		return fileList;
	}
	
	/**
	 * Expects an archive file name such as "<period>.arc" and reads its companion
	 * "<period>.arc.meta" from ARCHIEVE_FOLDER. Returns null when no companion exists. Only the
	 * bare name is passed on, because loadArchiveFileToString adds the folder prefix itself.
	 */
	public static ArcInfo getArchiveMetaInfo(String archive) {
		archive += ".meta";
		final String path = ARCHIEVE_FOLDER + archive;
		if (new File(path).exists()){
			return toJsonArchieveObjectInfo(loadArchiveFileToString(archive));
		}
		return null;
	}

    /**
     * Parses meta JSON from a stream that is already open; _loadArchiveFileToString closes it when
     * done.
     */
    public static ArcInfo getArchiveMetaInfoScopedStorage(InputStream inputStream) {
            return toJsonArchieveObjectInfo(_loadArchiveFileToString(inputStream));
    }
	
	/**
	 * A missing file is logged and yields "". Gson turns an empty string into null, so the parse
	 * helpers return null in that case.
	 */
	public static String loadArchiveFileToString(String archive) {
		String path = ARCHIEVE_FOLDER + archive;
        try {
            return _loadArchiveFileToString(new FileInputStream(path));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Concatenates every line with the line breaks removed, which suits the single-line JSON that
     * writeToFile produces. Scanner swallows its own read errors, so ioException() is checked
     * afterwards and rethrown into the local catch; there it is only logged, and the partial text
     * is returned. The stream is closed in finally, so the caller cannot reuse it.
     */
    public static String _loadArchiveFileToString(InputStream inputStream) {
		StringBuffer sbf = new StringBuffer();
        Scanner scanner = null;

        try {
            scanner = new Scanner(inputStream, "UTF-8");
            while(scanner.hasNextLine()) {
                sbf.append(scanner.nextLine());
            }

            if(scanner.ioException() != null)
                throw scanner.ioException();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (scanner != null)
                scanner.close();
        }

		return sbf.toString();
	}
	
	/**
	 * Creates a new Gson for each call. These four helpers are the only JSON mapping for archives,
	 * so the fields of the ArcMaster and ArcInfo models define the file layout for both writing
	 * and reading.
	 */
	public static ArcMaster toJsonArchieveObject(String data) {
		Gson gson = new Gson();
		return gson.fromJson(data, ArcMaster.class);
	}
	
	public static ArcInfo toJsonArchieveObjectInfo(String data) {
		Gson gson = new Gson();
		return gson.fromJson(data, ArcInfo.class);
	}
	
	public static String toJsonArchieveString(ArcMaster data) {
		Gson gson = new Gson();
		return gson.toJson(data);
	}
	
	public static String toJsonArchieveString(ArcInfo data) {
		Gson gson = new Gson();
		return gson.toJson(data);
	}
	
	/**
	 * Builds the in-memory archive of everything dated up to upto. Each account from
	 * queryAccountForArchive receives its transactions with tran_date <= upto and status C, V, U
	 * or R; accounts with none are left out of the master. Per account, the amounts are summed and
	 * counted: rows of -20 and 50 give total 30 and count 2. The summary map is keyed by account
	 * name, the same key the export methods use to look it up again.
	 */
	public ArchiveCollection getGsonArchieveObject(long upto) {
		ArcMaster master = new ArcMaster();
		ArcInfo meta = new ArcInfo();
		
		List<SyncObject> acountList = mDba.queryAccountForArchive("account", null);

		HashMap<String, ArcAccountInfo> accInfo = new HashMap<String, ArcAccountInfo>(); 
				
		for (SyncObject k : acountList){
			ArcAccount obj = (ArcAccount) k;
			// The account's uuid is matched against tran.account_id, so transactions reference
			// accounts by uuid. upto is embedded as a quoted literal.
			List<SyncObject> tranlist= mDba.query("tran", "account_id= '" + obj.getUuid() + "' AND tran_date <= '" + upto + "' AND status IN ('C', 'V', 'U', 'R') ");
					
			if(tranlist.size() > 0){
				master.add(obj);
				
				double total = 0d;
				for(SyncObject t : tranlist){
					STransaction tran = (STransaction) t;
					total += tran.getAmount();
					obj.add(tran);
				}

				// The count comes from the account's collected list, which at this point holds
				// exactly the rows just added.
				ArcAccountInfo info = new ArcAccountInfo(total, obj.getTranList().size());
                accInfo.put(obj.getName(), info);

			}
			
		}
		
		// The date range for the meta file comes from separate adapter queries bounded by upto,
		// not from the per-account lists above.
		long firstDate = mDba.getArchiveFirstTranDate(upto);
		long toDate = mDba.getArchiveLastTranDate(upto);
		
		meta.setFirstTransaction(firstDate);
		meta.setLastTransaction(toDate);
		meta.setAccountMaps(accInfo);
		
		return new ArchiveCollection(master, meta);
	}
	

	
	/**
	 * Reinserts an archive's rows into the live database, using one database transaction per
	 * account. An account whose uuid is unknown (getAccountID returns 0) is inserted first. Each
	 * transaction is inserted only when its uuid is absent, so importing the same archive a second
	 * time adds nothing. Every inserted row gets archieveTime as its updated stamp, deleted 0 and
	 * sync 0.
	 */
	private void archiveCleanup(ArcMaster ao, long archieveTime){
		for(ArcAccount l: ao.getAccountList()){
			
			mDb.beginTransaction();
			
			long accountId = mDba.getAccountID(l.getUuid());
			boolean isNewAccount = false;
			double totalTran = 0;

			if(accountId ==0){
				ContentValues initialValues = l.toDbValue();
				initialValues.put(SyncObject.UPDATED, archieveTime);
				initialValues.put(SyncObject.DELETED, 0);
				initialValues.put(SyncObject.SYNC, 0);	
				mDb.insert("account", null, initialValues);
				isNewAccount = true;
			}
			
			// totalTran grows only for rows that are actually inserted, so skipped duplicates do
			// not move the balance.
			for(STransaction tran: l.getTranList()){
				
				ContentValues val = tran.toDbValue();
				
				val.put(SyncObject.UPDATED, archieveTime);
				val.put(SyncObject.DELETED,0);
				val.put(SyncObject.SYNC, 0);	
				
				if(mDba.getTranID(tran.getUuid())==0){
					mDb.insert("tran", null, val);
					totalTran += tran.getAmount();
				}
			}
			
			// For an account that already existed, the balance is adjusted by the negated sum of
			// the reinserted amounts. This is the opposite sign of the inf.getTotalAmount() passed
			// when archiving: reinserting -20 and 50 passes -30. A newly inserted account takes
			// its values from the archived account row instead.
			if(isNewAccount==false){ //if is not new account, will take minus
                mDba.adjustBalanceAfterArchive(l.getUuid(), totalTran * -1, null);
            }
			
			// Because each account commits separately, accounts handled before a failure stay
			// imported.
			mDb.setTransactionSuccessful();
			mDb.endTransaction();
			
		}
	}

    /**
     * Runs the scoped-storage archive export on a bolts background thread. An exception thrown
     * inside becomes the task's error, and the returned text becomes the task's result.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    public Task<String > exportArchiveTaskScopedStorage(final ContentResolver contentResolver, final DocumentFileWrapper backupFolder, final long upto){
        return Task.callInBackground(new Callable<String>() {
            @Override
            public String call() throws Exception {
               return _exportArchiveTaskScopedStorage(contentResolver, backupFolder, upto);
            }
        });
    }

    /**
     * Same archive flow as exportArchiveTask, but every file is created in the given document
     * tree: the .arc and .arc.meta go into its archive subfolder, and the pre-archive backup goes
     * at its top level. Returns the summary text to show after archiving. Throws when the folder
     * is null, when the archive subfolder is missing, or when nothing falls in the period.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    private String _exportArchiveTaskScopedStorage(ContentResolver contentResolver, DocumentFileWrapper backupFolder, long upto) throws Exception {
        OutputStream blockAccountOs = null;
        OutputStream blockAccountMetaOs = null;
        OutputStream blockAccountBackupOs = null;

        if( backupFolder != null) {

            DocumentFileWrapper archiveDirectory = backupFolder.getDirectory(FolderSettings.PATH_ARCHIVE);
            // getDirectory may return null, or a handle to a folder that does not exist. Either
            // one stops the export before any data is read.
            if ( archiveDirectory == null || ( archiveDirectory != null && !archiveDirectory.exists() ) ) {
                throw new Exception("Archive Folder is missing");
            }

            ArchiveCollection archive = getGsonArchieveObject(upto);
            ArcMaster ao = archive.getMaster();
            ArcInfo objInfo = archive.getArcInfo();

            // The period name runs from the first archived month to the cut-off month, in the form
            // "<Mon><yyyy>_to_<Mon><yyyy>", and is then lowercased. getUniqueFileName checks
            // ARCHIEVE_FOLDER on the file system for an existing ".arc" of that name and adds a
            // numeric suffix if one is found.
            String fname = getMonthAndYear(objInfo.getFirstTransaction()) + "_to_" + getMonthAndYear(upto);
            fname = fname.toLowerCase();
            fname = getUniqueFileName(fname, ".arc");
            // Stored before serialization, so the meta JSON and the summary both carry the final
            // name, including any suffix.
            objInfo.setArchivePeriod(fname);
            String archivalFileName = fname + ".arc";

            // The meta file is named after the full archive file name plus ".meta", the form that
            // getArchiveMetaInfo looks for.
            fname = fname + ".arc" + ".meta";
            String archivalMetaFileName = fname;

            // Checked after naming but before any document is created, so an empty period leaves
            // nothing behind.
            if (ao.isEmpty()) {
                throw (new RuntimeException("No data in this period to be archive."));
            }

            DocumentFileWrapper df = null;
            DocumentFileWrapper metaDf = null;
            DocumentFileWrapper backupDf = null;

            df = archiveDirectory.createFile(FolderSettings.MIME_BINARY, archivalFileName);
            metaDf = archiveDirectory.createFile(FolderSettings.MIME_BINARY, archivalMetaFileName);

            blockAccountOs = contentResolver.openOutputStream(df.getUri());
            blockAccountMetaOs = contentResolver.openOutputStream(metaDf.getUri());
            // The "BEA_" prefix marks the backup taken before archiving; the import paths use
            // "BIA_" for the backup taken before import.
            String backupFile = "BEA_" + Common.getTimestamp() + ".bak";

            backupDf = backupFolder.createFile(FolderSettings.MIME_BINARY, backupFile);
            blockAccountBackupOs = contentResolver.openOutputStream(backupDf.getUri());


            SQLiteDatabase db = mDba.getDB();

            StringBuffer info = new StringBuffer();


            // Serialized up front, so the JSON holds the rows that the loop below is about to
            // delete.
            String jString = toJsonArchieveString(ao);
            String cString = toJsonArchieveString(objInfo);

            // The full backup is written first, so a copy of every row exists before anything is
            // deleted. _exportDataV3 closes its writer, and with it this output stream.
            try {

                //backup database before archive
                exportDataV3ScopedStorage(blockAccountBackupOs, backupFile);

                // writeToFile closes its writer, which also closes the document stream, so each
                // stream takes exactly one write.
                writeToFile(new OutputStreamWriter(blockAccountOs), jString);
                writeToFile(new OutputStreamWriter(blockAccountMetaOs), cString);

                // Deletion and balance adjustment for all accounts run in one transaction, so they
                // commit together.
                db.beginTransaction();

                for (ArcAccount k : ao.getAccountList()) {
                    if (k.getUuid() != null) {
                        // Looked up by account name, the key that getGsonArchieveObject used for
                        // the summary map.
                        ArcAccountInfo inf = objInfo.getAccountMaps().get(k.getName());

                        // Removes the rows dated up to upto and adjusts the balance by the
                        // archived total. info collects the adjustment text that is appended to
                        // the summary.
                        mDba.deleteArchiveTransactionData(k.getUuid(), upto);
                        mDba.adjustBalanceAfterArchive(k.getUuid(), inf.getTotalAmount(), info);
                    }
                }

                // Summary layout: the getFormattedMeta block, then the archive file name, then
                // whatever adjustBalanceAfterArchive wrote into info.
                StringBuffer meta = getFormattedMeta(mCtx, objInfo).append("File Name: " + archivalFileName + "\n").append(info.toString());

                db.setTransactionSuccessful();
                db.endTransaction();

                return meta.toString();

            } catch (IOException e) {

                // Only IOException is handled here. The two archive documents are deleted, the
                // pre-archive backup is kept, and a RuntimeException becomes the task's error.
                // Other exceptions pass through unchanged.
                e.printStackTrace();
                if (df != null && df.exists()) {
                    df.delete();
                }

                if (metaDf != null && metaDf.exists()) {
                    metaDf.delete();
                }

                throw new RuntimeException("Archiving Failed.");
            }
        }else {
            // A null backup folder fails with the same message as a write failure.
            throw new RuntimeException("Archiving Failed.");
        }
    }

	/**
	 * Synchronous archive export that reports to the user directly: a message when the period is
	 * empty or a write fails, and a PostArchiveStatus dialog through fm on success. Unlike the
	 * task versions, it writes no full backup before deleting rows.
	 */
	public void exportArchieve(long upto, FragmentManager fm ) {


        // Creates the archive folder before writing; mkdirs does nothing when the folder already
        // exists.
        new File(ARCHIEVE_FOLDER).mkdirs();

		ArchiveCollection archive = getGsonArchieveObject(upto);
		ArcMaster ao = archive.getMaster();
		ArcInfo objInfo = archive.getArcInfo();

		String fname = getMonthAndYear(objInfo.getFirstTransaction()) + "_to_" + getMonthAndYear(upto);
		fname = fname.toLowerCase();
        fname = getUniqueFileName(fname, ".arc");

		objInfo.setArchivePeriod(fname);

		String archivalFileName = fname + ".arc";

		fname = fname + ".arc" + ".meta";
		String archivalMetaFileName = fname;
		
		SQLiteDatabase db = mDba.getDB();
		
		// Set only after the transaction commits. The catch removes the archive files only while
		// this is still false.
		boolean isArchieved = false;
		StringBuffer info = new StringBuffer();
		
		
		// Returning here, before any file is written, leaves both the disk and the database
		// untouched.
		if(ao.isEmpty()) {
			Messages.showMsg(mCtx, "No data in this period to be archieve");
			return;
		}
		
		String jString = toJsonArchieveString(ao);
		String cString = toJsonArchieveString(objInfo);
		
		try {
			
			createArchiveFile(archivalFileName);
			createArchiveFile(archivalMetaFileName);
			
			// FileWriter creates or truncates each file, so the JSON fully replaces any earlier
			// content.
			writeToFile( ARCHIEVE_FOLDER + archivalFileName , jString);
			writeToFile(ARCHIEVE_FOLDER + archivalMetaFileName, cString);
			
			db.beginTransaction();
			
			for (ArcAccount k : ao.getAccountList()) {
				if(k.getUuid() != null){
					ArcAccountInfo inf = objInfo.getAccountMaps().get(k.getName());

                    mDba.deleteArchiveTransactionData(k.getUuid(), upto);
                    mDba.adjustBalanceAfterArchive(k.getUuid(), inf.getTotalAmount(), info);
				}
			}

			db.setTransactionSuccessful();
			db.endTransaction();
			
			isArchieved = true;
			
			StringBuffer meta = getFormattedMeta(mCtx, objInfo).append("File Name: " +archivalFileName + "\n").append(info.toString());
			
			// The summary dialog is shown through the caller's FragmentManager with an empty tag.
			PostArchiveStatus.newInstance(meta.toString()).show(fm, "");
			
		} catch (IOException e) {
			Messages.showMsg(mCtx, "Archieving Failed");
			e.printStackTrace();
			
			if(isArchieved == false){
				try {
					deleteArchiveFile(archivalFileName);
					deleteArchiveFile(archivalMetaFileName);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}

		}
		
	}


    /**
     * Background archive export to ARCHIEVE_FOLDER on the file system. The steps run in this
     * order: build the archive collection, name it, stop on an empty period, write a full "BEA_"
     * backup to BACKUP_FOLDER_PATH, write the .arc and .arc.meta files, and finally delete the
     * archived rows and adjust balances in one transaction. Returns the summary text; any error
     * becomes the task's error.
     */
    public Task<String> exportArchiveTask(final long upto) {

          return Task.callInBackground(new Callable<String>() {
            @Override
            public String call() throws Exception {

                new File(ARCHIEVE_FOLDER).mkdirs();

                ArchiveCollection archive = getGsonArchieveObject(upto);
                ArcMaster ao = archive.getMaster();
                ArcInfo objInfo = archive.getArcInfo();

                String fname = getMonthAndYear(objInfo.getFirstTransaction()) + "_to_" + getMonthAndYear(upto);
                fname = fname.toLowerCase();
                fname = getUniqueFileName(fname, ".arc");
                objInfo.setArchivePeriod(fname);
                String archivalFileName = fname + ".arc";
                fname = fname + ".arc" + ".meta";
                String archivalMetaFileName = fname;

                SQLiteDatabase db = mDba.getDB();

                StringBuffer info = new StringBuffer();


                if (ao.isEmpty()) {
                    throw (new RuntimeException("No data in this period to be archive."));
                }

                String jString = toJsonArchieveString(ao);
                String cString = toJsonArchieveString(objInfo);

                try {
                    //backup database before archive
                    exportDataV3("BEA_" + Common.getTimestamp() + ".bak");

                    createArchiveFile(archivalFileName);
                    createArchiveFile(archivalMetaFileName);
                    writeToFile(ARCHIEVE_FOLDER + archivalFileName, jString);
                    writeToFile(ARCHIEVE_FOLDER + archivalMetaFileName, cString);

                    db.beginTransaction();
                    for (ArcAccount k : ao.getAccountList()) {
                        if (k.getUuid() != null) {
                            ArcAccountInfo inf = objInfo.getAccountMaps().get(k.getName());
                            mDba.deleteArchiveTransactionData(k.getUuid(), upto);
                            mDba.adjustBalanceAfterArchive(k.getUuid(), inf.getTotalAmount(), info);
                        }
                    }

                    StringBuffer meta = getFormattedMeta(mCtx, objInfo).append("File Name: " + archivalFileName + "\n").append(info.toString());
                    db.setTransactionSuccessful();
                    db.endTransaction();
                    return meta.toString();
                } catch (IOException e) {
                    // On an IOException both archive files are removed, and a RuntimeException is
                    // thrown so the task ends in error. The backup written just before remains in
                    // place.
                    e.printStackTrace();
                    try {
                        deleteArchiveFile(archivalFileName);
                        deleteArchiveFile(archivalMetaFileName);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    throw (new RuntimeException("Archiving Failed."));
                }


            }
        });

	}

    /**
     * Background import of an archive file from ARCHIEVE_FOLDER. A full "BIA_" backup is written
     * before archiveCleanup reinserts the rows. Any failure is rethrown as "Import data Failed",
     * including a null archive when the file yields no JSON. Resolves to TRUE on success.
     */
    public Task<Boolean> importArchiveTask(final String fileName) {

        return Task.callInBackground(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {

                ArcMaster ao = toJsonArchieveObject(loadArchiveFileToString(fileName));
                // One timestamp is used for the whole import, so every reinserted row shares the
                // same updated value.
                long now = System.currentTimeMillis();

                try {
                    //backup database before import
                    exportDataV3("BIA_" + Common.getTimestamp() + ".bak");
                    // The backup call comes first, so a copy of the current data exists before any
                    // archived row is reinserted.
                    archiveCleanup(ao, now);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw (new RuntimeException("Import data Failed"));
                }

                return Boolean.TRUE;
            }
        });
    }

    /**
     * Scoped-storage archive import. The file is looked up by name in the tree's archive
     * subfolder, a "BIA_" backup document is created at the tree's top level and filled, and then
     * archiveCleanup reinserts the rows. Resolves to FALSE when no folder is given and to TRUE
     * after a successful import. A missing file, or any failure during backup or reinsertion, ends
     * the task in error.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    public Task<Boolean> importArchiveTaskScopedStorage(final ContentResolver contentResolver, final DocumentFileWrapper backupFolder, final String fileName) {

        return Task.callInBackground(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {

                if (backupFolder != null) {
                    DocumentFileWrapper archiveFile = backupFolder.getDirectory(FolderSettings.PATH_ARCHIVE).getFile(fileName);
                    if (archiveFile == null) {
                        throw (new RuntimeException("Import data Failed, no such file exists"));
                    }

                    // The input stream is closed by _loadArchiveFileToString after reading.
                    ArcMaster ao = toJsonArchieveObject(_loadArchiveFileToString(contentResolver.openInputStream(archiveFile.getUri())));

                    // The backup document is created before the try, so it exists even if writing
                    // to it fails.
                    String backupFile = "BIA_" + Common.getTimestamp() + ".bak";
                    DocumentFileWrapper backupDf = backupFolder.createFile(FolderSettings.MIME_BINARY, backupFile);
                    OutputStream backupOs = contentResolver.openOutputStream(backupDf.getUri());

                    long now = System.currentTimeMillis();

                    try {
                        //backup database before import
                        exportDataV3ScopedStorage(backupOs);
                        archiveCleanup(ao, now);
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw (new RuntimeException("Import data Failed"));
                    }

                    return Boolean.TRUE;
                }

                return Boolean.FALSE;
            }
        });
    }
	
	/**
	 * Returns fname unchanged when fname + ext is free in ARCHIEVE_FOLDER; otherwise returns the
	 * first free name among fname_1, fname_2 and so on. With "x.arc" and "x_1.arc" present, it
	 * returns "x_2". The result carries no extension.
	 */
	private String getUniqueFileName(String fname, String ext) {
		File file = new File(ARCHIEVE_FOLDER + fname + ext);
		String unique = fname;
		int count = 1;

		while (file.exists()) {
			unique = fname + "_" + count;
			file = new File(ARCHIEVE_FOLDER + unique + ext);
			count++;
		}

		return unique;
	}

	/**
	 * Builds the plain-text summary shown after archiving: the period, a table of account names
	 * with their transaction counts, and the first and last transaction dates. Rows follow the
	 * HashMap's iteration order, not any account order.
	 */
	public static StringBuffer getFormattedMeta(Context ctx, ArcInfo info) {
		StringBuffer sb = new StringBuffer();
		
		sb.append(ctx.getString(R.string.period) + " : " + info.getArchivePeriod() + "\n\n");

		HashMap<String, ArcAccountInfo> map = info.getAccountMaps();

		sb.append(ctx.getString(R.string.accounts_overview) + "\n");
		// Formatting a single space to width 35 gives 35 spaces, and replacing them yields a rule
		// of 35 asterisks.
		sb.append(String.format("%35s\n", " ").replace(" ", "*"));
		
		// Both columns are left-aligned and padded to 15 characters. Longer names are not cut, so
		// they push the second column to the right.
		sb.append(String.format("%-15s" + " : " +"%-15s \n", ctx.getString(R.string.accounts), "#transaction"));
		sb.append(String.format("%35s\n", " ").replace(" ", "*"));
		
		for(String obj: map.keySet()){
			ArcAccountInfo ainfo = map.get(obj);
			// The second column shows the transaction count from ArcAccountInfo, not the total
			// amount.
			sb.append(String.format("%-15s" + " : " +"%-15s \n", obj, ainfo.getTotalTransaction()));
		}
		
		sb.append(String.format("%35s\n\n", " ").replace(" ", "*"));

		// Dates use a fixed US pattern of two-digit day, short month name and four-digit year,
		// whatever the device language, and are computed in the default time zone.
		SimpleDateFormat sdt = new SimpleDateFormat("dd MMM yyyy", Locale.US);

		String firstDate = sdt.format(new Date(info.getFirstTransaction()));
		String lastDate = sdt.format(new Date(info.getLastTransaction()));
		sb.append("First Transaction : " + firstDate + "\n");
		sb.append("Last  Transaction : " + lastDate + "\n");

		return sb;
	}

	/**
	 * Produces the short US English month name followed directly by the four-digit year, with no
	 * separator; the Calendar uses the default time zone.
	 */
	private String getMonthAndYear(long time){
		String res = "";
		
		Calendar mCal = Calendar.getInstance(Locale.US);
		mCal.setTimeInMillis(time);
		
		res = mCal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.US) + mCal.get(Calendar.YEAR);
		return res;
	}

    private void createArchiveFile(String fname) throws IOException
    {
        File obj = new File(ARCHIEVE_FOLDER + fname);
        if(obj.exists()){
           obj.createNewFile();
        }
    }

    /**
     * Delete the PHYSICAL file from external storage
     *
     * @throws IOException
     */
    private void deleteArchiveFile(String fname) throws IOException {
        File obj = new File(ARCHIEVE_FOLDER + fname);
        if (obj.exists()) {
            obj.delete();
        }
    }

	/**
	 * FileWriter truncates an existing file and uses the platform default charset. Closing the
	 * BufferedWriter flushes and closes the file.
	 */
	public void writeToFile(String path, String txt) throws IOException {
		BufferedWriter bw = new BufferedWriter(new FileWriter(path));
		bw.write(txt.toString());
		bw.close();
	}

    /**
     * Closing the BufferedWriter also closes the wrapped writer and its stream, so the caller must
     * not write to that stream afterwards.
     */
    public void writeToFile(OutputStreamWriter outputStreamWriter, String txt) throws IOException {
        BufferedWriter bw = new BufferedWriter(outputStreamWriter);
        bw.write(txt.toString());
        bw.close();
    }
	
	/**
	 * Creates the four legacy folders. DATA_FOLDER_PATH and BACKUP_FOLDER_PATH name the same
	 * directory, and mkdirs leaves existing folders as they are.
	 */
	public static void makeDataFolders() {
		new File(DATA_FOLDER_PATH).mkdirs();
		new File(BACKUP_FOLDER_PATH).mkdirs();
		new File(CSV_FOLDER_PATH).mkdirs();
		new File(CSV_INPUT_FOLDER_PATH).mkdirs();
	}

    /**
     * Writes one account's transactions as CSV rows of title, category, amount, status, date and
     * remarks, the same order that importCSVV2 reads back. Text fields are quoted with inner
     * quotes doubled, and each row ends with a trailing separator and CRLF. The cursor and the
     * given writer are both closed in finally.
     */
    private void _exportCSV(DbAdapter mDba, OutputStreamWriter ostr, long accId, long sDate, long eDate, boolean header, String delimiter, String separator) throws Exception {

        Cursor drawList = null;
        Calendar cal = Calendar.getInstance();

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int date = cal.get(Calendar.DATE);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);

        String fName = String.valueOf(year);
        if (month < 10)
            fName += "0" + String.valueOf(month);
        else
            fName += String.valueOf(month);

        if (date < 10)
            fName += "0" + String.valueOf(date);
        else
            fName += String.valueOf(date);

        if (hour < 10)
            fName += "0" + String.valueOf(hour);
        else
            fName += String.valueOf(hour);

        if (minute < 10)
            fName += "0" + String.valueOf(minute);
        else
            fName += String.valueOf(minute);

        if (second < 10)
            fName += "0" + String.valueOf(second);
        else
            fName += String.valueOf(second);

        // The amount formatter has no symbol, two decimal places, no grouping, and the delimiter
        // as its decimal separator. Amounts therefore come out as bare numbers in the caller's
        // decimal style.
        Currency curren = new Currency();
        curren.setCurrencySymbol("");
        curren.setDecimalPlaces(2);
        curren.setGroupSeparator("");
        curren.setDecimalSeparator(delimiter);

        // A null or empty cursor produces an empty output, without even the header.
        drawList = mDba.fetchTransForCSVExport(accId, 0, 0);

        try {

            String paid = mCtx.getString(R.string.withdrawal);
            if (drawList != null) {
                if (drawList.getCount() > 0) {

                    if (header) {
                        ostr.write(mCtx.getString(R.string.csv_header_payee_item_desc) + separator + mCtx.getString(R.string.csv_header_category) +
                                separator + mCtx.getString(R.string.csv_header_amount) + separator + mCtx.getString(R.string.csv_header_status) + separator
                                + mCtx.getString(R.string.csv_header_tran_date) + separator + mCtx.getString(R.string.csv_header_remarks));
                        ostr.write("\r\n");
                    }

                    drawList.moveToFirst();
                    // The cursor is stepped by hand: the loop runs getCount times and stops
                    // advancing once it reaches the last row.
                    for (int i = 0; i < drawList.getCount(); i++) {
                        double amt = drawList.getDouble(drawList.getColumnIndex("amount"));
                        if (amt < 0)
                            paid = mCtx.getString(R.string.withdrawal);
                        else
                            paid = mCtx.getString(R.string.deposit);

                        String amount = curren.formatAmount(amt);
                        // When the decimal and field separators are both commas, the amount is
                        // quoted so its decimal comma does not split the field; importCSVV2
                        // rejoins quoted fields.
                        if (delimiter.equals(",") && separator.equals(","))
                            amount = "\"" + amount + "\"";

                        // Quoting every text field and doubling embedded quotes is what lets
                        // importCSVV2 rebuild fields that contain the separator. A title of A, B
                        // is written as "A, B" including the quotes.
                        String line = "\"" + drawList.getString(drawList.getColumnIndex("title")).replace("\"", "\"\"") + "\"" +
                                separator + "\"" + drawList.getString(drawList.getColumnIndex("category_name")).replace("\"", "\"\"") + "\"" +
                                separator + amount +
                                separator + "\"" + drawList.getString(drawList.getColumnIndex("status")).replace("\"", "\"\"") + "\"" +
                                separator + "\"" + Local.getCSVDateString(drawList.getLong(drawList.getColumnIndex("tran_date"))).replace("\"", "\"\"") + "\"" +
                                separator + "\"" + drawList.getString(drawList.getColumnIndex("remarks")).replace("\"", "\"\"") + "\"" +
                                separator;

                        // Embedded line breaks are dropped from the row because the importer reads
                        // one record per line.
                        line = line.replace("\n", "");
                        line = line.replace("\r", "");

                        L.D(line);
                        ostr.write(line);
                        ostr.write("\r\n");
                        if (!drawList.isLast())
                            drawList.moveToNext();
                    }

                }
            }

        } finally {

            // Closing here also closes the caller's writer, so callers must pass a writer they no
            // longer need.
            IOUtils.closeQuietly(drawList);
            IOUtils.closeQuietly(ostr);

        }
    }

	/**
	 * Writes the CSV to CSV_FOLDER_PATH under the name from getCSVFileName and returns the
	 * absolute path. An earlier export of the same account is overwritten.
	 */
	public String exportCSV(DbAdapter mDba, long accId, long sDate, long eDate, boolean header, String delimiter, String separator) throws Exception {

		FileWriter writer = null;

		new File(CSV_FOLDER_PATH).mkdirs();
        String fName = getCSVFileName(mDba, accId);

		String path = CSV_FOLDER_PATH + fName;
        writer = new FileWriter(path);
        _exportCSV(mDba, writer, accId, sDate, eDate, header, delimiter, separator);
        return path;
	}

    /**
     * Writes through the caller's writer, which _exportCSV closes, and returns only a display path
     * built from CSV_FOLDER_PATH_SS and filename.
     */
    public String exportCSVScopedStorage(final OutputStreamWriter ostr, String filename, DbAdapter mDba, long accId, long sDate, long eDate, boolean header, String delimiter, String separator) throws Exception {
        _exportCSV(mDba, ostr, accId, sDate, eDate, header, delimiter, separator);
        return CSV_FOLDER_PATH_SS + filename;
    }

    /**
     * Builds the export name from the account name and currency code. The text is lowercased, and
     * spaces and both kinds of slash become underscores, so the name cannot form subfolders. An
     * account "My Cash" in "USD" gives "my_cash_usd.csv".
     */
    public String getCSVFileName(DbAdapter mDba, long accId) {
        String currCode = mDba.getCurrencyByAccountId(accId);
        String accName = mDba.getAccountNameById(accId);

        String fName = (accName + " " + currCode).toLowerCase();
        fName = fName.replace(" ", "_");
        fName = fName.replace("\\", "_");
        fName = fName.replace("/","_");

        return fName + ".csv";
    }

    /**
     * Produces the values for EXPORT_COLUMNS as three quoted literals in the same order, without
     * escaping. uuid abc, updated 123 and deleted 0 give "'abc', '123', '0' ".
     */
    public String getExportFieldsV3(Cursor curs) {
        return "'" + curs.getString(curs.getColumnIndex(SyncObject.UUID)) + "', '"
                + curs.getLong(curs.getColumnIndex(SyncObject.UPDATED)) + "', '"
                + curs.getString(curs.getColumnIndex(SyncObject.DELETED)) + "' ";
    }

    /**
     * Writes icon and color as SQL literals through getString, so NULL stays NULL.
     */
    public String getExportIconFieldsV3(Cursor curs) {
        return getString(curs, "icon") + ", " + getString(curs, "color");
    }

    /**
     * Returns the column value quoted for SQL, or null when the column is NULL.
     */
    public String getString(Cursor curs, String column) {
        // Quotes the value and doubles any embedded single quote, so it's becomes 'it''s'. For a
        // NULL column, string concatenation appends the returned null as the text null, which
        // SQLite reads as NULL.
        int index = curs.getColumnIndex(column);
        if (curs.isNull(index)) {
            return curs.getString(index);
        }
        return "'" + curs.getString(index).replace("'", "''") + "'";
    }

    /**
     * Extracts the account name from a transfer category name such as "[Account]/...".
     */
    public String getTransferAccountName(String catName) {
        // Only the text before the first slash is tested. "[Savings]/Transfer" gives "Savings",
        // "[Savings]" without a slash also gives "Savings", and "Food" gives "".
        String first = catName.split("/")[0];
        if (first.startsWith("[") && first.endsWith("]")) {
            return first.substring(1, first.length() - 1);
        }
        return "";
    }
	
	/**
	 * Writes a full backup to BACKUP_FOLDER_PATH, named "<timestamp>.bak" when the given name is
	 * "", and returns the absolute path. The folder is created first so the FileWriter can open
	 * the file.
	 */
	public String exportDataV3(String backupFilename) throws Exception {
        String path;

        new File(BACKUP_FOLDER_PATH).mkdirs();

        String ts = Common.getTimestamp();
        if (backupFilename.equals("")){
            backupFilename = ts + ".bak" ;
        }

		path = BACKUP_FOLDER_PATH + backupFilename;

		_exportDataV3(new FileWriter(path));

		return path;

	}

    /**
     * Writes the header line, then every row of ten tables in a fixed order: account, tran,
     * category, category_tag, category_color, reminder, repeat, user_settings, budget and project.
     * Restore replays lines in file order, so this order is also the insert order. At the end the
     * writer is closed, together with any stream it wraps.
     */
    private void _exportDataV3(final OutputStreamWriter osr) throws Exception {

        String line;

        line = BACKUP_FORMAT_V3;
        osr.write(line);
        osr.write("\r\n");

        exportAccountV3(osr);
        exportTranV3(osr);
        exportCategoryV3(osr);
        exportCategoryTagV3(osr);
        exportCategoryColorV3(osr);
        exportReminderV3(osr);
        exportRepeatV3(osr);
        exportUserSettingsV3(osr);
        exportBudgetV3(osr);
        exportProjectV3(osr);

        osr.close();
    }

    /**
     * Wraps the stream using the platform default charset. Returns true once the dump completes;
     * exceptions propagate.
     */
    public boolean exportDataV3ScopedStorage(final OutputStream outputStream) throws Exception {

        _exportDataV3(new OutputStreamWriter(outputStream));

        return true;
    }

    /**
     * Same as the overload above, but returns the given name unchanged, so callers can report
     * which document was written.
     */
    public String exportDataV3ScopedStorage(final OutputStream outputStream, String backupFilename) throws Exception {

        _exportDataV3(new OutputStreamWriter(outputStream));

        return backupFilename;
    }
	
	/**
	 * Dumps category rows as encrypted INSERT statements, without the icon column that
	 * exportCategoryV3 adds. parent_id goes through getLong, which yields 0 for NULL in SQLite
	 * cursors; the V3 variants keep NULL and uuid text by using getString.
	 */
	public void exportCategory(FileWriter writer) throws Exception {

		String line;
		//
		// INSERT into category
		//
		Cursor curs = mDb.rawQuery("SELECT * FROM category", null);
		if (curs != null) {
            for (curs.moveToFirst(); !curs.isAfterLast(); curs.moveToNext()) {

                // A NULL description is replaced by "" so the quote escaping below has a string to
                // work on.
                String desc = curs.getString(curs.getColumnIndex("description"));
                if(desc==null) desc= "";

                line = "INSERT INTO category(_id, name, description, color, type, parent_id, "
                        + EXPORT_COLUMNS
                        + " ) VALUES(";

                line = line + curs.getLong(curs.getColumnIndex("_id")) + ",";
                line = line + "'" + curs.getString(curs.getColumnIndex("name")).replace("'", "''") + "',";
                line = line + "'" + desc.replace("'", "''") + "',";
                line = line + "'" + curs.getString(curs.getColumnIndex("color")).replace("'", "''") + "',";
                line = line + "'" + curs.getString(curs.getColumnIndex("type")).replace("'", "''") + "',";
                line = line + curs.getLong(curs.getColumnIndex("parent_id")) + ", ";
                line = line + getExportFieldsV3(curs);

                line = line + ")";

                // Line breaks are removed because restore executes one decrypted line at a time; a
                // statement split over two lines would make both halves invalid.
                line = line.replace("\n", "");
                line = line.replace("\r", "");

                // Each statement is encrypted on its own and followed by CRLF, giving one
                // statement per line of the backup.
                writer.write(encrypt(line));
                writer.write("\r\n");
            }
            curs.close();
		}
	}

    /**
     * V3 category dump, used by _exportDataV3. parent_id and icon go through getString, which
     * keeps NULL as NULL and writes uuid references as quoted text.
     */
    public void exportCategoryV3(OutputStreamWriter os) throws Exception {

        String line;
        //
        // INSERT into category
        //
        Cursor curs = mDb.rawQuery("SELECT * FROM category", null);
        if (curs != null) {
            for (curs.moveToFirst(); !curs.isAfterLast(); curs.moveToNext()) {

                String desc = curs.getString(curs.getColumnIndex("description"));
                if (desc == null) desc = "";

                line = "INSERT INTO category(_id, name, description, color, type, parent_id, "
                       + EXPORT_COLUMNS +
                       ", icon" +
                        " ) VALUES(";

                line = line + curs.getLong(curs.getColumnIndex("_id")) + ",";
                line = line + "'" + curs.getString(curs.getColumnIndex("name")).replace("'", "''") + "',";
                line = line + "'" + desc.replace("'", "''") + "',";
                line = line + "'" + curs.getString(curs.getColumnIndex("color")).replace("'", "''") + "',";
                line = line + "'" + curs.getString(curs.getColumnIndex("type")).replace("'", "''") + "',";
                line = line + getString(curs, "parent_id") + ", ";
                line = line + getExportFieldsV3(curs)   + ", " ;
                line = line + getString(curs, "icon") + "";
                line = line + ")";

                line = line.replace("\n", "");
                line = line.replace("\r", "");

                os.write(encrypt(line));
                os.write("\r\n");
            }
            curs.close();
        }
    }
	
	/**
	 * Dumps category_tag rows, with category_id written through getLong as a number.
	 */
	public void exportCategoryTag(FileWriter writer) throws Exception {

        String line;

        Cursor curs = mDb.rawQuery("SELECT * FROM category_tag", null);
        if (curs != null) {
            for (curs.moveToFirst(); !curs.isAfterLast(); curs.moveToNext()) {
                line = "INSERT INTO category_tag(_id, category_id, name, "
                    + EXPORT_COLUMNS +
                    " ) VALUES(";

                line = line + curs.getLong(curs.getColumnIndex("_id")) + ",";
                line = line + curs.getLong(curs.getColumnIndex("category_id")) + ",";
                line = line + "'" + curs.getString(curs.getColumnIndex("name")).replace("'", "''") + "', ";
                line = line + getExportFieldsV3(curs);
                line = line + ")";

                line = line.replace("\n", "");
                line = line.replace("\r", "");
                writer.write(encrypt(line));
                writer.write("\r\n");
            }
            curs.close();
        }
    }
	
	/**
	 * Dumps transaction rows using the column set without project_uuid, with foreign keys written
	 * through getLong. A NULL photo_id is written as ''.
	 */
	public void exportTran(FileWriter writer) throws Exception {

		String line;
		//
		// INSERT into tran
		//
		Cursor curs = mDb.rawQuery("SELECT * FROM tran", null);
		if (curs != null) {
            for (curs.moveToFirst(); !curs.isAfterLast(); curs.moveToNext()) {
                String photoID = curs.getString(curs.getColumnIndex("photo_id"));
                if (photoID == null) photoID = "";

                line = "INSERT INTO tran(_id, account_id, title, amount, tran_date, remarks, category_id, status, repeat_id, photo_id, split_id, transfer_account_id, "

                        + EXPORT_COLUMNS +

                        ") VALUES(";

                line = line + curs.getLong(curs.getColumnIndex("_id")) + ",";
                line = line + curs.getLong(curs.getColumnIndex("account_id")) + ",";
                line = line + "'" + curs.getString(curs.getColumnIndex("title")).replace("'", "''") + "',";
                // Java's double-to-string conversion always uses a dot, so the SQL literal does
                // not depend on the device locale.
                line = line + curs.getDouble(curs.getColumnIndex("amount")) + ",";
                line = line + curs.getLong(curs.getColumnIndex("tran_date")) + ",";
                line = line + "'" + curs.getString(curs.getColumnIndex("remarks")).replace("'", "''") + "',";
                line = line + curs.getLong(curs.getColumnIndex("category_id")) + ",";
                line = line + "'" + curs.getString(curs.getColumnIndex("status")).replace("'", "''") + "',";
                line = line + curs.getLong(curs.getColumnIndex("repeat_id")) + ",";
                line = line + "'" + photoID + "',";
                line = line + curs.getLong(curs.getColumnIndex("split_id")) + ",";
                line = line + curs.getLong(curs.getColumnIndex("transfer_account_id")) + ", ";

                line = line + getExportFieldsV3(curs);

                line = line + ")";

                line = line.replace("\n", "");
                line = line.replace("\r", "");

                writer.write(encrypt(line));
                writer.write("\r\n");
            }
            curs.close();
		}
	}

    /**
     * V3 transaction dump. It adds project_uuid, and the account, category, repeat, split and
     * transfer references go through getString, so uuids are quoted and NULL stays NULL.
     */
    public void exportTranV3(OutputStreamWriter os) throws Exception {

        String line;
        //
        // INSERT into tran
        //
        Cursor curs = mDb.rawQuery("SELECT * FROM tran", null);
        if (curs != null) {
            for (curs.moveToFirst(); !curs.isAfterLast(); curs.moveToNext()) {
                String photoID = curs.getString(curs.getColumnIndex("photo_id"));
                if (photoID == null) photoID = "";

                line = "INSERT INTO tran(_id, account_id, title, amount, tran_date, remarks, category_id, status, repeat_id, photo_id, split_id, transfer_account_id, project_uuid, "
                        + EXPORT_COLUMNS +
                        ") VALUES(";

                line = line + curs.getLong(curs.getColumnIndex("_id")) + ",";
                // account_id holds the account's uuid in V3 data, matching the reference that
                // getGsonArchieveObject queries on.
                line = line + getString(curs, "account_id") + ",";
                line = line + "'" + curs.getString(curs.getColumnIndex("title")).replace("'", "''") + "',";
                line = line + curs.getDouble(curs.getColumnIndex("amount")) + ",";
                line = line + curs.getLong(curs.getColumnIndex("tran_date")) + ",";
                line = line + "'" + curs.getString(curs.getColumnIndex("remarks")).replace("'", "''") + "',";
                line = line + getString(curs, "category_id") + ",";
                line = line + "'" + curs.getString(curs.getColumnIndex("status")).replace("'", "''") + "',";
                line = line + getString(curs, "repeat_id") + ",";
                line = line + "'" + photoID + "',";
                line = line + getString(curs, "split_id") + ",";
                line = line + getString(curs, "transfer_account_id") + ", ";
                line = line + getString(curs, "project_uuid") + ", ";

                line = line + getExportFieldsV3(curs);

                line = line + ")";

                line = line.replace("\n", "");
                line = line.replace("\r", "");

                os.write(encrypt(line));
                os.write("\r\n");
            }
            curs.close();
        }
    }
	
	/**
	 * Dumps repeat rows using the column set without type, current, max and completed, with
	 * references written as numbers.
	 */
	public void exportRepeat(FileWriter writer) throws Exception{
		
		String line;
		
		Cursor curs = mDb.rawQuery("SELECT * FROM repeat", null);
		if (curs != null) {
            for (curs.moveToFirst(); !curs.isAfterLast(); curs.moveToNext()) {

                line = "INSERT INTO repeat(_id, tran_id, reminder_id, next_date, repeat, repeat_param, "
                        + EXPORT_COLUMNS +
                        ") VALUES(";

                line = line + curs.getLong(curs.getColumnIndex("_id")) + ",";
                line = line + curs.getLong(curs.getColumnIndex("tran_id")) + ",";
                line = line + curs.getLong(curs.getColumnIndex("reminder_id")) + ",";
                line = line + curs.getLong(curs.getColumnIndex("next_date")) + ",";
                line = line + curs.getLong(curs.getColumnIndex("repeat")) + ",";
                line = line + curs.getLong(curs.getColumnIndex("repeat_param")) + ", ";

                line = line + getExportFieldsV3(curs);

                line = line + ")";


                line = line.replace("\n", "");
                line = line.replace("\r", "");


                writer.write(encrypt(line));
                writer.write("\r\n");

            }
            curs.close();
		}
	}

    /**
     * V3 repeat dump. It adds type, current, max and completed, and writes tran_id and reminder_id
     * through getString.
     */
    public void exportRepeatV3(OutputStreamWriter writer) throws Exception{

        String line;

        Cursor curs = mDb.rawQuery("SELECT * FROM repeat", null);
        if (curs != null) {
            for (curs.moveToFirst(); !curs.isAfterLast(); curs.moveToNext()) {

                line = "INSERT INTO repeat(_id, tran_id, reminder_id, next_date, repeat, repeat_param, type, current, max, completed, "
                        + EXPORT_COLUMNS +
                        ") VALUES(";

                line = line + curs.getLong(curs.getColumnIndex("_id")) + ",";
                line = line + getString(curs,"tran_id") + ",";
                line = line + getString(curs,"reminder_id") + ",";
                line = line + curs.getLong(curs.getColumnIndex("next_date")) + ",";
                line = line + curs.getLong(curs.getColumnIndex("repeat")) + ",";
                line = line + curs.getLong(curs.getColumnIndex("repeat_param")) + ", ";
                line = line + curs.getLong(curs.getColumnIndex("type")) + ", ";
                line = line + curs.getLong(curs.getColumnIndex("current")) + ", ";
                line = line + curs.getLong(curs.getColumnIndex("max")) + ", ";
                line = line + curs.getLong(curs.getColumnIndex("completed")) + ", ";

                line = line + getExportFieldsV3(curs);

                line = line + ")";

                line = line.replace("\n", "");
                line = line.replace("\r", "");

                writer.write(encrypt(line));
                writer.write("\r\n");

            }
            curs.close();
        }
    }
	
	/**
	 * Dumps reminder rows in the order of the INSERT column list, with tran_id and repeat_id
	 * written as numbers. The separator before the sync fields is added together with
	 * getExportFieldsV3, because payment_date is appended without one.
	 */
	public void exportReminder(FileWriter writer)throws Exception{
		
		String line;
		//
		// INSERT into reminder
		//
		Cursor curs = mDb.rawQuery("SELECT * FROM reminder", null);
		if (curs != null) {
            for (curs.moveToFirst(); !curs.isAfterLast(); curs.moveToNext()) {
                line = "INSERT INTO reminder(_id, tran_id, title, due_date, reminder_date, reminder_days, status, repeat_id, payment_date, "
                        + EXPORT_COLUMNS +
                        ") VALUES(";

                line = line + curs.getLong(curs.getColumnIndex("_id")) + ",";

                line = line + curs.getLong(curs.getColumnIndex("tran_id")) + ",";
                line = line + "'" + curs.getString(curs.getColumnIndex("title")).replace("'", "''") + "',";
                line = line + curs.getLong(curs.getColumnIndex("due_date")) + ",";
                line = line + curs.getLong(curs.getColumnIndex("reminder_date")) + ",";
                line = line + curs.getLong(curs.getColumnIndex("reminder_days")) + ",";
                line = line + "'" + curs.getString(curs.getColumnIndex("status")).replace("'", "''") + "',";
                line = line + curs.getLong(curs.getColumnIndex("repeat_id")) + ",";

                line = line + curs.getLong(curs.getColumnIndex("payment_date"));

                line = line + ", " + getExportFieldsV3(curs);
                line = line + ")";

                line = line.replace("\n", "");
                line = line.replace("\r", "");

                writer.write(encrypt(line));
                writer.write("\r\n");

            }
            curs.close();
		}
	}

    /**
     * V3 reminder dump. It differs from exportReminder only in writing tran_id and repeat_id
     * through getString.
     */
    public void exportReminderV3(OutputStreamWriter writer)throws Exception{

        String line;
        //
        // INSERT into reminder
        //
        Cursor curs = mDb.rawQuery("SELECT * FROM reminder", null);
        if (curs != null) {
            for (curs.moveToFirst(); !curs.isAfterLast(); curs.moveToNext()) {
                line = "INSERT INTO reminder(_id, tran_id, title, due_date, reminder_date, reminder_days, status, repeat_id, payment_date, "
                        + EXPORT_COLUMNS +
                        ") VALUES(";

                line = line + curs.getLong(curs.getColumnIndex("_id")) + ",";

                line = line + getString(curs, "tran_id") + ",";
                line = line + "'" + curs.getString(curs.getColumnIndex("title")).replace("'", "''") + "',";
                line = line + curs.getLong(curs.getColumnIndex("due_date")) + ",";
                line = line + curs.getLong(curs.getColumnIndex("reminder_date")) + ",";
                line = line + curs.getLong(curs.getColumnIndex("reminder_days")) + ",";
                line = line + "'" + curs.getString(curs.getColumnIndex("status")).replace("'", "''") + "',";
                line = line + getString(curs, "repeat_id") + ",";

                line = line + curs.getLong(curs.getColumnIndex("payment_date"));

                line = line + ", " + getExportFieldsV3(curs);
                line = line + ")";

                line = line.replace("\n", "");
                line = line.replace("\r", "");

                writer.write(encrypt(line));
                writer.write("\r\n");

            }
            curs.close();
        }
    }


	/**
	 * Dumps budget rows with numeric account and category ids.
	 */
	public void exportBudget(FileWriter writer) throws Exception{
	
		String line;
		//
		// INSERT into budget
		//
		Cursor curs = mDb.rawQuery("SELECT * FROM budget", null);
		if (curs != null) {
            for (curs.moveToFirst(); !curs.isAfterLast(); curs.moveToNext()) {
                line = "INSERT INTO budget(_id, account_id, category_id, amount, currency, "
                        + EXPORT_COLUMNS +
                        " ) VALUES(";

                line = line + curs.getLong(curs.getColumnIndex("_id")) + ",";
                line = line + curs.getLong(curs.getColumnIndex("account_id")) + ",";
                line = line + curs.getLong(curs.getColumnIndex("category_id")) + ",";
                line = line + curs.getDouble(curs.getColumnIndex("amount")) + ",";
                line = line + "'" + curs.getString(curs.getColumnIndex("currency")) + "', ";
                line = line + getExportFieldsV3(curs);

                line = line + ")";

                line = line.replace("\n", "");
                line = line.replace("\r", "");

                writer.write(encrypt(line));
                writer.write("\r\n");
            }
            curs.close();
		}
	
	}

    /**
     * V3 budget dump. account_id and category_id go through getString, so a budget without an
     * account keeps a NULL account.
     */
    public void exportBudgetV3(OutputStreamWriter writer) throws Exception{

        String line;

        Cursor curs = mDb.rawQuery("SELECT * FROM budget", null);
        if (curs != null) {
            for (curs.moveToFirst(); !curs.isAfterLast(); curs.moveToNext()) {
                line = "INSERT INTO budget(_id, account_id, category_id, amount, currency, "
                        + EXPORT_COLUMNS +
                        " ) VALUES(";

                line = line + curs.getLong(curs.getColumnIndex("_id")) + ",";
                line = line + getString(curs, "account_id") + ",";
                line = line + getString(curs, "category_id") + ",";
                line = line + curs.getDouble(curs.getColumnIndex("amount")) + ",";
                line = line + "'" + curs.getString(curs.getColumnIndex("currency")) + "', ";
                line = line + getExportFieldsV3(curs);

                line = line + ")";

                line = line.replace("\n", "");
                line = line.replace("\r", "");

                writer.write(encrypt(line));
                writer.write("\r\n");
            }
            curs.close();
        }

    }

	/**
	 * Dumps account rows with the sync and icon columns but without hidden.
	 */
	public void exportAccount(FileWriter writer) throws Exception{
		
		String line = "";
		
		//
		// INSERT into account
		//
		
		Cursor curs = mDb.rawQuery("SELECT * FROM account", null);
		if (curs != null) {
            for (curs.moveToFirst(); !curs.isAfterLast(); curs.moveToNext()) {
                line = "INSERT INTO account(_id, name, description, currency, start_balance, monthly_budget, create_date, position, default_tran_status, exclude_from_total, "

                        + EXPORT_COLUMNS + ", "
                        + EXPORT_ICONS +

                        ") VALUES(";

                line = line + curs.getLong(curs.getColumnIndex("_id")) + ",";
                line = line + "'" + curs.getString(curs.getColumnIndex("name")).replace("'", "''") + "',";
                line = line + "'" + curs.getString(curs.getColumnIndex("description")).replace("'", "''") + "',";
                line = line + "'" + curs.getString(curs.getColumnIndex("currency")).replace("'", "''") + "',";
                line = line + curs.getDouble(curs.getColumnIndex("start_balance")) + ",";
                line = line + curs.getDouble(curs.getColumnIndex("monthly_budget")) + ",";
                line = line + curs.getLong(curs.getColumnIndex("create_date")) + ",";
                line = line + curs.getLong(curs.getColumnIndex("position")) + ",";
                line = line + "'" + curs.getString(curs.getColumnIndex("default_tran_status")).replace("'", "''") + "',";
                line = line + "'" + curs.getString(curs.getColumnIndex("exclude_from_total")).replace("'", "''") + "', ";
                line = line + getExportFieldsV3(curs) + ", ";
                line = line + getExportIconFieldsV3(curs);

                line = line + ")";

                line = line.replace("\n", "");
                line = line.replace("\r", "");

                writer.write(encrypt(line));
                writer.write("\r\n");
            }
            curs.close();
		}
	}

    /**
     * V3 account dump, the first table that _exportDataV3 writes. hidden is appended last, as an
     * integer, after the icon columns.
     */
    public void exportAccountV3(OutputStreamWriter os) throws Exception{

        String line = "";

        //
        // INSERT into account
        //

        Cursor curs = mDb.rawQuery("SELECT * FROM account", null);
        if (curs != null) {
            for (curs.moveToFirst(); !curs.isAfterLast(); curs.moveToNext()) {
                line = "INSERT INTO account(_id, name, description, currency, start_balance, monthly_budget, create_date, position, default_tran_status, exclude_from_total, "

                        + EXPORT_COLUMNS + ", "
                        + EXPORT_ICONS + ", hidden "

                        + ") VALUES(";

                line = line + curs.getLong(curs.getColumnIndex("_id")) + ",";
                line = line + "'" + curs.getString(curs.getColumnIndex("name")).replace("'", "''") + "',";
                line = line + "'" + curs.getString(curs.getColumnIndex("description")).replace("'", "''") + "',";
                line = line + "'" + curs.getString(curs.getColumnIndex("currency")).replace("'", "''") + "',";
                line = line + curs.getDouble(curs.getColumnIndex("start_balance")) + ",";
                line = line + curs.getDouble(curs.getColumnIndex("monthly_budget")) + ",";
                line = line + curs.getLong(curs.getColumnIndex("create_date")) + ",";
                line = line + curs.getLong(curs.getColumnIndex("position")) + ",";
                line = line + "'" + curs.getString(curs.getColumnIndex("default_tran_status")).replace("'", "''") + "',";
                line = line + "'" + curs.getString(curs.getColumnIndex("exclude_from_total")).replace("'", "''") + "', ";
                line = line + getExportFieldsV3(curs) + ", ";
                line = line + getExportIconFieldsV3(curs) + ", ";
                // hidden is written unquoted through getInt, so the restored column receives a
                // plain number.
                line = line + curs.getInt(curs.getColumnIndex("hidden")) + "";

                line = line + ")";

                line = line.replace("\n", "");
                line = line.replace("\r", "");

                os.write(encrypt(line));
                os.write("\r\n");
            }
            curs.close();
        }
    }
	
	/**
	 * Dumps user_settings with the same column list and formatting as exportUserSettingsV3.
	 */
	public void exportUserSettings(FileWriter writer)  throws Exception{
		
		String line;

		Cursor curs = mDb.rawQuery("SELECT * FROM user_settings", null);
		if (curs != null) {
            for (curs.moveToFirst(); !curs.isAfterLast(); curs.moveToNext()) {
                line = "INSERT INTO user_settings(_id, default_reminder_days, reminder_time, currency_symbol, currency_code, bills_reminder_currency, "
                        + "default_reporting_period, default_reporting_chart_period, autobackup_time, autobackup_enabled, account_balance_display, "
                        + "forward_period, forward_period_bills, auto_delete_backup_enabled, auto_delete_backup_days, sound_fx_enabled, "

                        + EXPORT_COLUMNS +
                        ") VALUES(";

                line = line + curs.getLong(curs.getColumnIndex("_id")) + ",";
                line = line + curs.getLong(curs.getColumnIndex("default_reminder_days")) + ",";
                line = line + "'" + curs.getString(curs.getColumnIndex("reminder_time")).replace("'", "''") + "',";
                line = line + "'" + curs.getString(curs.getColumnIndex("currency_symbol")).replace("'", "''") + "',";
                line = line + "'" + curs.getString(curs.getColumnIndex("currency_code")).replace("'", "''") + "',";
                line = line + "'" + curs.getString(curs.getColumnIndex("bills_reminder_currency")).replace("'", "''") + "',";

                line = line + curs.getLong(curs.getColumnIndex("default_reporting_period")) + ",";
                line = line + curs.getLong(curs.getColumnIndex("default_reporting_chart_period")) + ",";
                line = line + "'" + curs.getString(curs.getColumnIndex("autobackup_time")).replace("'", "''") + "',";
                line = line + "'" + curs.getString(curs.getColumnIndex("autobackup_enabled")).replace("'", "''") + "',";
                line = line + curs.getLong(curs.getColumnIndex("account_balance_display")) + ",";
                line = line + curs.getLong(curs.getColumnIndex("forward_period")) + ",";
                line = line + curs.getLong(curs.getColumnIndex("forward_period_bills")) + ",";

                line = line + "'" + curs.getString(curs.getColumnIndex("auto_delete_backup_enabled")).replace("'", "''") + "',";
                line = line + curs.getLong(curs.getColumnIndex("auto_delete_backup_days")) + ",";
                line = line + "'" + curs.getString(curs.getColumnIndex("sound_fx_enabled")).replace("'", "''") + "',";
                line = line + getExportFieldsV3(curs);

                line = line + ")";

                line = line.replace("\n", "");
                line = line.replace("\r", "");

                writer.write(encrypt(line));
                writer.write("\r\n");
            }
            curs.close();
		}
	}

    /**
     * V3 settings dump. It matches exportUserSettings in columns and formatting and differs only
     * in the writer type.
     */
    public void exportUserSettingsV3(OutputStreamWriter os)  throws Exception{

        String line;

        Cursor curs = mDb.rawQuery("SELECT * FROM user_settings", null);
        if (curs != null) {
            for (curs.moveToFirst(); !curs.isAfterLast(); curs.moveToNext()) {
                line = "INSERT INTO user_settings(_id, default_reminder_days, reminder_time, currency_symbol, currency_code, bills_reminder_currency, "
                        + "default_reporting_period, default_reporting_chart_period, autobackup_time, autobackup_enabled, account_balance_display, "
                        + "forward_period, forward_period_bills, auto_delete_backup_enabled, auto_delete_backup_days, sound_fx_enabled, "

                        + EXPORT_COLUMNS +
                        ") VALUES(";

                line = line + curs.getLong(curs.getColumnIndex("_id")) + ",";
                line = line + curs.getLong(curs.getColumnIndex("default_reminder_days")) + ",";
                line = line + "'" + curs.getString(curs.getColumnIndex("reminder_time")).replace("'", "''") + "',";
                line = line + "'" + curs.getString(curs.getColumnIndex("currency_symbol")).replace("'", "''") + "',";
                line = line + "'" + curs.getString(curs.getColumnIndex("currency_code")).replace("'", "''") + "',";
                line = line + "'" + curs.getString(curs.getColumnIndex("bills_reminder_currency")).replace("'", "''") + "',";

                line = line + curs.getLong(curs.getColumnIndex("default_reporting_period")) + ",";
                line = line + curs.getLong(curs.getColumnIndex("default_reporting_chart_period")) + ",";
                line = line + "'" + curs.getString(curs.getColumnIndex("autobackup_time")).replace("'", "''") + "',";
                line = line + "'" + curs.getString(curs.getColumnIndex("autobackup_enabled")).replace("'", "''") + "',";
                line = line + curs.getLong(curs.getColumnIndex("account_balance_display")) + ",";
                line = line + curs.getLong(curs.getColumnIndex("forward_period")) + ",";
                line = line + curs.getLong(curs.getColumnIndex("forward_period_bills")) + ",";

                line = line + "'" + curs.getString(curs.getColumnIndex("auto_delete_backup_enabled")).replace("'", "''") + "',";
                line = line + curs.getLong(curs.getColumnIndex("auto_delete_backup_days")) + ",";
                line = line + "'" + curs.getString(curs.getColumnIndex("sound_fx_enabled")).replace("'", "''") + "',";
                line = line + getExportFieldsV3(curs);

                line = line + ")";

                line = line.replace("\n", "");
                line = line.replace("\r", "");

                os.write(encrypt(line));
                os.write("\r\n");
            }
            curs.close();
        }
    }

    /**
     * Dumps project rows, the last table in a V3 backup. name, description and color go through
     * getString, so NULL values survive the round trip.
     */
    public void exportProjectV3(OutputStreamWriter writer) throws Exception {

        String line;

        Cursor curs = mDb.rawQuery("SELECT * FROM project", null);

        if (curs != null) {
            for (curs.moveToFirst(); !curs.isAfterLast(); curs.moveToNext()) {
                line = "INSERT INTO project(_id, name, description, budget, color, activated, currency, "

                        + EXPORT_COLUMNS +
                        " ) VALUES(";

                line = line + curs.getLong(curs.getColumnIndex("_id")) + ",";
                line = line + getString(curs, "name") + ",";
                line = line + getString(curs, "description") + ",";
                line = line + curs.getDouble(curs.getColumnIndex("budget")) + ",";
                line = line + getString(curs, "color") + ",";
                line = line + curs.getInt(curs.getColumnIndex("activated")) + ",";
                line = line + "'" + curs.getString(curs.getColumnIndex("currency")) + "', ";
                line = line + getExportFieldsV3(curs);

                line = line + ")";

                line = line.replace("\n", "");
                line = line.replace("\r", "");

                writer.write(encrypt(line));
                writer.write("\r\n");
            }
            curs.close();
        }
    }

    /**
     * Dumps category_color rows with a numeric category_id.
     */
    public void exportCategoryColor(FileWriter writer) throws Exception {
        String line;

        Cursor curs = mDb.rawQuery("SELECT * FROM category_color", null);

        if (curs != null) {
            for (curs.moveToFirst(); !curs.isAfterLast(); curs.moveToNext()) {

                line = "INSERT INTO category_color(_id, category_id, color_code, "
                        + EXPORT_COLUMNS +
                        ") VALUES(";

                line = line + curs.getLong(curs.getColumnIndex("_id")) + ",";

                line = line + curs.getLong(curs.getColumnIndex("category_id")) + ",";
                line = line + "'" + curs.getString(curs.getColumnIndex("color_code")).replace("'", "''") + "', ";

                line = line + getExportFieldsV3(curs);

                line = line + ")";

                line = line.replace("\n", "");
                line = line.replace("\r", "");

                writer.write(encrypt(line));
                writer.write("\r\n");

            }
            curs.close();
        }
    }

    /**
     * V3 category_color dump, with category_id written through getString.
     */
    public void exportCategoryColorV3(OutputStreamWriter writer) throws Exception {
        String line;

        Cursor curs = mDb.rawQuery("SELECT * FROM category_color", null);

        if (curs != null) {
            for (curs.moveToFirst(); !curs.isAfterLast(); curs.moveToNext()) {

                line = "INSERT INTO category_color(_id, category_id, color_code, "
                        + EXPORT_COLUMNS +
                        ") VALUES(";

                line = line + curs.getLong(curs.getColumnIndex("_id")) + ",";

                line = line + getString(curs, "category_id") + ",";
                line = line + "'" + curs.getString(curs.getColumnIndex("color_code")).replace("'", "''") + "', ";

                line = line + getExportFieldsV3(curs);

                line = line + ")";

                line = line.replace("\n", "");
                line = line.replace("\r", "");

                writer.write(encrypt(line));
                writer.write("\r\n");

            }
            curs.close();
        }
    }

    /**
     * V3 category_tag dump, with category_id written through getString.
     */
    public void exportCategoryTagV3(OutputStreamWriter writer) throws Exception {

        String line;

        Cursor curs = mDb.rawQuery("SELECT * FROM category_tag", null);
        if (curs != null) {
            for (curs.moveToFirst(); !curs.isAfterLast(); curs.moveToNext()) {
                line = "INSERT INTO category_tag(_id, category_id, name, "
                        + EXPORT_COLUMNS +
                        " ) VALUES(";

                line = line + curs.getLong(curs.getColumnIndex("_id")) + ",";
                line = line + getString(curs, "category_id") + ",";
                line = line + "'" + curs.getString(curs.getColumnIndex("name")).replace("'", "''") + "', ";
                line = line + getExportFieldsV3(curs);

                line = line + ")";

                line = line.replace("\n", "");
                line = line.replace("\r", "");
                writer.write(encrypt(line));
                writer.write("\r\n");

            }
            curs.close();
        }
    }

	/**
	 * Replays a backup in any of three formats inside one transaction, choosing the format from
	 * the first line. The exact V3 header sets "V3", and the other fixed header string sets "V2".
	 * Any other first line means "V1": that line is itself a statement, so it is decrypted and
	 * run. For non-V3 data, initRestoreV2 is called before the remaining lines, and each of those
	 * lines is then decrypted with the format just chosen and executed.
	 */
	public void importTranFromEMBackup(FileReader reader) {
		BufferedReader  mReader;
		
		String line;
		mDb.beginTransaction();

        try {

            mReader = new BufferedReader(reader);

            try {

                line = mReader.readLine();

                // An empty file leaves backupFormat at whatever value the previous import on this
                // instance set.
                if (line != null) {
                    if (line.equals(BACKUP_FORMAT_V3))
                        backupFormat = "V3";
                    else if (line.equals("[EASYMONEY_BACKUP]"))
                        backupFormat = "V2";
                    else {
                        backupFormat = "V1";
                        line = decrypt(line);
                        mDb.execSQL(line);
                    }
                }

                if (!backupFormat.equals("V3")) {
                    mDba.initRestoreV2();
                }

                while ((line = mReader.readLine()) != null) {
                    line = decrypt(line);
                    L.D(line);
                    mDb.execSQL(line);
                }

                // Committed only after every line has run. A SQLException rolls back the whole
                // replay in finally and is rethrown, while an IOException is only logged.
                mDb.setTransactionSuccessful();

            } catch (SQLException e) {
                e.printStackTrace();
                throw e;
            } finally {
                mDb.endTransaction();
                mReader.close();
            }



        } catch (IOException e) {
            e.printStackTrace();
        }

	}

	/**
	 * Restores a backup from OLD_BACKUP_FOLDER_PATH into cleared tables, then applies the fix-ups
	 * that match the format importTranFromEMBackup detected. Any exception is wrapped in a
	 * RuntimeException, and widgets are refreshed in every case.
	 */
	public void importDataFromEM(String mFilename) {

		try {
			
			// Opening the file first means a missing file throws before any table is cleared.
			FileReader reader = new FileReader(OLD_BACKUP_FOLDER_PATH + mFilename);
			
			new File(OLD_BACKUP_FOLDER_PATH).list();

			// -----------------------------------------------------------------
			// CLEANUP the database, before the import
			// -----------------------------------------------------------------
			mDb.execSQL("DELETE FROM category");
            mDb.execSQL("DELETE FROM category_tag");
            mDb.execSQL("DELETE FROM category_color");

			// These deletes run on their own, outside the replay transaction. Unlike cleanupDb,
			// they leave project and account_settings untouched.
			mDb.execSQL("DELETE FROM account");
			mDb.execSQL("DELETE FROM tran");
			mDb.execSQL("DELETE FROM repeat");
			mDb.execSQL("DELETE FROM reminder");
			mDb.execSQL("DELETE FROM user_settings");
			mDb.execSQL("DELETE FROM budget");

			// -----------------------------------------------------------------
			// import the backup into the database
			// -----------------------------------------------------------------
			reader = new FileReader(OLD_BACKUP_FOLDER_PATH + mFilename);

			importTranFromEMBackup(reader);

			// A V3 backup needs only the uuid-based fix-ups. Older formats get the numeric
			// fix-ups, then updateUUID and importMigrationV2, each of which gates the next step.
			// Finally, zero references become NULL and spelled-out labels become codes.
			if (backupFormat.equals("V3")) {
				// Manual update
				updateAfterRestoreV3();
				fixSystemCode();
			} else {
                // Manual update
                updateAfterRestoreV1();

                if (mDba.updateUUID()) {
                    if (mDba.importMigrationV2()) {
                        fixForeignID();
                        fixSystemCode();

                        // With a Japanese default language, transactions in the two listed
                        // categories are first moved to the English transfer categories, and then
                        // those categories and their tags are deleted. The updates must come first
                        // because their subselects look up the old categories by name.
                        if( Locale.getDefault().getLanguage().equals("ja") || Locale.getDefault().getLanguage().equals("ja_JP")) {
                            mDb.execSQL("update tran set category_id  = (select uuid from category where name = 'Transfer (Inward)') where category_id = (select uuid from category  where name = '振替(入)')");
                            mDb.execSQL("update tran set category_id  = (select uuid from category where name = 'Transfer (Outward)') where category_id = (select uuid from category  where name = '引き出し')");
                            mDb.execSQL("delete from category_tag where category_id in (select uuid from category where name in ('振替(入)', '引き出し'))");
                            mDb.execSQL("delete from category where name in ('振替(入)', '引き出し')");
                        }
                    }
                }
            }

		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			Common.updateWidgets(mCtx);
		}

	}

	/**
	 * Restores a V3 backup from BACKUP_FOLDER_PATH. The first line is read only to check the
	 * header; any other header throws VersionMisMatchException before a table is cleared. Then
	 * cleanupDb wipes the tables, and importTran replays a fresh read of the file. Other failures
	 * become a RuntimeException, and widgets are refreshed in either case.
	 */
	public void importDataV2(String mFilename) throws VersionMisMatchException {

		try {
            String line;

            // Opening the file before cleanupDb means a missing file fails while the data is still
            // in place.
            FileReader reader = new FileReader(BACKUP_FOLDER_PATH + mFilename);
            new File(BACKUP_FOLDER_PATH).list();

            BufferedReader  mReader = new BufferedReader(reader);
            line = mReader.readLine();

            if (line != null) {
                if (!line.equals(BACKUP_FORMAT_V3))
                    throw new VersionMisMatchException();
                else
                    backupFormat = "V3";
            }

            // Explicitly close the file
            mReader.close();
            // -----------------------------------------------------------------
            // CLEANUP the database, before the restore
            // -----------------------------------------------------------------
            cleanupDb();

            // -----------------------------------------------------------------
            // import the backup into the database
            reader = new FileReader(BACKUP_FOLDER_PATH + mFilename);
            importTran(reader);

            // Every non-V3 header throws earlier, so the else branch is reached only for an empty
            // file, whose null first line leaves backupFormat at a different value from a previous
            // import.
            if (backupFormat.equals("V3")) {
                // Manual update
                updateAfterRestoreV3();
                fixSystemCode();
            } else {
                // Manual update
                updateAfterRestoreV1();
                if (mDba.updateUUID()) {
                    if (mDba.importMigrationV2()) {
                        fixForeignID();
                        fixSystemCode();
                    }
                }
            }

        } catch (VersionMisMatchException e) {
            e.printStackTrace();
            // A new exception is thrown in place of the caught one, so callers see only its type.
            throw new VersionMisMatchException();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			Common.updateWidgets(mCtx);
		}

	}

    /**
     * Restores a V3 backup from a content URI and opens the stream twice: once to check the
     * header, and again after cleanupDb so importTran reads from the start. FileNotFoundException
     * and IOException are logged and the method returns normally. Unchecked errors such as
     * SQLException propagate.
     */
    public void importDataV2ScopedStorage(final ContentResolver contentResolver, final Uri fileUri) throws VersionMisMatchException {

            try (final InputStream tempIn = contentResolver.openInputStream(fileUri);
                 final BufferedReader mReader = new BufferedReader(new InputStreamReader(tempIn))) {
                String line;

                line = mReader.readLine();

                if (line != null) {
                    if (!line.equals(BACKUP_FORMAT_V3))
                        throw new VersionMisMatchException();
                    else
                        backupFormat = "V3";
                }

                // -----------------------------------------------------------------
                // CLEANUP the database, before the restore
                // -----------------------------------------------------------------
                cleanupDb();

                // A second stream is needed because the first one was read past the header;
                // importTran expects the header as its first line.
                try (final InputStream importIn = contentResolver.openInputStream(fileUri);
                     final InputStreamReader reader = new InputStreamReader(importIn)) {

                    // -----------------------------------------------------------------
                    // import the backup into the database

                    importTran(reader);

                    if (backupFormat.equals("V3")) {
                        // Manual update
                        updateAfterRestoreV3();
                        fixSystemCode();
                    } else {
                        // Manual update
                        updateAfterRestoreV1();
                        if (mDba.updateUUID()) {
                            if (mDba.importMigrationV2()) {
                                fixForeignID();
                                fixSystemCode();
                            }
                        }
                    }
                }
            } catch (VersionMisMatchException e) {
                e.printStackTrace();
                throw new VersionMisMatchException();
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            } finally {
                Common.updateWidgets(mCtx);
            }

    }

    /**
     * Restores from a stream that cannot be reopened. The header is checked, and the reader is
     * then reset to the start for importTran.
     */
    public void importDataV2ScopedStorage(final InputStream inputStream) throws VersionMisMatchException {

        try ( final BufferedReader mReader = new BufferedReader(new InputStreamReader(inputStream))) {
            String line;

            // The mark limit covers the header plus its CRLF, which is enough for readLine to
            // consume the first line and still allow the reset. importTran then sees the header as
            // its first line and skips it.
            mReader.mark(BACKUP_FORMAT_V3.length() + 2);
            line = mReader.readLine();

            if (line != null) {
                if (!line.equals(BACKUP_FORMAT_V3))
                    throw new VersionMisMatchException();
                else
                    backupFormat = "V3";
            }

            // -----------------------------------------------------------------
            // CLEANUP the database, before the restore
            // -----------------------------------------------------------------
            cleanupDb();

            // -----------------------------------------------------------------
            // import the backup into the database

            mReader.reset();
            importTran(mReader);

            if (backupFormat.equals("V3")) {
                // Manual update
                updateAfterRestoreV3();
                fixSystemCode();
            } else {
                // Manual update
                updateAfterRestoreV1();
                if (mDba.updateUUID()) {
                    if (mDba.importMigrationV2()) {
                        fixForeignID();
                        fixSystemCode();
                    }
                }
            }

        } catch (VersionMisMatchException e) {
            e.printStackTrace();
            throw new VersionMisMatchException();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            Common.updateWidgets(mCtx);
        }

    }

	/**
	 * Assigns uuids through the adapter, then clears the last-sync time stored in mSync.
	 */
	public void importUpdateV2() {
		mDba.updateUUID();
		mSync.deleteLastSyncTime();
	}

    /**
     * Resolves to FALSE when purgeAllBackups throws and to TRUE otherwise. TRUE does not mean
     * every file was removed, because the results of delete are not checked.
     */
    public Task<Boolean> purgeAllBackupsAsync(){
               return Task.callInBackground(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {

                try {
                    purgeAllBackups();
                } catch (Exception e) {
                    return Boolean.FALSE;
                }

                return Boolean.TRUE;

            }
        });
    }

    /**
     * Deletes every ".bak" in BACKUP_FOLDER_PATH, including the daily auto backup and the "BEA_"
     * and "BIA_" copies.
     */
    public void purgeAllBackups(){
        // -----------------------------------------------------------------
        // purge all backups
        // -----------------------------------------------------------------

        for (String name : getBackupFileList()) {
            new File(BACKUP_FOLDER_PATH, name).delete();
        }
    }

    /**
     * Deletes every file that the wrapper lists under the BAK_EXTENSION filter in the given
     * folder.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    public void purgeAllBackupsScopedStoraged(final DocumentFileWrapper f)  {

        for (DocumentFileWrapper fa : Arrays.asList(f.listFiles(FolderSettings.BAK_EXTENSION))) {
            if (fa.exists()) {
                fa.delete();
            }
        }

    }

    /**
     * Background form of purgeAllBackupsScopedStoraged, with the same FALSE-on-exception result.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    public Task<Boolean> purgeAllBackupsAsyncScopedStoraged(final DocumentFileWrapper dir){

        return Task.callInBackground(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {

                try {
                    purgeAllBackupsScopedStoraged(dir);
                } catch (Exception e) {
                    return Boolean.FALSE;
                }

                return Boolean.TRUE;

            }
        });
    }

    /**
     * Deletes backups last modified before a cut-off that Common.dateAdd computes from the start
     * of today and -days. Files modified at or after the cut-off are kept.
     */
    public void purgeOldBackups(long days){
        long tmp = Common.dateAdd(Common.getTodayStart(), -1l * days);

        for (String name : getBackupFileList()) {
            File backup = new File(BACKUP_FOLDER_PATH, name);
            if (backup.lastModified() < tmp) {
                backup.delete();
            }
        }
    }

    /**
     * Same purge for a document folder. Nothing happens when the folder is null or no longer
     * exists, or when the listing returns null.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    public void purgeOldBackupsScopedStorage(final DocumentFileWrapper dir, long days){
        if ( dir != null &&  dir.exists()){

            long tmp = Common.dateAdd(Common.getTodayStart(), -1l * days);

            DocumentFileWrapper[] fArray = dir.listFiles(FolderSettings.BAK_EXTENSION);

            if (fArray != null) {
                for (int i = 0; i < fArray.length; i++) {
                    DocumentFileWrapper fa = fArray[i];
                    if ( fa.lastModified() < tmp) {
                        fa.delete();
                    }
                }
            }
        }
    }

	/**
	 * Returns the daily auto backup's last-modified time in milliseconds, or 0 when the file does
	 * not exist.
	 */
	public long getAutoBackupCreationTime() {
		File file = new java.io.File(BACKUP_FOLDER_PATH, AUTOBACKUP_FILENAME);
		if (file.exists()) {
			return file.lastModified();
		}
		return 0;
	}

	/**
	 * Empties eleven tables, including project and account_settings, before a V3 restore. It opens
	 * no transaction, so each delete takes effect before importTran starts its own transaction.
	 */
	private void cleanupDb() {

		mDb.execSQL("DELETE FROM category");
		mDb.execSQL("DELETE FROM category_tag");
		mDb.execSQL("DELETE FROM category_color");
		mDb.execSQL("DELETE FROM account");
		mDb.execSQL("DELETE FROM tran");
		mDb.execSQL("DELETE FROM repeat");
		mDb.execSQL("DELETE FROM reminder");
		mDb.execSQL("DELETE FROM user_settings");
		mDb.execSQL("DELETE FROM budget");
        mDb.execSQL("DELETE FROM project");
        mDb.execSQL("DELETE FROM account_settings");
	}

	/**
	 * Replays a backup body in one transaction. The first line, the header, is read and discarded
	 * without checks, because callers verify it beforehand. Every later line is decrypted with the
	 * current backupFormat and executed.
	 */
	public void importTran(Reader r) {

		BufferedReader  mReader;
		String          line;

		mDb.beginTransaction();
		try {
			
			mReader = new BufferedReader(r);
			
			try {
				line = mReader.readLine();

				while ((line = mReader.readLine()) != null) {
					String _line = decrypt(line);
					mDb.execSQL(_line);
				}
				// Reached only when every line has executed. A SQLException rolls everything back
				// in finally and is rethrown; an IOException is only logged.
				mDb.setTransactionSuccessful();
			}
			catch (SQLException e) {
	            e.printStackTrace();
	            throw e;
	        }
			finally {
			    mDb.endTransaction();
			    mReader.close();
			}

			
		}
		catch (IOException e) {
            e.printStackTrace();
        }
	}

	/**
	 * Imports a CSV from CSV_INPUT_FOLDER_PATH into account accId. Returns the number of rows
	 * imported, or -1 on failure with the details in csvError, csvErrorMsg and errorLineNum.
	 * Widgets are refreshed in every case.
	 */
	public int importFromCSV(String mFilename, long accId, long pColor, long nColor, boolean header, String decSep, String fldSep) {
		try {
			FileReader reader = new FileReader(CSV_INPUT_FOLDER_PATH + mFilename);
			new File(CSV_INPUT_FOLDER_PATH).list();

            return importCSVV2(reader, accId, header, decSep, fldSep);

		} catch (Exception e) {
			return -1;
		} finally {
			Common.updateWidgets(mCtx);
		}

	}

    /**
     * Same as importFromCSV, for a stream the caller has opened; the stream is decoded with the
     * platform default charset.
     */
    public int importFromCSVScopedStorage(InputStream is, long accId, long pColor, long nColor, boolean header, String decSep, String fldSep) {

        try  {
            return importCSVV2(new InputStreamReader(is), accId, header, decSep, fldSep);

        } catch (Exception e) {
            return -1;
        } finally {
            Common.updateWidgets(mCtx);
        }

    }

    /**
     * Parses CSV rows of title, category, amount, status, date and optional remarks, the order
     * that _exportCSV writes, and inserts each row as a transaction of account accId. Missing
     * categories and payees are created or updated along the way. Any failure aborts the whole
     * import, and the return value is either the inserted row count or -1 with the error fields
     * set.
     */
    public int importCSVV2(InputStreamReader inS, long accId, boolean header, String decSep, String fldSep) {
        String line;
        int lnum = 0;

        int result = 0;

        /* * RESET ERROR STATUS */
        errorLineNum = 0;
        csvError = "";
        csvErrorMsg = "";

        // One transaction covers the whole file and is committed only when every line has parsed,
        // so a bad line leaves no transaction row from this file in the database.
        mDb.beginTransaction();

        // -----------------------------------------------------------------
        // READ - file
        // -----------------------------------------------------------------
        BufferedReader mReader = new BufferedReader(inS);

        try {

            // lnum counts the lines read so far, header included, and becomes errorLineNum on
            // failure. It is a zero-based index: with a header, a failure on the first data line
            // gives 1.
            while ((line = mReader.readLine()) != null) {

                // Only the very first line is skipped as a header, and only when header is true.
                if (lnum == 0 && header) {
                    lnum++;
                    continue;
                }

                /* SPLIT fields in the line */

                String[] csvLine = line.split(fldSep);

                // csvLine comes from String.split, which treats fldSep as a regular expression and
                // drops trailing empty fields. The trailing separator that _exportCSV writes
                // therefore produces no extra field.
                String title;
                String category;
                String dateStr;
                String remark;
                String status;
                String amountStr;

                int ei;

                long catId = 0;

                ei = 0;
                title = csvLine[ei];

                // ---------------------------------------------------------
                // PREPARE - line
                // ---------------------------------------------------------
                if (csvLine[0].startsWith("\"")) {
                    // A field that starts with a quote but was cut by the split is rejoined piece
                    // by piece until a piece ends with a quote. With "," as separator, the text
                    // "A, B" in quotes followed by ,Food splits into three pieces; the first two
                    // are rejoined with the separator back into the quoted title.
                    while (!csvLine[ei].endsWith("\"")) {
                        ei++;
                        title = title + fldSep + csvLine[ei];
                    }
                    // Strips the outer quotes and turns doubled quotes back into single ones,
                    // undoing the escaping that _exportCSV applies.
                    title = title.substring(1, title.length() - 1);
                    title = title.replace("\"\"", "\"");
                }

                // ---------------------------------------------------------
                // PARSE - category
                // ---------------------------------------------------------
                ei++; // next field tobe parsed
                category = csvLine[ei];
                if (csvLine[ei].startsWith("\"")) {
                    while (!csvLine[ei].endsWith("\"")) {
                        ei++;
                        category = category + fldSep + csvLine[ei];
                    }
                    category = category.substring(1, category.length() - 1);
                    category = category.replace("\"\"", "\"");
                    // The category is trimmed only when it was quoted; an unquoted name is looked
                    // up exactly as it stands.
                    category = category.trim();
                }

                // A result of 0 means no category of that name exists. That case is handled after
                // the amount is known, because a new category's type depends on the amount's sign.
                catId = mDba.getCategoryIdByName(category);

                ei++; // next field tobe parsed
                amountStr = csvLine[ei];
                if (csvLine[ei].startsWith("\"")) {
                    while (!csvLine[ei].endsWith("\"")) {
                        ei++;
                        amountStr = amountStr + fldSep + csvLine[ei];
                    }
                    amountStr = amountStr.substring(1, amountStr.length() - 1);
                    amountStr = amountStr.replace("\"\"", "\"");
                }
                // The decimal separator is turned into a dot before parsing, so "-12,50" with
                // decSep "," gives -12.5. Text that still is not a number throws
                // NumberFormatException, which is reported as ERROR_READING_AMOUNT_FIELD.
                double amount = Double.valueOf(amountStr.replace(decSep, "."));

                String type;

                // Zero and positive amounts both count as income.
                if (amount >= 0)
                    type = "I"; // Income
                else
                    type = "E"; // Expense

                // A missing category named "Parent:Child" is built as a two-level pair. The parent
                // is found or created with this row's type. A new child is created under it, and
                // an existing child is moved under it by setting its parent_id to the parent's
                // uuid. A name without a colon becomes a new top-level category.
                if (catId == 0) {
					/*
					 * Check whether category has parent
					 */
                    if (category.contains(":")) {
                        String[] catNames = category.split(":");
                        // "A:B:C" splits into three parts and aborts with
                        // ERROR_READING_CATEGORY_FIELD.
                        if (catNames.length != 2) {
                            csvError = Text.ERROR_READING_CATEGORY_FIELD;
                            throw (new Exception());
                        }

                        long pCatID = 0;

                        pCatID = mDba.getCategoryIdByName(catNames[0].trim());
                        if (pCatID == 0) {
                            pCatID = mDba.createCategory(catNames[0].trim(), "", mDba.getNewCategoryColor(),
                                    type, 0, null);
                        }

                        catId = mDba.getCategoryIdByName(catNames[1].trim());
                        if (catId == 0) {
                            catId = mDba.createCategory(catNames[1].trim(), "", mDba.getNewCategoryColor(),
                                    type, pCatID, null);
                        } else {
                            String tmp = mDba.getCategoryUUID(pCatID);

                            ContentValues update = new ContentValues();
                            update.put("parent_id", tmp);

                            mDb.update("category", update, "_id=" + catId, null);
                        }

                    } else {
                        catId = mDba.createCategory(category, "", mDba.getNewCategoryColor(), type, 0, null);
                    }
                }

                ei++; // next field tobe parsed
                status = csvLine[ei];
                if (csvLine[ei].startsWith("\"")) {
                    while (!csvLine[ei].endsWith("\"")) {
                        ei++;
                        status = status + fldSep + csvLine[ei];
                    }
                    status = status.substring(1, status.length() - 1);
                    status = status.replace("\"\"", "\"");
                }

                // The status must be one of the four Text status labels or one of the single
                // letters U, C, R and V. Anything else aborts with ERROR_READING_STATUS_FIELD.
                if (!(status.equals(Text.TRAN_STATUS_UNCLEARED) || status.equals(Text.TRAN_STATUS_CLEARED)
                        || status.equals(Text.TRAN_STATUS_RECONCILED) || status.equals(Text.TRAN_STATUS_VOID)
                        || status.equals("U") || status.equals("C") || status.equals("R") || status.equals("V"))) {
                    csvError = Text.ERROR_READING_STATUS_FIELD;
                    throw (new Exception());
                }

                // Full labels are converted by Common.getStatus; single letters are stored as they
                // are.
                if ((status.equals(Text.TRAN_STATUS_UNCLEARED) || status.equals(Text.TRAN_STATUS_CLEARED)
                        || status.equals(Text.TRAN_STATUS_RECONCILED) || status.equals(Text.TRAN_STATUS_VOID))) {
                    status = Common.getStatus(status);
                }

                ei++; // next field tobe parsed
                dateStr = csvLine[ei];
                if (csvLine[ei].startsWith("\"")) {
                    while (!csvLine[ei].endsWith("\"")) {
                        ei++;
                        dateStr = dateStr + fldSep + csvLine[ei];
                    }
                    dateStr = dateStr.substring(1, dateStr.length() - 1);
                    dateStr = dateStr.replace("\"\"", "\"");
                }

                // The date text is parsed by Local.getCSVDateStringForImport, the counterpart of
                // the Local.getCSVDateString call used on export.
                long date = Local.getCSVDateStringForImport(dateStr);

                ei++; // next field tobe parsed
                // Remarks are optional. When the split produced no field at this index, an empty
                // remark is stored.
                if ((ei) <= (csvLine.length - 1)) {
                    remark = csvLine[ei];
                    if (!csvLine[ei].equals("")) {
                        if (csvLine[ei].startsWith("\"")) {
                            while (!csvLine[ei].endsWith("\"")) {
                                ei++;
                                remark = remark + fldSep + csvLine[ei];
                            }
                            remark = remark.substring(1, remark.length() - 1);
                            remark = remark.replace("\"\"", "\"");
                        }
                    }
                } else {
                    remark = "";
                }
                // -----------------------------------------------------

                String _accId = mDba.getAccountUUID(accId);
                // The transaction stores account and category uuids, matching the uuid references
                // used elsewhere in tran.
                String _catId = mDba.getCategoryUUID(catId);
                String trfId = "";

                String catName = mDba.getCategoryById(catId);
                if (catName != null) {
                    // For the two transfer categories, the other account is taken from the
                    // bracketed prefix of the category name and stored by uuid. Other categories
                    // leave trfId as "".
                    if (catId == mDba.getCategoryIdByName(mCtx.getString(R.string.transfer_outward))
                            || catId == mDba.getCategoryIdByName(mCtx.getString(R.string.transfer_inward))) {
                        String tmpName = getTransferAccountName(catName);
                        long tmpAcc = mDba.getAccountIdByName(tmpName);
                        trfId = mDba.getAccountUUID(tmpAcc);
                    }
                }

                //get category tag

                Payee payee = mDba.fetchPayeeObj(title);
                // A title that is not yet a known payee gets a category_tag row with amount 0 and
                // last_amount set to this amount.
                if (payee == null) {

                    line = "INSERT INTO category_tag (category_id, name, amount, last_amount, transfer_account_id, "
                            + SyncObject.UUID + ", " + SyncObject.UPDATED + ") VALUES ('"
                            + _catId + "', '" + title.replace("'", "''") + "',"
                            + 0 + "," + amount + ",'" + trfId + "', '" + Utils.uuid() + "', '" + System.currentTimeMillis() + "')";
                    mDb.execSQL(line);

                } else {

                    // For a known payee, an amount equal to the stored last amount becomes its
                    // amount, and any other amount replaces last_amount. With a last amount of
                    // 5.0, a new 5.0 sets amount to 5.0, while a new 6.0 sets last_amount to 6.0
                    // and leaves amount unchanged.
                    if (amount == payee.getLastAmount()) {
                        payee.setAmount(amount);
                    } else {
                        payee.setLastAmount(amount);
                    }

                    line = "UPDATE category_tag SET category_id = '" + _catId + "', "
                            + "amount = " + payee.getAmount() + ", "
                            + "last_amount = " + payee.getLastAmount() + ", "
                            + "transfer_account_id = '" + trfId + "', "
                            + SyncObject.UPDATED + "= " + System.currentTimeMillis()
                            + " WHERE name = '" + title.replace("'", "''") + "'";
                    mDb.execSQL(line);
                }


                line = "INSERT INTO tran(account_id, title, category_id, amount, status, tran_date, remarks) VALUES('" + _accId + "'," + "'"
                        + title.replace("'", "''") + "','" + _catId + "'," + amount + "," + "'"
                        + status.replace("'", "''") + "'," + date + "," + "'" + remark.replace("'", "''") + "'" + ")";
                mDb.execSQL(line);
                // result counts inserted transactions; lnum advances only after a line has fully
                // succeeded.
                result++;

                lnum++;
            }

            mDb.setTransactionSuccessful();


        } catch (NumberFormatException ne) {
            // An amount that will not parse gets its own error code. Any other failure, such as a
            // line with too few fields, keeps the code set before the throw, or falls back to
            // UNKNOWN_ERROR below.
            result = -1;
            csvError = Text.ERROR_READING_AMOUNT_FIELD;
        } catch (Exception e) {
            result = -1;
        } finally {
            try {
                // Ending the transaction without setTransactionSuccessful rolls back every insert
                // made for this file.
                mDb.endTransaction();
                mReader.close();
            } catch (Exception e1) {
                result = -1;
            }
        }

        if (result == -1) {
            errorLineNum = lnum;
            if (csvError.equals(""))
                csvError = Text.UNKNOWN_ERROR;

            // The message joins the code, the WHILE_PARSING_LINE text and the index with single
            // spaces; a failure at index 3 ends in " 3".
            csvErrorMsg = csvError + " " + Text.WHILE_PARSING_LINE + " " + errorLineNum;
        } else {
            csvError = "";
            csvErrorMsg = "";
        }

        return result;
    }

    /**
     * Delegates to DBTools for the WHERE fragment that matches an empty add_reminder_time.
     */
    private String isEmpty(String column) {
        return DBTools.isEmpty(column);
    }

	/**
	 * Post-restore fix-ups for backups that link rows by numeric id. They ensure a settings row
	 * and the four built-in categories exist; the categories are named from string resources and
	 * typed with the localized em_income/em_expense labels, which fixSystemCode later converts.
	 * They also move positive monthly budgets into the budget table, fill NULL columns with
	 * defaults, drop transactions without a category and split parts whose parent is gone, and
	 * fill in missing transfer accounts.
	 */
	protected void updateAfterRestoreV1() {
		String sql;
		Cursor curs;
		
		// An empty user_settings table gets a default row, so the UPDATEs below have a row to act
		// on.
		curs = mDb.rawQuery("SELECT _id FROM user_settings", null);
		if (curs != null) {
			if (curs.getCount() == 0) {
				mDb.execSQL("insert into user_settings(default_reminder_days, reminder_time, "
						+ "currency_symbol, default_reporting_period, default_reporting_chart_period, "
						+ "autobackup_time, autobackup_enabled, account_balance_display, forward_period, forward_period_bills) "
						+ "values(5,'8:00', '$', 9,7,'3:45','No', 1, 30, 30)");
			}
			curs.close();
		}
		
		curs = mDb.rawQuery("SELECT _id FROM category WHERE name = '" + mCtx.getString(R.string.transfer_inward) +
				"'", null);
		if (curs != null) {
			if (curs.getCount() == 0) {
				mDb.execSQL("insert into category(name, color, type) values('" + mCtx.getString(R.string.transfer_inward) + 
						"','CCFF99', '" + mCtx.getString(R.string.em_income) + "')");
			}
			curs.close();
		}

		curs = mDb.rawQuery("SELECT _id FROM category WHERE name = '" +
				mCtx.getString(R.string.transfer_outward) + "'", null);
		if (curs != null) {
			if (curs.getCount() == 0) {
				mDb.execSQL("insert into category(name, color, type) values('" +
						mCtx.getString(R.string.transfer_outward) + "','FF9999', '"
						+ mCtx.getString(R.string.em_expense) + "')");
			}
			curs.close();
		}
			
		curs = mDb.rawQuery("SELECT _id FROM category WHERE name = '" + mCtx.getString(R.string.others) +
				"'", null);
		if (curs != null) {
			if (curs.getCount() == 0) {
				mDb.execSQL("insert into category(name, color, type) values('" +
						mCtx.getString(R.string.others) + "','D74F0F', '" + mCtx.getString(R.string.em_expense) +
						"')");
			}
			curs.close();
		}

		curs = mDb.rawQuery("SELECT _id FROM category WHERE name = '" +
				mCtx.getString(R.string.split_category_ellipsis) + "'", null);
		if (curs != null) {
			if (curs.getCount() == 0) {
				mDb.execSQL("insert into category(name, color, type) values('" +
						mCtx.getString(R.string.split_category_ellipsis) + "','888888', '"
						+ mCtx.getString(R.string.em_expense) + "')");
			}
			curs.close();
		}

        //transfer monthly_budget to budget table

		sql = "INSERT INTO budget(account_id, category_id, amount) SELECT _id AS account_id, 0 AS category_id, monthly_budget AS amount FROM account WHERE monthly_budget > 0";
		// Each positive monthly_budget becomes an account-level budget row with category 0. The
		// account column is then zeroed, so a second run does not copy it again.
		mDb.execSQL(sql);
		
		sql = "UPDATE account SET monthly_budget = 0 WHERE monthly_budget > 0";
		mDb.execSQL(sql);
		
		sql = "UPDATE tran SET repeat_id = 0 WHERE repeat_id <> 0 AND repeat_id NOT IN (SELECT _id FROM repeat)";
		mDb.execSQL(sql);
		
		sql = "UPDATE user_settings SET currency_symbol = '$' WHERE currency_symbol IS NULL";
		mDb.execSQL(sql);
		
		// The currency code is taken from the default currency that matches the settings symbol,
		// which the statement above has just defaulted.
		sql = "UPDATE user_settings SET currency_code = (SELECT currency_code FROM currency WHERE currency_symbol = user_settings.currency_symbol AND is_default = 'Y') WHERE currency_code IS NULL";
		mDb.execSQL(sql);

		sql = "UPDATE user_settings SET bills_reminder_currency = (SELECT currency_code FROM currency WHERE currency_symbol = user_settings.currency_symbol AND is_default = 'Y') WHERE bills_reminder_currency IS NULL";
		mDb.execSQL(sql);
		
		sql = "UPDATE account SET currency  = (SELECT currency_code FROM user_settings) WHERE currency IS NULL OR currency = ''";
		mDb.execSQL(sql);
		
		sql = "UPDATE budget SET currency  = (SELECT currency_code FROM user_settings) WHERE (currency IS NULL OR currency = '') AND account_id = 0";
		mDb.execSQL(sql);
		
		
		sql = "UPDATE user_settings SET default_reporting_period = 0 WHERE default_reporting_period IS NULL";
		mDb.execSQL(sql);
		
		sql = "UPDATE user_settings SET default_reporting_chart_period = 7 WHERE default_reporting_chart_period IS NULL";
		mDb.execSQL(sql);		
		
		sql = "UPDATE user_settings SET autobackup_time = '3:45' WHERE autobackup_time IS NULL";
		mDb.execSQL(sql);	
		
		sql = "UPDATE user_settings SET autobackup_enabled = 'No' WHERE autobackup_enabled IS NULL";
		mDb.execSQL(sql);
		
		sql = "UPDATE user_settings SET account_balance_display = 1 WHERE account_balance_display IS NULL";
		mDb.execSQL(sql);
		
		sql = "UPDATE user_settings SET forward_period = 30 WHERE forward_period IS NULL";
		mDb.execSQL(sql);
		
		sql = "UPDATE user_settings SET forward_period_bills = 30 WHERE forward_period_bills IS NULL";
		mDb.execSQL(sql);
		
		sql = "UPDATE category SET parent_id = 0 WHERE parent_id IS NULL";
		mDb.execSQL(sql);
		
		// Delete repeats of transactions with no category

		sql = "DELETE FROM repeat WHERE _id IN (SELECT repeat_id FROM tran WHERE category_id = 0)";
		// Repeats are deleted before their transactions, because this subselect finds them through
		// tran.repeat_id.
		mDb.execSQL(sql);

		// Delete transaction with no category : data error
		sql = "DELETE FROM tran WHERE category_id = 0"; 
		mDb.execSQL(sql);

		sql = "UPDATE user_settings SET auto_delete_backup_days = 30 WHERE auto_delete_backup_days IS NULL";
		mDb.execSQL(sql);
		
		sql = "UPDATE user_settings SET auto_delete_backup_enabled = 'No' WHERE auto_delete_backup_enabled IS NULL";
		mDb.execSQL(sql);
		
		sql = "UPDATE account SET position = _id WHERE position IS NULL";
		mDb.execSQL(sql);
		
		sql = "UPDATE account SET position = _id WHERE position IS NULL";
		mDb.execSQL(sql);
		
		sql = "UPDATE category_tag SET amount = 0 WHERE amount IS NULL";
		mDb.execSQL(sql);

		sql = "UPDATE category_tag SET last_amount = 0 WHERE last_amount IS NULL";
		mDb.execSQL(sql);

		sql = "UPDATE category_tag SET transfer_account_id = 0 WHERE transfer_account_id IS NULL";
		mDb.execSQL(sql);
		
		sql = "UPDATE tran SET split_id = 0 WHERE split_id IS NULL";
		mDb.execSQL(sql);
		
		sql = "UPDATE tran SET transfer_account_id = 0 WHERE transfer_account_id IS NULL";
		mDb.execSQL(sql);
		
		sql = "UPDATE account SET exclude_from_total = 'No' WHERE exclude_from_total IS NULL";
		mDb.execSQL(sql);
		
		sql = "UPDATE account SET default_tran_status = 'Uncleared' WHERE default_tran_status IS NULL";
		mDb.execSQL(sql);
		
		sql = "UPDATE user_settings SET add_reminder_time = '20:00' where " + isEmpty("add_reminder_time");
		mDb.execSQL(sql);
		
		sql = "UPDATE user_settings SET add_reminder_days = 1 where add_reminder_days = 0";
		mDb.execSQL(sql);
		
		// Sets the last add-reminder time to now.
		sql = "UPDATE user_settings SET last_add_reminder = '" + System.currentTimeMillis() + "'";
		mDb.execSQL(sql);
		
		// Fills transfer_account_id for transfer transactions from their paired transaction,
		// before orphaned split parts are removed.
		updateTransferAccountIds();
		
		sql = "DELETE FROM tran WHERE split_id IS NOT NULL AND split_id <> 0 AND split_id NOT IN (SELECT _id FROM tran)";
		mDb.execSQL(sql);
		
		sql = "UPDATE user_settings SET sound_fx_enabled = 'Yes' WHERE sound_fx_enabled IS NULL";
		mDb.execSQL(sql);

		// Recolors the two transfer categories with fixed codes, replacing whatever the backup
		// held.
		sql = "update category set color = '689C30' where name = '" + mCtx.getString(R.string.transfer_inward) + "'";
		mDb.execSQL(sql);

        sql = "update category set color = 'FF5934' where name = '" + mCtx.getString(R.string.transfer_outward) + "'";
        mDb.execSQL(sql);
	}
 
    protected void updateAfterRestoreV3() {
        String sql;
        Cursor curs;

        curs = mDb.rawQuery("SELECT _id FROM user_settings", null);
        if (curs != null) {
            if (curs.getCount() == 0) {
                mDb.execSQL("insert into user_settings(default_reminder_days, reminder_time, "
                        + "currency_symbol, default_reporting_period, default_reporting_chart_period, "
                        + "autobackup_time, autobackup_enabled, account_balance_display, forward_period, forward_period_bills) "
                        + "values(5,'8:00', '$', 9,7,'3:45','No', 1, 30, 30)");
            }
            curs.close();
        }

        curs = mDb.rawQuery("SELECT _id FROM category WHERE name = '" + mCtx.getString(R.string.transfer_inward) +
                "'", null);
        if (curs != null) {
            if (curs.getCount() == 0) {
                mDb.execSQL("insert into category(name, color, type) values('" + mCtx.getString(R.string.transfer_inward) +
                        "','CCFF99', 'I')");
            }
            curs.close();
        }

        curs = mDb.rawQuery("SELECT _id FROM category WHERE name = '" +
                mCtx.getString(R.string.transfer_outward) + "'", null);
        if (curs != null) {
            if (curs.getCount() == 0) {
                mDb.execSQL("insert into category(name, color, type) values('" +
                        mCtx.getString(R.string.transfer_outward) + "','FF9999', 'E')");
            }
            curs.close();
        }

        curs = mDb.rawQuery("SELECT _id FROM category WHERE name = '" + mCtx.getString(R.string.others) +
                "'", null);
        if (curs != null) {
            if (curs.getCount() == 0) {
                mDb.execSQL("insert into category(name, color, type) values('" +
                        mCtx.getString(R.string.others) + "','D74F0F', 'E')");
            }
            curs.close();
        }

        //transfer monthly_budget to budget table

        sql = "INSERT INTO budget(account_id, category_id, amount) SELECT uuid AS account_id, null AS category_id, monthly_budget AS amount FROM account WHERE monthly_budget > 0";
        // Each monthly budget becomes a budget row keyed by the account's uuid, with a NULL
        // category.
        mDb.execSQL(sql);

        sql = "UPDATE account SET monthly_budget = 0 WHERE monthly_budget > 0";
        mDb.execSQL(sql);

        // Repeat references that point at no existing repeat uuid are cleared to NULL.
        sql = "UPDATE tran SET repeat_id = null WHERE (repeat_id is not NULL or TRIM(repeat_id) <> '') AND repeat_id NOT IN (SELECT uuid FROM repeat)";
        mDb.execSQL(sql);

        sql = "UPDATE user_settings SET currency_symbol = '$' WHERE currency_symbol IS NULL";
        mDb.execSQL(sql);

        sql = "UPDATE user_settings SET currency_code = (SELECT currency_code FROM currency WHERE currency_symbol = user_settings.currency_symbol AND is_default = 'Y') WHERE currency_code IS NULL";
        mDb.execSQL(sql);

        sql = "UPDATE user_settings SET bills_reminder_currency = (SELECT currency_code FROM currency WHERE currency_symbol = user_settings.currency_symbol AND is_default = 'Y') WHERE bills_reminder_currency IS NULL";
        mDb.execSQL(sql);

        sql = "UPDATE account SET currency  = (SELECT currency_code FROM user_settings) WHERE currency IS NULL OR currency = ''";
        mDb.execSQL(sql);

        // Budgets without an account get the settings currency; an account reference counts as
        // absent when it is NULL or blank.
        sql = "UPDATE budget SET currency  = (SELECT currency_code FROM user_settings) WHERE (currency IS NULL OR currency = '') AND (account_id is NULL or TRIM(account_id) == '') ";
        mDb.execSQL(sql);


        sql = "UPDATE user_settings SET default_reporting_period = 0 WHERE default_reporting_period IS NULL";
        mDb.execSQL(sql);

        sql = "UPDATE user_settings SET default_reporting_chart_period = 7 WHERE default_reporting_chart_period IS NULL";
        mDb.execSQL(sql);

        sql = "UPDATE user_settings SET autobackup_time = '3:45' WHERE autobackup_time IS NULL";
        mDb.execSQL(sql);

        sql = "UPDATE user_settings SET autobackup_enabled = 'No' WHERE autobackup_enabled IS NULL";
        mDb.execSQL(sql);

        sql = "UPDATE user_settings SET account_balance_display = 1 WHERE account_balance_display IS NULL";
        mDb.execSQL(sql);

        sql = "UPDATE user_settings SET forward_period = 30 WHERE forward_period IS NULL";
        mDb.execSQL(sql);

        sql = "UPDATE user_settings SET forward_period_bills = 30 WHERE forward_period_bills IS NULL";
        mDb.execSQL(sql);

        sql = "UPDATE category SET parent_id = null WHERE parent_id IS NULL";
        mDb.execSQL(sql);

        // Delete repeats of transactions with no category

        sql = "DELETE FROM repeat WHERE uuid IN (SELECT repeat_id FROM tran WHERE (category_id is null or TRIM(category_id) = ''))";
        // Same ordering as in updateAfterRestoreV1: the repeats go first, because the subselect
        // finds them through the transactions.
        mDb.execSQL(sql);

        // Delete transaction with no category : data error
        sql = "DELETE FROM tran WHERE (category_id is null or TRIM(category_id) = '')";
        mDb.execSQL(sql);

        sql = "UPDATE user_settings SET auto_delete_backup_days = 30 WHERE auto_delete_backup_days IS NULL";
        mDb.execSQL(sql);

        sql = "UPDATE user_settings SET auto_delete_backup_enabled = 'No' WHERE auto_delete_backup_enabled IS NULL";
        mDb.execSQL(sql);

        sql = "UPDATE account SET position = _id WHERE position IS NULL";
        mDb.execSQL(sql);

        sql = "UPDATE account SET position = _id WHERE position IS NULL";
        mDb.execSQL(sql);

        sql = "UPDATE category_tag SET amount = 0 WHERE amount IS NULL";
        mDb.execSQL(sql);

        sql = "UPDATE category_tag SET last_amount = 0 WHERE last_amount IS NULL";
        mDb.execSQL(sql);

        sql = "UPDATE category_tag SET transfer_account_id = null WHERE transfer_account_id IS NULL";
        mDb.execSQL(sql);

        sql = "UPDATE tran SET split_id = null WHERE split_id IS NULL";
        mDb.execSQL(sql);

        sql = "UPDATE tran SET transfer_account_id = null WHERE transfer_account_id IS NULL";
        mDb.execSQL(sql);

        sql = "UPDATE account SET exclude_from_total = 'No' WHERE exclude_from_total IS NULL";
        mDb.execSQL(sql);

        sql = "UPDATE account SET default_tran_status = 'Uncleared' WHERE default_tran_status IS NULL";
        mDb.execSQL(sql);

        sql = "UPDATE user_settings SET add_reminder_time = '20:00' where " + isEmpty("add_reminder_time");
        mDb.execSQL(sql);

        sql = "UPDATE user_settings SET add_reminder_days = 1 where add_reminder_days = 0";
        mDb.execSQL(sql);

        sql = "UPDATE user_settings SET last_add_reminder = '" + System.currentTimeMillis() + "'";
        mDb.execSQL(sql);

        updateTransferAccountIdsV2();

        // Removes split parts whose parent uuid no longer exists, after the transfer ids have been
        // filled.
        sql = "DELETE FROM tran WHERE split_id IS NOT NULL AND TRIM(split_id) <> '' AND split_id NOT IN (SELECT uuid FROM tran)";
        mDb.execSQL(sql);

        sql = "UPDATE user_settings SET sound_fx_enabled = 'Yes' WHERE sound_fx_enabled IS NULL";
        mDb.execSQL(sql);

    }

	/**
	 * For each transfer transaction with no transfer account (NULL or 0), asks the adapter for the
	 * paired transaction and stores that transaction's numeric account id. Rows whose pair cannot
	 * be fetched are left unchanged.
	 */
	public void updateTransferAccountIds() {

        // Transfer categories are recognised by their localized resource names, so only categories
        // named in the device's current language match.
        Cursor curs = mDb.rawQuery(
                "SELECT _id FROM tran WHERE (transfer_account_id IS NULL OR transfer_account_id = 0) AND "
                        + "category_id IN (SELECT _id FROM category WHERE name IN ('" +
                        mCtx.getString(R.string.transfer_inward) + "','" +
                        mCtx.getString(R.string.transfer_outward) + "'))",
                null);

        if (curs != null) {
            if (curs.getCount() > 0) {

                Long tranId;
                Long xTranId;
                Tran xTran;

                curs.moveToFirst();
                for (int i = 0; i < curs.getCount(); i++) {
                    tranId = curs.getLong(curs.getColumnIndex("_id"));
                    xTranId = mDba.getXferTranPairId(tranId);
                    xTran = mDba.fetchTranObj(xTranId);
                    if (xTran != null) {
                        mDb.execSQL("UPDATE tran SET transfer_account_id = "
                                + xTran.getAccountId()
                                + " WHERE _id = " + tranId);
                    }
                    // Manual stepping: the loop runs getCount times and stops advancing at the
                    // last row.
                    if (!(curs.isLast()))
                        curs.moveToNext();
                }
            }
            curs.close();
        }
    }

    /**
     * uuid counterpart of updateTransferAccountIds. It stores the pair's account uuid as quoted
     * text and skips pairs whose account has no uuid.
     */
    public void updateTransferAccountIdsV2() {
        Cursor curs = mDb.rawQuery(
                "SELECT _id FROM tran WHERE (transfer_account_id IS NULL OR transfer_account_id = '') AND "
                        + "category_id IN (SELECT uuid FROM category WHERE name IN ('" +
                        mCtx.getString(R.string.transfer_inward) + "','" +
                        mCtx.getString(R.string.transfer_outward) + "'))",
                null);

        if (curs != null) {
            if (curs.getCount() > 0) {

                Long tranId;
                Long xTranId;
                Tran xTran;

                curs.moveToFirst();
                for (int i = 0; i < curs.getCount(); i++) {
                    tranId = curs.getLong(curs.getColumnIndex("_id"));
                    xTranId = mDba.getXferTranPairId(tranId);
                    xTran = mDba.fetchTranObj(xTranId);
                    if (xTran != null) {
                        String sub = mDba.getAccountUUID(xTran.getAccountId());
                        if (sub != null) {
                            mDb.execSQL("UPDATE tran SET transfer_account_id = '"
                                    + sub + "'"
                                    + " WHERE _id = " + tranId);
                        }
                    }
                    if (!curs.isLast())
                        curs.moveToNext();
                }
            }
            curs.close();
        }
    }

    /**
     * Converts spelled-out category types and transaction statuses, whether in English or in the
     * other listed labels, into the one-letter codes I, E, U, V, C and R. These are the codes that
     * importCSVV2 accepts and that getGsonArchieveObject filters on.
     */
    protected void fixSystemCode() {
        mDb.execSQL("UPDATE category SET type = 'E' WHERE type in ('Expense', '引き出し', '支出')");

        mDb.execSQL("UPDATE category SET type = 'I' WHERE type in ('Income', '預入', '収入')");

        mDb.execSQL("UPDATE tran SET status = 'U' WHERE status in ('Uncleared', '未決済')");

        mDb.execSQL("UPDATE tran SET status = 'V' WHERE status in ('Void', '無効')");

        mDb.execSQL("UPDATE tran SET status = 'C' WHERE status in ('Cleared', '決済済み')");

        mDb.execSQL("UPDATE tran SET status = 'R' WHERE status in ('Reconciled', '照合済み')");

        mDb.execSQL("UPDATE account SET default_tran_status = 'U' WHERE default_tran_status in ('Uncleared', '未決済')");

        mDb.execSQL("UPDATE account SET default_tran_status = 'V' WHERE default_tran_status in ('Void', '無効')");

        mDb.execSQL("UPDATE account SET default_tran_status = 'C' WHERE default_tran_status in ('Cleared', '決済済み')");

        mDb.execSQL("UPDATE account SET default_tran_status = 'R' WHERE default_tran_status in ('Reconciled', '照合済み')");

    }

	/**
	 * Replaces 0 with NULL in every foreign-key column of a migrated backup, so a missing
	 * reference takes the NULL form that the V3 queries test for. Every caller runs this only
	 * after importMigrationV2 has succeeded.
	 */
	protected void fixForeignID() {
		mDb.execSQL("UPDATE budget SET account_id = null WHERE account_id = 0");
		mDb.execSQL("UPDATE budget SET category_id = null WHERE category_id = 0");
		
		mDb.execSQL("UPDATE category SET parent_id = null WHERE parent_id = 0");
		
		mDb.execSQL("UPDATE category_color SET category_id = null WHERE category_id = 0");
		
		mDb.execSQL("UPDATE category_tag SET category_id = null WHERE category_id = 0");
		mDb.execSQL("UPDATE category_tag SET transfer_account_id = null WHERE transfer_account_id = 0");
		
		mDb.execSQL("UPDATE reminder SET tran_id = null WHERE tran_id = 0");
		mDb.execSQL("UPDATE reminder SET repeat_id = null WHERE repeat_id = 0");
		
		mDb.execSQL("UPDATE repeat SET tran_id = null WHERE tran_id = 0");
		mDb.execSQL("UPDATE repeat SET reminder_id = null WHERE reminder_id = 0");
		
		mDb.execSQL("UPDATE tran SET account_id = null WHERE account_id = 0");
		mDb.execSQL("UPDATE tran SET repeat_id = null WHERE repeat_id = 0");
		mDb.execSQL("UPDATE tran SET split_id = null WHERE split_id = 0");
		mDb.execSQL("UPDATE tran SET transfer_account_id = null WHERE transfer_account_id = 0");
		
	}




}
