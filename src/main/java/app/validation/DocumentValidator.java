package app.validation;

import java.util.regex.Pattern;

/**
 * Format checks for the identity numbers typed on the profile and KYC screens. Lengths are checked
 * by the screens themselves.
 */
public class DocumentValidator {

    /**
     * Five capital letters, four digits, one capital letter, e.g. ABCDE1234F.
     */
    private static final Pattern PAN_PATTERN = Pattern.compile("[A-Z]{5}[0-9]{4}[A-Z]");

    /**
     * The Verhoeff multiplication table, indexed [running check][permuted digit].
     */
    private static final int[][] VERHOEFF_D = {
            {0, 1, 2, 3, 4, 5, 6, 7, 8, 9},
            {1, 2, 3, 4, 0, 6, 7, 8, 9, 5},
            {2, 3, 4, 0, 1, 7, 8, 9, 5, 6},
            {3, 4, 0, 1, 2, 8, 9, 5, 6, 7},
            {4, 0, 1, 2, 3, 9, 5, 6, 7, 8},
            {5, 9, 8, 7, 6, 0, 4, 3, 2, 1},
            {6, 5, 9, 8, 7, 1, 0, 4, 3, 2},
            {7, 6, 5, 9, 8, 2, 1, 0, 4, 3},
            {8, 7, 6, 5, 9, 3, 2, 1, 0, 4},
            {9, 8, 7, 6, 5, 4, 3, 2, 1, 0}};

    /**
     * The Verhoeff permutation table; it has eight rows, so position i uses row i % 8.
     */
    private static final int[][] VERHOEFF_P = {
            {0, 1, 2, 3, 4, 5, 6, 7, 8, 9},
            {1, 5, 7, 6, 2, 8, 3, 0, 9, 4},
            {5, 8, 0, 3, 7, 9, 6, 1, 4, 2},
            {8, 9, 1, 6, 0, 4, 3, 5, 2, 7},
            {9, 4, 5, 3, 1, 2, 6, 8, 7, 0},
            {4, 2, 8, 6, 5, 7, 3, 9, 0, 1},
            {2, 7, 9, 3, 8, 0, 6, 4, 1, 5},
            {7, 0, 4, 6, 9, 1, 3, 2, 5, 8}};

    public static boolean isValidPan(String pan) {
        // The whole text must match: lowercase letters, spaces or extra characters fail, and null
        // is false.
        return pan != null && PAN_PATTERN.matcher(pan).matches();
    }

    /**
     * An Aadhaar number is all digits and its last digit is the Verhoeff check digit of the
     * others.
     */
    public static boolean isValidAadhaar(String aadhaar) {
        // Without this an empty text would skip the loop and pass with check 0.
        if (aadhaar == null || aadhaar.isEmpty()) {
            return false;
        }
        int check = 0;
        int length = aadhaar.length();
        for (int i = 0; i < length; i++) {
            // Digits are taken from the right, so the check digit is at position 0. Example:
            // "2363" ends with check 0 and passes.
            char c = aadhaar.charAt(length - 1 - i);
            if (c < '0' || c > '9') {
                return false;
            }
            // Any non-digit has already returned false, so c - '0' is always 0 to 9.
            check = VERHOEFF_D[check][VERHOEFF_P[i % 8][c - '0']];
        }
        // Only the length is left unchecked here; any all-digit text with a correct check digit
        // passes.
        return check == 0;
    }
}
