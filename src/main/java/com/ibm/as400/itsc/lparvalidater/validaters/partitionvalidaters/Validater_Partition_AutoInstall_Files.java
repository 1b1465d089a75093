/*
 * Checks each partition's automatic-install settings and warns when one install file serves
 * partitions of different operating-system families. For each partition, validate(obj, i) looks at
 * Linux partitions only: it warns when an install source is set but no distribution is chosen, and
 * when a distribution starting with "SLES" names a file that does not end in "-DC.xml". The
 * whole-config pass also groups partitions by install file and records an OS family for each, then
 * warns for any file used by more than one family. Warnings from both passes are flattened into
 * one list. A single warning is thrown as is and several are wrapped in one ConfigException.
 */
package com.ibm.as400.itsc.lparvalidater.validaters.partitionvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.InstallSource;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

public class Validater_Partition_AutoInstall_Files extends Validater
{

  public static final String COPYRIGHT =
    "(C)Copyright IBM Corp. 2007";


  LPARConfigProperties props = LPARConfigProperties.getProperties();

  Validater_Partition_AutoInstall_Files()
  {
  }

  @Override
  public void validate(LPARConfig obj) throws ConfigException
  {
    int numPartitions = obj.getNumPartitions();
    // exceptions gathers per-partition results and mixed-OS warnings, some possibly bundles;
    // thrown receives them after bundles are opened up.
    Vector exceptions = new Vector();
    Vector thrown = new Vector();
    //Key is install file name, value is set of strings containing the OSes
    TreeMap stringsIndexedByOS = new TreeMap();

    // The TreeMap keeps install file names sorted, so mixed-OS warnings come out in file-name
    // order.
    for (int i = 0; i < numPartitions; i++)
    {
      // The per-partition check is caught here so one partition's warnings do not stop the loop or
      // the grouping below.
      try{
        validate(obj,i);
      }catch(ConfigException e){
        exceptions.add(e);
      }

      Partition curPartition = obj.getPartition(i);
      String installFileName = curPartition.getAutoInstallFile();
      if (installFileName != null)
      {
        String version = curPartition.getVersion();
        String osName = null;

        // Any version starting with "AIX" counts as one family. A "LINUX" partition is refined by
        // distribution: "SLES10" gives "SLES", "RHEL5" gives "RHEL", and a null or other
        // distribution stays "LINUX". Any other version leaves osName null, so that partition is
        // not recorded.
        if (version.startsWith("AIX"))
        {
          osName = "AIX";
        }
        else if (version.equals("LINUX"))
        {
          osName = version;
          String dist = curPartition.getLinuxDistro();
          if (dist != null)
          {
            if (dist.startsWith("SLES"))
            {
              osName = "SLES";
            }
            else if (dist.startsWith("RHEL"))
            {
              osName = "RHEL";
            }
          }
        }
        if (osName != null)
        {
          // A set per file removes duplicates, so two AIX partitions sharing one file still give a
          // set of size one.
          Set stringsVector = (Set)stringsIndexedByOS.get(installFileName);
          if (stringsVector == null)
          {
            stringsIndexedByOS.put(installFileName, stringsVector = new HashSet());
          }
          stringsVector.add(osName);
        }
      }
    }

    Iterator iter = stringsIndexedByOS.keySet().iterator();
    while (iter.hasNext())
    {
      String installFile = (String)iter.next();
      Set osVector = (Set)stringsIndexedByOS.get(installFile);
      // Two or more families trigger a warning. For example, a file used by an AIX and a SLES
      // partition holds {AIX, SLES}. "LINUX" and "SLES" also count as different families.
      if (osVector.size() > 1)
      {
        // Keeps only the part after "autoinstall/", whose length is 12, so
        // "/cfg/autoinstall/a.xml" is reported as "a.xml".
        installFile = installFile.substring(installFile.indexOf("autoinstall/") + 12);
        exceptions.add( new ConfigException(
          ConfigException.WARNING,
          MessageFormat.format(
            LPARValidaterErrorMessages.getErrorMessage("Partition.warn.AutoInstallMixedOS"),
              installFile),
            ConfigException.TYPE_PARTITION));
      }
    }
    
    // An exception that carries a list adds its members rather than itself, so bundles from
    // validate(obj, i) become one flat level.
    for(int i = 0; i < exceptions.size(); i++){
      ConfigException tmpEx = (ConfigException)exceptions.get(i);
      Vector v = tmpEx.getExceptionList();
      if(v == null)
        thrown.add(tmpEx);
      else
        thrown.addAll(v);
    }

    // Nothing is thrown when no warnings were found.
    if(thrown.size() > 0){
      ConfigException outEx = null;
      if (thrown.size() > 1){
        outEx = new ConfigException(thrown);
      }
      else{
        outEx = (ConfigException)thrown.elementAt(0);
      }

      throw outEx;
    }
  }

  @Override
  public void validate(LPARConfig obj, int curPartNumber) throws ConfigException
  {
    Partition tmpPart = obj.getPartition(curPartNumber);
    Vector exceptions = new Vector();
    
    // Only partitions whose version is exactly "LINUX" are checked; others pass with no exception.
    if(tmpPart.getVersion().equals("LINUX")){
      InstallSource tmpInstallSource = tmpPart.getInstallSource();
      String dist = tmpPart.getLinuxDistro();
      String autoInstallFile = tmpPart.getAutoInstallFile();
      
      // Choosing an install source without a Linux distribution gives a warning naming the
      // partition.
      if(tmpInstallSource != null){
        if(dist == null){
          exceptions.add(new ConfigException(ConfigException.WARNING, 
                                new MessageFormat(LPARValidaterErrorMessages.getErrorMessage("Partition.warn.MustSelectLinuxDistroForInstall")).format(
                                        new Object[] {tmpPart.getDescription()}), ConfigException.TYPE_PARTITION));
        }
      }
      // For a SLES distribution the file name must end in "-DC.xml": "host.xml" warns and
      // "host-DC.xml" passes. No file at all gives no warning.
      if(dist != null && dist.startsWith("SLES") && autoInstallFile != null && !autoInstallFile.endsWith("-DC.xml")){
        exceptions.add(new ConfigException(ConfigException.WARNING, 
                              new MessageFormat(LPARValidaterErrorMessages.getErrorMessage("Partition.warn.AutoYaST-Name")).format(
                                      new Object[] {tmpPart.getDescription()}), ConfigException.TYPE_PARTITION));
      }
    }
    
    // Both warnings may apply, so they are wrapped together when there are two.
    if (exceptions.size() > 0)
    {
      if (exceptions.size() > 1)
      {
        throw new ConfigException(exceptions);
      }
      else
      {
        throw (ConfigException)exceptions.elementAt(0);
      }
    }
  }
}
