// Stand-in for the ready-made library attributions of an attribution-presenter library (not
// served here): the libraries the licences screen names, each with its copyright holder, licence
// and project page.
package unnamed;

public enum Library {
    BUTTER_KNIFE("Butter Knife", "Copyright 2013 Jake Wharton", License.APACHE,
            "https://github.com/JakeWharton/butterknife"),
    GLIDE("Glide", "Copyright 2014 Google, Inc. All rights reserved.", License.BSD_2,
            "https://github.com/bumptech/glide"),
    GSON("Gson", "Copyright 2008 Google Inc.", License.APACHE,
            "https://github.com/google/gson"),
    PICASSO("Picasso", "Copyright 2013 Square, Inc.", License.APACHE,
            "https://github.com/square/picasso"),
    RETROFIT("Retrofit", "Copyright 2013 Square, Inc.", License.APACHE,
            "https://github.com/square/retrofit"),
    OK_HTTP("OkHttp", "Copyright 2016 Square, Inc.", License.APACHE,
            "https://github.com/square/okhttp");

    private final String name;
    private final String copyrightNotice;
    private final License license;
    private final String website;

    Library(String name, String copyrightNotice, License license, String website) {
        this.name = name;
        this.copyrightNotice = copyrightNotice;
        this.license = license;
        this.website = website;
    }

    public Attribution getAttribution() {
        return new Attribution.Builder(name).addCopyrightNotice(copyrightNotice).addLicense(license).setWebsite(website).build();
    }
}
