/*
 * Plain mutable holder that TagView.addTag reads once; changing fields after the tag is added does
 * not restyle its view.
 */
package com.quanorio.tougu.views.tags;

/**
 * One label of a TagView and how it looks: text, background colour (and while pressed), text
 * colour, text size in sp, corner radius in dp, and whether it shows a delete mark.
 */
public class Tag {
    public String text;
    public boolean isDeletable;
    public int layoutColor = 0xFFEFEFF4;
    public int layoutColorPress = 0xFFDDDDDD;
    public int tagTextColor = 0xFF333333;
    public float tagTextSize = 12;
    public float radius = 8;

    public Tag(String text) {
        this.text = text;
    }
}
