/*
 * Wraps a partition profile in a DataStore with typed accessors for its role-tagged references and
 * single-valued properties, and checks how many of each it holds. Each reference setter calls
 * removeAllReferencesByType for one category, type and role string, then addRef with that role.
 * Each getter scans the list from getRefs for the first Reference whose refType equals the role,
 * so roles that share a type, such as the five Slot roles, are told apart only by refType.
 * Property accessors write through removeProperty and addPropertyValue and read element 0 of the
 * named value list. validate counts references per role and values per property, records each
 * finished check in the shared validateSet, collects messages in the passed ValidationException,
 * then hands both to the superclass.
 */
package com.ibm.p2v.lvt.csdmlbeans.virtualEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.exception.ValidationException;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Slot;
import com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort;
import com.ibm.p2v.lvt.csdmlbeans.software.i5OS;

import java.util.List;
import java.util.Set;

/**
 * Holds no state of its own beyond the TYPE constant; every accessor delegates storage to
 * PartitionProfile methods, and the role and property strings below are the only link between
 * setters, getters and validate.
 */
public class OS400PartitionProfile
  extends PartitionProfile
{
  /**
   * Type string for this class; the first two constructors pass the same literal instead of this
   * constant, so a change to it has to be made in all three places.
   */
  public static final String TYPE = "PartitionProfile:OS400PartitionProfile";
  
  /**
   * Takes the id from ds.getIdGen().getNextId(), which is evaluated before the superclass
   * constructor runs, so ds must be non-null or a NullPointerException is thrown before anything
   * is built.
   */
  public OS400PartitionProfile(DataStore ds)
    throws ValidationException
  {
    super(ds, "PartitionProfile:OS400PartitionProfile", ds.getIdGen().getNextId());
  }
  
  /**
   * Uses the caller's id instead of drawing one from the id generator; the type is fixed to the
   * same string as TYPE.
   */
  public OS400PartitionProfile(DataStore ds, String id)
    throws ValidationException
  {
    super(ds, "PartitionProfile:OS400PartitionProfile", id);
  }
  
  /**
   * Package-private, so only code in this package can pass a type string other than TYPE; all
   * three constructors end in the same superclass call.
   */
  OS400PartitionProfile(DataStore ds, String type, String id)
    throws ValidationException
  {
    super(ds, type, id);
  }
  
  /**
   * The role string OS written here must match the one the getter and validate compare against, or
   * the reference is stored but never found by them.
   */
  public void setReference_i5OS_OS(i5OS i5OSObject)
  {
    super.removeAllReferencesByType(i5OS.CATEGORY, "OperatingSystem:i5OS", "OS");
    // Without the removal just before, a second call could leave two references with role OS; the
    // getter would then return the first, and validate would report MaxOccurs exceeded.
    super.addRef(i5OSObject, "OS");
  }
  
  /**
   * Returns null both when getRefs returns null and when no reference in the list carries role OS,
   * so callers cannot tell those two cases apart.
   */
  public i5OS getReference_i5OS_OS()
  {
    List refs = super.getRefs(i5OS.CATEGORY, "OperatingSystem:i5OS");
    if (refs == null) {
      return null;
    }
    for (int i = 0; i < refs.size(); i++)
    {
      Reference ref = (Reference)refs.get(i);
      if (ref.get_refType().equals("OS")) {
        // The cast assumes every Reference with role OS in this category and type wraps an i5OS;
        // any other object raises ClassCastException here.
        return (i5OS)ref.get_systemObject();
      }
    }
    return null;
  }
  
  public void setReference_Slot_alt_restart_device_slot(Slot SlotObject)
  {
    super.removeAllReferencesByType(Slot.CATEGORY, "Slot", "alt_restart_device_slot");
    super.addRef(SlotObject, "alt_restart_device_slot");
  }
  
  /**
   * Slot.CATEGORY with type Slot holds the references for five roles in this class:
   * alt_restart_device_slot, op_console_slot, console_slot, load_source_slot and alt_console_slot.
   * This loop returns the first match for its own role, and later duplicates are ignored.
   */
  public Slot getReference_Slot_alt_restart_device_slot()
  {
    List refs = super.getRefs(Slot.CATEGORY, "Slot");
    if (refs == null) {
      return null;
    }
    for (int i = 0; i < refs.size(); i++)
    {
      Reference ref = (Reference)refs.get(i);
      if (ref.get_refType().equals("alt_restart_device_slot")) {
        return (Slot)ref.get_systemObject();
      }
    }
    return null;
  }
  
  /**
   * Same category and type as the load_source_adapter setter, so the two VirtualSCSIClient roles
   * sit in one list and differ only by refType.
   */
  public void setReference_VirtualSCSIClient_alt_restart_device_adapter(VirtualSCSIClient VirtualSCSIClientObject)
  {
    super.removeAllReferencesByType(VirtualSCSIClient.CATEGORY, "VirtualSCSI:VirtualSCSIClient", "alt_restart_device_adapter");
    super.addRef(VirtualSCSIClientObject, "alt_restart_device_adapter");
  }
  
  /**
   * Returns the first VirtualSCSIClient tagged alt_restart_device_adapter; a reference tagged
   * load_source_adapter in the same list is skipped.
   */
  public VirtualSCSIClient getReference_VirtualSCSIClient_alt_restart_device_adapter()
  {
    List refs = super.getRefs(VirtualSCSIClient.CATEGORY, "VirtualSCSI:VirtualSCSIClient");
    if (refs == null) {
      return null;
    }
    for (int i = 0; i < refs.size(); i++)
    {
      Reference ref = (Reference)refs.get(i);
      if (ref.get_refType().equals("alt_restart_device_adapter")) {
        return (VirtualSCSIClient)ref.get_systemObject();
      }
    }
    return null;
  }
  
  public void setReference_Slot_op_console_slot(Slot SlotObject)
  {
    super.removeAllReferencesByType(Slot.CATEGORY, "Slot", "op_console_slot");
    super.addRef(SlotObject, "op_console_slot");
  }
  
  /**
   * Identical in shape to the other Slot getters; only the compared role differs, so a typo in
   * this string would silently return null.
   */
  public Slot getReference_Slot_op_console_slot()
  {
    List refs = super.getRefs(Slot.CATEGORY, "Slot");
    if (refs == null) {
      return null;
    }
    for (int i = 0; i < refs.size(); i++)
    {
      Reference ref = (Reference)refs.get(i);
      if (ref.get_refType().equals("op_console_slot")) {
        return (Slot)ref.get_systemObject();
      }
    }
    return null;
  }
  
  public void setReference_Slot_console_slot(Slot SlotObject)
  {
    super.removeAllReferencesByType(Slot.CATEGORY, "Slot", "console_slot");
    super.addRef(SlotObject, "console_slot");
  }
  
  /**
   * For example, a Slot list holding references tagged load_source_slot and then console_slot
   * makes the loop skip index 0 and return the object at index 1.
   */
  public Slot getReference_Slot_console_slot()
  {
    List refs = super.getRefs(Slot.CATEGORY, "Slot");
    if (refs == null) {
      return null;
    }
    for (int i = 0; i < refs.size(); i++)
    {
      Reference ref = (Reference)refs.get(i);
      if (ref.get_refType().equals("console_slot")) {
        return (Slot)ref.get_systemObject();
      }
    }
    return null;
  }
  
  /**
   * Uses role console_slot_logical_port under the HostEthernetAdapterLogicalPort category, which
   * is separate from the Slot list used by the console_slot accessors.
   */
  public void setReference_HostEthernetAdapterLogicalPort_console_slot_logical_port(HostEthernetAdapterLogicalPort HostEthernetAdapterLogicalPortObject)
  {
    super.removeAllReferencesByType(HostEthernetAdapterLogicalPort.CATEGORY, "HostEthernetAdapterLogicalPort", "console_slot_logical_port");
    super.addRef(HostEthernetAdapterLogicalPortObject, "console_slot_logical_port");
  }
  
  /**
   * The list is fetched by category and type only, so the refType filter in the loop is what picks
   * out this role.
   */
  public HostEthernetAdapterLogicalPort getReference_HostEthernetAdapterLogicalPort_console_slot_logical_port()
  {
    List refs = super.getRefs(HostEthernetAdapterLogicalPort.CATEGORY, "HostEthernetAdapterLogicalPort");
    if (refs == null) {
      return null;
    }
    for (int i = 0; i < refs.size(); i++)
    {
      Reference ref = (Reference)refs.get(i);
      if (ref.get_refType().equals("console_slot_logical_port")) {
        return (HostEthernetAdapterLogicalPort)ref.get_systemObject();
      }
    }
    return null;
  }
  
  public void setReference_Slot_load_source_slot(Slot SlotObject)
  {
    super.removeAllReferencesByType(Slot.CATEGORY, "Slot", "load_source_slot");
    super.addRef(SlotObject, "load_source_slot");
  }
  
  /**
   * A null return means neither a missing list nor an unmatched role; both end in null.
   */
  public Slot getReference_Slot_load_source_slot()
  {
    List refs = super.getRefs(Slot.CATEGORY, "Slot");
    if (refs == null) {
      return null;
    }
    for (int i = 0; i < refs.size(); i++)
    {
      Reference ref = (Reference)refs.get(i);
      if (ref.get_refType().equals("load_source_slot")) {
        return (Slot)ref.get_systemObject();
      }
    }
    return null;
  }
  
  /**
   * Shares the VirtualFibreChannelClient category and type with alt_restart_device_vfc_adapter;
   * only the role string separates the two.
   */
  public void setReference_VirtualFibreChannelClient_load_source_vfc_adapter(VirtualFibreChannelClient VirtualFibreChannelClientObject)
  {
    super.removeAllReferencesByType(VirtualFibreChannelClient.CATEGORY, "VirtualFibreChannel:VirtualFibreChannelClient", "load_source_vfc_adapter");
    super.addRef(VirtualFibreChannelClientObject, "load_source_vfc_adapter");
  }
  
  /**
   * Returns the first VirtualFibreChannelClient tagged load_source_vfc_adapter, or null when
   * getRefs returns null or nothing matches.
   */
  public VirtualFibreChannelClient getReference_VirtualFibreChannelClient_load_source_vfc_adapter()
  {
    List refs = super.getRefs(VirtualFibreChannelClient.CATEGORY, "VirtualFibreChannel:VirtualFibreChannelClient");
    if (refs == null) {
      return null;
    }
    for (int i = 0; i < refs.size(); i++)
    {
      Reference ref = (Reference)refs.get(i);
      if (ref.get_refType().equals("load_source_vfc_adapter")) {
        return (VirtualFibreChannelClient)ref.get_systemObject();
      }
    }
    return null;
  }
  
  public void setReference_Slot_alt_console_slot(Slot SlotObject)
  {
    super.removeAllReferencesByType(Slot.CATEGORY, "Slot", "alt_console_slot");
    super.addRef(SlotObject, "alt_console_slot");
  }
  
  /**
   * Last of the five Slot roles; like the others it rescans the full Slot list on every call.
   */
  public Slot getReference_Slot_alt_console_slot()
  {
    List refs = super.getRefs(Slot.CATEGORY, "Slot");
    if (refs == null) {
      return null;
    }
    for (int i = 0; i < refs.size(); i++)
    {
      Reference ref = (Reference)refs.get(i);
      if (ref.get_refType().equals("alt_console_slot")) {
        return (Slot)ref.get_systemObject();
      }
    }
    return null;
  }
  
  public void setReference_VirtualFibreChannelClient_alt_restart_device_vfc_adapter(VirtualFibreChannelClient VirtualFibreChannelClientObject)
  {
    super.removeAllReferencesByType(VirtualFibreChannelClient.CATEGORY, "VirtualFibreChannel:VirtualFibreChannelClient", "alt_restart_device_vfc_adapter");
    super.addRef(VirtualFibreChannelClientObject, "alt_restart_device_vfc_adapter");
  }
  
  /**
   * Returns the first match for alt_restart_device_vfc_adapter; a reference tagged
   * load_source_vfc_adapter in the same list is passed over.
   */
  public VirtualFibreChannelClient getReference_VirtualFibreChannelClient_alt_restart_device_vfc_adapter()
  {
    List refs = super.getRefs(VirtualFibreChannelClient.CATEGORY, "VirtualFibreChannel:VirtualFibreChannelClient");
    if (refs == null) {
      return null;
    }
    for (int i = 0; i < refs.size(); i++)
    {
      Reference ref = (Reference)refs.get(i);
      if (ref.get_refType().equals("alt_restart_device_vfc_adapter")) {
        return (VirtualFibreChannelClient)ref.get_systemObject();
      }
    }
    return null;
  }
  
  public void setReference_VirtualSCSIClient_load_source_adapter(VirtualSCSIClient VirtualSCSIClientObject)
  {
    super.removeAllReferencesByType(VirtualSCSIClient.CATEGORY, "VirtualSCSI:VirtualSCSIClient", "load_source_adapter");
    super.addRef(VirtualSCSIClientObject, "load_source_adapter");
  }
  
  /**
   * Counterpart of the alt_restart_device_adapter getter over the same VirtualSCSIClient list,
   * filtered by load_source_adapter.
   */
  public VirtualSCSIClient getReference_VirtualSCSIClient_load_source_adapter()
  {
    List refs = super.getRefs(VirtualSCSIClient.CATEGORY, "VirtualSCSI:VirtualSCSIClient");
    if (refs == null) {
      return null;
    }
    for (int i = 0; i < refs.size(); i++)
    {
      Reference ref = (Reference)refs.get(i);
      if (ref.get_refType().equals("load_source_adapter")) {
        return (VirtualSCSIClient)ref.get_systemObject();
      }
    }
    return null;
  }
  
  /**
   * Stores a VirtualLAN under role console_slot_VirtualLAN; it is separate from the Slot and
   * logical port references tagged with console roles.
   */
  public void setReference_VirtualLAN_console_slot_VirtualLAN(VirtualLAN VirtualLANobject)
  {
    super.removeAllReferencesByType(VirtualLAN.CATEGORY, "VirtualLAN", "console_slot_VirtualLAN");
    super.addRef(VirtualLANobject, "console_slot_VirtualLAN");
  }
  
  public VirtualLAN getReference_VirtualLAN_console_slot_VirtualLAN()
  {
    List refs = super.getRefs(VirtualLAN.CATEGORY, "VirtualLAN");
    if (refs == null) {
      return null;
    }
    for (int i = 0; i < refs.size(); i++)
    {
      Reference ref = (Reference)refs.get(i);
      if (ref.get_refType().equals("console_slot_VirtualLAN")) {
        return (VirtualLAN)ref.get_systemObject();
      }
    }
    return null;
  }
  
  /**
   * Returns null only when getPropertyValues returns null; otherwise element 0 is cast to Boolean,
   * so an empty non-null list throws IndexOutOfBoundsException and a non-Boolean value throws
   * ClassCastException.
   */
  public Boolean getPropValue_hsl_pool_id()
  {
    List propValues = super.getPropertyValues("hsl_pool_id");
    if (propValues == null) {
      return null;
    }
    return (Boolean)propValues.get(0);
  }
  
  /**
   * removeProperty runs ahead of addPropertyValue so the getter, which reads only element 0, and
   * validate, which reports more than one value, deal with the latest value; ValidationException
   * can come from either call.
   */
  public void setPropValue_hsl_pool_id(Boolean propValue)
    throws ValidationException
  {
    super.removeProperty("hsl_pool_id");
    super.addPropertyValue("hsl_pool_id", propValue);
  }
  
  /**
   * Reads element 0 as a String under the same null and empty-list rules as the other property
   * getters.
   */
  public String getPropValue_alternate_console_specify()
  {
    List propValues = super.getPropertyValues("alternate_console_specify");
    if (propValues == null) {
      return null;
    }
    return (String)propValues.get(0);
  }
  
  public void setPropValue_alternate_console_specify(String propValue)
    throws ValidationException
  {
    super.removeProperty("alternate_console_specify");
    super.addPropertyValue("alternate_console_specify", propValue);
  }
  
  /**
   * The three percent properties are stored and read independently; nothing in this class relates
   * min, desired and max or checks their range.
   */
  public Float getPropValue_max_5250_cpw_percent()
  {
    List propValues = super.getPropertyValues("max_5250_cpw_percent");
    if (propValues == null) {
      return null;
    }
    return (Float)propValues.get(0);
  }
  
  /**
   * Accepts any Float, including null, and passes it straight to addPropertyValue without a range
   * check.
   */
  public void setPropValue_max_5250_cpw_percent(Float propValue)
    throws ValidationException
  {
    super.removeProperty("max_5250_cpw_percent");
    super.addPropertyValue("max_5250_cpw_percent", propValue);
  }
  
  public Float getPropValue_min_5250_cpw_percent()
  {
    List propValues = super.getPropertyValues("min_5250_cpw_percent");
    if (propValues == null) {
      return null;
    }
    return (Float)propValues.get(0);
  }
  
  public void setPropValue_min_5250_cpw_percent(Float propValue)
    throws ValidationException
  {
    super.removeProperty("min_5250_cpw_percent");
    super.addPropertyValue("min_5250_cpw_percent", propValue);
  }
  
  /**
   * Same pattern as hsl_pool_id: a single Boolean read from element 0.
   */
  public Boolean getPropValue_virtual_opti_pool_id()
  {
    List propValues = super.getPropertyValues("virtual_opti_pool_id");
    if (propValues == null) {
      return null;
    }
    return (Boolean)propValues.get(0);
  }
  
  public void setPropValue_virtual_opti_pool_id(Boolean propValue)
    throws ValidationException
  {
    super.removeProperty("virtual_opti_pool_id");
    super.addPropertyValue("virtual_opti_pool_id", propValue);
  }
  
  /**
   * Reads element 0 as a String; the setter below uses the same remove-then-add order as every
   * property setter here.
   */
  public String getPropValue_primary_console_specify()
  {
    List propValues = super.getPropertyValues("primary_console_specify");
    if (propValues == null) {
      return null;
    }
    return (String)propValues.get(0);
  }
  
  public void setPropValue_primary_console_specify(String propValue)
    throws ValidationException
  {
    super.removeProperty("primary_console_specify");
    super.addPropertyValue("primary_console_specify", propValue);
  }
  
  /**
   * Cast to Float, so a value stored under this name by another path as a different numeric type
   * would throw ClassCastException.
   */
  public Float getPropValue_desired_5250_cpw_percent()
  {
    List propValues = super.getPropertyValues("desired_5250_cpw_percent");
    if (propValues == null) {
      return null;
    }
    return (Float)propValues.get(0);
  }
  
  public void setPropValue_desired_5250_cpw_percent(Float propValue)
    throws ValidationException
  {
    super.removeProperty("desired_5250_cpw_percent");
    super.addPropertyValue("desired_5250_cpw_percent", propValue);
  }
  
  /**
   * Collects one message in ve per violation instead of throwing, so one pass can report every
   * problem. Each block runs only if its key is absent from validateSet and then adds the key, so
   * a check already recorded in the set is skipped; the set must be mutable.
   */
  public void validate(Set validateSet, ValidationException ve)
  {
    // Reset at the start of each reference block, so this one variable serves all twelve reference
    // counts.
    int counter = 0;
    // Reference keys are "r-" plus category and type plus the role with no separator, e.g.
    // r-Hardware:Slot and alt_restart_device_slot give r-Hardware:Slotalt_restart_device_slot;
    // contains and add must use the same text.
    if (!validateSet.contains("r-Software:OperatingSystem:i5OSOS"))
    {
      List refs = super.getRefs(i5OS.CATEGORY, "OperatingSystem:i5OS");
      counter = 0;
      // The null test sits in the loop condition, so a null list gives zero passes and counter
      // stays 0; only an upper bound is enforced, and a missing reference is accepted.
      for (int i = 0; (refs != null) && (i < refs.size()); i++) {
        if (((Reference)refs.get(i)).get_refType().equals("OS")) {
          counter++;
        }
      }
      // Example: a list with two references tagged OS gives counter 2 and one MaxOccurs message;
      // one or none adds nothing.
      if (counter > 1) {
        ve.addExceptionMessage(this, "MaxOccurs[1] for Reference Software:OperatingSystem:i5OS refType=OS has been exceeded.");
      }
      validateSet.add("r-Software:OperatingSystem:i5OSOS");
    }
    if (!validateSet.contains("r-Hardware:Slotalt_restart_device_slot"))
    {
      // Each Slot block fetches the same list again and counts only its own role; a list tagged
      // console_slot, console_slot, load_source_slot adds a message only in the console_slot
      // block.
      List refs = super.getRefs(Slot.CATEGORY, "Slot");
      counter = 0;
      for (int i = 0; (refs != null) && (i < refs.size()); i++) {
        if (((Reference)refs.get(i)).get_refType().equals("alt_restart_device_slot")) {
          counter++;
        }
      }
      if (counter > 1) {
        ve.addExceptionMessage(this, "MaxOccurs[1] for Reference Hardware:Slot refType=alt_restart_device_slot has been exceeded.");
      }
      validateSet.add("r-Hardware:Slotalt_restart_device_slot");
    }
    if (!validateSet.contains("r-VirtualEntity:VirtualSCSI:VirtualSCSIClientalt_restart_device_adapter"))
    {
      // The two VirtualSCSIClient roles are counted in separate blocks, so one
      // alt_restart_device_adapter and one load_source_adapter together pass.
      List refs = super.getRefs(VirtualSCSIClient.CATEGORY, "VirtualSCSI:VirtualSCSIClient");
      counter = 0;
      for (int i = 0; (refs != null) && (i < refs.size()); i++) {
        if (((Reference)refs.get(i)).get_refType().equals("alt_restart_device_adapter")) {
          counter++;
        }
      }
      if (counter > 1) {
        ve.addExceptionMessage(this, "MaxOccurs[1] for Reference VirtualEntity:VirtualSCSI:VirtualSCSIClient refType=alt_restart_device_adapter has been exceeded.");
      }
      validateSet.add("r-VirtualEntity:VirtualSCSI:VirtualSCSIClientalt_restart_device_adapter");
    }
    if (!validateSet.contains("r-Hardware:Slotop_console_slot"))
    {
      List refs = super.getRefs(Slot.CATEGORY, "Slot");
      counter = 0;
      for (int i = 0; (refs != null) && (i < refs.size()); i++) {
        if (((Reference)refs.get(i)).get_refType().equals("op_console_slot")) {
          counter++;
        }
      }
      if (counter > 1) {
        ve.addExceptionMessage(this, "MaxOccurs[1] for Reference Hardware:Slot refType=op_console_slot has been exceeded.");
      }
      validateSet.add("r-Hardware:Slotop_console_slot");
    }
    if (!validateSet.contains("r-Hardware:Slotconsole_slot"))
    {
      List refs = super.getRefs(Slot.CATEGORY, "Slot");
      counter = 0;
      for (int i = 0; (refs != null) && (i < refs.size()); i++) {
        if (((Reference)refs.get(i)).get_refType().equals("console_slot")) {
          counter++;
        }
      }
      if (counter > 1) {
        ve.addExceptionMessage(this, "MaxOccurs[1] for Reference Hardware:Slot refType=console_slot has been exceeded.");
      }
      validateSet.add("r-Hardware:Slotconsole_slot");
    }
    if (!validateSet.contains("r-LogicalEntity:HostEthernetAdapterLogicalPortconsole_slot_logical_port"))
    {
      // Counts only references tagged console_slot_logical_port in the
      // HostEthernetAdapterLogicalPort list, independent of the Slot console roles.
      List refs = super.getRefs(HostEthernetAdapterLogicalPort.CATEGORY, "HostEthernetAdapterLogicalPort");
      counter = 0;
      for (int i = 0; (refs != null) && (i < refs.size()); i++) {
        if (((Reference)refs.get(i)).get_refType().equals("console_slot_logical_port")) {
          counter++;
        }
      }
      if (counter > 1) {
        ve.addExceptionMessage(this, "MaxOccurs[1] for Reference LogicalEntity:HostEthernetAdapterLogicalPort refType=console_slot_logical_port has been exceeded.");
      }
      validateSet.add("r-LogicalEntity:HostEthernetAdapterLogicalPortconsole_slot_logical_port");
    }
    if (!validateSet.contains("r-Hardware:Slotload_source_slot"))
    {
      List refs = super.getRefs(Slot.CATEGORY, "Slot");
      counter = 0;
      for (int i = 0; (refs != null) && (i < refs.size()); i++) {
        if (((Reference)refs.get(i)).get_refType().equals("load_source_slot")) {
          counter++;
        }
      }
      if (counter > 1) {
        ve.addExceptionMessage(this, "MaxOccurs[1] for Reference Hardware:Slot refType=load_source_slot has been exceeded.");
      }
      validateSet.add("r-Hardware:Slotload_source_slot");
    }
    if (!validateSet.contains("r-VirtualEntity:VirtualFibreChannel:VirtualFibreChannelClientload_source_vfc_adapter"))
    {
      // Counts load_source_vfc_adapter; the alt_restart_device_vfc_adapter block later rescans the
      // same list for its own role.
      List refs = super.getRefs(VirtualFibreChannelClient.CATEGORY, "VirtualFibreChannel:VirtualFibreChannelClient");
      counter = 0;
      for (int i = 0; (refs != null) && (i < refs.size()); i++) {
        if (((Reference)refs.get(i)).get_refType().equals("load_source_vfc_adapter")) {
          counter++;
        }
      }
      if (counter > 1) {
        ve.addExceptionMessage(this, "MaxOccurs[1] for Reference VirtualEntity:VirtualFibreChannel:VirtualFibreChannelClient refType=load_source_vfc_adapter has been exceeded.");
      }
      validateSet.add("r-VirtualEntity:VirtualFibreChannel:VirtualFibreChannelClientload_source_vfc_adapter");
    }
    if (!validateSet.contains("r-Hardware:Slotalt_console_slot"))
    {
      List refs = super.getRefs(Slot.CATEGORY, "Slot");
      counter = 0;
      for (int i = 0; (refs != null) && (i < refs.size()); i++) {
        if (((Reference)refs.get(i)).get_refType().equals("alt_console_slot")) {
          counter++;
        }
      }
      if (counter > 1) {
        ve.addExceptionMessage(this, "MaxOccurs[1] for Reference Hardware:Slot refType=alt_console_slot has been exceeded.");
      }
      validateSet.add("r-Hardware:Slotalt_console_slot");
    }
    if (!validateSet.contains("r-VirtualEntity:VirtualFibreChannel:VirtualFibreChannelClientalt_restart_device_vfc_adapter"))
    {
      List refs = super.getRefs(VirtualFibreChannelClient.CATEGORY, "VirtualFibreChannel:VirtualFibreChannelClient");
      counter = 0;
      for (int i = 0; (refs != null) && (i < refs.size()); i++) {
        if (((Reference)refs.get(i)).get_refType().equals("alt_restart_device_vfc_adapter")) {
          counter++;
        }
      }
      if (counter > 1) {
        ve.addExceptionMessage(this, "MaxOccurs[1] for Reference VirtualEntity:VirtualFibreChannel:VirtualFibreChannelClient refType=alt_restart_device_vfc_adapter has been exceeded.");
      }
      validateSet.add("r-VirtualEntity:VirtualFibreChannel:VirtualFibreChannelClientalt_restart_device_vfc_adapter");
    }
    if (!validateSet.contains("r-VirtualEntity:VirtualSCSI:VirtualSCSIClientload_source_adapter"))
    {
      List refs = super.getRefs(VirtualSCSIClient.CATEGORY, "VirtualSCSI:VirtualSCSIClient");
      counter = 0;
      for (int i = 0; (refs != null) && (i < refs.size()); i++) {
        if (((Reference)refs.get(i)).get_refType().equals("load_source_adapter")) {
          counter++;
        }
      }
      if (counter > 1) {
        ve.addExceptionMessage(this, "MaxOccurs[1] for Reference VirtualEntity:VirtualSCSI:VirtualSCSIClient refType=load_source_adapter has been exceeded.");
      }
      validateSet.add("r-VirtualEntity:VirtualSCSI:VirtualSCSIClientload_source_adapter");
    }
    if (!validateSet.contains("r-VirtualEntity:VirtualLANconsole_slot_VirtualLAN"))
    {
      // Last reference check; after it, the blocks switch to property keys with the "p-" prefix.
      List refs = super.getRefs(VirtualLAN.CATEGORY, "VirtualLAN");
      counter = 0;
      for (int i = 0; (refs != null) && (i < refs.size()); i++) {
        if (((Reference)refs.get(i)).get_refType().equals("console_slot_VirtualLAN")) {
          counter++;
        }
      }
      if (counter > 1) {
        ve.addExceptionMessage(this, "MaxOccurs[1] for Reference VirtualEntity:VirtualLAN refType=console_slot_VirtualLAN has been exceeded.");
      }
      validateSet.add("r-VirtualEntity:VirtualLANconsole_slot_VirtualLAN");
    }
    // Property checks apply only when containsProperty reports the property present: null or empty
    // values trigger MinValues, more than one value triggers MaxValues, and an absent property
    // passes both.
    if (!validateSet.contains("p-hsl_pool_id"))
    {
      List propValues = super.getPropertyValues("hsl_pool_id");
      if ((super.containsProperty("hsl_pool_id")) && ((propValues == null) || (propValues.size() < 1))) {
        ve.addExceptionMessage(this, "MinValues[1] for Property hsl_pool_id has not been met.");
      }
      // Example: a present property whose list holds two entries has size 2, so the MaxValues
      // message is added; one entry passes both tests.
      if ((super.containsProperty("hsl_pool_id")) && (propValues != null) && (propValues.size() > 1)) {
        ve.addExceptionMessage(this, "MaxValues[1] for Property hsl_pool_id has been exceeded.");
      }
      validateSet.add("p-hsl_pool_id");
    }
    if (!validateSet.contains("p-alternate_console_specify"))
    {
      List propValues = super.getPropertyValues("alternate_console_specify");
      if ((super.containsProperty("alternate_console_specify")) && ((propValues == null) || (propValues.size() < 1))) {
        ve.addExceptionMessage(this, "MinValues[1] for Property alternate_console_specify has not been met.");
      }
      if ((super.containsProperty("alternate_console_specify")) && (propValues != null) && (propValues.size() > 1)) {
        ve.addExceptionMessage(this, "MaxValues[1] for Property alternate_console_specify has been exceeded.");
      }
      validateSet.add("p-alternate_console_specify");
    }
    if (!validateSet.contains("p-max_5250_cpw_percent"))
    {
      // Only the number of values is checked here; the percent value itself and its relation to
      // min and desired are not examined.
      List propValues = super.getPropertyValues("max_5250_cpw_percent");
      if ((super.containsProperty("max_5250_cpw_percent")) && ((propValues == null) || (propValues.size() < 1))) {
        ve.addExceptionMessage(this, "MinValues[1] for Property max_5250_cpw_percent has not been met.");
      }
      if ((super.containsProperty("max_5250_cpw_percent")) && (propValues != null) && (propValues.size() > 1)) {
        ve.addExceptionMessage(this, "MaxValues[1] for Property max_5250_cpw_percent has been exceeded.");
      }
      validateSet.add("p-max_5250_cpw_percent");
    }
    if (!validateSet.contains("p-min_5250_cpw_percent"))
    {
      List propValues = super.getPropertyValues("min_5250_cpw_percent");
      if ((super.containsProperty("min_5250_cpw_percent")) && ((propValues == null) || (propValues.size() < 1))) {
        ve.addExceptionMessage(this, "MinValues[1] for Property min_5250_cpw_percent has not been met.");
      }
      if ((super.containsProperty("min_5250_cpw_percent")) && (propValues != null) && (propValues.size() > 1)) {
        ve.addExceptionMessage(this, "MaxValues[1] for Property min_5250_cpw_percent has been exceeded.");
      }
      validateSet.add("p-min_5250_cpw_percent");
    }
    if (!validateSet.contains("p-virtual_opti_pool_id"))
    {
      // Same rule as hsl_pool_id: one value if present, none required.
      List propValues = super.getPropertyValues("virtual_opti_pool_id");
      if ((super.containsProperty("virtual_opti_pool_id")) && ((propValues == null) || (propValues.size() < 1))) {
        ve.addExceptionMessage(this, "MinValues[1] for Property virtual_opti_pool_id has not been met.");
      }
      if ((super.containsProperty("virtual_opti_pool_id")) && (propValues != null) && (propValues.size() > 1)) {
        ve.addExceptionMessage(this, "MaxValues[1] for Property virtual_opti_pool_id has been exceeded.");
      }
      validateSet.add("p-virtual_opti_pool_id");
    }
    if (!validateSet.contains("p-primary_console_specify"))
    {
      // Both console_specify properties are checked by count only; their String contents are not
      // examined.
      List propValues = super.getPropertyValues("primary_console_specify");
      if ((super.containsProperty("primary_console_specify")) && ((propValues == null) || (propValues.size() < 1))) {
        ve.addExceptionMessage(this, "MinValues[1] for Property primary_console_specify has not been met.");
      }
      if ((super.containsProperty("primary_console_specify")) && (propValues != null) && (propValues.size() > 1)) {
        ve.addExceptionMessage(this, "MaxValues[1] for Property primary_console_specify has been exceeded.");
      }
      validateSet.add("p-primary_console_specify");
    }
    if (!validateSet.contains("p-desired_5250_cpw_percent"))
    {
      List propValues = super.getPropertyValues("desired_5250_cpw_percent");
      if ((super.containsProperty("desired_5250_cpw_percent")) && ((propValues == null) || (propValues.size() < 1))) {
        ve.addExceptionMessage(this, "MinValues[1] for Property desired_5250_cpw_percent has not been met.");
      }
      if ((super.containsProperty("desired_5250_cpw_percent")) && (propValues != null) && (propValues.size() > 1)) {
        ve.addExceptionMessage(this, "MaxValues[1] for Property desired_5250_cpw_percent has been exceeded.");
      }
      validateSet.add("p-desired_5250_cpw_percent");
    }
    // Not keyed in validateSet, so this check runs on every call, even when all the cardinality
    // checks above are skipped.
    if (super.getParent() == null) {
      ve.addExceptionMessage(this, "Parent is null.");
    }
    // Runs after this class's checks with the same set and ve, so keys added above are already in
    // the set the superclass receives and messages from both levels gather in one ve.
    super.validate(validateSet, ve);
  }
}
