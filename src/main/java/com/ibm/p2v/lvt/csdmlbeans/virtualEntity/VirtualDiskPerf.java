/*
 * Models a virtual disk's requirements as an entity. It holds an optional requirement reference to
 * a Storage, a Float virtual_disk_size, and a virtual_disk_size_metric limited to three unit
 * strings. The unit strings are collected in a private list by the static block at the end. The
 * metric setter can reject values outside that list, and validate() checks them too. validate()
 * reports the reference limit, both required properties and a missing parent into the shared
 * exception, then calls VirtualEntity.validate with the same set.
 */
package com.ibm.p2v.lvt.csdmlbeans.virtualEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.exception.ValidationException;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Storage;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class VirtualDiskPerf extends VirtualEntity
{
  public static final String TYPE = "VirtualDiskPerf";
  /**
   * The enum checks compare with equals through List.contains, so any string equal to one of these
   * matches, case-sensitively, even though each constant is its own object.
   */
  public static String VIRTUAL_DISK_SIZE_METRIC_MB = new String("MB");
  public static String VIRTUAL_DISK_SIZE_METRIC_GB = new String("GB");
  public static String VIRTUAL_DISK_SIZE_METRIC_TB = new String("TB");

  private static ArrayList VIRTUAL_DISK_SIZE_METRIC_EnumValues = new ArrayList();

  /**
   * Returns a copy, so changes to the returned list never reach the allowed set that the setter
   * and validate() read.
   */
  public static List VIRTUAL_DISK_SIZE_METRIC_EnumValues()
  {
    return (List)VIRTUAL_DISK_SIZE_METRIC_EnumValues.clone();
  }

  public VirtualDiskPerf(DataStore ds)
    throws ValidationException
  {
    this(ds, "VirtualDiskPerf", ds.getIdGen().getNextId());
  }

  public VirtualDiskPerf(DataStore ds, String id) throws ValidationException {
    this(ds, "VirtualDiskPerf", id);
  }

  VirtualDiskPerf(DataStore ds, String type, String id) throws ValidationException
  {
    super(ds, type, id);
  }

  /**
   * Removes earlier requirement links with the same category, type and refType the getter filters
   * on, so repeated calls replace the link rather than exceed the MaxOccurs[1] rule.
   */
  public void setReference_Storage_requirement(Storage requirement)
  {
    super.removeAllReferencesByType(Storage.CATEGORY, "Storage", "requirement");

    super.addRef(requirement, "requirement");
  }

  /**
   * Returns the target of the first Storage reference whose refType is requirement. It returns
   * null when there are no Storage references at all or none with that refType.
   */
  public Storage getReference_Storage_requirement()
  {
    List refs = super.getRefs(Storage.CATEGORY, "Storage");
    if (refs == null) {
      return null;
    }
    Reference ref = null;
    for (int i = 0; i < refs.size(); i++)
    {
      ref = (Reference)refs.get(i);
      if (ref.get_refType().equals("requirement"))
      {
        return (Storage)ref.get_systemObject();
      }
    }
    return null;
  }

  /**
   * Returns the first stored value or null when the property was never set. The value is not
   * re-checked against the enum list here.
   */
  public String getPropValue_virtual_disk_size_metric() { List vals = super.getPropertyValues("virtual_disk_size_metric");
    if (vals == null)
    {
      return null;
    }

    return (String)vals.get(0);
  }

  /**
   * The enum test runs before anything is removed, so a rejected value keeps the previous metric.
   * Example: with setter validation on, "mb" throws because only "MB" matches; with it off, "mb"
   * is stored and validate() adds an enum message.
   */
  public void setPropValue_virtual_disk_size_metric(String val)
    throws ValidationException
  {
    if ((validateInSetters()) && (!VIRTUAL_DISK_SIZE_METRIC_EnumValues.contains(val))) {
      throw new ValidationException(val + " is not a valid value for property 'virtual_disk_size_metric'. Valid values include " + VIRTUAL_DISK_SIZE_METRIC_EnumValues + ".");
    }

    super.removeProperty("virtual_disk_size_metric");

    super.addPropertyValue("virtual_disk_size_metric", val);
  }

  /**
   * The cast expects the Float the setter stores. The size is kept as given and never converted
   * between the units of the metric property.
   */
  public Float getPropValue_virtual_disk_size() { List vals = super.getPropertyValues("virtual_disk_size");
    if (vals == null)
    {
      return null;
    }

    return (Float)vals.get(0);
  }

  /**
   * Removing first keeps one value per property across repeated calls, which the MaxValues[1] rule
   * in validate() expects.
   */
  public void setPropValue_virtual_disk_size(Float val)
    throws ValidationException
  {
    super.removeProperty("virtual_disk_size");

    super.addPropertyValue("virtual_disk_size", val);
  }

  @Override
  public void validate(Set validatedObjectIds, ValidationException exception)
  {
    List vals;
    // The requirement reference is optional: zero passes, and two or more add the MaxOccurs
    // message. The key joins category, type and refType with no separator.
    if (!validatedObjectIds.contains("r-Hardware:Storagerequirement"))
    {
      List refs = super.getRefs(Storage.CATEGORY, "Storage");
      int countStorage = 0;
      Reference ref = null;
      for (int k = 0; (refs != null) && (k < refs.size()); k++) {
        ref = (Reference)refs.get(k);
        if (ref.get_refType().equals("requirement")) {
          countStorage++;
        }
      }
      if (countStorage > 1) {
        exception.addExceptionMessage(this, "MaxOccurs[1] for Reference Hardware:Storage refType=requirement has been exceeded.");
      }

      validatedObjectIds.add("r-Hardware:Storagerequirement");
    }

    // The metric is required. An absent property gives MinOccurs, a present but null or empty list
    // gives MinValues, and more than one value gives MaxValues. Each stored value is also tested
    // against the unit list, so two bad values give two enum messages plus MaxValues.
    if (!validatedObjectIds.contains("p-virtual_disk_size_metric"))
    {
      vals = super.getPropertyValues("virtual_disk_size_metric");

      if (!super.containsProperty("virtual_disk_size_metric")) {
        exception.addExceptionMessage(this, "MinOccurs[1] for Property virtual_disk_size_metric has not been met.");
      }

      if ((super.containsProperty("virtual_disk_size_metric")) && ((vals == null) || (vals.size() < 1))) {
        exception.addExceptionMessage(this, "MinValues[1] for Property virtual_disk_size_metric has not been met.");
      }

      if ((super.containsProperty("virtual_disk_size_metric")) && (vals != null) && (vals.size() > 1)) {
        exception.addExceptionMessage(this, "MaxValues[1] for Property virtual_disk_size_metric has been exceeded.");
      }

      for (int n = 0; (vals != null) && (n < vals.size()); n++) {
        if (!VIRTUAL_DISK_SIZE_METRIC_EnumValues.contains(vals.get(n)))
          exception.addExceptionMessage(this, "Value for property 'virtual_disk_size_metric' is not in Enum list: " + vals.get(n));
      }
      validatedObjectIds.add("p-virtual_disk_size_metric");
    }
    // The size has the same three exclusive cases as the metric but no range or sign check, so
    // zero or negative sizes pass.
    if (!validatedObjectIds.contains("p-virtual_disk_size"))
    {
      vals = super.getPropertyValues("virtual_disk_size");

      if (!super.containsProperty("virtual_disk_size")) {
        exception.addExceptionMessage(this, "MinOccurs[1] for Property virtual_disk_size has not been met.");
      }

      if ((super.containsProperty("virtual_disk_size")) && ((vals == null) || (vals.size() < 1))) {
        exception.addExceptionMessage(this, "MinValues[1] for Property virtual_disk_size has not been met.");
      }

      if ((super.containsProperty("virtual_disk_size")) && (vals != null) && (vals.size() > 1)) {
        exception.addExceptionMessage(this, "MaxValues[1] for Property virtual_disk_size has been exceeded.");
      }

      validatedObjectIds.add("p-virtual_disk_size");
    }
    // Missing parents are recorded, not thrown, so the superclass checks below still run and add
    // their messages to the same exception.
    if (super.getParent() == null) {
      exception.addExceptionMessage(this, "Parent is null.");
    }
    super.validate(validatedObjectIds, exception);
  }

  /**
   * Runs after the field initializers above, so the constants are already set when they are added;
   * the list order is the order shown in the setter's error message.
   */
  static
  {
    VIRTUAL_DISK_SIZE_METRIC_EnumValues.add(VIRTUAL_DISK_SIZE_METRIC_MB);
    VIRTUAL_DISK_SIZE_METRIC_EnumValues.add(VIRTUAL_DISK_SIZE_METRIC_GB);
    VIRTUAL_DISK_SIZE_METRIC_EnumValues.add(VIRTUAL_DISK_SIZE_METRIC_TB);
  }
}
