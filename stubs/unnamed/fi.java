// Stand-in for one attribution entry of an attribution-presenter library (not served here): a
// name with copyright notices, licences and a website.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class fi {

    private final String name;
    private final List<String> copyrightNotices;
    private final List<hi> licenses;
    private final String website;

    private fi(String name, List<String> copyrightNotices, List<hi> licenses, String website) {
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

    public List<hi> getLicenses() {
        return licenses;
    }

    public String getWebsite() {
        return website;
    }

    public static class b {

        private final String name;
        private final List<String> copyrightNotices = new ArrayList<>();
        private final List<hi> licenses = new ArrayList<>();
        private String website;

        public b(String name) {
            this.name = name;
        }

        /** Adds a copyright notice. */
        public b a(String copyrightNotice) {
            copyrightNotices.add(copyrightNotice);
            return this;
        }

        /** Adds a licence. */
        public b b(hi license) {
            licenses.add(license);
            return this;
        }

        /** Builds the attribution. */
        public fi c() {
            return new fi(name, copyrightNotices, licenses, website);
        }

        /** Sets the website. */
        public b d(String website) {
            this.website = website;
            return this;
        }
    }
}
