/*
 * Extends the read-only SANVolume view with mutators for the volume's name, size, path, owning
 * partitions, adapters, target identifiers and MPIO settings.
 */
package com.ibm.spt.insulation.p5;

import java.util.List;

public interface SANVolumeSetter extends SANVolume
{

  public abstract void applyDefaultMPIOSettings();

  public abstract void disableMPIOSettings();

  public abstract void setName(String newName);

  /**
   * The size is in megabytes, the same unit that the getSizeMB getters report.
   */
  public abstract void setSizeMB(Double sizeMB);

  public abstract void setPartitions(List<Partition> parts);

  public abstract void addPartition(Partition part);

  public abstract void removePartition(Partition part);

  public abstract void setPathName(String pathName);

  public abstract void setAdapters(List<Part> adapters);

  public abstract void addAdapter(Part adapter);

  public abstract void removeAdapter(Part adapter);

  /**
   * The argument becomes the value that getTargetLUN later reports.
   */
  public abstract void setTargetLUN(String diskUnit);

  public abstract void setTargetWorldwideName(String worldWideName);

  public abstract void setUniqueDeviceID(String uniqueDeviceID);

  public abstract void setIeeeVolumeName(String name);

  /**
   * SANVolume.MPIO_ERROR_RECOVERY_FAST_FAIL is a named constant for this setting.
   */
  public abstract void setMpioErrorRecovery(String mpioErrorRecovery);

  public abstract void setReservationPolicy(Boolean reservationPolicy);

  public abstract void setMpioDynamicTracking(Boolean mpioDynamicTracking);

}
