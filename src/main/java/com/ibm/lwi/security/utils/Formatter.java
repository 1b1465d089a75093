/*
 * Looks up message text by key in a non-null resource bundle, falling back to the key itself. The
 * array overload formats that text with MessageFormat, and the one-to-three-argument overloads
 * wrap their arguments into an array.
 */
package com.ibm.lwi.security.utils;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
* Looks up and formats messages from a resource bundle. Unknown keys are
* returned as they are.
*/
public class Formatter {
  private ResourceBundle messages;

  public Formatter(ResourceBundle m) {
    if (m==null)
      throw new IllegalArgumentException();
    messages = m;
  }

  public String getString(String key) {
    if (messages==null)
      throw new IllegalArgumentException();
    String msg = null;
    try {
      msg = messages.getString(key);
    } catch (Throwable t) {}
    return (msg==null)? key: msg;
  }

  public String getString(String key, Object a1) {
     return getString(key,new Object[] {a1});
  }

  public String getString(String key, Object a1, Object a2) {
     return getString(key,new Object[] {a1,a2});
  }

  public String getString(String key, Object a1, Object a2, Object a3) {
     return getString(key,new Object[] {a1,a2,a3});
  }

  public String getString(String key, Object [] a) {
    // The looked-up text is used as the pattern, so "Hi {0}" with "Bob" gives "Hi Bob".
    return MessageFormat.format(getString(key),a);
  }
}
