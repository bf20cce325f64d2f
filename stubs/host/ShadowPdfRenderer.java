// Stand-in for android.graphics.pdf.PdfRenderer, the platform's PDF renderer (native code that the host, Robolectric,
// does not have), registered with Robolectric as a shadow (src/test/resources/robolectric.properties). It reads the
// document's page tree as plain text: one page per "/Type /Page" object, sized by its own /MediaBox or else the
// document's first one (PDF points, as the platform gives them). Rendering paints the page white: it draws no text.
// Documents whose objects are compressed (object streams) show no pages.
package host;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The constructor reads all page sizes once, and each page shadow finds its document through
 * DOCUMENTS and stays its open page until closed.
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {

    private static final Pattern OBJECT = Pattern.compile("\\d+\\s+\\d+\\s+obj(.*?)endobj", Pattern.DOTALL);
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![s\\w])");
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s*\\]");

    /** The shadow of each document, for its pages' shadows. */
    private static final Map<PdfRenderer, ShadowPdfRenderer> DOCUMENTS = new WeakHashMap<>();

    @RealObject
    private PdfRenderer realRenderer;
    private ParcelFileDescriptor input;
    private final List<int[]> sizes = new ArrayList<>();
    /** The page that is open; the platform allows one at a time. */
    private ShadowPage currentPage;
    private boolean closed;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        this.input = input;
        String text = new String(readAll(new FileInputStream(input.getFileDescriptor())), StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) {
            throw new IOException("file not in PDF format or corrupted");
        }
        Matcher first = MEDIA_BOX.matcher(text);
        int[] documentSize = first.find() ? size(first) : new int[]{612, 792};
        Matcher object = OBJECT.matcher(text);
        while (object.find()) {
            String body = object.group(1);
            if (PAGE.matcher(body).find()) {
                Matcher box = MEDIA_BOX.matcher(body);
                sizes.add(box.find() ? size(box) : documentSize);
            }
        }
        synchronized (DOCUMENTS) {
            DOCUMENTS.put(realRenderer, this);
        }
    }

    @Implementation
    protected int getPageCount() {
        // Answers even after close, where the platform's getPageCount throws
        // IllegalStateException.
        return sizes.size();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) throws Exception {
        if (closed) {
            throw new IllegalStateException("Already closed");
        }
        if (index < 0 || index >= getPageCount()) {
            throw new IllegalArgumentException("Invalid page index");
        }
        if (currentPage != null) {
            throw new IllegalStateException("Current page not closed");
        }
        Constructor<PdfRenderer.Page> page = PdfRenderer.Page.class.getDeclaredConstructor(PdfRenderer.class, int.class);
        page.setAccessible(true);
        return page.newInstance(realRenderer, index);
    }

    @Implementation
    protected void close() throws IOException {
        // The platform's close throws IllegalStateException when the renderer is already closed or
        // a page is still open; this stub closes in either case.
        closed = true;
        input.close();
    }

    private static ShadowPdfRenderer document(PdfRenderer renderer) {
        synchronized (DOCUMENTS) {
            return DOCUMENTS.get(renderer);
        }
    }

    private static int[] size(Matcher box) {
        return new int[]{
                Math.round(Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1))),
                Math.round(Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2)))};
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    /** One open page: its index and size in the document. */
    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {

        private ShadowPdfRenderer document;
        private int index;
        private int[] size;
        private boolean closed;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            this.document = document(renderer);
            this.index = index;
            this.size = document.sizes.get(index);
            document.currentPage = this;
        }

        @Implementation
        protected int getIndex() {
            return index;
        }

        @Implementation
        protected int getWidth() {
            return size[0];
        }

        @Implementation
        protected int getHeight() {
            return size[1];
        }

        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
            if (closed) {
                throw new IllegalStateException("Already closed");
            }
            // Ignores destClip, transform and renderMode and fills the whole bitmap, where the
            // platform draws only inside the clip and through the transform.
            destination.eraseColor(Color.WHITE);
        }

        @Implementation
        protected void close() {
            // A second close does not throw here, unlike the platform.
            closed = true;
            document.currentPage = null;
        }
    }
}
