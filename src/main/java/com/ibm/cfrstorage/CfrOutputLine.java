/*
 * Builds one fixed-column text line at a time and writes it to the Writer given at construction.
 * Callers place fields with put (left-justified), putRight or putQuantity (right-justified), and
 * can add unpadded text with putAtEnd. They then call end, which writes the line with a newline,
 * counts it and starts a fresh one.
 */
package com.ibm.cfrstorage;

import java.io.IOException;
import java.io.Writer;

class CfrOutputLine
{
  public static final String COPYRIGHT = "(C)Copyright Example Vendor 2005";

  private StringBuffer outputLine_ = new StringBuffer(2000);
  /**
   * This is the 1-based column where the next field begins. put and putRight advance it by the
   * field width, not by the length of the text.
   */
  private int currentPosition_ = 1;
  private int lineCount_ = 0;
  private Writer outputFile_ = null;

  CfrOutputLine(Writer fileToPrintTo)
  {
    outputFile_ = fileToPrintTo;
  }

  private void reset()
  {
    outputLine_.setLength(0);
    currentPosition_ = 1;
  }

  void put(int pos, int length,String data)
  {
    // Pads with blanks up to column pos; if pos is already behind, nothing is added and the field
    // starts at the current end. Example: at column 1, put(5, 3, "ab") adds four blanks, then "ab
    // ", leaving the column at 8.
    while (pos > currentPosition_)
    {
      currentPosition_ ++;
      outputLine_.append(" ");
    }

    if (data == null)
    {
      data = "";
    }

    int len = data.length();

    if (len < length)
    {
      outputLine_.append(data);
      int blanksToInsert = length - len;
      while (blanksToInsert > 0)
      {
        blanksToInsert --;
        outputLine_.append(" ");
      }
    }
    else if (len > length)
    {
      outputLine_.append(data.substring(0, length));
    }
    else
    {
      outputLine_.append(data);
    }
    currentPosition_ += length;
  }

  /**
   * Appends data with no padding or width and leaves currentPosition_ unchanged.
   */
  void putAtEnd(String data)
  {
    if (data == null)
    {
      data = "";
    }

    outputLine_.append(data);
  }

  void putRight(int pos, int length,String data)
  {
    while (pos > currentPosition_)
    {
      currentPosition_ ++;
      outputLine_.append(" ");
    }

    if (data == null)
    {
      data = "";
    }

    int len = data.length();

    if (len < length)
    {
      int blanksToInsert = length - len;
      while (blanksToInsert > 0)
      {
        blanksToInsert --;
        outputLine_.append(" ");
      }
      outputLine_.append(data);
    }
    else if (len > length)
    {
      outputLine_.append(data.substring(0, length));
    }
    else
    {
      outputLine_.append(data);
    }
    currentPosition_ += length;
  }

  void putQuantity(int pos, int length, int quantity)
  {
    // A negative quantity keeps its sign, so -5 becomes "-5" right-justified in the field.
    String s = String.valueOf(quantity);
    putRight(pos, length, s);
  }

  /**
   * If write throws, the line is neither counted nor cleared.
   */
  void end() throws IOException
  {
    outputLine_.append("\n");
    outputFile_.write(outputLine_.toString());
    lineCount_ ++;
    reset();
  }

  int linesWritten()
  {
    return lineCount_;
  }
}
