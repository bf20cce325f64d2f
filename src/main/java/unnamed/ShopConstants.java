package unnamed;

/**
 * Online shop session and payment gateway settings.
 */
public class ShopConstants {

    // Current cart (sent as quote_id or cart_id) and its customer, taken from the createCart answer.
    public static String cartId;
    public static String customerId;

    // addonpayments HPP sandbox. The merchant is the one the request hash is built with; the
    // account and secret are placeholders (their values are not in the project).
    public static final String merchantId = "demomerchant";
    public static final String account = "internet";
    public static final String secret = "secret";

    // Page the HPP answers to; its scheme and host are sent as HPP_POST_RESPONSE.
    public static final String hppUrl = "https://payments-test.example/addonpayments/redirect/response";
    public static final String PAYMENT_BASE_URL = hppUrl;

    // Where the payment page request is posted; the system property hpp.pay.url puts another
    // gateway (a stand-in) in its place.
    public static String hppPayUrl() {
        return System.getProperty("hpp.pay.url", "https://hpp.sandbox.addonpayments.com/pay");
    }
}
