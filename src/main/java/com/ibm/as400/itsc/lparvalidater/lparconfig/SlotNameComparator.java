/*
 * Orders slot names by their leading letters, then numerically by the digit run that follows, and
 * recurses past the first hyphen when both numbers tie. Names whose first characters differ fall
 * back to plain String order. One shared instance comes from getInstance, and equals is identity.
 * For "C2" versus "C10" the letters "C" tie and 2 is less than 10, so C2 sorts first, whereas
 * String.compareTo would put C10 first.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.util.Comparator;

// ??singleton
final class SlotNameComparator
    implements Comparator<String>
{
	public SlotNameComparator()
    {
        ;
    }

    public final static SlotNameComparator getInstance()
    {
        return(SlotNameComparator.comparator_);
    }

    public int compare(String o1, String o2)
    {
        return(compareNames(o1, o2));
    }
    
    private final static int compareNames(String name1_in, String name2_in)
    {
        int r = 0;

        // ??opt for WS
        if (name1_in.charAt(0) == name2_in.charAt(0))
        {
            String[] a_letters_n_numbers_1 = getLettersAndNumbers(name1_in);
            String[] a_letters_n_numbers_2 = getLettersAndNumbers(name2_in);

            // *** COMPARE THE LETTERS
            r = a_letters_n_numbers_1[0].compareTo(a_letters_n_numbers_2[0]);
            if (r == 0)
            {
                String s_number_1 = a_letters_n_numbers_1[1];
                String s_number_2 = a_letters_n_numbers_2[1];

                // A name with no digit run sorts after one that has digits: "C" versus "C1" gives
                // 1.
                if (s_number_1.length() == 0)
                {
                    if (s_number_2.length() == 0)
                    {
                        return(0);
                    }
                    return(1);
                }
                else if (s_number_2.length() == 0)
                {
                    return(-1);
                }

                // *** COMPARE THE NUMBERS
                Integer i_number_1 = new Integer(s_number_1);
                Integer i_number_2 = new Integer(s_number_2);
                
                r = i_number_1.compareTo(i_number_2);
                
                // "P1-C3" versus "P1-C12" ties on P and 1, so "C3" and "C12" are compared next,
                // giving 3 before 12.
                if (r == 0 && name1_in.contains("-") && name2_in.contains("-")){
                	return compareNames(name1_in.substring(name1_in.indexOf("-")+1), name2_in.substring(name2_in.indexOf("-")+1));
                	
                } else {
                	
                	return(r);
                	
                }
                
            }
        }
        else
        {
            // easy case is that fist character is different
            r = name1_in.compareTo(name2_in);
        }
        
        return(r);
    }
    
    
    /**
     * Splits off the leading non-digit run and the digit run right after it; whatever follows is
     * ignored, so "AB12X" gives "AB" and "12".
     */
    private final static String[] getLettersAndNumbers(String name_in)
    {
        // *** GET THE LETTERS PORTION
        int i_length = name_in.length();
        
        if (i_length == 0)
        {
            return(new String[] { "", "" } );
        }
        
        int i_len = 0;
        while (i_len < i_length &&
               !isNumber(name_in.charAt(i_len)))
        {
            i_len++;
        }

        String s_letters = name_in.substring(0, i_len);

        // *** GET THE NUMBERS PORTION
        int i_start = i_len;
        
        while (i_len < i_length &&
               isNumber(name_in.charAt(i_len)))
        {
            i_len++;
        }

        String s_numbers = name_in.substring(i_start, i_len);

        return(new String[] { s_letters, s_numbers });
    }

    private final static boolean isNumber(char c)
    {
        int i = ((int)c);

        // Only ASCII '0' through '9' count as digits.
        if (i >= 0x30 &&    // 0
            i <= 0x39)      // 9
        {
            return(true);
        }

        return(false);
    }

    public boolean equals(Object obj)
    {
        return(obj == this);
    }

    private final static SlotNameComparator comparator_ = new SlotNameComparator();
}
