/*
 * Turns a machine type, model, machine-type suffix or feature code into an integer model group,
 * looked up in one static Hashtable that the static initializer fills once. Each entry maps an
 * exact key string to a ModelInfo that pairs the group with a cabling kind. The four-argument
 * getGroup builds candidate keys in a fixed order and falls back to a shorter key whenever a
 * longer one is absent, then does one final lookup. The one-argument methods look the string up as
 * given. Every method returns -1 on a miss, and no entry holds -1, so -1 means unknown while 0
 * (UNIT_SF2) is a real group.
 */
package com.ibm.spt.fcresolution.information;

import java.util.Hashtable;
import java.util.Map;

/** Maps machine types and models to their model group and cabling group. */
public class ModelCodeName {

    /** D20 Bonnie unit */
    public static final int UNIT_SF2  = 0x00000000;

    /** D40 Clyde unit */
    public static final int UNIT_SF2P  = 0x00000001;

    /** HV1 unit */
    public static final int UNIT_HV1  = 0x00000002;

    /** HV2 Rain unit */
    public static final int UNIT_HV2  = 0x00000003;

    /** HV2P Rain unit */
    public static final int UNIT_HV2P = 0x00000004;

    /** U50 Blazer unit */
    public static final int UNIT_SF4HV4 = 0x00000005;

    /** S65 Blazer unit */
    public static final int UNIT_SF4P   = 0x00000006;

    /** H50 unit */
    public static final int UNIT_L4ML4X   = 0x00000007;

    /** H70 unit */
    public static final int UNIT_IH   = 0x00000008;

    /** Mantis XG unit */
    public static final int UNIT_MANTIS_XG   = 0x00000009;

    /** Mantis unit */
    public static final int UNIT_MANTIS   = 0x0000000a;

    /** RELIANCE (NADA) */
    public static final int UNIT_RELIANCE_ISERIES  = 0x0000000b;

    /** RELIANCE (NADA) */
    public static final int UNIT_RELIANCE_PSERIES  = 0x0000000c;

    /** SASMB2 unit - 2 port */
    public static final int UNIT_BONNIE_CLYDE_2  = 0x0000000d;

    /** SASMB unit - 4 port */
    public static final int UNIT_BONNIE_CLYDE_4  = 0x0000000e;

    /** SBio unit */
    public static final int UNIT_BONNIE_CLYDE_IB  = 0x0000000f;

    /** JS2x & 81x & JSxx */
    public static final int UNIT_PEARL  = 0x00000010;

    /** JS2x & 81x & JSxx  with new IOP */
    public static final int UNIT_BUCK  = 0x00000011;

    /** BladeCenter P10 Nitro */
    public static final int UNIT_NITRO_X  = 0x00000012;

    /** BladeCenter S10 Sundance */
    public static final int UNIT_SUNDANCE  = 0x00000013;

    /** BladeCenter S10 Sundance (RXE) */
    public static final int UNIT_SUNDANCE_IB  = 0x00000014;

    /** NM2 rx4 */
    public static final int UNIT_NITRIS  = 0x00000015;

    /** Eclipz */
    public static final int UNIT_E_L4ML4X   = 0x00000016;

    /** HV8 unit 6 way PCIe */
    public static final int UNIT_HV8_6  = 0x00000017;

    /** HV8 unit 8 way PCIe */
    public static final int UNIT_HV8_8  = 0x00000018;

    /** Charlotte RIO/PCIe */
    public static final int UNIT_CHARLOTTE  = 0x00000019;

    /** HV8 any (useful for FRU map) */
    public static final int UNIT_HV8  = 0x0000001A;

    /** HV4 tower any (useful for FRU map) */
    public static final int UNIT_HV4  = 0x0000001B;

    /** HV4 unit 6 way */
    public static final int UNIT_HV4_6  = 0x0000001C;

    /** HV4 unit 8 way */
    public static final int UNIT_HV4_8  = 0x0000001D;

    /** Eclipz IH */
    public static final int UNIT_ECLIPZ_IH  = 0x00000001E;

    /** Three (3) storage share an IOA via dual repeaters */
    public static final int UNIT_TRES19 = 0x0000001F;

    /** Four (4) storage share an IOA via dual repeaters */
    public static final int UNIT_TRES24 = 0x00000020;

    /** Bighorn D11 I/O tower */
    public static final int UNIT_BIGHORN = 0x00000021;

    /** Saturn */
    public static final int UNIT_SATURN = 0x00000022;

    /** Jupiter */
    public static final int UNIT_JUPITER = 0x00000023;

    /** eRack */
    public static final int UNIT_JUNO = 0x00000024;

    /** Titan */
    public static final int UNIT_TITAN = 0x00000025;

    /** HomeRun (RXE-4) */
    public static final int UNIT_HOMERUN = 0x00000026;

    /** Juno-L */
    public static final int UNIT_JUNO_L = 0x00000027;

    /** No cabling */
    public static final int NO_CABLING         = 0x0000;

    /** SCSI cabling */
    public static final int SCSI_CABLING       = 0x0001;

    /** SAS cabling */
    public static final int SAS_CABLING        = 0x0002;

    /**
     * Map of mtm and model - no MTM string will have an 'modelGroup' value
     * equal to -1.
     */

    protected static final Map<String, ModelInfo> TYPES = new Hashtable<String, ModelInfo>();

    static {

        // Keys must equal, character for character, the strings that getGroup builds, because
        // Hashtable lookup is exact and case-sensitive. A second put for an existing key replaces
        // that key's value.
        TYPES.put("9405-520-787A", new ModelInfo(UNIT_SF2, SCSI_CABLING));
        TYPES.put("9406-520-787A", new ModelInfo(UNIT_SF2, SCSI_CABLING));
        TYPES.put("9111-520", new ModelInfo(UNIT_SF2, SCSI_CABLING));
        TYPES.put("9131-52A", new ModelInfo(UNIT_SF2P, SCSI_CABLING));

        TYPES.put("9405-520-787F", new ModelInfo(UNIT_SF2P, SCSI_CABLING));
        TYPES.put("9406-520-787F", new ModelInfo(UNIT_SF2P, SCSI_CABLING));
        TYPES.put("9407-515", new ModelInfo(UNIT_SF2P, SCSI_CABLING));

        TYPES.put("9406-525", new ModelInfo(UNIT_SF2P, SCSI_CABLING));

        // The group constants from 0x00 to 0x27 are all distinct. Several keys can share one
        // group, and a group can be reached with different cabling kinds.
        TYPES.put("9115-505", new ModelInfo(UNIT_HV1, SCSI_CABLING));

        TYPES.put("9110-510", new ModelInfo(UNIT_HV2, SCSI_CABLING));
        TYPES.put("9123-710", new ModelInfo(UNIT_HV2, SCSI_CABLING));
        TYPES.put("9110-51A", new ModelInfo(UNIT_HV2P, SCSI_CABLING));

        TYPES.put("9406-550", new ModelInfo(UNIT_SF4HV4, SCSI_CABLING));
        TYPES.put("9113-550", new ModelInfo(UNIT_SF4HV4, SCSI_CABLING));
        TYPES.put("9124-720", new ModelInfo(UNIT_SF4HV4, SCSI_CABLING));

        TYPES.put("9133-55A", new ModelInfo(UNIT_SF4P, SCSI_CABLING));

        TYPES.put("9406-570", new ModelInfo(UNIT_L4ML4X, SCSI_CABLING));
        TYPES.put("9117-570", new ModelInfo(UNIT_L4ML4X, SCSI_CABLING));
        TYPES.put("9116-561", new ModelInfo(UNIT_L4ML4X, SCSI_CABLING));

        TYPES.put("9118-575-787D", new ModelInfo(UNIT_IH, SCSI_CABLING));
        TYPES.put("7209", new ModelInfo(UNIT_IH, SCSI_CABLING));
        TYPES.put("7210", new ModelInfo(UNIT_IH, SCSI_CABLING));

        // Entries with SAS_CABLING still give their group through getGroup, but
        // getGroupForSCSICabling returns -1 for them.
        TYPES.put("9125-F2A-78A1", new ModelInfo(UNIT_ECLIPZ_IH, SAS_CABLING));
        TYPES.put("6319", new ModelInfo(UNIT_ECLIPZ_IH, SAS_CABLING));
        TYPES.put("6399", new ModelInfo(UNIT_ECLIPZ_IH, SAS_CABLING));

        TYPES.put("5094", new ModelInfo(UNIT_MANTIS_XG, SCSI_CABLING));
        TYPES.put("5294", new ModelInfo(UNIT_MANTIS_XG, SCSI_CABLING));
        TYPES.put("9194", new ModelInfo(UNIT_MANTIS_XG, SCSI_CABLING));
        TYPES.put("8294", new ModelInfo(UNIT_MANTIS_XG, SCSI_CABLING));
        // The dotted keys are reached through the model-plus-type path of getGroup. For example,
        // mtm null, model "5097" and mt "001" first miss on "5097", then build "5097.001", which
        // gives UNIT_MANTIS_XG (9).
        TYPES.put("5097.001", new ModelInfo(UNIT_MANTIS_XG, SCSI_CABLING));

        TYPES.put("5074", new ModelInfo(UNIT_MANTIS, SCSI_CABLING));
        TYPES.put("5079", new ModelInfo(UNIT_MANTIS, SCSI_CABLING));
        TYPES.put("5097.002", new ModelInfo(UNIT_MANTIS, SCSI_CABLING));

        TYPES.put("7311-D20", new ModelInfo(UNIT_RELIANCE_PSERIES, SCSI_CABLING));

        TYPES.put("0595", new ModelInfo(UNIT_RELIANCE_ISERIES, SCSI_CABLING));
        TYPES.put("5095", new ModelInfo(UNIT_RELIANCE_ISERIES, SCSI_CABLING));

        TYPES.put("5794", new ModelInfo(UNIT_BONNIE_CLYDE_2, SCSI_CABLING));
        TYPES.put("7040-61D", new ModelInfo(UNIT_BONNIE_CLYDE_4, SCSI_CABLING));
        TYPES.put("5791", new ModelInfo(UNIT_BONNIE_CLYDE_4, SCSI_CABLING));
        TYPES.put("5797", new ModelInfo(UNIT_BONNIE_CLYDE_IB, SCSI_CABLING));
        TYPES.put("5798", new ModelInfo(UNIT_BONNIE_CLYDE_IB, SCSI_CABLING));

        TYPES.put("7031-D24", new ModelInfo(UNIT_PEARL, SCSI_CABLING));
        TYPES.put("7031-T24", new ModelInfo(UNIT_PEARL, SCSI_CABLING));
        TYPES.put("5786", new ModelInfo(UNIT_PEARL, SCSI_CABLING));
        TYPES.put("5787", new ModelInfo(UNIT_PEARL, SCSI_CABLING));

        // Each key is a single lookup string, so entries that sit next to each other in this block
        // have no effect on one another.
        TYPES.put("5886", new ModelInfo(UNIT_CHARLOTTE, SAS_CABLING));
        TYPES.put("5887", new ModelInfo(UNIT_HOMERUN, SAS_CABLING));
        TYPES.put("5795", new ModelInfo(UNIT_BUCK, SCSI_CABLING));

        TYPES.put("5720", new ModelInfo(UNIT_BIGHORN, SAS_CABLING));
        TYPES.put("5724", new ModelInfo(UNIT_BIGHORN, SAS_CABLING));
        TYPES.put("0588", new ModelInfo(UNIT_NITRO_X, SCSI_CABLING));
        TYPES.put("5088", new ModelInfo(UNIT_NITRO_X, SCSI_CABLING));
        TYPES.put("7311-D10", new ModelInfo(UNIT_SUNDANCE, SCSI_CABLING));
        TYPES.put("7311-D11", new ModelInfo(UNIT_SUNDANCE, SCSI_CABLING));
        TYPES.put("5790", new ModelInfo(UNIT_SUNDANCE, SCSI_CABLING));

        TYPES.put("7314-G30", new ModelInfo(UNIT_SUNDANCE_IB, SCSI_CABLING));
        TYPES.put("5796", new ModelInfo(UNIT_SUNDANCE_IB, SCSI_CABLING));
        TYPES.put("5096", new ModelInfo(UNIT_NITRIS, SCSI_CABLING));
        TYPES.put("5296", new ModelInfo(UNIT_NITRIS, SCSI_CABLING));

        TYPES.put("9117-MMA", new ModelInfo(UNIT_E_L4ML4X, SAS_CABLING));
        TYPES.put("9406-MMA", new ModelInfo(UNIT_E_L4ML4X, SAS_CABLING));
        TYPES.put("8234-EMA", new ModelInfo(UNIT_E_L4ML4X, SAS_CABLING));

        TYPES.put("8203-E4A", new ModelInfo(UNIT_HV4, SAS_CABLING));
        TYPES.put("9407-M15", new ModelInfo(UNIT_HV4, SAS_CABLING));
        TYPES.put("9408-M25", new ModelInfo(UNIT_HV4, SAS_CABLING));

        // These three-part keys match only when the whole "type-model" is passed as mtm and the
        // last part is passed as featureCode. For example, mtm "8203-E4A" with featureCode "8340"
        // builds "8203-E4A-8340", which gives UNIT_HV4_8.
        TYPES.put("8203-E4A-8308", new ModelInfo(UNIT_HV4_6, SAS_CABLING));
        TYPES.put("8203-E4A-8310", new ModelInfo(UNIT_HV4_6, SAS_CABLING));
        TYPES.put("8203-E4A-8340", new ModelInfo(UNIT_HV4_8, SAS_CABLING));
        TYPES.put("8203-E4A-8341", new ModelInfo(UNIT_HV4_6, SAS_CABLING));
        TYPES.put("8203-E4A-8345", new ModelInfo(UNIT_HV4_6, SAS_CABLING));
        TYPES.put("8203-E4A-8346", new ModelInfo(UNIT_HV4_8, SAS_CABLING));
        TYPES.put("9407-M15", new ModelInfo(UNIT_HV4_6, SAS_CABLING));
        TYPES.put("9408-M25", new ModelInfo(UNIT_HV4_6, SAS_CABLING));

        // The two-part key is the fallback when no feature-code key exists. For example, mtm
        // "8204", model "E8A" and featureCode "9999" resolve to UNIT_HV8.
        TYPES.put("8204-E8A", new ModelInfo(UNIT_HV8, SAS_CABLING));

        TYPES.put("8204-E8A-8308", new ModelInfo(UNIT_HV8_6, SAS_CABLING));
        TYPES.put("8204-E8A-8310", new ModelInfo(UNIT_HV8_6, SAS_CABLING));
        TYPES.put("8204-E8A-8340", new ModelInfo(UNIT_HV8_8, SAS_CABLING));
        TYPES.put("8204-E8A-8341", new ModelInfo(UNIT_HV8_6, SAS_CABLING));

        TYPES.put("8204-E8A-8345", new ModelInfo(UNIT_HV8_6, SAS_CABLING));
        TYPES.put("8204-E8A-8346", new ModelInfo(UNIT_HV8_8, SAS_CABLING));
        TYPES.put("8233-E8B", new ModelInfo(UNIT_HV8, SAS_CABLING));
        TYPES.put("8233-E8B-8340", new ModelInfo(UNIT_HV8_8, SAS_CABLING));
        TYPES.put("8236-E8C", new ModelInfo(UNIT_HV8, SAS_CABLING));
        TYPES.put("8236-E8C-8340", new ModelInfo(UNIT_HV8_8, SAS_CABLING));

        TYPES.put("9117-MMB", new ModelInfo(UNIT_SATURN, SAS_CABLING));
        TYPES.put("9179-MHB", new ModelInfo(UNIT_SATURN, SAS_CABLING));

        TYPES.put("9409-M50", new ModelInfo(UNIT_HV8_6, SAS_CABLING));

        // One group can carry different cabling kinds. "5877" gives UNIT_TRES19 (31) through
        // getGroup, but getGroupForSCSICabling("5877") gives -1 because its cabling is NO_CABLING.
        TYPES.put("5802", new ModelInfo(UNIT_TRES19, SAS_CABLING));
        TYPES.put("5877", new ModelInfo(UNIT_TRES19, NO_CABLING));
        TYPES.put("5803", new ModelInfo(UNIT_TRES24, SAS_CABLING));
        TYPES.put("5873", new ModelInfo(UNIT_TRES24, NO_CABLING));

        //Jupiter
        TYPES.put("8202-E4B", new ModelInfo(UNIT_JUPITER, SAS_CABLING));
        // Several keys can map to the same group and cabling. Here the suffixed and unsuffixed
        // forms all give UNIT_JUPITER.
        TYPES.put("8205-E6B", new ModelInfo(UNIT_JUPITER, SAS_CABLING));
        TYPES.put("8202-E4B-5618", new ModelInfo(UNIT_JUPITER, SAS_CABLING));
        TYPES.put("8205-E6B-5618", new ModelInfo(UNIT_JUPITER, SAS_CABLING));
        TYPES.put("8202-E4B-5630", new ModelInfo(UNIT_JUPITER, SAS_CABLING));
        TYPES.put("8205-E6B-5630", new ModelInfo(UNIT_JUPITER, SAS_CABLING));

        //Juno/eRack
        TYPES.put("8231-E2B", new ModelInfo(UNIT_JUNO, SAS_CABLING));
        TYPES.put("8231-E2B-5263", new ModelInfo(UNIT_JUNO, SAS_CABLING));
        TYPES.put("8231-E2B-5267", new ModelInfo(UNIT_JUNO, SAS_CABLING));
        TYPES.put("8231-E2B-5268", new ModelInfo(UNIT_JUNO, SAS_CABLING));

        //Juno/L
        TYPES.put("8246-L2B", new ModelInfo(UNIT_JUNO_L, SAS_CABLING));
        TYPES.put("8246-L2B-EL0D", new ModelInfo(UNIT_JUNO_L, SAS_CABLING));
        TYPES.put("8246-L2B-EL0C", new ModelInfo(UNIT_JUNO_L, SAS_CABLING));
        TYPES.put("8246-L2B-EL07", new ModelInfo(UNIT_JUNO_L, SAS_CABLING));
    }

    /**
     * Tries the most specific key first and falls back when it is absent. A feature-code key beats
     * a model key, and both beat the bare mtm. The combined keys are always built from mtm itself,
     * never from mtm-model plus the feature code. A miss on the final key returns -1.
     */
    public static int getGroup(String mtm, String model, String mt, String featureCode){

        // Holds the candidate key. It is replaced or extended at each step and looked up once more
        // at the end.
        String tmp = null;

        /* Without an MTM the model is looked up; if not found, the model with MT appended is used */
        if(mtm == null){

            // When mtm is null, model becomes the key, so model must not be null here: Hashtable
            // throws NullPointerException on a null key.
            tmp = model;

            ModelInfo modInfo = TYPES.get(tmp);

            // The dotted form is tried only when the plain model misses. If "model.mt" also
            // misses, the final lookup returns -1.
            if ((modInfo == null) && (mt != null)) {
                tmp += '.' + mt;
            }

        } else {

            // The bare mtm is the fallback whenever the combined keys miss.
            tmp = mtm;

            if (model != null) {
                // For example, mtm "9131" and model "52A" build "9131-52A", which is present and
                // gives UNIT_SF2P. An absent combination falls back to the bare mtm.
                tmp = mtm + Constants.MTM_SEPARATOR + model;

                if (TYPES.get(tmp) == null) {
                    tmp = mtm;
                }
            }

            // Runs after the model step, so a present feature-code key overrides the model result.
            if (featureCode != null) {
                final String base = tmp;
                // base keeps the model-step result, so a miss on "mtm-featureCode" restores it
                // rather than dropping back to the bare mtm. For example, mtm "8203", model "E4A"
                // and featureCode "8340" miss on "8203-8340" and keep "8203-E4A" (UNIT_HV4).
                tmp = mtm + Constants.MTM_SEPARATOR + featureCode;

                if (TYPES.get(tmp) == null) {
                    tmp = base;
                }
            }

        }


        // Looks up the key once more, because the branches above only kept a key and did not keep
        // its ModelInfo.
        final ModelInfo modInfo = TYPES.get(tmp);

        // A miss yields -1, which no table entry uses, so callers can tell an unknown key from
        // group 0 (UNIT_SF2).
        return modInfo != null?modInfo.modelGroup : -1;

    }

    /**
     * Exact lookup with no fallback keys. A null mtm makes Hashtable throw NullPointerException.
     */
    protected static int getGroup(String mtm) {
        final ModelInfo modInfo = TYPES.get(mtm);

        return modInfo != null?modInfo.modelGroup : -1;
    }

    /**
     * Returns the group only for SCSI-cabled entries. For example, "5794" gives
     * UNIT_BONNIE_CLYDE_2 (13), but "5886" (SAS) gives -1, the same as an unknown key.
     */
    public static int getGroupForSCSICabling(String mtm) {
        final ModelInfo modInfo = TYPES.get(mtm);

        if (modInfo == null) {

            return -1;
        } else if (modInfo.cablingGroup == SCSI_CABLING) {

            // This is reached only when the entry exists and its cabling is SCSI_CABLING.
            return modInfo.modelGroup;
        }

        // SAS_CABLING and NO_CABLING entries end here, so the caller cannot tell them apart from
        // an absent key.
        return -1;
    }

}
