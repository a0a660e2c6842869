/*
 * Binds the fragment's optional list, empty view and radio group by id after the parent binding
 * has run. unbind clears those fields and then delegates to the parent; a second call throws
 * because the target is nulled first.
 */
package com.obbemex.expenseiq.fragments.repeating;

import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.obbemex.components.MyRecyclerView;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.fragments.template.TabFragment_ViewBinding;

public class ReminderRepeatingTabFragment_ViewBinding extends TabFragment_ViewBinding {
    private ReminderRepeatingTabFragment target;

    @UiThread
    public ReminderRepeatingTabFragment_ViewBinding(ReminderRepeatingTabFragment target, View source) {
        super(target, source);
        this.target = target;

        target.recyclerView = Utils.findOptionalViewAsType(source, R.id.list,
                "field 'recyclerView'", MyRecyclerView.class);
        // The empty view is looked up directly, without a type check.
        target.empty = source.findViewById(android.R.id.empty);
        target.rgroup = Utils.findOptionalViewAsType(source, R.id.rgroup,
                "field 'rgroup'", RadioGroup.class);
    }

    @Override
    public void unbind() {
        ReminderRepeatingTabFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields makes any later unbind call fail with the exception
        // above.
        this.target = null;

        target.recyclerView = null;
        target.empty = null;
        target.rgroup = null;

        super.unbind();
    }
}
