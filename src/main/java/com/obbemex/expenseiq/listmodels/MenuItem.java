package com.obbemex.expenseiq.listmodels;

/**
 * Grid menu entry: the menu id, its string and drawable resources, and whether it is the gold
 * (upgrade) entry.
 */
public class MenuItem {
    private final int id;
    private final int name;
    private final int icon;
    private final boolean gold;

    public MenuItem(int id, int name, int icon, boolean gold) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.gold = gold;
    }

    public int getId() {
        return id;
    }

    public int getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public boolean isGold() {
        return gold;
    }
}
