// Stand-in for com.afollestad.materialdialogs.AlertDialogWrapper (material-dialogs 0.8.x, plus the fork's setPositiveDrawable/setNegativeDrawable): builds a MaterialDialog.
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class AlertDialogWrapper {
    /**
     * AlertDialog.Builder-style builder. Button clicks and plain list item clicks call their listener
     * and close the dialog; a single-choice click checks the item, calls the listener and leaves the
     * dialog open.
     */
    public static class Builder {
        private final Context context;
        private CharSequence title, message, positiveText, negativeText;
        private DialogInterface.OnClickListener positiveListener, negativeListener, itemListener;
        private int iconRes;
        private View view;
        private ListAdapter adapter;
        private int checkedItem = -1;
        private boolean singleChoice;
        private boolean cancelable = true;
        private DialogInterface.OnCancelListener cancelListener;
        private Integer positiveColor, negativeColor;

        public Builder(Context c) {
            context = c;
        }

        public Builder setTitle(int res) {
            return setTitle(context.getText(res));
        }

        public Builder setTitle(CharSequence t) {
            title = t;
            return this;
        }

        public Builder setMessage(int res) {
            return setMessage(context.getText(res));
        }

        public Builder setMessage(CharSequence m) {
            message = m;
            return this;
        }

        public Builder setIcon(int res) {
            iconRes = res;
            return this;
        }

        public Builder setView(View v) {
            view = v;
            return this;
        }

        public Builder setPositiveButton(int res, DialogInterface.OnClickListener l) {
            return setPositiveButton(context.getText(res), l);
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener l) {
            positiveText = text;
            positiveListener = l;
            return this;
        }

        public Builder setNegativeButton(int res, DialogInterface.OnClickListener l) {
            return setNegativeButton(context.getText(res), l);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener l) {
            negativeText = text;
            negativeListener = l;
            return this;
        }

        /** Background colour of the positive button (Color.WHITE is -1). */
        public Builder setPositiveDrawable(int color) {
            positiveColor = color;
            return this;
        }

        /** Background colour of the negative button (Color.WHITE is -1). */
        public Builder setNegativeDrawable(int color) {
            negativeColor = color;
            return this;
        }

        public Builder setCancelable(boolean b) {
            cancelable = b;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener l) {
            cancelListener = l;
            return this;
        }

        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener l) {
            return setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items), l);
        }

        public Builder setAdapter(ListAdapter a, DialogInterface.OnClickListener l) {
            adapter = a;
            itemListener = l;
            singleChoice = false;
            return this;
        }

        public Builder setSingleChoiceItems(String[] items, int checked, DialogInterface.OnClickListener l) {
            setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, items), l);
            singleChoice = true;
            checkedItem = checked;
            return this;
        }

        public Dialog create() {
            // This stub builds an AppCompat AlertDialog subclass and copies each stored setting
            // onto it, whereas material-dialogs' AlertDialogWrapper.Builder passes each call to a
            // MaterialDialog.Builder, whose dialog draws its own layout rather than AlertDialog's.
            final MaterialDialog d = new MaterialDialog(context);
            if (title != null) d.setTitle(title);
            if (message != null) d.setMessage(message);
            if (iconRes != 0) d.setIcon(iconRes);
            if (positiveText != null) d.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener);
            if (negativeText != null) d.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener);
            d.positiveColor = positiveColor;
            d.negativeColor = negativeColor;
            d.setCancelable(cancelable);
            if (cancelListener != null) d.setOnCancelListener(cancelListener);
            View content = view;
            if (adapter != null) {
                final ListView list = new ListView(context);
                list.setAdapter(adapter);
                final boolean single = singleChoice;
                if (single) {
                    list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                    if (checkedItem >= 0) list.setItemChecked(checkedItem, true);
                }
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        if (itemListener != null) itemListener.onClick(d, position);
                        if (!single) d.dismiss();
                    }
                });
                if (view != null) {
                    LinearLayout both = new LinearLayout(context);
                    both.setOrientation(LinearLayout.VERTICAL);
                    both.addView(view);
                    both.addView(list);
                    content = both;
                } else content = list;
            }
            if (content != null) d.setView(content);
            return d;
        }

        public Dialog show() {
            Dialog d = create();
            d.show();
            return d;
        }
    }
}
