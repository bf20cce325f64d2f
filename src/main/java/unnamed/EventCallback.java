package unnamed;

/**
 * Outcome of the hosted payment page shown by DetailWebPayment.
 */
public interface EventCallback {

    void onSuccess(Object response);

    void onError(ResponseWrapper response);

    void onCancel();
}
