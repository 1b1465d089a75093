/*
 * Read-only view of one played macro step: the invoked class and method, its parameters, the
 * recorded result type and messages, the playback result and any verification errors.
 */
package com.ibm.spt.insulation.macro;

public interface MacroPlayerStepInfo {    
    /**
     * The player's implementation parses the recorded timestamp text with Long.parseLong, so a
     * missing or non-numeric value throws NumberFormatException.
     */
    public long getTimestamp();
    public String getActionClass();
    public String getMethod();
    public String[] getParameterValues();
    public String[] getParameterTypes();
    public String[] getMessageValues();
    public String[] getMessageTypes();
    public String[] getMessageIDs();
    public Object getResult();
    public String getResultType();
    public String[] getVerifyErrors();    
}
