/*
 * Assigns feature codes to disk-controller and cache-card slots in one unit. The code chosen
 * depends on whether each controller ends up paired with a nearby cache card. addSlot must be
 * called for the unit's slots first, since it sorts them into four buckets by part identity.
 * resolveFeatureCodes then pairs each PACKET with the nearest PUNT or ZENITH in the same partition
 * profile. Next it pairs each FRIGATE with the nearest controller still free, whether a leftover
 * PUNT or ZENITH or a BARQUE. Codes are written straight onto the slots, and each successful
 * pairing also adds two annotations to the model system.
 */
package com.ibm.spt.insulation.planimport.csdmlfcr;

import com.ibm.p2v.csdml.exception.ValidationException;
import com.ibm.p2v.lvt.csdmlbeans.annotation.Annotation;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.PartitionProfile;
import com.ibm.spt.fcresolution.Machine;
import com.ibm.spt.fcresolution.Slot;
import com.ibm.spt.fcresolution.SlotCollection;
import com.ibm.spt.fcresolution.Unit;
import com.ibm.spt.fcresolution.UnitFeatureCodeSpecialCaseHandler;
import com.ibm.spt.fcresolution.information.PartInformation;
import com.ibm.spt.fcresolution.information.SystemAndUnitPlatformList;
import com.ibm.spt.insulation.BundleUtils;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.planimport.SpecialCaseCardConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class DiskControllerCacheCardHandler implements UnitFeatureCodeSpecialCaseHandler {

	/**
	 * Suffix that turns a paired disk controller's feature code into its cache card's code, so
	 * "ABCD" becomes "ABCDb".
	 */
	private static final String CACHE_CARD_APPEND_CHAR = "b";
	/**
	 * Part identities accepted by addSlot. The filter uses List.contains, so it matches by equals.
	 */
	private List<PartInformation> diskControllersHandled = new ArrayList<PartInformation>();
	private List<PartInformation> cacheCardsHandled = new ArrayList<PartInformation>();
	private Unit unit = null;
	private Machine machine = null;
	private com.ibm.spt.insulation.BundleUtils msgBundle = null;
	private static final boolean DEBUG = false;
	
	/**
	 * Buckets filled by addSlot. Barques are kept apart because only frigates may pair with them,
	 * while packets may pair only with punts and zeniths.
	 */
	private List<Slot> barques = new ArrayList<Slot>();
	private List<Slot> puntAndZeniths = new ArrayList<Slot>();
	private List<Slot> frigates = new ArrayList<Slot>();
	private List<Slot> packets = new ArrayList<Slot>();
	
	DiskControllerCacheCardHandler(Unit unit_) {
		unit = unit_;
		machine = unit.getMachine();
		msgBundle = com.ibm.spt.insulation.BundleUtils.GetInstance(null);
		diskControllersHandled.add(SpecialCaseCardConstants.BARQUE);
		diskControllersHandled.add(SpecialCaseCardConstants.ZENITH);
		diskControllersHandled.add(SpecialCaseCardConstants.PUNT);
		cacheCardsHandled.add(SpecialCaseCardConstants.FRIGATE);
		cacheCardsHandled.add(SpecialCaseCardConstants.PACKET);	
	}
	
	@Override
	public void addSlot(com.ibm.spt.fcresolution.Slot slot_) {
		PartInformation partInfo = slot_.getPartInformation();
		if (partInfo == null)
			return;

		// if it is not part of what we are handling, just return
		if (!diskControllersHandled.contains(partInfo) && !cacheCardsHandled.contains(partInfo))
			return;
		
		// The buckets are chosen by reference identity against the shared constants.
		if (partInfo == SpecialCaseCardConstants.BARQUE)
			barques.add(slot_);
		else if (partInfo == SpecialCaseCardConstants.ZENITH || partInfo == SpecialCaseCardConstants.PUNT)
			puntAndZeniths.add(slot_);
		else if (partInfo == SpecialCaseCardConstants.FRIGATE)
			frigates.add(slot_);
		else if (partInfo == SpecialCaseCardConstants.PACKET)
			packets.add(slot_);
	}

	
	@Override
	@SuppressWarnings("unchecked")
	public Map<com.ibm.spt.fcresolution.Slot, String> resolveFeatureCodes(){
		// If the unit has any cache card at all, one informational message is added to the
		// machine's message list.
		if (packets.size() > 0 || frigates.size() > 0) {
			String[] args = new String[]{unit.getUnitID()};
			ValidationMessage msg = ValidationMessage.createHardwareInformationMessage(
				"RT_UNIT_CONTAINS_CACHE_CARDS", 
				msgBundle.getMessage("RT_UNIT_CONTAINS_CACHE_CARDS", args), null);
				machine.getMessages().add(msg);
		}
		/*
		 * Match up Packet and Frigates with Punt and Zeniths first, then barques.
		 */
		List<Slot> dupPuntAndZeniths = new ArrayList<Slot>();
		// Matching works on a copy, so removing paired controllers leaves the addSlot buckets
		// intact.
		dupPuntAndZeniths.addAll(puntAndZeniths);
		for (Slot pack : packets) {
			// The cache's feature code is cleared first. It stays null unless a controller is
			// found and a with-cache code exists.
			pack.setPartFeatureCode(null);
			Slot pzSlot = findPairedDiskIOA(pack, dupPuntAndZeniths);
			if (pzSlot != null) {
				this.determineAndSetFeatureCodes(pzSlot, pack);
				// A controller is removed once paired, so it can take at most one cache card.
				dupPuntAndZeniths.remove(pzSlot);
			}
		}
		
		List<Slot> dupBarques = new ArrayList<Slot>();
		// Frigate candidates are the punts and zeniths no packet took, followed by all barques.
		dupBarques.addAll(dupPuntAndZeniths);
		dupBarques.addAll(barques);
		for (Slot fg : frigates) {
			fg.setPartFeatureCode(null);
			Slot disk = findPairedDiskIOA(fg, dupBarques);
			if (disk != null) {
				this.determineAndSetFeatureCodes(disk, fg);
				dupBarques.remove(disk);
			}
		}
	
		// Every controller left unpaired, including punts and zeniths that no cache took, gets its
		// code for use without a cache.
		for (Slot disk : dupBarques) {
			this.determineAndSetFeatureCodes(disk, null);
		}
		// Results are written onto the slots themselves, so no map is returned.
		return null;
	}

	/**
	 * Picks the feature-code family first by platform and then by attachment mode. The mode is
	 * read from the slot's own flag or from its unassigned scope. With no cache, the disk gets
	 * that family's plain code. With a cache, the disk gets the family's code for that cache's
	 * CCIN. If that code is not null, the cache gets the same code plus the suffix, and both slots
	 * are annotated. If it is null, the disk's code becomes null too.
	 */
	private void determineAndSetFeatureCodes(Slot disk, Slot cache) {
		PartInformation diskPartInfo = disk.getPartInformation();
		Slot.UNASSIGNED_SCOPE  unassignedScope = disk.getUnassignedScope();
		
		// On the SYNERGY platform the converged codes are used, and the attachment mode is not
		// consulted.
		if (machine.getPlatform() == SystemAndUnitPlatformList.SYNERGY){
			String ConvergedFC = diskPartInfo.getConvergedFeatureCode();
			if (cache == null) {
				disk.setPartFeatureCode(ConvergedFC);
				return;
			}
			PartInformation cachePartInfo = cache.getPartInformation();
			String ConvergedFCForCache = 
				diskPartInfo.getConvergedFeatureCodeWithAuxCacheCard(cachePartInfo.getCCIN());
			disk.setPartFeatureCode(ConvergedFCForCache);
			if (ConvergedFCForCache != null) {
				cache.setPartFeatureCode(
					generateCacheCardFeatureCode(
					ConvergedFCForCache,
					cachePartInfo));
				addPairingComment(disk, cache);
			}
		}else {
			// The modes are tested in this order and only the first match applies. If none
			// matches, the disk's code is left unchanged.
			if (disk.isIOPControlled() 
				|| unassignedScope == Slot.UNASSIGNED_SCOPE.IOPDRIVEN){
				String ioPCntFC = diskPartInfo.getIOPControlledFeatureCode();
				if (cache == null) {
					disk.setPartFeatureCode(ioPCntFC);
					return;
				}
				PartInformation cachePartInfo = cache.getPartInformation();
				String ioPCntFCForCache = 
					diskPartInfo.getIOPControlledFeatureCodeWithAuxCacheCard(cachePartInfo.getCCIN());
				disk.setPartFeatureCode(ioPCntFCForCache);
				if (ioPCntFCForCache != null) {
					cache.setPartFeatureCode(
						generateCacheCardFeatureCode(
						ioPCntFCForCache, 
						cachePartInfo));
					addPairingComment(disk, cache);
				}
			} else if (disk.isIOPless() 
				|| unassignedScope == Slot.UNASSIGNED_SCOPE.IOPLESS){
				String iopless = diskPartInfo.getIOPlessFeatureCode();
				if (cache == null) {
					disk.setPartFeatureCode(iopless);
					return;
				}
				PartInformation cachePartInfo = cache.getPartInformation();
				String iopless_ = 
					diskPartInfo.getIOPlessFeatureCodeWithAuxCacheCard(cachePartInfo.getCCIN());
				disk.setPartFeatureCode(iopless_);
				if (iopless_ != null) {
					cache.setPartFeatureCode(
						generateCacheCardFeatureCode(
						iopless_, 
						cachePartInfo));
					addPairingComment(disk, cache);
				}
				
			} else if (disk.isDirectAttach() 
				|| unassignedScope == Slot.UNASSIGNED_SCOPE.DIRECTATTACH){
				String directAttached = diskPartInfo.getDirectAttachFeatureCode();
				if (cache == null) {
					disk.setPartFeatureCode(directAttached);
					return;
				}
				PartInformation cachePartInfo = cache.getPartInformation();
				String directAttached_ = 
					diskPartInfo.getDirectAttachFeatureCodeWithAuxCacheCard(cachePartInfo.getCCIN());
				disk.setPartFeatureCode(directAttached_);
				if (directAttached_ != null) {
					cache.setPartFeatureCode(							
						generateCacheCardFeatureCode(
						directAttached_, 
						cachePartInfo));
					addPairingComment(disk, cache);
				}				
			} else if (disk.isPSeries() 
				|| unassignedScope == Slot.UNASSIGNED_SCOPE.PSERIES){
				String pSeriesFC = diskPartInfo.getPSeriesFeatureCode();
				if (cache == null) {
					disk.setPartFeatureCode(pSeriesFC);
					return;
				}
			}
		}
		
		return;
	}
	
	/*
	 * Finds the closest disk IOA in the same partition profile as the given
	 * cache card. When two candidates are equally far away, the one with the
	 * lower signed distance is taken.
	 */
	private Slot findPairedDiskIOA(Slot disk, List<Slot> pzSlots_ ) {
		if (pzSlots_ == null || pzSlots_.size() == 0)
			return null;
		
		// Both slots are cast to SlotImpl to read the owning partition profile, which is compared
		// by reference.
		PartitionProfile partProfile =  ((SlotImpl)disk).getOwningPartitionProfile();
		PartInformation diskPartInfo = disk.getPartInformation();
		Slot paired = null;
		for (Slot pzSlot : pzSlots_) {
			PartInformation pzPartInfo = pzSlot.getPartInformation();
			/*
			 * just want to ignore the "side-carded" pz cards, which are
			 * direct attached
			 */
			if (diskPartInfo == SpecialCaseCardConstants.PACKET &&
				pzPartInfo == SpecialCaseCardConstants.ZENITH && 
				pzSlot.isDirectAttach()) {
				// A ZENITH marked direct-attach is never paired with a PACKET, though it stays
				// available to frigates.
				continue;
			}            
			if (((SlotImpl)pzSlot).getOwningPartitionProfile() == partProfile) {
				if (paired == null) {
					// first available
					paired = pzSlot;
				}   else {
					// already have one, figure out which is closest
					int pairedDist = getDistance(paired, disk);
					int newPairedDist = getDistance(pzSlot, disk);
					// Distances are measured from the cache. For a cache in C5 with candidates in
					// C3 (-2) and C7 (+2), the distances tie, so C3 is kept because -2 is lower.
					if (Math.abs(pairedDist) > Math.abs(newPairedDist)) {
						paired = pzSlot;
					}   else if (Math.abs(pairedDist) == Math.abs(newPairedDist)) {
						// in this case the distance is the same. first figure out if the fg is closer to the
						// disk card forward or behind. then pick the card in the appropriate direction
						if (newPairedDist < pairedDist) {
							paired = pzSlot;
						}
					}
				}
			}	
		}	
		return paired;
	}


	/**
	 * Returns the signed difference of the trailing slot numbers of s1 and s2. A different
	 * collection on the same backplane adds 50 and a different backplane adds 100, each in the
	 * direction away from zero. For example, C3 against C5 gives -2, or -52 across drawers on one
	 * backplane, or -102 across backplanes. A difference of 0 counts as positive.
	 */
	private int getDistance(Slot s1, Slot s2) {
		SlotCollection c1 = s1.getSlotCollection();
		SlotCollection c2 = s2.getSlotCollection();
		String sName1 = s1.getName();
		String sName2 = s2.getName();
		int slotNumber1 = getSlotNumber(sName1);
		int slotNumber2 = getSlotNumber(sName2);
		int dist = slotNumber1 - slotNumber2;
		
		// Slot collections are compared by reference, while backplanes are compared by name.
		if (c1 == c2)
			return dist;
		
		if (c1.getBackplaneName().equals(c2.getBackplaneName())) {
			// in the same backplane, but different I/O drawers, so we add 50 to the distance
			if (dist < 0) {
				dist-=50;
			} else {
				dist+=50;
			}
			return dist;
		}

		// different backplanes, so we add 100 to the distance
		if (dist < 0) {
			dist-=100;
		} else {
			dist+=100;
		}
		
		return dist;
	}

	/**
	 * Takes the digits after the last non-digit character, so "C12" gives 12. A name made only of
	 * digits never reaches the break and yields 0.
	 */
	private int getSlotNumber(String slotName_) {
		int slot = 0;
		for (int i=slotName_.length()-1;i>-1;--i) {
			char c = slotName_.charAt(i);
			if (!Character.isDigit(c)) {
				slot = new Integer(slotName_.substring(i+1)).intValue();
				break;
			}
		}
		return slot;
	}

	private String generateCacheCardFeatureCode(
		String fc_, 
		PartInformation partInfo_) {
		// The part information argument plays no part in the result.
		return fc_ + CACHE_CARD_APPEND_CHAR;
	}

	/**
	 * Adds two annotations to the model system, each referencing one slot's model and naming the
	 * other slot. A ValidationException is swallowed so that annotation trouble does not stop
	 * resolution. In that case the first annotation may already be attached when the second fails.
	 */
	private void addPairingComment(Slot disk, Slot cache) {
		com.ibm.p2v.lvt.csdmlbeans.hardware.Slot modelDisk = 
			(com.ibm.p2v.lvt.csdmlbeans.hardware.Slot) disk.getModelSlot();
		com.ibm.p2v.lvt.csdmlbeans.hardware.Slot modelCache = 
		(com.ibm.p2v.lvt.csdmlbeans.hardware.Slot) cache.getModelSlot();
		// The system is the third ancestor of the disk's model slot. The cast goes through Object
		// so that the compiler accepts it.
		com.ibm.p2v.lvt.csdmlbeans.system.System system = (com.ibm.p2v.lvt.csdmlbeans.system.System)(Object)modelDisk.getParent().getParent().getParent();
		MachineImpl mImpl = (MachineImpl)machine;
		
		try {
			String[] args = new String[]{cache.getName()};
			String msg1 = msgBundle.getMessage("RT_PAIRED_WITH", args);
			Annotation anno1 = new Annotation(mImpl.getDataStore());
			anno1.setPropValue_comment(msg1);
			anno1.addReference_Hardware(modelDisk, null);
			system.addChild_Annotation(anno1);
			
			args = new String[] { disk.getName() };
			String msg2 = msgBundle.getMessage("RT_PAIRED_WITH", args);
			Annotation anno2 = new Annotation(mImpl.getDataStore());
			anno2.setPropValue_comment(msg2);
			anno2.addReference_Hardware(modelCache, null);
			system.addChild_Annotation(anno2);
		}catch(com.ibm.p2v.csdml.exception.ValidationException ignored){
		}
	}
}
