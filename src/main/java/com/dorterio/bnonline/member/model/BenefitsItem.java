/*
 * Holds one benefit tile: an id, a title, an icon given either as a URL or as a drawable resource
 * ID, an enabled flag, a receive state and a can-receive flag. Each constructor fills a different
 * subset of fields, and the rest keep Java defaults (null, 0, false). The benefits presenter
 * builds three of these per level and may later set the first two to NONE through setReceiveType.
 */
package com.dorterio.bnonline.member.model;

public class BenefitsItem {
    /**
     * The presenter shown uses only TO_RECEIVE and NONE.
     */
    public enum ReceiveType {
        CERTIFICATION, TO_RECEIVE, HAVE_RECEIVED, NEED_LEVEL, NONE
    }

    private String id;
    private String title;
    private String iconUrl;
    private int iconResId;
    private boolean enable;
    /**
     * Stays null unless the ReceiveType constructor or setReceiveType sets it; the presenter's
     * third tile comes from the four-argument constructor and so keeps null.
     */
    private ReceiveType receiveType;
    /**
     * No constructor sets this, so it stays false until setCanReceive is called, independent of
     * receiveType.
     */
    private boolean canReceive;

    /**
     * Leaves every field at its default, so the title and id are null and the icon ID is 0.
     */
    public BenefitsItem() {

    }

    public BenefitsItem(String title, int iconResId) {
        this.title = title;
        this.iconResId = iconResId;
    }

    public BenefitsItem(String id, String title, String iconUrl, int iconResId, ReceiveType receiveType) {
        this.id = id;
        this.title = title;
        this.iconUrl = iconUrl;
        this.iconResId = iconResId;
        this.receiveType = receiveType;
    }


    public BenefitsItem(String id, String title, String iconUrl, int iconResId) {
        this.id = id;
        this.title = title;
        this.iconUrl = iconUrl;
        this.iconResId = iconResId;
    }

    public BenefitsItem(String id, String title, String iconUrl, int iconResId, boolean enable) {
        this.id = id;
        this.title = title;
        this.iconUrl = iconUrl;
        this.iconResId = iconResId;
        this.enable = enable;
    }

    public ReceiveType getReceiveType() {
        return receiveType;
    }

    public void setReceiveType(ReceiveType receiveType) {
        this.receiveType = receiveType;
    }

    public boolean isCanReceive() {
        return canReceive;
    }

    public void setCanReceive(boolean canReceive) {
        this.canReceive = canReceive;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
