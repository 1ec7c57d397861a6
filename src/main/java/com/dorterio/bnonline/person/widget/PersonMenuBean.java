/*
 * Plain holder for a menu entry: icon id, name, type, jump URL and text color.
 */
package com.dorterio.bnonline.person.widget;

public class PersonMenuBean {
    public int iconId;
    public String name;
    public int menuType;
    public String jumpUrl;
    public int textColor;
}
