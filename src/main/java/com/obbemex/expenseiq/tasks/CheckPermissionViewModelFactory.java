/*
 * Lets a ViewModelProvider build CheckPermissionViewModel, whose constructor needs a document
 * manager; create passes the one stored here to each model it makes.
 */
package com.obbemex.expenseiq.tasks;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.obbemex.expenseiq.storage.MyDocumentManager;

@RequiresApi(api = Build.VERSION_CODES.R)
public class CheckPermissionViewModelFactory implements ViewModelProvider.Factory {

    private final MyDocumentManager myDocManager;

    public CheckPermissionViewModelFactory(@NonNull MyDocumentManager manager) {
        this.myDocManager = manager;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Matches CheckPermissionViewModel or any supertype of it, so the cast below holds; other
        // classes throw.
        if (modelClass.isAssignableFrom(CheckPermissionViewModel.class)) {
            return (T) new CheckPermissionViewModel(myDocManager);
        }
        throw new IllegalArgumentException("Unknown ViewModel " + modelClass);
    }
}
