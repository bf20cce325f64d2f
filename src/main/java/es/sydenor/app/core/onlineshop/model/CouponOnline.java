/*
 * Carries one coupon or promotion for a customer. Every amount, percentage, date and product
 * filter is a String, so any arithmetic or comparison means parsing it elsewhere. The selected
 * flag is the only non-string field. It can be built empty and filled through the setters, or
 * filled in one go through the fifteen-argument constructor.
 */
package es.sydenor.app.core.onlineshop.model;

public class CouponOnline {

	private String id;
	private String customer_id;
	private String promo_name;
	/**
	 * Kept as text, so "10" and "10.0" are separate values and nothing checks the range.
	 */
	private String discount_pct;
	/**
	 * Setting these two to null does the same as the default. discount_amount and
	 * discount_amount_real are separate values, and neither is worked out from the other.
	 */
	private String discount_amount = null;
	private String discount_amount_real = null;
	/**
	 * These limits are stored as given; nothing here applies them to an order total.
	 */
	private String max_discount_amount;
	private String min_order_amount;
	private String description;
	/**
	 * False until it is set, whichever constructor is used.
	 */
	private boolean selected;
	/**
	 * dates, skus, family and section each hold a single string, and any list or range inside them
	 * is left for callers to split.
	 */
	private String dates;
	private String skus;
	private String family;
	private String section;
	private String coupon;

	public CouponOnline() {
	}

	/**
	 * The order of the arguments differs from the order of the fields: selected comes last and
	 * discount_amount_real comes right after discount_amount. Since almost every argument is a
	 * String, swapping two of them still compiles.
	 */
	public CouponOnline(String id, String customer_id, String promo_name, String discount_pct, String discount_amount, String discount_amount_real, String max_discount_amount, String min_order_amount, String description, String dates, String skus, String family, String section, String coupon, boolean selected) {
		this.id = id;
		this.customer_id = customer_id;
		this.promo_name = promo_name;
		this.discount_pct = discount_pct;
		this.discount_amount = discount_amount;
		this.discount_amount_real = discount_amount_real;
		this.max_discount_amount = max_discount_amount;
		this.min_order_amount = min_order_amount;
		this.description = description;
		this.dates = dates;
		this.skus = skus;
		this.family = family;
		this.section = section;
		this.coupon = coupon;
		this.selected = selected;
	}

	public String getCoupon() {
		return coupon;
	}

	public String getCustomer_id() {
		return customer_id;
	}

	public String getDates() {
		return dates;
	}

	public String getDescription() {
		return description;
	}

	public String getDiscount_amount() {
		return discount_amount;
	}

	public String getDiscount_amount_real() {
		return discount_amount_real;
	}

	public String getDiscount_pct() {
		return discount_pct;
	}

	public String getFamily() {
		return family;
	}

	public String getId() {
		return id;
	}

	public String getMax_discount_amount() {
		return max_discount_amount;
	}

	public String getMin_order_amount() {
		return min_order_amount;
	}

	public String getPromo_name() {
		return promo_name;
	}

	public String getSection() {
		return section;
	}

	public String getSkus() {
		return skus;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setCoupon(String coupon) {
		this.coupon = coupon;
	}

	public void setCustomer_id(String customer_id) {
		this.customer_id = customer_id;
	}

	public void setDates(String dates) {
		this.dates = dates;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDiscount_amount(String discount_amount) {
		this.discount_amount = discount_amount;
	}

	public void setDiscount_amount_real(String discount_amount_real) {
		this.discount_amount_real = discount_amount_real;
	}

	public void setDiscount_pct(String discount_pct) {
		this.discount_pct = discount_pct;
	}

	public void setFamily(String family) {
		this.family = family;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMax_discount_amount(String max_discount_amount) {
		this.max_discount_amount = max_discount_amount;
	}

	public void setMin_order_amount(String min_order_amount) {
		this.min_order_amount = min_order_amount;
	}

	public void setPromo_name(String promo_name) {
		this.promo_name = promo_name;
	}

	public void setSection(String section) {
		this.section = section;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setSkus(String skus) {
		this.skus = skus;
	}
}
