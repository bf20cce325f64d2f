// Stand-in for the update-checker library's error answer (not served here). The caller reads no
// member of it, and the stand-in VersionChecker never fails, so none is ever made.
package unnamed;

public class VersionCheckResult {
}
