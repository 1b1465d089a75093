package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk;
import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualFibre;

/**
 * This class represents the location that an i5/OS installation's load source
 * comes from: a part, a virtual disk, a virtual fibre or another
 * configuration object.
 */

public class LoadSource extends I5OSInstallationLocation {

  /**
   * There is one constructor per kind of source, and each passes its argument straight to
   * I5OSInstallationLocation.
   */
  public LoadSource(Part p)
  {
    super(p);
  }

  public LoadSource(VirtualDisk p)
  {
    super(p);
  }

  public LoadSource(VirtualFibre p)
  {
    super(p);
  }
  
  public LoadSource( LPARConfigObject lc )
  {
    super(lc);
  }


}
