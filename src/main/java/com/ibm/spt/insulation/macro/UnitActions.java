/*
 * Declares the typed unit operations on a P5System. These cover adding, copying and removing
 * expansion unit groups, sharing and unsharing expansion units, setting serial numbers, comments,
 * inventory status and user-defined names or display order, and changing backplane features and
 * riser packages. Arguments are model objects rather than strings. Actions return an ActionResult
 * or throw ActionFailedException, and check* inquiries return an InquiryResult or throw
 * InquiryFailedException.
 */
package com.ibm.spt.insulation.macro;

import com.ibm.spt.insulation.p5.ExpansionUnit;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.PackageFeature;
import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.Unit;
import com.ibm.spt.insulation.p5.UnitGroup;

import java.util.List;

public interface UnitActions extends MacroActions {

    /**
     * validate and connectAvailableTowers are boxed Boolean, so null is accepted at the type
     * level.
     */
    ActionResult addExpansionUnitGroup(P5System system, UnitGroup unitGroup, Boolean validate,
        Boolean connectAvailableTowers, PackageFeature connectToPackageFeature) throws ActionFailedException;

    ActionResult copyUnitGroups(List<UnitGroup> unitGroups, P5System targetSystem, Boolean validate)
        throws ActionFailedException;

    ActionResult setUnitSerialNumber(Unit unit, String serialNumber) throws ActionFailedException;

    ActionResult setComments(Unit unit, String comments) throws ActionFailedException;

    ActionResult setInventoryStatus(Unit unit, String inventoryStatus) throws ActionFailedException;

    ActionResult setExpansionUnitPackageFeature(ExpansionUnit expansionUnit, PackageFeature packageFeature)
        throws ActionFailedException;

    ActionResult shareExpansionUnitWithSystem(ExpansionUnit expansionUnit, P5System system)
        throws ActionFailedException;

    ActionResult unshareExpansionUnit(ExpansionUnit expansionUnit) throws ActionFailedException;

    /**
     * The removal check and the removal each come in a single-group form and a list form.
     */
    InquiryResult checkRemoveExpansionUnitGroup(P5System system, UnitGroup unitGroup) throws InquiryFailedException;

    InquiryResult checkRemoveExpansionUnitGroups(P5System system, List<UnitGroup> unitGroups)
        throws InquiryFailedException;

    ActionResult removeExpansionUnitGroup(P5System system, UnitGroup unitGroup) throws ActionFailedException;

    ActionResult removeExpansionUnitGroups(P5System system, List<UnitGroup> unitGroups) throws ActionFailedException;

    InquiryResult checkChangeBackplaneFeature(Unit unit, Part backplaneFeature) throws InquiryFailedException;

    ActionResult changeBackplaneFeature(Unit unit, Part backplaneFeature) throws ActionFailedException;

    InquiryResult checkChangeRiserPackage(Unit unit, Part riserPackage) throws InquiryFailedException;

    ActionResult changeRiserPackage(Unit unit, Part riserPackage) throws ActionFailedException;

    ActionResult setUserDefinedName(Unit unit, String userDefinedName) throws ActionFailedException;

    /**
     * Units and their display orders are passed as two separate lists.
     */
    ActionResult setUserDefinedDisplayOrder(List<Unit> units, List<Integer> userDefinedDisplayOrders)
        throws ActionFailedException;

}
