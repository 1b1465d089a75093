package com.ibm.spt.insulation.p5;

import com.ibm.spt.insulation.InsulationObject;

import java.util.List;

public interface SANVolume extends InsulationObject
{

  /**
   * One possible value for getMpioErrorRecovery.
   */
  public static final String MPIO_ERROR_RECOVERY_FAST_FAIL = "fast_fail";

  /**
   * The API for a SAN volume uses MB as the size unit.
   */
  public static final int SAN_VOLUME_SIZE_CONVERSION_MULTIPLIER = 1024;

  /**
   * @return The first partition that owns this volume.
   */
  public abstract Partition getFirstOwningPartition();

  /**
   * @return The pool where this volume lives.
   */
  public abstract StoragePool getStoragePool();

  public abstract List<VirtualDisk> getHostingVirtualDiskList();

  public abstract boolean isMPIOConfigured();

  /**
   * WARNING -- ESS Volumes can have multiple SAN Volume Adapters per partition!
   * Thus, if you just want to use the owning partition to get the SAN Volume
   * Adapters you should use the getSANVolumeAdapatersList(Partition partition) method
   * instead of this one.
   * 
   * @return A list of the SAN Volume Adapters that are using this ESS Volume.
   */
  public abstract List<Part> getSANVolumeAdaptersList();

  /**
   * Per-partition form of getSANVolumeAdaptersList, for volumes that may have several adapters in
   * one partition.
   */
  public abstract List<Part> getSANVolumeAdapatersList(Partition partition);

  /**
   * Returns true if this volume is used during install and boot of
   * partitions in this configuration.
   */
  public abstract boolean isInstallTarget();

  public abstract String getName();

  /**
   * The three size getters give the same MB size as boxed, primitive and text values.
   */
  public abstract Double getSizeMB();

  public abstract double getSizeMBAsDouble();

  public abstract String getSizeMBString();

  public abstract List<Partition> getPartitions();

  public abstract String getPathName();

  public abstract List<Part> getAdapters();

  /**
   * @return The logical unit number (LUN) of this datastore, as seen by the
   *         target host.
   */
  public abstract String getTargetLUN();

  /**
   * @return The Worldwide name for this datastore, as seen by the target
   *         host.
   */
  public abstract String getTargetWorldwideName();

  /**
   * @return The UniqueDeviceID of the volume.
   */
  public abstract String getUniqueDeviceID();

  /**
   * @return The IEEE name of the volume.
   */
  public abstract String getIeeeVolumeName();

  public abstract String getMpioErrorRecovery();

  /**
   * The reservation policy and dynamic tracking settings each come as primitive, boxed and text
   * forms.
   */
  public abstract boolean isReservationPolicy();

  public abstract Boolean getReservationPolicy();

  public abstract String getReservationPolicyString();

  public abstract boolean isMpioDynamicTracking();

  public abstract Boolean getMpioDynamicTracking();

  public abstract String getMpioDynamicTrackingString();

}
