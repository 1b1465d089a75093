package com.ibm.as400.itsc.lparvalidater.validaters;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Utility class to check paired system. 
 * 
 */
public class PairedSystemChecker
{
    private static final PairedSystemChecker instance_ = new PairedSystemChecker();
    public static PairedSystemChecker getInstance()
    {
        return instance_;
    }
    private PairedSystemChecker()
    {
    }
    /**
     * Passing the paired available system collection, this method iterates them,
     * resolves each allocated number against these pairs, and return remaining systems
     * which are not able to match with any paired system.
     * 
     * @param pairedSystems Map of Set: Sets in key and value are those systems which can be paired.   
     * @param paired Map of system type to its remaining count
     * @return Set: Set of System Type strings which could not find its pair in the map 
     */ 
    public Set<String> check(Map<Set<String>, Set<String>> pairedSystems, Map<String, MutableInteger> paired)
    {
        // This mutates the caller's counts. Each type takes at most one unit from one partner per
        // visit. Example: {A:1, B:1} with pair {A}<->{B}: visiting A drops both to 0, so visiting
        // B finds nothing left.
        for (Iterator it = paired.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry entry = (Map.Entry) it.next();
            Object key = entry.getKey();
            MutableInteger count = (MutableInteger) entry.getValue(); 
            Set valuePairs = getPairedObjects(pairedSystems, key);
            findPair(paired, count, valuePairs);
        }
        Set unpaired = new HashSet();
        for (Iterator it = paired.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry entry = (Map.Entry) it.next();
            MutableInteger cpnt = (MutableInteger) entry.getValue(); 
            // A count of zero or below counts as fully paired.
            if (cpnt.intValue() > 0)
                unpaired.add(entry.getKey());
        }
        return unpaired;
    }
    /**
     * Only the first partner with a positive count is used, and each side drops by one unit. A
     * type left with a count of 2 therefore stays unpaired.
     */
    private void findPair(Map pair, MutableInteger nextCount, Set paired)
    {
        for (Iterator it = pair.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry entry = (Map.Entry) it.next();
            if (paired.contains(entry.getKey()))
            {
                MutableInteger count = (MutableInteger) entry.getValue();
                if (nextCount.intValue() > 0 && count.intValue() > 0)
                {
                    nextCount.decrement();
                    count.decrement();
                    break;
                }
            }
        }
    }
    /**
     * Finds System Type Strings that can be paired with a system type string.
     * @param pairs map which contains pairs 
     * @param key system type
     * @return Set of system type Strings that can be paired with given system type.  
     */ 
    private Set getPairedObjects(Map pairs, Object key)
    {
        // Only the first pair entry containing the key is used, and the key may sit on either
        // side.
        for (Iterator it = pairs.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry entry = (Map.Entry) it.next();
            Set set1 = (Set) entry.getKey();
            Set set2 = (Set) entry.getValue();
            if (set1.contains(key))
                return set2;
            else if (set2.contains(key))
                return set1;
        }
        // With no pair, the type stays in the unpaired result whenever its count is positive.
        return Collections.EMPTY_SET;
    }
}
