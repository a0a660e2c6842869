/*
 * Models a category row that holds its subcategories. buildSearchTerms joins the lowercased child
 * names into one string, and isFound matches a keyword against the row's own name or that string.
 * getView draws a color strip with the first letter, the name, a plural count of subcategories and
 * one colored chip per child. Clicking a chip passes that child's id to the registered callbacks.
 * A category with no children shows a placeholder instead.
 */
package com.obbemex.expenseiq.listmodels;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbemex.expenseiq.R;
import com.norbsoft.typefacehelper.TypefaceHelper;

import java.util.ArrayList;
import java.util.List;

import net.londatiga.android.BackgroundTextView;
import net.londatiga.android.FlowLayout;

@SuppressLint("DefaultLocale")
public class CategoryItem extends ICategoryItem {

    public interface CategoryItemCallbacks {
        /**
         * Receives the clicked chip view and the id of the child category it stands for.
         */
        void OnChildClick(View v, long catId);
    }

    public enum TRANSACTION_TYPE {
        EXPENSE, INCOME
    }

    /**
     * Every entry is cast to CategoryItem in buildSearchTerms and getView, so adding a header or
     * separator here throws ClassCastException.
     */
    private List<ICategoryItem> items;

    private long mId;
    private long mParentId;
    private int mColor;
    private String mCategoryName;
    private TRANSACTION_TYPE mType;

    private boolean isChild = false;

    public static int EDIT_ID = 1;
    public static int DELETE_ID = 2;
    public static int ADD_SUB_CATEGORY = 3;

    /**
     * Stays empty until buildSearchTerms runs, and children added later aren't searchable until it
     * runs again.
     */
    private String mSearchTerm = "";

    private CategoryItemCallbacks mCallbacks;

    public CategoryItem(long mId, long parentId, int mColor, String mName, boolean isChild, TRANSACTION_TYPE aType) {
        this.mId = mId;
        this.mColor = mColor;
        this.mCategoryName = mName;
        this.mParentId = parentId;
        this.isChild = isChild;
        this.mType = aType;

        items = new ArrayList<ICategoryItem>();
    }

    public void addChild(ICategoryItem item) {
        items.add(item);
    }

    public long getId() {
        return mId;
    }

    /**
     * Children "Fuel" and "Parking" give "fuel parking ". A child with a null name throws here.
     */
    public void buildSearchTerms() {
        mSearchTerm = "";

        for (ICategoryItem item : items) {
            CategoryItem it = (CategoryItem) item;

            mSearchTerm += it.getCategoryName().toLowerCase() + " ";
        }
    }

    public void setCallbacks(CategoryItemCallbacks mCallbacks) {
        this.mCallbacks = mCallbacks;
    }

    /**
     * The keyword is lowercased and checked with contains, so an empty keyword matches every row
     * and a null keyword throws. Because the child names are joined, "l p" matches "fuel parking
     * ".
     */
    public boolean isFound(String keyword) {
        String s = keyword.toLowerCase();

        return getCategoryName().toLowerCase().contains(s) || mSearchTerm.contains(s);
    }

    public void setId(long mId) {
        this.mId = mId;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int mColor) {
        this.mColor = mColor;
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    public void setCategoryName(String mCategoryName) {
        this.mCategoryName = mCategoryName;
    }

    public boolean isExpense() {
        return mType == TRANSACTION_TYPE.EXPENSE;
    }

    public boolean isChild() {
        return isChild;
    }

    public void setChild(boolean isChild) {
        this.isChild = isChild;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public int getViewTypeCount() {
        return ROWTYPE.values().length;
    }

    /**
     * ITEM is ordinal 1 of the four ICategoryItem row types.
     */
    public int getItemViewType() {
        return ROWTYPE.ITEM.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(getLayout(), parent, false);
        }

        TypefaceHelper.typeface(convertView);
        TextView categoryColor = (TextView) convertView.findViewById(R.id.color_strip);
        TextView categoryName = (TextView) convertView.findViewById(R.id.text1);
        TextView noOfSub = (TextView) convertView.findViewById(R.id.no_of_sub);
        FlowLayout flowLayout = (FlowLayout) convertView.findViewById(R.id.flow);

        categoryColor.setBackgroundColor(getColor());
        categoryColor.setText(getFirstChar(getCategoryName()));
        // The size chooses the branch: with children, it draws chips and a plural count, such as
        // "(2 …)" for two; with none, it shows the placeholder text.
        final int size = items.size();

        if (size > 0) {
            categoryName.setText(getCategoryName());
            noOfSub.setText("(" + inflater.getContext().getResources().getQuantityString(R.plurals
                    .number_of_sub_categories, size, size) + ")");

            // A recycled row may still hold another category's chips, so the layout is emptied
            // before new ones are added.
            flowLayout.removeAllViews();

            for (int i = 0; i < items.size(); i++) {
                final CategoryItem item = (CategoryItem) items.get(i);
                BackgroundTextView text = (BackgroundTextView) inflater.inflate(R.layout.flow_text_view, flowLayout, false);
                text.setText(item.getCategoryName());
                text.setPadding(10, 0, 10, 0);
                text.setBackgroundColor(item.getColor());
                flowLayout.addView(text);

                // The id is copied into a final local on each pass, so every chip's listener
                // reports its own child.
                final long catId = item.getId();

                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The field is read at click time, so callbacks set after binding still
                        // take effect, and nothing happens while it is null.
                        if (mCallbacks != null)
                            mCallbacks.OnChildClick(v, catId);
                    }
                });
            }
        } else {
            categoryName.setText(getCategoryName());

            flowLayout.removeAllViews();

            TextView text = (TextView) inflater.inflate(R.layout.no_sub_category, flowLayout, false);
            text.setText(R.string.no_sub_categories);
            // Clears a count that a recycled row may still show.
            noOfSub.setText("");
            flowLayout.addView(text);
        }

        return convertView;
    }

    public int getLayout() {
        return R.layout.category_row;
    }

    /**
     * Returns the first character as a string, such as "F" for "Food", or "" for null or empty
     * text.
     */
    public String getFirstChar(String text) {
        if (!TextUtils.isEmpty(text)) {
            char chars = text.charAt(0);
            return String.valueOf(chars);

        } else {
            return "";
        }
    }

    @Override
    public View getDropDownView(LayoutInflater inflater, View convertView,
                                ViewGroup parent) {
        // The drop-down reuses the normal row, layout and chips included.
        return getView(inflater, convertView, parent);
    }

    public long getItemId() {
        return getId();
    }

    public long getParentId() {
        return mParentId;
    }

    public void setParentId(long mParentId) {
        this.mParentId = mParentId;
    }
}
