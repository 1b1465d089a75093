/*
 * Models a system element as a SystemObject: creating one registers it with a DataStore, and typed
 * accessors read and write its child objects, its named references and its named property values
 * through the inherited generic lists. Single-valued child, reference and property setters clear
 * the slot before adding, so each slot holds one entry. The add methods append, so their lists
 * grow. Nothing is checked at write time. Instead validate walks a fixed list of count
 * constraints, records each broken one in a shared ValidationException, marks each constraint key
 * as done in a shared set, and then hands both to the superclass.
 */
package com.ibm.p2v.lvt.csdmlbeans.system;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.ElementTypes;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.data.SystemObject;
import com.ibm.p2v.csdml.exception.ValidationException;
import com.ibm.p2v.lvt.csdmlbeans.annotation.Annotation;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Connector;
import com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Storage;
import com.ibm.p2v.lvt.csdmlbeans.hardware.SystemUnit;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Unplaced;
import com.ibm.p2v.lvt.csdmlbeans.logicalEntity.OSInstallResource;
import com.ibm.p2v.lvt.csdmlbeans.product.Product;
import com.ibm.p2v.lvt.csdmlbeans.software.OperatingSystem;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.IOPool;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.MemoryPool;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.ProcessorPool;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.SharedProcessorPool;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.SystemProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Because this class is named System, inside it and in any code that imports it, an unqualified
 * System means this type, so java.lang.System must be written out in full.
 */
public class System extends SystemObject {

  /**
   * Computed once when the class loads, from the position of "System" in the ElementTypes
   * registry. Every constructor passes this value to the superclass, so all instances share one
   * category.
   */
  public static final int CATEGORY = ElementTypes.getInstance().getIndexOf("System");
  /**
   * Null, so the two public constructors never set a type on the object. Only the package-private
   * constructor below assigns one.
   */
  public static final String TYPE = null;
  
  /**
   * Constructs a new System system object.
   * @param data The data store in which the object is being created.
   * @throws com.ibm.p2v.csdml.exception.ValidationException
   */
  public System ( DataStore data ) throws com.ibm.p2v.csdml.exception.ValidationException {
    // The id comes from the store's getIdGen, so the caller never supplies one. The superclass
    // constructor has to finish before the object can be handed to the store on the next line.
    super(CATEGORY, data.getIdGen());
    // Registration happens inside the constructor, so just building the object adds it to the
    // store. If addSystemObject throws, the caller gets no reference, although the superclass part
    // has already been built.
    data.addSystemObject(this);
  }

  /**
   * Constructs a new System system object with id.
   * @param data The data store in which the object is being created.
   * @param id The id of the system object.
   * @throws com.ibm.p2v.csdml.exception.ValidationException
   */
  public System ( DataStore data, String id )
         throws com.ibm.p2v.csdml.exception.ValidationException {
    // This uses the caller's id as given. The constructor itself does not check it for uniqueness,
    // so any check against existing ids can only happen inside addSystemObject.
    super(CATEGORY, id);
    data.addSystemObject(this);
  }

  /**
   * Constructs a new System subclass object with id and type.
   * @param data The data store in which the object is being created.
   * @param type The subclass of System
   * @param id The id of the system object.
   * @throws com.ibm.p2v.csdml.exception.ValidationException
   */
  System ( DataStore data, String type, String id )
         throws com.ibm.p2v.csdml.exception.ValidationException {
    // This constructor is package-private, so it is reachable only from this package, for example
    // from subclasses that pass their own type string.
    super(CATEGORY, id);
    // The type is set before registration, so the store receives an object that already carries
    // its subclass type rather than the null TYPE.
    super.setType(type);
    data.addSystemObject(this);
  }

  /**
   * @param newChild The newChild to set.
   */
  public void setChild_ProcessorPool(ProcessorPool newChild) {
    // Removing every ProcessorPool child first keeps at most one, which is the MaxOccurs[1] limit
    // that validate checks. If the clear is dropped, repeated calls pile up children and
    // validation fails. Passing null still clears the old child, and what addChild then does with
    // null depends on the superclass.
    super.removeAllChildren(com.ibm.p2v.lvt.csdmlbeans.virtualEntity.ProcessorPool.CATEGORY, "ProcessorPool" );
    super.addChild(newChild);
  }
  /**
   * @return Returns the child.
   */
  public ProcessorPool getChild_ProcessorPool() {
    // The type string "ProcessorPool" has to match the one used by the setter and by validate, or
    // the lookup will miss the stored child.
    List children = super.getChildren(com.ibm.p2v.lvt.csdmlbeans.virtualEntity.ProcessorPool.CATEGORY, "ProcessorPool" );
    // A null list is read as "no child". Otherwise the first element is cast and returned.
    if (children == null) { return null; }
    return (ProcessorPool)children.get(0);
  }

  /**
   * @param newChild The newChild to add.
   */
  public void addChild_Unplaced(Unplaced newChild) {
    // This appends without removing anything, so any number of Unplaced children can build up, and
    // validate sets no bound on them.
    super.addChild(newChild);
  }
  /**
   * @return Returns the children.
   */
  public List getChildren_Unplaced() {
    // Returns the list from the superclass as it is. Callers should expect null when there are no
    // children, as the single-child getters in this class assume.
    return super.getChildren(com.ibm.p2v.lvt.csdmlbeans.hardware.Unplaced.CATEGORY, "Unplaced" );
  }
  
  /**
   * @param newChild The newChild to add.
   */
  public void addChild_Storage(Storage newChild) {
    super.addChild(newChild);
  }
  /**
   * @return Returns the children.
   */
  public List getChildren_Storage() {
    // The raw List holds Storage children. Callers cast each element themselves.
    return super.getChildren(com.ibm.p2v.lvt.csdmlbeans.hardware.Storage.CATEGORY, "Storage" );
  }

  /**
   * @param newChild The newChild to set.
   */
  public void setChild_MemoryPool(MemoryPool newChild) {
    // The same clear-then-add pattern as the processor pool, so at most one MemoryPool child
    // stays, matching its MaxOccurs[1] check in validate.
    super.removeAllChildren(com.ibm.p2v.lvt.csdmlbeans.virtualEntity.MemoryPool.CATEGORY, "MemoryPool" );
    super.addChild(newChild);
  }
  /**
   * @return Returns the child.
   */
  public MemoryPool getChild_MemoryPool() {
    // The lookup uses the same category and "MemoryPool" type as the setter, so a pool set through
    // setChild_MemoryPool is found here.
    List children = super.getChildren(com.ibm.p2v.lvt.csdmlbeans.virtualEntity.MemoryPool.CATEGORY, "MemoryPool" );
    if (children == null) { return null; }
    return (MemoryPool)children.get(0);
  }

  /**
   * @param newChild The newChild to add.
   */
  public void addChild_IOPool(IOPool newChild) {
    // Appends. validate only marks the IOPool key and sets no bound on it.
    super.addChild(newChild);
  }
  /**
   * @return Returns the children.
   */
  public List getChildren_IOPool() {
    return super.getChildren(com.ibm.p2v.lvt.csdmlbeans.virtualEntity.IOPool.CATEGORY, "IOPool" );
  }
  
  /**
   * @param newChild The newChild to add.
   */
  
  public void addChild_SystemProfile(SystemProfile newChild) {
    // Appends a profile. Several profiles are allowed, with no count check.
    super.addChild(newChild);
  }
  /**
   * @return Returns the children.
   */
  public List getChildren_SystemProfile() {
    return super.getChildren(com.ibm.p2v.lvt.csdmlbeans.virtualEntity.SystemProfile.CATEGORY, "SystemProfile" );
  }

  /**
   * @param newChild The newChild to add.
   */
  public void addChild_Product(Product newChild) {
    super.addChild(newChild);
  }
  /**
   * @return Returns the children.
   */
  public List getChildren_Product() {
    // Unlike most getters here, the type comes from Product.TYPE rather than a literal, so if that
    // constant changes, this lookup changes with it.
    return super.getChildren(com.ibm.p2v.lvt.csdmlbeans.product.Product.CATEGORY, com.ibm.p2v.lvt.csdmlbeans.product.Product.TYPE );
  }

  /**
   * @param newChild The newChild to add.
   */
  public void addChild_Annotation(Annotation newChild) {
    super.addChild(newChild);
  }
  /**
   * @return Returns the children.
   */
  public List getChildren_Annotation() {
    // Looks up by Annotation.TYPE, like the Product getter above.
    return super.getChildren(com.ibm.p2v.lvt.csdmlbeans.annotation.Annotation.CATEGORY, com.ibm.p2v.lvt.csdmlbeans.annotation.Annotation.TYPE );
  }

  /**
   * @param newChild The newChild to add.
   */
  public void addChild_SystemUnit(SystemUnit newChild) {
    // Appends. Only validate requires at least one SystemUnit child, so a system with none is
    // accepted here and rejected later.
    super.addChild(newChild);
  }
  /**
   * @return Returns the children.
   */
  public List getChildren_SystemUnit() {
    // The compound type "Device:Unit:SystemUnit" has to match the string validate uses for its
    // MinOccurs[1] check, or a present unit would be reported as missing.
    return super.getChildren(com.ibm.p2v.lvt.csdmlbeans.hardware.SystemUnit.CATEGORY, "Device:Unit:SystemUnit" );
  }

  /**
   * @param newChild The newChild to add.
   */
  public void addChild_OSInstallResource(OSInstallResource newChild) {
    super.addChild(newChild);
  }
  /**
   * @return Returns the children.
   */
  public List getChildren_OSInstallResource() {
    // Returns a raw List of OSInstallResource children, or whatever the superclass gives back when
    // there are none.
    return super.getChildren(com.ibm.p2v.lvt.csdmlbeans.logicalEntity.OSInstallResource.CATEGORY, "OSInstallResource" );
  }

  /**
   * @param newChild The newChild to add.
   */
  public void addChild_Connector(Connector newChild) {
    super.addChild(newChild);
  }
  /**
   * @return Returns the children.
   */
  public List getChildren_Connector() {
    // Connector children have no count limit in validate.
    return super.getChildren(com.ibm.p2v.lvt.csdmlbeans.hardware.Connector.CATEGORY, "Connector" );
  }

  /**
   * @param newChild The newChild to add.
   */
  public void addChild_OperatingSystem(OperatingSystem newChild) {
    super.addChild(newChild);
  }
  /**
   * @return Returns the children.
   */
  public List getChildren_OperatingSystem() {
    // Several operating systems may be attached. Only the key is marked in validate.
    return super.getChildren(com.ibm.p2v.lvt.csdmlbeans.software.OperatingSystem.CATEGORY, "OperatingSystem" );
  }

  /**
   * @param newChild The newChild to add.
   */
  public void addChild_SharedProcessorPool(SharedProcessorPool newChild) {
    super.addChild(newChild);
  }
  /**
   * @return Returns the children.
   */
  public List getChildren_SharedProcessorPool() {
    // Unbounded, like the other plain add and get pairs.
    return super.getChildren(com.ibm.p2v.lvt.csdmlbeans.virtualEntity.SharedProcessorPool.CATEGORY, "SharedProcessorPool" );
  }

  /**
   * @param newChild The newChild to add.
   */
  public void addChild_Partition(Partition newChild) {
    super.addChild(newChild);
  }
  /**
   * @return Returns the children.
   */
  public List getChildren_Partition() {
    // These are Partition children. The service partition is a separate reference slot, handled by
    // setReference_Partition_service, and is not one of these children.
    return super.getChildren(com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition.CATEGORY, "Partition" );
  }

  /**
   * @param newChild The newChild to add.
   */
  public void addChild_ExpansionUnit(ExpansionUnit newChild) {
    super.addChild(newChild);
  }
  /**
   * @return Returns the children.
   */
  public List getChildren_ExpansionUnit() {
    // Uses the same compound type string as the shared-reference lookup below, so both look at the
    // same kind of ExpansionUnit objects.
    return super.getChildren(com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit.CATEGORY, "Device:Unit:ExpansionUnit" );
  }

  /**
   * @param newRef The newRef to add.
   */
  public void addReference_ExpansionUnit_shared(ExpansionUnit newRef) {
    // Appends a reference tagged "shared" with no clearing, so the same unit can be added more
    // than once and validate sets no bound on it.
    super.addRef(newRef, "shared");
  }
  /**
   * @return Returns the references.
   */
  public List getReferences_ExpansionUnit_shared() {
    // This fetches every ExpansionUnit reference whatever its refType. The loop below keeps only
    // the "shared" ones.
    List refs = super.getRefs(com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit.CATEGORY, "Device:Unit:ExpansionUnit" );
    if (refs == null) { return null; }
    // rtn stays null until the first match, so the method returns null, not an empty list, both
    // when there are no references and when none is shared. For example, refTypes [shared, other,
    // shared] give a list of two.
    List rtn = null;
    for (int i = 0; i < refs.size(); i++) {
      // The returned list holds the Reference wrappers, not the ExpansionUnit objects. Callers
      // call get_systemObject on each one.
      Reference r = (Reference)refs.get(i);
      // get_refType is called on every reference, so a reference with a null refType would throw
      // here.
      if (r.get_refType().equals("shared")) {
        if (rtn == null) rtn = new ArrayList();
        rtn.add(r);
      }
    }
    return rtn;
  }

  /**
   * @param newRef The newRef to set.
   */
  public void setReference_Partition_service(Partition newRef) {
    // Only references whose refType is "service" are cleared, so Partition references tagged
    // otherwise survive. This keeps at most one service reference, the limit validate enforces.
    super.removeAllReferencesByType(com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition.CATEGORY, "Partition", "service" );
    super.addRef(newRef, "service");
  }
  /**
   * @return Returns the reference.
   */
  public Partition getReference_Partition_service() {
    // Fetches every Partition reference. The loop returns the target of the first one tagged
    // "service".
    List refs = super.getRefs(com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition.CATEGORY, "Partition" );
    if (refs == null) { return null; }
    for (int i = 0; i < refs.size(); i++) {
      Reference r = (Reference)refs.get(i);
      if (r.get_refType().equals("service")) {
        // Unlike the shared getter, this returns the target object itself, cast to Partition.
        return (Partition)r.get_systemObject();
      }
    }
    // Reached when there are no Partition references, or none tagged "service".
    return null;
  }
  
  /**
   * @return Returns the value.
   */
  public Float getPropValue_ICPW() {
    // The property is stored by the name "ICPW", the same key the setter writes and validate
    // checks.
    List values = super.getPropertyValues("ICPW");
    if (values == null) { return null; }
    // Only the first value is returned. If a value of another class was stored under this key, the
    // cast throws ClassCastException.
    return (Float)values.get(0);
  }
  /**
   * @param value The value to set.
   */
  public void setPropValue_ICPW(Float value) throws com.ibm.p2v.csdml.exception.ValidationException {
    // Removing before adding makes this a replace, so the property keeps one value and passes the
    // MaxValues[1] check. Without the removal a second set would give two values.
    super.removeProperty("ICPW");
    // addPropertyValue declares ValidationException, so a failed add leaves the property removed
    // with no value.
    super.addPropertyValue("ICPW", value);
  }
  
  /**
   * @return Returns the value.
   */
  public String getPropValue_accelerator_feature() {
    // Returns null when the property is missing. Otherwise the first stored value, cast to String.
    List values = super.getPropertyValues("accelerator_feature");
    if (values == null) { return null; }
    return (String)values.get(0);
  }
  /**
   * @param value The value to set.
   */
  public void setPropValue_accelerator_feature(String value) throws com.ibm.p2v.csdml.exception.ValidationException {
    super.removeProperty("accelerator_feature");
    super.addPropertyValue("accelerator_feature", value);
  }
  
  /**
   * @return Returns the value.
   */
  public Integer getPropValue_processor_count() {
    // Integer-typed property. The getter and setter both use "processor_count", and so does
    // validate.
    List values = super.getPropertyValues("processor_count");
    if (values == null) { return null; }
    return (Integer)values.get(0);
  }
  /**
   * @param value The value to set.
   */
  public void setPropValue_processor_count(Integer value) throws com.ibm.p2v.csdml.exception.ValidationException {
    // Replace semantics: any earlier count is dropped before the new one is stored.
    super.removeProperty("processor_count");
    super.addPropertyValue("processor_count", value);
  }
  
  /**
   * @return Returns the value.
   */
  public Integer getPropValue_mem_region_size() {
    // Reads the first stored value as an Integer, or null if none is recorded.
    List values = super.getPropertyValues("mem_region_size");
    if (values == null) { return null; }
    return (Integer)values.get(0);
  }
  /**
   * @param value The value to set.
   */
  public void setPropValue_mem_region_size(Integer value) throws com.ibm.p2v.csdml.exception.ValidationException {
    super.removeProperty("mem_region_size");
    super.addPropertyValue("mem_region_size", value);
  }
  
  /**
   * @return Returns the value.
   */
  public Float getPropValue_utilization() {
    // Float-typed. The cast needs the stored object to really be a Float, which the typed setter
    // guarantees for values set through it.
    List values = super.getPropertyValues("utilization");
    if (values == null) { return null; }
    return (Float)values.get(0);
  }
  /**
   * @param value The value to set.
   */
  public void setPropValue_utilization(Float value) throws com.ibm.p2v.csdml.exception.ValidationException {
    super.removeProperty("utilization");
    // Same replace pattern: one utilization value at a time.
    super.addPropertyValue("utilization",value);
  }
  
  /**
   * @return Returns the value list.
   */
  public List getPropValues_validation_rule_set() {
    // Multi-valued property. The whole list comes back from the superclass, not a first element.
    return super.getPropertyValues("validation_rule_set");
  }
  /**
   * @param value The value to add.
   */
  public void addPropValue_validation_rule_set(String value) throws com.ibm.p2v.csdml.exception.ValidationException {
    // Appends with no removal, so values accumulate. validate checks only a minimum, with no
    // maximum, for this key.
    super.addPropertyValue("validation_rule_set",value);
  }

  /**
   * @return Returns the value list.
   */
  public List getPropValues_unplaced_features() {
    // Returns every unplaced feature value recorded.
    return super.getPropertyValues("unplaced_features");
  }
  /**
   * @param value The value to add.
   */
  public void addPropValue_unplaced_features(String value) throws com.ibm.p2v.csdml.exception.ValidationException {
    // Appends. Duplicates are not filtered here.
    super.addPropertyValue("unplaced_features",value);
  }

  /**
   * @return Returns the value.
   */
  public Boolean getPropValue_valid_virtual() {
    // Boolean-typed. validate requires this property to be present.
    List values = super.getPropertyValues("valid_virtual");
    if (values == null) { return null; }
    return (Boolean)values.get(0);
  }
  /**
   * @param value The value to set.
   */
  public void setPropValue_valid_virtual(Boolean value) throws com.ibm.p2v.csdml.exception.ValidationException {
    // After this call the MinOccurs[1] check for valid_virtual passes, provided the add succeeds.
    super.removeProperty("valid_virtual");
    super.addPropertyValue("valid_virtual", value);
  }
  
  /**
   * @return Returns the value.
   */
  public String getPropValue_processor_feature() {
    List values = super.getPropertyValues("processor_feature");
    if (values == null) { return null; }
    return (String)values.get(0);
  }
  /**
   * @param value The value to set.
   */
  public void setPropValue_processor_feature(String value) throws com.ibm.p2v.csdml.exception.ValidationException {
    super.removeProperty("processor_feature");
    super.addPropertyValue("processor_feature", value);
  }
  
  /**
   * @return Returns the value.
   */
  public Boolean getPropValue_valid_hardware() {
    // Required like valid_virtual. A null return means validate will report it missing.
    List values = super.getPropertyValues("valid_hardware");
    if (values == null) { return null; }
    return (Boolean)values.get(0);
  }
  /**
   * @param value The value to set.
   */
  public void setPropValue_valid_hardware(Boolean value) throws com.ibm.p2v.csdml.exception.ValidationException {
    // Setting this is one of the steps needed before a new system can validate.
    super.removeProperty("valid_hardware");
    super.addPropertyValue("valid_hardware", value);
  }
  
  /**
   * @return Returns the value.
   */
  public String getPropValue_name() {
    // name is the third required property. A fresh object has none, so validate reports MinOccurs.
    List values = super.getPropertyValues("name");
    if (values == null) { return null; }
    return (String)values.get(0);
  }
  /**
   * @param value The value to set.
   */
  public void setPropValue_name(String value) throws com.ibm.p2v.csdml.exception.ValidationException {
    // Replace semantics keep exactly one name, meeting both the MinOccurs and the MaxValues
    // bounds.
    super.removeProperty("name");
    super.addPropertyValue("name", value);
  }
  
  /**
   * @return Returns the value.
   */
  public Integer getPropValue_quantity() {
    // An optional Integer. validate checks its count only when it is present.
    List values = super.getPropertyValues("quantity");
    if (values == null) { return null; }
    return (Integer)values.get(0);
  }
  /**
   * @param value The value to set.
   */
  public void setPropValue_quantity(Integer value) throws com.ibm.p2v.csdml.exception.ValidationException {
    super.removeProperty("quantity");
    super.addPropertyValue("quantity", value);
  }
  
  /**
   * @return Returns the value.
   */
  public Boolean getPropValue_hypervisor_memory_mirroring() {
    // Optional Boolean read from the first stored value.
    List values = super.getPropertyValues("hypervisor_memory_mirroring");
    if (values == null) { return null; }
    return (Boolean)values.get(0);
  }
  /**
   * @param value The value to set.
   */
  public void setPropValue_hypervisor_memory_mirroring(Boolean value) throws com.ibm.p2v.csdml.exception.ValidationException {
    super.removeProperty("hypervisor_memory_mirroring");
    super.addPropertyValue("hypervisor_memory_mirroring", value);
  }
  
  /**
   * @return Returns the value.
   */
  public String getPropValue_anchor_ccin() {
    // Optional String read from the first stored value.
    List values = super.getPropertyValues("anchor_ccin");
    if (values == null) { return null; }
    return (String)values.get(0);
  }
  /**
   * @param value The value to set.
   */
  public void setPropValue_anchor_ccin(String value) throws com.ibm.p2v.csdml.exception.ValidationException {
    super.removeProperty("anchor_ccin");
    super.addPropertyValue("anchor_ccin", value);
  }
  
  /**
   * @return Returns the value.
   */
  public Float getPropValue_NICPW() {
    // Float property under the key "NICPW". Keep the key in step with the setter and validate.
    List values = super.getPropertyValues("NICPW");
    if (values == null) { return null; }
    return (Float)values.get(0);
  }
  /**
   * @param value The value to set.
   */
  public void setPropValue_NICPW(Float value) throws com.ibm.p2v.csdml.exception.ValidationException {
    super.removeProperty("NICPW");
    super.addPropertyValue("NICPW", value);
  }
  
  /**
   * @return Returns the value.
   */
  public String getPropValue_processor_ccin() {
    // Optional String read from the first value.
    List values = super.getPropertyValues("processor_ccin");
    if (values == null) { return null; }
    return (String)values.get(0);
  }
  /**
   * @param value The value to set.
   */
  public void setPropValue_processor_ccin(String value) throws com.ibm.p2v.csdml.exception.ValidationException {
    super.removeProperty("processor_ccin");
    super.addPropertyValue("processor_ccin", value);
  }
  
  /**
   * @return Returns the value.
   */
  public Boolean getPropValue_autostart() {
    // Optional Boolean.
    List values = super.getPropertyValues("autostart");
    if (values == null) { return null; }
    return (Boolean)values.get(0);
  }
  /**
   * @param value The value to set.
   */
  public void setPropValue_autostart(Boolean value) throws com.ibm.p2v.csdml.exception.ValidationException {
    super.removeProperty("autostart");
    super.addPropertyValue("autostart", value);
  }
  
  /**
   * @return Returns the value.
   */
  public String getPropValue_serial_number() {
    // Optional String. Nothing here checks its format.
    List values = super.getPropertyValues("serial_number");
    if (values == null) { return null; }
    return (String)values.get(0);
  }
  /**
   * @param value The value to set.
   */
  public void setPropValue_serial_number(String value) throws com.ibm.p2v.csdml.exception.ValidationException {
    super.removeProperty("serial_number");
    super.addPropertyValue("serial_number", value);
  }
  
  /**
   * @return Returns the value.
   */
  public String getPropValue_edition_feature() {
    // Optional String read from the first value.
    List values = super.getPropertyValues("edition_feature");
    if (values == null) { return null; }
    return (String)values.get(0);
  }
  /**
   * @param value The value to set.
   */
  public void setPropValue_edition_feature(String value) throws com.ibm.p2v.csdml.exception.ValidationException {
    super.removeProperty("edition_feature");
    super.addPropertyValue("edition_feature", value);
  }
  
  /**
   * @return Returns the value.
   */
  public String getPropValue_server_feature() {
    // Optional String read from the first value.
    List values = super.getPropertyValues("server_feature");
    if (values == null) { return null; }
    return (String)values.get(0);
  }
  /**
   * @param value The value to set.
   */
  public void setPropValue_server_feature(String value) throws com.ibm.p2v.csdml.exception.ValidationException {
    super.removeProperty("server_feature");
    super.addPropertyValue("server_feature", value);
  }
  
  /**
   * @return Returns the value.
   */
  public Float getPropValue_RPERF() {
    // Float property under the key "RPERF".
    List values = super.getPropertyValues("RPERF");
    if (values == null) { return null; }
    return (Float)values.get(0);
  }
  /**
   * @param value The value to set.
   */
  public void setPropValue_RPERF(Float value) throws com.ibm.p2v.csdml.exception.ValidationException {
    super.removeProperty("RPERF");
    super.addPropertyValue("RPERF", value);
  }
  
  /**
   * @return Returns the value list.
   */
  public List getPropValues_description() {
    // Multi-valued, like validation_rule_set. Returns the whole list.
    return super.getPropertyValues("description");
  }
  /**
   * @param value The value to add.
   */
  public void addPropValue_description(String value) throws com.ibm.p2v.csdml.exception.ValidationException {
    // Appends a description without removing the earlier ones.
    super.addPropertyValue("description",value);
  }

  /**
   * Validates the system object.
   * @param validElem The set of constraint keys that have already been checked.
   * @param ex A ValidationException collecting the messages.
   */
  @Override
  public void validate(Set validElem, com.ibm.p2v.csdml.exception.ValidationException ex) {
    // Each check is guarded by a key in validElem and adds that key once it has run, so a
    // constraint already marked by another validate in the same pass is skipped. Keys use "c-" for
    // children, "r-" for references and "p-" for properties. Errors are collected in ex instead of
    // being thrown, so one pass reports every broken rule.
    if (!validElem.contains("c-VirtualEntity:ProcessorPool")) {
      List children = super.getChildren(com.ibm.p2v.lvt.csdmlbeans.virtualEntity.ProcessorPool.CATEGORY, "ProcessorPool");
      // A null list counts as zero children and passes, because the upper bound of one is the only
      // limit on processor pools.
      if (children != null && children.size() > 1) {
        ex.addExceptionMessage(this,
          "MaxOccurs[1] for Child VirtualEntity:ProcessorPool has been exceeded.");
      }
      // The key is added whether or not the check failed, so a later validate sharing this set
      // will not report it again.
      validElem.add("c-VirtualEntity:ProcessorPool");
    }
    // This group of child keys has no count rule. They are only marked as handled before the
    // superclass runs.
    if (!validElem.contains("c-Hardware:Unplaced")) {
      validElem.add("c-Hardware:Unplaced");
    }
    if (!validElem.contains("c-Hardware:Storage")) {
      validElem.add("c-Hardware:Storage");
    }
    // Same MaxOccurs[1] check as the processor pool. setChild_MemoryPool normally keeps this
    // satisfied.
    if (!validElem.contains("c-VirtualEntity:MemoryPool")) {
      List children = super.getChildren(com.ibm.p2v.lvt.csdmlbeans.virtualEntity.MemoryPool.CATEGORY, "MemoryPool");
      if (children != null && children.size() > 1) {
        ex.addExceptionMessage(this,
          "MaxOccurs[1] for Child VirtualEntity:MemoryPool has been exceeded.");
      }
      validElem.add("c-VirtualEntity:MemoryPool");
    }
    if (!validElem.contains("c-VirtualEntity:IOPool")) {
      validElem.add("c-VirtualEntity:IOPool");
    }
    if (!validElem.contains("c-VirtualEntity:SystemProfile")) {
      validElem.add("c-VirtualEntity:SystemProfile");
    }
    if (!validElem.contains("c-Product")) {
      validElem.add("c-Product");
    }
    if (!validElem.contains("c-Annotation")) {
      validElem.add("c-Annotation");
    }
    // The one required child: a system has to have at least one SystemUnit.
    if (!validElem.contains("c-Hardware:Device:Unit:SystemUnit")) {
      List children = super.getChildren(com.ibm.p2v.lvt.csdmlbeans.hardware.SystemUnit.CATEGORY, "Device:Unit:SystemUnit");
      // Both null and an empty list fail. For example, a system created and never given
      // addChild_SystemUnit gets this message.
      if (children == null || children.size() < 1) {
        ex.addExceptionMessage(this,
          "MinOccurs[1] for Child Hardware:Device:Unit:SystemUnit has not been met.");
      }
      validElem.add("c-Hardware:Device:Unit:SystemUnit");
    }
    if (!validElem.contains("c-LogicalEntity:OSInstallResource")) {
      validElem.add("c-LogicalEntity:OSInstallResource");
    }
    if (!validElem.contains("c-Hardware:Connector")) {
      validElem.add("c-Hardware:Connector");
    }
    if (!validElem.contains("c-Software:OperatingSystem")) {
      validElem.add("c-Software:OperatingSystem");
    }
    if (!validElem.contains("c-VirtualEntity:SharedProcessorPool")) {
      validElem.add("c-VirtualEntity:SharedProcessorPool");
    }
    if (!validElem.contains("c-VirtualEntity:Partition")) {
      validElem.add("c-VirtualEntity:Partition");
    }
    if (!validElem.contains("c-Hardware:Device:Unit:ExpansionUnit")) {
      validElem.add("c-Hardware:Device:Unit:ExpansionUnit");
    }


    // Reference keys join the type and refType with no separator, as in "ExpansionUnit" +
    // "shared". Shared references have no limit and are only marked.
    if (!validElem.contains("r-Hardware:Device:Unit:ExpansionUnitshared")) {
      validElem.add("r-Hardware:Device:Unit:ExpansionUnitshared");
    }

    // The key is "Partition" + "service", matching the single-valued reference slot.
    if (!validElem.contains("r-VirtualEntity:Partitionservice")) {
      List refs = super.getRefs(com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition.CATEGORY, "Partition");
      int counter = 0;
      // The null check sits in the loop condition, so no references gives counter 0 without an
      // early return.
      for (int i = 0; refs != null && i < refs.size(); i++) {
        Reference r = (Reference)refs.get(i);
        if (r.get_refType().equals("service")) counter++;
      }
      // Only too many is an error. For example, two "service" references make counter 2 and
      // trigger the message, while zero is allowed.
      if (counter > 1) {
        ex.addExceptionMessage(this,
          "MaxOccurs[1] for Reference VirtualEntity:Partition refType=service has been exceeded.");
      }
      validElem.add("r-VirtualEntity:Partitionservice");
    }

    // Property checks follow one pattern: count bounds apply only when the property exists, so an
    // absent optional property passes.
    if (!validElem.contains("p-ICPW")) {
      List values = super.getPropertyValues("ICPW");
      // This catches a property that is present but has no values, for example after a failed add.
      if (super.containsProperty("ICPW") && (values == null || values.size() < 1)) {
        ex.addExceptionMessage(this,
          "MinValues[1] for Property ICPW has not been met.");
      }
      // Two values under a single-valued key trip this. The typed setters avoid it by removing
      // first.
      if (super.containsProperty("ICPW") && values != null && values.size() > 1) {
        ex.addExceptionMessage(this,
          "MaxValues[1] for Property ICPW has been exceeded.");
      }
      validElem.add("p-ICPW");
    }
    if (!validElem.contains("p-accelerator_feature")) {
      List values = super.getPropertyValues("accelerator_feature");
      if (super.containsProperty("accelerator_feature") && (values == null || values.size() < 1)) {
        ex.addExceptionMessage(this,
          "MinValues[1] for Property accelerator_feature has not been met.");
      }
      if (super.containsProperty("accelerator_feature") && values != null && values.size() > 1) {
        ex.addExceptionMessage(this,
          "MaxValues[1] for Property accelerator_feature has been exceeded.");
      }
      validElem.add("p-accelerator_feature");
    }
    if (!validElem.contains("p-processor_count")) {
      List values = super.getPropertyValues("processor_count");
      if (super.containsProperty("processor_count") && (values == null || values.size() < 1)) {
        ex.addExceptionMessage(this,
          "MinValues[1] for Property processor_count has not been met.");
      }
      if (super.containsProperty("processor_count") && values != null && values.size() > 1) {
        ex.addExceptionMessage(this,
          "MaxValues[1] for Property processor_count has been exceeded.");
      }
      validElem.add("p-processor_count");
    }
    if (!validElem.contains("p-mem_region_size")) {
      List values = super.getPropertyValues("mem_region_size");
      if (super.containsProperty("mem_region_size") && (values == null || values.size() < 1)) {
        ex.addExceptionMessage(this,
          "MinValues[1] for Property mem_region_size has not been met.");
      }
      if (super.containsProperty("mem_region_size") && values != null && values.size() > 1) {
        ex.addExceptionMessage(this,
          "MaxValues[1] for Property mem_region_size has been exceeded.");
      }
      validElem.add("p-mem_region_size");
    }
    if (!validElem.contains("p-utilization")) {
      List values = super.getPropertyValues("utilization");
      if (super.containsProperty("utilization") && (values == null || values.size() < 1)) {
        ex.addExceptionMessage(this,
          "MinValues[1] for Property utilization has not been met.");
      }
      if (super.containsProperty("utilization") && values != null && values.size() > 1) {
        ex.addExceptionMessage(this,
          "MaxValues[1] for Property utilization has been exceeded.");
      }
      validElem.add("p-utilization");
    }
    // Multi-valued property: only the lower bound is checked, so any number of rule sets passes.
    if (!validElem.contains("p-validation_rule_set")) {
      List values = super.getPropertyValues("validation_rule_set");
      if (super.containsProperty("validation_rule_set") && (values == null || values.size() < 1)) {
        ex.addExceptionMessage(this,
          "MinValues[1] for Property validation_rule_set has not been met.");
      }
      validElem.add("p-validation_rule_set");
    }
    // Also multi-valued with no upper bound. The check runs only when the property exists.
    if (!validElem.contains("p-unplaced_features")) {
      List values = super.getPropertyValues("unplaced_features");
      if (super.containsProperty("unplaced_features") && (values == null || values.size() < 1)) {
        ex.addExceptionMessage(this,
          "MinValues[1] for Property unplaced_features has not been met.");
      }
      validElem.add("p-unplaced_features");
    }
    // Required property: absence is an error in itself, separate from the value-count checks that
    // follow.
    if (!validElem.contains("p-valid_virtual")) {
      List values = super.getPropertyValues("valid_virtual");
      // MinOccurs fails only when the property is missing altogether. A present but empty one is
      // left to the MinValues check below.
      if (!super.containsProperty("valid_virtual")) {
        ex.addExceptionMessage(this,
          "MinOccurs[1] for Property valid_virtual has not been met.");
      }
      if (super.containsProperty("valid_virtual") && (values == null || values.size() < 1)) {
        ex.addExceptionMessage(this,
          "MinValues[1] for Property valid_virtual has not been met.");
      }
      if (super.containsProperty("valid_virtual") && values != null && values.size() > 1) {
        ex.addExceptionMessage(this,
          "MaxValues[1] for Property valid_virtual has been exceeded.");
      }
      validElem.add("p-valid_virtual");
    }
    if (!validElem.contains("p-processor_feature")) {
      List values = super.getPropertyValues("processor_feature");
      if (super.containsProperty("processor_feature") && (values == null || values.size() < 1)) {
        ex.addExceptionMessage(this,
          "MinValues[1] for Property processor_feature has not been met.");
      }
      if (super.containsProperty("processor_feature") && values != null && values.size() > 1) {
        ex.addExceptionMessage(this,
          "MaxValues[1] for Property processor_feature has been exceeded.");
      }
      validElem.add("p-processor_feature");
    }
    // Required, with the same three checks as valid_virtual.
    if (!validElem.contains("p-valid_hardware")) {
      List values = super.getPropertyValues("valid_hardware");
      if (!super.containsProperty("valid_hardware")) {
        ex.addExceptionMessage(this,
          "MinOccurs[1] for Property valid_hardware has not been met.");
      }
      if (super.containsProperty("valid_hardware") && (values == null || values.size() < 1)) {
        ex.addExceptionMessage(this,
          "MinValues[1] for Property valid_hardware has not been met.");
      }
      if (super.containsProperty("valid_hardware") && values != null && values.size() > 1) {
        ex.addExceptionMessage(this,
          "MaxValues[1] for Property valid_hardware has been exceeded.");
      }
      validElem.add("p-valid_hardware");
    }
    // Required. A new System missing name, valid_virtual, valid_hardware and a SystemUnit collects
    // four messages in one pass.
    if (!validElem.contains("p-name")) {
      List values = super.getPropertyValues("name");
      if (!super.containsProperty("name")) {
        ex.addExceptionMessage(this,
          "MinOccurs[1] for Property name has not been met.");
      }
      if (super.containsProperty("name") && (values == null || values.size() < 1)) {
        ex.addExceptionMessage(this,
          "MinValues[1] for Property name has not been met.");
      }
      if (super.containsProperty("name") && values != null && values.size() > 1) {
        ex.addExceptionMessage(this,
          "MaxValues[1] for Property name has been exceeded.");
      }
      validElem.add("p-name");
    }
    // Optional again: only value-count checks apply when the property is present.
    if (!validElem.contains("p-quantity")) {
      List values = super.getPropertyValues("quantity");
      if (super.containsProperty("quantity") && (values == null || values.size() < 1)) {
        ex.addExceptionMessage(this,
          "MinValues[1] for Property quantity has not been met.");
      }
      if (super.containsProperty("quantity") && values != null && values.size() > 1) {
        ex.addExceptionMessage(this,
          "MaxValues[1] for Property quantity has been exceeded.");
      }
      validElem.add("p-quantity");
    }
    if (!validElem.contains("p-hypervisor_memory_mirroring")) {
      List values = super.getPropertyValues("hypervisor_memory_mirroring");
      if (super.containsProperty("hypervisor_memory_mirroring") && (values == null || values.size() < 1)) {
        ex.addExceptionMessage(this,
          "MinValues[1] for Property hypervisor_memory_mirroring has not been met.");
      }
      if (super.containsProperty("hypervisor_memory_mirroring") && values != null && values.size() > 1) {
        ex.addExceptionMessage(this,
          "MaxValues[1] for Property hypervisor_memory_mirroring has been exceeded.");
      }
      validElem.add("p-hypervisor_memory_mirroring");
    }
    if (!validElem.contains("p-anchor_ccin")) {
      List values = super.getPropertyValues("anchor_ccin");
      if (super.containsProperty("anchor_ccin") && (values == null || values.size() < 1)) {
        ex.addExceptionMessage(this,
          "MinValues[1] for Property anchor_ccin has not been met.");
      }
      if (super.containsProperty("anchor_ccin") && values != null && values.size() > 1) {
        ex.addExceptionMessage(this,
          "MaxValues[1] for Property anchor_ccin has been exceeded.");
      }
      validElem.add("p-anchor_ccin");
    }
    if (!validElem.contains("p-NICPW")) {
      List values = super.getPropertyValues("NICPW");
      if (super.containsProperty("NICPW") && (values == null || values.size() < 1)) {
        ex.addExceptionMessage(this,
          "MinValues[1] for Property NICPW has not been met.");
      }
      if (super.containsProperty("NICPW") && values != null && values.size() > 1) {
        ex.addExceptionMessage(this,
          "MaxValues[1] for Property NICPW has been exceeded.");
      }
      validElem.add("p-NICPW");
    }
    if (!validElem.contains("p-processor_ccin")) {
      List values = super.getPropertyValues("processor_ccin");
      if (super.containsProperty("processor_ccin") && (values == null || values.size() < 1)) {
        ex.addExceptionMessage(this,
          "MinValues[1] for Property processor_ccin has not been met.");
      }
      if (super.containsProperty("processor_ccin") && values != null && values.size() > 1) {
        ex.addExceptionMessage(this,
          "MaxValues[1] for Property processor_ccin has been exceeded.");
      }
      validElem.add("p-processor_ccin");
    }
    if (!validElem.contains("p-autostart")) {
      List values = super.getPropertyValues("autostart");
      if (super.containsProperty("autostart") && (values == null || values.size() < 1)) {
        ex.addExceptionMessage(this,
          "MinValues[1] for Property autostart has not been met.");
      }
      if (super.containsProperty("autostart") && values != null && values.size() > 1) {
        ex.addExceptionMessage(this,
          "MaxValues[1] for Property autostart has been exceeded.");
      }
      validElem.add("p-autostart");
    }
    if (!validElem.contains("p-serial_number")) {
      List values = super.getPropertyValues("serial_number");
      if (super.containsProperty("serial_number") && (values == null || values.size() < 1)) {
        ex.addExceptionMessage(this,
          "MinValues[1] for Property serial_number has not been met.");
      }
      if (super.containsProperty("serial_number") && values != null && values.size() > 1) {
        ex.addExceptionMessage(this,
          "MaxValues[1] for Property serial_number has been exceeded.");
      }
      validElem.add("p-serial_number");
    }
    if (!validElem.contains("p-edition_feature")) {
      List values = super.getPropertyValues("edition_feature");
      if (super.containsProperty("edition_feature") && (values == null || values.size() < 1)) {
        ex.addExceptionMessage(this,
          "MinValues[1] for Property edition_feature has not been met.");
      }
      if (super.containsProperty("edition_feature") && values != null && values.size() > 1) {
        ex.addExceptionMessage(this,
          "MaxValues[1] for Property edition_feature has been exceeded.");
      }
      validElem.add("p-edition_feature");
    }
    if (!validElem.contains("p-server_feature")) {
      List values = super.getPropertyValues("server_feature");
      if (super.containsProperty("server_feature") && (values == null || values.size() < 1)) {
        ex.addExceptionMessage(this,
          "MinValues[1] for Property server_feature has not been met.");
      }
      if (super.containsProperty("server_feature") && values != null && values.size() > 1) {
        ex.addExceptionMessage(this,
          "MaxValues[1] for Property server_feature has been exceeded.");
      }
      validElem.add("p-server_feature");
    }
    if (!validElem.contains("p-RPERF")) {
      List values = super.getPropertyValues("RPERF");
      if (super.containsProperty("RPERF") && (values == null || values.size() < 1)) {
        ex.addExceptionMessage(this,
          "MinValues[1] for Property RPERF has not been met.");
      }
      if (super.containsProperty("RPERF") && values != null && values.size() > 1) {
        ex.addExceptionMessage(this,
          "MaxValues[1] for Property RPERF has been exceeded.");
      }
      validElem.add("p-RPERF");
    }
    // Last property check, multi-valued with a lower bound only.
    if (!validElem.contains("p-description")) {
      List values = super.getPropertyValues("description");
      if (super.containsProperty("description") && (values == null || values.size() < 1)) {
        ex.addExceptionMessage(this,
          "MinValues[1] for Property description has not been met.");
      }
      validElem.add("p-description");
    }

    // Runs after this class has marked all its keys, and passes the same set and exception along,
    // so everything collected here reaches the inherited validate.
    super.validate(validElem, ex);
  }
  
}
