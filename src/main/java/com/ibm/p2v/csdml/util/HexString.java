package com.ibm.p2v.csdml.util;

import com.ibm.p2v.csdml.exception.ValidationException;

/**
 * A string of bytes written in hexadecimal, such as a MAC address. The text may separate the bytes
 * with ':', '-', '.' or blanks; it is kept as upper-case digits without separators.
 */
public class HexString {

    private final String digits;

    public HexString(String text) throws ValidationException {
        if (text == null)
            throw new ValidationException("A hex string must not be null.");
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == ':' || c == '-' || c == '.' || Character.isWhitespace(c))
                continue;
            if (Character.digit(c, 16) < 0)
                throw new ValidationException("'" + text + "' is not a hex string: bad character '" + c + "'.");
            sb.append(Character.toUpperCase(c));
        }
        if (sb.length() % 2 != 0)
            throw new ValidationException("'" + text + "' is not a hex string: odd number of digits.");
        digits = sb.toString();
    }

    /** The number of bytes. */
    public int length() {
        return digits.length() / 2;
    }

    @Override
    public String toString() {
        return digits;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HexString && ((HexString) o).digits.equals(digits);
    }

    @Override
    public int hashCode() {
        return digits.hashCode();
    }
}
