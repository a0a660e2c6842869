/*
 * Spinner adapter over a list of account names whose contents can be replaced in place.
 */
package com.obbemex.expenseiq.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import java.util.List;

public class AccountSpinnerArrayAdapter extends ArrayAdapter<String> {


    public AccountSpinnerArrayAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<String> objects) {
        super(context, resource, objects);
    }

    /**
     * Clears the names, then adds the new ones. ArrayAdapter notifies its observers on these
     * changes unless notifyOnChange was turned off.
     */
    public void changeData(@NonNull List<String> objects){
        this.clear();
        this.addAll(objects);
    }
}
