// Stand-in for the update-checker library's store choice (not served here).
package unnamed;

public enum StoreType {
    GOOGLE_PLAY
}
