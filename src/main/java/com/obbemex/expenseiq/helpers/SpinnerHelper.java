/*
 * Builds ArrayAdapters that show IconEntry lists in spinners, each row with an uppercased name and
 * an icon. Every adapter reuses convertView when one is given and otherwise inflates its layout.
 * The account adapters then hand the row to a setup method. That method finds the text1, text2 and
 * icon children and calls RoundedImageViewHelper.setRectImageResource, using "bank" as the
 * fallback icon and the entry color with a default account color. The category adapter instead
 * fills a CircleImageView through CircleViewHelper, choosing its defaults by entry type.
 */
package com.obbemex.expenseiq.helpers;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;

import com.obbemex.coloriconpicker.utils.ColorUtils;
import com.obbemex.coloriconpicker.view.CircleImageView;
import com.obbemex.coloriconpicker.view.RatioRoundedImageView;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.constants.CommonConstants;
import com.obbemex.expenseiq.listmodels.category.AccountIconEntry;
import com.obbemex.expenseiq.listmodels.category.IconEntry;

import java.util.List;

public class SpinnerHelper {

    public static ArrayAdapter<IconEntry> getAccountAdapter(final Context context, List<IconEntry> accountEntries) {
        // The -1 layout id is never inflated, because getView and getDropDownView are both
        // overridden.
        return new ArrayAdapter<IconEntry>(context, -1, accountEntries) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                if (v == null) {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    v = inflater.inflate(R.layout.simple_spinner_rect_icon_item_large, parent, false);
                }

                IconEntry accountEntry = getItem(position);
                // The closed view and the dropdown rows both bind through setupRounded with the
                // subtitle line turned on; only their layouts differ.
                setupRounded(context, accountEntry, v, true);

                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                if (v == null) {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    v = inflater.inflate(R.layout.simple_spinner_dropdown_item_rect_icon_large, parent, false);
                }


                IconEntry accountEntry = getItem(position);
                setupRounded(context, accountEntry, v, true);

                return v;
            }
        };
    }

    /**
     * The closed view uses setupRoundedStyle2, which gets the currency from DbAdapter. Dropdown
     * rows use setupRoundedSingle, which shows the currency only for AccountIconEntry items.
     */
    public static ArrayAdapter<IconEntry> getAccountAdapterStyle2(final Context context, List<IconEntry> accountEntries) {
        return new ArrayAdapter<IconEntry>(context, -1, accountEntries) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                if (v == null) {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    v = inflater.inflate(R.layout.simple_spinner_icon_item_large_style2, parent, false);
                }

                IconEntry accountEntry = getItem(position);
                setupRoundedStyle2(context, accountEntry, v);

                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                if (v == null) {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    v = inflater.inflate(R.layout.simple_spinner_dropdown_item_rect_icon_large, parent, false);
                }


                IconEntry accountEntry = getItem(position);
                setupRoundedSingle(context, accountEntry, v);

                return v;
            }
        };
    }

    /**
     * The closed view shows only the name and icon, through setupRoundedStyle3. Dropdown rows are
     * bound the same way as in the style 2 adapter.
     */
    public static ArrayAdapter<IconEntry> getAccountAdapterStyle3(final Context context, List<IconEntry> accountEntries) {
        return new ArrayAdapter<IconEntry>(context, -1, accountEntries) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                if (v == null) {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    v = inflater.inflate(R.layout.simple_spinner_icon_item_large_style3, parent, false);
                }

                IconEntry accountEntry = getItem(position);
                setupRoundedStyle3(context, accountEntry, v);

                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                if (v == null) {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    v = inflater.inflate(R.layout.simple_spinner_dropdown_item_rect_icon_large, parent, false);
                }


                IconEntry accountEntry = getItem(position);
                setupRoundedSingle(context, accountEntry, v);

                return v;
            }
        };
    }

    /**
     * Binds a single-line row, and text2 is hidden on every call. For an AccountIconEntry named
     * "Cash" with currency "USD", text1 becomes "CASH (USD)". Any other entry shows just its
     * uppercased name. getName must not return null, since toUpperCase is called on it directly.
     */
    public static void setupRoundedSingle(final Context context, IconEntry accountInfoDb, View v) {
        TextView text1 = v.findViewById(android.R.id.text1);
        TextView text2 = v.findViewById(android.R.id.text2);
        RatioRoundedImageView imageView = v.findViewById(R.id.icon);

        if (accountInfoDb instanceof AccountIconEntry) {
            AccountIconEntry entry = (AccountIconEntry) accountInfoDb;

            text1.setText(entry.getName().toUpperCase() + " (" + entry.getCurrency() + ")");
        } else
            text1.setText(accountInfoDb.getName().toUpperCase());

        text2.setVisibility(View.GONE);

        RoundedImageViewHelper.setRectImageResource(
                context,
                imageView,
                accountInfoDb.getIconId(),
                "bank",
                ColorUtils.parseColor(accountInfoDb.getColor(), ContextCompat.getColor(context, R.color.default_account_circle))
        );
    }

    /**
     * When addExtraInfo2 is false, text2 is hidden. When it is true, text2 shows the subtitle only
     * for an AccountIconEntry whose subtitle is non-empty. Every branch sets the visibility, so a
     * recycled row never keeps an earlier subtitle showing.
     */
    public static void setupRounded(final Context context, IconEntry accountInfoDb, View v, boolean addExtraInfo2) {
        TextView text1 = v.findViewById(android.R.id.text1);
        TextView text2 = v.findViewById(android.R.id.text2);
        RatioRoundedImageView imageView = v.findViewById(R.id.icon);

        text1.setText(accountInfoDb.getName().toUpperCase());
        if (!addExtraInfo2)
            text2.setVisibility(View.GONE);
        else {
            if (accountInfoDb instanceof AccountIconEntry) {
                String currType = ((AccountIconEntry) accountInfoDb).getSubTitle();

                if (!TextUtils.isEmpty(currType)) {
                    text2.setText(currType);
                    text2.setVisibility(View.VISIBLE);
                } else
                    text2.setVisibility(View.GONE);
            } else {
                text2.setVisibility(View.GONE);
            }
        }

        RoundedImageViewHelper.setRectImageResource(
                context,
                imageView,
                accountInfoDb.getIconId(),
                "bank",
                ColorUtils.parseColor(accountInfoDb.getColor(), ContextCompat.getColor(context, R.color.default_account_circle))
        );
    }


    /**
     * Looks up R.id.text1 and R.id.text2 rather than the android ids, so the style 2 layout must
     * define those ids.
     */
    public static void setupRoundedStyle2(final Context context, IconEntry accountInfoDb, View v) {
        TextView text1 = v.findViewById(R.id.text1);
        TextView text2 = v.findViewById(R.id.text2);
        RatioRoundedImageView imageView = v.findViewById(R.id.icon);

        text1.setText(accountInfoDb.getName().toUpperCase());

        // The currency takes two DbAdapter calls each time the row is bound: first the account id
        // by name, then the currency by id. An exception from either call hides text2 instead of
        // propagating.
        DbAdapter db = DbAdapter.get(context);
        try {
            String currency = db.getCurrencyByAccountId(db.getAccountIdByName(accountInfoDb.getName()));
            text2.setText(currency);
        } catch (Exception ex) {
            text2.setVisibility(View.GONE);
        }

        RoundedImageViewHelper.setRectImageResource(
                context,
                imageView,
                accountInfoDb.getIconId(),
                "bank",
                ColorUtils.parseColor(accountInfoDb.getColor(), ContextCompat.getColor(context, R.color.default_account_circle))
        );
    }

    /**
     * Binds only the name and the icon, so the style 3 layout needs no text2.
     */
    public static void setupRoundedStyle3(final Context context, IconEntry accountInfoDb, View v) {
        TextView text1 = v.findViewById(R.id.text1);
        RatioRoundedImageView imageView = v.findViewById(R.id.icon);

        text1.setText(accountInfoDb.getName().toUpperCase());
        RoundedImageViewHelper.setRectImageResource(
                context,
                imageView,
                accountInfoDb.getIconId(),
                "bank",
                ColorUtils.parseColor(accountInfoDb.getColor(), ContextCompat.getColor(context, R.color.default_account_circle))
        );
    }

    /**
     * Parameterised form of the account adapter. The closed view inflates layout and binds through
     * setupRounded with addExtraInfo2. Dropdown rows inflate dropdownLayout and bind through
     * setupRoundedSingle, so dropdownLayout must contain android text1, text2 and R.id.icon.
     */
    public static ArrayAdapter<IconEntry> getAccountAdapter(final Context context, List<IconEntry> accountInfoDbList, @LayoutRes final int layout, @LayoutRes final int dropdownLayout, final boolean addExtraInfo2) {
        return new ArrayAdapter<IconEntry>(context, -1, accountInfoDbList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                if (v == null) {
                    v = LayoutInflater.from(context).inflate(layout, parent, false);
                }

                setupRounded(context, getItem(position), v, addExtraInfo2);

                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                if (v == null) {
                    v = LayoutInflater.from(context).inflate(dropdownLayout, parent, false);
                }


                setupRoundedSingle(context, getItem(position), v);

                return v;
            }
        };
    }
    
    /**
     * Small-icon account spinner, with the subtitle line turned off in the closed view.
     */
    public static ArrayAdapter<IconEntry> getSmallIconAccountAdapter(final Context context, List<IconEntry> accountEntries) {
        return getAccountAdapter(
                context,
                accountEntries,
                R.layout.simple_spinner_rect_icon_item_small,
                R.layout.simple_spinner_dropdown_item_rect_icon_small,
                false
        );
    }

    public static ArrayAdapter<IconEntry> getCategoryAdapter(final Context context, List<IconEntry> categoryEntries) {
        // Created once and captured by both overrides, so each row does not look up a new
        // inflater.
        final LayoutInflater inflater = LayoutInflater.from(context);

        // Unlike the account adapters, this passes a real layout id to the superclass. Both
        // overrides still inflate their own layouts.
        return new ArrayAdapter<IconEntry>(context, R.layout.simple_spinner_icon_item_inverse, categoryEntries) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                if (v == null) {
                    v = inflater.inflate(R.layout.simple_spinner_icon_item_inverse, parent, false);
                }

                CircleImageView iconCtr = v.findViewById(R.id.icon);
                TextView legendTxt = (TextView) v.findViewById(android.R.id.text1);

                IconEntry categoryEntry = getItem(position);

                String defaultIcon = CommonConstants.DEFAULT_ICON_EXPENSE;
                int fillColor = ContextCompat.getColor(context, R.color.default_expense_circle);
                // Type "E", null or "" keeps the expense defaults, and any other value switches to
                // income. For example "I" gives default_income_circle and DEFAULT_ICON_INCOME. The
                // entry's own icon id and color are then passed to CircleViewHelper along with
                // these defaults.
                if (!TextUtils.isEmpty(categoryEntry.getType())) {
                    if (categoryEntry.getType().equals("E")) {
                        fillColor = ContextCompat.getColor(context, R.color.default_expense_circle);
                        defaultIcon = CommonConstants.DEFAULT_ICON_EXPENSE;
                    } else {
                        fillColor = ContextCompat.getColor(context, R.color.default_income_circle);
                        defaultIcon = CommonConstants.DEFAULT_ICON_INCOME;
                    }
                }

                CircleViewHelper.setImageResource(context, iconCtr, categoryEntry.getIconId(), defaultIcon);
                CircleViewHelper.setFillColor(iconCtr, categoryEntry.getColor(), fillColor);
                legendTxt.setText(categoryEntry.getName());

                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                if (v == null) {
                    v = inflater.inflate(R.layout.simple_spinner_icon_item_large, parent, false);
                }


                CircleImageView iconCtr = v.findViewById(R.id.icon);
                TextView legendTxt = (TextView) v.findViewById(android.R.id.text1);
                TextView type = (TextView) v.findViewById(android.R.id.text2);
                // The dropdown layout has a second text line. It is hidden on every bind because
                // category rows show only the name.
                type.setVisibility(View.GONE);

                IconEntry categoryEntry = getItem(position);

                String defaultIcon = CommonConstants.DEFAULT_ICON_EXPENSE;
                int fillColor = ContextCompat.getColor(context, R.color.default_expense_circle);
                if (!TextUtils.isEmpty(categoryEntry.getType())) {
                    if (categoryEntry.getType().equals("E")) {
                        fillColor = ContextCompat.getColor(context, R.color.default_expense_circle);
                        defaultIcon = CommonConstants.DEFAULT_ICON_EXPENSE;
                    } else {
                        fillColor = ContextCompat.getColor(context, R.color.default_income_circle);
                        defaultIcon = CommonConstants.DEFAULT_ICON_INCOME;
                    }
                }

                CircleViewHelper.setImageResource(context, iconCtr, categoryEntry.getIconId(), defaultIcon);
                CircleViewHelper.setFillColor(iconCtr, categoryEntry.getColor(), fillColor);
                legendTxt.setText(categoryEntry.getName());

                return v;
            }
        };
    }

}
