package com.vallemex.sdk.core;

/**
 * The width and height of a requested image; sent as "WIDTHxHEIGHT" where one text is asked for.
 */
public class ImageSize {

    private final int width;
    private final int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
