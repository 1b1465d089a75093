package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;

import java.util.Vector;

/**
 * One HSL/RIO or InfiniBand adapter loop. It holds the attached towers and the current tower
 * limit, which is recomputed on every add and remove.
 */
public class ExpansionLoop {

	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2009";

	private static final long serialVersionUID = 1L;

	// Definitions for maximum number of towers in a loop
	private static final String TOWERS_PER_RIO_LOOP = "TOWERS_PER_RIO_LOOP";
	private static final String TOWERS_PER_RIO_LOOP_WITH_BONNIE_AND_CLYDE = "TOWERS_PER_RIO_LOOP_WITH_BONNIE_AND_CLYDE";
	private static final String TOWERS_PER_INFINIBAND_LOOP = "TOWERS_PER_INFINIBAND_LOOP";
	private static final String TOWERS_PER_INFINIBAND_LOOP_WITH_TRES19 = "TOWERS_PER_INFINIBAND_LOOP_WITH_TRES19";
	private static final String TOWERS_PER_INFINIBAND_LOOP_WITH_TRES24 = "TOWERS_PER_INFINIBAND_LOOP_WITH_TRES24";
	private static final String TOWERS_PER_INFINIBAND_LOOP_WITH_BONNIE_AND_CLYDE = "TOWERS_PER_INFINIBAND_LOOP_WITH_BONNIE_AND_CLYDE";

	private String _systemName;
	private boolean _isPSeries;	// The system is full POWER or Squadrons (POWER & ISERIES)
	private Part _adapter;		// The HSL adapter or Infiniband HCA
	private int _maxTowersInLoop;
	private Vector<Tower> _towers;

	/**
	 * Constructor
	 * 
	 * @param lparConfig
	 * @param lparConfigProperties
	 * @param adapter
	 */
	protected ExpansionLoop(LPARConfig lparConfig,
			LPARConfigProperties lparConfigProperties, Part adapter) {
		_systemName = lparConfig.getSystemTowerName();
		_adapter = adapter;
		// At this point _isPSeries is still false and _towers is still null, so only the base
		// limit for the adapter type is computed. The null checks on _towers below depend on this
		// call order.
		setMaxTowersInLoop(lparConfigProperties, null);
		_isPSeries = lparConfig.isPSeriesSquadronsSystem();
		_towers = new Vector<Tower>();
	}

	/**
	 * @return Returns the HSL adapter or Infiniband HCA.
	 */
	protected Part getAdapter() {
		return _adapter;
	}

	/**
	 * @return Returns the Vector of expansion towers connected to this loop.
	 */
	protected Vector<Tower> getTowers() {
		return _towers;
	}

	/**
	 * Attempts to add a tower.
	 * 
	 * @param lparConfig
	 * @param lparConfigProperties
	 * @param tower
	 * @param additionalTowers 
	 */
	protected void addTower(LPARConfig lparConfig,
			LPARConfigProperties lparConfigProperties, Tower tower, int additionalTowers) {
		if (isLoopAvailable(lparConfig, lparConfigProperties, tower, additionalTowers)) {
			_towers.add(tower);
			// The limit is recomputed with the newly added tower, so the Squadrons adjustment
			// looks only at this tower. Removal recomputes with null.
			setMaxTowersInLoop(lparConfigProperties, tower);
		}
	}

	/**
	 * Remove tower.
	 * 
	 * @param lparConfigProperties
	 * @param tower
	 */
	protected void removeTower(LPARConfigProperties lparConfigProperties, Tower tower) {
		if (_towers.contains(tower)) {
			_towers.remove(tower);
			setMaxTowersInLoop(lparConfigProperties, null);
		}
	}

	/**
	 * Calculates the maximum number of towers allowed in the loop.
	 * 
	 * @param lparConfigProperties
	 * @param tower
	 */
	private void setMaxTowersInLoop(LPARConfigProperties lparConfigProperties, Tower tower) {
		// The limit stays 0 for adapters that are neither HSLRIO nor InfiniBand.
		_maxTowersInLoop = 0;
		if (_adapter instanceof HSLRIO) {

			// Max towers for a POWER loop
			int maxTowersPerRIOLoop = getTowersPerRIOLoop(lparConfigProperties, _systemName);
			_maxTowersInLoop = maxTowersPerRIOLoop;

			// Calculate the max towers for a Squadrons loop
			if (tower != null && _isPSeries && lparConfigProperties.isISeriesExpansionTower(tower.getName())) {
				// For an iSeries expansion tower on a pSeries/Squadrons system, the limit is
				// looked up with a null system name instead of this system's name.
				_maxTowersInLoop = getTowersPerRIOLoop(lparConfigProperties, null);
			}

			if (_towers != null && _towers.size() > 0) {
				for (Tower thisTower : _towers) {
					
					int maxTowersPerRIOLoopWithBonnieAndClyde = 0;

					if (lparConfigProperties.isBonnieAndClydeExpansion(thisTower.getName())) {
						maxTowersPerRIOLoopWithBonnieAndClyde = getTowersPerRIOLoopWithBonnieAndClyde(lparConfigProperties, _systemName);
					}

					if (maxTowersPerRIOLoopWithBonnieAndClyde > 0) {
						// Each Bonnie & Clyde tower lowers the limit by (base / limit) - 1, using
						// integer division. Example: base 12 with a Bonnie & Clyde limit of 4
						// gives 12 - 3 + 1 = 10, and a second such tower gives 8.
						_maxTowersInLoop = _maxTowersInLoop - (maxTowersPerRIOLoop / maxTowersPerRIOLoopWithBonnieAndClyde) + 1;
					}
				}
			}
		} else if (_adapter instanceof InfiniBand) {

			int maxTowersPerIBLoop = getTowersPerInfinibandLoop(lparConfigProperties, _systemName);
			_maxTowersInLoop = maxTowersPerIBLoop;

			if (_towers != null && _towers.size() > 0) {
				for (Tower thisTower : _towers) {

					int maxTowersPerIBLoopWithCombination = 0;

					if (lparConfigProperties.isBonnieAndClydeIBExpansion(thisTower.getName())) {
						maxTowersPerIBLoopWithCombination = getTowersPerInfinibandLoopWithBonnieAndClyde(lparConfigProperties, _systemName);
					} else if (lparConfigProperties.isTres19Drawer(thisTower.getName())) {
						maxTowersPerIBLoopWithCombination = getTowersPerInfinibandLoopWithTres19(lparConfigProperties, _systemName);
					} else if (lparConfigProperties.isTres24Drawer(thisTower.getName())) {
						maxTowersPerIBLoopWithCombination = getTowersPerInfinibandLoopWithTres24(lparConfigProperties, _systemName);
					}

					if (maxTowersPerIBLoopWithCombination > 0) {
						// This works the same way as the RIO case. Example: base 8 with a
						// combination limit of 4 gives 8 - 2 + 1 = 7 per such drawer.
						_maxTowersInLoop = _maxTowersInLoop - (maxTowersPerIBLoop / maxTowersPerIBLoopWithCombination) + 1;
					}
				}
			}			
		}
	}

	/**
	 * Return whether or not the given tower can be added to this ExpansionLoop.
	 * 
	 *  @param lparConfig
	 *  @param lparConfigProperties
	 *  @param tower
	 *  @param additionalTowers
	 *  @return TRUE if the loop is available
	 */
	public boolean isLoopAvailable(LPARConfig lparConfig,
			LPARConfigProperties lparConfigProperties, Tower tower, int additionalTowers) {

		String towerName = tower.getName();

		// The candidate is not in _towers yet, so it counts toward the total only through
		// additionalTowers.
		int totalTowers = _towers.size() + additionalTowers;

		// Check the logic for an InfiniBand loop
		if (tower instanceof TowerInfinibandExpansionUnit &&
				_adapter instanceof InfiniBand) {

			boolean hasTres19 = false;
			boolean hasOther = false;

			// Records whether the loop already holds a TRES 19" drawer or any other tower, for the
			// no-mixing rule below.
			if (_towers.size() > 0) {
				for (Tower loopTower : _towers) {
					if (lparConfigProperties.isTres19Drawer(loopTower.getName())) {
						hasTres19 = true;
					} else {
						hasOther = true;
					}
				}
			}

			// Can't mix the TRES 19" drawer with anything else.
			if (lparConfigProperties.isTres19Drawer(towerName)) {
				if (totalTowers <= getTowersPerInfinibandLoopWithTres19(lparConfigProperties, _systemName)) {
					String systemName = lparConfig.getSystemTowerName();
					// On Tower_pHVx systems, a TRES 19" drawer also needs the adapter name to
					// appear in the configured GX parts string. If no such string is configured,
					// any adapter is allowed.
					if (lparConfig.getSystemTower() instanceof Tower_pHVx) {
						String hvxTres5HIDrawers = lparConfigProperties.getHVxTresGXParts(systemName);
						// contains is a substring test, so an adapter name that is part of a
						// longer listed name also matches.
						if (hvxTres5HIDrawers == null || hvxTres5HIDrawers.contains(_adapter.getName())) {
							if (hasOther) {
								return false;
							}
							return true;
						} 
						return false;
					}
					if (hasOther) {
						return false;
					}
					return true;
				}
				return false;
			}

			// If a TRES 19" drawer exists in the loop, nothing else can be added
			if (hasTres19) {
				return false;
			}

			// The Bonnie & Clyde drawer has its own limit on an Infiniband loop.
			if (lparConfigProperties.isBonnieAndClydeIBExpansion(towerName)) {
				if (totalTowers <= getTowersPerInfinibandLoopWithBonnieAndClyde(lparConfigProperties, _systemName)) {
					return true;
				}
				return false;
			}

			// The TRES 24" drawer has its own limit.
			if (lparConfigProperties.isTres24Drawer(towerName)) {
				if (totalTowers <= getTowersPerInfinibandLoopWithTres24(lparConfigProperties, _systemName)) {
					return true;
				}
				return false;
			}

			// Towers without a special limit use the limit recomputed from the towers already in
			// the loop.
			if (totalTowers <= _maxTowersInLoop) {
				return true;
			}

			return false;
		}

		// Check the logic for an RIO loop
		if (tower instanceof TowerRIOExpansionUnit &&
				_adapter instanceof HSLRIO) {

			// The Bonnie & Clyde drawer has its own limit on an RIO loop
			if (lparConfigProperties.isBonnieAndClydeExpansion(towerName)) {
				if (totalTowers <= getTowersPerRIOLoopWithBonnieAndClyde(lparConfigProperties, _systemName)) {
					return true;
				}
				return false;
			}

			if (totalTowers <= _maxTowersInLoop) {
				return true;
			}

			return false;
		}

		// A tower whose type does not match the adapter's loop type is never accepted.
		return false;
	}

	/**
	 * Get tower count/loop. Loop type is POWER.
	 * 
	 * @return Returns tower limits on a loop.
	 */
	protected int getTowersPerRIOLoop(LPARConfigProperties p, String systemName) {
		// All limit getters look up the value in the properties by system name and a limit key.
		return p.getTowersPerLoop(systemName, TOWERS_PER_RIO_LOOP);
	}

	/**
	 * Get tower count/loop. Loop type is POWER containing Bonnie & Clyde.
	 * 
	 * @return Returns tower limits on a loop.
	 */
	protected int getTowersPerRIOLoopWithBonnieAndClyde(LPARConfigProperties p, String systemName) {
		return p.getTowersPerLoop(systemName, TOWERS_PER_RIO_LOOP_WITH_BONNIE_AND_CLYDE);
	}

	/**
	 * Get tower count/loop. Loop type is Infiniband.
	 * 
	 * @return Returns tower limits on a loop.
	 */
	protected int getTowersPerInfinibandLoop(LPARConfigProperties p, String systemName) {
		return p.getTowersPerLoop(systemName, TOWERS_PER_INFINIBAND_LOOP);
	}

	/**
	 * Get tower count/loop. Loop type is Infiniband containing the TRES 19" drawer.
	 * 
	 * @return Returns tower limits on a loop.
	 */
	protected int getTowersPerInfinibandLoopWithTres19(LPARConfigProperties p, String systemName) {
		return p.getTowersPerLoop(systemName, TOWERS_PER_INFINIBAND_LOOP_WITH_TRES19);
	}

	/**
	 * Get tower count/loop. Loop type is Infiniband containing a TRES 24" drawer.
	 * 
	 * @return Returns tower limits on a loop.
	 */
	protected int getTowersPerInfinibandLoopWithTres24(LPARConfigProperties p, String systemName) {
		return p.getTowersPerLoop(systemName, TOWERS_PER_INFINIBAND_LOOP_WITH_TRES24);
	}

	/**
	 * Get tower count/loop. Loop type is Infiniband containing Bonnie and Clyde.
	 * 
	 * @return Returns tower limits on a loop.
	 */
	protected int getTowersPerInfinibandLoopWithBonnieAndClyde(LPARConfigProperties p, String systemName) {
		return p.getTowersPerLoop(systemName, TOWERS_PER_INFINIBAND_LOOP_WITH_BONNIE_AND_CLYDE);
	}
}
