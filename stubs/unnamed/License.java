// Stand-in for the licence kinds of an attribution-presenter library (not served here).
package unnamed;

public enum License {
    APACHE("Apache Software License 2.0"),
    MIT("The MIT License"),
    BSD_2("BSD 2-Clause License");

    private final String name;

    License(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
