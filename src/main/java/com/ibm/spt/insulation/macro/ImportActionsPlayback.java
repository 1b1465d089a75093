/*
 * Declares the playback forms of the import actions, which take recorded text instead of typed
 * arguments and are parsed by the implementation before the typed actions run, plus finalizeImport
 * and convertPartitionsForCopying.
 */
package com.ibm.spt.insulation.macro;

import com.ibm.spt.insulation.InsulationConversionException;

public interface ImportActionsPlayback {

	public abstract ActionResult choosePartitionProfilesToImport(
			String partitionIDsAsPlayback,
			String namesAsPlayback, String operatingSystemsAsPlayback)
			throws InsulationConversionException, ActionFailedException;

	/**
	 * Allow the user to assign half units into double high pairs.
	 */
	public abstract ActionResult setDoubleHighUnitPairings(
			String halfUnitsAsPlayback)
			throws InsulationConversionException, ActionFailedException;

	public abstract ActionResult setProcessorFeature(String fppAsPlayback)
			throws InsulationConversionException, ActionFailedException;

	/**
	 * cardID is text naming a PartId; the implementation also accepts the older CardId class-name
	 * prefix.
	 */
	public abstract ActionResult identifyPart(String unitNumber,
			String backplaneLabel, String slotNumber, String cardID)
			throws InsulationConversionException, ActionFailedException;

	/**
	 * Set the System Unit backplane feature code.
	 */
	public abstract ActionResult setSystemUnitBackplaneFeatureCodePlayback(
			String bfcAsPlayback)
			throws InsulationConversionException, ActionFailedException;

	/**
	 * Set the System Unit backplane feature codes.
	 */
	public ActionResult setSystemUnitBackplaneFeatureCodes(String featureCodesAsPlayback)
			throws InsulationConversionException, ActionFailedException;
	
	/**
	 * Runs both import steps in order and returns the result of the second.
	 */
	public ActionResult finalizeImport()
			throws  InsulationConversionException, ActionFailedException;

	/**
	 * On success the result carries the converted partition system as its insulation object.
	 */
	public ActionResult convertPartitionsForCopying()
			throws InsulationConversionException, ActionFailedException;

}
