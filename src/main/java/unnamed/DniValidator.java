package unnamed;

import java.util.Locale;

/**
 * Spanish DNI: up to 8 digits (leading zeros may be left out) and the control letter of the
 * number modulo 23.
 */
public class DniValidator {

    static final String CONTROL_LETTERS = "TRWAGMYFPDXBNJZSQVHLCKE";

    public static boolean isValid(String dni) {
        String value = dni.toUpperCase(Locale.ROOT);
        if (!value.matches("\\d{1,8}[A-Z]")) {
            return false;
        }
        int number = Integer.parseInt(value.substring(0, value.length() - 1));
        return value.charAt(value.length() - 1) == CONTROL_LETTERS.charAt(number % 23);
    }
}
