// Small replacement for the context-menu library's MenuObject, which no registry here serves:
// one row of the menu, its title, icon, background colour and the colour of the divider below it.
package com.yalantis.contextmenu.lib;

import java.io.Serializable;

public class MenuObject implements Serializable {
    final String title;
    int resource;
    int bgColor;
    int dividerColor = android.R.color.transparent;

    public MenuObject(String title) {
        this.title = title;
    }

    public void setResource(int drawableId) {
        resource = drawableId;
    }

    public void setBgColor(int colour) {
        bgColor = colour;
    }

    public void setDividerColor(int colourResId) {
        dividerColor = colourResId;
    }
}
