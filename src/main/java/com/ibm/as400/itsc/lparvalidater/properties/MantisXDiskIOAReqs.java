/*
 * Parses a whitespace-separated string of up to seven integers into fixed slots that the getters
 * read back. Slots with no matching token hold -1, tokens past the seventh are ignored, and any
 * token that is not an integer makes the constructor fail.
 */
package com.ibm.as400.itsc.lparvalidater.properties;

import java.util.StringTokenizer;

public class MantisXDiskIOAReqs
{
  //These represent the index into the reqValue array for each parm
  private static final int totalMaxIOAs = 0,
                           maxPrimaryIOAs = 1,
                           maxAltIOAs = 2,
                           maxAltPerPrimary = 3,
                           diskGroupSize = 4,
                           minPrimaryPerDiskGroup = 5,
                           maxPrimaryPerDiskGroup = 6,
                           NUM_VALUES = 7;

  /**
   * One slot per index constant above, so its length is always NUM_VALUES.
   */
  private int [] reqValue;

  public MantisXDiskIOAReqs(String fixedOrMaxValues)
  {
    reqValue =  new int[NUM_VALUES];

    try
    {
      StringTokenizer st = new StringTokenizer(fixedOrMaxValues);

      // Example: "4 2 2 1" fills slots 0 to 3 with 4, 2, 2, 1 and sets slots 4 to 6 to -1.
      for (int i=0; i<NUM_VALUES; i++)
        if (st.hasMoreTokens())
          reqValue[i] =  Integer.parseInt(st.nextToken());
        else
          reqValue[i] = -1;
    }
    catch(Exception e)
    {
      // Both a NumberFormatException from a non-integer token and the NullPointerException
      // StringTokenizer throws for a null string end up here, and the cause is not kept.
      throw new RuntimeException("Bad values for *_MANTISX_DISKIOA_REQS in property file");
    }
  }

  /**
   * Each getter returns its slot unchanged, so callers must treat -1 as "not given".
   */
  public int getTotalMaxIOAs()
  {
     return reqValue[totalMaxIOAs];
  }

  public int getMaxPrimaryIOAs()
  {
    return reqValue[maxPrimaryIOAs];
  }

  public int getMaxAltIOAs()
  {
    return reqValue[maxAltIOAs];
  }

  public int getMaxAltPerPrimary()
  {
     return reqValue[maxAltPerPrimary];
  }

  public int getDiskGroupSize()
  {
     return reqValue[diskGroupSize];
  }

  public int getMinPrimaryPerDiskGroup()
  {
    return reqValue[minPrimaryPerDiskGroup];
  }

  public int getMaxPrimaryPerDiskGroup()
  {
     return reqValue[maxPrimaryPerDiskGroup];
  }


}
