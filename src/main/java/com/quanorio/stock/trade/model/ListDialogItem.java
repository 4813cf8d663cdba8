/*
 * Describes one row of a list dialog: an icon reference, three text slots plus right-hand text,
 * and a selection flag, each with a plain getter and setter and no checks.
 */
package com.quanorio.stock.trade.model;

public class ListDialogItem {

    /**
     * Held as a String rather than a resource id or image, so turning it into a picture is up to
     * the code that shows the row.
     */
    private String itemIcon;
    private String itemContent1;
    private String itemSubContent1;
    private String itemContent2;
    private String itemRightTxt;
    private boolean isSelected;

    public String getItemIcon() {
        return itemIcon;
    }

    public void setItemIcon(String itemIcon) {
        this.itemIcon = itemIcon;
    }

    public String getItemContent1() {
        return itemContent1;
    }

    public void setItemContent1(String itemContent1) {
        this.itemContent1 = itemContent1;
    }

    public String getItemSubContent1() {
        return itemSubContent1;
    }

    public void setItemSubContent1(String itemSubContent1) {
        this.itemSubContent1 = itemSubContent1;
    }

    public String getItemContent2() {
        return itemContent2;
    }

    public void setItemContent2(String itemContent2) {
        this.itemContent2 = itemContent2;
    }

    public String getItemRightTxt() {
        return itemRightTxt;
    }

    public void setItemRightTxt(String itemRightTxt) {
        this.itemRightTxt = itemRightTxt;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Only this item's flag changes; other items keep theirs, so a single-choice list must clear
     * them itself.
     */
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

}
