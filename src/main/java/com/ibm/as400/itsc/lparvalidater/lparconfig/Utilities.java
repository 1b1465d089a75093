package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Contains utility methods for objects and GUIs to use.  These include various utility methods for string formatting. 
**/

public class Utilities
{
        public static final String COPYRIGHT =

        "(C)Copyright IBM Corp. 2003";


        static public String LINEFEED = null;
        static public String FORMFEED = "\f";
        static public String SEPARATOR_CHAR_NORMAL = "-";
        static public String SEPARATOR_CHAR_EADS = "+";
        static public String BUSNUM = " BUS #";
        static public String SEPARATOR_LINE_NORMAL = null;
        static public String SEPARATOR_LINE_EADS = null;
        static public String SEPARATOR_LINE_BUS = null;
        static public int DFT_SEPARATOR_LEN = 71;

        static
        {
		// This must be set first, because all three separator lines below end with it; a null
		// would be appended as the text "null".
		LINEFEED = System.getProperty("line.separator");

		// The target is 71 - 6 = 65, so the EADS line is shorter than the other two by the width
		// of BUSNUM.
		SEPARATOR_LINE_EADS = padString(SEPARATOR_CHAR_EADS, SEPARATOR_CHAR_EADS, SEPARATOR_CHAR_EADS, (DFT_SEPARATOR_LEN - BUSNUM.length())) + LINEFEED;

		SEPARATOR_LINE_NORMAL = padString(SEPARATOR_CHAR_NORMAL, SEPARATOR_CHAR_NORMAL, SEPARATOR_CHAR_NORMAL, DFT_SEPARATOR_LEN) + LINEFEED;

		SEPARATOR_LINE_BUS = padString(SEPARATOR_CHAR_EADS, SEPARATOR_CHAR_EADS, SEPARATOR_CHAR_EADS, DFT_SEPARATOR_LEN) + LINEFEED;
        }

        /**
         * Break a string into lengths with a maximum of iLength characters on line breaking on whitespace
        **/
        static public Vector<String> breakUpString(String sBuffer, int iLength)
        {
                int iBufLength = sBuffer.length();
                Vector<String> vBuffer = new Vector<String>();
                int iPos = 0;

                String sSub = null;
                String sTemp = null;
                int iSpaceCnt = 0;
                int iStartPos = iPos;
                int iEndPos = Math.min(iStartPos + iLength, iBufLength);


                // Loops only while a full iLength piece remains. iLength must be positive: at 0
                // the start never advances. Empty input returns an empty vector.
                while((iStartPos < iBufLength) && ((sSub = sBuffer.substring(iStartPos, iEndPos)).length() >= iLength) )
                {
                    iSpaceCnt = sSub.lastIndexOf(' ');
                    // With no space, or only one at index 0, the piece is cut hard at iLength
                    // characters.
                    if (iSpaceCnt <= 0)
                    {
                            iSpaceCnt = iLength;
                    }
                    sTemp = sSub.substring(0, iSpaceCnt).trim();
                    vBuffer.addElement(sTemp);

                    // The next piece starts at the break space, which trim then drops, so "aaa bbb
                    // ccc" with 5 gives "aaa", "bbb", "ccc".
                    iStartPos = Math.min(iStartPos + iSpaceCnt, iBufLength);
                    iEndPos = Math.min(iStartPos + iLength, iBufLength);
                }
            // sSub still holds the last piece read; it is added trimmed unless it is blank or
            // was already added.
            if (iStartPos < iBufLength && sSub != null && sSub.trim().length() > 0)
            {
                        vBuffer.addElement(sSub.trim());
                }
                return vBuffer;
        }

		/**
		 * Centers a string in a GUI (puts it in the middle).  Only works with fixed pitch fonts!!
		**/
        static public String centerString(String sName, int iLength)
        {

                int iActualNameLength = sName.length();
                // Names that are too long are cut to iLength, with no padding.
                if (iActualNameLength > iLength)
                {
                        return sName.substring(0, iLength);
                }
                String sTemp = sName;
                int iNamePos = (iLength - iActualNameLength) / 2;
                int i ;

                for (i = 0 ; i < iNamePos ; i++)
                {
                      sTemp = " " + sTemp;
                }

                // An odd remainder puts the extra space on the right: "ab" in 7 leaves 5 spaces, 2
                // on the left and 3 on the right.
                iNamePos += (int)Math.round(((double)(iLength - iActualNameLength)/ 2.0 - (double)iNamePos));

                for (i = 0 ; i < iNamePos ; i++)
                {
                      sTemp += " ";
                }
                return sTemp;
        }

        /**
		 * Returns a nicely formatted bus separator line for reports.
		**/
		static public String getReportBusSeparator(int iLength)
        {
                // Only lengths 1 to 70 build a custom line ending in BUSNUM; anything else returns
                // the cached SEPARATOR_LINE_BUS.
                if ((iLength > 0) && (iLength < DFT_SEPARATOR_LEN))
                {
                        return padString(SEPARATOR_CHAR_EADS, SEPARATOR_CHAR_EADS, BUSNUM, iLength) + LINEFEED;
                }
                return SEPARATOR_LINE_BUS;
        }

		/**
		 * Returns a nicely formatted separator line for reports.
		**/
		static public String getReportEadsSeparator(int iLength)
        {
                // Lengths outside 1 to 70 return the cached SEPARATOR_LINE_EADS.
                if ((iLength > 0) && (iLength < DFT_SEPARATOR_LEN))
                {
                        return padString(SEPARATOR_CHAR_EADS, SEPARATOR_CHAR_EADS, SEPARATOR_CHAR_EADS, iLength) + LINEFEED;
                }
                return SEPARATOR_LINE_EADS;
        }

		/**
		 * Returns a nicely formatted separator line for reports.
		**/
		static public String getReportSeparator(int iLength)
        {
                // Lengths outside 1 to 70 return the cached SEPARATOR_LINE_NORMAL.
                if ((iLength > 0) && (iLength < DFT_SEPARATOR_LEN))
                {
                        return padString(SEPARATOR_CHAR_NORMAL, SEPARATOR_CHAR_NORMAL, SEPARATOR_CHAR_NORMAL, iLength) + LINEFEED;
                }
                return SEPARATOR_LINE_NORMAL;
        }
        /**
         * Returns getDynamicReportSeparator(SEPARATOR_LINE_NORMAL.length() + 8)
        **/
        static public String getReportSeparatorExists()
        {
                // The length includes LINEFEED, so the width depends on the platform: one more
                // with "\r\n" than with "\n".
                return getDynamicReportSeparator(SEPARATOR_LINE_NORMAL.length() + 8);
        }

        /**
         * Returns a nicely formatted separator line of iLength
        **/
        static public String getDynamicReportSeparator(int iLength)
        {
        	// 120 is only the initial capacity, so longer lines still grow. An iLength of 0 or
        	// less gives just LINEFEED.
        	StringBuffer sbRet = new StringBuffer(120);
        	for (int i = 0; i < iLength; i++)
        	{
        		sbRet.append('-');
        	}
        	sbRet.append(LINEFEED);
        	return sbRet.toString();
        }

        /**
         * Returns true if the string is present as a whitespace separated token in sTokens.
         * For example, isInString("ST TB ABC C04", "TB"); returns true
        **/
        static public boolean isInString(String sTokens, String sStrToFind)
        {
                // Splits on whitespace and compares exactly, so "TB" matches neither "TB01" nor
                // "tb".
                StringTokenizer stTokens = new StringTokenizer(sTokens);
                while (stTokens.hasMoreTokens())
                {
                        if (stTokens.nextToken().equals(sStrToFind))
                        {
                                return true;
                        }
                }
                return false;
        }

        /**
         * Left justifies a string in a GUI (puts it at the left).  Only works with fixed pitch fonts!!
        **/
        static public String leftJustifyString(String sName, int iLength)
        {
            int iActualNameLength = sName.length();
            if (iActualNameLength > iLength)
            {
                    return sName.substring(0, iLength);
            }
            int iNamePos = iLength - iActualNameLength;
            String sTemp = sName;
            for (int i = 0 ; i < iNamePos ; i++)
            {
                    sTemp = sTemp + " ";  // pad with spaces
            }
            return sTemp;
        }

        /**
         * Overwrites string sNew into string sOriginal at the 1-based position iStartPos.
        **/
        public static String overWriteChar(String sOriginal, String sNew, int iStartPos)
        {
            // iStartPos is 1-based: ("abcdef", "XY", 2) gives "aXYdef". sNew must end at or before
            // the last character, or substring throws.
            return sOriginal.substring(0, iStartPos - 1) + sNew + sOriginal.substring(iStartPos + sNew.length() - 1, sOriginal.length());
        }

        /*
         * Pads the first string with the second string until it reaches targetLength.
         * Addition: Added third string, so that the string contained within it would appear,
         * 		     and then padding would occur until it reached targetLength.
         */
        public static String padString(String originalString, String newString, String newString2, int targetLength)
        {
             String returnString = null;
			// Each of these three checks truncates once the pieces run past targetLength, so short
			// targets never reach the loop.
			if (originalString.length() > targetLength)
			{
				return originalString.substring(0, targetLength);
			}
			if ((originalString.length() + newString.length()) > targetLength)
			{
				return (originalString + newString).substring(0, targetLength);
			}
			if ((originalString.length() + newString.length()+ newString2.length()) > targetLength)
			{
				return (originalString + newString + newString2).substring(0, targetLength);
			}
			returnString = originalString;
			// newString must not be empty. The do-while appends it at least once and keeps going
			// until the length reaches targetLength - newString2.length().
			do
			{
				returnString += newString;
			}
			while ((returnString.length()) < (targetLength - newString2.length()));

			returnString += newString2;

			return returnString;
        }

        /*
         * Remove string sStrToRemove from String sOriginal.
         * For example, removeString("ST, TB01, C02, TBB", "TB"); returns "ST, 01, C02, B"
        **/
        public static String removeString(String sOriginal, String sStrToRemove)
        {
            int iLength = sOriginal.length();
            String sRetString = "";
            int iSubStart = 0;
            int iRemove = sOriginal.indexOf(sStrToRemove);
            while (iRemove > -1)
            {
                sRetString += sOriginal.substring(iSubStart, iRemove);
                // Matches are removed left to right without overlap, and scanning resumes after
                // each removed match.
                iSubStart = iRemove + Math.max(sStrToRemove.length(), 1);
                iRemove = sOriginal.indexOf(sStrToRemove, iSubStart);
            }
            sRetString += sOriginal.substring(iSubStart, iLength);
            return sRetString;
        }

        /**
         * Right justifies a string in a GUI (puts it at the right).  Only works with fixed pitch fonts!!
        **/
        static public String rightJustifyString(String sName, int iLength)
        {
            String sTemp = null;
            int iActualNameLength = sName.length();
            // Names that are too long are truncated at the right end, not padded.
            if (iActualNameLength > iLength)
            {
                    return sName.substring(0, iLength);
            }
            sTemp = sName;
            int iNamePos = iLength - iActualNameLength;
            for (int i = 0 ; i < iNamePos ; i++)
            {
                    sTemp = " " + sTemp;  // pad with spaces
            }
            return sTemp;
        }
}
