/*
 * Models a VIO server partition profile. It is a PartitionProfile with an optional OS reference to
 * a VIOServer, any number of redundant_vios references to other profiles of this type, and a
 * boot_mode property limited to five constant strings. The allowed values sit in a private list
 * that the static block at the end fills. The setter rejects other values only when
 * validateInSetters() is true, while validate() flags them in every case and then delegates to
 * PartitionProfile.validate.
 */
package com.ibm.p2v.lvt.csdmlbeans.virtualEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.exception.ValidationException;
import com.ibm.p2v.lvt.csdmlbeans.software.VIOServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class VIOServerPartitionProfile extends PartitionProfile
{
  public static final String TYPE = "PartitionProfile:VIOServerPartitionProfile";
  /**
   * Each constant is a distinct String object, but the enum checks use List.contains, which
   * compares with equals. Any equal string therefore matches, and the match is case-sensitive.
   */
  public static String BOOT_MODE_NORM = new String("norm");
  public static String BOOT_MODE_DD = new String("dd");
  public static String BOOT_MODE_DS = new String("ds");
  public static String BOOT_MODE_OF = new String("of");
  public static String BOOT_MODE_SMS = new String("sms");

  private static ArrayList BOOT_MODE_EnumValues = new ArrayList();

  /**
   * Returns a copy, so callers can change the list they get without touching the allowed set that
   * the setter and validate() consult.
   */
  public static List BOOT_MODE_EnumValues()
  {
    return (List)BOOT_MODE_EnumValues.clone();
  }

  public VIOServerPartitionProfile(DataStore ds)
    throws ValidationException
  {
    this(ds, "PartitionProfile:VIOServerPartitionProfile", ds.getIdGen().getNextId());
  }

  public VIOServerPartitionProfile(DataStore ds, String id) throws ValidationException
  {
    this(ds, "PartitionProfile:VIOServerPartitionProfile", id);
  }

  VIOServerPartitionProfile(DataStore ds, String type, String id) throws ValidationException
  {
    super(ds, type, id);
  }

  /**
   * Replaces any earlier OS link. validate() only caps the count at one, so leaving it unset is
   * allowed.
   */
  public void setReference_VIOServer_OS(VIOServer OS)
  {
    super.removeAllReferencesByType(VIOServer.CATEGORY, "OperatingSystem:VIOServer", "OS");

    super.addRef(OS, "OS");
  }

  public VIOServer getReference_VIOServer_OS()
  {
    List refs = super.getRefs(VIOServer.CATEGORY, "OperatingSystem:VIOServer");
    if (refs == null) {
      return null;
    }
    Reference ref = null;
    for (int i = 0; i < refs.size(); i++)
    {
      ref = (Reference)refs.get(i);
      if (ref.get_refType().equals("OS"))
      {
        return (VIOServer)ref.get_systemObject();
      }
    }
    return null;
  }

  /**
   * Nothing is removed first, because several redundant_vios references are allowed.
   */
  public void addReference_VIOServerPartitionProfile_redundant_vios(VIOServerPartitionProfile redundant_vios)
  {
    super.addRef(redundant_vios, "redundant_vios");
  }

  /**
   * Returns the matching Reference objects, not the profiles they point to. It returns null rather
   * than an empty list when none match, so callers must check for null.
   */
  public List getReferences_VIOServerPartitionProfile_redundant_vios()
  {
    List allRefs = super.getRefs(CATEGORY, "PartitionProfile:VIOServerPartitionProfile");
    if (allRefs == null) {
      return null;
    }
    List filteredRefs = null;
    Reference ref = null;
    for (int i = 0; i < allRefs.size(); i++)
    {
      ref = (Reference)allRefs.get(i);

      if (ref.get_refType().equals("redundant_vios"))
      {
        if (filteredRefs == null) {
          filteredRefs = new ArrayList();
        }
        filteredRefs.add(ref);
      }

    }

    return filteredRefs;
  }

  public String getPropValue_boot_mode() { List vals = super.getPropertyValues("boot_mode");
    if (vals == null)
    {
      return null;
    }

    return (String)vals.get(0);
  }

  public void setPropValue_boot_mode(String val)
    throws ValidationException
  {
    // The check comes before removeProperty, so a rejected value leaves the old boot_mode in
    // place. Example: with setter validation on, "NORM" throws because it differs in case from
    // "norm"; with it off, the value is stored and validate() reports it later.
    if ((validateInSetters()) && (!BOOT_MODE_EnumValues.contains(val))) {
      throw new ValidationException(val + " is not a valid value for property 'boot_mode'. Valid values include " + BOOT_MODE_EnumValues + ".");
    }

    super.removeProperty("boot_mode");

    super.addPropertyValue("boot_mode", val);
  }

  @Override
  public void validate(Set validatedObjectIds, ValidationException exception)
  {
    List vals;
    // Only an upper limit applies here: zero OS references pass, and two add the MaxOccurs
    // message.
    if (!validatedObjectIds.contains("r-Software:OperatingSystem:VIOServerOS"))
    {
      List refs = super.getRefs(VIOServer.CATEGORY, "OperatingSystem:VIOServer");
      int countVIOServer = 0;
      Reference ref = null;
      for (int k = 0; (refs != null) && (k < refs.size()); k++) {
        ref = (Reference)refs.get(k);
        if (ref.get_refType().equals("OS")) {
          countVIOServer++;
        }
      }

      if (countVIOServer > 1) {
        exception.addExceptionMessage(this, "MaxOccurs[1] for Reference Software:OperatingSystem:VIOServer refType=OS has been exceeded.");
      }

      validatedObjectIds.add("r-Software:OperatingSystem:VIOServerOS");
    }

    if (!validatedObjectIds.contains("r-VirtualEntity:PartitionProfile:VIOServerPartitionProfileredundant_vios"))
    {
      validatedObjectIds.add("r-VirtualEntity:PartitionProfile:VIOServerPartitionProfileredundant_vios");
    }
    // boot_mode is optional and has no MinOccurs check, but when present it must hold exactly one
    // value. The enum loop tests every stored value, so two invalid values add two enum messages
    // besides MaxValues.
    if (!validatedObjectIds.contains("p-boot_mode"))
    {
      vals = super.getPropertyValues("boot_mode");
      if ((super.containsProperty("boot_mode")) && ((vals == null) || (vals.size() < 1))) {
        exception.addExceptionMessage(this, "MinValues[1] for Property boot_mode has not been met.");
      }

      if ((super.containsProperty("boot_mode")) && (vals != null) && (vals.size() > 1)) {
        exception.addExceptionMessage(this, "MaxValues[1] for Property boot_mode has been exceeded.");
      }

      for (int n = 0; (vals != null) && (n < vals.size()); n++) {
        if (!BOOT_MODE_EnumValues.contains(vals.get(n)))
          exception.addExceptionMessage(this, "Value for property 'boot_mode' is not in Enum list: " + vals.get(n));
      }
      validatedObjectIds.add("p-boot_mode");
    }
    if (super.getParent() == null) {
      exception.addExceptionMessage(this, "Parent is null.");
    }
    super.validate(validatedObjectIds, exception);
  }

  /**
   * Static initializers run in source order, so the constants and the empty list above already
   * exist when this block fills the list. The order here is the order shown in the setter's error
   * message.
   */
  static
  {
    BOOT_MODE_EnumValues.add(BOOT_MODE_NORM);
    BOOT_MODE_EnumValues.add(BOOT_MODE_DD);
    BOOT_MODE_EnumValues.add(BOOT_MODE_DS);
    BOOT_MODE_EnumValues.add(BOOT_MODE_OF);
    BOOT_MODE_EnumValues.add(BOOT_MODE_SMS);
  }
}
