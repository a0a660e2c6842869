/*
 * View type ids for icon lists; VIEW_TYPE_LENGTH counts the two ids.
 */
package com.obbemex.coloriconpicker;

public class IconType {

    public static final int VIEW_TYPE_LENGTH = 2;

    public static final int ICON_IMAGE = 0x00;
    public static final int COLOR_ICON_IMAGE = 0x01;

}
