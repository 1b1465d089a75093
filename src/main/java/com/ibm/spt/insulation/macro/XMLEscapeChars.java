package com.ibm.spt.insulation.macro;

/**
 * Escapes text for the recorder's XML attributes and content.
 */
public final class XMLEscapeChars {

    private XMLEscapeChars() {
    }

    /**
     * Replaces the XML special characters with their entities; null gives "".
     */
    public static String escapeString(String text) {
        if (text == null)
            return "";
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&apos;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
