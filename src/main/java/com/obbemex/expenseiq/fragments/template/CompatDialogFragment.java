package com.obbemex.expenseiq.fragments.template;

import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.DialogFragment;

/**
 * DialogFragment base with the same inflater and view lookup helpers as CompatFragment.
 */
public abstract class CompatDialogFragment extends DialogFragment {

    public LayoutInflater _getLayoutInflater() {
        return LayoutInflater.from(getContext());
    }

    public View findViewById(int id) {
        // getView() is null outside onCreateView..onDestroyView, so calling then throws.
        return getView().findViewById(id);
    }
}
