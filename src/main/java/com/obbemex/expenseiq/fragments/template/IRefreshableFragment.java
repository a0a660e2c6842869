/*
 * Contract for fragments that can reload their content when asked to.
 */
package com.obbemex.expenseiq.fragments.template;

public interface IRefreshableFragment {
    void refresh();
}
