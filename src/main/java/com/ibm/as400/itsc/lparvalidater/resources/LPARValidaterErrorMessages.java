/*
 * Static lookups of error text in the error-message resource bundle. Messages are found by string
 * key, by numeric ID, or by numeric ID in a bundle the caller supplies. Numeric IDs become their
 * decimal string as the key, and arguments are substituted with MessageFormat. Forms without a
 * bundle argument load the bundle for the default locale on each call.
 */
package com.ibm.as400.itsc.lparvalidater.resources;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class LPARValidaterErrorMessages
{
  public static String getErrorMessage(String key)
  {
    ResourceBundle rb =
      ResourceBundle.getBundle("com.ibm.as400.itsc.lparvalidater.resources." +
        "LPARValidaterErrorMessagesResourceBundle");
    // getString throws MissingResourceException when the key is absent.
    return rb.getString(key);
  }

  public static String getErrorMessage(String key, Object[] variables)
  {
    // Arguments fill {0}, {1} and so on in order. MessageFormat treats single quotes as escapes,
    // so a literal apostrophe in the stored text must be doubled.
    return MessageFormat.format(getErrorMessage(key), variables);
  }

  public static String getErrorMessage(String key, Object variable)
  {
    // The lone variable fills {0}.
    return MessageFormat.format(getErrorMessage(key), variable);
  }

  /**
   * The ID becomes its decimal text as the key, so 105 looks up "105".
   */
  public static String getErrorMessage(int messageID, Object[] variables)
  {
    ResourceBundle rb =
      ResourceBundle.getBundle("com.ibm.as400.itsc.lparvalidater.resources." +
        "LPARValidaterErrorMessagesResourceBundle");
    return getErrorMessage(rb, messageID, variables);
  }

  public static String getErrorMessage(int messageID, Object variable)
  {
    return getErrorMessage(messageID, new Object[] { variable });
  }

  public static String getErrorMessage(int messageID, Object variable1,
    Object variable2)
  {
    return getErrorMessage(messageID, new Object[] { variable1, variable2 });
  }

  public static String getErrorMessage(int messageID, Object variable1,
    Object variable2, Object variable3)
  {
    return getErrorMessage(messageID, new Object[]{variable1, variable2,
      variable3});
  }

  /**
   * No formatting is applied, so braces and quotes come back exactly as stored.
   */
  public static String getErrorMessage(ResourceBundle rb, int messageID)
  {
    return rb.getString(String.valueOf(messageID));
  }

  public static String getErrorMessage(ResourceBundle rb, int messageID,
    Object[] variables)
  {
    String pattern = rb.getString(String.valueOf(messageID));
    return MessageFormat.format(pattern, variables);
  }

  public static String getErrorMessage(ResourceBundle rb, int messageID,
    Object variable)
  {
    return getErrorMessage(rb, messageID, new Object[] { variable });
  }

  public static String getErrorMessage(ResourceBundle rb, int messageID,
    Object variable1, Object variable2)
  {
    return getErrorMessage(rb, messageID, new Object[] { variable1, variable2 });
  }

  public static String getErrorMessage(ResourceBundle rb, int messageID,
    Object variable1, Object variable2, Object variable3)
  {
    return getErrorMessage(rb, messageID, new Object[]{variable1, variable2,
      variable3});
  }
}
