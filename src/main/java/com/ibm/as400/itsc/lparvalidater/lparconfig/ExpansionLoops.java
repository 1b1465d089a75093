package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Tracks one expansion loop per adapter, plus the adapters and towers not yet on any loop. Both
 * unattached lists are rebuilt on every load. When _userHasControl is set, the existing loops are
 * kept and checked against the new lists instead of being rebuilt.
 */
public class ExpansionLoops {
	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2009";
	
	private static final long serialVersionUID = 1L;
	private LPARConfigProperties _props;
	private Vector<ExpansionLoop> _expansionLoops;
	private Vector<Part> _unattachedAdapters;
	private Vector<Tower> _unattachedTowers;
	boolean _userHasControl = false;
	
	/**
	 * The unattached lists stay null until load runs, so the tower queries and addAdapter must not
	 * be called before the first load.
	 */
	protected ExpansionLoops(LPARConfig lparConfig) {
		_props = lparConfig.getProperties();
		_expansionLoops = new Vector<ExpansionLoop>();
	}
	
// *****************************************************************************
// Loading methods
// *****************************************************************************
	
	public synchronized void load(LPARConfig lparConfig, LPARConfigProperties props) {
		// Both lists must be gathered first, because each branch below consumes them.
		getAdapters(lparConfig);
		getTowers(lparConfig);
		
		if (_userHasControl) {
			resolveElements(props);
		} else {
			_expansionLoops.clear();
			loadExpansionLoops(lparConfig, props);
		}

	}
	
	/**
	 * The same Part instance is added once per loop it drives. For example, two embedded RIO loops
	 * put the one EMB-HSLRIO part in the list twice, and an added feature with quantity 3 appears
	 * three times. Each entry later becomes its own loop.
	 */
	private void getAdapters(LPARConfig lparConfig) {
		_unattachedAdapters = new Vector<Part>();
		
		Part part = null;
		// Add the embedded HSLRIO Adapter loops
		int numEmbbededRIOLoops = lparConfig.getSystemTower().systemGetNumberOfEmbbededRIOLoops();
		if (numEmbbededRIOLoops > 0) {
			part = new HSLRIO("EMB-HSLRIO", "Embedded HSLRIO I/O Expansion Adapter");
			// Embedded adapters always belong to tower 0.
			part.setContainingTower(lparConfig.getTower(0));
			while (numEmbbededRIOLoops > 0) {
				_unattachedAdapters.add(part);
				numEmbbededRIOLoops--;
			}
		}
		// Add the embedded Infiniband adapter loops
		int numEmbbededInfiniBandLoops = lparConfig.getSystemTower().systemGetNumberOfEmbbededInfiniBandLoops();
		if (numEmbbededInfiniBandLoops > 0) {
			part = new InfiniBand("EMB-Infiniband", "Embedded Infiniband I/O Expansion Adapter");
			part.setContainingTower(lparConfig.getTower(0));
			while (numEmbbededInfiniBandLoops > 0) {
				_unattachedAdapters.add(part);
				numEmbbededInfiniBandLoops--;
			}
		}
		
		// Get the HSLRIO and Infiniband adapters from the "Additional Features" part list.
		AdditionalFeatures additionalFeatures = lparConfig.getAdditionalFeatures();
		if (additionalFeatures != null) {
			for (Part addPart : additionalFeatures.getFeatures()) {
				if (addPart instanceof HSLRIO || addPart instanceof InfiniBand) {
					for (int i = 0; i < addPart.getQuantity(); i++) {
						_unattachedAdapters.add(addPart);
					}
				}
			}
		}
		
		// Get the HSLRIO and Infiniband adapters from the first tower and the following system units.
		List towerList = lparConfig.getTowers();
		LPARConfigProperties props = lparConfig.getProperties();
		boolean isFirstTower = true;
		for (Iterator iterator = towerList.iterator(); iterator.hasNext();) {
			Tower tower = (Tower) iterator.next();
			if (!isFirstTower && !props.isSystemUnit(tower.getName())) {
				break;
			}
			for (Part attachedPart : tower.getAllParts()) {
				if (attachedPart instanceof HSLRIO || attachedPart instanceof InfiniBand) {
					_unattachedAdapters.add(attachedPart);
				}
			}
			isFirstTower = false;
		}
	}
	
	/**
	 * A tower starts unattached if its name occurs in the initial expansion tower list, or if it
	 * is an expansion tower of the RIO or Infiniband type.
	 */
	private void getTowers(LPARConfig lparConfig) {
		_unattachedTowers = new Vector<Tower>();
		
		// Get the towers that are initialized to be unattached.
		String towerList = _props.getInitialExpansionTowerList(lparConfig.getSystemName());
		List towers = lparConfig.getTowers();
		for (Iterator iterator = towers.iterator(); iterator.hasNext();) {
			Tower tower = (Tower) iterator.next();
			// && binds tighter than ||, so the tower type check applies only to the
			// isExpansionTower test. The list test is a substring match on the property string.
			if (towerList != null && towerList.contains(tower.getName()) ||
			    _props.isExpansionTower(tower.getName()) &&
			    (tower instanceof TowerRIOExpansionUnit || tower instanceof TowerInfinibandExpansionUnit)) {
				_unattachedTowers.add(tower);
			}
		}
	}
	
	private void resolveElements(LPARConfigProperties props) {
		// The UI wants control for the adapters and towers.
		// Check to see if any of the existing adapters are still in the list after the load.
		// If they were removed, then remove them from the list.
		resolveAdapters();
		
		// Check to see if the towers are still in the list after the load. 
		// If they were removed, then remove them from the list.
		resolveTowers(props);
	}
	
	/**
	 * Each surviving loop consumes one equal entry, because remove takes only the first match.
	 * This pairs duplicate entries for a multi-loop adapter one per loop. Loops with no entry left
	 * are dropped. Leftover entries stay unattached, since this path never calls attachAdapters.
	 */
	private void resolveAdapters() {
		ExpansionLoop expansionLoop = null;
		Part adapter = null;
		// Check to see if any of the existing adapters are still in the list after the load.
		// If they were removed, then remove them from the list.
		for (Iterator<ExpansionLoop> iterator = _expansionLoops.iterator(); iterator.hasNext();) {
			expansionLoop = iterator.next();
			adapter = expansionLoop.getAdapter();
			if (_unattachedAdapters.contains(adapter)) {
				_unattachedAdapters.remove(adapter);
			} else {
				// The adapter is not in the list.  Remove the expansion loop.
				iterator.remove();
			}
		}
	}
	
	/**
	 * Towers that no longer appear in the fresh list are taken off their loop. Towers that are
	 * still present are consumed from the unattached list, so only new towers remain in it.
	 */
	private void resolveTowers(LPARConfigProperties props) {
		Tower tower = null;
		Vector<Tower> towers = null;
		for (Iterator<ExpansionLoop> iterator = _expansionLoops.iterator(); iterator.hasNext();) {
			ExpansionLoop loop = iterator.next();
			towers = loop.getTowers();
			for (Iterator<Tower> iteratorTowers = towers.iterator(); iteratorTowers.hasNext();) {
				tower = iteratorTowers.next();
				if (_unattachedTowers.contains(tower)) {
					_unattachedTowers.remove(tower);
				} else {
					loop.removeTower(props, tower);
				}
			}
		}		
	}
	
	protected void loadExpansionLoops(LPARConfig lparConfig, LPARConfigProperties props) {
		// First, get all of the expansion adapters.
		attachAdapters(lparConfig);
		
		// Next, finalize the attachment of the towers to the expansion loops.
		attachTowers(lparConfig, props);
	}
	
	/**
	 * Creates one loop per entry in list order, duplicates included, and then empties the list.
	 */
	private void attachAdapters(LPARConfig lparConfig) {
		// Attach any unattached adapters.
		ExpansionLoop el;
		for (Iterator<Part> iterator = _unattachedAdapters.iterator(); iterator.hasNext();) {
			Part part =  iterator.next();
			el = new ExpansionLoop(lparConfig, _props, part);
			_expansionLoops.add(el);
		}
		_unattachedAdapters.clear();
	}
	
	private void attachTowers(LPARConfig lparConfig, LPARConfigProperties props) {
		// Works on a copy because attached towers are removed from _unattachedTowers while the
		// loop runs.
		Vector<Tower> tmpTowers = new Vector<Tower>();
		for (Iterator<Tower> iterator = _unattachedTowers.iterator(); iterator.hasNext();) {
			tmpTowers.add(iterator.next());
		}
		
		// For all of the unattached towers, try to connect each tower to an adapter.
		for (Iterator<Tower> iterator = tmpTowers.iterator(); iterator.hasNext();) {
			Tower tower = iterator.next();
			// Check each adapter to find where the tower should connected to.
			for (ExpansionLoop expansionLoop : _expansionLoops) {
				// Each tower goes to the first loop, in _expansionLoops order, that accepts it
				// with a limit of 1. Towers that no loop accepts stay unattached.
				if (expansionLoop.isLoopAvailable(lparConfig, props, tower, 1)) {
					expansionLoop.addTower(lparConfig, props, tower, 1);
					// Remove the tower from the list of detached towers.
					_unattachedTowers.remove(tower);
					break;
				}
			}
		}
	}
	
// *****************************************************************************
// UI interaction methods
// *****************************************************************************
	
	/**
	 * Return true if there are RIO expansion towers that have not been attached
	 * to an adapter.
	 * 
	 * @return
	 */
	public synchronized boolean hasUnattachedRIOTowers() {
		boolean hasUnattachedRioTowers = false;
		if (_unattachedTowers.size() > 0) {
			for (Iterator<Tower> iterator = _unattachedTowers.iterator(); iterator.hasNext();) {
				Tower attachedTower = iterator.next();
				if (attachedTower instanceof TowerRIOExpansionUnit) {
					hasUnattachedRioTowers = true;
					break;
				}
			}
		}
		return hasUnattachedRioTowers;
	}
	
	/**
	 * Return true if there are Infiniband expansion towers that have not been attached
	 * to an adapter.
	 * 
	 * @return
	 */
	public synchronized boolean hasUnattachedIBTowers() {
		boolean hasUnattachedIbTowers = false;
		if (_unattachedTowers.size() > 0) {
			for (Iterator<Tower> iterator = _unattachedTowers.iterator(); iterator.hasNext();) {
				Tower attachedTower = iterator.next();
				if (attachedTower instanceof TowerInfinibandExpansionUnit) {
					hasUnattachedIbTowers = true;
					break;
				}
			}
		}
		return hasUnattachedIbTowers;
	}
	
	/**
	 * Returns false when there are no loops. Otherwise it is true if any loop accepts the tower
	 * under the given per-loop limit.
	 */
	public synchronized boolean isLoopAvailable(LPARConfig lparConfig, Tower tower, int maxTowersPerLoops) {
		boolean isLoopAvailable = false;
		for (Iterator<ExpansionLoop> iterator = _expansionLoops.iterator(); iterator.hasNext();) {
			ExpansionLoop expansionLoop = iterator.next();
			if (expansionLoop.isLoopAvailable(lparConfig, _props, tower, maxTowersPerLoops)) {
				isLoopAvailable = true;
				break;
			}
		}
		return isLoopAvailable;
	}
	
	/**
	 * Returns the number of expansion loops that have no towers attached.
	 * 
	 * @param model
	 * @return
	 */
	protected int getUnusedAdapters(String model) {
		int numAvailableSlots = 0;
		
		// For all of the expansion loops, find the adapters that are not attached to any tower.
		for (Iterator<ExpansionLoop> iterator = _expansionLoops.iterator(); iterator.hasNext();) {
			ExpansionLoop expansionLoop = iterator.next();
			if (expansionLoop.getTowers().size() == 0) {
				numAvailableSlots++;
			}
		}
		
		return numAvailableSlots;
	}
	
	/**
	 * The part becomes a loop at once. Towers that are still unattached are not retried here.
	 */
	public void addAdapter(LPARConfig lparConfig, Part part) {
		_unattachedAdapters.add(part);
		attachAdapters(lparConfig);
	}
	
	/**
	 * Only the first loop whose adapter equals the given part is removed. Its non-null towers
	 * rejoin the unattached list, and all unattached towers are then retried on the remaining
	 * loops. If nothing matches, nothing changes.
	 */
	public void removeAdapter(LPARConfig lparConfig, LPARConfigProperties props, Part adapter) {
		ExpansionLoop expansionLoopToRemove = null;
		for (ExpansionLoop expansionLoop : _expansionLoops) {
			if (expansionLoop.getAdapter().equals(adapter)) {
				expansionLoopToRemove = expansionLoop;
				// Add the existing towers to the "unattached" towers list.
				Vector towers = expansionLoop.getTowers();
				if (towers.size() > 0) {
					Tower tmpTower = null;
					for (Iterator iterTowers = towers.iterator(); iterTowers.hasNext();) {
						tmpTower = (Tower) iterTowers.next();
						if (tmpTower != null) {
							_unattachedTowers.add(tmpTower);
						}
					}
				}
				break;
			}
		}
		if (expansionLoopToRemove != null) {
			_expansionLoops.remove(expansionLoopToRemove);
			
			// Reattach the released towers to the remaining expansion loops.
			attachTowers(lparConfig, props);
		}
	}
	
	/**
	 * Infiniband loops are never counted, even when they have no towers.
	 */
	public int getNumberOfUnusedRIOAdapters() {
		int unusedRIOG = 0;
		for (Iterator<ExpansionLoop> iterator = _expansionLoops.iterator(); iterator.hasNext();) {
			ExpansionLoop expansionLoop = iterator.next();
			if (expansionLoop.getAdapter() instanceof HSLRIO) {
				if (expansionLoop.getTowers().size() == 0) {
					unusedRIOG++;
				}
			}
		}
		return unusedRIOG;
	}
	
	protected int getTotalNumberOfRIOAdapters() {
		int numRIOAdapters = 0;
		for (Iterator<ExpansionLoop> iterator = _expansionLoops.iterator(); iterator.hasNext();) {
			ExpansionLoop expansionLoop = iterator.next();
			if (expansionLoop.getAdapter() instanceof HSLRIO) {
				numRIOAdapters++;
			}
		}
		return numRIOAdapters;		
	}
	
	/**
	 * This is not a pure query. For a loop that has towers while the user lacks control, the loop
	 * is removed and its towers are reattached elsewhere, even when the result is false. In that
	 * case the towers that could not be placed stay unattached. An empty loop returns true without
	 * being removed.
	 */
	public boolean isLoopRemovable(LPARConfig lparConfig, LPARConfigProperties props, Part part) {
		boolean isLoopRemovable = false;
		for (Iterator<ExpansionLoop> iterator = _expansionLoops.iterator(); iterator.hasNext();) {
			ExpansionLoop expansionLoop = iterator.next();
			if (part.equals(expansionLoop.getAdapter())) {
				if (expansionLoop.getTowers().size() == 0) {
					isLoopRemovable = true;
					break;
				} else if (!_userHasControl) {
					// If the user does not have control of the expansion loops, remove the adapter,
					// place its towers in the unattached tower list and try to reattach them.
					for (Iterator iterator2 = expansionLoop.getTowers().iterator(); iterator2.hasNext();) {
						Tower tower = (Tower) iterator2.next();
						_unattachedTowers.add(tower);
					}
					_expansionLoops.remove(expansionLoop);
					attachTowers(lparConfig, props);
					// Check if all of the towers could be reattached.
					isLoopRemovable = true;
					for (Tower tower : expansionLoop.getTowers()) {
						if (_unattachedTowers.contains(tower)) {
							isLoopRemovable = false;
							break;
						}
					}
					break;
				}
			}
		}
		return isLoopRemovable;
	}
	
	/**
	 * Indicates if the specified adapter has a Tres19 tower on its expansion loop.
	 * @param name		Name of the adapter.
	 * @return			true if a tower on the adapter's loop is a Tres19 tower.
	 */
	public boolean isAdapterControllingTres19(String name) {
		boolean isTres19Adapter = false;
		String tres19Towers = _props.getTres19TowerList();
		for (Iterator<ExpansionLoop> iterator = _expansionLoops.iterator(); iterator.hasNext();) {
			ExpansionLoop expansionLoop = iterator.next();
			if (expansionLoop.getAdapter().getName().equals(name)) {
				for (Iterator iterTowers = expansionLoop.getTowers().iterator(); iterTowers.hasNext();) {
					Tower aTower = (Tower) iterTowers.next();
					if (tres19Towers.contains(aTower.getName())) {
						isTres19Adapter = true;
						break;
					}
				}
			}
		}
		return isTres19Adapter;
	}
	/**
	 * Checks to see if every expansion loop with a TRES19 tower has ONLY TRES19 towers on that expansion loop.
	 * 
	 * @return TRUE if all of the loops have only TRES19 towers
	 */
	public boolean hasTres19TowersInOwnLoop() {
		String tres19Towers = _props.getTres19TowerList();
		for (Iterator<ExpansionLoop> iterator = _expansionLoops.iterator(); iterator.hasNext();) {
			ExpansionLoop expansionLoop = iterator.next();
			List towerList = expansionLoop.getTowers();
			boolean containsTres19 = false;
			boolean containsNonTres19 = false;
			for (Iterator iterTowers = towerList.iterator(); iterTowers.hasNext();) {
				Tower tower = (Tower) iterTowers.next();
				if (tres19Towers.contains(tower.getName())) {
					containsTres19 = true;
				} else {
					containsNonTres19 = true;
				}
			}
			if (containsTres19 && containsNonTres19) {
				return false;
			}
		}
		return true;
	}
}
