package com.ibm.lwi.security.interfaces;

import java.awt.Image;

/**
 * Every getter except getRegisteredName returns null when the registry lacks that attribute, so
 * callers must check each one. getIcon returns java.awt.Image, which ties implementations to AWT.
 */
public interface IUserInfo
{
    /**
     * Get the registry name.
     * This will be the name that the registry stores.
     * @return The registry name value.
     */
    String getRegisteredName();
    
    /**
     * Get the full name of the user.
     * @return The full or display name value. Returns null if the attribute does not exist.
     */
    String getFullName();
    
    /**
     * Get the e-mail of the user.
     * @return The email value. Returns null if the attribute does not exist.
     */
    String getEmail();
    
    /**
     * Get the description of the user.
     * @return The description value. Returns null if the attribute does not exist.
     */
    String getDescription();
    
    /**
     * Get the icon of the user.
     * @return Returns null if the attribute does not exist.
     */
    Image getIcon();
    
    /**
     * Get the phone number of the user.
     * @return The phone number. Returns null if the attribute does not exist.
     */
    String getPhoneNumber();
    
    /**
     * Get the mobile phone number of the user.
     * @return The mobile phone number. Returns null if the attribute does not exist.
     */
    String getMobilePhoneNumber();
    
    /**
     * Get the pager number of the user.
     * @return The pager number. Returns null if the attribute does not exist.
     */
    String getPagerNumber();
}
