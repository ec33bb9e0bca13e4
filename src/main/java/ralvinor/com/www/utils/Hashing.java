/*
 * Holds one static helper that turns a string into its SHA-1 digest written as hex.
 */
package ralvinor.com.www.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Hashing {

    /**
     * The SHA-1 of the text's UTF-8 bytes as 40 lower-case hex digits.
     */
    public static String getSha1Hash(String text) {
        try {
            StringBuilder retHash = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"))) {
                // %02x keeps two digits per byte, and for a byte it prints negatives unsigned: -1
                // gives "ff", 10 gives "0a".
                retHash.append(String.format("%02x", b));
            }
            return retHash.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // SHA-1 and UTF-8 are required on every Java platform, so this is not expected in
            // practice.
            throw new IllegalStateException(e);
        }
    }
}
