// Stand-in for the LWI password crypto library's exception (not in this repository, not served).
package com.ibm.lwi.security.crypto.exceptions;

public class UnsupportedCryptoAlgorithmException extends Exception {
    public UnsupportedCryptoAlgorithmException(String msg) {
        super(msg);
    }
}
