/*
 * Empty settings fragment made through a static factory; onCreate only defers to the support
 * Fragment and adds no content of its own.
 */
package com.obbemex.expenseiq.fragments.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class BackupPreferenceFragment extends Fragment {
	

	public static BackupPreferenceFragment newInstance() {
		return new BackupPreferenceFragment();
	}

    @Override
    public void onCreate(Bundle sSavedInstance) {
        super.onCreate(sSavedInstance);
    }
}
