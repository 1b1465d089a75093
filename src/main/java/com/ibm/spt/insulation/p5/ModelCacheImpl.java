/*
 * Keeps, for one P5System, the LVT towers already built for its units and unit groups. Each tower
 * is keyed by the live object, next to a copy taken over includePartitions_, and the cache also
 * holds per-unit and whole-build validation messages. The rebuild checks compare a live object
 * with its cached copy and drop stale entries, while updateUnit and updateUnitGroup store a new
 * tower and copy. commitSystemToCache maps system units to towers and snapshots the system, which
 * isCacheValid later compares with the parent.
 */
package com.ibm.spt.insulation.p5;

import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.lparconfig.TowerBase;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.impl.AbstractInsulationObject;
import com.ibm.spt.insulation.impl.Property;
import com.ibm.spt.insulation.p5.impl.AbstractUnit;
import com.ibm.spt.insulation.p5.impl.BackplaneImpl;
import com.ibm.spt.insulation.p5.impl.P5SystemImpl;
import com.ibm.spt.insulation.p5.impl.PartImpl;
import com.ibm.spt.insulation.p5.impl.PartitionImpl;
import com.ibm.spt.insulation.p5.impl.SlotImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Caches the LVT Tower objects built for the units and unit groups of a P5System, together with
 * copies of those units and unit groups and a copy of the system the cache was committed from.
 * <p/>
 * A Tower is re-used as long as the unit or unit group it was built for still matches its cached copy.
 */
public class ModelCacheImpl implements ModelCache {

	/**
	 * System whose current state the snapshot is checked against; also the source of the LPAR
	 * config and model mapping used when committing.
	 */
	private P5System parentSystem_; 
	/* Caches 
	 */
	private P5System cachedSystem_ = null;
	/**
	 * Null until setBuildMessages runs, so addBuildMessage and removeBuildMessagesForSource need
	 * that call first.
	 */
	private List<ValidationMessage> cachedBuildMessages_ = null;	
	/**
	 * Static and shared by every instance; filled by whichever constructor first finds it empty.
	 */
	private static List<Property> includeAll_ = new ArrayList();
	/**
	 * Messages per live unit; a unit's entry is dropped when a rebuild check finds it stale and
	 * when updateUnit stores a new tower.
	 */
	private Map<AbstractInsulationObject, List<ValidationMessage> > unitMessages_ = null;
	/**
	 * Maps a live unit or unit group to the copy taken over includePartitions_ when its tower was
	 * stored.
	 */
	private Map<AbstractInsulationObject, AbstractInsulationObject> unitAndUnitGroupCache_ = null;
	/**
	 * A cached copy alone is not a hit; the rebuild checks also need the object's tower here.
	 */
	private Map<AbstractInsulationObject, TowerBase> iLayerTowerToLVTTowerMap_ = null;

	public static boolean DEBUG_CACHE_HITS = false;
	
	/**
	 * isCacheValid recomputes its answer from the snapshot and does not read this flag.
	 */
	private boolean cacheIsValid = false;
	private static final List<Property> includePartitions_ = new ArrayList();

	static {
		includePartitions_.add(PartImpl.PARTITION);
		includePartitions_.add(PartImpl.SWITCHABLE);
		includePartitions_.add(PartImpl.CONTROLLER);
		includePartitions_.add(SlotImpl.BACKPLANE);
		includePartitions_.add(BackplaneImpl.UNIT);		
		includePartitions_.add(AbstractUnit.UNIT_GROUP);
	}
	
	public ModelCacheImpl(P5System parentSystem) {
		parentSystem_ = parentSystem;

		// Each map is wrapped so single get, put and remove calls are synchronized.
		unitMessages_ = Collections.synchronizedMap(new HashMap () );
		unitAndUnitGroupCache_ = Collections.synchronizedMap(new HashMap () );
		iLayerTowerToLVTTowerMap_ = Collections.synchronizedMap(new HashMap () );

		// Unlike includePartitions_, this list also covers the load source, alternate restart
		// device and both console links.
		if (includeAll_.size() == 0) {
			/* Properties followed when comparing the cached system with the current one.
			 */
			includeAll_.add(PartImpl.PARTITION);
			includeAll_.add(PartImpl.SWITCHABLE);
			includeAll_.add(PartImpl.CONTROLLER);
			includeAll_.add(PartitionImpl.LOAD_SOURCE);
			includeAll_.add(PartitionImpl.ALTERNATE_RESTART_DEVICE);
			includeAll_.add(PartitionImpl.PRIMARY_CONSOLE);
			includeAll_.add(PartitionImpl.ALTERNATE_CONSOLE);
		}
	}
	
	public List<ValidationMessage> getBuildMessages () {
		return cachedBuildMessages_;
	}
	public void setBuildMessages (List<ValidationMessage> messages) {
		// A new list is made so later adds and removes leave the caller's list untouched.
		cachedBuildMessages_ = new ArrayList();
		cachedBuildMessages_.addAll(messages);
	}
	public void addBuildMessage(ValidationMessage message) {
		if (cachedBuildMessages_.contains(message) == false) {
			cachedBuildMessages_.add(message);	
		}		
	}
	public void removeBuildMessagesForSource (Object source) {
		// Matches are gathered first and removed afterwards so the index loop is not shifted;
		// sources are compared by identity, not equals.
		List<ValidationMessage> temp = new ArrayList();
		for (int i = 0; i < cachedBuildMessages_.size(); i++) {
			ValidationMessage msg = cachedBuildMessages_.get(i);
			if (msg.getSource() == source) {
				temp.add(msg);
			}
		}
		for (int i = 0; i < temp.size(); i++) {
			cachedBuildMessages_.remove(temp.get(i));
		}
	}
	
	public void invalidateCache () {
		cacheIsValid = false;
	}
		
	public boolean isCacheValid () {
				
		if (cachedSystem_ == null) {
			if (DEBUG_CACHE_HITS) {
				System.out.println("Cache invalid because cachedSystem_ == null");
				Exception ex = new Exception();
				System.out.println("Called by:");
				StackTraceElement[] stack = ex.getStackTrace();
				// Prints frames 1 to 5, the callers above isCacheValid, which is frame 0.
				for (int i = 1; i < 6; i++) {
					System.out.println("\t" + stack[i].getMethodName());
				}				
			}
			return false;
		}
		
		// The snapshot is compared with the live parent over includeAll_; a match is the only path
		// that returns true.
		boolean match = ((P5SystemImpl) cachedSystem_).matches ((P5SystemImpl) parentSystem_, null, includeAll_);
		if (match) {
			if (cacheIsValid == false)
				cacheIsValid = true;
			return true;
		} else {
			if (cacheIsValid == true)
				cacheIsValid = false;
		}
		
		if (!match) {
			if (DEBUG_CACHE_HITS) {
				System.out.println("Cache invalid because cached system doesn't match current.");
				// The match is repeated with match debugging switched on to trace the mismatch,
				// then switched back off.
				AbstractInsulationObject.toggleDebugMatchCode(true);
				((P5SystemImpl) cachedSystem_).matches ((P5SystemImpl) parentSystem_, null, includeAll_);
				AbstractInsulationObject.toggleDebugMatchCode(false);
			}
			return false;
		}
		if (iLayerTowerToLVTTowerMap_ == null || iLayerTowerToLVTTowerMap_.size() < 1) {
			if (DEBUG_CACHE_HITS) {
				System.out.println("Cache invalid because tower map is null or empty.");
			}
			return false;
		}
		
		return false;
	}	
	
	public void commitSystemToCache () {			
		cacheIsValid = true;		
		long timeStart = System.currentTimeMillis();
		
		// The printed runtime covers both the tower mapping and the system copy.
		updateTowerCacheForSystemUnit(parentSystem_);
		cachedSystem_ = (P5System) parentSystem_.copy();
		
		if (DEBUG_CACHE_HITS) {
			long timeEnd = System.currentTimeMillis();
			Exception e = new Exception();
			String methodName = e.getStackTrace()[1].getMethodName();
			
			System.out.println(methodName + " called commitSystemToCache() runtime=" + (timeEnd - timeStart));
		}
	}
	private void updateTowerCacheForSystemUnit(P5System obj) {

		LPARConfig config = obj.getLPARConfig();
		boolean is9119 = false;
		// For these four model strings tower descriptions are left unchanged; every other system
		// gives each tower a description from its unit.
		if (obj.toString().equals("9119_590")
			|| obj.toString().equals("9119_595")
			|| obj.toString().equals("9119_FHA")
			|| obj.toString().equals("9119_FHB"))
			is9119 = true;
			
		List units = obj.getSystemUnitGroup().getUnits();
		for (int i = 0; i < units.size(); i++) {
			Unit unit = (Unit) units.get(i);
			// Unit i of the system unit group is paired with tower i of the LPAR config, so both
			// must be in the same order.
			Tower tower = config.getTower(i);
			
			if (!is9119) {
				String nameWithFeature = null;
				// For these four tower names, description X and label Y give "X / Y"; other towers
				// get only the label.
				if (tower.getName().equals("7209")
					|| tower.getName().equals("7210")
					|| tower.getName().equals("6319")
					|| tower.getName().equals("6399")) {
					nameWithFeature = unit.getDescription() + " / " + unit.getLabel();
				} else {
					nameWithFeature = unit.getLabel();
				}
				tower.setDescription(nameWithFeature);
			}
			// Records the pair in the parent's model mapping so ModelMapping.getLVTTower finds
			// this tower for the unit.
			parentSystem_.getModelMapping().addUnit(unit, tower);
		}
	}
	
	public void updateUnit ( TowerBase tower, Unit unit) {
		// The next rebuild check on this unit can hit on the stored tower and copy; old messages
		// are dropped so they are set again for the new tower.
		iLayerTowerToLVTTowerMap_.put((AbstractInsulationObject) unit, tower);
		AbstractInsulationObject copy = (AbstractInsulationObject) ((AbstractInsulationObject)unit).copy (includePartitions_);
		unitAndUnitGroupCache_.put((AbstractInsulationObject)unit, copy);
		unitMessages_.remove(unit);		
	}
	public void updateUnitGroup (TowerBase tower, UnitGroup unitGroup) {
		// Unlike updateUnit, messages kept for the group are left in place.
		UnitGroup copy = (UnitGroup) ((AbstractInsulationObject) unitGroup).copy(includePartitions_);
		unitAndUnitGroupCache_.put((AbstractInsulationObject)unitGroup, (AbstractInsulationObject) copy);
		iLayerTowerToLVTTowerMap_.put((AbstractInsulationObject)unitGroup, tower);
	}
	
	public boolean doesUnitGroupRequireLVTRebuild (UnitGroup unitGroup) {
		
		if (unitGroup == null)
			return true;
		
		AbstractInsulationObject cachedCopy = unitAndUnitGroupCache_.get(unitGroup);
		// A missing or changed copy is removed so later checks cannot hit on it; the tower entry
		// stays until updateUnitGroup replaces it.
		if (cachedCopy == null || cachedCopy.matches ((AbstractInsulationObject) unitGroup, null, includePartitions_) == false) {
			unitAndUnitGroupCache_.remove(unitGroup);
			return true;
		}
		
		TowerBase tower = iLayerTowerToLVTTowerMap_.get(unitGroup);
		if (tower == null) {
			return true;
		}
		
		return false;
	}
	
	public boolean doesUnitRequireLVTRebuild (AbstractUnit unit) {
		if (unit == null) {
			return true;
		}
		
		// Drawers named by the data source properties are rebuilt on every call; their copy and
		// messages are dropped, but any tower entry stays.
		if (unit.getSystem().getDataSource().getProperties().isExtMediaDrawer (unit.getLVTName())) {
			/* External media drawers are never cached.
			 */
			unitAndUnitGroupCache_.remove(unit);
			unitMessages_.remove(unit);
			return true;
		}
		
		AbstractUnit cachedCopy = 
			(AbstractUnit) unitAndUnitGroupCache_.get(unit);
		if (cachedCopy == null || cachedCopy.matches (unit, null, includePartitions_) == false) {
			unitAndUnitGroupCache_.remove(unit);
			unitMessages_.remove(unit);
			return true;
		}
		
		// A matching copy without a tower still forces a rebuild.
		TowerBase tower = iLayerTowerToLVTTowerMap_.get(unit);
		if (tower != null) {
			return false;
		} else {
			return true;
		}
	}
	public List<ValidationMessage> getBuildMessagesForUnit (AbstractUnit unit) {
		// Null when no messages were set or a rebuild check dropped them.
		return unitMessages_.get(unit);
	}	
	public void setBuildMessagesForUnit (AbstractUnit unit, List<ValidationMessage> messages) {
		unitMessages_.put(unit, messages);
	}	
	public void clearTowerCache () {
		// Only tower data is cleared; the system snapshot and build messages stay.
		unitAndUnitGroupCache_.clear();
		unitMessages_.clear();
		iLayerTowerToLVTTowerMap_.clear();
	}

	public Tower getLVTTower(AbstractUnit unit) {
		return (Tower) iLayerTowerToLVTTowerMap_.get(unit);
	}

	public TowerBase getLVTTowerBase(UnitGroup unitGroup) {
		return iLayerTowerToLVTTowerMap_.get(unitGroup);
	}

	public void removeUnitFromCache(AbstractUnit unit) {
		unitMessages_.remove(unit);
		unitAndUnitGroupCache_.remove(unit);
		iLayerTowerToLVTTowerMap_.remove(unit);
		
		// The group's entries go too, so the next doesUnitGroupRequireLVTRebuild on it returns
		// true.
		UnitGroup group = unit.getUnitGroup();
		if (group != null) {			
			unitMessages_.remove(group);
			unitAndUnitGroupCache_.remove(group);
			iLayerTowerToLVTTowerMap_.remove(group);
		}
	}
	
	public ModelCache copy (P5System parent, Map<AbstractInsulationObject, AbstractInsulationObject> parent_to_child_map) {
		// The clone starts empty for the new parent; only entries passing the checks below are
		// carried over.
		ModelCacheImpl clone = new ModelCacheImpl(parent);
		
		/* Copy state to our cloned cache.
		 * 
		 * Each cached object is looked up in the clone, and a fresh copy of its counterpart is
		 * cached there.  Objects without a counterpart are dropped from this cache.
		 */
		for (Iterator<AbstractInsulationObject> it = unitAndUnitGroupCache_.keySet().iterator(); it.hasNext();) {
			AbstractInsulationObject key = it.next();
			AbstractInsulationObject cloned_unit = parent_to_child_map.get(key);
			if (cloned_unit == null) {
				// Removing through the key set iterator also prunes this cache, not only the
				// clone.
				it.remove();
			} else {				
				// The clone caches a new copy of the cloned object rather than the copy held here.
				AbstractInsulationObject clone_copy = (AbstractInsulationObject) cloned_unit.copy(includePartitions_);
				clone.unitAndUnitGroupCache_.put(cloned_unit, clone_copy);
			}
		}
		for (Iterator<AbstractInsulationObject> it = iLayerTowerToLVTTowerMap_.keySet().iterator(); it.hasNext();) {
			AbstractInsulationObject key = it.next();
			AbstractInsulationObject cloned_unit = parent_to_child_map.get(key);
			if (cloned_unit == null) {
				it.remove();
				unitMessages_.remove(key);
				continue;
			}
			// A tower is carried over only when its key still has a cached copy here and that copy
			// matches the key; otherwise the tower and messages are dropped from this cache.
			AbstractInsulationObject cached_copy = unitAndUnitGroupCache_.get(key);
			if (cached_copy == null) {
				it.remove();
				unitMessages_.remove(key);
				continue;
			}

			// Called without a property list, unlike the rebuild checks.
			if (key.matches(cached_copy)) {
				TowerBase tower = iLayerTowerToLVTTowerMap_.get(key);
				List<ValidationMessage> messages = unitMessages_.get(key);
				// The same tower and message list objects end up shared by both caches.
				clone.iLayerTowerToLVTTowerMap_.put(cloned_unit, tower);
				if (messages != null) {
					clone.unitMessages_.put(cloned_unit, messages);
				}
			} else {
				it.remove();
				unitMessages_.remove(key);
			}
		}
				
		return clone;
	}
}
