package unnamed;

import java.util.Locale;

/**
 * Spanish NIE: X, Y or Z, 7 digits and a control letter. With X, Y and Z read as 0, 1 and 2 the
 * DNI rule applies.
 */
public class NieValidator {

    public static boolean isValid(String nie) {
        String value = nie.toUpperCase(Locale.ROOT);
        if (!value.matches("[XYZ]\\d{7}[A-Z]")) {
            return false;
        }
        return DniValidator.isValid("XYZ".indexOf(value.charAt(0)) + value.substring(1));
    }
}
