/*
 * Stand-in for the size class of the PDF viewer's native renderer (pdfium-android), which does not
 * load on the JVM. Only the members the viewer calls.
 */
package com.shockwave.pdfium.util;

public class Size {
    private final int width;
    private final int height;

    public Size(int width, int height) {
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
