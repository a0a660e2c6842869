/*
 * Models a category for a list, either a parent holding child categories in items or a child that
 * points to a parent by mParentId. Callers add children with addChild and then call
 * buildSearchTerms. isFound then matches a search term against the category's own name and the
 * names of its children. A click callback can be attached for a renderer to fetch through
 * getmCallbacks.
 */
package com.obbemex.expenseiq.listmodels.category;

import android.view.View;

import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseItemRenderer;
import com.obbemex.expenseiq.listmodels.ListType;

import java.util.ArrayList;
import java.util.List;

public class CategoryEntry extends BaseItemRenderer 
{
    public enum TRANSACTION_TYPE
    {
        EXPENSE, INCOME
    }

    public interface CategoryItemCallbacks
    {
        public void OnChildClick(View button, long child_id);        
    }    

    private long mId;
    private long mParentId;    
    private int mColor;
    private String mIconIdentifier;
    private String mCategoryName;
    private TRANSACTION_TYPE mType;
    private boolean isChild = false; 
    /**
     * Starts empty so that isFound works before buildSearchTerms runs. In that case only the
     * category's own name can match.
     */
    private String mSearchTerm = "";
    
    private CategoryItemCallbacks mCallbacks;   
    private List<BaseItemRenderer> items = null;

    /**
     * type must not be null, because equals is called on it. Only "E" gives EXPENSE, and any other
     * value, including "e", gives INCOME.
     */
    public CategoryEntry(long _id, long parent_id, int color, String iconIdentifer,
            String category, boolean child, String type)
    {
        this.mId = _id;       
        this.mColor = color;
        this.mCategoryName = category;
        this.mParentId = parent_id;
        this.isChild = child;
        this.mIconIdentifier = iconIdentifer;
        if(type.equals("E"))
            this.mType = TRANSACTION_TYPE.EXPENSE;
        else
            this.mType = TRANSACTION_TYPE.INCOME;
        
        // Each entry starts with its own empty child list, so addChild works at once without a
        // null check.
        items = new ArrayList<BaseItemRenderer>();        
    }
    
    public void addChild(CategoryEntry child)
    {
        items.add(child);        
    }  
    
    /**
     * Call this after all addChild calls, because later children are not included until it runs
     * again. Every item must be a CategoryEntry or the cast throws. For children "Food" and "Fuel"
     * the result is "food fuel ", with a trailing space.
     */
    public void buildSearchTerms()
    {
        mSearchTerm = "";
        
        for(BaseItemRenderer item : items)
        {
            CategoryEntry entry = (CategoryEntry) item;
            mSearchTerm += entry.getCategoryName().toLowerCase() + " ";            
        }        
    }        

    public String getCategoryName()
    {
        return mCategoryName;
    }    

    @Override
    public int getItemViewType()
    {
        return ListType.CATEGORY;
    }

    public int getColor()
    {
        return mColor;
    }  
    
    public String getIconIdentifier()
    {
        return mIconIdentifier;
    }

    public long getId()
    {
        return mId;
    }

    @Override
    public long getItemId()
    {
        // Returns the category id, so setId also changes the item id the list sees.
        return getId();
    }

    public List<BaseItemRenderer> getItems()
    {
        return items;
    }

    public long getParentId()
    {
        return mParentId;
    }        

    public boolean isChild()
    {
        return isChild;
    }
    
    public boolean isExpense()
    {
        return mType == TRANSACTION_TYPE.EXPENSE;
    }

    /**
     * The term is lowercased to match the lowercased names. A parent matches when any child name
     * contains the term. An empty term matches every category, since every string contains it.
     */
    public boolean isFound(String term)
    {
        term = term.toLowerCase();
        if(getCategoryName().toLowerCase().contains(term))
        {
            return true;
        }
        else if(mSearchTerm.contains(term))
        {
            return true;
        }
        else
        {
            return false;
        }
    }       
    
    public void setCallbacks(CategoryItemCallbacks callbacks)
    {
        this.mCallbacks = callbacks;
    }

    public void setCategoryName(String categoryName)
    {
        this.mCategoryName = categoryName;
    }

    public void setChild(boolean child)
    {
        this.isChild = child;
    }

    public void setColor(int color)
    {
        this.mColor = color;
    }  
    
    public void setIconIdentifier(String iconIdentifier)
    {
        this.mIconIdentifier = iconIdentifier;
    }
    
    public void setId(long accountId)
    {
        this.mId = accountId;
    }

    /**
     * Replacing the list does not rebuild mSearchTerm, so call buildSearchTerms again afterwards.
     * Passing null makes a later addChild throw.
     */
    public void setItems(List<BaseItemRenderer> items)
    {
        this.items = items;
    }
    
    public void setParentId(long parentId)
    {
        this.mParentId = parentId;
    }
    
    public CategoryItemCallbacks getmCallbacks() {
		return mCallbacks;
	}        
}
