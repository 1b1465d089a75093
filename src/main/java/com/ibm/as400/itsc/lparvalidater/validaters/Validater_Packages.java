package com.ibm.as400.itsc.lparvalidater.validaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Package;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartFactory;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Vector;

/**
 * <p>Implements the Package item checker.
 * Handles packages of all kinds and maintains the package part crossref.
 * </p>
 */
public class Validater_Packages
extends Validater {
	/** copyright. */
	public final static String COPYRIGHT = "(C)Copyright IBM Corp. 2006"; //$NON-NLS-1$
/** Configuration properties from the properties file. */
private LPARConfigProperties properties = null;
/** Default package visibility and no-arg constructor (don't allow this class to be instantiated from outside
 * the package). */
Validater_Packages()
{
}
/**
 * Checks one part before it goes into a tower slot. It throws code 50 at the first rule broken, so
 * only one error is reported per call.
 */
public void validate(LPARConfig config, int nTowerNum, int nSlotGroup, int nSlotWithinGroup, LPARConfigObject valObject) throws ConfigException {

	// Package only parts that are physically installed must be in tower packages.

	properties = config.getProperties();

	String systemTowerName = config.getSystemTowerName();
	Tower tower = config.getTower(nTowerNum);
	String towerName = tower.getName();
	String partName = valObject.getName();

	// -------------------------
	// packageOnlyParts Processing
	// -------------------------
	if (properties.isTowerPackageOnlyPart(systemTowerName, towerName, partName)) // Part is only allowed in the package ?
	{
		String pkgFeature = tower.getPackageFeatureForExpansionTower();
		Vector packages = properties.getTowerPackagesForPart(partName);
		// A null feature means the tower has no tower package. The part then fails here unless it
		// may be placed anywhere.
		if (pkgFeature == null || !packages.contains(pkgFeature))  // If tower does not have a package part required for this feature
		{
			// Error if not placeable anywhere
			// for example, virtual eternet is allowed anywhere so no package required.
			// Is it valid to add this feature to this tower without a package ?
			if (!properties.isPackagePartPlaceableAnywhere(partName))
			{
				Object[] params = new Object[] { partName, tower.getUserDefinedName(), packages};
				String msg = MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartNotInRequiredPackage"), params); //$NON-NLS-1$
				throw new ConfigException(ConfigException.ERROR, msg);
			}
		}

		// --------------------------- 
		// groupMax Processing 
		// --------------------------- 
		int max = properties.getGroupMaxForPackage(pkgFeature);
		// A limit only applies when the properties give a group maximum above zero for this
		// package.
		if (max > 0)
		{
			Vector groupMaxList = properties.getPartsInGroupMax(pkgFeature);
			if (properties.isPartInGroupMax(pkgFeature, partName))
			{
				int sum = 0;
				int numFeatures = 0; // The number of towers with this package
				// Group parts are counted on every tower, not only on towers with this package.
				// The limit grows with the number of towers that have the package.
				int nocomp = config.getNumTowers();
				for (int loop=0;loop < nocomp;loop++)
				{
					Tower comp = config.getTower(loop);

					// For each part in the group
					for (Iterator iterator = groupMaxList.iterator(); iterator.hasNext();) 
					{
						String groupPartNum = (String)iterator.next(); 

						int quantity = comp.getPartCount(groupPartNum);
						sum += quantity;
					}

					// Now how many of these groups are there
					if ((pkgFeature != null) && (pkgFeature.equals(comp.getPackageFeatureForExpansionTower())))
					{
						numFeatures++;
					}
				}

				// Reaching the limit exactly also fails. For example, max 2 with 3 towers carrying
				// the package gives a limit of 6, so a sum of 6 is rejected.
				if (sum >= numFeatures * max)
				{
					Object[] params = new Object[] { new Integer(max), properties.getPartsInGroupMax(pkgFeature), pkgFeature};
					String msg = MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.TooManyGroupPackageParts"), params); //$NON-NLS-1$
					throw new ConfigException(ConfigException.ERROR, msg);
				}
			}
		}
	}
}
/**
 * Runs every package rule over the whole configuration and throws all collected errors together as
 * one exception.
 */
public void validate(LPARConfig config) throws ConfigException {

	properties = config.getProperties();


	// Run through the config and package on the parts
	ConfigException ceTop = processPackages(config);
	if(ceTop !=  null)
		throw ceTop;
}
/**
 * The order matters. Choice resolution skips parts that already hold a package, so every tower
 * package is applied first. System packages only take instances that are still unassigned, so
 * tower packages keep priority over them.
 */
private ConfigException processPackages(LPARConfig config) {
	ConfigException ceTop = null;
	Vector ceList = new Vector();

	// 
	// Look for parts that are only allowed in packages
	//

	checkForPackageOnlyParts(config, ceList);

	// Clear out all packages ...
	Vector pkgList = new Vector(); // Vector of Package objects, needed for second phase of tower package processing

	// Local Towers
	int nocomp = config.getNumTowers();

	for (int i1 = 0; i1 < nocomp; i1++) 
	{
		// For each tower in the configuration ..
		// For each part in the tower
		Tower tower = config.getTower(i1);

		// For each part slot within the group
		Part[] parts = tower.getAllParts().toArray(new Part[0]);
		for (int i2=0;i2<parts.length;i2++)
		{
			Part part = parts[i2];

			// For all the parts, set the package to null
			int cnt = part.getQuantity(); // Quantity for the part
			for (int i3=0;i3<cnt;i3++)
			{
				// Clears assignments left from an earlier run, so each validation starts with no
				// part in any package.
				part.setPkg(null, i3);
			}
		}

		// -------------------------
		// Process Tower packages (most common)
		// -------------------------
		String pkgFeature = tower.getPackageFeatureForExpansionTower();
		if (pkgFeature != null)
		{         
			// Tower has a package. Assign all the parts to its package
			try 
			{
				// The package object is built fresh for each tower, so each tower package counts
				// its parts separately.
				Package pkg = (Package) PartFactory.buildPart(pkgFeature ,properties.getClass(pkgFeature));
				pkg.setTowerPkg(tower);
				ConfigException ceTower = processTowerPackage(tower, pkg);
				if (ceTower != null)
				{
					ceList.add(ceTower);
				}
				pkgList.add(pkg);
			} 
			catch (ConfigException ie)
			{
				// shouldn't happen, as the part class must exist
				// in order for a package to be defined for a tower
				throw new RuntimeException(ie);
			}
		}
	} // End for (local) towers

	// Now that all the tower packages are processed, lookr for tower package choices to resolve.
	for (Iterator iterator = pkgList.iterator(); iterator.hasNext();) 
	{
		Package pkg = (Package)iterator.next();
		// The flag is true only for the last tower package. System packages are added to pkgList
		// later, so duplicate-choice errors are reported once, not once per tower package.
		ConfigException ceChoice = processTowerPackageChoices(config, pkg, !iterator.hasNext());

		if (ceChoice != null)
		{
			ceList.add(ceChoice);
		}
	}

	// For system-level additional features
	Part[] parts = config.getAdditionalFeatures().getFeatures();  
	// Only the very first system package instance, across all system package parts, gets the reset
	// behaviour in processSystemPackage.
	boolean firstOne = true;

	for (int i1 = 0; i1 < parts.length; i1++) 
	{
		// Look for parts that are packages
		Part part = parts[i1];
		if (part instanceof Package && okForSystem(config, part, ceList))
		{
			// Because systems packages can have several instances, and possibly are combined
			// with an existing part, express them as multiple instances of the package part object.
			// This simplifies the part count bookkeeping by only dealing with package parts.

			// Find out how many there are
			int numComp = part.getQuantity();
			int numExisting = part.getNumExisting();


			// For each instance of this package, create and apply a package part object 
			for (int pkgCnt = 0;pkgCnt<numComp;pkgCnt++)
			{
				Part cpart = null;
				Package sysPkg;
				try {
					String className = properties.getClass(part.getName());
					sysPkg = (Package) PartFactory.buildPart(part.getName(), className);

					// Don't mark one a new if it is already existing since it is already counted
					if (pkgCnt < numExisting)
						sysPkg.setNumExisting(1);

				} catch (ConfigException ie) {
					// shouldn't happen, as the part class must exist
					// in order for a package to be defined
					throw new RuntimeException(ie);
				}

				ConfigException pkgerror = processSystemPackage(config, sysPkg, firstOne, pkgCnt);
				firstOne = false;

				// Propogate any errors that were found during package processing.
				if (pkgerror != null)
				{
					// Errors are collected rather than thrown, so the remaining instances and
					// packages are still assigned.
					ceList.add(pkgerror);
				}

				pkgList.add(sysPkg);
			}            
		}
	}

	// Make the list of local packages available on the configuration.
	Package[] locPackages = new Package[0];
	// The array holds tower packages first, in tower order, then system package instances.
	locPackages = (Package[])pkgList.toArray(locPackages);
	config.setPackages(locPackages);

	// Convert the list of package validation exception to a top-level exception.
	if (ceList.size() > 0)
	{
		ceTop = new ConfigException(ceList);
	}          

	return ceTop;
}

/**
 * Check on package choices.
 * 
 * Package choices are lists of parts in a package where only 1 of a set is allowed.
 * 
 * Result of this method:
 * Exception if more than one part is included in the package and in the table.
 * @param config handle to the configuration
 * @param pkg handle to the package
 * @param basePkg true if this is the last tower package to process; errors are only reported then
 */
private ConfigException processTowerPackageChoices(LPARConfig config, Package pkg, boolean basePkg) 
{
	ConfigException ceTop = null;
	Vector ceList = new Vector();

	String pkgName = pkg.getName();
	String choiceTable[][] = properties.getPackageChoices(pkgName);

	// --------------------------------
	// Find the single choice that applies (if any) 
	// --------------------------------
	if (choiceTable != null)
	{
		// Create a matrix to hold all the occurrences of the choice parts. 
		Part [][] choiceParts = new Part[choiceTable.length][];
		for (int i = 0; i < choiceParts.length; i++) 
		{
			choiceParts[i] = new Part[choiceTable[i].length];
		}

		// Search all parts in the configuration for
		// for a choice part.
		int numTowers = config.getNumTowers();
		for (int twrCnt=0;twrCnt<numTowers;twrCnt++)
		{
			Tower twr = config.getTower(twrCnt);
			Part[] parts = twr.getAllParts().toArray(new Part[0]);
			for(int partCnt = 0;partCnt<parts.length;partCnt++)
			{
				Part part = parts[partCnt];

				// Skip the ones that don't apply.
				// 1) part has existing instances
				// 2) part already has package assigned
				if (part.getPkg(0) != null || part.getNumExisting() != 0)
					continue;

				// Look for a choice part
				for (int rowCnt = 0; rowCnt < choiceTable.length; rowCnt++) 
				{
					for (int colCnt = 0; colCnt < choiceTable[rowCnt].length; colCnt++) 
					{
						if (part.getName().equals(choiceTable[rowCnt][colCnt]))
						{
							// We have a matched part. See if there's
							// already a part in this table position.
							Part tablePart = choiceParts[rowCnt][colCnt];
							// Each table position holds one part. A second part with the same name
							// keeps whatever package it had and is only reported on the last tower
							// package.
							if (tablePart == null)
							{
								// This is the first one found for this
								// position. Apply the package.
								choiceParts[rowCnt][colCnt] = part;
								part.setPkg(pkg, 0);
							}
							else
							{
								// Create error message
								if (basePkg)
								{
									Object[] params = new Object[] { part.getName()};
									String msg = MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Tower.error.PackageBadChoice"), params); //$NON-NLS-1$
									ceList.add(new ConfigException(ConfigException.ERROR, msg));
								}

							}
						}       
					}
				}// End - For row loop
			}// End - For part loop     
		}// End - for twr loop

		// Now look for conflicts.
		// A row is kept only if it is complete and it is the first complete row.
		// Incomplete rows and further complete rows are marked for removal.
		boolean foundOne = false;
		// A row is kept only if every position is filled and no earlier row was already complete.
		// Mixed rows and later complete rows lose their package. Fully empty rows are left alone.
		// For example, with {A,B},{C,D} and parts A, B and C, row 0 is kept and C is released.
		boolean[] deletables = new boolean[choiceParts.length];
		for (int i = 0; i < choiceParts.length; i++) 
		{

			// Determine whether the row is complete, empty or mixed.
			boolean yank = false;
			boolean hasParts = false;
			boolean hasNoParts = false;
			boolean yankDueToMixMatch = false;
			for (int parCnt = 0;parCnt < choiceParts[i].length;parCnt++) 
			{
				if (choiceParts[i][parCnt] != null)
				{
					hasParts = true;

					if (hasNoParts) // row has both found and missing parts
					{  
						yankDueToMixMatch = true;
						break;
					}        
				}
				else
				{
					hasNoParts = true;
					if (hasParts) // need yank
					{
						yankDueToMixMatch = true;
						break;
					}
				}
			}// End - for row loop

			// Remove list that mixes and matches
			if (yankDueToMixMatch)
			{
				yank = true;
			}
			else
			{
				// no mixed and matched hasParts hasNoParts. List is in a consistent state
				if(hasParts)
				{
					// Has parts but no conflict.
					// One choice is selected. 
					if (foundOne)
					{
						// Already have seen a complete row. Remove.
						yank = true;
					}
					else
					{
						foundOne = true;
					}
				}
			}

			if (yank)
			{  
				deletables[i] = true;
			}
		}//  - for rows

		// Echo the choices if nothing was selected.
		if (!foundOne)
		{
			// Create info message
			Object[] params = new Object[] { pkgName, pkg.getTowerPkg().getUserDefinedName(), 
			formatChoiceTable(choiceTable)};
			String msg = MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Tower.info.PackageChoices"), params); //$NON-NLS-1$
			ceList.add(new ConfigException(ConfigException.INFORMATION, msg));
		}

		// Remove the package from the parts of every row marked for removal.
		for (int i2 = 0; i2 < deletables.length; i2++) 
		{
			if (deletables[i2])
			{
				for (int parCnt = 0;parCnt < choiceParts[i2].length;parCnt++) 
				{
					if (choiceParts[i2][parCnt] != null)
					{
						choiceParts[i2][parCnt].setPkg(null, 0);

						// Errors for released parts are only raised on the last tower package, and
						// only when some row was chosen.
						if (basePkg && foundOne)
						{
							// Create error message
							Object[] params = new Object[] { choiceParts[i2][parCnt].getName()};
							String msg = MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Tower.error.PackageBadChoice"), params); //$NON-NLS-1$
							ceList.add(new ConfigException(ConfigException.ERROR, msg));
						}
					}
				}// End where part
			}//end yank
		}// End for rows
	}

	// Convert the list of package validation exception to a top-level exception.
	if (ceList.size() > 0)
	{
		ceTop = new ConfigException(ceList);
	}          

	return ceTop;
}

/**
 * Rows are joined by " or " and parts by ","; an empty table gives "[]".
 */
private String formatChoiceTable(String choiceTable[][])
{

	/*
	 * {"3409", "3410"}
	 * {"2877", "2878"}
	 * 
	 * -> [3409,3410 or 2877,2878]
	 * 
	 */

	StringBuffer sb = new StringBuffer(64);
	sb.append("["); //$NON-NLS-1$

	for (int i = 0; i < choiceTable.length; i++) 
	{
		if (i != 0)
			sb.append(" or "); //$NON-NLS-1$

		for (int j = 0; j < choiceTable[i].length; j++) 
		{
			if (j != 0)
				sb.append(","); //$NON-NLS-1$

			sb.append(choiceTable[i][j]);
		}
	}
	sb.append("]"); //$NON-NLS-1$

	return sb.toString();
}

/** 
 * Determine if there are any package only parts on the tower that are not
 * on a tower package.
 */
private void checkForPackageOnlyParts(LPARConfig config, Vector ceList) {

	String systemTowerName = config.getSystemTowerName();

	// Local Towers
	int nocomp = config.getNumTowers();
	for (int loop=0;loop < nocomp;loop++)
	{
		// For each tower in the configuration ..
		Tower tower = config.getTower(loop);
		String towerName = tower.getName();

		// For each part in the tower
		Part[] parts = tower.getAllParts().toArray(new Part[0]);
		for (int i2=0;i2<parts.length;i2++)
		{
			Part part = parts[i2];

			String partName = part.getName();

			// -------------------------
			// packageOnlyParts Processing
			// -------------------------
			if (properties.isTowerPackageOnlyPart(systemTowerName, towerName, partName)) // Part is only allowed in the package ?
			{
				String pkgFeature = tower.getPackageFeatureForExpansionTower();
				Vector packages = properties.getTowerPackagesForPart(partName);
				if (properties.isPackagePartPlaceableAnywhere(partName))
				{
					// Passes if any tower package in the configuration allows this part
					boolean pass = false; 
					String[] towerPackages = config.getAllTowerPackages();
					for (int j=0;j<towerPackages.length;j++)
					{
						if (packages.contains(towerPackages[j]))
						{
							pass = true;
							break;
						}
					}

					if (!pass)
					{
						Object[] params = new Object[] { partName, tower.getUserDefinedName(), properties.getTowerPackagesForPart(partName)};
						String msg = MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartNotInRequiredPackage"), params); //$NON-NLS-1$
						ceList.add(new ConfigException(ConfigException.ERROR, msg));
					}
				}
				else if ((pkgFeature == null) || !properties.isPartInPackage(pkgFeature, partName)) // If tower does not have a package part required for this feature
				{
					// The part is not placeable anywhere, so it needs the tower package.
					Object[] params = new Object[] { partName, tower.getUserDefinedName(), properties.getTowerPackagesForPart(partName)};
					String msg = MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartNotInRequiredPackage"), params); //$NON-NLS-1$
					ceList.add(new ConfigException(ConfigException.ERROR, msg));
				}
			}
		}
	}
}

/**
 * Assigns one system package instance to matching part instances on all towers and counts down the
 * required quantities. Any count left above zero becomes a missing-parts error.
 */
private ConfigException processSystemPackage(LPARConfig config, Package sysPkg, boolean firstEncounter, int pkgCnt) {

	ConfigException ceTop = null;
	String pkgName = sysPkg.getName();
	Vector errList = new Vector();

	// Get the list of package parts and their required quantities
	// for the package.  Clone the package parts info
	// into an array so that we can easily count down as the parts
	// are found.  Also assumes no repeats
	Vector pkgRequired = properties.getPackagePartListForTower(pkgName);
	String requiredPartAry[] = (String[])pkgRequired.toArray(new String[pkgRequired.size()]);
	int requiredPartPkgCount[] = new int[requiredPartAry.length];
	for (int i=0;i<requiredPartAry.length;i++)
	{
		requiredPartPkgCount[i] = properties.getPackagePartQuantity(pkgName, requiredPartAry[i]);
	}

	// An upgrade package only takes existing instances (i < existing). A new package only takes
	// new ones (i >= existing).
	boolean isUpgrade = (sysPkg.getNumExisting() > 0);

	// Now scan through the system for the specified part
	int locTwrs = config.getNumTowers();
	outerTwr : for (int twrCnt = 0; twrCnt < locTwrs; twrCnt++) 
	{
		Tower tower = config.getTower(twrCnt);
		// For the first system package, the packages of the parts
		// on towers without a tower package are reset.

		boolean locTwrPkg = (tower.getPackageFeatureForExpansionTower() == null) && firstEncounter;
		int groups = tower.getNumSlotGroups();

		for (int i2 = 0; i2 < groups; i2++) 
		{
			SlotGroup slotGroup = tower.getSlotGroup(i2);
			int slots = slotGroup.getNumSlots();
			for (int i3 = 0; i3 < slots; i3++) 
			{
				// For each part slot within the group
				PartSlot partSlot = slotGroup.getSlot(i3);

				Part part = partSlot.getAssignedPart();
				if (part == null)
					continue;
				
				// This 2780 on 870/890 is treated as if it were part of the base
				// and is not counted for the system package.
				if (!notIncluded(part, tower, partSlot))
				{
					continue; // ... to outer slot
				}

				// Quantity of parts on the tower. This may represent
				// new and existing parts or both.
				int cnt = part.getQuantity(); 

				// How many of the parts are marked as existing ?
				int existing = part.getNumExisting();

				for (int i=0;i<cnt;i++)
				{
					if (locTwrPkg)
					{
						// Reset the package
						part.setPkg(null, i);
					}
					// For each part in the package
					int index = getPartIndex(requiredPartAry, part.getName());
					if (index >= 0)
					{
						if ((index >= 0) && (requiredPartPkgCount[index] > 0))
						{
							// Put a reference to the package on this part
							// An upgrade package applies to existing parts, a new package to new parts
							if ((part.getPkg(i) == null) && 
									((isUpgrade && (i < existing)) || 
											(!isUpgrade && (i >= existing))))
							{
								part.setPkg(sysPkg, i);
								requiredPartPkgCount[index]--;	
								// After the first package, stop as soon as
								// all the package parts are found
								if (!firstEncounter && !anyLeft(requiredPartPkgCount))
								{
									break outerTwr; // ... to outer tower
								}
							}
						}
					}
				}//For quantity
			} // For slots
		}// For slot groups       
	}// For towers      

	// Create a package missing parts error. The whole list is an error.
	for (int i = 0; i < requiredPartPkgCount.length; i++) 
	{
		if (requiredPartPkgCount[i] > 0)
		{
			String partName = requiredPartAry[i];
			String pkgNameExt = pkgName;
			if (pkgCnt > 0)
			{
				// Second and later instances get a 1-based suffix. For example, pkgCnt 1 reports
				// "NAME(2)".
				pkgNameExt+= '(' + Integer.toString(pkgCnt + 1) + ')';
			}
			Object[] params = new Object[] { pkgNameExt, Integer.toString(requiredPartPkgCount[i]), partName};
			String msg = MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Mis.error.PackagePartsMissing"), params); //$NON-NLS-1$
			errList.add(new ConfigException(ConfigException.ERROR, msg));
		} 
	}

	// Convert the list of package validation exceptions to a top-level exception.
	if (errList.size() > 0)
	{
		ceTop = new ConfigException(errList);
	}          

	return ceTop;
}

/**
 * Returns false for feature 2780 in slot C03 of an 870 or 890 tower,
 * which is not counted for system packages.
 */
private boolean notIncluded(Part part, Tower tower, PartSlot partSlot)
{
	boolean result = true;
	String towerName = tower.getName();
	if (part.getName().equals("2780") && partSlot.getName().equals("C03") && (towerName.equals("870") || towerName.equals("890"))) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	{
		result = false;
	}
	return result;
}

/**
 * Returns true if any of the counts is still above zero.
 */
private boolean anyLeft(int[] counts)
{
	boolean left = false;
	for (int i = 0; i < counts.length; i++)
	{
		if (counts[i] > 0)
		{
			left = true;
			break;
		}
	}
	return left;
}

/**
 * Applies a tower package to the new parts in the tower and to the
 * system's additional features, and reports package parts that are missing.
 */
private ConfigException processTowerPackage(Tower tower, Package pkg)
{
	ConfigException ceTop = null;
	String pkgName = pkg.getName();
	Vector ceList = new Vector();

	// Get the list of package parts and their required quantities
	Vector pkgRequired = properties.getPackagePartListForTower(pkgName);
	String requiredPartAry[] = (String[])pkgRequired.toArray(new String[pkgRequired.size()]);
	int requiredPartPkgCount[] = new int[requiredPartAry.length];
	for (int i=0;i<requiredPartAry.length;i++)
	{
		requiredPartPkgCount[i] = properties.getPackagePartQuantity(pkgName, requiredPartAry[i]);
	}

	// Apply the package to the new parts in the tower slots
	int groups = tower.getNumSlotGroups();
	for (int i2 = 0; i2 < groups; i2++)
	{
		SlotGroup slotGroup = tower.getSlotGroup(i2);
		int slots = slotGroup.getNumSlots();
		for (int i3 = 0; i3 < slots; i3++)
		{
			Part part = slotGroup.getSlot(i3).getAssignedPart();
			if (part == null)
				continue;

			int existing = part.getNumExisting();
			int cnt = part.getQuantity();
			for (int i=0;i<cnt;i++)
			{
				// Every instance is reset before it may be assigned. Since additional features are
				// reset by each tower package in turn, the last tower package processed decides
				// their assignment.
				part.setPkg(null, i);
				int index = getPartIndex(requiredPartAry, part.getName());
				// Only new instances are taken. For example, quantity 4 with 1 existing and 2
				// required assigns instances 1 and 2 and leaves instance 3 unassigned.
				if ((index >= 0) && (i >= existing) && (requiredPartPkgCount[index] > 0))
				{
					// Put a reference to the package on this part
					part.setPkg(pkg, i);
					requiredPartPkgCount[index]--;
				}
			}
		}
	}

	// Apply the package to the new additional features
	Part[] addFeatures = tower.getContainingConfig().getAdditionalFeatures().getFeatures();
	if (addFeatures != null)
	{
		for (int i=0;i<addFeatures.length;i++)
		{
			Part part = addFeatures[i];
			int existing = part.getNumExisting();
			int cnt = part.getQuantity();
			for (int j=0;j<cnt;j++)
			{
				part.setPkg(null, j);
				int index = getPartIndex(requiredPartAry, part.getName());
				if ((index >= 0) && (j >= existing) && (requiredPartPkgCount[index] > 0))
				{
					part.setPkg(pkg, j);
					requiredPartPkgCount[index]--;
				}
			}
		}
	}

	// Report missing parts; choice parts are handled separately
	Vector missingChoiceParts = new Vector();
	for (int i = 0; i < requiredPartPkgCount.length; i++)
	{
		if (requiredPartPkgCount[i] > 0)
		{
			String partName = requiredPartAry[i];
			// Shortages of choice parts are left to processTowerPackageChoices. Optional parts
			// give an info message (code 0), and other parts give an error (code 50).
			if (!properties.isPackageChoicePart(pkgName, partName))
			{
				if (properties.isOptionalPackagePart(pkgName, partName))
				{
					Object[] params = new Object[] { pkgName, tower.getUserDefinedName(),
							Integer.toString(properties.getPackagePartQuantity(pkgName, partName)), partName};
					String msg = MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Tower.info.PackageMin"), params); //$NON-NLS-1$
					ceList.add(new ConfigException(ConfigException.INFORMATION, msg));
				}
				else
				{
					Object[] params = new Object[] { pkgName, tower.getUserDefinedName(),
							Integer.toString(properties.getPackagePartQuantity(pkgName, partName)), partName};
					String msg = MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Tower.error.PackageMin"), params); //$NON-NLS-1$
					ceList.add(new ConfigException(ConfigException.ERROR, msg));
				}
			}
			else
			{
				missingChoiceParts.add(partName);
			}
		}
	}

	// Convert the list of package validation exceptions to a top-level exception.
	if (ceList.size() > 0)
	{
		ceTop = new ConfigException(ceList);
	}

	return ceTop;
}

/**
 * System packages are not valid on pSeries squadron systems
 * unless 9411-100 is present.
 */
private boolean okForSystem(LPARConfig config, Part part, Vector errList)
{


	boolean ok = true;

	String systemTowerName = config.getSystemTowerName();
	
	if (properties.isPSeriesSquadronsSystem(systemTowerName))
	{
		if (!config.has9411_100())
		{
			Object[] params = new Object[] { part.getName()};
			String msg = MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Mis.error.PackageNotValid"), params); //$NON-NLS-1$
			// The error goes into the caller's list and the part is skipped, so the other packages
			// are still processed.
			errList.add(new ConfigException(ConfigException.ERROR, msg));
			ok = false;
		}
	}

	return ok;
}

/**
 * @param pkgPartList list of package part names
 * @param partName part name to look for
 * @return index of the part in the list, or -1 if not found
 */
private int getPartIndex(String[] pkgPartList, String partName) {
	int index = -1;
	for (int i = 0; i < pkgPartList.length; i++) 
	{
		if (partName.equals(pkgPartList[i]))
		{
			index = i;
			break;
		}
	}
	return index;
}
}
