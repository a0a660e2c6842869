package com.obbemex.expenseiq.listmodels.category;

/**
 * Spinner row: a name with its icon identifier, colour code (hex without '#') and category type
 * ("E" expense, "I" income; may be empty).
 */
public class IconEntry {
    private final String name;
    private final String iconId;
    private final String color;
    private final String type;

    public IconEntry(String name, String iconId, String color) {
        this(name, iconId, color, "");
    }

    public IconEntry(String name, String iconId, String color, String type) {
        this.name = name;
        this.iconId = iconId;
        this.color = color;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getIconId() {
        return iconId;
    }

    public String getColor() {
        return color;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return name;
    }
}
