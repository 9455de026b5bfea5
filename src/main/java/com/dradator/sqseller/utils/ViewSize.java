package com.dradator.sqseller.utils;

/**
 * A target size in pixels for an image load.
 */
public class ViewSize {

    /**
     * Fixed at construction. The values are not checked, so 0 or negative sizes pass through.
     */
    private final int width;
    private final int height;

    public ViewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
