package com.ibm.lwi.security.interfaces;

/**
 * Both validateToken overloads check a token. The two-argument form answers whether the token
 * belongs to the given user. The one-argument form returns the value carried in the token, or null
 * when none is found, so callers must check for null.
 */
public interface ITokenHandlerFragment
{
    /**
     * Create a token string from the specified user and secret
     * key which are fully qualified.
     * @param user The fully qualified user name.
     * @param key The secret key string.
     * @return token A string to be used as a token.
     */
    String generateToken(String user, String key);
    
    /**
     * Verify the specified token string for the specified user.
     * @param user The user name.
     * @param token The token.
     * @return True if the token is valid; false otherwise.
     */
    boolean validateToken(String user, String token);
    
    /**
     * Validate the specified token string.
     * @param token The token.
     * @return The value obtained from the token, or null if none was found.
     */
    String validateToken(String token);
}
