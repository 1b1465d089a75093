/*
 * Models a shared processor pool entity held in a DataStore. It has one required proc_pool
 * reference to a ProcessorPool and four single-valued properties: maximum_count, reserved_count,
 * name and pool_id. Setters replace a stored value by removing the property and then adding the
 * new value. Getters read back the first stored value and cast it to the type the matching setter
 * takes. validate() reports rule breaks into a shared ValidationException instead of throwing,
 * records each rule it checks in the validatedObjectIds set, and then passes the same set and
 * exception to VirtualEntity.validate.
 */
package com.ibm.p2v.lvt.csdmlbeans.virtualEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;
import java.util.Set;

public class SharedProcessorPool extends VirtualEntity
{
  public static final String TYPE = "SharedProcessorPool";

  /**
   * ds must be non-null because it is dereferenced for a fresh id before any constructor body
   * runs; both public constructors end in the package-private one with the same literal that TYPE
   * holds.
   */
  public SharedProcessorPool(DataStore ds)
    throws ValidationException
  {
    this(ds, "SharedProcessorPool", ds.getIdGen().getNextId());
  }

  public SharedProcessorPool(DataStore ds, String id) throws ValidationException {
    this(ds, "SharedProcessorPool", id);
  }

  /**
   * Takes the type string explicitly and hands all three values to VirtualEntity unchanged.
   */
  SharedProcessorPool(DataStore ds, String type, String id) throws ValidationException
  {
    super(ds, type, id);
  }

  /**
   * The removal uses the same category, type and refType that the getter filters on. A repeated
   * call therefore replaces the proc_pool link instead of adding a second one, which validate()
   * would report as MaxOccurs exceeded.
   */
  public void setReference_ProcessorPool_proc_pool(ProcessorPool pp)
  {
    super.removeAllReferencesByType(ProcessorPool.CATEGORY, "ProcessorPool", "proc_pool");

    super.addRef(pp, "proc_pool");
  }

  /**
   * Scans the ProcessorPool references in order and returns the target of the first whose refType
   * is proc_pool. It returns null both when there are no references and when none has that
   * refType.
   */
  public ProcessorPool getReference_ProcessorPool_proc_pool()
  {
    List refs = super.getRefs(ProcessorPool.CATEGORY, "ProcessorPool");
    if (refs == null) {
      return null;
    }
    Reference ref = null;
    for (int i = 0; i < refs.size(); i++)
    {
      ref = (Reference)refs.get(i);
      if (ref.get_refType().equals("proc_pool"))
      {
        return (ProcessorPool)ref.get_systemObject();
      }
    }
    return null;
  }

  /**
   * Only the first stored value is returned. A null list means the property was never set, and the
   * cast expects the Float that the setter below stores.
   */
  public Float getPropValue_maximum_count() { List vals = super.getPropertyValues("maximum_count");
    if (vals == null)
    {
      return null;
    }

    return (Float)vals.get(0);
  }

  /**
   * Removing before adding is what keeps the property at one value across repeated calls, matching
   * the MaxValues[1] rule in validate().
   */
  public void setPropValue_maximum_count(Float val)
    throws ValidationException
  {
    super.removeProperty("maximum_count");

    super.addPropertyValue("maximum_count", val);
  }

  public Float getPropValue_reserved_count() { List vals = super.getPropertyValues("reserved_count");
    if (vals == null)
    {
      return null;
    }

    return (Float)vals.get(0);
  }

  public void setPropValue_reserved_count(Float val)
    throws ValidationException
  {
    super.removeProperty("reserved_count");

    super.addPropertyValue("reserved_count", val);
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

  public Integer getPropValue_pool_id() { List vals = super.getPropertyValues("pool_id");
    if (vals == null)
    {
      return null;
    }

    return (Integer)vals.get(0);
  }

  public void setPropValue_pool_id(Integer val)
    throws ValidationException
  {
    super.removeProperty("pool_id");

    super.addPropertyValue("pool_id", val);
  }

  @Override
  public void validate(Set validatedObjectIds, ValidationException exception)
  {
    List vals;
    // Each rule block runs only if its key is missing from validatedObjectIds and adds the key
    // afterwards. Any later check on the same key, including one in the superclass chain, is
    // skipped. This key joins category, type and refType with no separator.
    if (!validatedObjectIds.contains("r-VirtualEntity:ProcessorPoolproc_pool"))
    {
      List refs = super.getRefs(ProcessorPool.CATEGORY, "ProcessorPool");
      int countProcessorPool = 0;
      Reference ref = null;
      for (int k = 0; (refs != null) && (k < refs.size()); k++) {
        ref = (Reference)refs.get(k);
        if (ref.get_refType().equals("proc_pool")) {
          countProcessorPool++;
        }
      }
      // Example: no proc_pool reference gives a count of 0 and the MinOccurs message, and two give
      // a count of 2 and the MaxOccurs message. Exactly one adds nothing. References with other
      // refTypes are not counted.
      if (countProcessorPool < 1) {
        exception.addExceptionMessage(this, "MinOccurs[1] for Reference VirtualEntity:ProcessorPool refType=proc_pool has not been met.");
      }

      if (countProcessorPool > 1) {
        exception.addExceptionMessage(this, "MaxOccurs[1] for Reference VirtualEntity:ProcessorPool refType=proc_pool has been exceeded.");
      }

      validatedObjectIds.add("r-VirtualEntity:ProcessorPoolproc_pool");
    }

    // Each property rule tells three cases apart: the property is absent (MinOccurs), present with
    // a null or empty value list (MinValues), or present with more than one value (MaxValues). The
    // conditions exclude each other, so at most one message is added per property; for example,
    // two values give only MaxValues.
    if (!validatedObjectIds.contains("p-maximum_count"))
    {
      vals = super.getPropertyValues("maximum_count");

      if (!super.containsProperty("maximum_count")) {
        exception.addExceptionMessage(this, "MinOccurs[1] for Property maximum_count has not been met.");
      }

      if ((super.containsProperty("maximum_count")) && ((vals == null) || (vals.size() < 1))) {
        exception.addExceptionMessage(this, "MinValues[1] for Property maximum_count has not been met.");
      }

      if ((super.containsProperty("maximum_count")) && (vals != null) && (vals.size() > 1)) {
        exception.addExceptionMessage(this, "MaxValues[1] for Property maximum_count has been exceeded.");
      }

      validatedObjectIds.add("p-maximum_count");
    }
    if (!validatedObjectIds.contains("p-reserved_count"))
    {
      vals = super.getPropertyValues("reserved_count");

      if (!super.containsProperty("reserved_count")) {
        exception.addExceptionMessage(this, "MinOccurs[1] for Property reserved_count has not been met.");
      }

      if ((super.containsProperty("reserved_count")) && ((vals == null) || (vals.size() < 1))) {
        exception.addExceptionMessage(this, "MinValues[1] for Property reserved_count has not been met.");
      }

      if ((super.containsProperty("reserved_count")) && (vals != null) && (vals.size() > 1)) {
        exception.addExceptionMessage(this, "MaxValues[1] for Property reserved_count has been exceeded.");
      }

      validatedObjectIds.add("p-reserved_count");
    }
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
    if (!validatedObjectIds.contains("p-pool_id"))
    {
      vals = super.getPropertyValues("pool_id");

      if (!super.containsProperty("pool_id")) {
        exception.addExceptionMessage(this, "MinOccurs[1] for Property pool_id has not been met.");
      }

      if ((super.containsProperty("pool_id")) && ((vals == null) || (vals.size() < 1))) {
        exception.addExceptionMessage(this, "MinValues[1] for Property pool_id has not been met.");
      }

      if ((super.containsProperty("pool_id")) && (vals != null) && (vals.size() > 1)) {
        exception.addExceptionMessage(this, "MaxValues[1] for Property pool_id has been exceeded.");
      }

      validatedObjectIds.add("p-pool_id");
    }
    // A missing parent is recorded rather than thrown, so validation goes on and every message
    // collects in one exception.
    if (super.getParent() == null) {
      exception.addExceptionMessage(this, "Parent is null.");
    }
    super.validate(validatedObjectIds, exception);
  }
}
