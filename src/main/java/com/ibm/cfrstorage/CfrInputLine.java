package com.ibm.cfrstorage;

/**
 *  This class is a utility class used to hold one line of information of the CFR input stream.
 *  It allows direct indexing into it for locating data.
 *
 */
class CfrInputLine
{
     /**
      * Reads fixed-column fields from one line using 1-based columns. An out-of-range request
      * yields "" instead of throwing. setLine must be called first, because a null line causes
      * NullPointerException, which is not caught.
      */
     public final static String COPYRIGHT = "(C)Copyright IBM Corp. 2005";

     private String oneLineOfData_;

     /**
      *  Sets the current line being parsed.
      *  @param line The whole line.
      */
     void setLine (String line)
     {
         oneLineOfData_ = line;
     }

     /**
      * Returns the text starting in a given column to the end of the line.
      * The left and right extraneous spaces are trimmed.
      * @param beginCol The begin column.
      * @return The text at that column location with extraneous spaces trimmed.
      */
     String get (int beginCol)
     {
         String ret;
         try
         {
             int lineCol = beginCol - 1;  // columns are 1-based, not 0-based
             // On a line of length 2, get(3) returns "" through substring and get(4) returns ""
             // through the catch. beginCol 0 also lands in the catch.
             ret = oneLineOfData_.substring (lineCol).trim ();
         }
         catch (IndexOutOfBoundsException e)
         {
             ret = "";
         }
         return ret;
     }

     /**
      * Returns the text starting in a specific column for a specified length.
      * The left and right extraneous spaces are trimmed.
      * @param beginCol The begin column.
      * @param len The length of the text to get.
      * @return The text at that column location with length len, with extraneous spaces trimmed.
      */
     String get (int beginCol, int len)
     {
         String ret;
         try
         {
             // For a line of length 10, get(8, 5) becomes len 3 and returns columns 8 to 10.
             int lineCol = beginCol - 1;  // columns are 1-based, not 0-based
             // a field running past the end of the line is cut at the line end
             if ((lineCol+len) > oneLineOfData_.length ())
                 len = oneLineOfData_.length () - lineCol;
             ret = oneLineOfData_.substring (lineCol, lineCol+len).trim ();
         }
         catch (IndexOutOfBoundsException e)
         {
             ret = "";
         }
         return ret;
     }

     /**
      * Returns the text starting in a given column to the end of the line.
      * No spaces are trimmed.
      * @param beginCol The begin column.
      * @return The text at that column location.
      */
     String getWithSpaces (int beginCol)
     {
         String ret;
         try
         {
             int lineCol = beginCol - 1;  // columns are 1-based, not 0-based
             ret = oneLineOfData_.substring (lineCol);
         }
         catch (IndexOutOfBoundsException e)
         {
             ret = "";
         }
         return ret;
     }

     /**
      * Returns the text starting in a specific column for a specified length.
      * No spaces are trimmed.
      * @param beginCol The begin column.
      * @param len The length of the text to get.
      * @return The text at that column location with length len.
      */
     String getWithSpaces (int beginCol, int len)
     {
         String ret;
         try
         {
             int lineCol = beginCol - 1;  // columns are 1-based, not 0-based
             // Unlike get(int, int), this does not shorten the field, so a field running past the
             // end returns "". For a line of length 10, getWithSpaces(8, 5) returns "".
             ret = oneLineOfData_.substring (lineCol, lineCol+len);
         }
         catch (IndexOutOfBoundsException e)
         {
             ret = "";
         }
         return ret;
     }

     /**
      * Returns the text starting in a specific column for a specified length.
      * The left and right extraneous spaces are trimmed.
      * It is converted to an integer.
      * @param beginCol The begin column.
      * @param len The length of the text to get.
      * @return The text at that column location with length len, with extraneous spaces trimmed, as an integer.
      */
     int getInteger (int beginCol, int len)
     {
         String s = get (beginCol, len);

         int ret;
         try
         {
             // The field is trimmed first, so padded numbers parse. A blank or non-numeric field
             // returns 0, which cannot be told apart from a real 0.
             ret = Integer.parseInt (s);
         }
         catch (NumberFormatException e)
         {
             ret = 0;
         }

         return ret;
     }

     /**
      *  Returns the entire line.
      *  @return The entire line.
      */
     String get ()
     {
         // Returns null if setLine was never called.
         return oneLineOfData_;
     }
}
