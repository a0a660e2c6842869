/*
 * Adapter row that shows one PayeeItem: a strip colored from the payee's category color with the
 * payee's first letter, the payee text, and the category name as remarks. The normal and drop-down
 * views bind the same way. Its view type is PAYEE, ordinal 0 of two types.
 */
package com.obbemex.expenseiq.listmodels;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.PayeeItem;
import com.norbsoft.typefacehelper.TypefaceHelper;

public class MPayeeItem extends AbstractItem {

    public enum TYPE{
        PAYEE, ADS
    }

    /**
     * The wrapped model. getItem narrows AbstractItem's Object return to PayeeItem, and getId
     * passes through to it.
     */
    PayeeItem item;

    public MPayeeItem(PayeeItem item) {
        this.item = item;
    }

    public PayeeItem getItem() {
        return item;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public int getViewTypeCount() {
        // Two types, PAYEE and ADS. getItemViewType must stay below this count.
        return TYPE.values().length;
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.payee_row, parent, false);
        }

        TypefaceHelper.typeface(convertView);

        String category_color = item.getCategoryColor();
        String category = item.getCategory();
        String payeeText = item.getPayeeText();


        TextView colorStrip = (TextView) convertView.findViewById(R.id.color_strip);
        TextView remarks = (TextView) convertView.findViewById(R.id.remarks);
        TextView text1 = (TextView) convertView.findViewById(R.id.text1);

        // The stored color has no "#", so one is added: "FF0000" becomes "#FF0000".
        // Color.parseColor throws IllegalArgumentException for a value it can't parse, "null"
        // included.
        colorStrip.setBackgroundColor(Color.parseColor("#" + category_color));
        colorStrip.setText(getFirstCharacter(payeeText));
        text1.setText(payeeText);
        remarks.setText(category);
        // Visibility and enabled state are set on every bind so a recycled row that had remarks
        // hidden or disabled shows them again.
        remarks.setVisibility(View.VISIBLE);
        remarks.setEnabled(true);

        return convertView;
    }

    public String getFirstCharacter(String text) {
        if (!TextUtils.isEmpty(text)) {
            return String.valueOf(text.charAt(0));

        } else {
            return "";
        }
    }

    @Override
    public int getItemViewType() {
        return TYPE.PAYEE.ordinal();
    }

    @Override
    public View getDropDownView(LayoutInflater inflater,
                                View convertView,
                                ViewGroup parent) {
        // Same binding as getView, so the drop-down list looks like the main list.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.payee_row, parent, false);
        }

        TypefaceHelper.typeface(convertView);

        String category_color = item.getCategoryColor();
        String category = item.getCategory();
        String payeeText = item.getPayeeText();


        TextView colorStrip = (TextView) convertView.findViewById(R.id.color_strip);
        TextView remarks = (TextView) convertView.findViewById(R.id.remarks);
        TextView text1 = (TextView) convertView.findViewById(R.id.text1);

        colorStrip.setBackgroundColor(Color.parseColor("#" + category_color));
        colorStrip.setText(getFirstCharacter(payeeText));
        text1.setText(payeeText);
        remarks.setText(category);
        remarks.setVisibility(View.VISIBLE);
        remarks.setEnabled(true);

        return convertView;
    }

    @Override
    public long getId(){
        return item.getId();
    }
}
