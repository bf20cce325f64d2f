/*
 * Builds a string of the requested length, drawing each character independently and uniformly from
 * the 62 letters and digits with one shared SecureRandom.
 */
package unnamed;

import java.security.SecureRandom;

/**
 * Random letters and digits.
 */
public class RandomStrings {

    private static final String CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom random = new SecureRandom();

    public static String generate(int length) {
        StringBuilder text = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            text.append(CHARACTERS.charAt(random.nextInt(CHARACTERS.length())));
        }
        return text.toString();
    }
}
