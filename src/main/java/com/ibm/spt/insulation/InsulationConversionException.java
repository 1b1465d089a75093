package com.ibm.spt.insulation;

/**
 * Exception class that is thrown during Insulation conversion.
 * 
 */
public class InsulationConversionException extends Exception {

    /**
     * A fixed value keeps serialized instances readable after this class is recompiled.
     */
    private static final long serialVersionUID = -8158069013442901725L;

    /**
     * InsulationConversionException constructor.
     * 
     * @param s
     *            java.lang.String
     */
    public InsulationConversionException(String s) {
        super(s);
    }

    /**
     * InsulationConversionException constructor.
     * 
     * @param msg
     *            java.lang.String
     * @param e
     *            java.lang.Throwable
     */
    public InsulationConversionException(String msg, Throwable e) {
        // Keeping the cause lets its stack trace be reported along with this exception.
        super(msg, e);
    }
}
