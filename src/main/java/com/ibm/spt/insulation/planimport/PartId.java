package com.ibm.spt.insulation.planimport;

import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.spt.fcresolution.information.PartInformation;
import com.ibm.spt.fcresolution.information.PartInformationFactory;
import com.ibm.spt.insulation.LVTLinkage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Identifies a part by its CCIN and its first feature code. Equality and hash use only these two,
 * so extra feature codes and descriptions never affect map lookups.
 */
public class PartId {
	private String ccin = null;
	private String featureCode = null;
	private List<String> featureCodes = null;
	private Map<String, List<String>> featureCodeToDescription = null;
	
	public PartId(String ccin, String featureCode) {
		// look up the part information based on the feature code and CCIN, if any
		PartInformationFactory partInformationFactory = PartInformationFactory.getInstance();
		PartInformation partInformation = partInformationFactory.getPartInformationForFeatureCodeAndCCIN(featureCode, ccin);
		initialize(partInformation);
	}
	
	public PartId(PartInformation partInformation) {
		initialize(partInformation);
	}
	
	public Iterator<String> getFeatureCodeIterator() {
		return featureCodes.iterator();
	}
	
	/**
	 * Returns null for a code not among this part's feature codes. The list is empty when no
	 * property holds a description.
	 */
	public List<String> getDescriptions(String featureCode) {
		return featureCodeToDescription.get(featureCode);
	}
	
	public String getCCIN() {
		return ccin;
	}
	
	public String getFeatureCode() {
		return featureCode;
	}
	
	/**
	 * With no CCIN and feature code "2843", this gives "null:2843".
	 */
	public String toString() {
		return ccin + ":" + featureCode;
	}
	
	private void initialize(PartInformation partInformation) {
		// only one feature code matters, ignore any others if multiple feature codes match
		featureCodes = partInformation.getAllFeatureCodes();
		// Stays null when the part has no feature codes.
		featureCode = null;
		if(featureCodes.size() > 0) {
			featureCode = featureCodes.get(0);
		}
		
		// get the system identifying CCIN if there is one
		ccin = partInformation.getCCIN();
		
		// pull the feature code descriptions out of the configuration properties
		featureCodeToDescription = new HashMap<String, List<String>>();
		List<String> descriptions;
		LPARConfigProperties properties = LVTLinkage.getProperties();
		String typeAIXIOA = properties.getTypeAIXIOA();
		String typeLinuxIOA = properties.getTypeLinuxIOA();
		// For code "5700", the keys tried are "5700_Description" and then "5700_Description_"
		// followed by the AIX and then the Linux IOA type.
		String descriptionAIXIOA = "_Description_" + typeAIXIOA;
		String descriptionLinuxIOA = "_Description_" + typeLinuxIOA;
		for(String code : featureCodes) {
			descriptions = new ArrayList<String>();
			if(code.equals("2849")) {
				// This is an identity check, so only these exact constant instances take these
				// branches. Any other part with code 2849 gets an empty description list.
				if(partInformation == SpecialCaseCardConstants.LANAIPLUS) {
					// the install device specific descriptions for these does exist
					this.addUnique(descriptions, properties.getProperty(code + descriptionAIXIOA));
				} else if(partInformation == SpecialCaseCardConstants.PRINCETON) {
					// the install device specific descriptions for these does not exist
					this.addUnique(descriptions, properties.getProperty(code + "_Description"));
				}
				
			} else if(code.equals("2843")) {
				// there is only one description for this feature code so it must be added separately
				this.addUnique(descriptions, properties.getProperty(code + "_Description"));
			} else {
				// all other feature codes, just add the appropriate descriptions
				this.addUnique(descriptions, properties.getProperty(code + "_Description"));
				this.addUnique(descriptions, properties.getProperty(code + descriptionAIXIOA));
				this.addUnique(descriptions, properties.getProperty(code + descriptionLinuxIOA));
			}
			
			// register all the found descriptions for this feature code in the map
			this.featureCodeToDescription.put(code, descriptions);
		}
	}
	
	// try to add the content to the list if it is unique
	private <T> void addUnique(List<T> list, T content) {
		// Properties that are missing (null) are skipped. A text found under several keys is kept
		// once.
		if((content != null) && (!list.contains(content))) {
			list.add(content);
		}
	}
	
	// ----------------
	// Methods required by Map
	// ----------------
	
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((ccin == null) ? 0 : ccin.hashCode());
		result = prime * result
				+ ((featureCode == null) ? 0 : featureCode.hashCode());
		return result;
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Because the exact class must match, a subclass instance is never equal to a PartId.
		if (getClass() != obj.getClass())
			return false;
		final PartId other = (PartId) obj;
		if (ccin == null) {
			if (other.ccin != null)
				return false;
		} else if (!ccin.equals(other.ccin))
			return false;
		if (featureCode == null) {
			if (other.featureCode != null)
				return false;
		} else if (!featureCode.equals(other.featureCode))
			return false;
		return true;
	}
}
