// Stand-in for the Facebook SDK's AppEventsConstants (the Facebook analytics service is not rebuilt
// here): the standard event and parameter names the app logs.
package com.facebook.appevents;

public final class AppEventsConstants {

    public static final String EVENT_NAME_VIEWED_CONTENT = "fb_mobile_content_view";
    public static final String EVENT_PARAM_CONTENT_TYPE = "fb_content_type";
    public static final String EVENT_PARAM_CONTENT_ID = "fb_content_id";
    public static final String EVENT_PARAM_CURRENCY = "fb_currency";

    private AppEventsConstants() {
    }
}
