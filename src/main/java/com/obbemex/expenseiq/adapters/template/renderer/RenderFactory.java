/*
 * Maps integer view types to BaseCreator objects. create looks up the creator for a type, inflates
 * its layout, and lets the creator build the holder from that view. register returns the factory,
 * so calls can be chained.
 */
package com.obbemex.expenseiq.adapters.template.renderer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseCreator;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseItemRenderer;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.IRenderFactory;

import java.util.HashMap;

public class RenderFactory implements IRenderFactory {
	private HashMap<Integer,BaseCreator> maps;
	public RenderFactory(){
		maps=new HashMap<>();
	}

	@Override
	public void clear(){
		maps.clear();
	}

	@Nullable
	@Override
	public RenderViewHolder<BaseItemRenderer> create(LayoutInflater inflater,ViewGroup viewGroup, int type) {
		RenderViewHolder<BaseItemRenderer> viewHolder;
		// An unregistered type throws here rather than returning null.
		if (maps.containsKey(type)){
			BaseCreator creator=maps.get(type);
			// attachToRoot is false because RecyclerView attaches item views itself; the parent is
			// passed only so the layout params resolve.
			View v=inflater.inflate(creator.getLayoutId(),viewGroup,false);
			if(v==null)throw new NullPointerException("layout id cannot be inflated");
			viewHolder=creator.createInternal(v);
		}else throw new IllegalArgumentException("Type "+ type +
				" must be registered");
		return viewHolder;
	}

	@Override
	public IRenderFactory register(int type, BaseCreator render) {
		// Registering a type a second time replaces the earlier creator.
		maps.put(type,render);
		return this;
	}

	@Override
	public void remove(int type) {
		maps.remove(type);
	}
}
