/*
 * Wraps a view in a CenterSectionRenderViewHolder and names section_center_horizontal as its
 * layout; it serves MID_SECTION rows in the list and project cases of the factory manager.
 */
package com.obbemex.expenseiq.viewholder.creators;

import android.view.View;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseCreator;
import com.obbemex.expenseiq.viewholder.CenterSectionRenderViewHolder;

public class SectionCenterCreator extends BaseCreator<CenterSectionRenderViewHolder> {
    @Override
    public CenterSectionRenderViewHolder create(View v) {
        return new CenterSectionRenderViewHolder(v);
    }

    @Override
    public int getLayoutId() {
        return R.layout.section_center_horizontal;
    }
}
