/*
 * Exception carrying a PAM return code, or -1 when built without one.
 */
package com.ibm.security.pam;

public class PamException extends Exception
{
  protected int _errNum;

  public PamException ()
  {
    _errNum = -1;
  }

  /**
   * The message text is looked up from pam for retCode.
   */
  public PamException (Pam pam, int retCode)
  {
    super(pam.getStrError(retCode));
    _errNum = retCode;
  }

  public PamException (String s)
  {
    super(s);
    _errNum = -1;
  }

  public int getErrNum()
  {
    return _errNum;
  }
}
