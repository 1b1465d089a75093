/*
 * Models a VIO server partition, a Partition subtype whose children are VIOServerPartitionProfile
 * entities. Children are added and listed through the base class using that profile's category and
 * full type string. validate() requires at least one such child, then runs the Partition checks
 * with the same set and exception.
 */
package com.ibm.p2v.lvt.csdmlbeans.virtualEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;
import java.util.Set;

public class VIOServerPartition extends Partition
{
  public static final String TYPE = "Partition:VIOServerPartition";

  public VIOServerPartition(DataStore ds)
    throws ValidationException
  {
    this(ds, "Partition:VIOServerPartition", ds.getIdGen().getNextId());
  }

  public VIOServerPartition(DataStore ds, String id) throws ValidationException {
    this(ds, "Partition:VIOServerPartition", id);
  }

  VIOServerPartition(DataStore ds, String type, String id) throws ValidationException
  {
    super(ds, type, id);
  }

  public void addChild_VIOServerPartitionProfile(VIOServerPartitionProfile child)
  {
    super.addChild(child);
  }

  public List getChildren_VIOServerPartitionProfile()
  {
    // The type string must match the one VIOServerPartitionProfile passes to its superclass, or
    // its instances would not be found here.
    return super.getChildren(VIOServerPartitionProfile.CATEGORY, "PartitionProfile:VIOServerPartitionProfile");
  }

  @Override
  public void validate(Set validatedObjectIds, ValidationException exception)
  {
    List vals;
    if (!validatedObjectIds.contains("c-VirtualEntity:PartitionProfile:VIOServerPartitionProfile"))
    {
      vals = super.getChildren(VIOServerPartitionProfile.CATEGORY, "PartitionProfile:VIOServerPartitionProfile");

      // A null list and an empty list are treated alike. Either means no profile child and adds
      // the MinOccurs message; there is no upper limit on children.
      if ((vals == null) || (vals.size() < 1)) {
        exception.addExceptionMessage(this, "MinOccurs[1] for Child VirtualEntity:PartitionProfile:VIOServerPartitionProfile has not been met.");
      }

      validatedObjectIds.add("c-VirtualEntity:PartitionProfile:VIOServerPartitionProfile");
    }

    super.validate(validatedObjectIds, exception);
  }
}
