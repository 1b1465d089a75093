package com.ibm.spt.insulation.p5.impl;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ControllingIOA;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.spt.insulation.OperatingSystem;
import com.ibm.spt.insulation.SystemPlan;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.impl.AbstractSystem;
import com.ibm.spt.insulation.impl.ListProperty;
import com.ibm.spt.insulation.impl.OperatingSystemImpl;
import com.ibm.spt.insulation.impl.SingleProperty;
import com.ibm.spt.insulation.p5.Backplane;
import com.ibm.spt.insulation.p5.DataSource;
import com.ibm.spt.insulation.p5.ExpansionUnit;
import com.ibm.spt.insulation.p5.IOPLessIOAUtilities;
import com.ibm.spt.insulation.p5.InsulationToLVTConverter;
import com.ibm.spt.insulation.p5.P5SystemSetter;
import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.ProcessorFeature;
import com.ibm.spt.insulation.p5.SharedProcessorPool;
import com.ibm.spt.insulation.p5.Slot;
import com.ibm.spt.insulation.p5.Unit;
import com.ibm.spt.insulation.p5.UnitGroup;
import com.ibm.spt.insulation.p5.UnitSetter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class P5SystemImpl extends AbstractSystem implements P5SystemSetter
{

  protected static final SingleProperty TYPE = generateProperty(P5SystemImpl.class, "TYPE", String.class, true);
  protected static final SingleProperty MODEL = generateProperty(P5SystemImpl.class, "MODEL", String.class, true);
  protected static final SingleProperty DESCRIPTION = generateProperty(P5SystemImpl.class, "DESCRIPTION",
                                                                                       String.class, true);
  protected static final ListProperty PARTITIONS = generateListProperty(P5SystemImpl.class, "PARTITIONS",
                                                                                           PartitionImpl.class, false);
  protected static final SingleProperty SYSTEM_UNIT_GROUP = generateProperty(P5SystemImpl.class,
                                                                                                 "SYSTEM_UNIT_GROUP",
                                                                                                 UnitGroup.class, false);
  public static final ListProperty EXPANSION_UNIT_GROUPS = generateListProperty(P5SystemImpl.class,
                                                                                                   "EXPANSION_UNIT_GROUPS",
                                                                                                   UnitGroup.class, false);
  protected static final SingleProperty PROCESSOR_FEATURE = generateProperty(P5SystemImpl.class,
                                                                                               "PROCESSOR_FEATURE",
                                                                                               ProcessorFeature.class,
                                                                                               false);
  protected static final ListProperty SHARED_PROCESSOR_POOLS = generateListProperty(P5SystemImpl.class, "SHARED_PROCESSOR_POOLS", SharedProcessorPool.class, false);
  protected static final SingleProperty PRIMARY_OPERATING_SYSTEM = generateProperty(P5SystemImpl.class, "PRIMARY_OPERATING_SYSTEM", OperatingSystemImpl.class, false);
  protected static final SingleProperty RACK_ID = generateProperty(P5SystemImpl.class, "RACK_ID", String.class, false);

  protected static final ListProperty ADDITIONAL_FEATURES = generateListProperty(P5SystemImpl.class, "ADDITIONAL_FEATURES", PartImpl.class, false);

  protected static final SingleProperty SERVICE_PARTITION = generateProperty(P5SystemImpl.class, "SERVICE_PARTITION", PartitionImpl.class, false);

  protected static final SingleProperty VALIDATION_MODE_HMC = generateProperty(P5SystemImpl.class, "VALIDATION_MODE_HMC", Boolean.class, false);
  protected static final SingleProperty VALIDATION_MODE_IVM = generateProperty(P5SystemImpl.class, "VALIDATION_MODE_IVM", Boolean.class, false);

  protected static final SingleProperty VALIDATION_MODE_SDMC = generateProperty(P5SystemImpl.class, "VALIDATION_MODE_SDMC", Boolean.class, false);

  public static final SingleProperty SYSTEM_PLAN = generateProperty(P5SystemImpl.class, "SYSTEM_PLAN", SystemPlan.class, false, false);

  protected static final SingleProperty HYPERVISOR_MEMORY_MIRRORING = generateProperty(P5SystemImpl.class, "HYPERVISOR_MEMORY_MIRRORING", Boolean.class, false);

  protected static final SingleProperty SERIAL_NUMBER = generateProperty(P5SystemImpl.class, "SERIAL_NUMBER", String.class, true);

  private DataSource data_;

  private IOPLessIOAUtilities iopless_; 

  /**
   * Gives each expansion unit a frame-numbered label that is unique across the given groups. It
   * also binds each group to this system. A null list is a no-op. Every group must be a
   * UnitGroupImpl and every unit an ExpansionUnit, or the casts fail.
   */
  private void forceUniqueLabelNumbersOnExpansionUnitAddition(List<UnitGroup> expansionUnitGroups)
  {
    // For newly added expansion units:
    // Enforce unique name conventions since multiple expansion units can be added at once.
    SortedSet<Integer> frameIds = new TreeSet<Integer>();
    // Seeding the set lets the first generated index be 0 on these server features (-1 + 1) and 1
    // on all others (0 + 1).
    boolean isServerSystem = ("9119_590".equals(this.getFeature()) ||
                                     "9119_595".equals(this.getFeature()) ||
                                     "9119_FHA".equals(this.getFeature()) ||
                                     "9119_FHB".equals(this.getFeature()));

    int maxId = 0;
    if (isServerSystem)
    {
      frameIds.add(maxId-1);
    }
    else
    {
      frameIds.add(maxId); // start at id 0
    }
  
    for (int i=0; expansionUnitGroups!=null && i < expansionUnitGroups.size(); i++)
    {
      UnitGroup ug = expansionUnitGroups.get(i);
      ((UnitGroupImpl)ug).setSystem(this);

      List<? extends Unit> units = ug.getUnits();
      boolean isAnywhereUnit = false;
      for (int idx=0; idx < units.size(); idx++)
      {
        // Every unit in an expansion group must be an ExpansionUnit.
        ExpansionUnit u = (ExpansionUnit)units.get(idx);
        String unitName = u.getLabel();
        if (unitName == null)
        {
          unitName = u.getLVTName();
        }

        int id = u.getFrameIDFromName(unitName);
        boolean forceNewName = false;
        // A frame id of -1, or one already taken by an earlier unit, means this unit needs a
        // generated label.
        if (id == -1 || frameIds.contains(id))
        {
          forceNewName = true;
        }
        // Later units of a multi-unit group keep their name unless the first unit was renamed
        if (forceNewName && !isAnywhereUnit && units.size() > 1 && idx > 0)
        {
          forceNewName = false;
        }
        else
        {
          frameIds.add(id);
        }

        if (forceNewName)
        {
          // The new index is one above the highest id taken so far. With ids {0, 3} taken, the
          // next renamed unit gets index 4.
          int nameIdx = ((Integer)frameIds.last()).intValue()+1;

          // Once the first unit of a multi-unit group is renamed, every later unit in that group
          // is renamed too.
          if (units.size() > 1 && idx == 0)
          {
            isAnywhereUnit = true;
          }
          // Later units reuse the first unit's index rather than taking a new one. With {0, 3}
          // taken, the first unit gets 4 and 4 is added to the set. The next unit computes 4 + 1 -
          // 1 = 4, so the whole group shares the suffix "-4".
          if (isAnywhereUnit && idx > 0)
          {
            nameIdx--;
          }

          String oldUnitName = u.getBaseUnitName(unitName);
          // The result is the base name plus "-" plus the index. Any "-IASP" suffix goes after the
          // index.
          unitName = oldUnitName + "-" + nameIdx; // prevent duplicate LVT names
          if (!frameIds.contains(nameIdx))
          {
            frameIds.add(nameIdx);
          }
          if (u.isIASP())
          {
            unitName += "-IASP";
          }

          ((ExpansionUnitImpl)u).lockIASP("Expansion unit already added to system.");

          ((UnitSetter)u).setLabel(unitName);
        }

        // Do userDefinedName last. If it is initially null, then store the
        // unit name we generated as the user name.
        if (u.getUserDefinedName() == null)
        {
          // This runs after any relabel, so a unit without a user name takes the generated label.
          String attempt = u.getLabel();
          ((UnitSetter)u).setUserDefinedName(attempt);
        }
      }
    }

  }

  /************************************** Base attributes ****************************************/

  @Override
  public String getType()
  {
    return (String) getValueAsString(TYPE);
  }

  private void setType(String type)
  {
    setInternal(TYPE, type);
  }

  @Override
  public String getModel()
  {
    return (String) getValueAsString(MODEL);
  }

  private void setModel(String model)
  {
    setInternal(MODEL, model);
  }

  @Override
  public String getDescription()
  {
    return (String) getValueAsString(DESCRIPTION);
  }

  private void setDescription(String desc)
  {
    setInternal(DESCRIPTION, desc);
  }

  /************************************** Partition Management ****************************************/

  @Override
@SuppressWarnings("unchecked")
  public List<Partition> getPartitions()
  {
    return (List<Partition>) getValues(PARTITIONS);
  }

  @Override
  public void setPartitions(List<Partition> partitions)
  {
    setValues(PARTITIONS, partitions);
  }

  /************************************** Unit Management ****************************************/

  @Override
  public UnitGroup getSystemUnitGroup()
  {
    return (UnitGroup) getValue(SYSTEM_UNIT_GROUP);
  }

  @Override
  public void setSystemUnitGroup(UnitGroup unitGroup)
  {
    setValue(SYSTEM_UNIT_GROUP, unitGroup);
  }

  @Override
@SuppressWarnings("unchecked")
  public List<UnitGroup> getExpansionUnitGroups()
  {
    return (List<UnitGroup>) getValues(EXPANSION_UNIT_GROUPS);
  }

  @Override
  public void setExpansionUnitGroups(List<UnitGroup> expansionUnitGroups)
  {
    setValues(EXPANSION_UNIT_GROUPS, expansionUnitGroups);
  }

  @Override
  public void addExpansionUnitGroup(UnitGroup uGrp)
  {
    addValue(EXPANSION_UNIT_GROUPS, uGrp);
  }

  @Override
  public void removeExpansionUnitGroup(UnitGroup uGrp)
  {
    removeValue(EXPANSION_UNIT_GROUPS, uGrp);
  }

  /***************************************************************************************************/

  @Override
  public ProcessorFeature getProcessorFeature()
  {
    return (ProcessorFeature) getValue(PROCESSOR_FEATURE);
  }

  @Override
  public void setProcessorFeature(ProcessorFeature pFeature)
  {
    setValue(PROCESSOR_FEATURE, pFeature);
  }

  @Override
@SuppressWarnings("unchecked")
  public List<SharedProcessorPool> getSharedProcessorPools()
  {
    return (List<SharedProcessorPool>) getValues(SHARED_PROCESSOR_POOLS);
  }

  private void setSharedProcessorPools(List<SharedProcessorPool> pools)
  {
    setInternal(SHARED_PROCESSOR_POOLS, pools);
  }

  @Override
  public void addSharedProcessorPool(SharedProcessorPool pool)
  {
    addValue(SHARED_PROCESSOR_POOLS, pool);
  }

  @Override
  public void removeSharedProcessorPool(SharedProcessorPool pool)
  {
    removeValue(SHARED_PROCESSOR_POOLS, pool);
  }

  /***************************************************************************************************/

  @Override
  public OperatingSystem getPrimaryOperatingSystem()
  {
    return (OperatingSystem) getValue(P5SystemImpl.PRIMARY_OPERATING_SYSTEM);
  }

  @Override
  public void setPrimaryOperatingSystem(OperatingSystem primaryOS)
  {
    setValue(P5SystemImpl.PRIMARY_OPERATING_SYSTEM, primaryOS);
  }

  @Override
  public String getRackId()
  {
    return getValueAsString(P5SystemImpl.RACK_ID);
  }

  @Override
  public void setRackId(String rackId)
  {
    setValue(P5SystemImpl.RACK_ID, rackId);
  }

  @Override
  public boolean canSetRackId()
  {
    return canSet(RACK_ID);
  }

  @Override
  public void addAdditionalFeature(Part feature)
  {
    addValue(ADDITIONAL_FEATURES, feature);
  }

  @Override
  public void removeAdditionalFeature(Part feature)
  {
    removeValue(ADDITIONAL_FEATURES, feature);
  }

  @Override
  public List<Part> getAdditionalFeatures()
  {
    return getValues(ADDITIONAL_FEATURES);
  }

  /**
   * An empty list is stored the same as null.
   */
  @Override
  public void setAdditionalFeatures(List<Part> additionalFeatures)
  {
    if (additionalFeatures != null && additionalFeatures.isEmpty())
    {
      additionalFeatures = null;
    }
    setValues(ADDITIONAL_FEATURES, additionalFeatures);
  }

  @Override
  public Partition getServicePartition()
  {
    return (Partition)getValue(P5SystemImpl.SERVICE_PARTITION);    
  }
  
  @Override
  public void setServicePartition(Partition partition)
  {
    setValue(P5SystemImpl.SERVICE_PARTITION, partition);
  }

  /**
   * Convenience method for getHmcValidationMode() to avoid checking for null.  Null values
   * yield false.
   */
  @Override
  public boolean isHmcValidationMode()
  {
    return getValueAsBoolean(P5SystemImpl.VALIDATION_MODE_HMC);
  }

  @Override
  public Boolean getHmcValidationMode()
  {
    return (Boolean)getValue(P5SystemImpl.VALIDATION_MODE_HMC);    
  }
  
  @Override
  public void setHmcValidationMode(Boolean enabled)
  {
    setValue(P5SystemImpl.VALIDATION_MODE_HMC, enabled);
  }

  @Override
  public boolean isIvmValidationMode()
  {
    // An unset value counts as false.
    return getValue(P5SystemImpl.VALIDATION_MODE_IVM) == null ? false : ((Boolean)getValue(P5SystemImpl.VALIDATION_MODE_IVM)).booleanValue();
  }
  
  @Override
  public void setIvmValidationMode(Boolean enabled)
  {
    setValue(P5SystemImpl.VALIDATION_MODE_IVM, enabled);
  }
  
  @Override
  public Boolean getIvmValidationMode()
  {
    return (Boolean)getValue(P5SystemImpl.VALIDATION_MODE_IVM);
  }

  @Override
  public boolean isSdmcValidationMode()
  {
    // An unset value counts as false.
    return getValue(P5SystemImpl.VALIDATION_MODE_SDMC) == null ? false : ((Boolean)getValue(P5SystemImpl.VALIDATION_MODE_SDMC)).booleanValue();
  }
  
  @Override
  public void setSdmcValidationMode(Boolean enabled)
  {
    setValue(P5SystemImpl.VALIDATION_MODE_SDMC, enabled);
  }
  
  @Override
  public Boolean getSdmcValidationMode()
  {
    return (Boolean)getValue(P5SystemImpl.VALIDATION_MODE_SDMC);
  }

  @Override
  public SystemPlan getSystemPlan()
  {
    return (SystemPlan)getValue(P5SystemImpl.SYSTEM_PLAN);    
  }
  
  @Override
  public void setSystemPlan(SystemPlan systemPlan)
  {
    setValue(P5SystemImpl.SYSTEM_PLAN, systemPlan);
  }

  /**
   * Mirroring counts as supported only when the properties define a default for this feature. The
   * data source must be set.
   */
  @Override
  public boolean supportsHypervisorMemoryMirroring()
  {
    return data_.getProperties().getHypervisorMemoryMirroringDefault(getFeature()) != null;
  }

  @Override
  public Boolean getHypervisorMemoryMirroring()
  {
    return (Boolean)getValue(HYPERVISOR_MEMORY_MIRRORING);
  }

  /**
   * An unset value counts as false.
   */
  @Override
  public boolean isHypervisorMemoryMirroring()
  {
    Boolean hmm = getHypervisorMemoryMirroring();
    if (hmm == null)
    {
      return false;
    }
    return hmm.booleanValue();
  }

  /**
   * Null is ignored, so a value once set cannot be cleared through this setter.
   */
  @Override
  public void setHypervisorMemoryMirroring(Boolean enabled)
  {
    if (enabled != null)
    {
      setValue(HYPERVISOR_MEMORY_MIRRORING, enabled);
    }
  }

  @Override
  public String getSerialNumber()
  {
    return (String) getValue(SERIAL_NUMBER);
  }

  @Override
  public void setSerialNumber(String serial)
  {
    setInternal(SERIAL_NUMBER, serial);
  }

  @Override
  public IOPLessIOAUtilities getIopless_()
  {
    return iopless_;
  }

  /**
   * Returns the controller for a disk slot. This is a ControllingIOA when one resolves, or a text
   * description of the controller part and its owning partition. It is null when the slot has no
   * controller, when no external IOA resolves, or when the controller part or its partition is
   * missing. Each config failure is added to validationFeedback as a hardware warning, and a
   * warning already in the list is not added again.
   */
  private Object getControllingIOAToUse(LPARConfig config, Tower tower,
      PartSlot lvtSlot, Slot attachmentSlot, Slot controllerPartSlot, List<ValidationMessage> validationFeedback) throws ConfigException
  {
    LPARConfigProperties props = data_.getProperties();

    Object controllingIOAToUse = null;

    if (controllerPartSlot != null && controllerPartSlot != Slot.UNATTACHED_CONTROLLER)
    {
      Backplane bp = controllerPartSlot.getBackplane();

      AbstractUnit picaUnit = bp.getUnit();
      Tower controllingTower = getModelMapping().getLVTTower(picaUnit);

      // The controller sits in another tower: resolve it as an external IOA.
      if (tower != controllingTower)
      {
        ControllingIOA externalDriver = resolveExternalIOA(tower, controllingTower, config, controllerPartSlot);
        if (externalDriver != null)
        {
          ConfigException ce = config.changeControllingDiskIOA(externalDriver, tower, lvtSlot);
          if (ce != null)
          {
            ValidationMessage vm = ValidationMessage.createHardwareWarningMessage(ce.getMessage(), this);
            if (!validationFeedback.contains(vm))
            {
              validationFeedback.add(vm);
            }
          }
          controllingIOAToUse = externalDriver;
        }
      }
      else
      {
        ControllingIOA ioa = resolveControllingIOA(tower, lvtSlot, config, controllerPartSlot);

        if (ioa == null)
        {
          // attachmentSlot is read only on this path, so it must be non-null whenever the
          // same-tower lookup finds nothing.
          if (props.isExtMediaDrawer(tower.getName()) && (attachmentSlot.isPCISlot() || attachmentSlot.isRepeaterSlot()))
          {
            ioa = resolveExternalIOA(tower, controllingTower, config, controllerPartSlot);
            // Without an LVT slot the config is not changed, but the resolved IOA, possibly null,
            // is still returned.
            if (ioa != null && lvtSlot != null)
            {
              ConfigException ce = config.changeControllingDiskIOA(ioa, tower, lvtSlot);
              if (ce != null)
              {
                ValidationMessage vm = ValidationMessage.createHardwareWarningMessage(ce.getMessage(), this);
                if (!validationFeedback.contains(vm))
                {
                  validationFeedback.add(vm);
                }
              }
            }
            controllingIOAToUse = ioa;
          }
          else
          {
            // Fall back to a description of the controller part and its owning partition.
            Part controllerPart = controllerPartSlot.getPart();

            if (controllerPart != null)
            {
              Partition p = findOwningPartition(controllerPartSlot);
              if (p != null)
              {
                // The LVT slot name replaces the controller slot name when the slot can be
                // resolved in this tower.
                String drawerName = controllerPartSlot.getName();
                PartSlot lvtSourcePartSlot = InsulationToLVTConverter.resolveLVTSlot(controllerPartSlot, tower);
                if (lvtSourcePartSlot != null)
                {
                  drawerName = lvtSourcePartSlot.getName();
                }

                String partName = null;
                // Features 3650 and 3651 also carry the tower description: "<feature>-<drawer>
                // (<partition>)/<tower description>".
                if ("3650".equals(controllerPart.getFeature()) || "3651".equals(controllerPart.getFeature()))
                {
                  partName = controllerPart.getFeature()+"-"+drawerName+" ("+p.getName()+")"+"/"+tower.getDescription();
                }
                else
                {
                  partName = controllerPart.getFeature()+"-"+drawerName+" ("+p.getName()+")";
                }
                controllingIOAToUse = partName;
              }
            }
          }
        }
        else {
          controllingIOAToUse = ioa;
        }
      }
    }
    else
    {
      // With no controller, or the unattached marker, any controlling IOA is removed from the LVT
      // slot and null is returned.
      ConfigException ce = config.changeControllingDiskIOA("REMOVE", tower, lvtSlot);
      if (ce != null)
      {
        ValidationMessage vm = ValidationMessage.createHardwareWarningMessage(ce.getMessage(), this);
        if (!validationFeedback.contains(vm))
        {
          validationFeedback.add(vm);
        }
      }
    }
    return controllingIOAToUse;
  }

  /**
   * Returns null when no processor feature is set. The LVT model is rebuilt on every call. The
   * result holds one backplane list per system-unit tower, in tower order.
   */
  @Override
  public List<List<String>> getSelectableBackplanes()
  {
    List<List<String>> out = new ArrayList<List<String>>();

    if (getProcessorFeature() == null)
    {
      return null;
    }

    buildLVTModel(false);

    List<Tower> towers = getLPARConfig().getTowers();
    for (Iterator<Tower> it = towers.iterator(); it.hasNext();)
    {
      Tower t = (Tower) it.next();
      if (t.isSystemUnit())
      {
        out.add(t.getSelectableBackplanes());
      }
    }
    return out;
  }

  /**
   * Returns null without a processor feature. The unit must map to an LVT tower after the rebuild.
   */
  @Override
  public List<String> getSelectableBackplanes(AbstractUnit unit)
  {
    if (getProcessorFeature() == null)
    {
      return null;
    }

    buildLVTModel(false);
    Tower tower = getModelMapping().getLVTTower(unit);
    return tower.getSelectableBackplanes();
  }

  /**
   * Merges sub into target in place and returns target. Lists from sub are stored by reference, so
   * a later merge on the same key extends that list.
   */
  private Map<Part, List<Part>> mergeMaps(Map<Part, List<Part>> target, Map<Part, List<Part>> sub)
  {
    for (Map.Entry<Part, List<Part>> m : sub.entrySet())
    {
      List<Part> childList = target.get(m.getKey());
      if (childList == null)
      {
        target.put(m.getKey(), m.getValue());
      }
      else
      {
        childList.addAll(m.getValue());
        target.put(m.getKey(), childList);
      }
    }
    return target;
  }

  /**
   * Collects every part in this unit whose controller slot is in sSet, keyed by the controlling
   * part. The part argument is not read.
   */
  private Map<Part, List<Part>> getControlledParts(Unit unit, Set<Slot> sSet, Part part)
  {
    Map<Part, List<Part>> resultMap = new HashMap<Part, List<Part>>();

    for (Object backplane : unit.getBackplanes())
    {
      Backplane bp = (Backplane) backplane;
      for (Slot iter : bp.getSlots())
      {
        Part bpPart = iter.getPart();
        if (bpPart != null)
        {
          Slot controllerPartSlot = bpPart.getController();
          if (sSet.contains(controllerPartSlot))
          {
            Part controller = controllerPartSlot.getPart();
            List<Part> childList = resultMap.get(controller);
            if (childList == null)
            {
              childList = new ArrayList<Part>();
              resultMap.put(controller, childList);
            }
            childList.add(bpPart);

            // Disk, tape and optical drives end the walk. Any other controlled part may control
            // parts of its own and is walked without the repeater climb.
            if (!bpPart.isDiskDrive() && !bpPart.isTapeDrive() && !bpPart.isOpticalDrive())
            {
              Map<Part, List<Part>> subMap = getControlledParts(bpPart, false);
              mergeMaps(resultMap, subMap);
            }
          }
        }
      }
    }

    return resultMap;
  }

  /**
   * Walks the units of the system and identifies all parts that are
   * controlled by this part. Where a part is a repeater or ESM, the walk
   * starts from the part that controls it instead.
   *
   * @return map Keys are the controlling parts, values the parts they control.
   */
  private Map<Part, List<Part>> getControlledParts(Part part, boolean repeatersWalk)
  {
    Map<Part, List<Part>> resultMap = new HashMap<Part, List<Part>>();

    // For repeaters and ESMs, walk up to the part that controls them.
    LPARConfigProperties props = getDataSource().getProperties();
    Part origPart = part;
    // Each repeater or ESM must have a controller slot. The ESM feature match ignores case.
    while (repeatersWalk && (origPart != null &&
          (props.isSingleBusRepeater(origPart.getFeature()) ||
          props.isDualBusRepeater(origPart.getFeature()) ||
          "ESM".equalsIgnoreCase(origPart.getFeature()) )))
    {
      Slot s = origPart.getController();
      origPart = s.getPart();
    }
    // If the climb reaches an empty controller slot, the walk starts from the part originally
    // passed in, not from the last repeater.
    part = origPart != null ? origPart : part;

    Set<Slot> set = new HashSet<Slot>();
    set.add(part.getSlot());

    // The system unit group must be set. Expansion groups are optional.
    List<UnitGroup> allUnitGroups = new ArrayList<UnitGroup>();
    allUnitGroups.add(this.getSystemUnitGroup());
    List<UnitGroup> expUGS = this.getExpansionUnitGroups();
    if (expUGS != null)
    {
      allUnitGroups.addAll(expUGS);
    }

    for (UnitGroup ug : allUnitGroups)
    {
      for (Unit u : ug.getUnits())
      {
        Map<Part, List<Part>> subMap = getControlledParts(u, set, part);
        mergeMaps(resultMap, subMap);
      }
    }

    return resultMap;
  }

  /**
   * Repeaters and ESMs are first replaced by the part that controls them.
   */
  @Override
  public Map<Part, List<Part>> getControlledParts(Part part)
  {
    return getControlledParts(part, true);
  }
}
