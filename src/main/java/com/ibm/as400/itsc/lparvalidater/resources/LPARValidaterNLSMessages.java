/*
 * Static lookups of GUI text in the GUI resource bundle, following the same scheme as the
 * error-message lookups. Numeric IDs are turned into decimal string keys, and arguments are
 * substituted with MessageFormat. The string-key form returns text unformatted, and forms without
 * a bundle argument load the bundle for the default locale on each call.
 */
package com.ibm.as400.itsc.lparvalidater.resources;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class LPARValidaterNLSMessages
{
  public static String getNLSMessage(String key)
  {
    ResourceBundle rb =
      ResourceBundle.getBundle("com.ibm.as400.itsc.lparvalidater.resources." +
        "LPARValidaterGuiResourceBundle");
      // A missing key throws MissingResourceException instead of returning null.
      return rb.getString(key);
  }

  /**
   * Wraps the ID as a string key, so 42 looks up "42", then formats it with the given arguments.
   */
  public static String getNLSMessage(int messageID, Object[] variables)
  {
    ResourceBundle rb =
      ResourceBundle.getBundle("com.ibm.as400.itsc.lparvalidater.resources." +
        "LPARValidaterGuiResourceBundle");
    return getNLSMessage(rb, messageID, variables);
  }

  public static String getNLSMessage(int messageID, Object variable)
  {
    return getNLSMessage(messageID, new Object[] { variable });
  }

  public static String getNLSMessage(int messageID, Object variable1,
    Object variable2)
  {
    return getNLSMessage(messageID, new Object[] { variable1, variable2 });
  }

  public static String getNLSMessage(int messageID, Object variable1,
    Object variable2, Object variable3)
  {
    return getNLSMessage(messageID, new Object[]{variable1, variable2,
      variable3});
  }

  /**
   * Returns the stored text as is, with no placeholder substitution.
   */
  public static String getNLSMessage(ResourceBundle rb, int messageID)
  {
    return rb.getString(String.valueOf(messageID));
  }

  public static String getNLSMessage(ResourceBundle rb, int messageID,
    Object[] variables)
  {
    String pattern = rb.getString(String.valueOf(messageID));
    // Arguments fill {0}, {1} and so on; extra arguments are ignored, and placeholders without an
    // argument stay in the text.
    return MessageFormat.format(pattern, variables);
  }

  public static String getNLSMessage(ResourceBundle rb, int messageID,
    Object variable)
  {
    return getNLSMessage(rb, messageID, new Object[] { variable });
  }

  public static String getNLSMessage(ResourceBundle rb, int messageID,
    Object variable1, Object variable2)
  {
    return getNLSMessage(rb, messageID, new Object[] { variable1, variable2 });
  }

  public static String getNLSMessage(ResourceBundle rb, int messageID,
    Object variable1, Object variable2, Object variable3)
  {
    return getNLSMessage(rb, messageID, new Object[]{variable1, variable2,
      variable3});
  }
}
