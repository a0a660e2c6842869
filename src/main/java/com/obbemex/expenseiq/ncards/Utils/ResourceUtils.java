/*
 * Wraps resource lookups on a context that may be null and returns fixed fallbacks instead of
 * calling into a missing context. The fallbacks are -1 for colors, a single space for quantity
 * strings and an empty string for plain or formatted strings.
 */
package com.obbemex.expenseiq.ncards.Utils;

import android.content.Context;

public class ResourceUtils {
    private Context mContext;

    public ResourceUtils(Context context){
        mContext = context;
    }

    public int getColor(int resId){
        if (mContext != null){
            return mContext.getResources().getColor(resId);
        }else{
            return -1;
        }
    }

    /**
     * The quantity selects the plural form, and formatArg fills its placeholder.
     */
    public String getQuantityString(int resId, int quantity, Object formatArg){
        if (mContext != null){
            return mContext.getResources().getQuantityString(resId, quantity, formatArg);
        } else {
            return " ";
        }
    }


    public String getString(int resId, Object... formatArgs){
        if (mContext != null){
            return mContext.getString(resId, formatArgs);
        }else{
            return "";
        }
    }

    public String getString(int resId){
        if (mContext != null){
            return mContext.getString(resId);
        }else{
            return "";
        }
    }
}
