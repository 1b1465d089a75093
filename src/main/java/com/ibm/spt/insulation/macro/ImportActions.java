package com.ibm.spt.insulation.macro;

import com.ibm.spt.insulation.OperatingSystem;
import com.ibm.spt.insulation.p5.ProcessorFeature;
import com.ibm.spt.insulation.planimport.HalfUnit;
import com.ibm.spt.insulation.planimport.PartId;

import java.util.List;

/**
 * Describes all macro actions to do with performing imports.
 */
public interface ImportActions extends MacroActions {

	/**
	 * Set the processor feature of the system.
	 * 
	 * @param processor
	 * @return The result of performing this action.
	 * @throws ActionFailedException
	 */
	public ActionResult setProcessorFeature(ProcessorFeature processor)
			throws ActionFailedException;

	/**
	 * Set the feature of the system unit's backplane to the given feature code.
	 * 
	 * @param featureCode
	 * @return The result of performing this action.
	 * @throws ActionFailedException
	 */
	public ActionResult setSystemUnitBackplaneFeatureCode(String featureCode)
			throws ActionFailedException;

	/**
	 * Set the feature of the system unit's backplane to one of the given
	 * feature codes.
	 * 
	 * @param featureCodes
	 * @return The result of performing this action.
	 * @throws ActionFailedException
	 */
	public ActionResult setSystemUnitBackplaneFeatureCodes(List<String> featureCodes)
			throws ActionFailedException;

	/**
	 * Choose the given partition profiles to import.
	 * 
	 * @param profileIds
	 * @param profileNames
	 * @param operatingSystems
	 * @return The result of performing this action.
	 * @throws ActionFailedException
	 */
	public ActionResult choosePartitionProfilesToImport(List<Integer> profileIds,
			List<String> profileNames,List<OperatingSystem> operatingSystems)
					throws ActionFailedException;


	/**
	 * Pairs half units into double-high units from the given list. Like every action here, it
	 * returns an ActionResult and throws ActionFailedException when the action does not succeed.
	 */
	public ActionResult setDoubleHighUnitPairings(List<HalfUnit> halfPairs) throws ActionFailedException;
	/**
	 * Identify a part.
	 * 
	 * @param typeModel
	 *            - type-model of the part
	 * @param serialNumber
	 *            - serial number of the part
	 * @param licenseMachineType
	 *            - license machine type of the part
	 * @param model
	 *            - identifier of the part
	 * @return The result of performing this action.
	 * @throws ActionFailedException
	 */
	public ActionResult identifyPart(String typeModel, String serialNumber,
			String licenseMachineType, PartId model) throws ActionFailedException;

	/**
	 * Finalize the outstanding import.
	 * 
	 * @return The result of performing this action.
	 * @throws ActionFailedException
	 */
	public ActionResult finalizeImport() throws ActionFailedException;

	/**
	 * Perform reorganization of partition profiles so that later copies are
	 * successful.
	 * 
	 * @return The result of performing this action.
	 * @throws ActionFailedException
	 */
	public ActionResult convertPartitionsForCopying()
			throws ActionFailedException;

	/**
	 * Placement through CSDML conversion
	 * 
	 * @return The result of performing this action.
	 * @throws ActionFailedException
	 */
	public ActionResult importFromDASDPlacementThroughCSDMLConversion()
			throws ActionFailedException ;

	/**
	 * Import through DASD placement
	 * 
	 * @return The result of performing this action.
	 * @throws ActionFailedException
	 */
	public ActionResult importThroughDASDPlacement() throws ActionFailedException;

}
