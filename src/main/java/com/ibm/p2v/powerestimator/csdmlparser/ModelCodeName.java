/*
 * Maps machine-type/model strings and expansion-unit feature codes to a model group number and a
 * cabling group. The mapping is one static Hashtable, filled once when the class loads and only
 * read afterwards. The public getGroup builds a lookup key from a system unit's MTM, feature and
 * backplane codes, or from an expansion unit's feature and sequence number, falling back to a
 * shorter or earlier key when a longer one is not listed. The protected getGroup and
 * getGroupForSCSICabling instead look up an already built key directly. Each lookup returns -1
 * when no entry matches.
 */
package com.ibm.p2v.powerestimator.csdmlparser;

import java.util.Hashtable;

/**
 *
 * A utility class for CSDML parser. Its sole purpose is to associate each machine model
 * with a code name.
 * <BR><BR>
 */

public class ModelCodeName
{
	protected static String copyright()
	{
		return "\n\n(C) Copyright Sample Vendor 1999,2011\n\n";
	}
    
    /**
     * Model group codes, stored as ModelInfo.modelGroup and returned by the getGroup methods; the
     * values run from 0 to 30 with no value used twice, so a returned int names exactly one group.
     */
    public static final int UNIT_SF2   = 0;
    public static final int UNIT_SF2P  = 1;
    public static final int UNIT_HV1   = 2;
    public static final int UNIT_HV2   = 3;
    public static final int UNIT_HV2P  = 4;
    public static final int UNIT_SF4HV4 = 5;
    public static final int UNIT_SF4P  = 6;
    public static final int UNIT_L4ML4X = 7;
    public static final int UNIT_IH     = 8;
    public static final int UNIT_MANTIS_XG = 9;
    public static final int UNIT_MANTIS = 10;
    public static final int UNIT_RELIANCE_ISERIES = 11;
    public static final int UNIT_RELIANCE_PSERIES = 12;    
    public static final int UNIT_BONNIE_CLYDE_2 = 13;    
    public static final int UNIT_BONNIE_CLYDE_4 = 14;        
    public static final int UNIT_BONNIE_CLYDE_IB = 15;       
    public static final int UNIT_PEARL = 16;
    public static final int UNIT_BUCK = 17;
    public static final int UNIT_NITRO_X = 18;
    public static final int UNIT_SUNDANCE = 19;
    public static final int UNIT_SUNDANCE_IB = 20;
    public static final int UNIT_NITRIS = 21;
    public static final int UNIT_E_L4ML4X = 22;
    public static final int UNIT_HV8_6 = 23;
    public static final int UNIT_HV8_8 = 24;
    public static final int UNIT_CHARLOTTE = 25;
    public static final int UNIT_HV8 = 26;
    public static final int UNIT_HV4 = 27;
    public static final int UNIT_HV4_6 = 28;
    public static final int UNIT_HV4_8 = 29;
    public static final int UNIT_ECLIPZ_IH = 30;
    
    /**
     * Cabling group codes, stored as ModelInfo.cablingGroup for each table entry and compared by
     * getGroupForSCSICabling.
     */
    public static final int NO_CABLING = 1;
    public static final int SCSI_CABLING   = 1;
    public static final int SAS_CABLING   = 2;
    

    // Hashtable mapping machine types to internal model code names
    // Key = MTM (string)
    // Value = Model code name as defined by the public statics above
    protected static final Hashtable types = new Hashtable();
    
    
    /**
     * Keys take four shapes: machine type plus separator plus model for system units, those two
     * plus a third part matched against feature or backplane codes, a bare code for expansion unit
     * features, and a code with a dot and sequence suffix that the expansion branch of getGroup
     * builds on a miss.
     */
    static
    {
        // SF2
        types.put( "9405" + Constants.MTM_SEPARATOR + "520" + Constants.MTM_SEPARATOR + "787A", new ModelInfo( UNIT_SF2, NO_CABLING ) );        
        types.put( "9406" + Constants.MTM_SEPARATOR + "520" + Constants.MTM_SEPARATOR + "787A", new ModelInfo( UNIT_SF2, NO_CABLING ) );
        types.put( "9111" + Constants.MTM_SEPARATOR + "520",   new ModelInfo( UNIT_SF2, NO_CABLING ) );
        types.put( "9131" + Constants.MTM_SEPARATOR + "52A",   new ModelInfo( UNIT_SF2P, SCSI_CABLING ) );        
        
        // SF2P
        types.put( "9405" + Constants.MTM_SEPARATOR + "520" + Constants.MTM_SEPARATOR + "787F", new ModelInfo( UNIT_SF2P, SCSI_CABLING ) );
        types.put( "9406" + Constants.MTM_SEPARATOR + "520" + Constants.MTM_SEPARATOR + "787F", new ModelInfo( UNIT_SF2P, SCSI_CABLING ) );
        types.put( "9407" + Constants.MTM_SEPARATOR + "515",   new ModelInfo( UNIT_SF2P, SCSI_CABLING ) );
        types.put( "9406" + Constants.MTM_SEPARATOR + "525",   new ModelInfo( UNIT_SF2P, SCSI_CABLING ) );          
        
        // HV1
        types.put( "9115" + Constants.MTM_SEPARATOR + "505",   new ModelInfo( UNIT_HV1, SCSI_CABLING ) );
        
        // HV2
        types.put( "9110" + Constants.MTM_SEPARATOR + "510",   new ModelInfo( UNIT_HV2, SCSI_CABLING ) );
        types.put( "9123" + Constants.MTM_SEPARATOR + "710",   new ModelInfo( UNIT_HV2, SCSI_CABLING ) );
        
        // HV2P
        types.put( "9110" + Constants.MTM_SEPARATOR + "51A",   new ModelInfo( UNIT_HV2P, SCSI_CABLING ) );
        
        // SF4/HV4
        types.put( "9406" + Constants.MTM_SEPARATOR + "550",   new ModelInfo( UNIT_SF4HV4, SCSI_CABLING ) );
        types.put( "9113" + Constants.MTM_SEPARATOR + "550",   new ModelInfo( UNIT_SF4HV4, SCSI_CABLING ) );
        types.put( "9124" + Constants.MTM_SEPARATOR + "720",   new ModelInfo( UNIT_SF4HV4, SCSI_CABLING ) );
        
        // SF4P
        types.put( "9133" + Constants.MTM_SEPARATOR + "55A",   new ModelInfo( UNIT_SF4P, SCSI_CABLING ) );

        // L4ML4X
        types.put( "9406" + Constants.MTM_SEPARATOR + "570",   new ModelInfo( UNIT_L4ML4X, NO_CABLING ) );
        types.put( "9117" + Constants.MTM_SEPARATOR + "570",   new ModelInfo( UNIT_L4ML4X, NO_CABLING ) );        
        types.put( "9116" + Constants.MTM_SEPARATOR + "561",   new ModelInfo( UNIT_L4ML4X, NO_CABLING ) );
                
        // IH         
        types.put( "9118" + Constants.MTM_SEPARATOR + "575" + Constants.MTM_SEPARATOR + "787D", new ModelInfo( UNIT_IH, SCSI_CABLING ) );
        types.put( "7209",   new ModelInfo( UNIT_IH, SCSI_CABLING ) );        
        types.put( "7210",   new ModelInfo( UNIT_IH, SCSI_CABLING ) );
        
        // ECLIPZ_IH         
        types.put( "9125" + Constants.MTM_SEPARATOR + "F2A" + Constants.MTM_SEPARATOR + "78A1", new ModelInfo( UNIT_ECLIPZ_IH, SAS_CABLING ) );
        types.put( "6319",   new ModelInfo( UNIT_ECLIPZ_IH, SAS_CABLING ) );        
        types.put( "6399",   new ModelInfo( UNIT_ECLIPZ_IH, SAS_CABLING ) );
        
        types.put( "5094",   new ModelInfo( UNIT_MANTIS_XG, NO_CABLING ) );        
        types.put( "5294",   new ModelInfo( UNIT_MANTIS_XG, NO_CABLING ) );
        types.put( "9194",   new ModelInfo( UNIT_MANTIS_XG, NO_CABLING ) );
        types.put( "8294",   new ModelInfo( UNIT_MANTIS_XG, NO_CABLING ) );
        types.put( "5097.001", new ModelInfo( UNIT_MANTIS_XG, NO_CABLING ) );
        
        types.put( "5074",   new ModelInfo( UNIT_MANTIS, NO_CABLING ) );        
        types.put( "5079",   new ModelInfo( UNIT_MANTIS, NO_CABLING ) );
        types.put( "5097.002", new ModelInfo( UNIT_MANTIS, NO_CABLING ) );
        
        types.put( "7311" + Constants.MTM_SEPARATOR + "D20",   new ModelInfo( UNIT_RELIANCE_PSERIES, NO_CABLING ) );        
        types.put( "0595",   new ModelInfo( UNIT_RELIANCE_ISERIES, NO_CABLING ) );
        types.put( "5095",   new ModelInfo( UNIT_RELIANCE_ISERIES, NO_CABLING ) );
        
        types.put( "5794",   new ModelInfo( UNIT_BONNIE_CLYDE_2, NO_CABLING ) );
        
        types.put( "7040" + Constants.MTM_SEPARATOR + "61D",   new ModelInfo( UNIT_BONNIE_CLYDE_4, NO_CABLING ) );        
        types.put( "5791",   new ModelInfo( UNIT_BONNIE_CLYDE_4, NO_CABLING ) );
        
        types.put( "5797",   new ModelInfo( UNIT_BONNIE_CLYDE_IB, NO_CABLING ) );
        types.put( "5798",   new ModelInfo( UNIT_BONNIE_CLYDE_IB, NO_CABLING ) );
        
        types.put( "7031" + Constants.MTM_SEPARATOR + "D24",   new ModelInfo( UNIT_PEARL, NO_CABLING ) );        
        types.put( "7031" + Constants.MTM_SEPARATOR + "T24",   new ModelInfo( UNIT_PEARL, NO_CABLING ) );
        types.put( "5786",   new ModelInfo( UNIT_PEARL, NO_CABLING ) );        
        types.put( "5787",   new ModelInfo( UNIT_PEARL, NO_CABLING ) );
        
        types.put( "5886",	new ModelInfo( UNIT_CHARLOTTE, SAS_CABLING ) );
        
        types.put( "5795",  new ModelInfo( UNIT_BUCK, NO_CABLING ) );
        
        types.put( "0588",	new ModelInfo( UNIT_NITRO_X, NO_CABLING ) );
        types.put( "5088",	new ModelInfo( UNIT_NITRO_X, NO_CABLING ) );
        
        types.put( "7311" + Constants.MTM_SEPARATOR + "D10",   new ModelInfo( UNIT_SUNDANCE, NO_CABLING ) );
        types.put( "7311" + Constants.MTM_SEPARATOR + "D11",   new ModelInfo( UNIT_SUNDANCE, NO_CABLING ) );        
        types.put( "5790",   new ModelInfo( UNIT_SUNDANCE, NO_CABLING ) );
        
        types.put( "7314" + Constants.MTM_SEPARATOR + "G30",   new ModelInfo( UNIT_SUNDANCE_IB, NO_CABLING ) );                
        types.put( "5796",   new ModelInfo( UNIT_SUNDANCE_IB, NO_CABLING ) );
        
        types.put( "5096",	 new ModelInfo( UNIT_NITRIS, NO_CABLING ) );
        types.put( "5296",	 new ModelInfo( UNIT_NITRIS, NO_CABLING ) );
        
        types.put( "9117" + Constants.MTM_SEPARATOR + "MMA", new ModelInfo( UNIT_E_L4ML4X, SAS_CABLING ) );
        types.put( "9406" + Constants.MTM_SEPARATOR + "MMA", new ModelInfo( UNIT_E_L4ML4X, SAS_CABLING ) );
        
        types.put( "8203" + Constants.MTM_SEPARATOR + "E4A", new ModelInfo( UNIT_HV4, SAS_CABLING ) );
        types.put( "9407" + Constants.MTM_SEPARATOR + "M15", new ModelInfo( UNIT_HV4, SAS_CABLING ) );
        types.put( "9408" + Constants.MTM_SEPARATOR + "M25", new ModelInfo( UNIT_HV4, SAS_CABLING ) );
                
        types.put( "8203" + Constants.MTM_SEPARATOR + "E4A" + Constants.MTM_SEPARATOR + "8341", new ModelInfo( UNIT_HV4_6, SAS_CABLING ) );
        types.put( "8203" + Constants.MTM_SEPARATOR + "E4A" + Constants.MTM_SEPARATOR + "8345", new ModelInfo( UNIT_HV4_6, SAS_CABLING ) );

        types.put( "8203" + Constants.MTM_SEPARATOR + "E4A" + Constants.MTM_SEPARATOR + "8346", new ModelInfo( UNIT_HV4_8, SAS_CABLING ) );
        types.put( "9407" + Constants.MTM_SEPARATOR + "M15", new ModelInfo( UNIT_HV4_6, SAS_CABLING ) );
        types.put( "9408" + Constants.MTM_SEPARATOR + "M25", new ModelInfo( UNIT_HV4_6, SAS_CABLING ) );
        
        types.put( "8204" + Constants.MTM_SEPARATOR + "E8A", new ModelInfo( UNIT_HV8, SAS_CABLING ) );
        
        types.put( "8204" + Constants.MTM_SEPARATOR + "E8A" + Constants.MTM_SEPARATOR + "8341", new ModelInfo( UNIT_HV8_6, SAS_CABLING ) );
        types.put( "8204" + Constants.MTM_SEPARATOR + "E8A" + Constants.MTM_SEPARATOR + "8345", new ModelInfo( UNIT_HV8_6, SAS_CABLING ) );
        
        types.put( "8204" + Constants.MTM_SEPARATOR + "E8A" + Constants.MTM_SEPARATOR + "8346", new ModelInfo( UNIT_HV8_8, SAS_CABLING ) );
        types.put( "9409" + Constants.MTM_SEPARATOR + "M50", new ModelInfo( UNIT_HV8_6, SAS_CABLING ) );
    }

    /**
     * Provides the group number associated with a unit name (MTM=FEATURE).
     *
     * @param unitMachineType_Model - The type of the unit, including model name.
     * @param unitFeature - The feature code for this unit.  Can be null.
     * @param sequenceNumber - The existing sequence number, which will be tacked on in some cases.
     * @param backplaneFeatureCode - The feature code for the backplane.  Can be null.
     * @return The group number, as defined above, or -1 if not found
     */
    public static int getGroup( String unitMachineType_Model, String unitFeature, String sequenceNumber, String backplaneFeatureCode )
    {
        // When both unitMachineType_Model and unitFeature are null, the key reaches Hashtable.get
        // as null, which throws NullPointerException, so an expansion unit lookup needs a feature
        // code.
        String lookupKey = null;

        // System unit?
        if ( unitMachineType_Model != null )
        {
            lookupKey = unitMachineType_Model;

            // A feature code only narrows the key; the bare MTM stays as the fallback so a system
            // with an unlisted feature still resolves to its base model group.
            if ( unitFeature != null )
            {
                // Example: "8204"+separator+"E8A" with feature "8341" finds a listed three-part
                // key and yields UNIT_HV8_6, 23; with feature "1234" the three-part key is
                // unlisted and the bare MTM gives UNIT_HV8, 26.
                lookupKey = unitMachineType_Model + Constants.MTM_SEPARATOR + unitFeature;
                if ( types.get( lookupKey ) == null )
                    lookupKey = unitMachineType_Model;
            }

            // A known MTM+backplane key replaces whatever the feature step chose; an unlisted
            // backplane keeps that choice. Example: "8204"+sep+"E8A" with backplane "8346" gives
            // UNIT_HV8_8, and with an unlisted backplane and feature the bare key gives UNIT_HV8.
            if ( backplaneFeatureCode != null )
            {
                // Saves the key picked by the feature step so it can be restored when the
                // backplane key is unlisted.
                String featureKey = lookupKey;
                lookupKey = unitMachineType_Model + Constants.MTM_SEPARATOR + backplaneFeatureCode;
                if ( types.get( lookupKey ) == null )
                    lookupKey = featureKey;
            }
        }
        else
        {
            // It's an expansion unit
            lookupKey = unitFeature;

            // first try to lookup w/ unit alone
            ModelInfo modelInfo = ( ModelInfo )types.get( lookupKey );
            // The sequence suffix is tried only when the bare feature code is absent from the
            // table, so a listed bare code always wins over its suffixed form.
            if ( modelInfo == null )
            {
                // couldn't find - try again w/ sequence number
                if ( sequenceNumber != null )
                {
                    // Example: feature "5097" is not listed on its own, so with sequence number
                    // "001" the key becomes "5097.001" and yields UNIT_MANTIS_XG, 9; with "002" it
                    // yields UNIT_MANTIS, 10. With a null sequence number the unlisted key is kept
                    // and the method returns -1.
                    lookupKey += "." + sequenceNumber;
                }
            }
        }

        // Both branches meet here with a single key; a key already found by the expansion branch's
        // first lookup is simply found again.
        ModelInfo modelInfo = ( ModelInfo )types.get( lookupKey );
        if ( modelInfo != null )
        {
            return modelInfo.modelGroup;
        }
        else
        {
            // -1 lies outside the 0 to 30 range of group codes, so callers can tell a miss from
            // any real group.
            return -1;
        }
    }

    // Provides the group number associated with a unit name (MTM=FEATURE)
    // If not found, -1 is returned
    protected static int getGroup( String unitName )
    {
        // Classify the unit
        ModelInfo modelInfo = ( ModelInfo )types.get( unitName );
        // unitName must already be a complete table key: no feature fallback, backplane step or
        // sequence suffix is tried, so "8204"+separator+"E8A"+separator+"9999" gives -1 even
        // though the two-part MTM is listed. A null unitName makes Hashtable.get throw
        // NullPointerException.
        if ( modelInfo != null )
        {
            return modelInfo.modelGroup;
        }
        else
        {
            return -1;
        }
    }

    /**
     * Looks up a complete key as the one-argument getGroup does, but returns the model group only
     * when the entry's cabling group passes the SCSI_CABLING test; otherwise, or when the key is
     * unlisted, it returns -1.
     */
    public static int getGroupForSCSICabling( String unitName )
    {
        ModelInfo modelInfo = ( ModelInfo )types.get( unitName );
        if ( modelInfo == null )
        {
            return -1;
        }

        // Example: "9131"+separator+"52A" is stored with SCSI_CABLING and returns UNIT_SF2P, 1,
        // while "5886" is stored with SAS_CABLING, 2, and returns -1 although the key is listed.
        if ( modelInfo.cablingGroup == SCSI_CABLING )
        {
            return modelInfo.modelGroup;
        }
        else
        {
            return -1;
        }
    }
}
