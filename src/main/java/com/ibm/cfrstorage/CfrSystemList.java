package com.ibm.cfrstorage;

import java.io.Serializable;
import java.util.Vector;

/**
 * This class contains a list of system information.
 * The objects in this list are CfrSystem objects.
 *
 */
public class CfrSystemList implements Serializable
{
  public static final String COPYRIGHT = "(C)Copyright Sample Vendor 2005";
  /**
   * See Serializable class.
   */
  private static final long serialVersionUID = 1L;
  /**
   * The cfrData object which should receive the systems.
   */
  private CfrData cfrData_;
  /**
   * The systems in the list.
   */
  private Vector<CfrSystem> systems_;
  /**
   * Constructor.
   * @param cfrData A reference to the main data receiver for the CfrReport.
   */
  CfrSystemList(final CfrData cfrData)
  {
    cfrData_ = cfrData;
    systems_ = new Vector<CfrSystem>();
  }
  /**
   * Creates a new CfrSystem object and adds it to the system list.
   * @return The new CfrSystem object.
   */
  public CfrSystem createNewSystem()
  {
    CfrSystem system = new CfrSystem(cfrData_);
    systems_.add(system);
    return system;
  }
  /**
   * Returns the number of systems that are stored in this list.
   * @return The number of systems in the list.
   */
  public int size()
  {
    return systems_.size();
  }
  /**
   * Returns the system at the specified position in this list.
   * @param systemIndex The index of the system to return
   * @return The requested system object.
   */
  public CfrSystem get(final int systemIndex)
  {
    // Vector.get throws ArrayIndexOutOfBoundsException for an index outside 0 to size() - 1.
    return systems_.get(systemIndex);
  }
  /**
   * Removes the system from the list.  If the system is in the list then it is removed.
   * @param theSystem The system to remove from the list.
   */
  public void remove(final CfrSystem theSystem)
  {
    // Matches by equals and removes only the first match. A system not in the list is ignored.
    final int index = systems_.indexOf(theSystem);
    if (index != -1)
    {
      systems_.remove(index);
    }
  }
}
