package unnamed;

/**
 * An answer of the hosted payment page that is not a success: its text, the exception behind it
 * and the URL that gave it.
 */
public class ResponseWrapper {

    private final String data;
    private final Exception cause;
    private final String url;

    public ResponseWrapper(String data, Exception cause, String url) {
        this.data = data;
        this.cause = cause;
        this.url = url;
    }

    public ResponseWrapper(String data, String url) {
        this(data, null, url);
    }

    public Object getData() {
        return data;
    }
}
