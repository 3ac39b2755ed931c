/*
 * Stand-in for the PDF rasteriser behind android.graphics.pdf.PdfRenderer, which the host
 * (Robolectric) lacks: it has no shadow for it and no native PDF library. Registered in
 * robolectric.properties. It reads the file itself: one page per /Type /Page object, sized by its
 * /MediaBox, and renders a page as a white sheet with the text its content stream shows
 * ("(text) Tj" at the "x y Td" position, in the font size of "Tf"). Enough for plain PDFs.
 */
package standin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?!s)(.*?)endobj", Pattern.DOTALL);
    private static final Pattern BOX = Pattern.compile("/MediaBox\\s*\\[\\s*([\\d.]+)\\s+([\\d.]+)\\s+([\\d.]+)\\s+([\\d.]+)");
    private static final Pattern CONTENTS = Pattern.compile("/Contents\\s+(\\d+)\\s+0\\s+R");
    private static final Pattern TEXT = Pattern.compile("([\\d.]+)\\s+Tf\\s+([\\d.]+)\\s+([\\d.]+)\\s+Td\\s*\\((.*?)\\)\\s*Tj");

    @RealObject
    private PdfRenderer realRenderer;
    private final List<float[]> sizes = new ArrayList<>();
    private final List<String> contents = new ArrayList<>();

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        String pdf;
        try (FileInputStream in = new FileInputStream(input.getFileDescriptor())) {
            pdf = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
        if (!pdf.startsWith("%PDF")) {
            throw new IOException("file not in PDF format or corrupted");
        }
        Matcher page = PAGE.matcher(pdf);
        while (page.find()) {
            Matcher box = BOX.matcher(page.group(1));
            sizes.add(box.find() ? new float[]{Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1)),
                    Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2))} : new float[]{612, 792});
            Matcher ref = CONTENTS.matcher(page.group(1));
            int at = ref.find() ? pdf.indexOf("\n" + ref.group(1) + " 0 obj") : -1;
            contents.add(at < 0 ? "" : pdf.substring(at, pdf.indexOf("endobj", at)));
        }
    }

    @Implementation
    protected int getPageCount() {
        return sizes.size();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        // Unlike PdfRenderer, which throws IllegalStateException while another page is still open
        // or after the renderer is closed, this stub only checks the index, so several pages can
        // be open at once.
        if (index < 0 || index >= sizes.size()) {
            throw new IllegalArgumentException("Invalid page index");
        }
        PdfRenderer.Page page = Shadow.newInstance(PdfRenderer.Page.class,
                new Class<?>[]{PdfRenderer.class, int.class}, new Object[]{realRenderer, index});
        ShadowPage shadow = Shadow.extract(page);
        shadow.size = sizes.get(index);
        shadow.content = contents.get(index);
        return page;
    }

    /**
     * Empty here, whereas PdfRenderer closes its file descriptor and then refuses further calls.
     */
    @Implementation
    protected void close() {
    }

    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        float[] size;
        String content;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
        }

        @Implementation
        protected int getWidth() {
            return (int) size[0];
        }

        @Implementation
        protected int getHeight() {
            return (int) size[1];
        }

        /**
         * This stub ignores destClip and renderMode, whereas PdfRenderer renders only into the
         * clip and rejects any mode other than display or print.
         */
        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
            Canvas canvas = new Canvas(destination);
            if (transform != null) {
                canvas.concat(transform);
            }
            canvas.drawColor(Color.WHITE);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            Matcher text = TEXT.matcher(content);
            while (text.find()) {
                paint.setTextSize(Float.parseFloat(text.group(1)));
                canvas.drawText(text.group(4), Float.parseFloat(text.group(2)), size[1] - Float.parseFloat(text.group(3)), paint);
            }
        }

        @Implementation
        protected void close() {
        }
    }
}
