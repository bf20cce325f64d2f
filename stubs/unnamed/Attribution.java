// Stand-in for one attribution entry of an attribution-presenter library (not served here): a
// name with copyright notices, licences and a website.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class Attribution {

    private final String name;
    private final List<String> copyrightNotices;
    private final List<License> licenses;
    private final String website;

    private Attribution(String name, List<String> copyrightNotices, List<License> licenses, String website) {
        this.name = name;
        this.copyrightNotices = copyrightNotices;
        this.licenses = licenses;
        this.website = website;
    }

    public String getName() {
        return name;
    }

    public List<String> getCopyrightNotices() {
        return copyrightNotices;
    }

    public List<License> getLicenses() {
        return licenses;
    }

    public String getWebsite() {
        return website;
    }

    public static class Builder {

        private final String name;
        private final List<String> copyrightNotices = new ArrayList<>();
        private final List<License> licenses = new ArrayList<>();
        private String website;

        public Builder(String name) {
            this.name = name;
        }

        /** Adds a copyright notice. */
        public Builder addCopyrightNotice(String copyrightNotice) {
            copyrightNotices.add(copyrightNotice);
            return this;
        }

        /** Adds a licence. */
        public Builder addLicense(License license) {
            licenses.add(license);
            return this;
        }

        /** Builds the attribution. */
        public Attribution build() {
            return new Attribution(name, copyrightNotices, licenses, website);
        }

        /** Sets the website. */
        public Builder setWebsite(String website) {
            this.website = website;
            return this;
        }
    }
}
