// Stand-in for the LWI password crypto library's exception (not in this repository, not served).
package com.ibm.lwi.security.crypto.exceptions;

public class InvalidPasswordDecodingException extends Exception {
    public InvalidPasswordDecodingException(String msg) {
        super(msg);
    }
}
