/*
 * Lets a pager page refresh itself from a Bundle handed in by TabAdapter.
 */
package com.obbemex.coloriconpicker.adapter;

import android.os.Bundle;

public interface IReloadableFragment {

    void reload(Bundle data);

}
