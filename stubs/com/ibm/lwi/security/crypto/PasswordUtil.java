// Stand-in for the LWI password crypto library (not in this repository, not served). Its encoding
// format is unknown, so this one knows no algorithm: a plain value is returned as it is, a value
// tagged "{alg}..." is refused as an unsupported algorithm, an unclosed tag as invalid.
package com.ibm.lwi.security.crypto;

import com.ibm.lwi.security.crypto.exceptions.InvalidPasswordDecodingException;
import com.ibm.lwi.security.crypto.exceptions.UnsupportedCryptoAlgorithmException;

public class PasswordUtil {
    public static String decode(String encoded)
            throws InvalidPasswordDecodingException, UnsupportedCryptoAlgorithmException {
        if (encoded == null || !encoded.startsWith("{")) {
            return encoded;
        }
        int end = encoded.indexOf('}');
        if (end < 0) {
            throw new InvalidPasswordDecodingException(encoded);
        }
        throw new UnsupportedCryptoAlgorithmException(encoded.substring(1, end));
    }
}
