package unnamed;

import java.util.Locale;

/**
 * Spanish DNI: 8 digits and the control letter of the number modulo 23.
 */
public class DniValidator {

    static final String CONTROL_LETTERS = "TRWAGMYFPDXBNJZSQVHLCKE";

    public static boolean isValid(String dni) {
        String value = dni.toUpperCase(Locale.ROOT);
        if (!value.matches("\\d{8}[A-Z]")) {
            return false;
        }
        int number = Integer.parseInt(value.substring(0, 8));
        return value.charAt(8) == CONTROL_LETTERS.charAt(number % 23);
    }
}
