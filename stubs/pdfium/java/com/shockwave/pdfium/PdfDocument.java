/*
 * Stand-in for the document handle of the PDF viewer's native renderer (pdfium-android), which
 * does not load on the JVM. It holds what PdfiumCore read from the file: each page's size and the
 * text lines of its content.
 */
package com.shockwave.pdfium;

import android.graphics.RectF;
import android.os.ParcelFileDescriptor;

import java.util.ArrayList;
import java.util.List;

public class PdfDocument {

    /** One page: its size in points and the text shown on it. */
    static class Page {
        float width = 595;
        float height = 842;
        final List<TextRun> texts = new ArrayList<>();
    }

    /** A piece of text at a point of the page (points, origin bottom left). */
    static class TextRun {
        final float x, y, size;
        final String text;

        TextRun(float x, float y, float size, String text) {
            this.x = x;
            this.y = y;
            this.size = size;
            this.text = text;
        }
    }

    final List<Page> pages = new ArrayList<>();
    ParcelFileDescriptor descriptor;

    /** Document information; the viewer only hands it on. */
    public static class Meta {
    }

    /** An outline entry; the viewer only hands them on. */
    public static class Bookmark {
    }

    /** A link on a page. */
    public static class Link {
        private final RectF bounds;
        private final Integer destPageIdx;
        private final String uri;

        public Link(RectF bounds, Integer destPageIdx, String uri) {
            this.bounds = bounds;
            this.destPageIdx = destPageIdx;
            this.uri = uri;
        }

        public RectF getBounds() {
            return bounds;
        }

        public Integer getDestPageIdx() {
            return destPageIdx;
        }

        public String getUri() {
            return uri;
        }
    }
}
