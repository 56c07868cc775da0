/*
 * Stand-in for the float size class of the PDF viewer's native renderer (pdfium-android), which
 * does not load on the JVM. Only the members the viewer calls.
 */
package com.shockwave.pdfium.util;

public class SizeF {
    private final float width;
    private final float height;

    public SizeF(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
