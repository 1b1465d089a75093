package com.ibm.as400.itsc.lparvalidater.lparconfig;

/**
 * This class contains all the attributes of an AS400 platform
 * that may be used during AS400 system creation.
 */
public class SystemAttributes
{

   /**
    * This is a plain holder: nothing is validated or defaulted. Strings and arrays stay null, ints
    * stay 0 and flags stay false until set.
    */
   private String towerType;
   private String ppRls;
   private String secondaryPartition;
   private String processorPackageFeature;
   private int numberOfProcessors;
   private String interactiveFeature;
   private String rackID;
   /**
    * Memory is kept as text, unlike the processor and partition counts.
    */
   private String memory;
   private int numberOfPartitions;
   private String systemDescription;
   private String systemTowerDescription;
   /**
    * The three validation-mode flags are independent. Nothing here stops more than one from being
    * true.
    */
   private boolean validationModeIVM;
   private boolean validationModeHMC;
   private boolean validationModeSDMC;
   private int systemQuantity;
   private String systemName;
   private String processorFeatureArray[];
   private String additionalSystemUnits[];
   private String initialExpansionTower;


/**
 * @return Returns the additionalSystemUnits.
 */
public String[] getAdditionalSystemUnits() {
	// The stored array itself is returned, not a copy, so caller changes show up in this object.
	return additionalSystemUnits;
}
/**
 * @param additionalSystemUnits The additionalSystemUnits to set.
 */
public void setAdditionalSystemUnits(String[] additionalSystemUnits) {
	// The caller's array reference is kept, so later edits to that array change this object.
	this.additionalSystemUnits = additionalSystemUnits;
}
/**
 * Gets the initial expansion Tower
 * @return The initial expansion Tower
 */
public String getInitialExpansionTower() {
	return initialExpansionTower;
}
/**
 * Sets the initial expansion tower
 * 
 * @param initialExpansionTower
 *            - A value representing the tower expansion
 */
public void setInitialExpansionTower(String initialExpansionTower) {
	this.initialExpansionTower = initialExpansionTower;
}
   /**
    * This field is declared among the methods but is an ordinary field like those above.
    */
   private String featureCode;

/**
 * @return Returns the featureCode.
 */
public String getFeatureCode() {
	return featureCode;
}
/**
 * @param featureCode The featureCode to set.
 */
public void setFeatureCode(String featureCode) {
	this.featureCode = featureCode;
}
   /**
 * @return Returns the interactiveFeature.
 */
public String getInteractiveFeature() {
	return interactiveFeature;
}
/**
 * @param interactiveFeature The interactiveFeature to set.
 */
public void setInteractiveFeature(String interactiveFeature) {
	this.interactiveFeature = interactiveFeature;
}
/**
 * @return Returns the memory.
 */
public String getMemory() {
	return memory;
}
/**
 * @param memory The memory to set.
 */
public void setMemory(String memory) {
	this.memory = memory;
}
/**
 * @return Returns the numberOfPartitions.
 */
public int getNumberOfPartitions() {
	return numberOfPartitions;
}
/**
 * @param numberOfPartitions The numberOfPartitions to set.
 */
public void setNumberOfPartitions(int numberOfPartitions) {
	this.numberOfPartitions = numberOfPartitions;
}
/**
 * @return Returns the numberOfProcessors.
 */
public int getNumberOfProcessors() {
	return numberOfProcessors;
}
/**
 * @param numberOfProcessors The numberOfProcessors to set.
 */
public void setNumberOfProcessors(int numberOfProcessors) {
	this.numberOfProcessors = numberOfProcessors;
}
/**
 * @return Returns the ppRls.
 */
public String getPpRls() {
	return ppRls;
}
/**
 * @param ppRls The ppRls to set.
 */
public void setPpRls(String ppRls) {
	this.ppRls = ppRls;
}
/**
 * @return Returns the processorFeatureArray.
 */
public String[] getProcessorFeatureArray() {
	// The array is shared with the caller the same way as the system units array.
	return processorFeatureArray;
}
/**
 * @param processorFeatureArray The processorFeatureArray to set.
 */
public void setProcessorFeatureArray(String[] processorFeatureArray) {
	this.processorFeatureArray = processorFeatureArray;
}
/**
 * @return Returns the processorPackageFeature.
 */
public String getProcessorPackageFeature() {
	return processorPackageFeature;
}
/**
 * @param processorPackageFeature The processorPackageFeature to set.
 */
public void setProcessorPackageFeature(String processorPackageFeature) {
	this.processorPackageFeature = processorPackageFeature;
}
/**
 * @return Returns the rackID.
 */
public String getRackID() {
	return rackID;
}
/**
 * @param rackID The rackID to set.
 */
public void setRackID(String rackID) {
	this.rackID = rackID;
}
/**
 * @return Returns the secondaryPartition.
 */
public String getSecondaryPartition() {
	return secondaryPartition;
}
/**
 * @param secondaryPartition The secondaryPartition to set.
 */
public void setSecondaryPartition(String secondaryPartition) {
	this.secondaryPartition = secondaryPartition;
}
/**
 * @return Returns the systemDescription.
 */
public String getSystemDescription() {
	return systemDescription;
}
/**
 * @param systemDescription The systemDescription to set.
 */
public void setSystemDescription(String systemDescription) {
	this.systemDescription = systemDescription;
}
/**
 * @return Returns the systemName.
 */
public String getSystemName() {
	return systemName;
}
/**
 * @param systemName The systemName to set.
 */
public void setSystemName(String systemName) {
	this.systemName = systemName;
}
/**
 * @return Returns the systemQuantity.
 */
public int getSystemQuantity() {
	return systemQuantity;
}
/**
 * @param systemQuantity The systemQuantity to set.
 */
public void setSystemQuantity(int systemQuantity) {
	this.systemQuantity = systemQuantity;
}
/**
 * @return Returns the towerType.
 */
public String getTowerType() {
	return towerType;
}
/**
 * @param towerType The towerType to set.
 */
public void setTowerType(String towerType) {
	this.towerType = towerType;
}
/**
 * This is set separately from systemDescription; neither field fills in the other.
 */
public String getSystemTowerDescription() {
	return systemTowerDescription;
}
public void setSystemTowerDescription(String systemTowerDescription) {
	this.systemTowerDescription = systemTowerDescription;
}
/**
 * Each validation-mode getter returns false until its setter is called.
 */
public boolean isValidationModeIVM() {
	return validationModeIVM;
}
public void setValidationModeIVM(boolean validationModeIVM) {
	this.validationModeIVM = validationModeIVM;
}
public boolean isValidationModeHMC() {
	return validationModeHMC;
}
public void setValidationModeHMC(boolean validationModeHMC) {
	this.validationModeHMC = validationModeHMC;
}
public boolean isValidationModeSDMC() {
	return validationModeSDMC;
}
public void setValidationModeSDMC(boolean validationModeSDMC) {
	this.validationModeSDMC = validationModeSDMC;
}
}
