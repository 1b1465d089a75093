package com.ibm.spt.insulation.p4;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * sort all objects of type ExpansionUnit and/or
 * objects of type UnitGroup whose children are of type ExpansionUnit.
 * Implements a very basic sort using order( N^2),it doesn't 
 * handle units not included in the sort operation.
 * 
 */


public final class ExpansionUnitComparatorForLVTRebuild {


	public static final ExpansionUnitComparatorForLVTRebuild COMPARATOR = new ExpansionUnitComparatorForLVTRebuild();
	/**
	 * Units whose LVT name is in this list are pushed toward the end of the list.
	 */
	static final List<String> unitsNamesToFilterToEnd=new LinkedList<String>();
	static
	{
		unitsNamesToFilterToEnd.add("7031_T24");
		unitsNamesToFilterToEnd.add("7031_D24");
		unitsNamesToFilterToEnd.add("5786");
		unitsNamesToFilterToEnd.add("5787");
		unitsNamesToFilterToEnd.add("5886");

	};
	private ExpansionUnitComparatorForLVTRebuild() {
	}


	/**
	 * perform a very simple sort. Here use order ( N^2).
	 * @param aList the list to be sorted.
	 */

	public static void sort(List<Object> aList)
	{
		// Each unit's controllee check is kept in a cache for this one sort, so its slots are
		// scanned at most once.
		Map<ExpansionUnit,Boolean> unitCache = new HashMap<ExpansionUnit,Boolean>();
		int outerLoopMax=aList.size();
		// Each pass walks adjacent pairs, stopping one element earlier than the pass before. The
		// last `outer` elements are already in place.
		for(int outer=1;outer<outerLoopMax;outer++)
		{
			int innerLoopMax=outerLoopMax-outer;
			for(int index =0;index<innerLoopMax;index ++)
			{
				Object o1=aList.get(index);

				ExpansionUnit expansionUnit1=null;
				// A group is represented by its first unit with a listed LVT name. If it has none,
				// its last unit is used; an empty group gives null.
				if(o1 instanceof UnitGroup)
				{
					List<Unit> unitList=((UnitGroup) o1).getUnits();
					for(int index1=0;index1<unitList.size();index1++)
					{
						expansionUnit1=(ExpansionUnit)unitList.get(index1);
						if(expansionUnit1 !=null &&unitsNamesToFilterToEnd.contains(expansionUnit1.getLVTName()))
							break;
					}
				}
				else if(o1 instanceof ExpansionUnit)
					expansionUnit1=(ExpansionUnit)o1;
				Object o2=aList.get(index+1);
				ExpansionUnit expansionUnit2=null;
				if(o2 instanceof UnitGroup)
				{
					List<Unit> unitList=((UnitGroup) o2).getUnits();
					for(int index1=0;index1<unitList.size();index1++)
					{
						expansionUnit2=(ExpansionUnit)unitList.get(index1);
						if(expansionUnit2 !=null &&unitsNamesToFilterToEnd.contains(expansionUnit2.getLVTName()))
							break;
					}
				}
				else if(o2 instanceof ExpansionUnit)
					expansionUnit2=(ExpansionUnit)o2;
				// Only a result of 1 swaps the pair. Items comparing 0 or -1 keep their relative
				// order.
				if(compare(expansionUnit1,expansionUnit2, unitCache)==1)//the first arg is bigger than the second arg
				{
					aList.remove(o2);
					// o2 sat at index + 1, so removing it and inserting it at index swaps the two.
					aList.add(index,o2);
				}
			}
		}
	}

	/*
	 * Assumes that both units do have a lvtname
	 * Units listed in unitsNamesToFilterToEnd should come last,
	 * and should come after a unit on which they depend within a pair. 
	 */
	private static int compare(ExpansionUnit ex1,
			ExpansionUnit ex2,
			Map<ExpansionUnit,Boolean> unitCache)
	{
		int returnValue=0;
		// If neither unit is listed, the result stays 0 and the pair is not moved.
		boolean ex1ShouldComeAfterEx2=unitsNamesToFilterToEnd.contains(ex1.getLVTName());
		boolean ex2ShouldComeAfterEx1=unitsNamesToFilterToEnd.contains(ex2.getLVTName());
		if(ex1ShouldComeAfterEx2 &&!ex2ShouldComeAfterEx1)
		{
			returnValue=1;//Ex1 bigger than ex2, returns 1 if the first argument is bigger than the second arg
		}else if(!ex1ShouldComeAfterEx2 &&ex2ShouldComeAfterEx1)
		{
			returnValue=-1;//Ex2 bigger than ex1
		}  else if(ex1ShouldComeAfterEx2 &&ex2ShouldComeAfterEx1) //both EX1 and EX2 should stay at the bottom of the tower
		{
			boolean ex1ShouldPrecedeEx2=false;boolean ex2ShouldPrecedeEx1=false;
			List<Slot> slots1=ex1.getSlots();
			List<Slot> slots2=ex2.getSlots();
			// ex1 depends on ex2 when a part in one of ex1's slots has its controller inside ex2.
			// ex2 must then come first.
			for(int slotsIndex1=0;slotsIndex1<slots1.size()&&!ex2ShouldPrecedeEx1;slotsIndex1++)
			{
				Slot slot=slots1.get(slotsIndex1);
				if(slot.getPart() != null && slot.getPart().getController() != null
				&& slot.getPart().getController().getContainingUnit().equals(ex2))
				{
					ex2ShouldPrecedeEx1=true;
				}
			}
			for(int slotsIndex2=0;slotsIndex2<slots2.size()&&!ex1ShouldPrecedeEx2;slotsIndex2++)
			{
				Slot slot=slots2.get(slotsIndex2);
				if(slot.getPart() !=null && slot.getPart().getController() != null &&
				slot.getPart().getController().getContainingUnit().equals(ex1))
				{
					ex1ShouldPrecedeEx2=true;
				}
			}
			// When the dependency runs one way only, it decides the order. Otherwise the
			// controllee check below decides.
			if(ex1ShouldPrecedeEx2 && ! ex2ShouldPrecedeEx1)
			{
				returnValue=-1;//ex1 should come before ex2
			}else if  (!ex1ShouldPrecedeEx2 && ex2ShouldPrecedeEx1)

			{
				returnValue=1;//ex1 bigger than ex2
			}
			// else  both could be same maybe ,one might have controllees.
			else
			{
				boolean ex1DoHaveControllees=false;
				boolean ex2DoHaveControllees=false;
				Boolean theCachedResult=null;
				theCachedResult=unitCache.get(ex1);
				if (theCachedResult !=null)
					ex1DoHaveControllees=theCachedResult;
				else 
					for(int slotsIndex1=0;slotsIndex1<slots1.size()&&!ex1DoHaveControllees&& theCachedResult==null;slotsIndex1++)
					{
						Slot slot1=slots1.get(slotsIndex1);
						if(slot1.hasControllees(ex1.getOwningSystem()))
						{
							ex1DoHaveControllees=true;
						}
					}
				// The result is stored even when it came from the cache.
				unitCache.put(ex1,ex1DoHaveControllees);
				theCachedResult=unitCache.get(ex2);
				if(theCachedResult !=null)
					ex2DoHaveControllees=theCachedResult;
				else
					for(int slotsIndex2=0;slotsIndex2<slots2.size() && !ex2DoHaveControllees && theCachedResult==null;slotsIndex2++)
					{
						Slot slot2=slots2.get(slotsIndex2);
						if(slot2.hasControllees(ex2.getOwningSystem()))
						{
							ex2DoHaveControllees=true;
						}
					}
				unitCache.put(ex2,ex2DoHaveControllees);

				// The unit with controllees goes first. If both or neither have them, the result
				// stays 0.
				if(ex1DoHaveControllees && !ex2DoHaveControllees)
				{
					returnValue=-1;
				}
				else if(!ex1DoHaveControllees && ex2DoHaveControllees)
				{
					returnValue=1;
				}
			}
		}
		return returnValue;

	}

}
