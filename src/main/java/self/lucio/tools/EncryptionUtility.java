/*
 * Hashes a string to lowercase hex MD5 with the platform's MessageDigest.
 */
package self.lucio.tools;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digest helpers.
 */
public class EncryptionUtility {

    /** MD5 of the UTF-8 bytes of str as 32 lowercase hex characters. */
    public static String getMD5Str(String str) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder(32);
        for (byte b : digest) {
            // Masking gives 0..255 and %02x pads to two digits, so 10 becomes "0a" and the 16
            // bytes always give 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
