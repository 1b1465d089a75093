package com.ibm.spt.insulation.p5;

import com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBayGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;

/**
 * Resolves an SPTReceiver's unit and slot to the LVT tower, slot group and slot, together with
 * their indices in the LPARConfig.
 */
class LVTReceiver
{
	private Tower m_lvtTower = null;
	private int m_lvtTowerIndex = 1;
	private SlotGroup m_lvtSlotGroup = null;
	private int m_lvtSlotGroupIndex = -1;
	private PartSlot m_lvtSlot = null;
	private int m_lvtSlotIndex = -1;
	private LPARConfigProperties m_props = null;
	private LPARConfig m_config = null;
	
	/**
	 * Throws IllegalStateException if the tower cannot be found or the slot index is negative.
	 * With rebuild set, the LVT model is rebuilt first; otherwise it is built only when absent.
	 */
	LVTReceiver(SPTReceiver sptReceiver, boolean rebuild)
	{
		//get the P5 system from the spt receiver
		P5System system = sptReceiver.getSystem();
		
		//get our properties file and set the reference
		m_props = system.getDataSource().getProperties();

		//get the LPARConfig, if it is null generate it
		m_config = getLPARConfig(system, rebuild);
		
		//find the tower in the LPARConfig
		Tower tower = system.getModelMapping().getLVTTower(sptReceiver.getUnit());
		
		//Make sure we found the tower
		if(tower == null) throw new IllegalStateException("Unable to resolve tower for unit " + sptReceiver.getUnit());
		
		//get the tower index
		int towerIndex = m_config.getTowerIndex(tower);
		
		//assign the fields
		m_lvtTower = tower;
		// The tower index comes from m_config, so it holds only for that config and not for one
		// built later.
		m_lvtTowerIndex = towerIndex;
		
		//generate the lvt PartSlot and assign it
		m_lvtSlot = InsulationToLVTConverter.resolveLVTSlot(sptReceiver.getSlotToReceive(), m_lvtTower);
		
		//get the slot group where this PartSlot resides
		m_lvtSlotGroup = m_lvtSlot.getSlotGroup();
		
		//get the backplane name
		String backplaneName = m_lvtSlot.getContainingBackplane().getName();
		//get the slot group index
		m_lvtSlotGroupIndex = tower.getSlotGroupIndex(m_lvtSlot.getName(), backplaneName);
		
		//get the slot index with this slotGroup
		m_lvtSlotIndex = m_lvtSlotGroup.getSlotIndex(m_lvtSlot);
		
		//make sure the slot index is good
		if(m_lvtSlotIndex < 0) throw new IllegalStateException("Underlying problem resolving slot index for " + m_lvtSlotGroup.getName());
	}
	
	/**
	 * The config is read again after the build so that the newly built one is returned, not the
	 * earlier or null reference.
	 */
	private LPARConfig getLPARConfig(P5System system, boolean rebuild)
	{
		//get the current LPARConfig
		LPARConfig lparConfig = system.getLPARConfig();
		
		//if we are forcing a rebuild or it is null, force the model to be built
		if(rebuild || lparConfig == null) ((P5SystemSetter)system).buildLVTModel(false);
		
		//return the LPARConfig
		return system.getLPARConfig();
	}
	
	Tower getTower()
	{
		return m_lvtTower;
	}
	
	int getTowerIndex()
	{
		return m_lvtTowerIndex;
	}
	
	PartSlot getSlot()
	{
		return m_lvtSlot;
	}
	
	int getSlotIndex()
	{
		return m_lvtSlotIndex;
	}
	
	SlotGroup getSlotGroup()
	{
		return m_lvtSlotGroup;
	}
	
	int getLVTSlotGroupIndex()
	{
		return m_lvtSlotGroupIndex;
	}
	
	boolean isDriveBayGroup()
	{
		// The cast to Object lets instanceof compile even where SlotGroup and DriveBayGroup are
		// not convertible types.
		if((Object) m_lvtSlotGroup instanceof DriveBayGroup) return true;
		else return false;
	}
	
	LPARConfig getConfig()
	{
		return m_config;
	}
	
	LPARConfigProperties getProperties()
	{
		return m_props;
	}
}
