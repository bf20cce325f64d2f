/*
 * Holds a summary of one order: ids and references, order and delivery dates, status, invoice,
 * money amounts, billing and delivery text, payment method and a list of customer addresses. It
 * starts empty through the no-argument constructor, and each field is set on its own with no
 * checks. Each getter hands back the stored reference, so the address list is shared with the
 * caller and not copied.
 */
package es.sydenor.app.core.onlineshop.model;

import java.util.List;

public class Order {

    private String id;
    /**
     * The dates are stored as strings, so sorting or comparing them depends on their text format.
     */
    private String date_order;
    private String ref;
    private String date_delivery;
    /**
     * status and status_id are two independent fields; setting one does not update the other.
     */
    private String status;
    private Integer status_id;
    private String invoice;
    /**
     * total and shipping_amount are boxed Doubles that are null until set. Nothing here works out
     * total from shipping_amount.
     */
    private Double total;
    private Double shipping_amount;
    /**
     * The billing and delivery details are single strings, kept apart from mListAddressCustomer.
     */
    private String billing_delivery;
    private String address_delivery;
    /**
     * The payment label and its code are separate fields, and either can be null while the other
     * is set.
     */
    private String payment_method;
    private String payment_method_code;
    /**
     * Stays null unless setmListAddressCustomer is called.
     */
    private List<AddressCustomer> mListAddressCustomer;

    public Order() {
    }

    public String getAddress_delivery() {
        return address_delivery;
    }

    public String getBilling_delivery() {
        return billing_delivery;
    }

    public String getDate_delivery() {
        return date_delivery;
    }

    public String getDate_order() {
        return date_order;
    }

    public String getId() {
        return id;
    }

    public String getInvoice() {
        return invoice;
    }

    public String getPayment_method() {
        return payment_method;
    }

    public String getPayment_method_code() {
        return payment_method_code;
    }

    public String getRef() {
        return ref;
    }

    public Double getShipping_amount() {
        return shipping_amount;
    }

    public String getStatus() {
        return status;
    }

    public Integer getStatus_id() {
        return status_id;
    }

    public Double getTotal() {
        return total;
    }

    public List<AddressCustomer> getmListAddressCustomer() {
        return mListAddressCustomer;
    }

    public void setAddress_delivery(String address_delivery) {
        this.address_delivery = address_delivery;
    }

    public void setBilling_delivery(String billing_delivery) {
        this.billing_delivery = billing_delivery;
    }

    public void setDate_delivery(String date_delivery) {
        this.date_delivery = date_delivery;
    }

    public void setDate_order(String date_order) {
        this.date_order = date_order;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInvoice(String invoice) {
        this.invoice = invoice;
    }

    public void setPayment_method(String payment_method) {
        this.payment_method = payment_method;
    }

    public void setPayment_method_code(String payment_method_code) {
        this.payment_method_code = payment_method_code;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public void setShipping_amount(Double shipping_amount) {
        this.shipping_amount = shipping_amount;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatus_id(Integer status_id) {
        this.status_id = status_id;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    public void setmListAddressCustomer(List<AddressCustomer> mListAddressCustomer) {
        this.mListAddressCustomer = mListAddressCustomer;
    }
}
