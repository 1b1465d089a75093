package com.ibm.as400.itsc.lparvalidater.lparconfig;

/**
 * This class creates specific Tower objects.
 */

public class TowerFactory {
  public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2003";

  /**
   * The class is looked up as "Tower_" + name. Any failure to find, instantiate or cast it becomes
   * a ConfigException naming the tower. The name set here may be overwritten by the tower's
   * defaultLayout.
   */
  public static TowerBase buildTower(String _towerName) throws ConfigException {
    TowerBase newTower = null;

    try {
      // Just try to create the class.
      newTower = (TowerBase) Class.forName(
        "com.ibm.as400.itsc.lparvalidater.lparconfig.Tower_" + _towerName).newInstance();

      // Now set the default model name
      newTower.setName(_towerName);
    } catch(Exception e) {
      throw new ConfigException("No such tower: "+_towerName);
    }

    return newTower;
  }
}
