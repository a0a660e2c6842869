/*
 * Works on a named subdirectory of the app's private data directory: delete removes the entries
 * directly inside it, and list logs their names. The subdirectory itself is left in place.
 */
package com.obbemex.expenseiq.helpers;

import android.content.Context;

import com.obbemex.expenseiq.utils.L;

import java.io.File;

public class ApplicationDataManager {

	private File applicationPath;

	/**
	 * Path taken from the application's data directory as reported by the platform.
	 */
	public ApplicationDataManager(Context context) {
		applicationPath = new File(context.getApplicationInfo().dataDir);
	}
	
	public void delete(String fileName) {
		
		File desFile = new File(applicationPath, fileName);
	    if (desFile.exists() ) {

            // Only direct children are removed; File.delete returns false for a non-empty
            // subdirectory, and that result is what gets logged.
            File[] contents = desFile.listFiles();

            for (File file : contents) {
                L.D(ApplicationDataManager.class.toString(), "DB delete: "+file.delete());
            }
        }		
	}
	
	public void list(String fileName) {
		
		File desFile = new File(applicationPath, fileName);
	    if (desFile.exists() ) {

            File[] contents = desFile.listFiles();
            
            for (File file : contents) {
                L.D(ApplicationDataManager.class.toString(), "file_name: "+file.getName());
            }
        }		
	}

}
