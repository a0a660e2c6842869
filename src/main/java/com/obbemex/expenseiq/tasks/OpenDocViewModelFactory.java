/*
 * Builds OpenDocViewModel instances that all share the one document manager given to this factory,
 * which lets a view model provider create a view model whose constructor needs an argument.
 */
package com.obbemex.expenseiq.tasks;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.obbemex.expenseiq.storage.MyDocumentManager;

@RequiresApi(api = Build.VERSION_CODES.R)
public class OpenDocViewModelFactory implements ViewModelProvider.Factory {

    private final MyDocumentManager myDocManager;

    public OpenDocViewModelFactory(@NonNull final MyDocumentManager manager) {
        this.myDocManager = manager;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {

        // True when the requested class is OpenDocViewModel or one of its supertypes; any other
        // requested class gets null back.
        if (modelClass.isAssignableFrom (OpenDocViewModel.class)) {
            return (T) new OpenDocViewModel(this.myDocManager);
        }

        return null;
    }
}
