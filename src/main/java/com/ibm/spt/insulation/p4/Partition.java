package com.ibm.spt.insulation.p4;

import com.ibm.spt.insulation.OperatingSystem;
import com.ibm.spt.insulation.impl.AbstractInsulationObject;
import com.ibm.spt.insulation.impl.OperatingSystemImpl;
import com.ibm.spt.insulation.impl.Property;
import com.ibm.spt.insulation.impl.SingleProperty;

import java.math.BigDecimal;
import java.util.List;

/**
 * This class represents a partition on a system.
 *
 * @see com.ibm.spt.insulation.p4.P4System
 */
public class Partition extends AbstractInsulationObject {

  protected static final SingleProperty SYSTEM;
  protected static final SingleProperty NAME;
  protected static final SingleProperty ID;
  protected static final SingleProperty DESCRIPTION;
  protected static final SingleProperty PROCS;
  protected static final SingleProperty SHARED;
  protected static final SingleProperty MEMORY;
  protected static final SingleProperty OPERATING_SYSTEM;
  protected static final SingleProperty PRIMARY_CONSOLE;
  protected static final SingleProperty ALTERNATE_CONSOLE;
  protected static final SingleProperty LOAD_SOURCE;
  protected static final SingleProperty INTERACTIVE_CPW_PERCENT;

  private static final Property[] PROPS;

  static {
    SYSTEM = generateProperty(Partition.class, "SYSTEM", P4System.class, true, false);
    NAME = generateProperty(Partition.class, "NAME", String.class, false);
    ID = generateProperty(Partition.class, "ID", Integer.class, false);
    DESCRIPTION = generateProperty(Partition.class, "DESCRIPTION", String.class, false);
    PROCS = generateProperty(Partition.class, "PROCS", Double.class, false);
    SHARED = generateProperty(Partition.class, "SHARED", Boolean.class, false);
    MEMORY = generateProperty(Partition.class, "MEMORY", Integer.class, false);
    OPERATING_SYSTEM = generateProperty(Partition.class, "OPERATING_SYSTEM",
      OperatingSystemImpl.class, false);
    PRIMARY_CONSOLE = generateProperty(Partition.class, "PRIMARY_CONSOLE",
      Console.class, false, true);
    ALTERNATE_CONSOLE = generateProperty(Partition.class, "ALTERNATE_CONSOLE",
      Console.class, false, true);
    LOAD_SOURCE = generateProperty(Partition.class, "LOAD_SOURCE", Slot.class, false, false);
    INTERACTIVE_CPW_PERCENT = generateProperty(Partition.class, "INTERACTIVE_CPW_PERCENT",
      Double.class, false);

    PROPS = new Property[] {
      SYSTEM, NAME, ID, DESCRIPTION, PROCS, SHARED, MEMORY, OPERATING_SYSTEM,
      PRIMARY_CONSOLE, ALTERNATE_CONSOLE, LOAD_SOURCE, INTERACTIVE_CPW_PERCENT
    };
  }

  /**
   * Constructs a new Partition object.
   *
   * @param name This partition's name.
   */
  public Partition (String name) {
    super(PROPS);

    setInternal(SYSTEM, null);
    setInternal(NAME, name);
    setInternal(ID, null);
    setInternal(DESCRIPTION, "");
    setInternal(PROCS, null);
    setInternal(SHARED, Boolean.FALSE);
    setInternal(MEMORY, null);
    setInternal(OPERATING_SYSTEM, null);
    setInternal(PRIMARY_CONSOLE, null);
    setInternal(ALTERNATE_CONSOLE, null);
    setInternal(LOAD_SOURCE, null);
    setInternal(INTERACTIVE_CPW_PERCENT, null);
  }

  private Partition() {
    super(PROPS);
  }

  public Console getAlternateConsole () {
    return ((Console)getValue(ALTERNATE_CONSOLE));
  }

  public void setAlternateConsole (Console con) {
    setValue(ALTERNATE_CONSOLE, con);
  }
  /**
   * This method gets the partition's human-readable description.
   */
  public String getDescription () {
    return this.getValueAsString(DESCRIPTION);
  }

  public void setDescription (String desc) {
    setValue(DESCRIPTION, desc);
  }

  /**
   * This method gets the partition's ID as an <code>Integer</code>.
   */
  public Integer getId()
    {
      return ((Integer)getValue(ID));
    }

  public String getIdStringValue()
    {
      Integer value = (Integer)getValue(ID);
      // Null when no ID is set. An unset ID is never turned into a string.
      if (value == null) return null;
      else return (value.toString());
    }

  /**
   * This method sets the partition's ID.
   */
  public void setId(Integer id)
    {setValue(ID, id);}

  public Double getInteractiveCPWPercent ()
    {
      return ((Double)getValue(INTERACTIVE_CPW_PERCENT));
    }

  public void setInteractiveCPWPercent (Double percent)
    {
      setValue(INTERACTIVE_CPW_PERCENT, percent);
    }

  public Slot getLoadSource ()
    {
      return ((Slot)getValue(LOAD_SOURCE));
    }

  public void setLoadSource (Slot source)
    {
      setValue(LOAD_SOURCE, source);
    }


  /**
   * This method gets the amount of memory assigned to the partition as an {@link Integer}.
   *
   * @see #setMemory(Integer)
   */
  public Integer getMemory() {
    return (getValue(MEMORY) != null) ? ((Integer)getValue(MEMORY)) : null;
  }

  /**
   * Unboxes directly, so this throws NullPointerException when memory is unset. Use getMemory
   * where memory may be unset.
   */
  public int getMemoryIntValue() {
    return ((Integer)getValue(MEMORY)).intValue();
  }


  /**
   * This method sets the amount of memory assigned to the partition as an
   * {@link Integer}.
   *
   * The type of the parameter to this method is {@link Integer} rather than
   * primitive int so that it may be passed a <code>null</code> value.
   *
   * @see #getMemory()
   */
  public void setMemory (Integer memory)
    {setValue(MEMORY, memory);}

  public String getName() {
    return getValueAsString(NAME);
  }

  public void setName(String name) {setValue(NAME, name);}

  /**
   * This method gets the partition's operating system. If the operating system
   * is undefined then <code>null</code> is returned.
   */
  public OperatingSystem getOperatingSystem ()
    {
      return ((OperatingSystem)getValue(OPERATING_SYSTEM));
    }

  public void setOperatingSystem (OperatingSystem os)
    {
      setValue(OPERATING_SYSTEM,os);
    }

  public Console getPrimaryConsole()
    {
      return ((Console)getValue(PRIMARY_CONSOLE));
    }

  public void setPrimaryConsole(Console con)
    {
      setValue(PRIMARY_CONSOLE,con);
    }
  /**
   * This method gets the partition's number of processors.
   */
  public Double getProcs() {
    return ((Double)getValue(PROCS));}

  public void setProcs(Double val) {
    setValue(PROCS, val);}


  /**
   * This method gets the partition's "share processors with other LPARs" flag.
   * <code>null</code> is returned if uninitialized.
   */
  public Boolean getShared()
    {
      return ((Boolean)getValue(SHARED));
    }

  /**
   * This method allows a quick comparison between the value of this
   * partition's "share processors with other LPARs" flag and true.
   */
  public boolean isShared()
    {
      Object val = getValue(SHARED);
      if ((val != null) && ((Boolean)val).booleanValue())
        return (true);
      return(false);
    }

  public void setShared(Boolean shared)
    {
      setValue(SHARED,shared);
    }

  /**
   * This method gets the system to which this partition belongs.
   */
  public P4System getSystem() {
    return ((P4System)getValue(SYSTEM));}

  /**
   * This method sets the partition's system.
   */
   protected void setSystem(P4System system)
    {setInternal(SYSTEM, system);}

  /**
   * This method returns this element's parent system.
   */
  public P4System getParentSystem() {
    return getSystem();}

  /**
   * This method returns this element's ID as a string, or an empty string
   * if no ID is set.
   */
  public String getStringID(int type, List<? extends Property> excludedProperties) {
    Integer id = this.getId();
    return ((id == null) ? "" : id.toString());}

  /**
   * Multiplies CPW per processor by the processor count and truncates the result toward zero. For
   * example, 1200.0 per processor with 0.75 processors gives 900. Returns -1 when the system, the
   * processor feature or the processor count is missing.
   */
  public int calculateBatchCPW() {
    P4System system = this.getSystem();
    if (system != null) {
      ProcessorFeature procFeature = system.getProcessorFeature();
      if (procFeature != null) {
        Double numProcs = this.getProcs();
        if (numProcs != null) {
          int temp = (int)(system.getDataSource().getCPWPerProcessor(procFeature).doubleValue() *
                           numProcs.doubleValue());
          return (temp);
        }
      }
    }
    return (-1);
  }

  public int calculateInteractiveCPW() {
    P4System system = this.getSystem();
    if (system != null) {
      ProcessorFeature procFeature = system.getProcessorFeature();
      if (procFeature != null) {
        // A feature without interactive support gives 0, not -1.
        if (!procFeature.supportsInteractive()) {
          return (0);
        }
        int maxCPW = procFeature.getMaxInteractiveCPWAsInt();
        int batchCPW = this.calculateBatchCPW();
        if (batchCPW > -1) {
          Double percent = this.getInteractiveCPWPercent();
          if (percent != null) {
            // The percent is a fraction of the feature's maximum, rounded, then capped at batch
            // CPW. For example, 0.25 of a 1000 maximum gives 250. If batch CPW is 200, the result
            // is 200.
            int percCPW = (int)(Math.round(percent.doubleValue() * maxCPW));
            if (percCPW > batchCPW) {
              percCPW = batchCPW;
            }
            return (percCPW);
          }
        }
      }
    }
    return (-1);
  }

  public boolean supportsInteractiveCPW()
{
  P4System system = this.getSystem();
  // With no system this is false. supportsSharedProcessors gives true in the same case.
  if (system != null) {
    ProcessorFeature procFeature = system.getProcessorFeature();
    OperatingSystem os = this.getOperatingSystem();
    return (system.getDataSource().supportsInteractiveCPW(procFeature, os));
  }
  return (false);
}

  public boolean supportsSharedProcessors()
{
  P4System system = this.getSystem();
  if (system != null) {
    ProcessorFeature procFeature = system.getProcessorFeature();
    OperatingSystem os = this.getOperatingSystem();
    return (system.getDataSource().supportsSharedProcessors(procFeature, os));
  }
  return (true);
}

  protected Partition newInstance()
    {return (new Partition());
}
  /**
   * Null values always pass. PROCS may have at most two decimal places in its string form, so 1.25
   * passes and 1.255 fails. INTERACTIVE_CPW_PERCENT must be a fraction from 0 to 1 inclusive.
   */
  protected boolean checkRange(Property prop, Object val)
{
  if ((val != null) && prop == PROCS) {
    BigDecimal newVal = new BigDecimal(val.toString());
    int scale = newVal.scale();
    if (scale > 2) {
      return false;
    }
  } else if ((val != null) && prop == INTERACTIVE_CPW_PERCENT) {
    double aDouble = ((Double)val).doubleValue();
    if ((aDouble < 0) || (aDouble > 1.0)) {
      return (false);
    }
  }
  return (true);
}

  /**
   * Only an operating system change does anything here. Clearing the OS clears the CPW percent and
   * unlocks CPW and both consoles. An i5 OS unlocks them without clearing anything.
   */
  protected void postSet(Property prop, Object val)
{
  if (prop == OPERATING_SYSTEM) {
    OperatingSystem os = (OperatingSystem)val;

    if (os == null) {
      setInteractiveCPWPercent(null);
      unlock(INTERACTIVE_CPW_PERCENT);
      unlock(PRIMARY_CONSOLE);
      unlock(ALTERNATE_CONSOLE);
    } else if (os.isI5()) {
      unlock(INTERACTIVE_CPW_PERCENT);
      unlock(PRIMARY_CONSOLE);
      unlock(ALTERNATE_CONSOLE);
    } else {
      // The percent is cleared before it is locked. The clear only happens when canSet allows it.
      // The consoles are locked but keep their current values.
      if (this.canSet(INTERACTIVE_CPW_PERCENT)) {
        setInteractiveCPWPercent(null);
      }
      String str = "CPW only apply to i5/OS partitions.";
      lock(INTERACTIVE_CPW_PERCENT, str);
      lock(PRIMARY_CONSOLE, "Consoles only apply to i5/OS partitions.");
      lock(ALTERNATE_CONSOLE, "Consoles only apply to i5/OS partitions.");
    }
  }
}

  public String toString()
    {
      return (this.getName());
    }
}
