/*
 * Wraps a view in a SectionRenderViewHolder and names the section layout, the pair registered for
 * ListType.SECTION in the project, category, payee and reminder list cases.
 */
package com.obbemex.expenseiq.viewholder.creators;

import android.view.View;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseCreator;
import com.obbemex.expenseiq.viewholder.SectionRenderViewHolder;

public class SectionCreator extends BaseCreator<SectionRenderViewHolder> {
    @Override
    public SectionRenderViewHolder create(View v) {
        return new SectionRenderViewHolder(v);
    }

    @Override
    public int getLayoutId() {
        return R.layout.section;
    }
}
