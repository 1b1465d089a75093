/*
 * Splits a property value into tokens, one per next() call, where a token is either a
 * double-quoted string, returned without its quotes, or a run of non-whitespace; index marks where
 * the following token begins, and property becomes null once nothing is left.
 */
package com.ibm.as400.itsc.lparvalidater.properties;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class LPARConfigPropertiesIterator
  implements Iterator<Object>
{
  private String property;
  private int index = 0;

  public static final String COPYRIGHT = "(C)Copyright Example Vendor 2003";

  public LPARConfigPropertiesIterator(LPARConfigProperties p, String key)
  {
    this.property = p.getProperty(key);
    if (this.property != null) {
      // Blank values become null so hasNext() is false at once.
      this.property = p.parse(this.property).trim();
      if (this.property.length() == 0) this.property = null;
    }
  }

  public LPARConfigPropertiesIterator(String value) {
    this.property = value;
  }

  public boolean hasNext()
  {
    return (this.property != null);
  }

  public Object next() {
    String next = null;
    int j;
    int i = j = this.index;

    if (this.property == null) throw new NoSuchElementException();

    // Tokens are either quoted strings or runs of non-whitespace
    if (this.property.charAt(i) == '"') {
      // A quote with no closing mark makes the token run to the end.
      i++;
      for (j++; (j < this.property.length()) && (this.property.charAt(j) != '"'); j++);
    }
    else {
      for (j++; (j < this.property.length()) && (!(Character.isWhitespace(this.property.charAt(j)))); j++);
    }

    next = this.property.substring(i, j);

    // Steps past the closing quote or separator, then skips whitespace; for a "b c" d the calls
    // return a, b c, then d.
    if (j < this.property.length()) {
      j++;
      for (; (j < this.property.length()) && (Character.isWhitespace(this.property.charAt(j))); j++);
      if (j < this.property.length()) this.index = j; else
        this.property = null;
    }
    else {
      this.property = null;
    }

    return next;
  }

  public void remove() {
    throw new UnsupportedOperationException();
  }
}
