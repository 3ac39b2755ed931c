package com.lenovo.hybridworkspace.okhttp.hmBean;

/**
 * One row of the player's secondary menus: its id and the name shown.
 */
public class HmSecondaryMenus {
    public int id;
    public String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
