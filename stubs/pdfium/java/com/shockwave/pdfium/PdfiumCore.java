/*
 * Stand-in for the PDF viewer's native renderer (pdfium-android, com.shockwave.pdfium.PdfiumCore),
 * whose native library does not load on the JVM. Only the members the viewer (PDFView) calls.
 * It reads the file's page tree and each page's MediaBox with a small parser of its own, and draws
 * each page as a plain white sheet of that size; the page content is not rendered.
 */
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.util.Size;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PdfiumCore {

    private static final Pattern OBJECT = Pattern.compile("(\\d+)\\s+\\d+\\s+obj\\b");
    private static final Pattern REFERENCE = Pattern.compile("(\\d+)\\s+\\d+\\s+R");
    private static final Pattern TYPE_PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern CATALOG_PAGES = Pattern.compile("/Type\\s*/Catalog[\\s\\S]*?/Pages\\s+(\\d+)\\s+\\d+\\s+R|/Pages\\s+(\\d+)\\s+\\d+\\s+R[\\s\\S]*?/Type\\s*/Catalog");
    private static final Pattern KIDS = Pattern.compile("/Kids\\s*\\[([^\\]]*)\\]");
    private static final Pattern PARENT = Pattern.compile("/Parent\\s+(\\d+)\\s+\\d+\\s+R");
    private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[([^\\]]*)\\]");

    /**
     * The context is ignored here, whereas the library's constructor reads the screen density from
     * it.
     */
    public PdfiumCore(Context context) {
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        // The descriptor stays open while the document is, as with the native renderer.
        InputStream in = new FileInputStream(fd.getFileDescriptor());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1)
            out.write(buffer, 0, read);
        PdfDocument document = newDocument(out.toByteArray(), password);
        document.descriptor = fd;
        return document;
    }

    /**
     * The password is ignored, whereas the library hands it to the native loader to open protected
     * files.
     */
    public PdfDocument newDocument(byte[] data, String password) throws IOException {
        String text = new String(data, StandardCharsets.ISO_8859_1);
        int header = text.indexOf("%PDF-");
        if (header < 0 || header > 1024)
            throw new IOException("File is not a PDF");

        Map<Integer, String> objects = new TreeMap<>();
        Matcher matcher = OBJECT.matcher(text);
        while (matcher.find()) {
            int end = text.indexOf("endobj", matcher.end());
            objects.put(Integer.parseInt(matcher.group(1)), text.substring(matcher.end(), end < 0 ? text.length() : end));
        }

        List<Integer> pageNumbers = new ArrayList<>();
        for (String body : objects.values()) {
            Matcher catalog = CATALOG_PAGES.matcher(dictionary(body));
            if (catalog.find()) {
                String pagesRef = catalog.group(1) != null ? catalog.group(1) : catalog.group(2);
                collectPages(objects, Integer.parseInt(pagesRef), pageNumbers, 0);
                break;
            }
        }
        // Without a readable page tree, every page object counts, in file order.
        if (pageNumbers.isEmpty()) {
            for (Map.Entry<Integer, String> entry : objects.entrySet())
                if (TYPE_PAGE.matcher(dictionary(entry.getValue())).find())
                    pageNumbers.add(entry.getKey());
        }

        PdfDocument document = new PdfDocument();
        for (Integer number : pageNumbers)
            document.pages.add(readPage(objects, objects.get(number)));
        // Pages kept in compressed object streams are not read: the file shows as one blank page.
        if (document.pages.isEmpty())
            document.pages.add(new PdfDocument.Page());
        return document;
    }

    public int getPageCount(PdfDocument doc) {
        return doc.pages.size();
    }

    /**
     * Gives back the page index as the page handle; no native page is opened.
     */
    public long openPage(PdfDocument doc, int pageIndex) {
        return pageIndex;
    }

    /**
     * The size is in PDF points from the MediaBox, with the fraction cut off, whereas the library
     * scales page sizes by the screen density.
     */
    public Size getPageSize(PdfDocument doc, int index) {
        PdfDocument.Page page = doc.pages.get(index);
        return new Size((int) page.width, (int) page.height);
    }

    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY,
                                 int drawSizeX, int drawSizeY, boolean renderAnnot) {
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawRect(startX, startY, startX + drawSizeX, startY + drawSizeY, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(startX, startY, startX + drawSizeX - 1, startY + drawSizeY - 1, paint);
    }

    /**
     * Always an empty Meta, whereas the library fills in the document's title, author and other
     * fields.
     */
    public PdfDocument.Meta getDocumentMeta(PdfDocument doc) {
        return new PdfDocument.Meta();
    }

    /**
     * Always empty, whereas the library reads the document's outline.
     */
    public List<PdfDocument.Bookmark> getTableOfContents(PdfDocument doc) {
        return Collections.emptyList();
    }

    /**
     * Always empty, whereas the library reads the page's links.
     */
    public List<PdfDocument.Link> getPageLinks(PdfDocument doc, int pageIndex) {
        return Collections.emptyList();
    }

    /**
     * The rotate argument is ignored; the box is scaled from page points with the y axis flipped.
     */
    public RectF mapRectToDevice(PdfDocument doc, int pageIndex, int startX, int startY, int sizeX, int sizeY,
                                 int rotate, RectF coords) {
        PdfDocument.Page page = doc.pages.get(pageIndex);
        float scaleX = sizeX / page.width;
        float scaleY = sizeY / page.height;
        return new RectF(startX + coords.left * scaleX, startY + (page.height - coords.top) * scaleY,
                startX + coords.right * scaleX, startY + (page.height - coords.bottom) * scaleY);
    }

    public void closeDocument(PdfDocument doc) {
        doc.pages.clear();
        if (doc.descriptor != null) {
            try {
                doc.descriptor.close();
            } catch (Exception e) {
                // A descriptor the host cannot close is left to it.
            }
            doc.descriptor = null;
        }
    }

    private static String dictionary(String body) {
        int stream = body.indexOf("stream");
        return stream < 0 ? body : body.substring(0, stream);
    }

    private static void collectPages(Map<Integer, String> objects, int number, List<Integer> pages, int depth) {
        String body = objects.get(number);
        if (body == null || depth > 32)
            return;
        String dict = dictionary(body);
        Matcher kids = KIDS.matcher(dict);
        if (kids.find()) {
            Matcher ref = REFERENCE.matcher(kids.group(1));
            while (ref.find())
                collectPages(objects, Integer.parseInt(ref.group(1)), pages, depth + 1);
        } else if (TYPE_PAGE.matcher(dict).find()) {
            pages.add(number);
        }
    }

    private static PdfDocument.Page readPage(Map<Integer, String> objects, String body) {
        PdfDocument.Page page = new PdfDocument.Page();
        String dict = dictionary(body);

        // The MediaBox may be inherited from a parent Pages node.
        String node = dict;
        for (int depth = 0; node != null && depth < 32; depth++) {
            Matcher box = MEDIA_BOX.matcher(node);
            if (box.find()) {
                String[] values = box.group(1).trim().split("\\s+");
                if (values.length == 4) {
                    page.width = Math.abs(Float.parseFloat(values[2]) - Float.parseFloat(values[0]));
                    page.height = Math.abs(Float.parseFloat(values[3]) - Float.parseFloat(values[1]));
                }
                break;
            }
            Matcher parent = PARENT.matcher(node);
            node = parent.find() ? objects.get(Integer.parseInt(parent.group(1))) : null;
            if (node != null)
                node = dictionary(node);
        }
        return page;
    }
}
