package com.shockwave.pdfium.util;

/*
 * Stand-in for the float size class of the PDF viewer's native renderer (pdfium-android), which
 * does not load on the JVM. Only the members the viewer calls.
 */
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
