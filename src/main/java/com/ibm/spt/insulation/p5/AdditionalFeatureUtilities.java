/*
 * Keeps two forms of a system's additional features in step: the SPT list of Part objects on the
 * P5System, with one Part per unit, and the LVT AdditionalFeatures object on the LPAR config, with
 * a quantity per feature code. set writes caller-supplied counts into LVT and rebuilds the SPT
 * list from LVT only if that succeeds. copySptToLvt goes the other way by counting Parts per
 * feature code. initSptFromLvt and copyLvtToSpt expand each LVT quantity into that many Parts. The
 * minimum and maximum lookups delegate to the system's data source.
 */
package com.ibm.spt.insulation.p5;

import com.ibm.as400.itsc.lparvalidater.lparconfig.AdditionalFeatures;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.ValidationMessageUtils;
import com.ibm.spt.insulation.p5.impl.PartImpl;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class AdditionalFeatureUtilities
{
	/**
	 * Sets the additional features.
	 * Updates both SPT and LVT data model.
	 * @param system The P5 System
	 * @param additionalFeatures List of additional features
	 * @param totalNewCountList A List<Integer> parallel to additionalFeatures.
	 * @param totalExistCountList A List<Integer> parallel to additionalFeatures.
	 * @param totalInUseList A List<Integer> parallel to additionalFeatures (not used).
	 * @return The error messages if the LVT model could not be updated, else null.
	 */
	public static List<ValidationMessage> set(P5System system, List<Part> additionalFeatures, List<Integer> totalNewCountList, List<Integer> totalExistCountList,List<Integer> totalInUseList)
	{
		// LVT is updated first; if it rejects the features, its messages are returned and the SPT
		// list is left untouched.
		List<ValidationMessage> ml = setToLVT(system, additionalFeatures, totalNewCountList, totalExistCountList,totalInUseList);
		if (ml != null){
			return ml;
		}
		// SPT is rebuilt from LVT rather than from the arguments, so it reflects exactly what LVT
		// accepted.
		copyLvtToSpt(system);
		
		return null;
	}
	
	/**
	 * Builds a fresh AdditionalFeatures from the parallel lists and replaces the LPAR config's
	 * set; returns null on success. Each count list must be at least as long as
	 * additionalFeatures, or get throws IndexOutOfBoundsException; totalInUseList is never read.
	 */
	private static List<ValidationMessage> setToLVT(P5System system, List<Part> additionalFeatures, List<Integer> totalNewCountList, List<Integer> totalExistCountList, List<Integer> totalInUseList)
	{
		try {
	        // Create the feature element
			AdditionalFeatures list = new AdditionalFeatures();
			
			for (int i = 0; i < additionalFeatures.size(); i++){	
				int totalFeatures = totalExistCountList.get(i).intValue();
				int newFeatures = totalNewCountList.get(i).intValue();
				// Example: 2 existing plus 1 new gives 3 ordered, with 1 passed as the third
				// argument; features whose sum is zero or less are left out of LVT.
				int numOrdered = totalFeatures + newFeatures;
				if (numOrdered > 0)
					list.addFeature(additionalFeatures.get(i).getFeature(), numOrdered, newFeatures);
			}
			// Only reached if no addFeature threw, so a ConfigException on any feature abandons
			// the whole list.
			system.getLPARConfig().setAdditionalFeatures(list);
			
		} catch (ConfigException ex) {
			List<ValidationMessage> msgList = new ArrayList<ValidationMessage>();
			return ValidationMessageUtils.combineMessageLists(ValidationMessageUtils.createFailedOperationMessages(ex, system), msgList);
		}
		return null;
	}

	/**
	 * Rebuilds the SPT list from LVT using the data source's catalog of available Parts for the
	 * system's processor feature. Unlike copyLvtToSpt, no inventory status is set, and a null LVT
	 * feature array leaves the SPT list as it was.
	 */
	public static void initSptFromLvt(P5System system)
	{
		AdditionalFeatures additionalFeaturesLvt = system.getLPARConfig().getAdditionalFeatures();
		com.ibm.as400.itsc.lparvalidater.lparconfig.Part[] additaionalFeaturePartArray = additionalFeaturesLvt.getFeatures();
		if (additaionalFeaturePartArray != null)
		{
			List<Part> newAdditionalFeatureList = new ArrayList<Part>();
			List<Part> additionalFeatureList = system.getDataSource().getAvailableAdditionalFeatures(system, system.getProcessorFeature());
			for (int i = 0; i < additaionalFeaturePartArray.length; i++)
			{
				String additionalFeatureCode = additaionalFeaturePartArray[i].getName();
				int featureQuantity = additionalFeaturesLvt.getFeatureQuantity(additionalFeatureCode);
				if (featureQuantity > 0)
				{
					Part featureSample = null;
					// Stops at the first catalog Part whose feature code equals the LVT code.
					for (int j = 0; featureSample == null && j < additionalFeatureList.size(); j++)
					{
						Part candidatePart = additionalFeatureList.get(j);
						if (candidatePart.getFeature().equals(additionalFeatureCode))
						{
							featureSample = candidatePart;
						}
					}
					if (featureSample == null)
					{
						// An unknown code aborts the whole rebuild before the SPT list is
						// replaced.
						throw new IllegalStateException("Unknown additional feature "+additionalFeatureCode);
					}
					for (int j = 0; j < featureQuantity; j++)
					{
						// copy() is called once per unit, so a quantity of 3 adds three Parts.
						newAdditionalFeatureList.add((Part)featureSample.copy());
					}
				}
			}
			((P5SystemSetter)system).setAdditionalFeatures(newAdditionalFeatureList);
		}
	}

	/**
	 * Copy Additional Features from SPT Model into LV Model.  Update the Additional Feature LV Model based on the current SPT Model.
	 * 
	 * @param system
	 * @return List<ValidationMessage> The failure messages, empty if the copy succeeded.
	 */
	public static List<ValidationMessage>copySptToLvt(P5System system)
	{
       // On success ml stays empty, so this method returns an empty list where set returns null.
       List<ValidationMessage> ml = new ArrayList<ValidationMessage>();
		
		@SuppressWarnings("unchecked")
		List<Part> additionalFeatures = system.getAdditionalFeatures();
		
		// Single-element int arrays act as counters bumped in place without another put; Hashtable
		// iteration order is unspecified, so LVT feature order can differ from SPT order.
		Map<String, int[]> totalQuantity = new Hashtable<String, int[]>();
		Map<String, int[]> existingQuantity = new Hashtable<String, int[]>();
		
		if (additionalFeatures != null){
			for (int i = 0; i < additionalFeatures.size(); i++){
				
				Part addPart = additionalFeatures.get(i);
				String feature = addPart.getFeature();
				
				int[] quantity = totalQuantity.get(feature);
				if (quantity == null){
					quantity = new int[1];
					totalQuantity.put(feature, quantity);
				}
				quantity[0]++;
				
				int[] existQty = existingQuantity.get(feature);
				if (existQty == null){
					existQty = new int[1];
					existingQuantity.put(feature,existQty);
				}
				// A null status or INVENTORY_ORDER does not count as existing; any other status
				// does. Example: statuses INVENTORY_ORDER, INVENTORY_EXISTS_IBM and null for one
				// feature give total 3, existing 1.
				String status = addPart.getInventoryStatus();
				if (status != null){
					if (!status.equals("INVENTORY_ORDER")){
						existQty[0]++;
					}
				}
			}
		}
		
	    try{
	    	AdditionalFeatures list = new AdditionalFeatures();
			Iterator<Entry<String, int[]>> it = totalQuantity.entrySet().iterator();
			while (it.hasNext()){
				
				Entry<String, int[]> entry = it.next();
				String feature = entry.getKey();
				int[] quan = entry.getValue();
				int total = quan[0];
				// Every key of totalQuantity was also put into existingQuantity in the loop above,
				// so ex is never null here.
				int[] ex = existingQuantity.get(feature);
				int exist = ex[0];
				list.addFeature(feature, total, exist);
			}
	    	// Only reached once every feature was added to the new list.
	    	system.getLPARConfig().forceAdditionalFeatures(list);
	    } catch (ConfigException ex){
	    	ml = ValidationMessageUtils.combineMessageLists(ValidationMessageUtils.createFailedOperationMessages(ex, system), ml);
	    }
		return ml;
	}
	
	
	/**
	 * Copy LVT Additional Features into SPT, method does not validate Min/Max
	 * @param system
	 */
	public static void copyLvtToSpt(P5System system)
	{
		AdditionalFeatures list;
		LPARConfig lpar;
		// Each LVT feature becomes quantity Parts; the first existingQty are marked
		// INVENTORY_EXISTS_IBM, the rest INVENTORY_ORDER. Example: quantity 4, existing 1 gives
		// one existing Part and three ordered.
		lpar = system.getLPARConfig();
		list = lpar.getAdditionalFeatures();
		
		com.ibm.as400.itsc.lparvalidater.lparconfig.Part [] parts = list.getFeatures();
		// A null or empty LVT array clears the SPT list to an empty list, unlike initSptFromLvt,
		// which leaves it unchanged.
		if ( (parts == null) || (parts.length == 0)){
			((P5SystemSetter)system).setAdditionalFeatures(new ArrayList<Part>());
			return;
		}
		List<Part> spt = new ArrayList<Part>();
		
		for (int i = 0; i < parts.length; i++){
			
			String feature = parts[i].getName();
			String desc = parts[i].getDescription();
			int quantity = list.getFeatureQuantity(feature);
			int existingQty = list.getNumFeatureExisting(feature);
			
			for (int j = 0; j < quantity; j++){
				
				//Using feature (not desc) for init orderable validation
				PartSetter p = PartImpl.createAdditionalFeaturePart(feature, desc, lpar.getProperties().isInitOrderable(system.getFeature(), null, feature));
				
				// If existingQty exceeds quantity, the surplus is simply not used.
				if (existingQty > 0){
					p.setInventoryStatus("INVENTORY_EXISTS_IBM");
					existingQty--;
				}else{
					p.setInventoryStatus("INVENTORY_ORDER");
				}
				spt.add(p);
			}
		}
		((P5SystemSetter)system).setAdditionalFeatures(spt);
	}
	
	/**
	 * Returns 0 for a null Part or one that is not an additional feature; otherwise the data
	 * source answers for the system's processor feature.
	 */
	public static int getAdditionalFeatureMinimum(P5System system, Part feature){
		
		int min = 0;
		if ((feature != null) && (feature.isAdditionalFeature())){
			
			ProcessorFeature pf = system.getProcessorFeature();
			min = system.getDataSource().getAdditionalFeatureMinimum(system, pf, feature);
		}
		return min;
	}
	
	/**
	 * Same rules as the minimum: 0 unless the Part is a non-null additional feature.
	 */
	public static int getAdditionalFeatureMaximum(P5System system, Part feature){
		
		int max = 0;
		if ((feature != null) && (feature.isAdditionalFeature())){
			
			ProcessorFeature pf = system.getProcessorFeature();
			max = system.getDataSource().getAdditionalFeatureMaximum(system, pf, feature);
		}
		return max;
	}
}
