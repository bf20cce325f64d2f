package unnamed;

/**
 * Upper-cases the first character of a text ("lunes 05" gives "Lunes 05"); callers lower-case it
 * first.
 */
public class TextNormalizer {

    public static String normalize(String text) {
        if (text.isEmpty()) {
            return text;
        }
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }
}
