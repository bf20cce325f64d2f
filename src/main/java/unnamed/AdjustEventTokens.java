/*
 * Constant table of the Adjust tokens used when reporting analytics. It holds one app token and
 * one event token per tracked action, such as searches, scans, registration steps, menu entries,
 * card actions, social links and survey sends.
 */
package unnamed;

/**
 * Adjust tokens: the app token (12 characters) and one 6-character token per tracked event. The
 * values are placeholders; the real ones are not in the project.
 */
public class AdjustEventTokens {

    /**
     * Identifies the app itself, apart from the event tokens below.
     */
    public static final String appToken = "app000000000";

    public static final String SEARCH_PRODUCTS = "evt001";
    public static final String SCAN_PRODUCT = "evt002";
    public static final String SCAN_PRODUCT_TO_LIST = "evt003";
    public static final String listCreated = "evt004";
    public static final String PROMOTION_CLICK = "evt005";
    /**
     * Attempt, completion and success of registration each have their own token, so every step is
     * counted as a separate event.
     */
    public static final String REGISTER_ATTEMPT = "evt006";
    public static final String REGISTER_COMPLETED = "evt007";
    public static final String REGISTER_SUCCESS = "evt008";
    public static final String COMPLETE_REGISTRATION = "evt009";
    public static final String EVENT_SEE_MORE_PROMOS = "evt010";
    public static final String EVENT_RECIPES = "evt011";
    public static final String EVENT_BUY_LIST = "evt012";
    public static final String EVENT_SURVEYS = "evt013";
    public static final String EVENT_NEWS = "evt014";
    public static final String EVENT_MY_STORE = "evt015";
    public static final String EVENT_SHOP_ONLINE = "evt016";
    public static final String EVENT_BOOKLETS = "evt017";
    public static final String EVENT_MAP = "evt018";
    public static final String SYNC_CARD = "evt019";
    public static final String REQUEST_CARD = "evt020";
    /**
     * One token per social network, so a tap on each network's link is counted separately.
     */
    public static final String TOKEN_FACEBOOK = "evt021";
    public static final String TOKEN_LINKEDIN = "evt022";
    public static final String TOKEN_INSTAGRAM = "evt023";
    public static final String TOKEN_TWITTER = "evt024";
    public static final String TOKEN_YOUTUBE = "evt025";
    public static final String surveySent = "evt026";
    public static final String TRACKING_EVENT = "evt027";
}
