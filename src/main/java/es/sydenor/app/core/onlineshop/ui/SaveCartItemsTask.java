/*
 * Runnable submitted to the database's query executor; it batch-inserts the cart items parsed from
 * the server's cart response into the cart table.
 */
package es.sydenor.app.core.onlineshop.ui;

import es.sydenor.app.core.onlineshop.database.ShopDatabase;

import java.util.List;

public class SaveCartItemsTask implements Runnable {

    public final CartCallback callback;
    public final List list;

    public SaveCartItemsTask(CartCallback callback, List list) {
        this.callback = callback;
        this.list = list;
    }

    @Override
    public void run() {
        ShopDatabase.getInstance().getCartItemDao().insertAll(list);
    }
}
