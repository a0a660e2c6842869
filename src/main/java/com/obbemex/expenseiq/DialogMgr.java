package com.obbemex.expenseiq;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Validation message dialogs of the edit screens. Closing one puts the focus back on the field.
 */
public class DialogMgr {

    /** Tells that the value of the named field is already used by another item. */
    public static AlertDialog UniqueFieldDialog(Context context, EditText field, String fieldName) {
        return fieldDialog(context, field, context.getString(R.string.msg_field_must_be_unique, fieldName));
    }

    /** Shows the given message about a required field left empty. */
    public static AlertDialog CustomRequiredFieldDialog(Context context, EditText field, String message) {
        return fieldDialog(context, field, message);
    }

    private static AlertDialog fieldDialog(Context context, final EditText field, String message) {
        return new AlertDialog.Builder(context)
                .setTitle(R.string.error_with_exclamation)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        field.requestFocus();
                    }
                })
                .create();
    }
}
