/*
 * Hands out Retrofit services for the backend, built lazily from one shared RestAdapter and cached
 * per interface for the life of the process. Many getters are aliases, so every getter naming the
 * same interface returns the same object. Services bundles six interfaces behind a reflection
 * proxy. Each call on the proxy is routed to the cached Retrofit service of the interface that
 * declares the method. The endpoint is fixed by whichever Context reaches the holder first.
 */
package unnamed;

import android.content.Context;

import es.sydenor.app.R;
import es.sydenor.app.api.services.BankAccountApiInterface;
import es.sydenor.app.api.services.EmployeeUtilApiInterface;
import es.sydenor.app.api.services.NotificationApiInterface;
import es.sydenor.app.api.services.PromoApiInterface;
import es.sydenor.app.api.services.SalaryApiInterface;
import es.sydenor.app.api.services.ShoppingInterface;
import es.sydenor.app.api.services.SurveyApiInterface;
import es.sydenor.app.api.services.TicketApiInterface;
import es.sydenor.app.api.services.TrainingApiInterface;
import es.sydenor.app.api.services.UserApiInterface;
import es.sydenor.app.api.services.UtilApiInterface;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import retrofit.RestAdapter;
import retrofit.client.UrlConnectionClient;

/**
 * Retrofit client of the app's backend (everything but the online shop, see ShopApiClient). The
 * endpoint is the api_base_url setting; the system property api.base.url overrides it. Services
 * are created on first use and kept.
 */
public class ApiClient {

    /**
     * The services used through one getter. Retrofit only builds interfaces that extend no other,
     * so each call on this one goes to the service that declares the method.
     */
    public interface Services extends UserApiInterface, ShoppingInterface, TrainingApiInterface,
            UtilApiInterface, NotificationApiInterface, EmployeeUtilApiInterface {
    }

    /**
     * Static and shared by every getter, so all callers in the process share one adapter and one
     * service map.
     */
    private static final ServiceHolder holder = new ServiceHolder();

    /**
     * getService, getInstance, getClient and getApiService all return the identical cached
     * Services proxy.
     */
    public static Services getService(Context context) {
        return holder.get(context, Services.class);
    }

    public static Services getInstance(Context context) {
        return holder.get(context, Services.class);
    }

    public static Services getClient(Context context) {
        return holder.get(context, Services.class);
    }

    public static Services getApiService(Context context) {
        return holder.get(context, Services.class);
    }

    /**
     * Returns the Retrofit-built ShoppingInterface, a different object from the Services proxy,
     * which forwards its shopping calls to this same instance.
     */
    public static ShoppingInterface getApi(Context context) {
        return holder.get(context, ShoppingInterface.class);
    }

    public static ShoppingInterface getListService(Context context) {
        return holder.get(context, ShoppingInterface.class);
    }

    public static ShoppingInterface getOrderService(Context context) {
        return holder.get(context, ShoppingInterface.class);
    }

    public static TrainingApiInterface getTrainingApiService(Context context) {
        return holder.get(context, TrainingApiInterface.class);
    }

    public static TrainingApiInterface getTrainingsApi(Context context) {
        return holder.get(context, TrainingApiInterface.class);
    }

    public static SurveyApiInterface getSurveyService(Context context) {
        return holder.get(context, SurveyApiInterface.class);
    }

    public static UtilApiInterface getViaService(Context context) {
        return holder.get(context, UtilApiInterface.class);
    }

    public static UtilApiInterface getViaApi(Context context) {
        return holder.get(context, UtilApiInterface.class);
    }

    public static UtilApiInterface getShopApi(Context context) {
        return holder.get(context, UtilApiInterface.class);
    }

    public static UtilApiInterface getShopService(Context context) {
        return holder.get(context, UtilApiInterface.class);
    }

    public static UtilApiInterface getBookletService(Context context) {
        return holder.get(context, UtilApiInterface.class);
    }

    public static UtilApiInterface getFaqService(Context context) {
        return holder.get(context, UtilApiInterface.class);
    }

    public static UserApiInterface getUserService(Context context) {
        return holder.get(context, UserApiInterface.class);
    }

    public static UserApiInterface getProfileApi(Context context) {
        return holder.get(context, UserApiInterface.class);
    }

    public static UserApiInterface getUserApi(Context context) {
        return holder.get(context, UserApiInterface.class);
    }

    /**
     * Survey, bank, salary, ticket and promotion interfaces are not part of Services, so they are
     * reached only through their own getters.
     */
    public static BankAccountApiInterface getBankApi(Context context) {
        return holder.get(context, BankAccountApiInterface.class);
    }

    public static SalaryApiInterface getRequestApi(Context context) {
        return holder.get(context, SalaryApiInterface.class);
    }

    public static TicketApiInterface getTicketService(Context context) {
        return holder.get(context, TicketApiInterface.class);
    }

    public static PromoApiInterface getPromotionService(Context context) {
        return holder.get(context, PromoApiInterface.class);
    }

    public static EmployeeUtilApiInterface getOffersApi(Context context) {
        return holder.get(context, EmployeeUtilApiInterface.class);
    }

    /** The backend's address: the api_base_url setting, or the system property api.base.url. */
    public static String baseUrl(Context context) {
        // Only the value read on the first get is used for the adapter; a property set later does
        // not change the endpoint.
        return System.getProperty("api.base.url", context.getString(R.string.api_base_url));
    }

    /**
     * One RestAdapter and the services made from it. A requested interface that extends others
     * (like Services) is served by a proxy that hands each call to the service declaring it.
     */
    static class ServiceHolder {

        /**
         * Created on the first get and kept for the process; read and written only under the lock
         * of get.
         */
        private RestAdapter restAdapter;
        /**
         * Keyed by requested interface; holds both Retrofit-built services and the combining
         * proxies.
         */
        private final Map<Class<?>, Object> services = new HashMap<>();

        /**
         * synchronized makes two threads asking at once share one adapter and one instance per
         * interface. The context matters only when the adapter or a proxy is first created.
         */
        synchronized <T> T get(Context context, Class<T> service) {
            if (restAdapter == null) {
                String endpoint = baseUrl(context);
                // UrlConnectionClient sends the POSTs that have no body; OkHttp's client refuses them.
                restAdapter = new RestAdapter.Builder()
                        .setEndpoint(endpoint)
                        .setClient(new UrlConnectionClient())
                        .build();
            }
            Object created = services.get(service);
            if (created == null) {
                // An interface with no superinterfaces goes to Retrofit; one that extends others
                // gets a proxy instead. For example, Services.class.getInterfaces() has six
                // entries, so it is combined.
                created = service.getInterfaces().length == 0 ? restAdapter.create(service) : combine(context, service);
                services.put(service, created);
            }
            // The cast is checked, so a map entry of the wrong type fails here with
            // ClassCastException.
            return service.cast(created);
        }

        private Object combine(Context context, Class<?> combined) {
            // The application context is kept instead of the caller's, because the proxy is cached
            // for the process and must not hold an activity.
            final Context appContext = context.getApplicationContext();
            return Proxy.newProxyInstance(combined.getClassLoader(), new Class<?>[]{combined}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    // equals, hashCode and toString run on the handler object itself, since no
                    // service interface declares them.
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    try {
                        // Fetches, or creates on first use, the service that declares the method
                        // and calls it with the same arguments. For example, a ShoppingInterface
                        // method called on Services runs on the cached ShoppingInterface service.
                        return method.invoke(get(appContext, method.getDeclaringClass()), args);
                    } catch (InvocationTargetException e) {
                        // Unwraps the reflection wrapper so callers see the exception the service
                        // itself threw.
                        throw e.getCause();
                    }
                }
            });
        }
    }
}
