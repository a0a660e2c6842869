/*
 * Shows a list of BaseItemRenderer items in a RecyclerView and serves as the base for
 * RenderMultiSelectRecyclerViewAdapter. The view type and id come from each item. The
 * IRenderFactory builds a holder per type, which gets the current click listener, and binding
 * passes the item plus a shared extras map to the holder's render. add and clear change the list
 * without notifying, so the caller must announce those changes itself.
 */
package com.obbemex.expenseiq.adapters.template.renderer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseItemRenderer;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.IRenderFactory;

import java.util.HashMap;
import java.util.List;

public class RenderRecyclerViewAdapter extends
        RecyclerView.Adapter<RenderViewHolder<BaseItemRenderer>> {
    /**
     * Kept as the caller's list, not a copy, so add and clear change the caller's own list.
     */
    private List<BaseItemRenderer> mItems;
    private LayoutInflater mInflater;
    private IRenderFactory mFactory;
    private RenderViewHolder.RenderClickListener mListener;

    /**
     * One map shared by every bind; later additions reach only rows bound afterwards.
     */
    private HashMap<String,Object> maps;

    public RenderRecyclerViewAdapter(Context context, List<BaseItemRenderer> mItems, IRenderFactory factory){
        this.mItems = mItems;
        this.mFactory= factory;
        mInflater=LayoutInflater.from(context);
        maps=new HashMap<>();
    }

    public void add(BaseItemRenderer item){
        mItems.add(item);
    }

    //extra objects passed to every render call
    public void addExtra(String key, Object object){
        maps.put(key,object);
    }

    public void changeData(List<BaseItemRenderer> mItems){
        this.mItems = mItems;
        notifyDataSetChanged();
    }

    public void clear(){
        mItems.clear();
    }

    public void clearExtras(){
        maps.clear();
    }

    public BaseItemRenderer getItem(int position){
        return mItems.get(position);
    }

    @Override
    public int getItemCount() {
        return this.mItems.size();
    }

    @Override
    public long getItemId(int i) {
        // RecyclerView uses these ids only after setHasStableIds(true).
        return mItems.get(i).getItemId();
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).getItemViewType();
    }

    public List<BaseItemRenderer> getItems(){
        return mItems;
    }

    public void setListener(RenderViewHolder.RenderClickListener listener){
        // Applied only when holders are created, so set it before the list first lays out.
        this.mListener=listener;
    }

    @Override
    public void onBindViewHolder(RenderViewHolder<BaseItemRenderer> holder, int position) {
        holder.render(mItems.get(position),maps);
    }

    @Override
    public RenderViewHolder<BaseItemRenderer> onCreateViewHolder(ViewGroup viewGroup, int type) {
        RenderViewHolder<BaseItemRenderer> renderer= mFactory.create(mInflater,viewGroup,type);
        // The factory may return null, and this reports that as a failure naming the view type.
        if(renderer==null)throw new NullPointerException("Unable to create type: "+type);
        renderer.setListener(mListener);
        return renderer;
    }
}
