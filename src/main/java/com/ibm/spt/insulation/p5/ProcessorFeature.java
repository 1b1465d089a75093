/*
 * Read-only view of a system's processor feature, extending Feature. PartitionUtils passes the
 * result of P5System.getProcessorFeature to DataSource to choose the primary operating systems.
 * Most values come both as a boxed getter and as a primitive or string form, and getSystem leads
 * back to the owning P5System.
 */
package com.ibm.spt.insulation.p5;

import com.ibm.spt.insulation.Feature;

import java.util.List;

/**
 * An interface to encapsulate a system's processor feature
 */

public interface ProcessorFeature extends Feature
{
	public String getMessageString();

	public String getAcceleratorFeature();

	/**
	 * The part list and the name array describe the same additional unit features in two forms.
	 */
	public List<Part> getAdditionalUnitFeatures();

	public String[] getAdditionalUnitFeaturesNamesAsArray();

	public String getDescription();

	public String getEditionFeature();

	/**
	 * The boxed getter can return null; supportsInteractive gives a primitive boolean.
	 */
	public Boolean getSupportsInteractive();

	public boolean supportsInteractive();

	public Boolean getPOD();

	public boolean isPOD();

	/**
	 * The boxed CPW value is paired with the int form below.
	 */
	public Integer getMaxInteractiveCPW();

	public int getMaxInteractiveCPWAsInt();

	public Double getMemoryGB();

	public double getMemoryGBAsDouble();

	public String getMemoryGBAsString();

	public int getMemoryRegionSizeAsInt();

	public Integer getMemoryRegionSize();

	public int getNumNodesAsInt();

	public Integer getNumNodes();

	public int getNumProcessorsAsInt();

	public Integer getNumProcessors();

	public String getProcessorFeature();

	public List<String> getProcFeaturePerUnit();

	public String[] getProcFeaturePerUnitAsArray();

	public String getServerFeature();

	public Boolean getSupportsUncapped();

	public boolean supportsUncapped();

	public P5System getSystem();

	public Integer getTotalCPW();

	public int getTotalCPWAsInt();

	public double getUsableProcessorsAsDouble();

	public Double getUsableProcessors();
}
