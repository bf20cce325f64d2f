/*
 * Delayed runnable that, if its cart callback has animation on, sets the activity's cart badge to
 * the stored quantity and animates it.
 */
package es.sydenor.app.core.onlineshop.ui;

public class AnimateCartCountTask implements Runnable {

    public final CartCallback callback;
    public final int count;

    public AnimateCartCountTask(CartCallback callback, int count) {
        this.callback = callback;
        this.count = count;
    }

    @Override
    public void run() {
        if (callback.animateCart) {
            callback.activity.animateCartCount(true, count);
        }
    }
}
