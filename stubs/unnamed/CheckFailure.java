// Stand-in for the update-checker library's "update found" answer (not served here). The caller
// reads no member of it; it is only handed to VersionChecker.Listener.onFailure.
package unnamed;

public class CheckFailure {
}
