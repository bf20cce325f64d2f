// Stand-in for the app's page-curl view (an OpenGL view whose source is not in this tree, and no
// GL runs under the test host): a plain view that keeps the page provider, current index, view
// mode and margins, asks the provider to fill the current page into a CurlPage on the next layout
// after a change, and draws that page's front side inside the margins. No curl animation.
package es.sydenor.app.util.curl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import unnamed.CurlPage;

public class CurlView extends View {

    public interface PageSource {
        int getPageCount();

        void updatePage(CurlPage page, int width, int height, int index);
    }

    private PageSource pageProvider;
    private int currentIndex = 0;
    private int viewMode = 1;
    private final RectF margins = new RectF();
    private final RectF pageRect = new RectF();
    private CurlPage page;
    private boolean pageChanged;
    private boolean paused;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public CurlView(Context context) {
        super(context);
    }

    public CurlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageProvider(PageSource pageProvider) {
        this.pageProvider = pageProvider;
        pageChanged = true;
        requestLayout();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
        pageChanged = true;
        requestLayout();
    }

    /** 1 shows one page over the whole area, 2 shows the current page as the right of two. */
    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        pageChanged = true;
        requestLayout();
    }

    /** Margins as fractions of the view's width (left, right) and height (top, bottom). */
    public void setMargins(float left, float top, float right, float bottom) {
        margins.set(left, top, right, bottom);
        pageChanged = true;
        requestLayout();
    }

    /** Stops drawing while the activity is paused, as the GL view stops its render thread. */
    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed || pageChanged) {
            updatePage();
        }
    }

    private void updatePage() {
        int width = getWidth();
        int height = getHeight();
        pageChanged = false;
        page = null;
        if (pageProvider != null && width > 0 && height > 0
                && currentIndex >= 0 && currentIndex < pageProvider.getPageCount()) {
            float areaWidth = width * (1f - margins.left - margins.right);
            float pageWidth = viewMode == 2 ? areaWidth / 2f : areaWidth;
            float left = width * margins.left + (viewMode == 2 ? pageWidth : 0f);
            pageRect.set(left, height * margins.top, left + pageWidth, height * (1f - margins.bottom));
            if (pageRect.width() >= 1f && pageRect.height() >= 1f) {
                page = new CurlPage();
                pageProvider.updatePage(page, (int) pageRect.width(), (int) pageRect.height(), currentIndex);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paused || page == null) {
            return;
        }
        Bitmap texture = page.getTexture(CurlPage.SIDE_FRONT);
        if (texture != null) {
            canvas.drawBitmap(texture, null, pageRect, paint);
        } else {
            paint.setColor(page.getColor(CurlPage.SIDE_FRONT));
            canvas.drawRect(pageRect, paint);
        }
    }
}
