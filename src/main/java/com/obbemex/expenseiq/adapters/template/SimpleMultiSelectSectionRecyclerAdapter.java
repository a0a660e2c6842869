/*
 * Adapter base for lists that mix built-in section and menu rows with subclass-defined rows, on
 * top of the multi-select adapter. onCreateViewHolder first tries the built-in holders for view
 * types 0, 1, 10 and 12 and falls back to the subclass's onCreateHolder; onBindViewHolder applies
 * the selection state, then renders built-in holders by their class and passes other holders to
 * onBindHolder. View type and item id come from each entry in items. items is the list given by
 * the caller, while oItems is a separate copy taken at construction and on changeData.
 */
package com.obbemex.expenseiq.adapters.template;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.CallSuper;
import androidx.core.content.ContextCompat;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.MyViewHolder;
import com.obbemex.expenseiq.helpers.DrawableCompat;
import com.obbemex.expenseiq.listmodels.generic.MenuIconEntry;
import com.obbemex.expenseiq.listmodels.template.BaseRecyclerItemEntry;
import com.obbemex.expenseiq.listmodels.transactions.MidSectionEntry;
import com.obbemex.expenseiq.listmodels.transactions.MidSectionIconEntry;
import com.obbemex.expenseiq.listmodels.transactions.SectionEntry;
import com.obbemex.expenseiq.viewholder.VHCenterIconSection;
import com.obbemex.expenseiq.viewholder.VHCenterSection;
import com.obbemex.expenseiq.viewholder.VHListItem;
import com.obbemex.expenseiq.viewholder.VHSection;

import java.util.ArrayList;
import java.util.List;

public abstract class SimpleMultiSelectSectionRecyclerAdapter extends MultiSelectRecyclerViewAdapter<MyViewHolder> implements Filterable {

    /**
     * The caller's list itself, which the adapter displays; positions in it are also the positions
     * used for selection.
     */
    protected List<BaseRecyclerItemEntry> items;
    /**
     * Copy of the list as given, kept apart from items so later changes to items leave it intact.
     */
    protected List<BaseRecyclerItemEntry> oItems;
    protected LayoutInflater mInflater;

    public SimpleMultiSelectSectionRecyclerAdapter(Context context, MyViewHolder.ClickListener listener, List<BaseRecyclerItemEntry> objects) {
        super(context, listener);
        items = objects;
        oItems = new ArrayList<>(objects);
        mInflater = LayoutInflater.from(context);

    }

    /**
     * Render different section type
     *
     * @param holder   VH that will be bind with data
     * @param position item Index
     * @return true if the holder was rendered as a section here
     */
    private boolean onBindSection(MyViewHolder holder, int position) {
        // The holder's class picks the renderer and the item at the same position is cast to the
        // matching entry type, so an entry whose type disagrees with its holder throws
        // ClassCastException.
        if (holder instanceof VHSection) {
            renderSection((VHSection) holder, (SectionEntry) items.get(position));
            return true;

        } else if (holder instanceof VHCenterSection) {
            renderMidSection((VHCenterSection) holder, (MidSectionEntry) items.get(position));
            return true;

        } else if (holder instanceof VHListItem) {

            renderMenuRow((VHListItem) holder, (MenuIconEntry) items.get(position));
            return true;

        } else if (holder instanceof VHCenterIconSection) {
            renderMidIconSection((VHCenterIconSection) holder, (MidSectionIconEntry) items.get(position));
            return true;
        }

        // Any other holder is left for the subclass's onBindHolder.
        return false;
    }

    /**
     * Create Default Section Holder
     *
     * @param parent   Actual Parent View
     * @param viewType Section Type
     * @return Section ViewHolder, or null for other view types
     */
    private MyViewHolder onCreateSection(ViewGroup parent, int viewType) {

        MyViewHolder holder;
        View v;

        // These codes must agree with each entry's getItemViewType, since the holder built here
        // later picks the renderer in onBindSection; types 1 and 12 share a layout but get
        // different holders.
        switch (viewType) {

            case 0:
                v = mInflater.inflate(R.layout.section, parent, false);
                holder = new VHSection(v);
                break;

            case 1:
                v = mInflater.inflate(R.layout.section_center_horizontal, parent, false);
                holder = new VHCenterSection(v);
                break;

            case 10:
                v = mInflater.inflate(R.layout.new_menu_row, parent, false);
                holder = new VHListItem(v, getClickListener());
                break;

            case 12:
                v = mInflater.inflate(R.layout.section_center_horizontal, parent, false);
                holder = new VHCenterIconSection(v, getClickListener());
                break;

            default:
                // Null tells onCreateViewHolder to ask the subclass instead.
                holder = null;
                break;
        }

        return holder;
    }

    private void renderMenuRow(VHListItem holder, MenuIconEntry obj) {
        holder.title.setText(obj.title);
        holder.subTitle.setText(obj.subTitle);
        holder.icon.setImageResource(obj.drawableId);

    }

    private void renderMidIconSection(VHCenterIconSection vh, MidSectionIconEntry obj) {
        // INVALID marks an unset color or icon, which is then not applied to the view.
        if (obj.backgroundColor != MidSectionIconEntry.INVALID) {
            // From Lollipop on the plain color is applied; before it, the first entry instead gets
            // the card_view_header drawable tinted with the color, and later entries a plain
            // color.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                vh.getView().setBackgroundColor(obj.backgroundColor);
            } else {
                if (obj.isFirst) {
                    // The drawable is cast to GradientDrawable, so that resource has to be a shape
                    // drawable.
                    GradientDrawable gd = (GradientDrawable) ContextCompat.getDrawable(mContext, R.drawable.card_view_header);
                    gd.setColor(obj.backgroundColor);

                    DrawableCompat.setBackground(vh.getView(), gd);
                } else {
                    vh.getView().setBackgroundColor(obj.backgroundColor);
                }
            }
        }

        if (obj.textColor != MidSectionIconEntry.INVALID) {
            vh.title.setTextColor(obj.textColor);
        }

        if (obj.iconId != MidSectionIconEntry.INVALID) {
            vh.icon.setBackgroundResource(obj.iconId);
        }
        vh.title.setText(obj.title);
    }

    private void renderMidSection(VHCenterSection vh, MidSectionEntry obj) {

        // Same color rules as renderMidIconSection, but the colors go on the title view rather
        // than on the whole row.
        if (obj.backgroundColor != MidSectionEntry.INVALID) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                vh.title.setBackgroundColor(obj.backgroundColor);
            } else {
                if (obj.isFirst) {
                    GradientDrawable gd = (GradientDrawable) ContextCompat.getDrawable(mContext, R.drawable.card_view_header);
                    gd.setColor(obj.backgroundColor);

                    DrawableCompat.setBackground(vh.title, gd);
                } else {
                    vh.title.setBackgroundColor(obj.backgroundColor);
                }
            }
        }

        if (obj.textColor != MidSectionEntry.INVALID) {
            vh.title.setTextColor(obj.textColor);
        }

        vh.title.setText(obj.title);
    }

    private void renderSection(VHSection vh, SectionEntry sectionEntry) {
        vh.title.setText(sectionEntry.title);
    }

    public void changeData(List<BaseRecyclerItemEntry> newData) {
        // Replaces the list and its copy together and rebinds everything; selected positions are
        // kept as they were.
        items = newData;
        oItems = new ArrayList<>(newData);
        notifyDataSetChanged();
    }

    protected abstract void onBindHolder(MyViewHolder holder, int pos);

    protected abstract MyViewHolder onCreateHolder(ViewGroup parent, int viewType);

    @SuppressWarnings("unchecked")
    protected <T extends BaseRecyclerItemEntry> T getItem(int position) {
        return ((T) items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids come from each entry's own getItemId.
        return items.get(position).getItemId();
    }

    @Override
    public int getItemViewType(int position) {
        // Each entry reports its own view type, which onCreateSection maps to a built-in holder or
        // leaves to the subclass.
        return items.get(position).getItemViewType();
    }

    @Override
    @CallSuper
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Selection activation is applied first, for every holder, before any content is bound.
        super.onBindViewHolder(holder, position);
        if (!onBindSection(holder, position)) {
            onBindHolder(holder, position);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = onCreateSection(parent, viewType);
        // Example: view type 10 yields a VHListItem wired to the click listener, while a type such
        // as 5 has no built-in holder and goes to onCreateHolder.
        return holder != null ? holder : onCreateHolder(parent, viewType);
    }

    public Filter getFilter() {
        return null;
    }
}
