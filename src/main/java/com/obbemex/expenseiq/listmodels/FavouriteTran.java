package com.obbemex.expenseiq.listmodels;

/**
 * A frequently entered transaction: its title with the category colour and icon, and how often it
 * was used.
 */
public class FavouriteTran {
    private final long id;
    private final String color;
    private final String iconId;
    private final String title;
    private final long frequency;

    public FavouriteTran(long id, String color, String iconId, String title, long frequency) {
        this.id = id;
        this.color = color;
        this.iconId = iconId;
        this.title = title;
        this.frequency = frequency;
    }

    public long getId() {
        return id;
    }

    public String getColor() {
        return color;
    }

    public String getIconId() {
        return iconId;
    }

    public String getTitle() {
        return title;
    }
}
