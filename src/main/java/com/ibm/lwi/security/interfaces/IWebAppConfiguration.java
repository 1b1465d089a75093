package com.ibm.lwi.security.interfaces;

import javax.servlet.http.HttpServletRequest;

/**
 * Index arguments select within the counts reported by the size methods. Constraint indices follow
 * getSecurityConstraintsSize, and resource indices follow getWebResourceCollectionSize for that
 * constraint. Servlet indices follow getServletsSize, and role indices follow getRoleReferenceSize
 * for that servlet. The array getters return an empty array when nothing is defined.
 * getRoleReferenceName returns null instead, and getTransportGuarantee returns NONE. setRequest is
 * optional but, when used, comes before any other call, so getRequest is only meaningful after it
 * was called.
 */
public interface IWebAppConfiguration
{
    /**
     * Get the context ID for this web application.
     * @return The context ID that uniquely identifies this
     * web application.
     */
    String getContextID();

    /**
     * Get the total number of security roles.
     * @return The number of security roles.
     */
    int getSecurityRolesSize();
    
    /**
     * Get the total number of security constraints.
     * @return The number of security constraints defined in
     * this web application.
     */
    int getSecurityConstraintsSize();

    /**
     * Get the total number of servlets within this web application.
     * @return The number of servlets defined.
     */
    int getServletsSize();

    /**
     * Get the total number of HTTP methods and security roles
     * for the given security constraint.
     * @param index The index of the security constraint.
     * @return The number of HTTP methods and security roles.
     */
    int getWebResourceCollectionSize(int index);
    
    /**
     * Get the total number of servlet names. Each servlet defines a
     * total number of roles that it referenced within the deployment
     * descriptor.
     * @param servletIndex The index of the servlet.
     * @return The number of servlet role references.
     */
    int getRoleReferenceSize(int servletIndex);
    
    /**
     * Retrieve the names of all servlets.
     * @return The names of all servlets in this web application.
     */
    String[] getServletNames();
    
    /**
     * Get all of the security roles this web application defines.
     * @return An array of all security roles. If no roles are defined
     * then an empty array is returned.
     */
    String[] getSecurityRoles();

    /**
     * Get all of the HTTP methods for the given index a given security constraint.
     * @param constraintIndex The index of the security constraints.
     * @param resourceIndex The index of the HTTP methods within the
     * given security constraint.
     * @return An array of all HTTP methods for the given security constraint.
     * If no methods are defined then an empty array is returned.
     */
    String[] getHttpMethods(int constraintIndex, int resourceIndex);
    
    /**
     * Get all of the URL patterns for the given index a given security constraint.
     * @param constraintIndex The index of the security constraints.
     * @param resourceIndex The index of the URL pattern names within the
     * given security constraint.
     * @return An array of all URL pattern names for the given security constraint.
     * If no patterns are defined then an empty array is returned.
     */
    String[] getUrlPatterns(int constraintIndex, int resourceIndex);
    
    /**
     * Get the security roles defined for the given security constraint.
     * @param index The index of the security constraint.
     * @return An array of the security roles for the given security
     * constraint. If no roles are defined then an empty array is returned.
     */
    String[] getAuthConstraintRoles(int index);
    
    /**
     * Get the transport level guarantee for the appropriate security constraint.
     * @param index The index of the security constraint to retrieve the transport level guarantee.
     * @return The transport level guarantee defined for this security constraint.
     * Valid values of the transport level guarantee are:
     *   NONE
     *   INTEGRAL
     *   CONFIDENTIAL
     * If no transport level guarantee is defined then NONE is returned.
     */
    String getTransportGuarantee(int index);

    /**
     * Get the security role reference name for the given servlet name.
     * @param servletIndex The index of the servlet name.
     * @param roleIndex The index of the role to retrieve for the given servlet.
     * @return The role reference name for the given servlet. If no role
     * is defined then null is returned.
     */
    String getRoleReferenceName(int servletIndex, int roleIndex);

    /**
     * Retrieve the role link for the given servlet name for
     * the given role index.
     * @param servletIndex The index of the servlet.
     * @param roleIndex The index of the role.
     * @return The role link for the given servlet and role index.
     */
    String getRoleReferenceLink(int servletIndex, int roleIndex);
    
    /**
     * This is an optional method that is called prior to any calls to this
     * class. It allows the plug-in to keep a reference of the request for
     * future use.
     * @param request The HttpServletRequest object.
     */
    void setRequest(HttpServletRequest request);

    /**
     * Get the HTTP request.
     * @return The HttpServletRequest object.
     */
    HttpServletRequest getRequest();
}
