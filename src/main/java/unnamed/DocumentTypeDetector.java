package unnamed;

import java.util.Locale;

/**
 * Tells which kind of Spanish tax id a number is, checking its control character: 0 for a DNI/NIF,
 * 1 for a CIF (companies), 20 for a K, L or M NIF (people without a DNI), -1 for anything else,
 * NIEs included (CommonUtils checks those with NieValidator).
 */
public class DocumentTypeDetector {

    private static final String CIF_LETTERS = "JABCDEFGHI";

    public int detectType(String documentNumber) {
        String value = documentNumber.toUpperCase(Locale.ROOT);

        if (DniValidator.isValid(value)) {
            return 0;
        }
        if (value.matches("[ABCDEFGHJNPQRSUVW]\\d{7}[0-9A-J]")) {
            int sum = 0;
            for (int i = 1; i <= 7; i++) {
                int digit = value.charAt(i) - '0';
                if (i % 2 == 1) {
                    digit = digit * 2 / 10 + digit * 2 % 10;
                }
                sum += digit;
            }
            int control = (10 - sum % 10) % 10;
            char given = value.charAt(8);
            if (given == (char) ('0' + control) || given == CIF_LETTERS.charAt(control)) {
                return 1;
            }
        }
        if (value.matches("[KLM]\\d{7}[A-Z]")) {
            int number = Integer.parseInt(value.substring(1, 8));
            if (value.charAt(8) == DniValidator.CONTROL_LETTERS.charAt(number % 23)) {
                return 20;
            }
        }
        return -1;
    }
}
