/*
 * A WebView that acts as a nested-scrolling child, so a nested-scrolling parent can take vertical
 * drag distance before and after the page scrolls. The NestedScrollingChild methods delegate to a
 * NestedScrollingChildHelper. onTouchEvent works on a copy of each event: it offers the drag to
 * the parent, lets WebView handle the event, and then reports the remaining distance.
 * nestedYOffset adds up how far the parent has shifted this view during one gesture, so the copied
 * coordinates stay in a consistent frame.
 */
package es.sydenor.app.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;

public class NestedWebView extends WebView implements NestedScrollingChild {

    /**
     * Output arrays filled by the helper: scrollOffset gets this view's shift in its window,
     * scrollConsumed the distance the parent took. Both are reused for every move event.
     */
    public final int[] scrollOffset = new int[2];
    public final int[] scrollConsumed = new int[2];
    public NestedScrollingChildHelper nestedScrollHelper;
    public int nestedYOffset;
    public int lastTouchY;

    public NestedWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public NestedWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The helper must exist before setNestedScrollingEnabled, which delegates to it.
        nestedScrollHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return nestedScrollHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        nestedScrollHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return nestedScrollHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return nestedScrollHelper.dispatchNestedScroll(dxConsumed, dyConsumed,
                dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        nestedScrollHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedScrollHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return nestedScrollHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedScrollHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedScrollHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flag = false;
        // The copy is offset and handed to WebView, which leaves the caller's event unchanged.
        MotionEvent motionEvent = MotionEvent.obtain(event);
        final int action = MotionEventCompat.getActionMasked(motionEvent);
        // A new gesture starts with no accumulated shift.
        if (action == MotionEvent.ACTION_DOWN) {
            nestedYOffset = 0;
        }
        // The raw Y is read before the offset is applied, so deltas are measured in the view's own
        // coordinates.
        int eventY = (int)motionEvent.getY();
        motionEvent.offsetLocation(0, nestedYOffset);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                flag = super.onTouchEvent(motionEvent);
                lastTouchY = eventY;
                startNestedScroll(SCROLL_AXIS_VERTICAL);
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up gives a positive delta. For example, last 500 and now 480
                // gives 20. If the parent consumes 15 of it, 5 is left for the page.
                int deltaY = lastTouchY - eventY;
                if (dispatchNestedPreScroll(0, deltaY, scrollConsumed, scrollOffset)) {
                    deltaY -= scrollConsumed[1];
                    // The parent moved this view by scrollOffset[1], so the reference point is
                    // shifted by the same amount to keep the next delta correct.
                    lastTouchY = eventY - scrollOffset[1];
                    motionEvent.offsetLocation(0, -scrollOffset[1]);
                    nestedYOffset += scrollOffset[1];
                }
                flag = super.onTouchEvent(motionEvent);
                // The leftover delta is reported as unconsumed. Any further shift of this view
                // from that call is folded into the event, the offset and the last Y.
                if (dispatchNestedScroll(0, scrollOffset[1], 0, deltaY, scrollOffset)) {
                    motionEvent.offsetLocation(0, scrollOffset[1]);
                    nestedYOffset += scrollOffset[1];
                    lastTouchY -= scrollOffset[1];
                }
                break;
            // Both lift and cancel end the nested scroll, so the parent stops tracking this
            // gesture.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                flag = super.onTouchEvent(motionEvent);
                stopNestedScroll();
                break;
            }

        return flag;
    }

}
