package com.ibm.spt.insulation.p5;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.exception.ValidationException;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Device;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Disk;
import com.ibm.p2v.lvt.csdmlbeans.hardware.DriveSlot;
import com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterSlot;
import com.ibm.p2v.lvt.csdmlbeans.hardware.PCICard;
import com.ibm.p2v.lvt.csdmlbeans.hardware.PCIIOP;
import com.ibm.p2v.lvt.csdmlbeans.hardware.PCISCSI;
import com.ibm.p2v.lvt.csdmlbeans.hardware.PCISlot;
import com.ibm.p2v.lvt.csdmlbeans.logicalEntity.EthernetPort;
import com.ibm.p2v.lvt.csdmlbeans.product.Product;
import com.ibm.p2v.lvt.csdmlbeans.software.OperatingSystem;
import com.ibm.p2v.lvt.csdmlbeans.software.VIOServer;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.OS400PartitionProfile;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.PartitionProfile;
import com.ibm.spt.insulation.Version;
import com.ibm.spt.insulation.planimport.CSDMLQueryUtilities;
import com.ibm.spt.insulation.planimport.UnitBusComparator;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CSDMLConverter extends CSDMLHandler
{
    /**
     * The CSDML system this converter reads; other converters are found by comparing this field by
     * identity.
     */
    private com.ibm.p2v.lvt.csdmlbeans.system.System csdmlSystem_ = null;
    /**
     * Maps each CSDML device to the I-layer Part converted from it, and is read by other
     * converters through findPartAfterConversion.
     */
    private Map fullPartMap_ = new HashMap<>();

    private SANVolume findSANVolume ( com.ibm.p2v.lvt.csdmlbeans.logicalEntity.SANVolume    inCSTSANVolume,
                                     Map<CSDMLConverter,P5System> inConverterMap )
    {
        SANVolume outILVolume = null;

        VIOServer csdmlOS = (VIOServer) inCSTSANVolume.getParent();
        Partition ilPartition = findILayerPartitionFromOS( csdmlOS, inConverterMap );
        // The partition must be found, since its list is read without a null check.
        List sanVolumes = ilPartition.getSANVolumes();

        if ( sanVolumes != null && !sanVolumes.isEmpty() )
        {
            String inName = inCSTSANVolume.getPropValue_name();
            // Stops at the first name match, so with duplicate names the earlier volume in the
            // partition's list wins. Names are compared case-sensitively.
            for ( int i = 0; outILVolume == null && i < sanVolumes.size(); i++ )
            {
                SANVolume ilVolCompare = (SANVolume) sanVolumes.get( i );
                if ( inName.equals( ilVolCompare.getName() ) )
                {
                    outILVolume = ilVolCompare;
                }
            }
        }

        return outILVolume;
    }

    private SharedEthernetAdapter findSharedEthernetAdapter ( com.ibm.p2v.lvt.csdmlbeans.virtualEntity.SharedEthernetAdapter inCSTSharedEthernetAdapter,
                                                            Map<CSDMLConverter,P5System> inConverterMap )
    {
        SharedEthernetAdapter outILSharedEth = null;

        VIOServer csdmlOS = (VIOServer) inCSTSharedEthernetAdapter.getParent();
        Partition ilPartition = findILayerPartitionFromOS( csdmlOS, inConverterMap );
        List sharedEthernetAdapters = ilPartition.getSharedEthernetAdapters();

        if ( sharedEthernetAdapters != null && !sharedEthernetAdapters.isEmpty() )
        {
            String inName = inCSTSharedEthernetAdapter.getPropValue_name();
            for ( int i = 0; outILSharedEth == null && i < sharedEthernetAdapters.size(); i++ )
            {
                SharedEthernetAdapter ilSharedEthCompare = (SharedEthernetAdapter) sharedEthernetAdapters.get( i );
                if ( inName.equals( ilSharedEthCompare.getName() ) )
                {
                    outILSharedEth = ilSharedEthCompare;
                }
            }
        }

        return outILSharedEth;
    }

    private StoragePool findStoragePool ( com.ibm.p2v.lvt.csdmlbeans.logicalEntity.StoragePool    inCSTStoragePool,
                                         Map<CSDMLConverter,P5System> inConverterMap )
    {
        StoragePool outILStoragePool = null;

        VIOServer csdmlOS = (VIOServer) inCSTStoragePool.getParent();
        Partition ilPartition = findILayerPartitionFromOS( csdmlOS, inConverterMap );
        List storagePools = ilPartition.getStoragePools();

        if ( storagePools != null && !storagePools.isEmpty() )
        {
            String inName = inCSTStoragePool.getPropValue_name();
            for ( int i = 0; outILStoragePool == null && i < storagePools.size(); i++ )
            {
                StoragePool ilStoragePoolCompare = (StoragePool) storagePools.get( i );
                if ( inName.equals( ilStoragePoolCompare.getName() ) )
                {
                    outILStoragePool = ilStoragePoolCompare;
                }
            }
        }

        return outILStoragePool;
    }

    private Partition findILayerPartitionFromOS ( OperatingSystem inOS, Map<CSDMLConverter,P5System> inConverterMap )
    {
        // Uses the first profile that references the OS; an OS with no referring profile fails in
        // get(0). The cast through Object compiles whatever the static type of getParent is, but
        // still fails at run time if the parent is not a System.
        PartitionProfile partProf = (PartitionProfile) ((Reference) inOS.getReverseRefs( PartitionProfile.CATEGORY, "PartitionProfile" ).get( 0 )).get_systemObject();
        com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition csdmlPartition = (com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition) partProf.getParent();
        P5System ilSystem = retrieveILayerSystem( (com.ibm.p2v.lvt.csdmlbeans.system.System) (Object) csdmlPartition.getParent(), inConverterMap );
        Partition ilPartition = findPartition( csdmlPartition, ilSystem );

        return ilPartition;
    }

    private Part findPartAfterConversion ( Device inCSDMLDevice, Map<CSDMLConverter,P5System> inConverterMap )
    {
        Part outILPart = null;
        Object inCSDMLSlot = null;

        // Each device type resolves to the slot that partition profiles reference. Any other
        // device type leaves the slot null and returns null.
        if ( inCSDMLDevice instanceof PCICard )
        {
            PCICard pciCard = (PCICard) inCSDMLDevice;
            inCSDMLSlot = (PCISlot) pciCard.getParent();
        }
        else if ( inCSDMLDevice instanceof Disk )
        {
            Disk disk = (Disk) inCSDMLDevice;

            PCISCSI scsi = disk.getReference_PCISCSI_Electrical();
            PCIIOP pciIOP = scsi.getReference_PCIIOP_Electrical();
            // A disk behind an IOP takes the IOP's slot. Otherwise it takes the slot of its SCSI
            // controller.
            if ( pciIOP != null )
            {
                inCSDMLSlot = (PCISlot) pciIOP.getParent();
            }
            else
            {
                inCSDMLSlot = (PCISlot) scsi.getParent();
            }
        }
        else if ( inCSDMLDevice instanceof com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapter )
        {
            com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapter hea = (com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapter) inCSDMLDevice;
            inCSDMLSlot = (HostEthernetAdapterSlot) (Object) hea.getParent();
        }
        
        if ( inCSDMLSlot != null )
        {
            List listOfPartitionProfiles = ((com.ibm.p2v.lvt.csdmlbeans.hardware.Slot) inCSDMLSlot).getReverseRefs( PartitionProfile.CATEGORY, "PartitionProfile" );
            // Only the first profile referencing the slot is used, and only the first partition
            // referencing that profile. An empty reference list fails in get(0).
            PartitionProfile profile = (PartitionProfile) ((Reference) listOfPartitionProfiles.get( 0 )).get_systemObject();
            com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition csdmlPartition = (com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition) ((Reference) profile.getReverseRefs( com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition.CATEGORY, "Partition" ).get( 0 )).get_systemObject();
            com.ibm.p2v.lvt.csdmlbeans.system.System csdmlSystem = (com.ibm.p2v.lvt.csdmlbeans.system.System) (Object) csdmlPartition.getParent();

            CSDMLConverter converter = null;
            Iterator iter = inConverterMap.keySet().iterator();
            // Systems are compared with ==, so only the converter built from this exact CSDML
            // system object is used. Its fullPartMap_ is keyed by the CSDML device itself.
            while ( iter.hasNext() && converter == null )
            {
                CSDMLConverter converterTemp = (CSDMLConverter) iter.next();
                if ( converterTemp.csdmlSystem_ == csdmlSystem )
                {
                    converter = converterTemp;
                }
            }

            // Null when no converter in the map holds the device's system, or that converter has
            // no part for the device.
            outILPart = converter == null ? null : (Part) converter.fullPartMap_.get( inCSDMLDevice );
        }

        return outILPart;
    }

    private HostEthernetAdapterLogicalPort findHEALogicalPortAfterConversion ( com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort inCSDMLLogicalPort,
                                                                             Map<CSDMLConverter,P5System> inConverterMap )
    {
        HostEthernetAdapterLogicalPort outILPort = null;

        int inPortID = inCSDMLLogicalPort.getPropValue_port_ID();
        int inPortGroupNum = ((com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterPortGroup) inCSDMLLogicalPort.getReference_HostEthernetAdapterPhysicalPort().getParent()).getPropValue_group_number().intValue();
        String inPortGroupStr = Integer.toString( inPortGroupNum );

        // The logical port's parent must be an OS400 profile; any other profile type fails this
        // cast.
        OS400PartitionProfile profile = (OS400PartitionProfile) inCSDMLLogicalPort.getParent();
        com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition csdmlPartition = (com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition) profile.getParent();
        com.ibm.p2v.lvt.csdmlbeans.system.System csdmlSystem = (com.ibm.p2v.lvt.csdmlbeans.system.System) (Object) csdmlPartition.getParent();
        P5System ilSystem = retrieveILayerSystem( csdmlSystem, inConverterMap );
        Partition ilPartition = findPartition( csdmlPartition, ilSystem );

        List listILHEA = ilPartition.getHEAPorts();
        if ( listILHEA != null )
        {
            boolean found = false;
            for ( int i = 0; i < listILHEA.size() && !found; i++ )
            {
                HostEthernetAdapterLogicalPort ilHEA = (HostEthernetAdapterLogicalPort) listILHEA.get( i );
                String portGroupStr = Integer.toString( ilHEA.getPhysicalPort().getPortGroup().getNumberAsInt() );
                // A port matches only when both the port ID and the port group number are equal.
                // Both group numbers go through Integer.toString, so this is the same as comparing
                // the ints.
                if ( ilHEA.getPortIDAsInt() == inPortID && portGroupStr.equals( inPortGroupStr ) )
                {
                    found = true;
                    outILPort = ilHEA;
                }
            }
        }

        return outILPort;
    }

    /**
     * Returns the feature code of the first part described exactly "Tower package feature" whose
     * logical device references include this unit by identity. Returns null if none matches,
     * including when inProducts is null.
     */
    private String findTowerPackage ( List<Product> inProducts, com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit inUnit )
    {
        for ( int i = 0; inProducts != null && i < inProducts.size(); i++ )
        {
            Product p = (Product) inProducts.get( i );
            List parts = p.getChildren_Part();
            for ( int j = 0; parts != null && j < parts.size(); j++ )
            {
                com.ibm.p2v.lvt.csdmlbeans.part.Part part = (com.ibm.p2v.lvt.csdmlbeans.part.Part) parts.get( j );
                List descriptions = part.getPropValues_description();
                String partDescription = marshalDescription( descriptions );

                if ( "Tower package feature".equals( partDescription ) )
                {
                    List partRefs = part.getReferences_Device_Logical(); 
                    for ( int k = 0; partRefs != null && k < partRefs.size(); k++ )
                    {
                        Reference ref = (Reference) partRefs.get( k );
                        if ( ref.get_systemObject() == inUnit )
                        {
                            return part.getPropValue_feature_code();
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * The slot scan runs only for SPT-generated CSDML older than "03.08.133". Otherwise
     * resourcesFound stays false and only the unit name decides.
     */
    private boolean isExpansionUnitIASP ( com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit inUnit )
    {
        boolean isIASP = false;
        boolean resourcesFound = false;

        if ( sptGeneratedCSDML_ && Version.isVersionLessThan( producingSPTVersion_, "03.08.133" ) )
        {
            List backplanes = inUnit.getChildren_Backplane();

            for ( int i = 0; backplanes != null && i < backplanes.size(); i++ )
            {
                com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane inBack = (com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane) backplanes.get( i );
                List slots = inBack.getChildren_Slot();

                for ( int j = 0; slots != null && j < slots.size(); j++ )
                {
                    com.ibm.p2v.lvt.csdmlbeans.hardware.Slot slot = (com.ibm.p2v.lvt.csdmlbeans.hardware.Slot) slots.get( j );
                    // Only the first occupied drive or PCI slot matters for resourcesFound. The
                    // partition check below still runs for every slot.
                    if ( !resourcesFound )
                    {
                        Device device = null;
                        if ( slot instanceof DriveSlot )
                        {
                            device = ((DriveSlot) slot).getChild_Drive();
                        }
                        else if ( slot instanceof PCISlot )
                        {
                            device = ((PCISlot) slot).getChild_PCICard();
                        }

                        if ( device != null )
                        {
                            resourcesFound = true;
                        }
                    }

                    List reqPartitionProfiles = CSDMLQueryUtilities.getRequiredProfiles( slot );
                    List desPartitionProfiles = CSDMLQueryUtilities.getDesiredProfiles( slot );
                    List valPartitionProfiles = CSDMLQueryUtilities.getValidateProlies( slot );
                    Object partEnt = CSDMLQueryUtilities.getAllResourcesProfile( (com.ibm.p2v.lvt.csdmlbeans.system.System) (Object) inUnit.getParent() );

                    // One associated slot makes the whole unit non-IASP, even when earlier slots
                    // held devices. The all-resources profile belongs to the system, so if it
                    // exists the first slot already returns false.
                    if ( partEnt != null || !reqPartitionProfiles.isEmpty() || !desPartitionProfiles.isEmpty() || !valPartitionProfiles.isEmpty() )
                    {
                        /*
                         * Some component of this slot is associated with a partition
                         */
                        return false;
                    }
                }
            }            
        }

        // The name check is case-sensitive, so "iasp" does not match.
        if ( !resourcesFound )
        {
            /*
             * Unit name should contain IASP if unit has no resources
             */
            isIASP = inUnit.getPropValue_name().indexOf( "IASP" ) >= 0;
        }
        else
        {
            // Reached only when the unit has devices and no slot is tied to a partition.
            isIASP = true;
        }

        return isIASP;
    }

    /**
     * Slots are matched by position, not identity, for system units. The CSDML system units are
     * sorted and the index of the requested unit is used to pick the I-layer unit at the same
     * index. For example, if the sorted list is [U2, U1] and the slot sits in U1, unitsI.get(1) is
     * used. Expansion units are instead matched by identity against entries holding the I-layer
     * unit at [0] and the CSDML unit at [1].
     */
    private Slot resolveSlot ( com.ibm.p2v.lvt.csdmlbeans.hardware.Slot inCSDMLSlot, P5System inILSystem, List<Object[]> listOfILExpansionUnits, boolean alphaNumeric )
    {
        String inIDStr = inCSDMLSlot.getPropValue_number();
        com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane inCSDMLBackplane = (com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane) inCSDMLSlot.getParent();
        String backplaneName = inCSDMLBackplane.getPropValue_name();
        com.ibm.p2v.lvt.csdmlbeans.hardware.Unit inCSDMLUnit = (com.ibm.p2v.lvt.csdmlbeans.hardware.Unit) inCSDMLBackplane.getParent();
        Unit unit = null;
        if ( inCSDMLUnit instanceof com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit )
        {
            for ( int i = 0; unit == null && listOfILExpansionUnits != null && i < listOfILExpansionUnits.size(); i++ )
            {
                /*
                 * Search through the expansion unit list
                 */
                Object[] expansionUnitInfo = (Object[]) listOfILExpansionUnits.get( i );
                if ( expansionUnitInfo[ 1 ] == inCSDMLUnit )
                {
                    unit = (Unit) expansionUnitInfo[ 0 ];
                }
            }
        }
        else
        {
            List unitsI = inILSystem.getSystemUnitGroup().getUnits();

            List csdmlSystemUnits = ((com.ibm.p2v.lvt.csdmlbeans.system.System) (Object) inCSDMLUnit.getParent()).getChildren_SystemUnit();

            /*
             * Sort the CSDML system units so that their positions match the I-layer unit list;
             * unit/bus order is used unless alphaNumeric is set.
             */
            Comparator com_ = CSDMLSystemUnitComparator.COMPARATOR;
            if ( alphaNumeric == false )
            {
                com_ = UnitBusComparator.COMPARATOR;
            }

            // Sorts the list returned by getChildren_SystemUnit in place. The chosen comparator
            // must give the same order as the I-layer unit list, or slots resolve into the wrong
            // unit.
            Collections.sort( csdmlSystemUnits, com_ );

            int systemUnitIndex = -1;

            com.ibm.p2v.lvt.csdmlbeans.hardware.Unit tempCSDMLUnit = null;
            for ( int i = 0; systemUnitIndex < 0 && csdmlSystemUnits != null && i < csdmlSystemUnits.size(); i++ )
            {
                /*
                 * Search through the system unit list
                 */
                tempCSDMLUnit = (com.ibm.p2v.lvt.csdmlbeans.hardware.SystemUnit) csdmlSystemUnits.get( i );
                if ( tempCSDMLUnit == inCSDMLUnit )
                {
                    systemUnitIndex = i;
                }
            }

            if ( systemUnitIndex >= 0 )
            {
                unit = (Unit) unitsI.get( systemUnitIndex );
            }
        }

        if ( unit != null )
        {
            List children = unit.getBackplanes();
            for ( int i = 0; children != null && i < children.size(); i++ )
            {
                Backplane p = (Backplane) children.get( i );
                if ( p.getName().equals( backplaneName ) )
                {
                    List slots = p.getSlots();
                    for ( int iii = 0; slots != null && iii < slots.size(); iii++ )
                    {
                        Slot slot = (Slot) slots.get( iii );
                        // The I-layer slot name is compared with the CSDML slot number string. The
                        // backplane is matched by exact, case-sensitive name.
                        if ( slot.getName().equals( inIDStr ) )
                        {
                            return slot;
                        }
                    }
                }
            }
        }

        return null;
    }

    private boolean isPortContainedInUnsupportedPart ( EthernetPort inCSDMLPort )
    {
        boolean result = false;
        // The port's physical port must sit on a PCI card. Only parts converted by this converter
        // are consulted, so a card from another system counts as supported.
        PCICard pci = (PCICard) inCSDMLPort.getReference_EthernetPort_physicalPort().getParent();
        Part part = (Part) fullPartMap_.get( pci );

        if ( part != null && part.isUnsupported() )
        {
            result = true;
        }

        return result;
    }

    /**
     * The last feature code is taken as the orderable one. A present but empty list fails on
     * get(-1).
     */
    public static String getOrderableFeatureCode ( com.ibm.p2v.lvt.csdmlbeans.hardware.Unit inCSDMLUnit )
    {
        String outFeatureCode = null;
        List fcs = inCSDMLUnit.getPropValues_featureCode();
        if ( fcs != null )
        {
            /*
             * Use the last feature code in the list
             */
            outFeatureCode = (String) fcs.get( fcs.size() - 1 );
        }

        return outFeatureCode;
    }

    /**
     * Adds missing slots to backplane "P1-C1" of the first system unit that has it,
     * on 8202-E4B and 8205-E6B systems.
     */
    public void fixupJupiterMissingSlotsForBackpalne()
    {
        String machineTypeModelStr_f = CSDMLQueryUtilities.getSystemMachineTypeModel( csdmlSystem_ );
        // Only these two machine type-models get slots added; for every other system this method
        // does nothing.
        if ( "8202-E4B".equals( machineTypeModelStr_f ) || "8205-E6B".equals( machineTypeModelStr_f ) )
        {
            @SuppressWarnings("unchecked")
            List<? extends com.ibm.p2v.lvt.csdmlbeans.hardware.Unit> systemUnitList = csdmlSystem_.getChildren_SystemUnit();

            try
            {
                for ( com.ibm.p2v.lvt.csdmlbeans.hardware.Unit systemUnit : systemUnitList )
                {
                    com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane backPlane = CSDMLQueryUtilities.getBackplane( systemUnit, "P1-C1" );

                    // getBackplane is looked up by "P1-C1", and the name is checked again ignoring
                    // case before slots are added.
                    if ( backPlane != null && backPlane.getPropValue_name().equalsIgnoreCase( "P1-C1" ) )
                    {
                        List slotList = backPlane.getChildren_Slot();
                        final int SIZE = 4;

                        // Missing slots are added only when the backplane has fewer than four
                        // slots. Each of C1 to C4 is created only if absent, so existing slots are
                        // kept.
                        if ( slotList == null || (slotList != null && slotList.size() < SIZE) )
                        {
                            for ( int i = 1; i <= SIZE; i++ )
                            {
                                /*
                                 * Find slot "Ci" under backplane "P1-C1" of this unit
                                 */
                                com.ibm.p2v.lvt.csdmlbeans.hardware.Slot slot = CSDMLQueryUtilities.getSlot( systemUnit, "P1-C1", "C" + i );

                                if ( slot == null )
                                {
                                    PCISlot slotLocat = null;
                                    try
                                    {
                                        slotLocat = new PCISlot( csdmlSystem_.getDataStore() );
                                        slotLocat.setPropValue_number( "C" + i );
                                        // The description number is offset by SIZE, so C1 becomes
                                        // "PCIe x8 Slot #5" and C4 becomes "PCIe x8 Slot #8".
                                        slotLocat.addPropValue_description( "PCIe x8 Slot #" + ( SIZE + i ) );
                                    }
                                    catch ( ValidationException e )
                                    {
                                        e.printStackTrace();
                                    }
                                    backPlane.addChild_Slot( slotLocat );
                                }

                            }
                        }
                        // Only the first unit with a "P1-C1" backplane is handled, whether or not
                        // any slot was added.
                        break;
                    }

                }

            }
            catch ( Exception e )
            {
                e.printStackTrace();
            }

        }
    }
}
