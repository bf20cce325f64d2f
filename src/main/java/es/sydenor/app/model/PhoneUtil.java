package es.sydenor.app.model;

import java.util.List;

/**
 * A useful phone entry. The list response fills only id and title; the detail response adds
 * address, text and the phone numbers, but no lat or lon.
 */
public class PhoneUtil {

    private String id;
    private String title;
    private String address;
    private String lat;
    private String lon;
    private String text;
    /**
     * Null for entries built from the list response.
     */
    private List<String> mListPhones;

    public PhoneUtil(String id, String title, String address, String lat, String lon, String text, List<String> mListPhones) {
        this.id = id;
        this.title = title;
        this.address = address;
        this.lat = lat;
        this.lon = lon;
        this.text = text;
        this.mListPhones = mListPhones;
    }

    public String getAddress() {
        return address;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getmListPhones() {
        return mListPhones;
    }
}
