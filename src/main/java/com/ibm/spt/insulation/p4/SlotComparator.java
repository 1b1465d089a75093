package com.ibm.spt.insulation.p4;

import java.util.Comparator;

/**
 * Singleton comparator implementation for sorting slots according to their
 * internal order specified by group affiliation and alphanumeric name.
 */
final class SlotComparator implements Comparator<Slot> {

    /**
     * The <code>SlotComparator</code> instance.
     */
    private static final SlotComparator comparator_ = new SlotComparator();


    /**
     * Instantiates a new <code>SlotComparator</code>. This
     * constructor is invoked only from this class to create the
     * singleton instance represented by <code>comparator_</code>.
     */
    private SlotComparator() {
        return;
    }

    /**
     * Returns the Slot comparator.
     * @return the Slot comparator
     */
    public static Comparator<Slot> getInstance () {
        return comparator_;
    }
    
    /**
     * Compares the specified <code>Slot</code>s.
     * 
     * @param  slot1 The first <code>Slot</code>.
     * @param  slot2 The second <code>Slot</code>.
     * @return A negative number if the first <code>Slot</code> sorts
     *         ahead of the second one, a positive number if the second
     *         <code>Slot</code> sorts ahead of the first one, or 0 if
     *         they are equivalent as far as sorting is concerned.
     */
    @Override
    public int compare(final Slot slot1, final Slot slot2) {
        // Slots without a group sort ahead of slots with one. Groups are compared first, then slot
        // names. When neither slot has a group, only backplane names are compared, so two such
        // slots on the same backplane compare as equal.
        int result = 0;

        // Check the physical groups first.
        final Integer group1 = slot1.getGroup();
        final Integer group2 = slot2.getGroup();
        if ((group1 == null) && (group2 == null)) {
            final Backplane backplane1 = slot1.getBackplane();
            final Backplane backplane2 = slot2.getBackplane();

            result = SlotComparator.compareNames(backplane1.getName(), backplane2.getName());
        } else if (group1 == null) {
            result = -1;
        } else if (group2 == null) {
            result = 1;
        } else {
            result = group1.compareTo(group2);
            if (result == 0) {
                result = SlotComparator.compareNames(slot1.getName(), slot2.getName());
            }
        }

        return result;
    }

    /**
     * Compares two names. If the two names start with the same
     * character, they are compared by their alphabetic prefix and then
     * by their numbers; otherwise, they are compared by comparing the
     * two strings.
     *
     * @param  name1 The first <code>String</code>.
     * @param  name2 The second <code>String</code>.
     * @return A negative number if the first <code>String</code> sorts
     *         ahead of the second one, a positive number if the second
     *         <code>String</code> sorts ahead of the first one, or 0 if
     *         they are equivalent as far as sorting is concerned.
     */
    private static int compareNames(final String name1, final String name2) {
        int result = 0;

        // Names must be non-empty. For example "C2" sorts before "C10" here, although plain string
        // order would put "C10" first.
        if (name1.charAt(0) == name2.charAt(0)) {
            final String[] letterNumbers1 = SlotComparator.getLettersAndNumbers(name1);
            final String[] letterNumbers2 = SlotComparator.getLettersAndNumbers(name2);

            result = letterNumbers1[0].compareTo(letterNumbers2[0]);
            if (result == 0) {
                final String numbers1 = letterNumbers1[1];
                final String numbers2 = letterNumbers2[1];
                // Names without numbers sort after names with numbers.
                if (numbers1.length() == 0) {
                    if (numbers2.length() == 0) {
                        result = 0;
                    } else {
                        result = 1;
                    }
                } else if (numbers2.length() == 0) {
                    result = -1;
                } else {
                    // Only the first run of digits after the letter prefix counts, so "T1" and
                    // "T1a" compare equal. A run too large for an int throws
                    // NumberFormatException.
                    result = new Integer(numbers1).compareTo(new Integer(numbers2));
                }
            }
        } else {
            result = name1.compareTo(name2);
        }

        return result;
    }

    /**
     * Parses a name into array of letters followed by numbers.
     * @param  name the name to parse.
     * @return the array which contains letters and numbers.
     */
    private static String[] getLettersAndNumbers(final String name) {
        String[] result = null;

        // For example "DC07x" gives {"DC", "07"}; a name with no digits gives an empty second
        // element.
        if (name.length() == 0) {
            result = new String[] {"", ""};
        } else {
            int index = 0;
            while (index < name.length()) {
                if (SlotComparator.isNumber(name.charAt(index))) {
                    break;
                }
                index++;
            }
            final String letters = name.substring(0, index);
            final int startIndex = index;
            while (index < name.length()) {
                if (!SlotComparator.isNumber(name.charAt(index))) {
                    break;
                }
                index++;
            }
            final String numbers = name.substring(startIndex, index);
            result = new String[] {letters, numbers};
        }

        return result;
    }

    /**
     * Tests whether the <code>char</code> is an ASCII digit.
     * 
     * @param  c The <code>char</code> to be tested.
     * @return True if the <code>char</code> is a number.
     */
    private static boolean isNumber(final char c) {
        final int i = (int) c;
        // Only the chars '0' through '9' (codes 48 to 57) count; other Unicode digits do not.
        return (i < 58) && (i > 47);
    }

    /**
     * Checks whether the specified object is this
     * <code>SlotComparator</code>.
     * 
     * @return  True if the specified object is this
     *          <code>SlotComparator</code>.
     */
    @Override
    public boolean equals(final Object object) {
        // Equality is by identity, which fits the single shared instance.
        return (object == this);
    }
}
