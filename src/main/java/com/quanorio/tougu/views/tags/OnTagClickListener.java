/*
 * position is the tag's index in TagView's list at the moment it was added.
 */
package com.quanorio.tougu.views.tags;

/** Hears a tap on a tag of a TagView: its position and the tag. */
public interface OnTagClickListener {
    void onTagClick(int position, Tag tag);
}
