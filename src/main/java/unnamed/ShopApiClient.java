package unnamed;

import android.content.Context;

import es.sydenor.app.api.services.CartApiInterface;
import es.sydenor.app.api.services.CategoriesApiInterface;
import es.sydenor.app.api.services.CustomersApiInterface;
import es.sydenor.app.api.services.OrdersApiInterface;
import es.sydenor.app.api.services.ProductsApiInterface;

/**
 * Retrofit client of the online shop (/api/cart, customers, orders, products, categories), with its
 * own RestAdapter on the same endpoint as ApiClient. Services are created on first use and kept.
 */
public class ShopApiClient {

    /**
     * The shop services used through one getter; each call goes to the service that declares the
     * method. CategoriesApiInterface stays out: its getBrands has the signature of the products one.
     */
    public interface Services extends CartApiInterface, CustomersApiInterface, OrdersApiInterface,
            ProductsApiInterface {
    }

    private static final ApiClient.ServiceHolder holder = new ApiClient.ServiceHolder();

    public static Services getInstance(Context context) {
        return holder.get(context, Services.class);
    }

    public static Services getService(Context context) {
        return holder.get(context, Services.class);
    }

    public static Services getApi(Context context) {
        return holder.get(context, Services.class);
    }

    public static CartApiInterface getCartService(Context context) {
        return holder.get(context, CartApiInterface.class);
    }

    public static CartApiInterface getCartApi(Context context) {
        return holder.get(context, CartApiInterface.class);
    }

    public static ProductsApiInterface getProductService(Context context) {
        return holder.get(context, ProductsApiInterface.class);
    }

    public static CustomersApiInterface getAccountApi(Context context) {
        return holder.get(context, CustomersApiInterface.class);
    }

    public static CustomersApiInterface getAddressService(Context context) {
        return holder.get(context, CustomersApiInterface.class);
    }

    public static CustomersApiInterface getShopService(Context context) {
        return holder.get(context, CustomersApiInterface.class);
    }

    public static CategoriesApiInterface getCatalogService(Context context) {
        return holder.get(context, CategoriesApiInterface.class);
    }
}
