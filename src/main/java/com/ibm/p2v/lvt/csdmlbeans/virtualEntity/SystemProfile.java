/*
 * Models a system profile entity with a single name property and any number of PartitionProfile
 * references. The name setter keeps one value by removing the property and adding it again.
 * validate() reports a missing, empty or multi-valued name and a missing parent into the shared
 * exception, then passes on to VirtualEntity.validate.
 */
package com.ibm.p2v.lvt.csdmlbeans.virtualEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;
import java.util.Set;

public class SystemProfile extends VirtualEntity
{
  public static final String TYPE = "SystemProfile";

  public SystemProfile(DataStore ds)
    throws ValidationException
  {
    this(ds, "SystemProfile", ds.getIdGen().getNextId());
  }

  public SystemProfile(DataStore ds, String id) throws ValidationException {
    this(ds, "SystemProfile", id);
  }

  SystemProfile(DataStore ds, String type, String id) throws ValidationException
  {
    super(ds, type, id);
  }

  /**
   * Accepts any refType string and does no check or removal of its own, so each call adds another
   * reference.
   */
  public void addReference_PartitionProfile(PartitionProfile part_profile, String refType)
  {
    super.addRef(part_profile, refType);
  }

  /**
   * Returns every PartitionProfile reference whatever its refType, as the base class's reference
   * list and not the profiles themselves.
   */
  public List getReferences_PartitionProfile()
  {
    return super.getRefs(PartitionProfile.CATEGORY, "PartitionProfile");
  }

  public String getPropValue_name() { List vals = super.getPropertyValues("name");
    if (vals == null)
    {
      return null;
    }

    return (String)vals.get(0);
  }

  public void setPropValue_name(String val)
    throws ValidationException
  {
    super.removeProperty("name");

    super.addPropertyValue("name", val);
  }

  @Override
  public void validate(Set validatedObjectIds, ValidationException exception)
  {
    List vals;
    // No count rule applies to PartitionProfile references here. The key is only marked, so any
    // later check on the same key is skipped.
    if (!validatedObjectIds.contains("r-VirtualEntity:PartitionProfile"))
    {
      validatedObjectIds.add("r-VirtualEntity:PartitionProfile");
    }
    // Same three-way rule as elsewhere: absent name gives MinOccurs, present but null or empty
    // gives MinValues, and more than one value gives MaxValues.
    if (!validatedObjectIds.contains("p-name"))
    {
      vals = super.getPropertyValues("name");

      if (!super.containsProperty("name")) {
        exception.addExceptionMessage(this, "MinOccurs[1] for Property name has not been met.");
      }

      if ((super.containsProperty("name")) && ((vals == null) || (vals.size() < 1))) {
        exception.addExceptionMessage(this, "MinValues[1] for Property name has not been met.");
      }

      if ((super.containsProperty("name")) && (vals != null) && (vals.size() > 1)) {
        exception.addExceptionMessage(this, "MaxValues[1] for Property name has been exceeded.");
      }

      validatedObjectIds.add("p-name");
    }
    if (super.getParent() == null) {
      exception.addExceptionMessage(this, "Parent is null.");
    }
    super.validate(validatedObjectIds, exception);
  }
}
