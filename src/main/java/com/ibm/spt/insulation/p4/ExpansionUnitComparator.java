package com.ibm.spt.insulation.p4;

import java.util.Comparator;
import java.util.List;

/**
 * Comparator used for sorting SystemUnits, ExpansionUnits and
 * UnitGroups whose children are of type ExpansionUnit.
 * <br>
 * It compares UnitGroups only by comparing the first unit inside of
 * each group.  If one UnitGroup is "removable" and another is not,
 * the removable one comes last.  
 * 
 */

public final class ExpansionUnitComparator implements Comparator<Object> {

	public static final ExpansionUnitComparator COMPARATOR = new ExpansionUnitComparator();
	
	private ExpansionUnitComparator() {}

	/**
	 * Compares two UnitGroups, or two units.  When two UnitGroups are
	 * compared, only the first unit in each group is considered.
	 * 
	 * "Removable" UnitGroups always come after "Non-removable" UnitGroups.
	 * 
	 * Note: Labels are compared by the number after their last dash, or,
	 * for labels ending in IASP, by the number between the last two dashes.
	 * If those numbers are equal, the labels are compared as strings.
	 * 
	 * Note: All SystemUnits come before ExpansionUnits, and SystemUnits are
	 * compared based on their labels.
	 */
	public int compare(Object o, Object two)
	{
		SystemUnit one1=null; 
		SystemUnit two1=null;
		ExpansionUnit one2=null;
		ExpansionUnit two2=null;
		UnitGroup one3=null;
		UnitGroup two3=null;
		String oneString=null;
		String twoString=null;
		
		if (o instanceof UnitGroup && two instanceof UnitGroup)
		{
			one3 = (UnitGroup)o;
			two3 = (UnitGroup)two;
			
			boolean isRemovable1 = one3.isRemovable();
			boolean isRemovable2 = two3.isRemovable();			
			
			if (isRemovable1 && !isRemovable2)
			{
				return 1;  // Non-removable units are preferred over removable units
			}
			else if (!isRemovable1 && isRemovable2)
			{
				return -1;
			}
			else
			{
				// They are both or neither 'removable' - compare first ExpUnit in group
				List<Unit> unitList1 = one3.getUnits();
				List<Unit> unitList2 = two3.getUnits();
				
				// Each group must hold at least one unit, since get(0) throws on an empty list.
				return this.compare(unitList1.get(0), unitList2.get(0));
			}
		}

		// Past the group check, both arguments must be units. A SystemUnit paired with anything
		// but an ExpansionUnit or SystemUnit fails the cast.
		if (o instanceof SystemUnit)
		{
			// The SystemUnit always comes before the ExpansionUnit.
			if (two instanceof ExpansionUnit)
				return -1;
			one1 = (SystemUnit)o;
			two1 = (SystemUnit)two;
			oneString =one1.getLabel();
			twoString =two1.getLabel();
		}
		else if (two instanceof SystemUnit)
		{
			// The SystemUnit always comes before the ExpansionUnit.
			return 1;
		}
		else
		{
			one2 = (ExpansionUnit)o;
			two2 = (ExpansionUnit)two;
			
			// Loose units follow the same removable-last rule as groups. Each unit must belong to
			// a group.
			boolean isRemovable1 = one2.getUnitGroup().isRemovable();
			boolean isRemovable2 = two2.getUnitGroup().isRemovable();			
			
			if (isRemovable1 && !isRemovable2)
			{
				return 1;  // Non-removable units are preferred over removable units
			}
			else if (!isRemovable1 && isRemovable2)
			{
				return -1;
			}
			
			oneString =one2.getLabel();
			twoString =two2.getLabel();
		}
		
		// Null labels sort first; two null labels are equal.
		if (oneString == null && twoString != null)
		{
			return -1;  // name can be null for unused expansion units
		}
		else if (twoString == null && oneString != null)
		{
			return 1;
		}
		else if (oneString == null && twoString == null)
		{
			return 0;
		}
		
		if(oneString != null && twoString != null)
		{
			// "U-12" gives 12, and "A-3-IASP" gives 3. A label without a dash is parsed whole. A
			// part that is not a number counts as 0.
			int lastDashIndexLabel1=oneString.lastIndexOf("-");
			int lastDashIndexLabel2=twoString.lastIndexOf("-");
			int label1=0;
			int label2=0;
			
			//compare as a numeric value
			if(oneString.endsWith("IASP"))
			{
				// The search starts just before the last dash, to find the dash in front of the
				// number.
				int dashBeforeLastDash=oneString.lastIndexOf("-",lastDashIndexLabel1-1);
				if(dashBeforeLastDash>=0 && lastDashIndexLabel1 >=0 && lastDashIndexLabel1>dashBeforeLastDash)
				{
					try{
						label1=Integer.parseInt(oneString.substring(dashBeforeLastDash+1,lastDashIndexLabel1));
					}
					catch(Throwable t)
					{
						;
					}
				}
			}
			else
			{
				try
				{
					label1=Integer.parseInt(oneString.substring(lastDashIndexLabel1+1));
				}
				catch (Throwable t)
				{
					;
				}
			}
			
			if(twoString.endsWith("IASP"))
			{
				int dashBeforeLastDash=twoString.lastIndexOf("-",lastDashIndexLabel2-1);
				if(dashBeforeLastDash>=0&&lastDashIndexLabel2>=0&&lastDashIndexLabel2>dashBeforeLastDash)
				{
					try{
						label2=Integer.parseInt(twoString.substring(dashBeforeLastDash+1,lastDashIndexLabel2));
					}
					catch(Throwable t)
					{
						;
					}
				}
			}
			else
			{
				try
				{
					label2=Integer.parseInt(twoString.substring(lastDashIndexLabel2+1));
				}
				catch (Throwable t)
				{
					;
				}
			}
	
			// "X-2" against "X-10" gives 2 - 10 = -8, so X-2 comes first even though it sorts
			// later as a string. Equal numbers fall back to string order.
			int difference=label1-label2;
			if(difference==0)
			{
				//Return string comparison if integer labels
				//are the same
				return oneString.compareTo(twoString);
			}
			return difference;	
		}
		
		return 0;
	}
}
