/*
 * Keeps, per Part, a fixed-length array of int counters that callers add to by index, read back,
 * or total across all parts. The array length is set at construction, 1 by default, and every
 * index is checked against it before use; the forms without an index use index 0.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.util.Enumeration;
import java.util.Hashtable;

public class IndexedFeatureCounter extends Hashtable<Part, int[]> 
{
  public static final String COPYRIGHT = "(C)Copyright Example Vendor 2004";
    private static final long serialVersionUID = 1L;
    //
  // Instance variables.
  //
  private int                             arrayCounterSize            = 1;
  
  
  public IndexedFeatureCounter ()
  {
    super();
  }



  public IndexedFeatureCounter (int  arrayCounterSize)
  {
    super();
    this.arrayCounterSize = arrayCounterSize;
  }
  

  
  /**
   * The first add for a part creates a zero-filled array holding the value at the given index, and
   * later adds accumulate into that stored array. A negative index passes the check and fails with
   * ArrayIndexOutOfBoundsException.
   */
  public void addCounter (Part part,  int  counterValue,  int  arrayIndex)
  {
    if (arrayIndex >= arrayCounterSize) throw new RuntimeException ( "Index specified (" +arrayIndex +") is too large for array counter size (" +arrayCounterSize+ ")" );
    int[]  counters  =  get ( part );
    if (counters == null)
    {
      int[]  newBigCounters = new int[arrayCounterSize];
      newBigCounters[arrayIndex] = counterValue;
      put ( part, newBigCounters );
    }
    else
    {
      counters[arrayIndex] += counterValue;
    }
  }
  
  
  
  public int  getCounter (Part  part, int  arrayIndex)
  {
    // -1 marks a part with no counters yet, which keeps it distinct from a recorded 0.
    int returnCount = -1;  // count not yet recorded for this part
    if (arrayIndex >= arrayCounterSize) throw new RuntimeException ( "Index specified (" +arrayIndex +") is too large for array counter size (" +arrayCounterSize+ ")" );
    int[] bigCount = (get ( part ));
    if (bigCount != null)
    {
      returnCount = bigCount[arrayIndex];
    }
    return returnCount;
  }
  
  
  
  public int  getCounter (Part aPart)
    {
    return getCounter (aPart, 0);
    }


  public void addCounter (Part  part,  int  counterValue)
    {
    addCounter (part, counterValue, 0);
    }


  public int  totalCounter ( int  arrayIndex )
  {
    if (arrayIndex >= arrayCounterSize) throw new RuntimeException ( "Index specified (" +arrayIndex +") is too large for array counter size (" +arrayCounterSize+ ")" );
    int             total           = 0;
    // Sums one index over every stored array; with no parts the total is 0.
    Enumeration e     = elements();
    while ( e.hasMoreElements() )
    {
      total += ((int[])e.nextElement())[arrayIndex];
    }
    return total;
  }
}
