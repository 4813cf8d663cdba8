/*
 * Holds two separate lists, images and cards, which a renderer merges by each image's index;
 * nothing but that number ties an image to a card. It has no retCode or data wrapper, unlike the
 * other pages here.
 */
package com.quanorio.tougu.net.result.buywhat;

import java.util.ArrayList;
import java.util.List;

/**
 * The wealth-management page of the follow-buy hall: product cards (contents) with banner images
 * placed between them (an image's index is its 1-based row among the cards).
 */
public class LicaiBan {
    /**
     * Starts empty, and getmImages returns this same list, so adding to the returned list changes
     * this object.
     */
    private List<Image> mImages = new ArrayList<Image>();
    /**
     * Also returned by reference from getmContents, so changes made through the getter show up
     * here.
     */
    private List<Content> mContents = new ArrayList<Content>();

    public List<Image> getmImages() {
        return mImages;
    }

    public List<Content> getmContents() {
        return mContents;
    }

    public static class Image {
        /**
         * With index 2 the image belongs at the second row; 0, the value when absent, matches no
         * 1-based row.
         */
        private int index;
        private String image;
        private String href;

        public int getIndex() {
            return index;
        }

        public String getImage() {
            return image;
        }

        public String getHref() {
            return href;
        }
    }

    /** One product card; type "3" shows the sold share (footrighttwo, a fraction) as a bar. */
    public static class Content {
        /**
         * A String, so "3".equals(type) tests for the bar card and stays false when type is null.
         */
        private String type;
        private String typename;
        private String fundname;
        /** the headline rate, in percent */
        private String middle;
        private String topright;
        private String footleft;
        private String footmiddle;
        private String footright;
        /**
         * A fraction in text, so "0.35" fills 35 of 100 bar units once parsed.
         */
        private String footrighttwo;
        private String href;

        public String getType() {
            return type;
        }

        public String getTypename() {
            return typename;
        }

        public String getFundname() {
            return fundname;
        }

        public String getMiddle() {
            return middle;
        }

        public String getTopright() {
            return topright;
        }

        public String getFootleft() {
            return footleft;
        }

        public String getFootmiddle() {
            return footmiddle;
        }

        public String getFootright() {
            return footright;
        }

        public String getFootrighttwo() {
            return footrighttwo;
        }

        public String getHref() {
            return href;
        }
    }
}
