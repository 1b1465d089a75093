package com.ibm.spt.insulation.p5;

import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.spt.insulation.OperatingSystem;
import com.ibm.spt.insulation.factory.ILayerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 *         Utility methods for Partitions
 */

public class PartitionUtils {
	
	private static final String PARTITION_NAME_PREFIX = "LPAR";
	
	/*
	 * Assigns a valid unique name and ID to a new Partition in a system.
	 * If the newly defined partition has a name and/or ID they should be preserved.
	 * 
	 * Case 1: New Partition has neither a name or ID
	 * 			Set new Partition ID to be unique
	 * 			Set new Partition name to be LPAR# where # is new Partition ID
	 * 
	 * Case 2: Partition has a name but no ID
	 * 			Set new Partition ID to be unique
	 * 
	 * Case 3: Partition has an ID, but no Name
	 * 			Set newly defined Partition name to be LPAR# where # is new Partition ID.
	 * 
	 * 
	 * @param p5 System containing the Partition list
	 * @param newPartition may be a PartitionSetter command or a definition for a new Partition
	 * */
	public static void assignDefaultNameAndId(P5System p5, PartitionSetter newPartition){
		List<Partition> partitions = getPartitions(p5);
		
		assignNameAndId(p5, newPartition, partitions);
	}

	/**
	 * Sets a new (guaranteed to be unique), logical name to the partition.
	 * 
	 * @param p5 System containing the partition list
	 * @param newPartition The new partition's definition
	 * */
	public static void assignUniqueName(P5System p5, Partition newPartition){
		List<Partition> partitions = p5.getPartitions();
		
		// The partition must also implement PartitionSetter, or this cast throws
		// ClassCastException.
		String partitionName = generateUniquePartitionName(newPartition, partitions);
		
		((PartitionSetter)newPartition).setName(partitionName);	
	}
	
	
	/**
	 * Sets a new (guaranteed to be a unique), ID to the partition.
	 * 
	 * @param p5 System containing the Partition list
	 * @param newPartition The new partition's definition
	 * */
	public static void assignUniqueID(P5System p5, PartitionSetter newPartition){
		List<Partition> partitions = p5.getPartitions();
		
		int id = generateUniquePartitionId(p5, partitions);
		
		newPartition.setId(id);
	}
	
	
	/*
	 * Returns the number of valid "primary" OS partitions in a list
	 * 
	 * @return number of valid "primary" OS partitions - 0 if partitions is null or <br>
	 *         does not contain primary Operating Systems
	 * */
	public static int numberOfPrimaryCandidates(P5System p5, List<Partition> partitionList){
		
		// Empty input returns before the data source lookup.
		if(partitionList == null || partitionList.size() == 0) return 0;
		
		//Database call to determine possible "primary" operating systems
		List<OperatingSystem> allOsCnt = getPrimaryOperatingSystems(p5);
		
		// The primary OS list is fetched once and reused for every partition.
		int count = 0;
		for(int i = 0; i < partitionList.size(); i++) {
			if(allOsCnt.contains(getOperatingSystem(partitionList.get(i))))
				count++;
		}
		return count;
	}
	
	/*
	 * Returns <br>true</br> if an operating system is supported as a "primary" OS, <br>false</br> if not
	 * */
	public static boolean isPrimaryOs(P5System p5, OperatingSystem operatingSystem){
		List<OperatingSystem> allOsSet = getPrimaryOperatingSystems(p5);
		
		if(allOsSet.contains(operatingSystem)) return true;
		
		return false;
	}

	/*
	 * Returns the sorted list of all partitions in system, organized
	 * according to the rules of the Partition partitionComparator
	 */
	@SuppressWarnings("unchecked")
	public static List<Partition> sortPartitionList(P5System p5, List<Partition> partitionList)
	{
		// Null or empty input gives null, not an empty list.
		if(partitionList == null || partitionList.size() == 0) return null;
		
		// Sorts a shallow copy so the caller's list keeps its order; the partitions themselves are
		// shared.
		List<Partition> allSort = copy(partitionList);
		
		Collections.sort(allSort, PartitionComparator.COMPARATOR);
		
		List<OperatingSystem> allOsSet = getPrimaryOperatingSystems(p5);
		
		// Move only the first partition whose OS is a primary candidate to the front, and leave
		// the others in comparator order. Example: [A, B*, C*] becomes [B*, A, C*].
		for(int i = 0; i < allSort.size(); i++) {
			Partition cnt = allSort.get(i);
			if(allOsSet.contains(getOperatingSystem(cnt))) {
				allSort.remove(i);
				allSort.add(0, cnt);
				break;
			}
		}
		return allSort;
	}

	/*
	 * Verifies that no partitions in p5 system have the same name as a specified <br>
	 * name
	 */
	public static boolean isUniquePartitionName(P5System p5, String name){
		// A null system or a null name counts as unique.
		if(p5 == null || name == null) return true;
		
		List<Partition> partitions = getPartitions(p5);
		
		return isUniquePartitionName(partitions, name);
	}
	
	public static boolean isUniquePartitionId(P5System p5, Integer id){
		if(p5 == null || id == null) return true;
		
		List<Partition> partitions = getPartitions(p5);
		return isUniquePartitionId(partitions, id.intValue());
	}
	
	/*
	 * Returns the mapping index to sort a partition list to not include a <br>
	 * partition if the partition p is removed. <br>
	 * Returns null if no sorting is necessary (and remove comes at the end of list)
	 * 
	 * 
	 * @param p5 The p5 system
	 * @param p The partition whose removal is being anticipated
	 * @return mapping array, null if no mapping required
	 */
	public static int[] getMappingForRemove(P5System p5, Partition p){
		List<Partition> partitions = getPartitions(p5);
		
		List<Partition> partitionsCheckCopy = copy(partitions);
		
		// Removes the first element equal to p from the copy only; the system list is not changed.
		partitionsCheckCopy.remove(p);
		
		List<Partition> sorted = sortPartitionList(p5, partitionsCheckCopy);
		
		// Null means the list is empty after the removal or its first partition stays the same,
		// so no mapping is needed.
		if(sorted == null || !doesPrimaryChange(p5, sorted)) return null;
		
		int[] map = getMapping(partitionsCheckCopy, sorted);
		
		return map;
	}
	
	/*
	 * Returns mapping arrays fromList index i is positioned to toList
	 * return array
	 */
	public static int[] getMapping(List<Partition> fromList, List<Partition> toList)
	{
		// map[i] is the position in toList of the partition at fromList index i, matched by name.
		// Names must therefore be unique, and every name in fromList must appear in toList.
		// Example: from [A, B, C] to [B, A, C] gives [1, 0, 2].
		int map[] = new int[fromList.size()];

		for (int i = 0; i < fromList.size(); i++) {
			Partition p = fromList.get(i);

			int mapInd = 0;

			while (i < fromList.size()) {
				if (getName(toList.get(mapInd)).equals(getName(p))) {
					map[i] = mapInd;
					break;
				}
				mapInd++;
			}
		}
		
		return map;
	}
	
	/**
	 * Generates a valid, unique name for a new partition
	 * 
	 * @param partition the new partition, or a partition on which the name will be set
	 * @param partitions The list the partitions have to give a unique name against
	 * @return The new unique name
	 * */
	private static String generateUniquePartitionName(Partition partition, List<Partition> partitions){
		//inital partition name
		Integer partitionId = getID(partition);
		// A partition without an ID is named as if its ID were 1.
		if(partitionId == null){
			partitionId = 1;
		}
		String name = PARTITION_NAME_PREFIX + partitionId;
		if(isUniquePartitionName(partitions, name)) return name;
		
		//beginning with -1, append "-1" to name. Find one that works or give up and return null
		for(int i = 1; i <= partitions.size() + 1; i++){
			String testName = name + "-" + i;
			if(isUniquePartitionName(partitions, testName)){
				return testName;
			}
		}
		return null;
	}
	
	/**
	 * Gets a valid, unique id for a new or existing partition
	 * 
	 * @param p5 System containing the partition list.
	 * @param partitions All the partitions to be compared to for uniqueness
	 * @return The new unique id
	 * */
	private static int generateUniquePartitionId(P5System p5, List<Partition> partitions){
		if(partitions == null || partitions.size() == 0) return 1;
		
		int maxId = p5.getMaximumNumberOfActivePartitions();
		int largest = determineLargestPartitionId(partitions);
		
		//in most cases, the max partition ID will end up fitting our needs
		if(largest < maxId){
			// In the usual case this is one past the highest ID in use, as long as that ID stays
			// within the system's active-partition maximum. Example: IDs 1, 2, 5 with a maximum of
			// 10 give 6.
			return largest + 1;
		}
		
		// Otherwise take the lowest free ID from 1 upward. n partitions can hold at most n of
		// these n+1 candidates, so one is always free and -1 is not reached. Example: IDs 1, 2, 5
		// with a maximum of 4 give 3.
		for(int i = 1; i <= partitions.size() + 1; i++){
			int testId = i;
			if(isUniquePartitionId(partitions, testId)){
				return testId;
			}
		}
		return -1;
	}
	
	/**
	 * Determines the largest partition id value in the list.
	 * Useful for determining the largest possible partition id.
	 * @return Will return 1 if the partition list is null or of length 0
	 * */
	private static int determineLargestPartitionId(List<Partition> partitions){
		// A null or empty list gives 1, but a list whose partitions all lack IDs gives 0.
		if(partitions == null || partitions.size() == 0) return 1;
		
		//The largest Id found so far in the partition list
		int result = 0;
		for(int i = 0; i < partitions.size(); i++){
			Integer id = getID(partitions.get(i));
			if(id != null && id > result){
				result = id;
			}
		}
		return result;
	}
	
	/**
	 * Examines the partition for a name and ID and updates accordingly.
	 * If either are missing, they will be populated to be unique to the given partitions list
	 * @param p5 System containing the partition list.
	 * @param partition The partition to be examined
	 * @param partitions The list of all partitions to be examined for uniqueness
	 * */
	private static void assignNameAndId(P5System p5, PartitionSetter partition, List<Partition> partitions){
		// Only missing values are filled in; a name or ID that is already set is kept.
		String partitionName = getName(partition);
		Integer partitionId = getID(partition);
		
		if(partitionName == null && partitionId == null){
			// The ID must be set before the name, because the generated name is built from the
			// partition's own ID (LPAR plus ID).
			int newId = generateUniquePartitionId(p5, partitions);
			partition.setId(newId);
			
			partitionName = generateUniquePartitionName(partition, partitions);
			partition.setName(partitionName);
			partition.setProfileName(partitionName);
		}
		else if(partitionName == null){
			generateUniquePartitionName(partition, partitions);
			
			// With an ID present, the name is derived from it (ID 4 gives LPAR4 if that is free),
			// and the profile name follows the name.
			String newName = generateUniquePartitionName(partition, partitions);
			partition.setName(newName);
			partition.setProfileName(newName);
		}
		else{
			// A partition that already has a name takes it as its profile name when none is set.
			if(partition.getProfileName() == null){
				partition.setProfileName(partition.getName());
			}
			if(partitionId == null){
				int newId = generateUniquePartitionId(p5, partitions);
				partition.setId(newId);
			}
			else{
				//Partition is (at this point) perfect!
			}
		}
	}
	
	/**
	 * Returns boolean for whether the partition name is unique to the list
	 * @param partitions The list against which the proposed name will be checked
	 * @param name The proposed partition name
	 * @return <code>true</code> if the list is null or does not contain the given name
	 * */
	private static boolean isUniquePartitionName(List<Partition> partitions, String name){
		if(partitions == null) return true;
		
		for(int i = 0; i < partitions.size(); i++){
			String partitionName = getName(partitions.get(i));
			//please excuse to avoid weird null pointer stuff
			if(partitionName != null && partitionName.equals(name)){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns boolean for whether the partition id is unique to the list
	 * @param partitions The list of partitions against which the ID will be checked
	 * @param id The partition id in question
	 * @return <code>true</code> if the proposed id is not in the list or if the list is null
	 * */
	private static boolean isUniquePartitionId(List<Partition> partitions, int id){
		if(partitions == null) return true;
		for(int i = 0; i < partitions.size(); i++){
			Integer partitionId = getID(partitions.get(i));
			// The Integer is unboxed, so IDs compare by value, not by reference.
			if(partitionId != null && partitionId == id){
				return false;
			}
		}
		return true;
	}

	/*
	 * Indicates if the primary partition would change for a sorted list
	 */
	private static boolean doesPrimaryChange(P5System p5, List<Partition> sortedList) {
		
		// The primary partition is the first element of the system list.
		String currentPrimaryName = getName(getPartitions(p5).get(0));		
		
		if(!currentPrimaryName.equals(getName(sortedList.get(0))))
			return true;
		else
			return false;
	}
	
	/*
	 * Copies the system partition list (useful for add)
	 */
	private static List<Partition> copy(List<Partition> fromList){
		List<Partition> toList = new LinkedList<Partition>();
		
		// A null source gives an empty list.
		if(fromList == null) return toList;
		
		for(int i = 0; i < fromList.size(); i++){
			toList.add(fromList.get(i));
		}
		return toList;
	}
	
	/*
	 * Calls to database to get all suitable primary operating systems
	 */
	public static List<OperatingSystem> getPrimaryOperatingSystems(P5System p5) {
		// Each call builds a new DataSource and looks the list up again, so callers in loops
		// should fetch it once.
		return new DataSource().getAvailablePrimaryOperatingSystems(p5, p5.getProcessorFeature());
	}
	
	private static String getName(Partition partition){
		return partition.getName();
	}
	
	private static Integer getID(Partition partition){
		return partition.getId();
	}
	private static OperatingSystem getOperatingSystem(Partition partition) {
		
		return partition.getOperatingSystem();
	}
	
	private static List<Partition> getPartitions(P5System p5){
		return p5.getPartitions();
	}
	
	/*
	 * Resets the partition list forcing to have the given primary partition if necessary.
	 * Necessary if sortPartitionList returns different list than p5.getPartitions().
	 * Should only be called on the SPT side to prevent primary changing to the
	 * wrong Partition (ports aren't synced with the real environment)  
	 */
	public static void resetPartitionList(P5System p5){
		List<Partition> partitions = p5.getPartitions();
		
		String currentPrimaryName = getPrimaryPartitionName(partitions);
		// An empty partition list has no primary, so nothing is reset.
		if(currentPrimaryName == null) return;
		resetPartitionList(p5, currentPrimaryName, partitions);
	}

	/*
	 * Resets the partition list forcing to have the given primary partition if necessary.
	 * Necessary if sortPartitionList returns different list than p5.getPartitions().<br>
	 * Should only be called on the SPT side to prevent primary changing to the <br>
	 * wrong Partition (ports aren't synced with the real environment)  
	 */
	public static void resetPartitionList(P5System p5, String primaryPartitionName){
		if(primaryPartitionName == null) return;
		List<Partition> partitions = p5.getPartitions();
		resetPartitionList(p5, primaryPartitionName, partitions);
	}
	
	/*
	 * Resets the partition list in the GUI/console to force the default order/primary partition.
	 * 
	 * Should only be called on the SPT side to prevent Partitions being swapped on GUI/console 
	 * (not on the real environment)
	 * 
	 * @param p5 The p5 system
	 */
	public static void resetSPTPartitionList(P5System p5){
		// Unlike resetPartitionList, this always replaces the list and leaves the LPAR
		// configuration untouched.
		List<Partition> partitions = p5.getPartitions();
		List<Partition> newList = sortPartitionList(p5, partitions);
		
		((P5SystemSetter)p5).resetPartitionList(newList);
	}

	public static String getPrimaryPartitionName(P5System p5){
		return getPrimaryPartitionName(p5.getPartitions());
	}
	
	/**
	 * The first partition in the list is treated as the primary. A null or empty list gives null.
	 */
	private static String getPrimaryPartitionName(List<Partition> partitions){
		if(partitions == null || partitions.size() == 0) return null;
		
		return partitions.get(0).getName();
	}
	
	/*
	 * Resets the partition list forcing the given primary partition if necessary.
	 * Necessary if sortPartitionList returns different list than p5.getPartitions().
	 * Should only be called on the SPT side to prevent primary changing to the
	 * wrong Partition (ports aren't synced with the real environment)
	 */
	private static void resetPartitionList(P5System p5, String primaryName, List<Partition> partitionList){
		List<Partition> sorted = sortPartitionList(p5, partitionList);
		
		String sortedPrimaryName = getPrimaryPartitionName(sorted);
		// Nothing is reordered unless the sorted order would put a different partition first.
		if(!primaryName.equals(sortedPrimaryName)){
			//if we get here, the primary partitoin actually changed
			int[] mapping = getMapping(partitionList, sorted);
			
			//reorder the partitons
			@SuppressWarnings("deprecation")
			LPARConfig config = p5.getLPARConfig();
			if(config != null){
				config.reorderPartitionList(mapping);
			}
			
			//reset the list
			((P5SystemSetter)p5).resetPartitionList(sorted);
		}
	}
	
	public static boolean doesPartitionListContainOperatingSystem(List<Partition> list, OperatingSystem operatingSystem)
	{
		if(list == null)
			return false;
		else{
			for(int i = 0; i < list.size(); i++){
				// Compares by reference with ==, so only the same OperatingSystem instance
				// matches.
				if(list.get(i).getOperatingSystem() == operatingSystem){
					return true;
				}
			}
			return false;
		}
	}
	
	public static List<Partition> filterPartitionListForOperatingSystem(List<Partition> list, OperatingSystem operatingSystem){
		List<Partition> newList = new ArrayList<Partition>();
		if(list == null)
			return null;
		else{
			for(int i = 0; i < list.size(); i++){
				Partition part = list.get(i);
				// Uses the same reference comparison. A null list gives null; a list with no
				// matches gives an empty list.
				if(part.getOperatingSystem() == operatingSystem){
					newList.add(part);
				}	
			}
			return newList;
		}
	}
	
	/**
	 * Returns whether or not there are ClientVirtualSCSIAdapter's mapped to ServerVirtualSCSIAdapter's whose partition is not in the given list
	 * @param partitions The list of partitions to consider. Should not be null.
	 * @return <code>true</code> if the partition list contains any ClientVirtualSCSIAdapter's mapped to ServerVirtualSCSIAdapter's not found in the partition list
	 * */
	public static boolean containsClientVirtualSCSIAdaptersMappedToExternalPartitions(List<Partition> partitions){
		boolean result = false;
		
		if(partitions != null){
			//iterate over the partitions and check each virtual slot for CVSA's
			for(int i = 0; !result && i < partitions.size(); i++){
				Partition partition = partitions.get(i);
				List<VirtualSlot> slots = partition.getVirtualSlots();
				//check the virtual slots (each slot)
				if(slots != null){
					for(int j = 0; !result && j < slots.size(); j++){
						VirtualSlot slot = slots.get(j);
						if(slot.getType() == VirtualDisk.TYPE){
							VirtualDisk vScsi = (VirtualDisk)slot;
							if(vScsi.isServer() == false){
								//this is the client, check if the peer is in the partitions list
								VirtualDisk serverVirtualScsiAdapter = vScsi.getPeer();
								// A client adapter with no peer is not counted.
								if(serverVirtualScsiAdapter != null && partitions.contains(serverVirtualScsiAdapter.getPartition()) == false){
									//partition list does not contain the server's partition
									result = true;
								}
							}
						}
					}
				}
			}
		}
		
		return result;
	}
	
	public static List<String> getNamesForCopiedAndAddedPartitions(List<Partition> partitionsBeingCopied, int numPartitionsBeingAdded, P5System p5){
		List<String> names = null;
		
		// Null when nothing is being copied. Otherwise there is one name per added copy for a
		// single source, or one name per source partition.
		if(partitionsBeingCopied != null && partitionsBeingCopied.size() > 0){
			names = new ArrayList<String>();
			List<Partition> allPartitions = p5.getPartitions();
			if(partitionsBeingCopied.size() == 1){
				//single copy, get a name (possibly multiple names)
				Partition copiedPartition = partitionsBeingCopied.get(0);
				String proposedName = copiedPartition.getName();
				
				List<Partition> partitionsToCompareAgainst = new ArrayList<Partition>();
				partitionsToCompareAgainst.addAll(allPartitions);
				
				// Each name handed out is added to the comparison list as a placeholder partition,
				// so repeated copies of one partition get distinct names. Example: with LPAR3
				// taken, this gives LPAR3-1, then LPAR3-2.
				for(int i = 0; i < numPartitionsBeingAdded; i++){
					if(isUniquePartitionName(partitionsToCompareAgainst, proposedName) == false){
						proposedName = generateUniquePartitionName(copiedPartition, partitionsToCompareAgainst);
					}
					names.add(proposedName);
					//update list to check against
					partitionsToCompareAgainst.add(ILayerFactory.createPartition(proposedName));
				}
				
			}
			else{
				//multi copy, copy existing name if possible
				for(int i = 0; i < partitionsBeingCopied.size(); i++){
					Partition copiedPartition = partitionsBeingCopied.get(i);
					String proposedName = copiedPartition.getName();
					
					// Each source name is checked against the system's partitions.
					if(isUniquePartitionName(allPartitions, proposedName) == false){
						proposedName = generateUniquePartitionName(copiedPartition, allPartitions);
					}
					names.add(proposedName);
				}
			}
		}
		
		return names;
	}
	
	public static List<Integer> getIDsForCopiedAndAddedPartitions(List<Partition> partitionsBeingCopied, int numPartitionsBeingAdded, P5System p5){
		List<Integer> ids = null;
		
		// Null when nothing is being copied. Otherwise there is one ID per added copy for a single
		// source, or one ID per source partition.
		if(partitionsBeingCopied != null && partitionsBeingCopied.size() > 0){
			
			ids = new ArrayList<Integer>();
			List<Partition> allPartitions = p5.getPartitions();
			if(partitionsBeingCopied.size() == 1){
				int proposedId = partitionsBeingCopied.get(0).getId();
				List<Partition> partitionsToCompareAgainst = new ArrayList<Partition>();
				partitionsToCompareAgainst.addAll(allPartitions);
				// Each ID handed out is added to the comparison list as a placeholder partition
				// with that ID, so every later copy gets a different ID.
				for(int i = 0; i < numPartitionsBeingAdded; i++){
					if(isUniquePartitionId(partitionsToCompareAgainst, proposedId) == false){
						proposedId = generateUniquePartitionId(p5, partitionsToCompareAgainst);
					}
					ids.add(proposedId);
					//update list to check against and id
					Partition dummyPartition = ILayerFactory.createPartition(proposedId + "");
					((PartitionSetter)dummyPartition).setId(proposedId);
					partitionsToCompareAgainst.add(dummyPartition);
				}
			}
			else{
				for(int i = 0; i < partitionsBeingCopied.size(); i++){
					int currentId = partitionsBeingCopied.get(i).getId();
					//potential conflict
					if(isUniquePartitionId(allPartitions, currentId) == false || ids.contains(currentId)){
						//id exists, so generate a new one
						int proposedId = generateUniquePartitionId(p5, allPartitions);
						//this is possible due to the added partitions not yet in the list
						while(isUniquePartitionId(allPartitions, proposedId) == false || ids.contains(proposedId)){
							// Counts upward until the ID is taken neither in the system nor by a
							// copy handled earlier in this loop.
							proposedId = proposedId + 1;
						}
						currentId = proposedId;
					}
					ids.add(currentId);
				}
			}
		}
		
		return ids;
	}
}
