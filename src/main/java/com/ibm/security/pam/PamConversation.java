/*
 * Callback interface that answers an array of PAM conversation items.
 */
package com.ibm.security.pam;

public interface PamConversation
{
    public abstract int conv(PamConvItem[] msg, Object appdata)
        throws PamException;
}
