/*
 * Holds one line of an order's totals: a code, a title, a numeric value and an optional coupon.
 */
package es.sydenor.app.core.onlineshop.model;

public class TotalSegment {

    private String code;
    private String title;
    /**
     * A boxed Double that is null until set, so callers must check it before adding lines
     * together.
     */
    private Double value;
    /**
     * Null for lines that do not come from a coupon, unless a caller sets it.
     */
    private String coupon;

    public String getCode() {
        return code;
    }

    public String getCoupon() {
        return coupon;
    }

    public String getTitle() {
        return title;
    }

    public Double getValue() {
        return value;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValue(Double value) {
        this.value = value;
    }
}
