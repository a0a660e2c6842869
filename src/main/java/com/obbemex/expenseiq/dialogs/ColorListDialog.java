/*
 * Shows a list of titled, coloured options and reports the chosen title to the target fragment.
 * The items and a caller-chosen type arrive as arguments from newInstance, and ColorItem is
 * Parcelable so the list can travel in the Bundle. Each row is a TextView whose background shape
 * is tinted with the item's colour. A tap passes the type and the item's title to
 * ColorListCallback and then dismisses the dialog.
 */
package com.obbemex.expenseiq.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.fragments.template.CompatDialogFragment;

import java.util.ArrayList;

public class ColorListDialog extends CompatDialogFragment {
    public static final String COLOR_LIST = "com.obbemex.colorlist.item";
    public static final String LIST_TYPE = "com.obbemex.colorlist.type";

    private ArrayList<ColorItem> mItems;

    private ColorListCallback mCallback;

    private int mType;

    public static ColorListDialog newInstance(ArrayList<ColorItem> items, int type) {
        Bundle args = new Bundle();
        args.putParcelableArrayList(COLOR_LIST, items);
        args.putInt(LIST_TYPE, type);
        ColorListDialog fragment = new ColorListDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Only the target fragment is checked, not the activity; without a target that implements
        // ColorListCallback, taps close the dialog without reporting.
        if (getTargetFragment() != null && getTargetFragment() instanceof ColorListCallback) {
            mCallback = (ColorListCallback) getTargetFragment();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the saved state only when it holds the item list and otherwise falls back to the
        // arguments, so the items and type below are always read from the same bundle.
        if (savedInstanceState == null || !savedInstanceState.containsKey(COLOR_LIST))
            savedInstanceState = getArguments();

        mItems = savedInstanceState.getParcelableArrayList(COLOR_LIST);
        mType = savedInstanceState.getInt(LIST_TYPE);

        AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(getContext());
        ListView lv = (ListView) this._getLayoutInflater().inflate(R.layout.color_list, null);
        builder.setTitle(R.string.select_option);
        builder.setView(lv);
        lv.setAdapter(new MyAdapter(getContext(), mItems));

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the title is reported, not the colour, so the receiver identifies the
                // choice by its text.
                if (mCallback != null)
                    mCallback.onColorListClick(mType, mItems.get(position).title);
                dismiss();
            }
        });

        return builder.create();
    }

    private class MyAdapter extends ArrayAdapter<ColorItem> {
        private LayoutInflater inflater;
        public MyAdapter(Context context, ArrayList<ColorItem> objects) {
            super(context, -1, objects);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = inflater.inflate(R.layout.color_list_item, parent, false);
            ColorItem item = getItem(position);
            // The item layout's root must be a TextView, since both inflated and recycled rows are
            // cast to it.
            TextView tv = (TextView) convertView;
            tv.setText(item.title);
            // Tinting happens only when the row background is a GradientDrawable; any other
            // background keeps its own colour.
            if (convertView.getBackground() instanceof GradientDrawable) {
                ((GradientDrawable) convertView.getBackground()).setColor(item.color);
            }
            return convertView;
        }
    }

    /**
     * Pairs a title with a colour int. writeToParcel writes the title and then the colour, and the
     * Parcel constructor reads them in that same order; reading them in a different order would
     * misread the values.
     */
    public static class ColorItem implements Parcelable {
        String title;
        @ColorInt int color;

        public ColorItem(String title, @ColorInt int color) {
            this.title = title;
            this.color = color;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeInt(this.color);
        }

        public ColorItem() {
        }

        protected ColorItem(Parcel in) {
            this.title = in.readString();
            this.color = in.readInt();
        }

        public static final Parcelable.Creator<ColorItem> CREATOR = new Parcelable.Creator<ColorItem>() {
            @Override
            public ColorItem createFromParcel(Parcel source) {
                return new ColorItem(source);
            }

            @Override
            public ColorItem[] newArray(int size) {
                return new ColorItem[size];
            }
        };
    }

    /**
     * The type echoes the value passed to newInstance, so one receiver can tell several lists
     * apart.
     */
    public interface ColorListCallback {
        void onColorListClick(int type, String item);
    }

}
