package com.ibm.spt.insulation.p5;

import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.lparconfig.TowerBase;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.impl.AbstractInsulationObject;
import com.ibm.spt.insulation.p5.impl.AbstractUnit;

import java.util.List;
import java.util.Map;

/**
 * Caches the LVT Tower and TowerBase forms of a system's units and unit groups. It also holds the
 * validation messages produced while building them, both for the cache as a whole and for each
 * unit. The rebuild queries tell whether a cached form can still be used.
 */
public interface ModelCache {

  /**
   * Get the LVT rep of a unit
   *
   * @param unit
   */
  public Tower getLVTTower(AbstractUnit unit);

  /**
   * Get the LVT rep of a Unit group
   *
   * @param unitGroup
   */
  public TowerBase getLVTTowerBase(UnitGroup unitGroup);

  /**
   * Resets the build messages for this object.  The old messages will be disposed.
   *
   * @param messages              A List of ValidationMessage instances that represent the messages resulting from the building of this object.
   */
  public void setBuildMessages(List<ValidationMessage> messages);

  /**
   * Returns a List of ValidationMessage instances that occurred during building or rebuilding of this object
   * and/or any child insulation objects that this object may contain.  Only messages that are directly associated
   * with the root of the cache are returned.
   *
   * @return A List of ValidationMessage instances that represent messages
   *         resulting from the instantiation of this model cache, including
   *         nested objects.
   */
  public List<ValidationMessage> getBuildMessages();

  /**
   * Associates a ValidationMessage with this object.
   *
   * @param message                   The ValidationMessage instance that represents a message resulting from the processing (i.e. instantiation)
   *                                  of this object.
   */
  public void addBuildMessage(ValidationMessage message);

  /**
   * Remove all build messages which have an identifier matching
   * the identifier passed into this routine.
   *
   * @param identifier  If an insulation object in the parse failed, this parameter contains its identifier.  May be null.
   */
  public void removeBuildMessagesForSource(Object identifier);

  /**
   * Is the cache valid?
   */
  public boolean isCacheValid();

  /**
   * Commits the system to the model cache
   */
  public void commitSystemToCache();

  /**
   * Clears the cache of everything
   */
  public void clearTowerCache();

  /**
   * Update a unit in the model
   *
   * @param tower
   * @param unit
   */
  public void updateUnit(TowerBase tower, Unit unit);

  /**
   * Update a unit group in the model
   *
   * @param tower
   * @param unitGroup
   */
  public void updateUnitGroup(TowerBase tower, UnitGroup unitGroup);

  /**
   * Does the unit group require an LVT rebuild?
   *
   * @param unitGroup
   */
  public boolean doesUnitGroupRequireLVTRebuild(UnitGroup unitGroup);

  /**
   * Does the unit require an LVT rebuild?
   *
   * @param unit
   */
  public boolean doesUnitRequireLVTRebuild(AbstractUnit unit);

  /**
  * Resets the build messages for a unit.  The old messages will be disposed.
  *
  * @param unit      The unit the messages belong to.
  * @param messages  List of ValidationMessage instances that represent the messages resulting from the building of the unit.
  */
  public void setBuildMessagesForUnit(AbstractUnit unit, List<ValidationMessage> messages);

  /**
   * Returns a List of ValidationMessage instances that occurred during building or rebuilding of a unit.
   *
   * @param unit The unit whose messages are returned.
   * @return List of ValidationMessage instances that represent messages resulting from the building of the unit.
   */
  public List<ValidationMessage> getBuildMessagesForUnit(AbstractUnit unit);

  /**
   * Removes unit from model cache
   *
   * @param unit
   */
  public void removeUnitFromCache(AbstractUnit unit);

  /**
   * Produces a cache for the given system. The map pairs insulation objects with insulation
   * objects and is the only other input the copy receives.
   */
  public ModelCache copy(P5System system,
      Map<AbstractInsulationObject, AbstractInsulationObject> map);
}
