/*
 * Holds one PAM conversation message as a style code (_int1) and text (_string1), turns it into a
 * Callback for a handler, and then stores the handler's reply back into the same object. Callers
 * call getCallback, let a handler fill the callback, and pass it to updateFieldsFromCallback.
 */
package com.ibm.security.pam;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextInputCallback;
import javax.security.auth.callback.TextOutputCallback;

public class PamConvItem
{
    /**
     * Message style codes accepted by getCallback; any other value makes it throw.
     */
    public final static int PAM_PROMPT_ECHO_OFF = 1;
    public final static int PAM_PROMPT_ECHO_ON = 2;
    public final static int PAM_ERROR_MSG = 3;
    public final static int PAM_TEXT_INFO = 4;

    protected int _int1;
    protected String _string1;

    public PamConvItem(String string1, int int1)
    {
        _int1 = int1;
        _string1 = string1;
    }

    public Callback getCallback() throws PamException
    {
        Callback callback = null;

        switch (_int1)
        {
          case PAM_PROMPT_ECHO_OFF:
              PamDebug.debug("Creating a PasswordCallback: " + _string1);
              // echoOn is false, so the prompt asks for hidden input.
              callback = new PasswordCallback(_string1, false);
              break;
          case PAM_PROMPT_ECHO_ON:
              PamDebug.debug("Creating a TextInputCallback: " + _string1);
              callback = new TextInputCallback(_string1);
              break;
          case PAM_ERROR_MSG:
              PamDebug.debug("Creating an error TextOutputCallback: " + _string1);
              callback = new TextOutputCallback(TextOutputCallback.ERROR,
                                                _string1);
              break;
          case PAM_TEXT_INFO:
              PamDebug.debug("Creating an info TextOutputCallback: " + _string1);
              callback = new TextOutputCallback(TextOutputCallback.INFORMATION,
                                                _string1);
              break;
          default:
              PamDebug.debug("Message style unknown: "+ _int1);
              // Styles outside 1 to 4 end here, including the 0 set by updateFieldsFromCallback.
              throw new PamException("Message style unknown.");
        }
        return callback;
    }

    public String getString1()
    {
        return _string1;
    }

    public int getInt1()
    {
        return _int1;
    }

    public void setString1(String s)
    {
        _string1=s;
    }

    public void setInt1(int i)
    {
        _int1=i;
    }
    
    /**
     * Replaces the prompt text with the reply; a second getCallback on the same item would then
     * throw, because the style is reset to 0.
     */
    public void updateFieldsFromCallback(Callback callback)
    {
        // The style is cleared before the reply is read, whatever the callback type.
        _int1=0;
        if (callback instanceof PasswordCallback)
        {
            PamDebug.debug("Getting password from the callback.");
            _string1 = new String(((PasswordCallback)callback).getPassword());
        }
        else if (callback instanceof TextInputCallback)
        {
            PamDebug.debug("Getting text from the callback.");
            _string1 = ((TextInputCallback)callback).getText();
        }
        else
        {
            PamDebug.debug("There is no text to retrieve from the callback.");
            // Output callbacks carry no reply, so the text becomes null.
            _string1 = null;
        }
    }
}
