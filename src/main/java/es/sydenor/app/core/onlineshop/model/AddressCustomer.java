/*
 * Holds one shop customer address as plain getters and setters, plus detailAddress, which joins
 * the street and locality fields into one display string. email, region, regionCode, countryId and
 * via_name have setters but no getters; region and via_name are read only through detailAddress.
 */
package es.sydenor.app.core.onlineshop.model;

/**
 * A customer address as the shop lists it. The fields are filled by hand from the server's keys
 * (postcode, firstname, street, via_tipo, via_numero, ...). via_name is the title of the street
 * type matching via_id; it stays null when no type matches.
 */
public class AddressCustomer {

    private String id;
    private String company;
    private String postCode;
    private String city;
    private String firstName;
    private String lastName;
    private String telephone;
    private String streetName;
    private String email;
    private String region;
    private String regionId;
    private String regionCode;
    private String countryId;
    /**
     * Primitive flags, so both read false until they are set.
     */
    private boolean defaultShipping;
    private boolean defaultBilling;
    /**
     * via_id is kept with its getter for selection, while via_name is used only when displaying
     * the address.
     */
    private String via_id;
    private String via_number;
    private String via_name;
    private String nif;

    public AddressCustomer() {
    }

    /**
     * One line for display: street type, street and number, then postcode, city and region. Empty
     * parts are left out.
     */
    public String detailAddress() {
        // Example: via_name "Calle", streetName "Mayor", via_number "5", postCode "28001", city
        // "Madrid" and region "Madrid" give "Calle Mayor 5, 28001 Madrid (Madrid)".
        StringBuilder sb = new StringBuilder();
        // The trailing space is written only together with via_name, so an address without a
        // street type has no leading space.
        if (via_name != null && !via_name.equals("")) {
            sb.append(via_name).append(" ");
        }
        // streetName and city are checked only for null; an empty string appends nothing anyway.
        if (streetName != null) {
            sb.append(streetName);
        }
        // The leading space is added even when streetName is null, so with only via_number "5" the
        // street part reads " 5".
        if (via_number != null && !via_number.equals("")) {
            sb.append(" ").append(via_number);
        }
        // Always written, so an address with every field null becomes ", ".
        sb.append(", ");
        if (postCode != null && !postCode.equals("")) {
            sb.append(postCode).append(" ");
        }
        if (city != null) {
            sb.append(city);
        }
        // A null or empty region adds nothing; otherwise it goes in parentheses right after the
        // city, with no comma between them.
        if (region != null && !region.equals("")) {
            sb.append(" (").append(region).append(")");
        }
        return sb.toString();
    }

    public String getCity() {
        return city;
    }

    public String getCompany() {
        return company;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getId() {
        return id;
    }

    public String getLastName() {
        return lastName;
    }

    public String getNif() {
        return nif;
    }

    public String getPostCode() {
        return postCode;
    }

    public String getRegionId() {
        return regionId;
    }

    public String getStreetName() {
        return streetName;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getVia_id() {
        return via_id;
    }

    public String getVia_number() {
        return via_number;
    }

    public boolean isDefaultBilling() {
        return defaultBilling;
    }

    public boolean isDefaultShipping() {
        return defaultShipping;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public void setDefaultBilling(boolean defaultBilling) {
        this.defaultBilling = defaultBilling;
    }

    public void setDefaultShipping(boolean defaultShipping) {
        this.defaultShipping = defaultShipping;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setNif(String nif) {
        this.nif = nif;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setVia_id(String via_id) {
        this.via_id = via_id;
    }

    public void setVia_name(String via_name) {
        this.via_name = via_name;
    }

    public void setVia_number(String via_number) {
        this.via_number = via_number;
    }
}
