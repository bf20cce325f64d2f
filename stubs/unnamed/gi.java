// Stand-in for the ready-made library attributions of an attribution-presenter library (not
// served here): the libraries the licences screen names, each with its copyright holder, licence
// and project page.
package unnamed;

public enum gi {
    BUTTER_KNIFE("Butter Knife", "Copyright 2013 Jake Wharton", hi.APACHE,
            "https://github.com/JakeWharton/butterknife"),
    GLIDE("Glide", "Copyright 2014 Google, Inc. All rights reserved.", hi.BSD_2,
            "https://github.com/bumptech/glide"),
    GSON("Gson", "Copyright 2008 Google Inc.", hi.APACHE,
            "https://github.com/google/gson"),
    PICASSO("Picasso", "Copyright 2013 Square, Inc.", hi.APACHE,
            "https://github.com/square/picasso"),
    RETROFIT("Retrofit", "Copyright 2013 Square, Inc.", hi.APACHE,
            "https://github.com/square/retrofit"),
    OK_HTTP("OkHttp", "Copyright 2016 Square, Inc.", hi.APACHE,
            "https://github.com/square/okhttp");

    private final String name;
    private final String copyrightNotice;
    private final hi license;
    private final String website;

    gi(String name, String copyrightNotice, hi license, String website) {
        this.name = name;
        this.copyrightNotice = copyrightNotice;
        this.license = license;
        this.website = website;
    }

    public fi getAttribution() {
        return new fi.b(name).a(copyrightNotice).b(license).d(website).c();
    }
}
