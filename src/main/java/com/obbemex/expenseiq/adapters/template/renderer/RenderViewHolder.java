/*
 * A base ViewHolder that hands drawing to an IRenderer created once in the constructor. On each
 * bind, render passes the holder itself, the item and the extras to that module. Click and long
 * click on the item view are forwarded to a RenderClickListener along with the adapter position.
 * Subclasses supply createRenderModule and can override isClickable to skip the click wiring.
 */
package com.obbemex.expenseiq.adapters.template.renderer;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseItemRenderer;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.IRenderer;

import java.util.HashMap;

public abstract class RenderViewHolder<T extends BaseItemRenderer> extends
        RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener {

    protected IRenderer mRenderModule;
    private View mView;
    private RenderClickListener mListener;

    public RenderViewHolder(View itemView) {
        super(itemView);
        mView=itemView;
        // Runs from the superclass constructor, before a subclass's own field initializers run, so
        // an implementation cannot rely on those fields.
        mRenderModule=createRenderModule();
        if(mRenderModule==null) throw new NullPointerException("Render Module cannot be null");
        // Checked once at construction; the same field-initialization limit applies to overrides.
        if(isClickable()){
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }
    }

    public abstract IRenderer createRenderModule();

    public boolean isClickable(){
        return true;
    }

    public Context getContext(){
        return mView.getContext();
    }

    public View getView(){
        return mView;
    }

    @Override
    public void onClick(View v) {
        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the holder is being
        // removed or before a pending data change is laid out, and the listener receives that
        // value as it is.
        if(mListener!=null)mListener.onItemClick(v,getAdapterPosition());
    }

    @Override
    public boolean onLongClick(View v) {
        if(mListener!=null){
            // The long click is reported as consumed whenever a listener is set, whatever the
            // listener returns.
            mListener.onItemLongClick(v,getAdapterPosition());
            return true;
        }
        return false;
    }

    public void render(T render,HashMap<String, Object> maps){
        // Passing this lets the renderer reach the holder's view and context.
        mRenderModule.render(this,render,maps);
    }

    public void setListener(RenderClickListener listener){
        this.mListener=listener;
    }

    public interface RenderClickListener{
        void onItemClick(View v, int index);
        boolean onItemLongClick(View v, int index);
    }
}
