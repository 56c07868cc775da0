/*
 * Stand-in for the PDF viewer's native renderer (pdfium-android, com.shockwave.pdfium.PdfiumCore),
 * whose native library does not load on the JVM. Only the members the viewer (PDFView) calls.
 * It reads the file with a small parser of its own: the page tree, each page's MediaBox and the
 * text of its content streams (plain or Flate), and draws each page as a white sheet with that
 * text in place. Fonts, images and vector drawing are not rendered.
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
import java.util.zip.Inflater;

public class PdfiumCore {

    private static final Pattern OBJECT = Pattern.compile("(\\d+)\\s+\\d+\\s+obj\\b");
    private static final Pattern REFERENCE = Pattern.compile("(\\d+)\\s+\\d+\\s+R");
    private static final Pattern TYPE_PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern CATALOG_PAGES = Pattern.compile("/Type\\s*/Catalog[\\s\\S]*?/Pages\\s+(\\d+)\\s+\\d+\\s+R|/Pages\\s+(\\d+)\\s+\\d+\\s+R[\\s\\S]*?/Type\\s*/Catalog");
    private static final Pattern KIDS = Pattern.compile("/Kids\\s*\\[([^\\]]*)\\]");
    private static final Pattern PARENT = Pattern.compile("/Parent\\s+(\\d+)\\s+\\d+\\s+R");
    private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[([^\\]]*)\\]");
    private static final Pattern CONTENTS = Pattern.compile("/Contents\\s*(\\[[^\\]]*\\]|\\d+\\s+\\d+\\s+R)");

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

    public long openPage(PdfDocument doc, int pageIndex) {
        return pageIndex;
    }

    public Size getPageSize(PdfDocument doc, int index) {
        PdfDocument.Page page = doc.pages.get(index);
        return new Size((int) page.width, (int) page.height);
    }

    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY,
                                 int drawSizeX, int drawSizeY, boolean renderAnnot) {
        PdfDocument.Page page = doc.pages.get(pageIndex);
        float scaleX = drawSizeX / page.width;
        float scaleY = drawSizeY / page.height;

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawRect(startX, startY, startX + drawSizeX, startY + drawSizeY, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(startX, startY, startX + drawSizeX - 1, startY + drawSizeY - 1, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        for (PdfDocument.TextRun run : page.texts) {
            paint.setTextSize(run.size * scaleY);
            canvas.drawText(run.text, startX + run.x * scaleX, startY + (page.height - run.y) * scaleY, paint);
        }
    }

    public PdfDocument.Meta getDocumentMeta(PdfDocument doc) {
        return new PdfDocument.Meta();
    }

    public List<PdfDocument.Bookmark> getTableOfContents(PdfDocument doc) {
        return Collections.emptyList();
    }

    public List<PdfDocument.Link> getPageLinks(PdfDocument doc, int pageIndex) {
        return Collections.emptyList();
    }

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

        Matcher contents = CONTENTS.matcher(dict);
        if (contents.find()) {
            StringBuilder content = new StringBuilder();
            Matcher ref = REFERENCE.matcher(contents.group(1));
            while (ref.find())
                content.append(streamData(objects.get(Integer.parseInt(ref.group(1))))).append('\n');
            new ContentReader(content.toString(), page).read();
        }
        return page;
    }

    private static String streamData(String body) {
        if (body == null)
            return "";
        int stream = body.indexOf("stream");
        int end = body.lastIndexOf("endstream");
        if (stream < 0 || end < stream)
            return "";
        int start = stream + "stream".length();
        if (start < body.length() && body.charAt(start) == '\r')
            start++;
        if (start < body.length() && body.charAt(start) == '\n')
            start++;
        String data = body.substring(start, end);
        if (!body.substring(0, stream).contains("/FlateDecode"))
            return data;

        Inflater inflater = new Inflater();
        inflater.setInput(data.getBytes(StandardCharsets.ISO_8859_1));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            while (!inflater.finished()) {
                int count = inflater.inflate(buffer);
                if (count == 0 && (inflater.needsInput() || inflater.needsDictionary()))
                    break;
                out.write(buffer, 0, count);
            }
        } catch (Exception e) {
            // What was inflated before the fault is kept.
        } finally {
            inflater.end();
        }
        return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    /**
     * Reads the text operators of a content stream (BT/ET, Tf, TL, Td, TD, Tm, T*, Tj, TJ, ' and ")
     * into text runs of the page. Other operators are skipped.
     */
    private static class ContentReader {
        private final String content;
        private final PdfDocument.Page page;
        private int position;

        private final List<Object> operands = new ArrayList<>();
        private float fontSize = 12, leading, scale = 1;
        private float lineX, lineY, x, y;

        ContentReader(String content, PdfDocument.Page page) {
            this.content = content;
            this.page = page;
        }

        void read() {
            List<Object> array = null;
            while (true) {
                skipSpace();
                if (position >= content.length())
                    return;
                char c = content.charAt(position);
                if (c == '(') {
                    add(literalString(), array);
                } else if (c == '<' && position + 1 < content.length() && content.charAt(position + 1) != '<') {
                    add(hexString(), array);
                } else if (c == '[') {
                    position++;
                    array = new ArrayList<>();
                } else if (c == ']') {
                    position++;
                    operands.add(array);
                    array = null;
                } else if (c == '/' || c == '<' || c == '>' || c == '{' || c == '}') {
                    position++;
                    while (position < content.length() && !isDelimiter(content.charAt(position)))
                        position++;
                } else {
                    int start = position;
                    while (position < content.length() && !isDelimiter(content.charAt(position)))
                        position++;
                    if (position == start)
                        position++;
                    String token = content.substring(start, position);
                    try {
                        add(Float.parseFloat(token), array);
                    } catch (NumberFormatException e) {
                        operator(token);
                        operands.clear();
                    }
                }
            }
        }

        private void add(Object value, List<Object> array) {
            if (array != null)
                array.add(value);
            else
                operands.add(value);
        }

        private float number(int fromEnd) {
            int index = operands.size() - fromEnd;
            return index >= 0 && operands.get(index) instanceof Float ? (Float) operands.get(index) : 0;
        }

        private void operator(String op) {
            switch (op) {
                case "BT":
                    scale = 1;
                    lineX = lineY = x = y = 0;
                    break;
                case "Tf":
                    fontSize = number(1);
                    break;
                case "TL":
                    leading = number(1);
                    break;
                case "TD":
                    leading = -number(1);
                    moveLine(number(2), number(1));
                    break;
                case "Td":
                    moveLine(number(2), number(1));
                    break;
                case "Tm":
                    scale = Math.abs(number(3)) > 0 ? Math.abs(number(3)) : 1;
                    lineX = x = number(2);
                    lineY = y = number(1);
                    break;
                case "T*":
                    moveLine(0, -leading);
                    break;
                case "'":
                case "\"":
                    moveLine(0, -leading);
                    show(lastString());
                    break;
                case "Tj":
                    show(lastString());
                    break;
                case "TJ":
                    StringBuilder text = new StringBuilder();
                    if (!operands.isEmpty() && operands.get(operands.size() - 1) instanceof List) {
                        for (Object part : (List<?>) operands.get(operands.size() - 1)) {
                            if (part instanceof String)
                                text.append(part);
                            else if (part instanceof Float && (Float) part < -200)
                                text.append(' ');
                        }
                    }
                    show(text.toString());
                    break;
                default:
                    break;
            }
        }

        private void moveLine(float tx, float ty) {
            lineX += tx * scale;
            lineY += ty * scale;
            x = lineX;
            y = lineY;
        }

        private String lastString() {
            return !operands.isEmpty() && operands.get(operands.size() - 1) instanceof String
                    ? (String) operands.get(operands.size() - 1) : "";
        }

        private void show(String text) {
            if (text.trim().isEmpty())
                return;
            page.texts.add(new PdfDocument.TextRun(x, y, fontSize * scale, text));
            // An average glyph is taken as half the font size wide.
            x += text.length() * fontSize * scale * 0.5f;
        }

        private void skipSpace() {
            while (position < content.length()) {
                char c = content.charAt(position);
                if (c == '%') {
                    while (position < content.length() && content.charAt(position) != '\n' && content.charAt(position) != '\r')
                        position++;
                } else if (Character.isWhitespace(c) || c == 0) {
                    position++;
                } else {
                    return;
                }
            }
        }

        private static boolean isDelimiter(char c) {
            return Character.isWhitespace(c) || c == 0 || "()<>[]{}/%".indexOf(c) >= 0;
        }

        private String literalString() {
            StringBuilder text = new StringBuilder();
            int depth = 0;
            position++;
            while (position < content.length()) {
                char c = content.charAt(position++);
                if (c == '\\' && position < content.length()) {
                    char e = content.charAt(position++);
                    if (e >= '0' && e <= '7') {
                        int value = e - '0';
                        for (int i = 0; i < 2 && position < content.length() && content.charAt(position) >= '0' && content.charAt(position) <= '7'; i++)
                            value = value * 8 + (content.charAt(position++) - '0');
                        text.append((char) value);
                    } else if (e == 'n') {
                        text.append('\n');
                    } else if (e == 'r') {
                        text.append('\r');
                    } else if (e == 't') {
                        text.append('\t');
                    } else if (e == 'b' || e == 'f') {
                        // Backspace and form feed show nothing.
                    } else if (e != '\n' && e != '\r') {
                        text.append(e);
                    }
                } else if (c == '(') {
                    depth++;
                    text.append(c);
                } else if (c == ')') {
                    if (depth-- == 0)
                        break;
                    text.append(c);
                } else {
                    text.append(c);
                }
            }
            return text.toString();
        }

        private String hexString() {
            int end = content.indexOf('>', position);
            if (end < 0)
                end = content.length();
            String hex = content.substring(position + 1, end).replaceAll("\\s", "");
            position = Math.min(end + 1, content.length());
            if (hex.length() % 2 == 1)
                hex += "0";
            StringBuilder text = new StringBuilder();
            for (int i = 0; i + 1 < hex.length(); i += 2) {
                try {
                    text.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
                } catch (NumberFormatException e) {
                    break;
                }
            }
            return text.toString();
        }
    }
}
