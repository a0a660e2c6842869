/*
 * Reminder variant of the repeating card: it keeps every view of RepeatingCardViewHolder and swaps
 * in a shared RepeatingReminderCardRenderer, so the same layout is filled by different render
 * code.
 */
package com.obbemex.expenseiq.viewholder;

import android.view.View;

import com.obbemex.expenseiq.adapters.template.renderer.interfaces.IRenderer;
import com.obbemex.expenseiq.viewholder.renderer.RepeatingReminderCardRenderer;

public class RepeatingReminderCardViewHolder extends RepeatingCardViewHolder{

	private static RepeatingReminderCardRenderer sRenderModule = new RepeatingReminderCardRenderer();
	
	public RepeatingReminderCardViewHolder(View view) {
		super(view);
	}

	@Override
    public IRenderer createRenderModule() {
        return sRenderModule;
    }
}
