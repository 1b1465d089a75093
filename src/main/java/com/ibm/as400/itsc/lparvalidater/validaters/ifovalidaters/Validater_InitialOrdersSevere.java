package com.ibm.as400.itsc.lparvalidater.validaters.ifovalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * @internal
 * 
 * This class validates that an order can be successfully be completed in the 
 * Initial Factory Order. It is appropriate for all User Interfaces that IFO 
 * orders can be placed through.
 * 
 * The severe validations check against conditions that would cause 
 * IFO to error on placing the order.
 */
public class Validater_InitialOrdersSevere extends Validater {

	/**
	 * The validation is split into four passes. Each pass adds to collectedExceptions instead of
	 * throwing. The one exception is an unorderable system, which stops validation at once.
	 */
	public static final String COPYRIGHT =
		"(C)Copyright IBM Corp. 2008";

	private LPARConfigProperties props =
		LPARConfigProperties.getProperties();

	Validater_InitialOrdersSevere() {
	}
	
	
/**
     * @internal
	 * Check if it is possible to order the features and parts specified in the 
	 * configuration. 
     */
	@Override
	public void validate(LPARConfig lparConfig) throws ConfigException {
		
		/*	Collection of exceptions gathered during the traversal of the 
			lparConfig, starting from the most inner loops all the 
			way up to this method.
			The reason we need to collect exceptions is so we 
			can traverse the entire configuration and collect 
			the multiple errors so the user can be aware of 
			all the problems at once, instead of realize them 
			one at a time. */
		Vector collectedExceptions = new Vector();
		
		/**
		 * Creating a HashMap of feature code to ordered quantity.
		 * When entering data into the parmOrder HashMap, if the key 
		 * does not exist in the HashMap, then we will create an integer object to 
		 * wrap the value to put in the HashMap.
		 * 	
		 * If it does, we will pull out the integer object, up it by value, and then
		 * overwrite the value.
		 */
		HashMap parmOrder = new HashMap();
	
		// Get the system tower name for this configuration
		String systemTowerNameOfCurrentConfig = 
			lparConfig.getSystemTowerName();
		
		// Stop if the system defined in the system tower is not a valid IFO system 
		if (!props.isInitOrderable(systemTowerNameOfCurrentConfig)) {
			// This is thrown at once instead of being collected. Every later lookup is keyed by
			// this system tower name, so the other checks would only add noise.
			ConfigException ce =new ConfigException(ConfigException.SEVERE,LPARValidaterErrorMessages.getErrorMessage("IFO.error.SystemNotValid",
					systemTowerNameOfCurrentConfig)); 
			throw ce;
		}

		// This reads only tower 0, so the configuration must hold at least one tower.
		checkProcessorPackage(lparConfig, collectedExceptions); 
		
		int numTowers = lparConfig.getNumTowers();
		for (int i = 0; i < numTowers; i++) {
			
			Tower t = lparConfig.getTower(i);
			String towerName = t.getName();

			// check if this tower even exists
			if (!t.isExists()
				&& props.isExpansionTower(towerName)
				&& !props.isInitOrderable(
					systemTowerNameOfCurrentConfig,
					null,
					towerName)) {
					// A new expansion tower that cannot be ordered is reported once, and its parts
					// are skipped. They are neither checked nor counted toward order limits.
					// Existing towers and non-expansion towers always have their contents checked.
					ConfigException ce =
						new ConfigException(
							ConfigException.ERROR,
							LPARValidaterErrorMessages.getErrorMessage("IFO.error.ExpansionUnitNotValid",
							towerName));
					collectedExceptions.add(ce);
			} else
			// otherwise check the tower's constituent parts 
			{
				checkTowerAndContents(lparConfig, systemTowerNameOfCurrentConfig, 
						t, parmOrder, collectedExceptions);
			}
		}
		
		// This must run after the tower loop. parmOrder holds totals summed over every tower, and
		// they are only complete once all towers are visited.
		checkOrderableQuantities(lparConfig, parmOrder, collectedExceptions);
		
		// Additional features are only checked for orderability. They never enter parmOrder, so no
		// quantity limit is applied to them.
		checkAdditionalFeatures(lparConfig, systemTowerNameOfCurrentConfig,	
			collectedExceptions);
			
		//	If the collection of exceptions has any items in it, then throw
		//	an exception containing this collection
		if (collectedExceptions.size() > 0) {
			throw new ConfigException(collectedExceptions);
		}
		
	}


	/**
	 * @internal
	 * Check if this processor feature can even go on this system specified
	 */
	private void checkProcessorPackage(
		LPARConfig config,
		Vector collectedExceptions) {
			
		// The processor feature is always taken from the first tower.
		String procPkg =
			config.getTower(0).getProcessorFeatureCode();
		
		// check if this processor service tier can be used 
		// on this system
		if (!props.isInitOrderable(procPkg)) {
			
			ConfigException proserv = getProcPkgException(procPkg);
			
			collectedExceptions.add(proserv);
		}
		
	}
	
	
	/**
	 * @internal
	 * Set the ProcServ exception 
	 */
	private ConfigException getProcPkgException(String procPkg)	{
	
		// a processor feature or processor server edition can be    
		// separated into pieces that represent the server, operating
		// system, and cores. 
		String[] contents = {null, null, null};  
		
		ConfigException proserv = null;
		// The feature code is split on "_" into at most three pieces, and any fourth piece is
		// dropped. For example, "A_B_C" gives {A, B, C} and the server edition message. "A_B"
		// leaves the third piece null and gives the processor feature message with "A" only.
		StringTokenizer tk = 
			new StringTokenizer(procPkg, "_");
		int i=0;
		while ((tk.hasMoreTokens()) && (i < 3)) {
			contents[i++] = tk.nextToken();
		}
		
		if (contents[2] == null) {
			proserv = new ConfigException(
					ConfigException.ERROR,
					LPARValidaterErrorMessages.getErrorMessage("IFO.error.ProcessorFeature",
					contents[0]));
		} else {
			proserv = new ConfigException(
					ConfigException.ERROR,
					LPARValidaterErrorMessages.getErrorMessage("IFO.error.ProcessorServerEdition",
						new Object[] {
							contents[0],
							contents[1],
							contents[2], }));
		}
		return proserv;			
	}
	

	/**
	 * @internal
	 * Check if all the slots and parts in this tower can be valid for 
	 * IFO to order. Add the parts and their quantities to the parmOrder
	 * when the part has an order limit.
	 */
	private void checkTowerAndContents(LPARConfig lparConfig, 
		String systemTowerNameOfCurrentConfig, 
		Tower towerFromCurrentConfig, 
		HashMap parmOrder, Vector collectedExceptions) 
	{
		String currentTowerName = towerFromCurrentConfig.getName();

		// Check if the backplane fc is valid in this tower
		String backplaneFC = towerFromCurrentConfig.getBackplaneFeatureCode();
		// A tower without a backplane feature code skips this check.
		if (backplaneFC != null) {
			if (!props.isInitOrderable(
				systemTowerNameOfCurrentConfig,
				currentTowerName,
				backplaneFC	)) {
				ConfigException ce =
					new ConfigException(
						ConfigException.ERROR,
						LPARValidaterErrorMessages.getErrorMessage("IFO.error.BackplaneNotValid",
							new Object[] {
								backplaneFC,
								towerFromCurrentConfig.getUserDefinedName()	}));
				collectedExceptions.add(ce);
			}
		}

		// Traverse all the slot, and list invalid slots and parts to the exp collection
		Part[] parts = towerFromCurrentConfig.getAllParts().toArray(new Part[0]);
		for (int k = 0; k < parts.length; k++) {
			// Only the newly ordered amount counts. For example, quantity 3 with 1 existing gives
			// 2. Zero or negative means nothing new is ordered, and the part is skipped entirely.
			int quantityOfThisPart =
				parts[k].getQuantity() - parts[k].getNumExisting();
			if ( quantityOfThisPart > 0) {
				String fc = parts[k].getName();
				// A limit of 0 makes the part unorderable in any slot. Integer.MAX_VALUE is not
				// tracked in parmOrder, so it acts as no limit.
				int maxQtyforOrder =
					props.getMaxInitOrder(
							fc,
							systemTowerNameOfCurrentConfig);
	
				/* 
				 * Check whether this part can be ordered here 
				 */
				String slotName = parts[k].getContainingSlot().getName();
				/*
				 * Parts in an EMB slot are not checked for orderability in 
				 * this tower, only for a zero order limit.
				 */
				if (maxQtyforOrder == 0 ||
						(!towerFromCurrentConfig.isEMBSlot(slotName) && 
						!props.isInitOrderable(
						systemTowerNameOfCurrentConfig,
						currentTowerName,
						fc))) {
					ConfigException ce =
						new ConfigException(
							ConfigException.ERROR,
							LPARValidaterErrorMessages.getErrorMessage("IFO.error.PartNotValid",
								new Object[] {
									fc,
									towerFromCurrentConfig.mapSlotBpName(slotName, 
											LPARConfig.usingInsulationLayer_),
									towerFromCurrentConfig.getUserDefinedName()}));
					collectedExceptions.add(ce);
				}
	
				/* Add the part to the parmOrder if the part 
				*  has an order limit 
				*/
				
				if ((maxQtyforOrder > 0) && (maxQtyforOrder < Integer.MAX_VALUE)) {
					// Totals are summed per feature code across towers. Two towers each ordering 3
					// of a part limited to 4 make 6 and fail in checkOrderableQuantities.
					addQuantityToOrder(fc, quantityOfThisPart, parmOrder);
				}
			}

		}
	}


	/**
	 * Adds the quantity of a part to the running total in the parmOrder.
	 * @param fc the feature code of the part
	 * @param quantityOfPart the quantity to add
	 * @param parmOrder map of feature code to ordered quantity
	 */
	private void addQuantityToOrder(
		String fc,
		int quantityOfPart,
		HashMap parmOrder) {
		/**
		 * Setting the part into the parmOrder 
		 * If it doesnt already exist, put the FC as the key and the 
		 * quantityOfPart as the value.
		 * If it does, pull out the old value associated with the FC,
		 * add the quantityOfPart to the retrieved value, and re-write 
		 * that value for the particular FC.
		 */
		
		// retrieve the entry from the parmOrder
		Object currentQuantity = parmOrder.get(fc);
		
		// if the value returned back from the HashMap is null
		// then the particular part doesnt exist in the map.
		// For this part, a value of NULL will not exist, so if this
		// is null, then clearly the entry with the key of this part
		// doesnt exist.
		if (currentQuantity == null) {
			/** 
			 * Since the entry does not exist, put the part into the HashMap
			 * and store its quantity as an Integer 
			 */
			parmOrder.put(fc, new Integer(quantityOfPart));
		} else {
			/** 
			 * Since the entry does exist, retrieve the value and perform
			 * addition.
			 */
			int addUp =
				((Integer)currentQuantity).intValue()
					+ quantityOfPart;
			parmOrder.put(fc, new Integer(addUp));
		}
	}
	

	/**
	 * Check that each additional feature being ordered is initially orderable
	 * on this system.
	 */
	private void checkAdditionalFeatures(
		LPARConfig lparConfig,
		String systemTowerNameOfCurrentConfig,
		Vector collectedExceptions) 
		{
				
		Part[] additionalPart =  
			lparConfig.getAdditionalFeatures().getFeatures();
		for (int j = 0; j < additionalPart.length; j++) {
			Part extraTCOFC			= additionalPart[j];
			int numExistingFeatures	= extraTCOFC.getNumExisting();
			int quantityOrdered		= extraTCOFC.getQuantity();
	
			// extraquantity > 0 denotes that we are ordering
			// now using order quantity
			int extraQuantity = 
				quantityOrdered - numExistingFeatures;
			// Features whose ordered quantity does not exceed the existing count are not checked.
			if (extraQuantity > 0) { 
				String additionalTCOFC = extraTCOFC.getName();
				// only add the part we are ordering
				if (!props.isInitOrderable(
					systemTowerNameOfCurrentConfig,
					null,
					additionalTCOFC)) {
					ConfigException ce = null;
					ce =
						new ConfigException(
							ConfigException.ERROR,
							LPARValidaterErrorMessages.getErrorMessage("IFO.error.AdditionalFeatureNotValid",
								new Object[] {
									additionalTCOFC,
									systemTowerNameOfCurrentConfig	}));
					collectedExceptions.add(ce);
				}
			}
		}
		
	}
	
	
	/**
	 * @internal
	 * Ensures that the quantities collected in the parmOrder 
	 * do not exceed the initial order limit of each part. 
	 * @param lparConfig - the configuration being validated.
	 * @param parmOrder - map of feature code to ordered quantity.
	 * @param collectedExceptions - a collection of exceptions.
	 */
	private void checkOrderableQuantities(
		LPARConfig lparConfig,
		HashMap parmOrder, Vector collectedExceptions) 
	{
		ConfigException ce;
		Object storedQuantity;
		
		// Get the system tower name for this configuration
		String systemTowerNameOfCurrentConfig = 
			lparConfig.getSystemTowerName();

		/** 
		 * Get each FC, get the quantity of each FC, if the 
		 * quantity is greater than the initOrderable number
		 * for the FC, add an exception. 
		 */
		Iterator iterator = parmOrder.keySet().iterator();
		// HashMap iteration order is unspecified, so the order of quantity messages is not fixed.
		while (iterator.hasNext()) {
			String initOrderFC = 
				(String)iterator.next();
			storedQuantity = parmOrder.get(initOrderFC);
			int orderQuantity = 0;
			// Only addQuantityToOrder fills the map, and it always stores Integer values.
			if (storedQuantity instanceof java.lang.Integer) {
				orderQuantity = 
					((Integer)storedQuantity).intValue();
			} else {
				/* 
				 * This case shouldnt be reached; the order quantity then stays zero. 
				 */
			}
			
			// static part quantity from the properties 
			int maxPartOrderQuantity = 
				props.getMaxInitOrder(initOrderFC, systemTowerNameOfCurrentConfig);
			
			// For example, a limit of 4 with a total of 6 reports 4 and 6.
			if (orderQuantity > maxPartOrderQuantity) {
				ce = new ConfigException(
					ConfigException.ERROR,
					LPARValidaterErrorMessages.getErrorMessage("IFO.error.PartQuantityNotValid",
							new Object[] { initOrderFC,
										new Integer(maxPartOrderQuantity),
										new Integer(orderQuantity), }));
				collectedExceptions.add(ce);
			}
		}
	}
	
}
