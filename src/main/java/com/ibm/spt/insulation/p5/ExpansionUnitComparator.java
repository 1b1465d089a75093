/*
 * Orders units and unit groups for display or processing. Groups that are not removable come
 * before removable ones; two groups are otherwise ordered by their first units. A system unit
 * comes before any expansion unit. Expansion units are ordered by the removable flag of their unit
 * group, and then by the number taken from the label. When those numbers tie, the whole label
 * strings decide.
 */
package com.ibm.spt.insulation.p5;

import java.util.Comparator;
import java.util.List;

public class ExpansionUnitComparator implements Comparator
{
    
    /**
     * Shared instance; the comparator keeps no state, so a single instance serves all callers.
     */
    public static final ExpansionUnitComparator COMPARATOR = new ExpansionUnitComparator();
    
    public ExpansionUnitComparator()
    {
    }
    
    /**
     * Raw Comparator: the arguments must be UnitGroup, SystemUnit or ExpansionUnit, and any other
     * mix fails at a cast.
     */
    public int compare(Object a, Object b)
    {
        if (a instanceof UnitGroup && b instanceof UnitGroup)
        {
            UnitGroup groupA;
            UnitGroup groupB;
            boolean aRemovable;
            boolean bRemovable;
            
            groupA = (UnitGroup)a;
            groupB = (UnitGroup)b;
            
            aRemovable = groupA.isRemovable();
            bRemovable = groupB.isRemovable();
            
            // Removable groups sort after fixed ones, whatever their units are.
            if (aRemovable && !bRemovable)
            {
                return 1;
            }
            else if (!aRemovable && bRemovable)
            {
                return -1;
            }
            
            List groupUnitsA = groupA.getUnits();
            List groupUnitsB = groupB.getUnits();
            
            // Recurses on the first unit of each group, so every group must hold at least one
            // unit, or get(0) throws.
            return compare(groupUnitsA.get(0), groupUnitsB.get(0));
        }
        else
        {
            ExpansionUnit expansionUnitA; 
            ExpansionUnit expansionUnitB;
            String labelA;
            String labelB;
            boolean aRemovable;
            boolean bRemovable;
            
            expansionUnitA = null;
            expansionUnitB = null;
            aRemovable = false;
            bRemovable = false;
            // If a is a system unit and b is not an expansion unit, b is cast to SystemUnit below.
            if (a instanceof SystemUnit)
            {
                if (b instanceof ExpansionUnit)
                {
                    return -1;
                }

                SystemUnit systemUnitA = (SystemUnit)a;
                SystemUnit systemUnitB = (SystemUnit)b;
                
                labelA = systemUnitA.getLabel();
                labelB = systemUnitB.getLabel();
              }
            else
            {
                if (b instanceof SystemUnit)
                {
                    return 1;
                }

                expansionUnitA = (ExpansionUnit)a;
                expansionUnitB = (ExpansionUnit)b;

                // Same removable-last rule as for groups, read through each unit's own group.
                aRemovable = expansionUnitA.getUnitGroup().isRemovable();
                bRemovable = expansionUnitB.getUnitGroup().isRemovable();
                
                if (aRemovable && !bRemovable)
                {
                    return 1;
                }
                else if (!aRemovable && bRemovable)
                {
                    return -1;
                }

                labelA = expansionUnitA.getLabel();
                labelB = expansionUnitB.getLabel();
            }
            
            // Null labels sort first; two null labels compare equal.
            if (labelA == null && labelB != null)
            {
                return -1;
            }
            
            if (labelB == null && labelA != null)
            {
                return 1;
            }
            
            if (labelA == null && labelB == null)
            {
                return 0;
            }
            
            // When there is no hyphen this is -1, so substring(posA + 1) parses the whole label,
            // for example "12" gives 12.
            int posA = labelA.lastIndexOf("-");
            int posB = labelB.lastIndexOf("-");
            
            int intA = 0;
            int intB = 0;

            // For IASP labels the number lies between the last two hyphens, for example
            // "U-07-IASP" gives 7. Without two hyphens intA stays 0.
            if (labelA.endsWith("IASP"))
            {
                int preIASPHyphenPos = labelA.lastIndexOf("-", posA - 1); 
                if (preIASPHyphenPos >= 0 && posA >= 0 && posA > preIASPHyphenPos)
                {
                    try
                    {
                        intA = Integer.parseInt(labelA.substring(preIASPHyphenPos + 1, posA));
                    }
                    catch (Throwable t)
                    {
                    }
                }
            }
            else
            {
                try
                {
                    // Text after the last hyphen, for example "U-12" gives 12. Non-numeric text
                    // such as "B01" leaves intA at 0.
                    intA = Integer.parseInt(labelA.substring(posA + 1));
                }
                catch (Throwable t)
                {
                }
            }
            
            if (labelB.endsWith("IASP"))
            {
                int preIASPHyphenPos = labelB.lastIndexOf("-", posB - 1); 
                if (preIASPHyphenPos >= 0 && posB >= 0 && posB > preIASPHyphenPos)
                {
                    try
                    {
                        intB = Integer.parseInt(labelB.substring(preIASPHyphenPos + 1, posB));
                    }
                    catch (Throwable t)
                    {
                    }
                }
            }
            else
            {
                try
                {
                    intB = Integer.parseInt(labelB.substring(posB + 1));
                }
                catch (Throwable t)
                {
                }
            }
            
            // Smaller label numbers come first, for example 7 against 12 gives -5.
            int retVal = intA - intB;
            
            if (retVal == 0)
            {
                // Note: For the case where IOAs at ...
                // SPDA/048-00
                // SPDA/048-00-B01
                //
                // For this case, note that SPDA/048-00.compareTo("SPDA/048-00-B01") will return a negative number so IOA will
                // come before LOA.
                //
                return labelA.compareTo(labelB);
            }
            
            return retVal;
        }
    }
}
