/*
 * Counts the checked rows of a ListView. Below Honeycomb, which lacks getCheckedItemCount, it asks
 * isItemChecked for each position instead.
 */
package com.rennenix.expenseiq.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.widget.ListView;

public class ListViewCompat {

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static int getCheckedItemCount( ListView aListView){
		int __checkedCount = 0;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ){  
		    for (int i = aListView.getCount()-1; i >= 0; i--) {
		        if (aListView.isItemChecked(i)) {
		        	__checkedCount++;
		        }
		    }
		}  else __checkedCount = aListView.getCheckedItemCount();
		return __checkedCount;
	}
}
