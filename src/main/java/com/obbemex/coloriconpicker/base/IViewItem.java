/*
 * Gives a list item the view type id that an adapter groups it by.
 */
package com.obbemex.coloriconpicker.base;

public interface IViewItem {

    int getViewType();

}
