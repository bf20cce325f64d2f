package es.sydenor.app.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * A shop as the server sends it. Field names are the server's JSON keys, because the detail
 * response is read with Gson. lat and lon stay Strings; the map position is computed from them on
 * each call rather than stored, so the JSON form holds no extra field.
 */
public class Shop implements ClusterItem {

    private String id;
    private String title;
    private String type;
    private String address;
    private String phone;
    private String lat;
    private String lon;
    private String email;
    private String about;

    public Shop() {
    }

    public String getAbout() {
        return about;
    }

    public String getAddress() {
        return address;
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Parses lat and lon on each call, so an empty or malformed value throws
     * NumberFormatException here.
     */
    @Override
    public LatLng getPosition() {
        return new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
    }

    @Override
    public String getSnippet() {
        return address;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
