/*
 * Declares adding and removing a mapping from a URL pattern to a replacement URL.
 */
package com.ibm.lwi.deployment.services;

/**
 * Update policy services
 * 
 * 
 */
public interface IUpdatePolicyServices
{
   public void addURLMapPattern(String urlPattern, String mappedUrl);
   public void removeURLMapPattern(String urlPattern);
}
