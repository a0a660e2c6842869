/*
 * Builds the list items for currency selection. It reads every currency code from the database
 * through Currency.getCodeList, then pairs each code with a flag drawable and a name string. Both
 * resources are looked up by names derived from the code.
 */
package com.obbemex.expenseiq;

import android.content.Context;

import com.obbemex.coloriconpicker.utils.ResourceUtils;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseItemRenderer;
import com.obbemex.expenseiq.models.CurrencyItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CurrencyManager {

    private Context mContext;
    private DbAdapter mDbHelper;
    private String[] mCurrencyCodeList;

    public CurrencyManager(Context context) {
        this.mDbHelper = DbAdapter.get(context);
        this.mContext = context;
    }

    /**
     * The code list is reloaded on every call. Resource names are lower-cased with Locale.ROOT so
     * the lookup does not depend on the device locale. A missing flag prints the code and leaves
     * the drawable id 0. A missing name gives an empty description.
     */
    public List<BaseItemRenderer> getCurrencyItems(){
        this.mCurrencyCodeList = Currency.getCodeList(this.mDbHelper);
        List<BaseItemRenderer> itemList = new ArrayList<BaseItemRenderer>();
        for (String code : mCurrencyCodeList) {
            CurrencyItem item = new CurrencyItem();
            item.setCode(code);
            int drawableId = ResourceUtils.getDrawableIdByIdentifier(mContext, "flag_" + code.toLowerCase(Locale.ROOT));
            if(drawableId == 0)
                System.out.println(code);

            int nameId = ResourceUtils.getStringIdByIdentifier(mContext, "c_fn_" + code.toLowerCase(Locale.ROOT));
            item.setDrawableId(drawableId);
            item.setDescription(nameId != 0 ? mContext.getString(nameId) : "");
            itemList.add(item);
        }
        return itemList;
    }
}
