/*
 * Declares the string-argument forms of the unit operations for macro playback, parallel to
 * UnitActions. Every argument, lists and flags included, is passed as one String, and each method
 * also declares InsulationConversionException. The interface is package-private.
 */
package com.ibm.spt.insulation.macro;

import com.ibm.spt.insulation.InsulationConversionException;

interface UnitPlayback {

    /**
     * Unlike the typed addExpansionUnitGroup, this form takes an isIHUPair string and no package
     * feature argument.
     */
    ActionResult addExpansionUnitGroup(String p5System, String unitGroup, String isIHUPair, String validate,
        String connectAvailableTowers) throws InsulationConversionException, ActionFailedException;

    /**
     * Both copyUnitGroup overloads are deprecated; copyUnitGroups takes the source groups as a
     * single string together with a target system and a validate flag.
     */
    @Deprecated
    ActionResult copyUnitGroup(String p5System, String unitGroup) throws InsulationConversionException,
        ActionFailedException;

    @Deprecated
    ActionResult copyUnitGroup(String sourceUnitGroup, String targetSystem, String validate)
        throws InsulationConversionException, ActionFailedException;

    ActionResult copyUnitGroups(String sourceUnitGroups, String targetSystem, String validate)
        throws InsulationConversionException, ActionFailedException;

    ActionResult setUnitSerialNumber(String unit, String serialNumber) throws InsulationConversionException,
        ActionFailedException;

    ActionResult setComments(String unit, String comments) throws InsulationConversionException,
        ActionFailedException;

    ActionResult setInventoryStatus(String unit, String status) throws InsulationConversionException,
        ActionFailedException;

    ActionResult setUserDefinedName(String unit, String userDefinedName) throws InsulationConversionException,
        ActionFailedException;

    ActionResult setExpansionUnitPackageFeature(String unit, String packageFeature)
        throws InsulationConversionException, ActionFailedException;

    ActionResult shareExpansionUnitWithSystem(String unit, String targetSystem) throws InsulationConversionException,
        ActionFailedException;

    ActionResult unshareExpansionUnit(String unit) throws InsulationConversionException, ActionFailedException;

    InquiryResult checkRemoveExpansionUnitGroup(String p5System, String unitGroup)
        throws InsulationConversionException, InquiryFailedException;

    /**
     * The plural check and removal forms take every unit group in one string.
     */
    InquiryResult checkRemoveExpansionUnitGroups(String p5System, String unitGroups)
        throws InsulationConversionException, InquiryFailedException;

    ActionResult removeExpansionUnitGroup(String p5System, String unitGroup) throws InsulationConversionException,
        ActionFailedException;

    ActionResult removeExpansionUnitGroups(String p5System, String unitGroups) throws InsulationConversionException,
        ActionFailedException;

    InquiryResult checkChangeRiserPackage(String unit, String riserPackage) throws InsulationConversionException,
        InquiryFailedException;

    ActionResult changeRiserPackage(String unit, String riserPackage) throws InsulationConversionException,
        ActionFailedException;

    InquiryResult checkChangeBackplaneFeature(String unit, String backplaneFeature)
        throws InsulationConversionException, InquiryFailedException;

    ActionResult changeBackplaneFeature(String unit, String backplaneFeature) throws InsulationConversionException,
        ActionFailedException;

    /**
     * The units and their display orders arrive as two strings, one for each list.
     */
    ActionResult setUserDefinedDisplayOrder(String units, String userDefinedDisplayOrders)
        throws InsulationConversionException, ActionFailedException;

}
