/*
 * Translates between drive slot names and SCSI location-code strings for a set of unit layouts, in
 * both directions. Static tables list, for each external unit number, rows of DriveGroupCodes that
 * name a backplane and its DriveSlotCode entries. A separate table serves Pearl layouts, which are
 * looked up by repeater name and repeater type rather than by unit. Each lookup first picks a
 * group, through getGroup for unit tables or getPearlGroup for Pearl. It then asks that group for
 * a slot, either by name or by controller and code, and returns null or -1 when either step finds
 * nothing. A small bus map answers second-bus controller and slot names, and every table is filled
 * once in static initialisers and only read afterwards.
 */
package com.ibm.spt.insulation.planimport.dasdplacement;

import java.util.HashMap;
import java.util.Map;

/**
 * Has no instance state: every method reads only the static tables below, so any instance gives
 * the same answers and calls need no set order. Lookups follow one of two paths. One runs through
 * CODES_BY_UNIT and getGroup, the other through PEARL_CODES and getPearlGroup. The Pearl table
 * never feeds the unit path, because no CODES_BY_UNIT entry points at PEARL_CODES.
 */
public class LocationCodes {
   /**
    * scsi type Internal
    */
   public static final int SCSITYPEI = 0;
   /**
    * scsi type pserise
    */
   public static final int SCSITYPEP = 1;

   /**
    * pearl_single
    */
   public static final int PEARL_SINGLE = 0;
   /**
    * pearl_dua
    */
   public static final int PEARL_DUAL = 1;
   /**
    * pearl_single_daisychained
    */
   public static final int PEARL_SINGLE_DAISYCHAINED = 2;
   /**
    * pearl_dual_daisychained
    */
   public static final int PEARL_DUAL_DAISYCHAINED = 3;

   /**
    * Keyed by the integer that the bus methods call scsiIndex, and each value holds three strings
    * read by position. Element 0 is compared with the caller's first-bus name, element 1 is
    * returned by getSecondBusFullControllerName, and element 2 by getSecondBusSlotName. A key
    * missing from the map makes both methods return null.
    */
   private static final Map<Integer, String[]> SCSI_BUS_MAP = new HashMap<Integer, String[]>();
   static {
      // Keys 0 and 1 carry identical entries, as do keys 5 and 6. CODES_BY_UNIT also gives these
      // same pairs one shared table each (SP2_CODES and SF4_CODES), so the two maps agree for
      // them.
      SCSI_BUS_MAP.put(Integer.valueOf(0), new String[] { "P1-T10", "P1-T11", "T11" });
      SCSI_BUS_MAP.put(Integer.valueOf(1), new String[] { "P1-T10", "P1-T11", "T11" });
      SCSI_BUS_MAP.put(Integer.valueOf(5), new String[] { "P1-T14", "P1-T15", "T15" });
      SCSI_BUS_MAP.put(Integer.valueOf(6), new String[] { "P1-T14", "P1-T15", "T15" });
      SCSI_BUS_MAP.put(Integer.valueOf(7), new String[] { "P1-T12", "P1-T13", "T13" });
      // Elements 0 and 1 are equal here, so getSecondBusFullControllerName given P1-T5 for key 2
      // answers P1-T5 itself. Key 4 behaves the same way for P1-T10.
      SCSI_BUS_MAP.put(Integer.valueOf(2), new String[] { "P1-T5", "P1-T5", "T5" });
      // Key 3 reverses key 0: the first-bus name P1-T11 leads to P1-T10 and slot T10. Passing
      // P1-T10 with key 3 matches nothing and yields null.
      SCSI_BUS_MAP.put(Integer.valueOf(3), new String[] { "P1-T11", "P1-T10", "T10" });
      SCSI_BUS_MAP.put(Integer.valueOf(4), new String[] { "P1-T10", "P1-T10", "T10" });
   }

   /**
    * Each table is an array of one-element rows. getGroup and getPearlGroup read only element 0 of
    * each row, and getNumberOfDriveGroups counts rows, so a new group belongs in a new row. Row
    * order decides which group wins when two could match. Here both rows list the same slot names
    * D1–D4 under different backplanes, P2 and P3, which getGroup tells apart by the backplane name
    * it is given.
    */
   private static final DriveGroupCodes SP2_CODES[][] =
   {
      {
         new DriveGroupCodes("P2", 0, null,
            new DriveSlotCode[]
            {
               new DriveSlotCode("D1", "L8-L0", "LF-L0"),
               new DriveSlotCode("D2", "L5-L0", "L2-L0"),
               new DriveSlotCode("D3", "L4-L0", "L3-L0"),
               new DriveSlotCode("D4", "L3-L0", "L4-L0"),
            }),
      },
      {
         new DriveGroupCodes("P3", -1, "P1-T10", new DriveSlotCode[]
         {
            new DriveSlotCode("D1", "L8-L0", "LF-L0"),
            new DriveSlotCode("D2", "L5-L0", "L2-L0"),
            new DriveSlotCode("D3", "L4-L0", "L3-L0"),
            new DriveSlotCode("D4", "L3-L0", "L4-L0"),
         }),
      },
   };

   /**
    * A single row, so getNumberOfDriveGroups for unit 2 returns 1, and any backplane name other
    * than P1 makes getGroup return null.
    */
   private static final DriveGroupCodes HV1_CODES[][] =
   {
      {
         new DriveGroupCodes("P1", -1, "P1-T9", new DriveSlotCode[]
         {
            new DriveSlotCode("D1", "L8-L0", "LF-L0"),
            new DriveSlotCode("D2", "L5-L0", "L2-L0"),
         }),
      },
   };

   /**
    * Shared by units 3 and 4 through CODES_BY_UNIT, so changing a row here changes the answers for
    * both units.
    */
   private static final DriveGroupCodes HV2_CODES[][] =
   {
      {
         new DriveGroupCodes("P1", -1, "P1-T11", new DriveSlotCode[]
            {
            new DriveSlotCode("D1", "L8-L0", "LF-L0"),
            new DriveSlotCode("D2", "L5-L0", "L2-L0"),
            new DriveSlotCode("D3", "L4-L0", "L3-L0"),
            new DriveSlotCode("D4", "L3-L0", "L4-L0"),
         }),
      },
   };

   /**
    * Shared by units 5 and 6. The two rows use different backplanes, P2 and P3, with the same slot
    * names. One row is built with -1 and a connector string, the other with 0 and null.
    */
   private static final DriveGroupCodes SF4_CODES[][] =
   {
      {
         new DriveGroupCodes("P2", -1, "P1-T14",
            new DriveSlotCode[]
            {
               new DriveSlotCode("D1", "L8-L0", "LF-L0"),
               new DriveSlotCode("D2", "L5-L0", "L2-L0"),
               new DriveSlotCode("D3", "L4-L0", "L3-L0"),
               new DriveSlotCode("D4", "L3-L0", "L4-L0"),
            }),
      },
      {
         new DriveGroupCodes("P3", 0, null,
            new DriveSlotCode[]
            {
               new DriveSlotCode("D1", "L8-L0", "LF-L0"),
               new DriveSlotCode("D2", "L5-L0", "L2-L0"),
               new DriveSlotCode("D3", "L4-L0", "L3-L0"),
               new DriveSlotCode("D4", "L3-L0", "L4-L0"),
            }),
      },
   };

   /**
    * Both rows use backplane P3, so getGroup separates them only by slot name: D4–D6 belong to the
    * first row and D1–D3 to the second. A slot found in neither row makes getGroup return null
    * even though the backplane matches.
    */
   private static final DriveGroupCodes L4ML4_CODES[][] =
   {
      {
         new DriveGroupCodes("P3", -1, "P1-T12",
            new DriveSlotCode[]
            {
            new DriveSlotCode("D4", "L5-L0", "L2-L0"),
            new DriveSlotCode("D5", "L4-L0", "L3-L0"),
            new DriveSlotCode("D6", "L3-L0", "L4-L0"),
         }),
      },
      {
         new DriveGroupCodes("P3", 0, null,
            new DriveSlotCode[]
            {
            new DriveSlotCode("D1", "L5-L0", "L2-L0"),
            new DriveSlotCode("D2", "L4-L0", "L3-L0"),
            new DriveSlotCode("D3", "L3-L0", "L4-L0"),
           }),
      },
   };

   /**
    * Both rows use backplane P1 with one slot each, D1 and D2. As in L4ML4_CODES, the slot name
    * alone chooses the row.
    */
   private static final DriveGroupCodes IH_CODES[][] =
   {
      {
         new DriveGroupCodes("P1", -1, "P1-T9",
            new DriveSlotCode[]
            {
               new DriveSlotCode("D1", "L8-L0", "LF-L0"),
            }),
      },
      {
         new DriveGroupCodes("P1", -1, "P1-T10", new DriveSlotCode[]
         {
            new DriveSlotCode("D2", "L8-L0", "LF-L0"),
         }),
      },
   };

   /**
    * Nine rows, three for each of the backplanes DB3, DB2 and DB1. getGroup skips rows on other
    * backplanes, then returns the first row whose slot lookup succeeds. With exact name matching,
    * DB2 with D17 passes the three DB3 rows and the DB2 row listing D06–D10, then stops at the row
    * listing D16–D20. Unlike MANTIS_CODES, the second constructor argument runs 0 to 8 across the
    * table instead of restarting at 0 for each backplane.
    */
   private static final DriveGroupCodes MANTIS_XG_CODES[][] =
   {
      {
         new DriveGroupCodes("DB3", 6, null,
            new DriveSlotCode[]
            {
               new DriveSlotCode("D31", "L6-L0", "L1-L0"),
               new DriveSlotCode("D32", "L5-L0", "L2-L0"),
               new DriveSlotCode("D33", "L4-L0", "L3-L0"),
               new DriveSlotCode("D34", "L3-L0", "L4-L0"),
               new DriveSlotCode("D35", "L2-L0", "L5-L0"),
            }),
      },
      {
         new DriveGroupCodes("DB3", 7, null,
            new DriveSlotCode[]
            {
               new DriveSlotCode("D36", "L4-L0", "L3-L0"),
               new DriveSlotCode("D37", "L3-L0", "L4-L0"),
               new DriveSlotCode("D38", "L2-L0", "L5-L0"),
               new DriveSlotCode("D39", "L1-L0", "L6-L0"),
               new DriveSlotCode("D40", "L0-L0", "L7-L0"),
            }),
      },
      {
         new DriveGroupCodes("DB3", 8, null,
            new DriveSlotCode[]
            {
               new DriveSlotCode("D46", "L4-L0", "L3-L0"),
               new DriveSlotCode("D47", "L3-L0", "L4-L0"),
               new DriveSlotCode("D48", "L2-L0", "L5-L0"),
               new DriveSlotCode("D49", "L1-L0", "L6-L0"),
               new DriveSlotCode("D50", "L0-L0", "L7-L0"),
               new DriveSlotCode("D41","",""),
               new DriveSlotCode("D42","",""),
            }),
      },

      {
         new DriveGroupCodes("DB2", 3, null,
            new DriveSlotCode[]
            {
               new DriveSlotCode("D06", "L4-L0", "L3-L0"),
               new DriveSlotCode("D07", "L3-L0", "L4-L0"),
               new DriveSlotCode("D08", "L2-L0", "L5-L0"),
               new DriveSlotCode("D09", "L1-L0", "L6-L0"),
               new DriveSlotCode("D10", "L0-L0", "L7-L0"),
            }),
      },
      {
         new DriveGroupCodes("DB2", 4, null,
            new DriveSlotCode[]
            {
               new DriveSlotCode("D16", "L4-L0", "L3-L0"),
               new DriveSlotCode("D17", "L3-L0", "L4-L0"),
               new DriveSlotCode("D18", "L2-L0", "L5-L0"),
               new DriveSlotCode("D19", "L1-L0", "L6-L0"),
               new DriveSlotCode("D20", "L0-L0", "L7-L0"),
            }),
      },
      {
         new DriveGroupCodes("DB2", 5, null,
            new DriveSlotCode[]
            {
               new DriveSlotCode("D26", "L4-L0", "L3-L0"),
               new DriveSlotCode("D27", "L3-L0", "L4-L0"),
               new DriveSlotCode("D28", "L2-L0", "L5-L0"),
               new DriveSlotCode("D29", "L1-L0", "L6-L0"),
               new DriveSlotCode("D30", "L0-L0", "L7-L0"),
            }),
      },

      {
         new DriveGroupCodes("DB1", 0, null,
            new DriveSlotCode[]
            {
               new DriveSlotCode("D01", "L4-L0", "L3-L0"),
               new DriveSlotCode("D02", "L3-L0", "L4-L0"),
               new DriveSlotCode("D03", "L2-L0", "L5-L0"),
               new DriveSlotCode("D04", "L1-L0", "L6-L0"),
               new DriveSlotCode("D05", "L0-L0", "L7-L0"),
            }),
      },
      {
         new DriveGroupCodes("DB1", 1, null,
            new DriveSlotCode[]
            {
               new DriveSlotCode("D11", "L4-L0", "L3-L0"),
               new DriveSlotCode("D12", "L3-L0", "L4-L0"),
               new DriveSlotCode("D13", "L2-L0", "L5-L0"),
               new DriveSlotCode("D14", "L1-L0", "L6-L0"),
               new DriveSlotCode("D15", "L0-L0", "L7-L0"),
            }),
      },
      {
         new DriveGroupCodes("DB1", 2, null,
            new DriveSlotCode[]
            {
               new DriveSlotCode("D21", "L4-L0", "L3-L0"),
               new DriveSlotCode("D22", "L3-L0", "L4-L0"),
               new DriveSlotCode("D23", "L2-L0", "L5-L0"),
               new DriveSlotCode("D24", "L1-L0", "L6-L0"),
               new DriveSlotCode("D25", "L0-L0", "L7-L0"),
            }),
      },
   };

   /**
    * Reached through unit 10. It has the same backplanes, row order and slot names as
    * MANTIS_XG_CODES, except that the third DB3 row there also lists D41 and D42. Here the second
    * constructor argument restarts at 0, 1, 2 within each backplane.
    */
   private static final DriveGroupCodes MANTIS_CODES[][] =
   {
      {
         new DriveGroupCodes("DB3", 0, null,
            new DriveSlotCode[]
            {
               new DriveSlotCode("D31", "L6-L0", "L1-L0"),
               new DriveSlotCode("D32", "L5-L0", "L2-L0"),
               new DriveSlotCode("D33", "L4-L0", "L3-L0"),
               new DriveSlotCode("D34", "L3-L0", "L4-L0"),
               new DriveSlotCode("D35", "L2-L0", "L5-L0"),
            }),
      },
      {
         new DriveGroupCodes("DB3", 1, null,
            new DriveSlotCode[]
            {
               new DriveSlotCode("D36", "L4-L0", "L3-L0"),
               new DriveSlotCode("D37", "L3-L0", "L4-L0"),
               new DriveSlotCode("D38", "L2-L0", "L5-L0"),
               new DriveSlotCode("D39", "L1-L0", "L6-L0"),
               new DriveSlotCode("D40", "L0-L0", "L7-L0"),
            }),
      },
      {
         new DriveGroupCodes("DB3", 2, null,
            new DriveSlotCode[]
            {
               new DriveSlotCode("D46", "L4-L0", "L3-L0"),
               new DriveSlotCode("D47", "L3-L0", "L4-L0"),
               new DriveSlotCode("D48", "L2-L0", "L5-L0"),
               new DriveSlotCode("D49", "L1-L0", "L6-L0"),
               new DriveSlotCode("D50", "L0-L0", "L7-L0"),
            }),
      },

      {
         new DriveGroupCodes("DB2", 0, null,
            new DriveSlotCode[]
            {
               new DriveSlotCode("D06", "L4-L0", "L3-L0"),
               new DriveSlotCode("D07", "L3-L0", "L4-L0"),
               new DriveSlotCode("D08", "L2-L0", "L5-L0"),
               new DriveSlotCode("D09", "L1-L0", "L6-L0"),
               new DriveSlotCode("D10", "L0-L0", "L7-L0"),
            }),
      },
      {
         new DriveGroupCodes("DB2", 1, null,
            new DriveSlotCode[]
            {
               new DriveSlotCode("D16", "L4-L0", "L3-L0"),
               new DriveSlotCode("D17", "L3-L0", "L4-L0"),
               new DriveSlotCode("D18", "L2-L0", "L5-L0"),
               new DriveSlotCode("D19", "L1-L0", "L6-L0"),
               new DriveSlotCode("D20", "L0-L0", "L7-L0"),
            }),
      },
      {
         new DriveGroupCodes("DB2", 2, null,
            new DriveSlotCode[]
            {
               new DriveSlotCode("D26", "L4-L0", "L3-L0"),
               new DriveSlotCode("D27", "L3-L0", "L4-L0"),
               new DriveSlotCode("D28", "L2-L0", "L5-L0"),
               new DriveSlotCode("D29", "L1-L0", "L6-L0"),
               new DriveSlotCode("D30", "L0-L0", "L7-L0"),
            }),
      },

      {
         new DriveGroupCodes("DB1", 0, null,
            new DriveSlotCode[]
            {
               new DriveSlotCode("D01", "L4-L0", "L3-L0"),
               new DriveSlotCode("D02", "L3-L0", "L4-L0"),
               new DriveSlotCode("D03", "L2-L0", "L5-L0"),
               new DriveSlotCode("D04", "L1-L0", "L6-L0"),
               new DriveSlotCode("D05", "L0-L0", "L7-L0"),
            }),
      },
      {
         new DriveGroupCodes("DB1", 1, null,
            new DriveSlotCode[]
            {
               new DriveSlotCode("D11", "L4-L0", "L3-L0"),
               new DriveSlotCode("D12", "L3-L0", "L4-L0"),
               new DriveSlotCode("D13", "L2-L0", "L5-L0"),
               new DriveSlotCode("D14", "L1-L0", "L6-L0"),
               new DriveSlotCode("D15", "L0-L0", "L7-L0"),
            }),
      },
      {
         new DriveGroupCodes("DB1", 2, null,
            new DriveSlotCode[]
            {
               new DriveSlotCode("D21", "L4-L0", "L3-L0"),
               new DriveSlotCode("D22", "L3-L0", "L4-L0"),
               new DriveSlotCode("D23", "L2-L0", "L5-L0"),
               new DriveSlotCode("D24", "L1-L0", "L6-L0"),
               new DriveSlotCode("D25", "L0-L0", "L7-L0"),
            }),
      },
   };

   /**
    * Reached through unit 12. Its two rows have different backplanes, DB1 and DB2, and different
    * slot names, D01–D06 and D07–D12, so either key alone would pick the row.
    */
   private static final DriveGroupCodes RELIANCE_PSERIES_CODES[][] =
   {
      {
         new DriveGroupCodes("DB1", 0, null,
            new DriveSlotCode[]
            {
               new DriveSlotCode("D01", "L8-L0", "LF-L0"),
               new DriveSlotCode("D02", "L9-L0", "LE-L0"),
               new DriveSlotCode("D03", "L10-L0", "LD-L0"),
               new DriveSlotCode("D04", "L11-L0", "LC-L0"),
               new DriveSlotCode("D05", "L12-L0", "LB-L0"),
               new DriveSlotCode("D06", "L13-L0", "LA-L0"),
            }),
      },
      {
         new DriveGroupCodes("DB2", 1, null,
            new DriveSlotCode[]
            {
               new DriveSlotCode("D07", "L8-L0", "LF-L0"),
               new DriveSlotCode("D08", "L9-L0", "LE-L0"),
               new DriveSlotCode("D09", "L10-L0", "LD-L0"),
               new DriveSlotCode("D10", "L11-L0", "LC-L0"),
               new DriveSlotCode("D11", "L12-L0", "LB-L0"),
               new DriveSlotCode("D12", "L13-L0", "LA-L0"),
            }),
      },
   };

   /**
    * Reached through unit 11. It has the same backplanes and slot names as RELIANCE_PSERIES_CODES
    * but other code strings, so the unit number alone decides what a slot resolves to. D01, for
    * example, carries L8-L0 and LF-L0 there but L6-L0 and L1-L0 here.
    */
   private static final DriveGroupCodes RELIANCE_ISERIES_CODES[][] =
   {
      {
         new DriveGroupCodes("DB1", 0, null,
            new DriveSlotCode[]
            {
               new DriveSlotCode("D01", "L6-L0", "L1-L0"),
               new DriveSlotCode("D02", "L5-L0", "L2-L0"),
               new DriveSlotCode("D03", "L4-L0", "L3-L0"),
               new DriveSlotCode("D04", "L3-L0", "L4-L0"),
               new DriveSlotCode("D05", "L9-L0", "LE-L0"),
               new DriveSlotCode("D06", "L8-L0", "LF-L0"),
            }),
      },
      {
         new DriveGroupCodes("DB2", 1, null,
            new DriveSlotCode[]
            {
               new DriveSlotCode("D07", "L6-L0", "L1-L0"),
               new DriveSlotCode("D08", "L5-L0", "L2-L0"),
               new DriveSlotCode("D09", "L4-L0", "L3-L0"),
               new DriveSlotCode("D10", "L3-L0", "L4-L0"),
               new DriveSlotCode("D11", "L9-L0", "LE-L0"),
               new DriveSlotCode("D12", "L8-L0", "LF-L0"),
            }),
      },
   };

   /**
    * Reached through unit 14. It has four rows on backplanes P3 to P6, with slot names D01–D16
    * numbered across the whole table rather than per row.
    */
   private static final DriveGroupCodes BONNIE_AND_CLYDE4_CODES[][] =
   {
      {
         new DriveGroupCodes("P3", -1, "P2-T6", new DriveSlotCode[]
            {
            new DriveSlotCode("D01", "L8-L0", "LF-L0"),
            new DriveSlotCode("D02", "L9-L0", "LE-L0"),
            new DriveSlotCode("D03", "L10-L0", "LD-L0"),
            new DriveSlotCode("D04", "L11-L0", "LC-L0"),
         }),
      },
      {
         new DriveGroupCodes("P4", -1, "P2-T5", new DriveSlotCode[]
            {
            new DriveSlotCode("D05", "L8-L0", "LF-L0"),
            new DriveSlotCode("D06", "L9-L0", "LE-L0 "),
            new DriveSlotCode("D07", "L10-L0", "LD-L0"),
            new DriveSlotCode("D08", "L11-L0", "LC-L0"),
         }),
      },
      {
         new DriveGroupCodes("P5", -1, "P1-T6", new DriveSlotCode[]
            {
            new DriveSlotCode("D09", "L8-L0", "LF-L0"),
            new DriveSlotCode("D10", "L9-L0", "LE-L0"),
            new DriveSlotCode("D11", "L10-L0", "LD-L0"),
            new DriveSlotCode("D12", "L11-L0", "LC-L0"),
         }),
      },
      {
         new DriveGroupCodes("P6", -1, "P1-T5", new DriveSlotCode[]
            {
            new DriveSlotCode("D13", "L8-L0", "LF-L0"),
            new DriveSlotCode("D14", "L9-L0", "LE-L0"),
            new DriveSlotCode("D15", "L10-L0", "LD-L0"),
            new DriveSlotCode("D16", "L11-L0", "LC-L0"),
            }),
      },
   };

   /**
    * Reached through unit 13. Its two rows repeat the P3 and P5 rows of BONNIE_AND_CLYDE4_CODES,
    * so getNumberOfDriveGroups gives 2 here against 4 for unit 14.
    */
   private static final DriveGroupCodes BONNIE_AND_CLYDE2_CODES[][] =
   {
      {
         new DriveGroupCodes("P3", -1, "P2-T6", new DriveSlotCode[]
            {
            new DriveSlotCode("D01", "L8-L0", "LF-L0"),
            new DriveSlotCode("D02", "L9-L0", "LE-L0"),
            new DriveSlotCode("D03", "L10-L0", "LD-L0"),
            new DriveSlotCode("D04", "L11-L0", "LC-L0"),
         }),
      },
      {
         new DriveGroupCodes("P5", -1, "P1-T6", new DriveSlotCode[]
            {
            new DriveSlotCode("D09", "L8-L0", "LF-L0"),
            new DriveSlotCode("D10", "L9-L0", "LE-L0"),
            new DriveSlotCode("D11", "L10-L0", "LD-L0"),
            new DriveSlotCode("D12", "L11-L0", "LC-L0"),
         }),
      },
   };

   /**
    * Reached through unit 15. Every row reuses the slot names D1–D4, so the backplane name passed
    * to getGroup is the only thing that tells the rows apart, unlike the other two Bonnie tables.
    */
   private static final DriveGroupCodes BONNIE_AND_CLYDE_IB_CODES[][] =
   {
      {
         new DriveGroupCodes("P3", -1, "P2-T5", new DriveSlotCode[]
            {
            new DriveSlotCode("D1", "L8-L0", "LF-L0"),
            new DriveSlotCode("D2", "L9-L0", "LE-L0"),
            new DriveSlotCode("D3", "L10-L0", "LD-L0"),
            new DriveSlotCode("D4", "L11-L0", "LC-L0"),
         }),
      },
      {
         new DriveGroupCodes("P4", -1, "P2-T4", new DriveSlotCode[]
            {
            new DriveSlotCode("D1", "L8-L0", "LF-L0"),
            new DriveSlotCode("D2", "L9-L0", "LE-L0 "),
            new DriveSlotCode("D3", "L10-L0", "LD-L0"),
            new DriveSlotCode("D4", "L11-L0", "LC-L0"),
         }),
      },
      {
         new DriveGroupCodes("P5", -1, "P1-T5", new DriveSlotCode[]
            {
            new DriveSlotCode("D1", "L8-L0", "LF-L0"),
            new DriveSlotCode("D2", "L9-L0", "LE-L0"),
            new DriveSlotCode("D3", "L10-L0", "LD-L0"),
            new DriveSlotCode("D4", "L11-L0", "LC-L0"),
         }),
      },
      {
         new DriveGroupCodes("P6", -1, "P1-T4", new DriveSlotCode[]
            {
            new DriveSlotCode("D1", "L8-L0", "LF-L0"),
            new DriveSlotCode("D2", "L9-L0", "LE-L0"),
            new DriveSlotCode("D3", "L10-L0", "LD-L0"),
            new DriveSlotCode("D4", "L11-L0", "LC-L0"),
            }),
      },
   };
   /**
    * Used for Pearl, looked up by repeater type and repeater name
    */
   private static final DriveGroupCodes PEARL_CODES[][] =
   {
      {
         new DriveGroupCodes("P1", 1, null, "C2", LocationCodes.PEARL_SINGLE, new DriveSlotCode[]
         {
            new DriveSlotCode("D7", "L5-L0", "L2-L0"),
            new DriveSlotCode("D8", "L4-L0", "L3-L0"),
            new DriveSlotCode("D9", "L3-L0", "L4-L0"),
            new DriveSlotCode("D10", "L2-L0", "L5-L0"),
            new DriveSlotCode("D11", "L1-L0", "L6-L0"),
            new DriveSlotCode("D12", "L0-L0", "L7-L0"),
         }),
      },
      {
         new DriveGroupCodes("P1", 1, null, "C2",
            LocationCodes.PEARL_DUAL, new DriveSlotCode[] {
            new DriveSlotCode("D7", "L5-L0", "L2-L0"),
            new DriveSlotCode("D8", "L4-L0", "L3-L0"),
            new DriveSlotCode("D9", "L3-L0", "L4-L0"),
            new DriveSlotCode("D10", "L2-L0", "L5-L0"),
            new DriveSlotCode("D11", "L1-L0", "L6-L0"),
            new DriveSlotCode("D12", "L0-L0", "L7-L0"),
         }),
      },
      {
         new DriveGroupCodes("P1", 0, null, "C3",
            LocationCodes.PEARL_SINGLE, new DriveSlotCode[] {
            new DriveSlotCode("D1", "L5-L0", "L2-L0"),
            new DriveSlotCode("D2", "L4-L0", "L3-L0"),
            new DriveSlotCode("D3", "L3-L0", "L4-L0"),
            new DriveSlotCode("D4", "L2-L0", "L5-L0"),
            new DriveSlotCode("D5", "L1-L0", "L6-L0"),
            new DriveSlotCode("D6", "L0-L0", "L7-L0"),
        }),
     },
     {
        new DriveGroupCodes("P1", 0, null, "C3",
           LocationCodes.PEARL_DUAL, new DriveSlotCode[] {
           new DriveSlotCode("D1", "L13-L0", "LA-L0"),
           new DriveSlotCode("D2", "L12-L0", "LB-L0"),
           new DriveSlotCode("D3", "L11-L0", "LC-L0"),
           new DriveSlotCode("D4", "L10-L0", "LD-L0"),
           new DriveSlotCode("D5", "L9-L0", "LE-L0"),
           new DriveSlotCode("D6", "L8-L0", "LF-L0"),
        }),
     },
     {
        new DriveGroupCodes("P1", 1, null, "C2",
           LocationCodes.PEARL_SINGLE_DAISYCHAINED, new DriveSlotCode[] {
           new DriveSlotCode("D1", "L13-L0", "LA-L0"),
           new DriveSlotCode("D2", "L12-L0", "LB-L0"),
           new DriveSlotCode("D3", "L11-L0", "LC-L0"),
           new DriveSlotCode("D4", "L10-L0", "LD-L0"),
           new DriveSlotCode("D5", "L9-L0", "LE-L0"),
           new DriveSlotCode("D6", "L8-L0", "LF-L0"),
           new DriveSlotCode("D7", "L5-L0", "L2-L0"),
           new DriveSlotCode("D8", "L4-L0", "L3-L0"),
           new DriveSlotCode("D9", "L3-L0", "L4-L0"),
           new DriveSlotCode("D10", "L2-L0", "L5-L0"),
           new DriveSlotCode("D11", "L1-L0", "L6-L0"),
           new DriveSlotCode("D12", "L0-L0", "L7-L0"),
        }),
     },
     {
        new DriveGroupCodes("P1", 1, null, "C2",
           LocationCodes.PEARL_DUAL_DAISYCHAINED, new DriveSlotCode[] {
           new DriveSlotCode("D1", "L13-L0", "LA-L0"),
           new DriveSlotCode("D2", "L12-L0", "LB-L0"),
           new DriveSlotCode("D3", "L11-L0", "LC-L0"),
           new DriveSlotCode("D4", "L10-L0", "LD-L0"),
           new DriveSlotCode("D5", "L9-L0", "LE-L0"),
           new DriveSlotCode("D6", "L8-L0", "LF-L0"),
           new DriveSlotCode("D7", "L5-L0", "L2-L0"),
           new DriveSlotCode("D8", "L4-L0", "L3-L0"),
           new DriveSlotCode("D9", "L3-L0", "L4-L0"),
           new DriveSlotCode("D10", "L2-L0", "L5-L0"),
           new DriveSlotCode("D11", "L1-L0", "L6-L0"),
           new DriveSlotCode("D12", "L0-L0", "L7-L0"),
        }),
     },
     {
        new DriveGroupCodes("P1", 0, null,
           "C3", LocationCodes.PEARL_SINGLE_DAISYCHAINED, new DriveSlotCode[] {
           new DriveSlotCode("D1", "L8-L0", "LF-L0"),
           new DriveSlotCode("D2", "L9-L0", "LE-L0"),
           new DriveSlotCode("D3", "L10-L0", "LD-L0"),
           new DriveSlotCode("D4", "L11-L0", "LC-L0"),
           new DriveSlotCode("D5", "L12-L0", "LB-L0"),
           new DriveSlotCode("D6", "L13-L0", "LA-L0"),
           new DriveSlotCode("D7", "L5-L0", "L2-L0"),
           new DriveSlotCode("D8", "L4-L0", "L3-L0"),
           new DriveSlotCode("D9", "L3-L0", "L4-L0"),
           new DriveSlotCode("D10", "L2-L0", "L5-L0"),
           new DriveSlotCode("D11", "L1-L0", "L6-L0"),
           new DriveSlotCode("D12", "L0-L0", "L7-L0"),
       }),
    },
    {
       new DriveGroupCodes("P1", 0, null,
          "C3", LocationCodes.PEARL_DUAL_DAISYCHAINED, new DriveSlotCode[] {
          new DriveSlotCode("D1", "L13-L0", "LA-L0"),
          new DriveSlotCode("D2", "L12-L0", "LB-L0"),
          new DriveSlotCode("D3", "L11-L0", "LC-L0"),
          new DriveSlotCode("D4", "L10-L0", "LD-L0"),
          new DriveSlotCode("D5", "L9-L0", "LE-L0"),
          new DriveSlotCode("D6", "L8-L0", "LF-L0"),
          new DriveSlotCode("D7", "L5-L0", "L2-L0"),
          new DriveSlotCode("D8", "L4-L0", "L3-L0"),
          new DriveSlotCode("D9", "L3-L0", "L4-L0"),
          new DriveSlotCode("D10", "L2-L0", "L5-L0"),
          new DriveSlotCode("D11", "L1-L0", "L6-L0"),
          new DriveSlotCode("D12", "L0-L0", "L7-L0"),
      }),
   },
   {
      new DriveGroupCodes("P2", 2, null, "C4",
         LocationCodes.PEARL_SINGLE, new DriveSlotCode[] {
         new DriveSlotCode("D1", "L5-L0", "L2-L0"),
         new DriveSlotCode("D2", "L4-L0", "L3-L0"),
         new DriveSlotCode("D3", "L3-L0", "L4-L0"),
         new DriveSlotCode("D4", "L2-L0", "L5-L0"),
         new DriveSlotCode("D5", "L1-L0", "L6-L0"),
         new DriveSlotCode("D6", "L0-L0", "L7-L0"),
     }),
  },
  {
     new DriveGroupCodes("P2", 2, null, "C4",
        LocationCodes.PEARL_DUAL, new DriveSlotCode[] {
        new DriveSlotCode("D1", "L13-L0", "LA-L0"),
        new DriveSlotCode("D2", "L12-L0", "LB-L0"),
        new DriveSlotCode("D3", "L11-L0", "LC-L0"),
        new DriveSlotCode("D4", "L10-L0", "LD-L0"),
        new DriveSlotCode("D5", "L9-L0", "LE-L0"),
        new DriveSlotCode("D6", "L8-L0", "LF-L0"),
    }),
 },
 {
    new DriveGroupCodes("P2", 3, null,
       "C5", LocationCodes.PEARL_SINGLE,
       new DriveSlotCode[] {
       new DriveSlotCode("D7", "L5-L0", "L2-L0"),
       new DriveSlotCode("D8", "L4-L0", "L3-L0"),
       new DriveSlotCode("D9", "L3-L0", "L4-L0"),
       new DriveSlotCode("D10", "L2-L0", "L5-L0"),
       new DriveSlotCode("D11", "L1-L0", "L6-L0"),
       new DriveSlotCode("D12", "L0-L0", "L7-L0"),
    }),
 },
 {
    new DriveGroupCodes("P2", 3, null,
       "C5", LocationCodes.PEARL_DUAL,
       new DriveSlotCode[] {
       new DriveSlotCode("D7", "L5-L0", "L2-L0"),
       new DriveSlotCode("D8", "L4-L0", "L3-L0"),
       new DriveSlotCode("D9", "L3-L0", "L4-L0"),
       new DriveSlotCode("D10", "L2-L0", "L5-L0"),
       new DriveSlotCode("D11", "L1-L0", "L6-L0"),
       new DriveSlotCode("D12", "L0-L0", "L7-L0"),
    }),
 },
 {
    new DriveGroupCodes("P2", 2, null,
       "C4", LocationCodes.PEARL_SINGLE_DAISYCHAINED,
       new DriveSlotCode[] {
       new DriveSlotCode("D1", "L8-L0", "LF-L0"),
       new DriveSlotCode("D2", "L9-L0", "LE-L0"),
       new DriveSlotCode("D3", "L10-L0", "LD-L0"),
       new DriveSlotCode("D4", "L11-L0", "LC-L0"),
       new DriveSlotCode("D5", "L12-L0", "LB-L0"),
       new DriveSlotCode("D6", "L13-L0", "LA-L0"),
       new DriveSlotCode("D7", "L5-L0", "L2-L0"),
       new DriveSlotCode("D8", "L4-L0", "L3-L0"),
       new DriveSlotCode("D9", "L3-L0", "L4-L0"),
       new DriveSlotCode("D10", "L2-L0", "L5-L0"),
       new DriveSlotCode("D11", "L1-L0", "L6-L0"),
       new DriveSlotCode("D12", "L0-L0", "L7-L0"),
    }),
 },
 {
    new DriveGroupCodes("P2", 2, null,
       "C4", LocationCodes.PEARL_DUAL_DAISYCHAINED,
       new DriveSlotCode[] {
       new DriveSlotCode("D1", "L13-L0", "LA-L0"),
       new DriveSlotCode("D2", "L12-L0", "LB-L0"),
       new DriveSlotCode("D3", "L11-L0", "LC-L0"),
       new DriveSlotCode("D4", "L10-L0", "LD-L0"),
       new DriveSlotCode("D5", "L9-L0", "LE-L0"),
       new DriveSlotCode("D6", "L8-L0", "LF-L0"),
       new DriveSlotCode("D7", "L5-L0", "L2-L0"),
       new DriveSlotCode("D8", "L4-L0", "L3-L0"),
       new DriveSlotCode("D9", "L3-L0", "L4-L0"),
       new DriveSlotCode("D10", "L2-L0", "L5-L0"),
       new DriveSlotCode("D11", "L1-L0", "L6-L0"),
       new DriveSlotCode("D12", "L0-L0", "L7-L0"),
    }),
 },
 {
    new DriveGroupCodes("P2", 3, null,
       "C5", LocationCodes.PEARL_SINGLE_DAISYCHAINED,
       new DriveSlotCode[] {
       new DriveSlotCode("D1", "L13-L0", "LA-L0"),
       new DriveSlotCode("D2", "L12-L0", "LB-L0"),
       new DriveSlotCode("D3", "L11-L0", "LC-L0"),
       new DriveSlotCode("D4", "L10-L0", "LD-L0"),
       new DriveSlotCode("D5", "L9-L0", "LE-L0"),
       new DriveSlotCode("D6", "L8-L0", "LF-L0"),
       new DriveSlotCode("D7", "L5-L0", "L2-L0"),
       new DriveSlotCode("D8", "L4-L0", "L3-L0"),
       new DriveSlotCode("D9", "L3-L0", "L4-L0"),
       new DriveSlotCode("D10", "L2-L0", "L5-L0"),
       new DriveSlotCode("D11", "L1-L0", "L6-L0"),
       new DriveSlotCode("D12", "L0-L0", "L7-L0"),
    }),
 },
 {
    new DriveGroupCodes("P2", 3, null,
       "C5", LocationCodes.PEARL_DUAL_DAISYCHAINED,
       new DriveSlotCode[] {
       new DriveSlotCode("D1", "L13-L0", "LA-L0"),
       new DriveSlotCode("D2", "L12-L0", "LB-L0"),
       new DriveSlotCode("D3", "L11-L0", "LC-L0"),
       new DriveSlotCode("D4", "L10-L0", "LD-L0"),
       new DriveSlotCode("D5", "L9-L0", "LE-L0"),
       new DriveSlotCode("D6", "L8-L0", "LF-L0"),
       new DriveSlotCode("D7", "L5-L0", "L2-L0"),
       new DriveSlotCode("D8", "L4-L0", "L3-L0"),
       new DriveSlotCode("D9", "L3-L0", "L4-L0"),
       new DriveSlotCode("D10", "L2-L0", "L5-L0"),
       new DriveSlotCode("D11", "L1-L0", "L6-L0"),
       new DriveSlotCode("D12", "L0-L0", "L7-L0"),
    }),
 },
   };
   /**
    * A hash of field DriveGroupCodes[][] by array externalNumber
    */
   private static final Map<Integer, DriveGroupCodes [][]> CODES_BY_UNIT = new HashMap<Integer, DriveGroupCodes [][]>();
   static {
      // Keys 0 to 15 are filled here. getNumberOfDriveGroups answers unit 16 without this map. Any
      // other key makes get return null, which getGroup and getNumberOfDriveGroups then
      // dereference, throwing NullPointerException. Order of the puts has no effect on a HashMap.
      CODES_BY_UNIT.put(13, BONNIE_AND_CLYDE2_CODES);
      CODES_BY_UNIT.put(14, BONNIE_AND_CLYDE4_CODES);
      CODES_BY_UNIT.put(15, BONNIE_AND_CLYDE_IB_CODES);
      CODES_BY_UNIT.put(2, HV1_CODES);
      CODES_BY_UNIT.put(3, HV2_CODES);
      // Units 3 and 4 share one array, as do units 0 and 1 and units 5 and 6 below. Each pair
      // therefore gives identical answers for every lookup.
      CODES_BY_UNIT.put(4, HV2_CODES);
      CODES_BY_UNIT.put(8, IH_CODES);
      CODES_BY_UNIT.put(7, L4ML4_CODES);
      CODES_BY_UNIT.put(0, SP2_CODES);
      CODES_BY_UNIT.put(1, SP2_CODES);
      CODES_BY_UNIT.put(5, SF4_CODES);
      CODES_BY_UNIT.put(6, SF4_CODES);
      CODES_BY_UNIT.put(10, MANTIS_CODES);
      // Units 9 and 10 use the two Mantis tables, whose slot names match but whose second
      // constructor arguments and third DB3 rows differ.
      CODES_BY_UNIT.put(9, MANTIS_XG_CODES);
      CODES_BY_UNIT.put(11, RELIANCE_ISERIES_CODES);
      CODES_BY_UNIT.put(12, RELIANCE_PSERIES_CODES);
   }

   /**
    * Retrieves the connector priority to be used when an attachment
    * connection has been resolved to this backplane.
    * @param unit external unit type
    * @param backplaneName the backplane name
    * @param slotName
    * @return the integer index to connectors value or -1
    */
   public int getConnectorPriority(int unit, String backplaneName,
                                   String slotName) {
      // The slot name is needed as well as the backplane because several tables reuse one
      // backplane across rows, for example P3 twice in L4ML4_CODES.
      DriveGroupCodes drivegroupCodes = getGroup(unit,backplaneName,slotName);
      if (drivegroupCodes == null) {
         // This -1 covers both an unknown backplane and a slot absent from it, and callers cannot
         // tell it apart from a matched group whose own priority is -1. An unmapped unit throws
         // from getGroup instead of reaching here.
         return -1;
      }
      return drivegroupCodes.getConnectorPriority();
   }
      /**
       * Retrieves the SCSI location code component of a slot.
       * @param unit external unit type
       * @param backplaneName the backplane name
       * @param slotName the slot or location pattern to match
       * @param type which code of the slot to return
       * @return location code component or null when no such component
       *         exists in this unit.
       */
      protected  String getSCSI(int unit, String backplaneName,
                                String slotName, int type) {
         // Same group search as getConnectorPriority. The slot name must lie in a group of that
         // backplane, otherwise null comes back before type is looked at.
         DriveGroupCodes drivegroupCodes = getGroup(unit, backplaneName,
                                                    slotName);
         if (drivegroupCodes == null) {
            return null;
         }
         DriveSlotCode drivecodes = null;
         drivecodes = drivegroupCodes.getDriveSlotFromSlotName(slotName);
         if (drivecodes == null) {
            return null;
         }
         // type is handed straight to getCode, so the values it accepts are whatever getCode
         // allows. The class constants SCSITYPEI and SCSITYPEP are 0 and 1.
         return drivecodes.getCode(type);
      }
      /**
       * Retrieves the SCSI location code component of a Pearl slot.
       * @param groupIndex repeater type of the group to be searched
       * @param repeaterName the name of the disk array controller
       * @param pattern not used
       * @param slot the slot name to match
       * @param type which code of the slot to return
       * @return location code component or null when no such component
       *         exists.
       */
      protected  String getPearlSCSI(int groupIndex, String repeaterName,
                                     String pattern,String slot, int type) {
         // groupIndex is compared with the repeater type of each Pearl row, not used as an array
         // index. Each repeater name and type pair occurs once in PEARL_CODES, so at most one row
         // can match.
         DriveGroupCodes drivegroupCodes = getPearlGroup(groupIndex, repeaterName);
         if (drivegroupCodes == null) {
            return null;
         }
         // Daisy-chained rows list slots D1–D12, but the single and dual rows list only six. For
         // instance, repeater C2 with PEARL_SINGLE lists only D7–D12, so D1 there returns null
         // while the daisy-chained C2 rows have it.
         DriveSlotCode drivecodes = drivegroupCodes.getDriveSlotFromSlotName(slot);
         if (drivecodes == null) {
            return null;
         }
         return drivecodes.getCode(type);
      }

      /**
       * For the slot/location name for pearl.
       * @param groupIndex repeater type of the group to be searched
       * @param repeaterName the name of the disk array controller
       * @param controllerName
       * @param code
       * @return array of backplaneName and slotName values
       */
      public String[] getPearlSlotName (int groupIndex, String repeaterName,
                                         String controllerName, int code) {
         // The reverse of getPearlSCSI: the same group selection, then a search by controller name
         // and code instead of by slot name.
         DriveGroupCodes drivegroupCodes = getPearlGroup(groupIndex, repeaterName);
         if (drivegroupCodes == null) {
            return null;
         }
         DriveSlotCode drivecodes = drivegroupCodes.getDriveSlotFromSCSI(controllerName, code);
         if (drivecodes == null) {
            return null;
         }
         // The backplane comes from the group: P1 for repeaters C2 and C3, P2 for C4 and C5.
         // Callers get both halves of the position in one two-element array, and null means either
         // lookup failed.
         return new String[] {drivegroupCodes.getBackplaneName(), drivecodes.getSlotName()};
      }

      /**
       * Passes SCSITYPEI, whose value 0 equals PEARL_SINGLE, as the repeater type. So only the
       * single-repeater row for the name is consulted; C4, for example, resolves to the
       * PEARL_SINGLE C4 row. A name with no such row yields -1.
       */
      public int getRepeaterPriority (String repeaterName) {
         DriveGroupCodes groupCodes = getPearlGroup(LocationCodes.SCSITYPEI, repeaterName);
         if (groupCodes == null) {
            return -1;
           }
         return groupCodes.getConnectorPriority();
         }

      /**
       * Connectors are identified like "T8": connector priority N maps to
       * connector T(N+1). The result is the connector joined with the SCSI
       * code of the slot, like "T8-L5-L0".
       *
       * @param unit external unit type
       * @param backplane the backplane name
       * @param physicalLocation the slot name
       * @param scsiID which code of the slot to use
       * @return connector and SCSI code, or null
       */
      protected String getConnectorAndSCSI (int unit,
                                            String backplane,
                                            String physicalLocation,
                                            int scsiID) {
         // The group must be found, the slot must be in it, and the group must carry a priority
         // other than -1. Each failure returns null without saying which step failed.
         DriveGroupCodes driveGroup = getGroup (unit, backplane, physicalLocation);
         if (driveGroup == null) {
            return null;
         }
          DriveSlotCode drivegroupCodes = driveGroup.getDriveSlotFromSlotName(physicalLocation);
         if (drivegroupCodes == null) {
            return null;
         }

         // The priority belongs to the group, not the slot, so every slot of one group gets the
         // same connector prefix.
         int priority = driveGroup.getConnectorPriority();

         if (priority == -1) {
            return null;
         }

         //Connector priority integer: N zero to 10, into T1-T11
         priority = priority+1;

         // Concatenating the int needs no padding, so priority 2 gives T3 and priority 10 gives
         // T11.
         String connectorNumber = "T" + priority;

         String address = drivegroupCodes.getCode(scsiID);
         // The result is connector, dash, then slot code. If getCode returns L5-L0 for a group
         // with priority 2, the answer is T3-L5-L0.
         connectorNumber = connectorNumber + "-" + address;
         return connectorNumber;
      }

   /**
    * Uses the same group and slot lookups as getConnectorAndSCSI, but the prefix comes from the
    * group's embedded controller string instead of a connector number.
    */
   protected String getEmbeddedControllerAndSCSI (int unit,
                                                  String backplane,
                                                  String physicalLocation,
                                                  int scsiID) {
      DriveGroupCodes driveGroup = getGroup (unit, backplane, physicalLocation);
      if (driveGroup == null) {
         return null;
      }
       DriveSlotCode drivegroupCodes = driveGroup.getDriveSlotFromSlotName(physicalLocation);
      if (drivegroupCodes == null) {
         return null;
      }

      String backplaneName = driveGroup.getEmbeddedController();
      // A null controller ends the lookup with null; this method does not fall back to the
      // connector priority.
      if (backplaneName == null) {
         return null;
      }

      String address = drivegroupCodes.getCode(scsiID);
      // With controller P1-T10 and a slot code of L8-L0, the result is P1-T10-L8-L0.
      backplaneName = backplaneName + "-" + address;
      return backplaneName;
   }

   /**
    * Retrieves the slot name for the enclosure which is contained in a group
    * @param unit external unit type
    * @param backplaneName the backplane name
    * @param slotName
    * @param controllerName
    * @param code
    * @return a slot or null
    */
   public String getSlotName(int unit, String backplaneName, String slotName, String controllerName, int code) {
      // The group is still located by slotName, so the caller must pass a slot known to lie in the
      // right group even though the answer comes from controllerName and code. A slotName absent
      // from every group of that backplane gives null before the code is examined.
      DriveGroupCodes drivegroupCodes = getGroup (unit, backplaneName, slotName);
      if (drivegroupCodes == null) {
         return null;
      }
      DriveSlotCode drivecodes = drivegroupCodes.getDriveSlotFromSCSI(controllerName, code);
      if (drivecodes == null) {
         return null;
      }
      return drivecodes.getSlotName();
   }

   /**
    * Returns the number of drive code groups for a given unit
    * @param unit external unit type
    * @return an integer. Special case: unit 16 -> 4
    */
   public int getNumberOfDriveGroups(int unit) {
      // Unit 16 has no entry in CODES_BY_UNIT, so the fixed 4 is returned before the map is
      // touched. The count is not tied to any table's length.
      if (unit == 16) {
         return 4;
      }
     // Counts the rows of the unit's table: 9 for units 9 and 10, 2 for unit 13 and 1 for units 2
     // to 4. An unmapped unit throws NullPointerException here.
     return CODES_BY_UNIT.get(unit).length;
   }

   /**
    * Used for all Models except Pearl.
    * @param unit external unit type
    * @param backplaneName the backplane name
    * @param slotName
    * @return drivegroupCodes
    */
   private DriveGroupCodes getGroup(final int unit, final String backplaneName, final String slotName) {
      // Unit 16 is not in CODES_BY_UNIT, so this method throws NullPointerException for it, as for
      // any other unmapped unit, even though getNumberOfDriveGroups answers 4 for it.
      DriveGroupCodes[][] drivegroup = CODES_BY_UNIT.get(unit);
      // A linear scan in row order where the first row passing both tests wins. Reordering rows
      // can change results only where one slot name matches in two rows of the same backplane.
      for (int i = 0; i < drivegroup.length; i++) {
         DriveGroupCodes tempgrpcodes = drivegroup[i][0];
         // backplaneName is the receiver, so a null backplane name throws NullPointerException on
         // the first row. A row whose backplane name is null just fails to match, since
         // equals(null) is false.
         if (backplaneName.equals(tempgrpcodes.getBackplaneName())) {
            // Membership test only: the slot found is discarded, and each caller looks it up again
            // on the returned group.
            if (tempgrpcodes.getDriveSlotFromSlotName(slotName) != null) {
               return tempgrpcodes;
            }
         }
      }
      return null;
   }

   /**
    * @param scsiType repeater type to match
    * @param repeaterName the name of the disk array controller
    * @return drivegroupCodes
    */
   private DriveGroupCodes getPearlGroup (final int scsiType,
                                          final String repeaterName) {
      // Every Pearl lookup searches this one table; no unit number takes part on this path.
      DriveGroupCodes[][] pearlGroup = PEARL_CODES;
      for (int i = 0; i < pearlGroup.length; i++) {
         DriveGroupCodes tempgrpcodes = pearlGroup[i][0];
         // The int type is tested first and && short-circuits, so a null repeaterName throws
         // NullPointerException only when some row has the requested type. Rows exist for types 0
         // to 3, so a null name throws for any of them, while another type returns null.
         if (scsiType == tempgrpcodes.getRepeaterType() &&
             repeaterName.equals(tempgrpcodes.getRepeaterName())) {
            // PEARL_CODES holds 16 rows, covering the four types against the names C2, C3, C4 and
            // C5 once each. Returning the first match therefore never hides a second one.
            return tempgrpcodes;
         }
      }
      return null;
   }

   /**
    * @param scsiIndex external unit type
    * @param backplaneName the first bus controller name
    * @return full controller name of the second bus, or null
    */
   protected String getSecondBusFullControllerName (int scsiIndex, String backplaneName) {
      // Works only from the first-bus side: backplaneName must equal element 0 exactly and
      // case-sensitively. Key 0 with P1-T10 gives P1-T11, while key 0 with P1-T11 gives null.
      String [] val = SCSI_BUS_MAP.get(scsiIndex);
      if (val == null) {
         return null;
      }
      // val[0] is the receiver, so a null backplaneName simply yields null rather than throwing.
      if (val[0].equals(backplaneName)) {
         return val[1];
      }
      return null;
   }

   /**
    * @param scsiIndex external unit type
    * @param backplaneName the first bus controller name
    * @return slot name of the second bus, or null
    */
   protected String getSecondBusSlotName (int scsiIndex, String backplaneName) {
      // Same matching as getSecondBusFullControllerName but returns the short slot name instead;
      // key 5 with P1-T14, for example, gives T15.
      String [] val = SCSI_BUS_MAP.get(scsiIndex);
      if (val == null) {
         return null;
      }
      if (val[0].equals(backplaneName)) {
         return val[2];
      }
      return null;
   }
}
