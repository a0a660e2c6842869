/*
 * Binds and releases the two optional views of RepeatingTabFragment. The constructor fills
 * recyclerView and empty after the superclass binding runs, and unbind clears them before the
 * superclass unbinds. Since target is nulled on the first unbind, a second call throws
 * IllegalStateException.
 */
package com.obbemex.expenseiq.fragments.repeating;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.obbemex.components.MyRecyclerView;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.fragments.template.TabFragment_ViewBinding;

public class RepeatingTabFragment_ViewBinding extends TabFragment_ViewBinding {
    private RepeatingTabFragment target;

    @UiThread
    public RepeatingTabFragment_ViewBinding(RepeatingTabFragment target, View source) {
        super(target, source);
        this.target = target;

        target.recyclerView = Utils.findOptionalViewAsType(source, R.id.list, "field 'recyclerView'", MyRecyclerView.class);
        target.empty = source.findViewById(android.R.id.empty);
    }

    @Override
    public void unbind() {
        RepeatingTabFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.empty = null;

        super.unbind();
    }
}
