/*
 * Describes a coupon persisted with ORMLite. The class maps to a table, id is its id column, and
 * every other field is a plain string column. ORMLite builds rows through the empty constructor
 * and then sets the annotated fields, while the eleven-argument constructor creates a fully
 * populated coupon in one call. Values such as discount, expiry and reusability are neither parsed
 * nor checked here, so any meaning given to them lives in the callers.
 */
package es.sydenor.app.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Coupon {
    /**
     * Because id=true makes this the table's id column, two coupons with the same id refer to the
     * same row.
     */
    @DatabaseField(id=true)
    private String id;
    @DatabaseField
    private String discount;
    @DatabaseField
    private String aplication_code;
    @DatabaseField
    private String import_value;
    @DatabaseField
    private String minValue;
    @DatabaseField
    private String import_code;
    @DatabaseField
    private String reusable;
    @DatabaseField
    private String expired_at;
    @DatabaseField
    private String title;
    @DatabaseField
    private String barcode;
    @DatabaseField
    private String txt_extra;

    /**
     * ORMLite needs this no-argument constructor to create an instance before it fills the
     * annotated fields from a row. Removing it breaks reading coupons back from the table.
     */
    public Coupon(){

    }

    /**
     * All eleven parameters are strings, so the compiler cannot catch two arguments passed in the
     * wrong order. Arguments must follow the order shown, id first and txt_extra last.
     */
    public Coupon(String id, String discount, String aplication_code, String import_value, String minValue, String import_code, String reusable, String expired_at, String title, String barcode, String txt_extra) {
        this.id = id;
        this.discount = discount;
        this.aplication_code = aplication_code;
        this.import_value = import_value;
        this.minValue = minValue;
        this.import_code = import_code;
        this.reusable = reusable;
        this.expired_at = expired_at;
        this.title = title;
        this.barcode = barcode;
        this.txt_extra = txt_extra;
    }

    public String getAplication_code() {
        return aplication_code;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getDiscount() {
        return discount;
    }

    public String getExpired_at() {
        return expired_at;
    }

    public String getId() {
        return id;
    }

    public String getImport_code() {
        return import_code;
    }

    public String getImport_value() {
        return import_value;
    }

    public String getMinValue() {
        return minValue;
    }

    public String getReusable() {
        return reusable;
    }

    public String getTitle() {
        return title;
    }

    public String getTxt_extra() {
        return txt_extra;
    }

    public void setAplication_code(String aplication_code) {
        this.aplication_code = aplication_code;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setExpired_at(String expired_at) {
        this.expired_at = expired_at;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImport_code(String import_code) {
        this.import_code = import_code;
    }

    public void setImport_value(String import_value) {
        this.import_value = import_value;
    }

    public void setMinValue(String minValue) {
        this.minValue = minValue;
    }

    public void setReusable(String reusable) {
        this.reusable = reusable;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTxt_extra(String txt_extra) {
        this.txt_extra = txt_extra;
    }

    @Override
    public String toString() {
        // minValue is printed under the label min_value, so log output uses a different name from
        // the field.
        return "{" +
                "id='" + id + '\'' +
                ", discount='" + discount + '\'' +
                ", aplication_code='" + aplication_code + '\'' +
                ", import_value='" + import_value + '\'' +
                ", min_value='" + minValue + '\'' +
                ", import_code='" + import_code + '\'' +
                ", reusable='" + reusable + '\'' +
                ", expired_at='" + expired_at + '\'' +
                ", title='" + title + '\'' +
                ", barcode='" + barcode + '\'' +
                ", txt_extra='" + txt_extra + '\'' +
                '}';
    }
}
