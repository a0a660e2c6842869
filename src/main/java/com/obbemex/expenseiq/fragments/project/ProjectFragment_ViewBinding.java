/*
 * Binds ProjectFragment's optional list and empty views on top of TabFragment's bindings, and
 * unbinds them again. The constructor looks both views up in the given source view, and unbind
 * clears them.
 */
package com.obbemex.expenseiq.fragments.project;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.obbemex.components.MyRecyclerView;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.fragments.template.TabFragment_ViewBinding;

public class ProjectFragment_ViewBinding extends TabFragment_ViewBinding {
    private ProjectFragment target;

    @UiThread
    public ProjectFragment_ViewBinding(ProjectFragment target, View source) {
        super(target, source);
        this.target = target;

        target.recyclerView = Utils.findOptionalViewAsType(source, R.id.list, "field 'recyclerView'", MyRecyclerView.class);
        target.empty = source.findViewById(android.R.id.empty);
    }

    @Override
    public void unbind() {
        ProjectFragment target = this.target;
        // A second unbind finds the target already null and fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.empty = null;

        super.unbind();
    }
}
