/*
 * Translates between the int login error codes declared here and LoginException subclasses, in
 * both directions. Jaas2ComplexLoginModule turns a failed preLogin result or the last index result
 * into an exception through errorToLoginException, and loginExceptionToError goes the other way.
 * The two switches pair each code from 2 to 8 with one exception type. Codes 0 and 1, and any
 * undeclared value, fall back to a plain LoginException.
 */
package com.ibm.security.jaas2lwi;

import com.ibm.lwi.security.exceptions.PasswordInvalidLoginException;
import com.ibm.lwi.security.exceptions.UserLockedLoginException;

import javax.security.auth.login.AccountExpiredException;
import javax.security.auth.login.CredentialExpiredException;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;

/**
 * This class supports conversions between ordinary errors
 * and LoginException exceptions
 */
public class Errors {

        /** JAAS errors */
	public static final int LOGIN_SUCCESS  = 0;
	public static final int ERR_LOGIN_GENERAL  = 1;
	public static final int ERR_LOGIN_PASSWORD_INVALID  = 2;
	public static final int ERR_LOGIN_PASSWORD_EXPIRED  = 3;
        public static final int ERR_LOGIN_USER_INVALID  = 4;
        public static final int ERR_LOGIN_USER_DISABLED  = 5;
        public static final int ERR_LOGIN_USER_LOCKED  = 6;
        public static final int ERR_LOGIN_USER_LOCKED_BY_OS  = 7;
        public static final int ERR_LOGIN_PASSWORD_OR_USER_INVALID  = 8;

    /**
     * Convert LoginException to error
     *
     * @param x - the exception to be converted
     * @return int - J2SE error value
     */
    public static int loginExceptionToError(LoginException x) {
        // Starts from the general code, so a plain LoginException, any subtype not tested below,
        // or a null argument (instanceof is false for null) all yield 1.
        int res = ERR_LOGIN_GENERAL;
        // The first matching instanceof test wins, so the order of these branches decides the code
        // for an exception that is an instance of more than one tested type.
        if ( x instanceof com.ibm.lwi.security.exceptions.UserInvalidLoginException)
        {
            res = ERR_LOGIN_USER_INVALID;
        }
        else if ( x instanceof PasswordInvalidLoginException )
        {
            res = ERR_LOGIN_PASSWORD_INVALID;
        }
        else if ( x instanceof UserLockedLoginException )
        {
            UserLockedLoginException ull = (UserLockedLoginException) x;
            // One exception type covers both lock codes; its OS flag picks 7 over 6.
            res = ull.isLockedByOS() ? ERR_LOGIN_USER_LOCKED_BY_OS : ERR_LOGIN_USER_LOCKED;
        }
        else if ( x instanceof FailedLoginException )
        {
            res = ERR_LOGIN_PASSWORD_OR_USER_INVALID;
        }
        else if ( x instanceof AccountExpiredException )
        {
            // AccountExpiredException maps to the user-disabled code 5; there is no separate
            // account-expired code.
            res = ERR_LOGIN_USER_DISABLED;
        }
        else if ( x instanceof CredentialExpiredException )
        {
            res = ERR_LOGIN_PASSWORD_EXPIRED;
        }
        return res;
    }

    /**
     * Convert error to LoginException
     *
     * @param error - J2SE error value
     * @return the exception without the detailed message
     */
    public static LoginException errorToLoginException(int error) {
        // Passing a null message makes every branch below use the no-argument constructor.
        return errorToLoginException(error, null);
    }

    /**
     * Convert error to LoginException
     *
     * @param error - J2SE error value
     * @param msg - the exception message
     * @return the exception with msg
     */
    public static LoginException errorToLoginException(int error, String msg) {
        LoginException x = null;

        // LOGIN_SUCCESS (0) and ERR_LOGIN_GENERAL (1) have no case of their own, so they reach the
        // default, as does any other value such as -1.
        switch ( error )
        {
        case ERR_LOGIN_USER_INVALID:
            x = msg != null ? new com.ibm.lwi.security.exceptions.UserInvalidLoginException(msg) : new com.ibm.lwi.security.exceptions.UserInvalidLoginException();
            break;
        case ERR_LOGIN_PASSWORD_INVALID:
            x = msg != null ? new PasswordInvalidLoginException(msg) : new PasswordInvalidLoginException();
            break;
        case ERR_LOGIN_USER_LOCKED:
            // The boolean is the OS-lock flag that loginExceptionToError reads back, so false here
            // pairs with code 6 and true below with code 7.
            x = msg != null ? new UserLockedLoginException(msg, false) : new UserLockedLoginException(false);
            break;
        case ERR_LOGIN_USER_LOCKED_BY_OS:
            x = msg != null ? new UserLockedLoginException(msg, true) : new UserLockedLoginException(true);
            break;
        case ERR_LOGIN_PASSWORD_OR_USER_INVALID:
            x = msg != null ? new FailedLoginException(msg) : new FailedLoginException();
            break;
        case ERR_LOGIN_PASSWORD_EXPIRED:
            x = msg != null ? new CredentialExpiredException(msg) : new CredentialExpiredException();
            break;
        case ERR_LOGIN_USER_DISABLED:
            x = msg != null ? new AccountExpiredException(msg) : new AccountExpiredException();
            break;
        default:
            x = msg != null ? new LoginException(msg) : new LoginException();
            break;
        }
        return x;
    }
}
