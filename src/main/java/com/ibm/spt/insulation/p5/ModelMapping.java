package com.ibm.spt.insulation.p5;

import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.lparconfig.TowerBase;
import com.ibm.spt.insulation.p5.impl.AbstractUnit;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * <code>ModelMapping</code> class contains maps that relate objects in the I Layer to objects in the LVT.
 */
public class ModelMapping
{
    private Map<Partition, com.ibm.as400.itsc.lparvalidater.lparconfig.Partition> iLayerPartitionToLVTPartitionMap_;
    /**
     * Hashtable rejects null keys and values with NullPointerException, so addUnit with a null
     * tower and lookups with a null unit throw.
     */
    private Map<Unit, Tower> iLayerTowerToLVTTowerMap_;

    /**
     * Create a <code>ModelMapping</code> object.
     * @param owner owning system.
     */
    public ModelMapping(P5System owner)
    {
        // Hashtable synchronizes each single call. A multi-step use such as the scan in
        // getILayerUnit is not covered by that.
        iLayerPartitionToLVTPartitionMap_ = new Hashtable<Partition, com.ibm.as400.itsc.lparvalidater.lparconfig.Partition>();
        iLayerTowerToLVTTowerMap_ = new Hashtable<Unit, Tower>();
    }

    /**
     * Look up <code>Tower</code> mapped to <code>Unit</code> in the <code>ModelMapping</code> object.
     * @param unit object to look up.
     * @return <code>Tower</code>.
     */
    public Tower getLVTTower(Unit unit)
    {
        return iLayerTowerToLVTTowerMap_.get(unit);
    }

    /**
     * Reverse look up <code>Unit</code> that is mapped to <code>Tower</code> in the <code>ModelMapping</code> object.
     * @param tower object to reverse look up.
     * @return <code>Unit</code>.
     */
    public Unit getILayerUnit(Tower tower)
    {
        // search the map
        Set<?> keys = iLayerTowerToLVTTowerMap_.keySet();
        // This is a linear scan that compares towers by identity. If one tower is mapped to
        // several units, the first key in Hashtable iteration order is returned.
        Iterator<?> i = keys.iterator();
        Unit unit;

        while (i.hasNext())
        {
            unit = (Unit) i.next();
            if (iLayerTowerToLVTTowerMap_.get(unit) == tower)
            {
                return unit;
            }
        }
        // not found
        return null;
    }

    /**
     * Look up <code>com.ibm.as400.itsc.lparvalidater.lparconfig.Partition</code>
     * mapped to <code>Partition</code> in the <code>ModelMapping</code> object.
     * @param partition object to look up.
     * @return <code>com.ibm.as400.itsc.lparvalidater.lparconfig.Partition</code>.
     */
    public com.ibm.as400.itsc.lparvalidater.lparconfig.Partition getLVTPartition(Partition partition)
    {
        com.ibm.as400.itsc.lparvalidater.lparconfig.Partition lparconfigPartition = null;
        lparconfigPartition = iLayerPartitionToLVTPartitionMap_.get(partition);
        return lparconfigPartition;
    }

    /**
     * Add a <code>Partition</code>/<code>com.ibm.as400.itsc.lparvalidater.lparconfig.Partition</code>
     * pair to the model mapping object maps.
     * @param partition the partition to add.
     * @param lparconfigPartition the <code>com.ibm.as400.itsc.lparvalidater.lparconfig.Partition</code>
     * mapped to the partition.
     */
    public void addPartition(Partition partition, com.ibm.as400.itsc.lparvalidater.lparconfig.Partition lparconfigPartition)
    {
        iLayerPartitionToLVTPartitionMap_.put(partition, lparconfigPartition);
    }

    /**
     * Add a <code>Unit</code>/<code>TowerBase</code> pair to the model mapping object maps.
     * @param unit the unit to add.
     * @param towerBase the <code>TowerBase</code> mapped to unit.
     */
    public void addUnit(Unit unit, TowerBase towerBase)
    {
        // The towerBase must be a Tower, or the cast throws ClassCastException.
        iLayerTowerToLVTTowerMap_.put(unit, (Tower) towerBase);
    }

    /**
     * Remove the entry keyed by <code>Unit</code> from the tower map.
     * @param unit object to remove.
     */
    public void removeUnit(AbstractUnit unit)
    {
        // The unit's entry in the tower map is removed, so getLVTTower returns null for it after
        // this call.
        iLayerTowerToLVTTowerMap_.remove(unit);
    }

    /**
     * Remove <code>Partition</code> from the map object maps.
     * @param partition object to remove.
     */
    public void removePartition(Partition partition)
    {
        iLayerPartitionToLVTPartitionMap_.remove(partition);
    }

    /**
     * Clear all mapping objects from the <code>ModelMapping</code> object maps.
     * Use carefully.
     */
    public void clear()
    {
        iLayerPartitionToLVTPartitionMap_.clear();
        iLayerTowerToLVTTowerMap_.clear();
    }

    /**
     * Return if the tower map is empty.
     * @return boolean.
     */
    public boolean isTowerMapEmpty()
    {
        if ((iLayerTowerToLVTTowerMap_ != null) && (iLayerTowerToLVTTowerMap_.size() != 0))
        {
            return false;
        }
        else
        {
            return true;
        }
    }

}
