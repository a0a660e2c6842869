/*
 * Binds an AsyncAccountViewHolder's nine view fields by looking up each id in the given root view,
 * and clears them again on unbind. The constructor fills the fields, and unbind undoes that once.
 * A second unbind is an error rather than a silent no-op.
 */
package com.obbemex.expenseiq.cards;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.devspark.robototextview.widget.RobotoTextView;
import com.obbemex.expenseiq.R;

public class AsyncAccountViewHolder_ViewBinding implements Unbinder {
    private AsyncAccountViewHolder target;

    @UiThread
    public AsyncAccountViewHolder_ViewBinding(AsyncAccountViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is absent from the layout or the view has
        // another type, so each layout used with this holder must contain all nine ids.
        target.cardTitle = Utils.findRequiredViewAsType(source, R.id.card_title, "field 'cardTitle'", RobotoTextView.class);
        target.cardOverFlowMenu = Utils.findRequiredViewAsType(source, R.id.card_overflow_menu, "field 'cardOverFlowMenu'", ImageButton.class);
        target.totalBalanceLabel = Utils.findRequiredViewAsType(source, R.id.total_balance_label, "field 'totalBalanceLabel'", RobotoTextView.class);
        target.totalBalanceValue = Utils.findRequiredViewAsType(source, R.id.total_balance_value, "field 'totalBalanceValue'", RobotoTextView.class);
        target.totalBalance = Utils.findRequiredViewAsType(source, R.id.total_balance, "field 'totalBalance'", LinearLayout.class);
        // list and empty use the platform's android.R ids, not the app's own R ids.
        target.list = Utils.findRequiredViewAsType(source,  android.R.id.list, "field 'list'", LinearLayout.class);
        target.empty = Utils.findRequiredViewAsType(source,  android.R.id.empty, "field 'empty'", RobotoTextView.class);
        target.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", LinearLayout.class);
        target.progressContainer = Utils.findRequiredViewAsType(source, R.id.progress_container, "field 'progressContainer'", LinearLayout.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        // Reads target into a local before clearing the field, so the null check and the clearing
        // below use the same reference.
        AsyncAccountViewHolder target = this.target;
        // A null target means unbind already ran, so calling unbind twice throws instead of
        // clearing again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Dropping the holder reference first makes any later unbind call reach the check above.
        this.target = null;

        target.cardTitle = null;
        target.cardOverFlowMenu = null;
        target.totalBalanceLabel = null;
        target.totalBalanceValue = null;
        target.totalBalance = null;
        target.list = null;
        target.empty = null;
        target.contentContainer = null;
        target.progressContainer = null;

    }
}
