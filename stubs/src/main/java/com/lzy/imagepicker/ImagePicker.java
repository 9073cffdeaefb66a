/*
 * Stand-in for lzy ImagePicker's settings singleton (not served on Maven Central): holds how many
 * images one pick may return; ImageGridActivity returns a single image, which is within any limit.
 */
package com.lzy.imagepicker;

public class ImagePicker {
    private static final ImagePicker INSTANCE = new ImagePicker();

    private int selectLimit = 9;

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }
}
