/*
 * Stand-in for the document handle of the PDF viewer's native renderer (pdfium-android), which
 * does not load on the JVM. It holds what PdfiumCore read from the file: each page's size.
 */
package com.shockwave.pdfium;

import android.graphics.RectF;
import android.os.ParcelFileDescriptor;

import java.util.ArrayList;
import java.util.List;

public class PdfDocument {

    /** One page: its size in points. */
    static class Page {
        float width = 595;
        float height = 842;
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
