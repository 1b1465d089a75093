/*
 * Maps a numeric machine type to a fixed list of slot collections. Each collection pairs a
 * location string with an ordered array of slot names, and some entries also carry a boolean flag.
 * The single lookup method walks an if/else-if chain on the type, appends the matching entries in
 * written order to a new list and returns it, so calls share no state and need no order. Several
 * branches serve two types at once, and many types reuse one location across several entries. An
 * unmatched type is reported on standard error and then rejected with an exception, except -1,
 * which yields an empty list.
 */
package com.ibm.spt.fcresolution.information;

import java.util.ArrayList;
import java.util.List;

/**
 * Declares no fields, so instances carry no state between calls and every answer comes from the
 * literals in the method below.
 */
public class SlotInformationStaticDB implements SlotInformationDB {

  /**
   * Tests machineType against each branch in turn. All tested values are distinct, so at most one
   * branch runs and the order of the branches never changes a result. Handled types are 0 through
   * 36 plus 38 and 39. 37 and anything outside that set reach the final else. Entries keep the
   * order written here, not sorted by location or slot name, so callers reading by index see
   * exactly this sequence.
   */
  @Override
  public List<SlotCollectionInformation> getSlotCollectionInformationForUnit(int machineType) {
    // A new ArrayList and new slot arrays are built on every call, so editing the returned list or
    // its arrays does not alter what later calls return.
    List<SlotCollectionInformation> info = new ArrayList<SlotCollectionInformation>();
    if (machineType == 1) {
    // Type 1 splits P1 across three entries: 4 slots, then C4 alone, then 6 slots. Within an entry
    // the slot order is kept as written (C1, C2, T7, T5), not sorted.
    info.add(new SlotCollectionInformation("P1", new String[] { "C1", "C2", "T7", "T5" }));
    info.add(new SlotCollectionInformation("P1", new String[] { "C4" }));
    info.add(new SlotCollectionInformation("P1", new String[] { "C6", "C3", "T12", "C8", "T10", "C5" }));
    // P2 and P3 carry the same slot names D1 to D4, so a slot name alone does not identify an
    // entry without its location.
    info.add(new SlotCollectionInformation("P2", new String[] { "D1", "D2", "D3", "D4" }));
    info.add(new SlotCollectionInformation("P3", new String[] { "D1", "D2", "D3", "D4" }));
    info.add(new SlotCollectionInformation("P4", new String[] { "D1", "D2", "D3" }));
    } else if (machineType == 0) {
      // Type 0 matches type 1 except that C4 ends the first P1 group instead of standing in its
      // own entry, giving 5 entries against 6 for type 1.
      info.add(new SlotCollectionInformation("P1", new String[] { "C1", "C2", "T7", "T5", "C4" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C6", "C3", "T12", "C8", "T10", "C5" }));
      info.add(new SlotCollectionInformation("P2", new String[] { "D1", "D2", "D3", "D4" }));
      info.add(new SlotCollectionInformation("P3", new String[] { "D1", "D2", "D3", "D4" }));
      info.add(new SlotCollectionInformation("P4", new String[] { "D1", "D2", "D3" }));
    } else if (machineType == 11) {
      // Type 11 gives 4 entries: two under CB1 (4 slots, then 3 slots, with the numbering skipping
      // C05) and one each under DB1 and DB2 with 6 slots apiece, 19 slot names in all.
      info.add(new SlotCollectionInformation("CB1", new String[] { "C01", "C02", "C03", "C04" }));
      info.add(new SlotCollectionInformation("CB1", new String[] { "C06", "C07", "C08" }));
      info.add(new SlotCollectionInformation("DB1", new String[] { "D01", "D02", "D03", "D04", "D05", "D06" }));
      info.add(new SlotCollectionInformation("DB2", new String[] { "D07", "D08", "D09", "D10", "D11", "D12" }));
    } else if (machineType == 12) {
      // Type 12 lists the same slot names as type 11; only the location of the two C groups
      // differs, P1 here against CB1 there.
      info.add(new SlotCollectionInformation("P1", new String[] { "C01", "C02", "C03", "C04" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C06", "C07", "C08" }));
      info.add(new SlotCollectionInformation("DB1", new String[] { "D01", "D02", "D03", "D04", "D05", "D06" }));
      info.add(new SlotCollectionInformation("DB2", new String[] { "D07", "D08", "D09", "D10", "D11", "D12" }));
    } else if (machineType == 22) {
      // Type 22 gives C1 to C6 and C8 to C10 one P1 entry each. C12, T3 and T1 share one entry
      // placed between C6 and C8. D1 under P4 and two 3-slot groups under P3 follow, 13 entries in
      // all.
      info.add(new SlotCollectionInformation("P1", new String[] { "C1" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C2" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C3" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C4" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C5" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C6" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C12", "T3", "T1" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C8" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C9" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C10" }));
      info.add(new SlotCollectionInformation("P4", new String[] { "D1" }));
      info.add(new SlotCollectionInformation("P3", new String[] { "D1", "D2", "D3" }));
      info.add(new SlotCollectionInformation("P3", new String[] { "D4", "D5", "D6" }));
    } else if (machineType == 14) {
      // Type 14 repeats one three-group layout under both P1 and P2: C01 to C04, then C05 to C07
      // with T5, then C08 to C10 with T6. P3 to P6 then get four D slots each, numbered on from
      // D01 to D16 across the locations, 10 entries in all.
      info.add(new SlotCollectionInformation("P1", new String[] { "C01", "C02", "C03", "C04" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C05", "C06", "C07", "T5" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C08", "C09", "C10", "T6" }));
      info.add(new SlotCollectionInformation("P2", new String[] { "C01", "C02", "C03", "C04" }));
      info.add(new SlotCollectionInformation("P2", new String[] { "C05", "C06", "C07", "T5" }));
      info.add(new SlotCollectionInformation("P2", new String[] { "C08", "C09", "C10", "T6" }));
      info.add(new SlotCollectionInformation("P3", new String[] { "D01", "D02", "D03", "D04" }));
      info.add(new SlotCollectionInformation("P4", new String[] { "D05", "D06", "D07", "D08" }));
      info.add(new SlotCollectionInformation("P5", new String[] { "D09", "D10", "D11", "D12" }));
      info.add(new SlotCollectionInformation("P6", new String[] { "D13", "D14", "D15", "D16" }));
    } else if (machineType == 13) {
      // Type 13 is the type 14 layout without T5 in the middle groups and without P4 and P6. It
      // has 8 entries, and the D slots jump from D04 under P3 to D09 under P5.
      info.add(new SlotCollectionInformation("P1", new String[] { "C01", "C02", "C03", "C04" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C05", "C06", "C07" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C08", "C09", "C10", "T6" }));
      info.add(new SlotCollectionInformation("P2", new String[] { "C01", "C02", "C03", "C04" }));
      info.add(new SlotCollectionInformation("P2", new String[] { "C05", "C06", "C07" }));
      info.add(new SlotCollectionInformation("P2", new String[] { "C08", "C09", "C10", "T6" }));
      info.add(new SlotCollectionInformation("P3", new String[] { "D01", "D02", "D03", "D04" }));
      info.add(new SlotCollectionInformation("P5", new String[] { "D09", "D10", "D11", "D12" }));
    } else if (machineType == 15) {
      // Type 15 has C1 to C7 as single-slot P1 entries, then one 5-slot entry C8, T4, T5, C9, C10.
      // P2 repeats that same sequence, and P3 to P6 each close with D1 to D4, 20 entries in all.
      info.add(new SlotCollectionInformation("P1", new String[] { "C1" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C2" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C3" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C4" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C5" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C6" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C7" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C8", "T4", "T5", "C9", "C10" }));
      info.add(new SlotCollectionInformation("P2", new String[] { "C1" }));
      info.add(new SlotCollectionInformation("P2", new String[] { "C2" }));
      info.add(new SlotCollectionInformation("P2", new String[] { "C3" }));
      info.add(new SlotCollectionInformation("P2", new String[] { "C4" }));
      info.add(new SlotCollectionInformation("P2", new String[] { "C5" }));
      info.add(new SlotCollectionInformation("P2", new String[] { "C6" }));
      info.add(new SlotCollectionInformation("P2", new String[] { "C7" }));
      info.add(new SlotCollectionInformation("P2", new String[] { "C8", "T4", "T5", "C9", "C10" }));
      info.add(new SlotCollectionInformation("P3", new String[] { "D1", "D2", "D3", "D4" }));
      info.add(new SlotCollectionInformation("P4", new String[] { "D1", "D2", "D3", "D4" }));
      info.add(new SlotCollectionInformation("P5", new String[] { "D1", "D2", "D3", "D4" }));
      info.add(new SlotCollectionInformation("P6", new String[] { "D1", "D2", "D3", "D4" }));
    } else if (machineType == 7) {
      // Type 7 holds 6 entries. The second P1 entry contains only T slots (T14, T4, T6), and P4
      // ends with just D1 and D2.
      info.add(new SlotCollectionInformation("P1", new String[] { "C1", "C9", "T12", "T15", "C2" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "T14", "T4", "T6" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C3", "C4", "C5", "C6" }));
      info.add(new SlotCollectionInformation("P3", new String[] { "D1", "D2", "D3" }));
      info.add(new SlotCollectionInformation("P3", new String[] { "D4", "D5", "D6" }));
      info.add(new SlotCollectionInformation("P4", new String[] { "D1", "D2" }));
    } else if (machineType == 6) {
      // Type 6 has the same D layout as type 1: P2 and P3 with four D slots, P4 with three. Its P1
      // groups mix T and C slots in a different order, sized 4, then C3 alone, then 5.
      info.add(new SlotCollectionInformation("P1", new String[] { "T9", "T7", "C1", "C2" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C3" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C7", "T14", "C4", "T16", "C5" }));
      info.add(new SlotCollectionInformation("P2", new String[] { "D1", "D2", "D3", "D4" }));
      info.add(new SlotCollectionInformation("P3", new String[] { "D1", "D2", "D3", "D4" }));
      info.add(new SlotCollectionInformation("P4", new String[] { "D1", "D2", "D3" }));
    } else if (machineType == 8) {
      // Type 8 puts all four entries under P1, D1 and D2 included, so the location string alone
      // does not separate its C, T and D groups.
      info.add(new SlotCollectionInformation("P1", new String[] { "T1", "T3", "T9" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C1", "C2" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C4", "C5" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "D1", "D2" }));
    } else if (machineType == 9) {
      // Type 9 has 13 entries. A 2-slot DB3 entry (D41, D42) comes before the DB1 and DB2 entries,
      // and the other three DB3 entries come last. Entries sharing a location are therefore not
      // always adjacent, and grouping by location needs the whole list.
      info.add(new SlotCollectionInformation("CB1", new String[] { "C01", "C02", "C03", "C04" }));
      info.add(new SlotCollectionInformation("CB1", new String[] { "C05", "C06", "C07", "C08", "C09" }));
      info.add(new SlotCollectionInformation("CB1", new String[] { "C11", "C12", "C13", "C14", "C15" }));
      info.add(new SlotCollectionInformation("DB3", new String[] { "D41", "D42" }));
      info.add(new SlotCollectionInformation("DB1", new String[] { "D01", "D02", "D03", "D04", "D05" }));
      info.add(new SlotCollectionInformation("DB1", new String[] { "D11", "D12", "D13", "D14", "D15" }));
      info.add(new SlotCollectionInformation("DB1", new String[] { "D21", "D22", "D23", "D24", "D25" }));
      info.add(new SlotCollectionInformation("DB2", new String[] { "D06", "D07", "D08", "D09", "D10" }));
      info.add(new SlotCollectionInformation("DB2", new String[] { "D16", "D17", "D18", "D19", "D20" }));
      info.add(new SlotCollectionInformation("DB2", new String[] { "D26", "D27", "D28", "D29", "D30" }));
      info.add(new SlotCollectionInformation("DB3", new String[] { "D31", "D32", "D33", "D34", "D35" }));
      info.add(new SlotCollectionInformation("DB3", new String[] { "D36", "D37", "D38", "D39", "D40" }));
      info.add(new SlotCollectionInformation("DB3", new String[] { "D46", "D47", "D48", "D49", "D50" }));
    } else if (machineType == 18) {
      // Type 18 is only the three CB1 groups of type 9, with no D entries.
      info.add(new SlotCollectionInformation("CB1", new String[] { "C01", "C02", "C03", "C04" }));
      info.add(new SlotCollectionInformation("CB1", new String[] { "C05", "C06", "C07", "C08", "C09" }));
      info.add(new SlotCollectionInformation("CB1", new String[] { "C11", "C12", "C13", "C14", "C15" }));
    } else if (machineType == 19) {
      // Type 19 is two 3-slot P1 groups, C1 to C3 and C4 to C6.
      info.add(new SlotCollectionInformation("P1", new String[] { "C1", "C2", "C3" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C4", "C5", "C6" }));
    } else if (machineType == 10) {
      // Type 10 follows the type 9 layout entry for entry. Its second CB1 group reads C05, C06,
      // C07, C09, C10 rather than C05 to C09.
      info.add(new SlotCollectionInformation("CB1", new String[] { "C01", "C02", "C03", "C04" }));
      info.add(new SlotCollectionInformation("CB1", new String[] { "C05", "C06", "C07", "C09", "C10" }));
      info.add(new SlotCollectionInformation("CB1", new String[] { "C11", "C12", "C13", "C14", "C15" }));
      info.add(new SlotCollectionInformation("DB3", new String[] { "D41", "D42" }));
      info.add(new SlotCollectionInformation("DB1", new String[] { "D01", "D02", "D03", "D04", "D05" }));
      info.add(new SlotCollectionInformation("DB1", new String[] { "D11", "D12", "D13", "D14", "D15" }));
      info.add(new SlotCollectionInformation("DB1", new String[] { "D21", "D22", "D23", "D24", "D25" }));
      info.add(new SlotCollectionInformation("DB2", new String[] { "D06", "D07", "D08", "D09", "D10" }));
      info.add(new SlotCollectionInformation("DB2", new String[] { "D16", "D17", "D18", "D19", "D20" }));
      info.add(new SlotCollectionInformation("DB2", new String[] { "D26", "D27", "D28", "D29", "D30" }));
      info.add(new SlotCollectionInformation("DB3", new String[] { "D31", "D32", "D33", "D34", "D35" }));
      info.add(new SlotCollectionInformation("DB3", new String[] { "D36", "D37", "D38", "D39", "D40" }));
      info.add(new SlotCollectionInformation("DB3", new String[] { "D46", "D47", "D48", "D49", "D50" }));
    } else if (machineType == 5) {
      // Type 5 has two 5-slot P1 groups mixing C and T slots, then the D groups with P4 listed
      // before P2 and P3; the list keeps that order.
      info.add(new SlotCollectionInformation("P1", new String[] { "C1", "T9", "C7", "T14", "C2" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C3", "T7", "T16", "C4", "C5" }));
      info.add(new SlotCollectionInformation("P4", new String[] { "D1", "D2", "D3" }));
      info.add(new SlotCollectionInformation("P2", new String[] { "D1", "D2", "D3", "D4" }));
      info.add(new SlotCollectionInformation("P3", new String[] { "D1", "D2", "D3", "D4" }));
    } else if (machineType == 20) {
      // Type 20 gives C1 to C6 one P1 entry each, 6 entries with a single slot apiece.
      info.add(new SlotCollectionInformation("P1", new String[] { "C1" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C2" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C3" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C4" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C5" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C6" }));
    } else if (machineType == 2) {
      // Type 2 uses compound locations. P1-C12 and P1-C13 each hold one slot named C1, so C1
      // appears twice and only the location tells the two apart. The remaining P1 entries hold a
      // mixed 5-slot group and D1 to D3.
      info.add(new SlotCollectionInformation("P1-C12", new String[] { "C1" }));
      info.add(new SlotCollectionInformation("P1-C13", new String[] { "C1" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "T1", "T4", "T10", "C2", "T5" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "D1", "D2", "D3" }));
    } else if (machineType == 3) {
      // Type 3 keeps all four entries under P1. The first lists C2 before C1, and D5 stands in its
      // own entry after the D1 to D4 group.
      info.add(new SlotCollectionInformation("P1", new String[] { "C2", "C1", "C3" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "T1", "T3", "T12", "T11" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "D1", "D2", "D3", "D4" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "D5" }));
    } else if (machineType == 4) {
      // Type 4 interleaves compound and plain locations: P1-C13, then a P1 group, then two
      // single-slot P1-C14 entries (C1 and C2), then the P1 D groups, 6 entries in all.
      info.add(new SlotCollectionInformation("P1-C13", new String[] { "C1" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "T1", "T3", "T12", "C2", "T10" }));
      info.add(new SlotCollectionInformation("P1-C14", new String[] { "C1" }));
      info.add(new SlotCollectionInformation("P1-C14", new String[] { "C2" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "D1", "D2", "D3", "D4" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "D5" }));
    } else if (machineType == 21) {
      // Type 21 lists the same three CB1 groups as type 18, built as separate objects on each
      // call.
      info.add(new SlotCollectionInformation("CB1", new String[] { "C01", "C02", "C03", "C04" }));
      info.add(new SlotCollectionInformation("CB1", new String[] { "C05", "C06", "C07", "C08", "C09" }));
      info.add(new SlotCollectionInformation("CB1", new String[] { "C11", "C12", "C13", "C14", "C15" }));
    } else if (machineType == 16) {
      // Type 16 alternates locations: C2 and C3 under P1, C4 and C5 under P2. Then P1 and P2 each
      // get D1 to D6 and D7 to D12, 6 entries in all.
      info.add(new SlotCollectionInformation("P1", new String[] { "C2", "C3" }));
      info.add(new SlotCollectionInformation("P2", new String[] { "C4", "C5" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "D1", "D2", "D3", "D4", "D5", "D6" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "D7", "D8", "D9", "D10", "D11", "D12" }));
      info.add(new SlotCollectionInformation("P2", new String[] { "D1", "D2", "D3", "D4", "D5", "D6" }));
      info.add(new SlotCollectionInformation("P2", new String[] { "D7", "D8", "D9", "D10", "D11", "D12" }));
    } else if (machineType == 23 || machineType == 26) {
      // Types 23 and 26 share this branch, so they always receive identical lists. P1 gets C1 to
      // C8 and C10 singly (the numbering skips C9), C11 with T9, and T3 alone. P2 gets D3 to D5
      // and D6 to D8, then D1 and D2 as single entries, 15 entries in all.
      info.add(new SlotCollectionInformation("P1", new String[] { "C1" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C2" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C3" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C4" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C5" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C6" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C7" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C8" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C10" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C11", "T9" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "T3" }));
      info.add(new SlotCollectionInformation("P2", new String[] { "D3", "D4", "D5" }));
      info.add(new SlotCollectionInformation("P2", new String[] { "D6", "D7", "D8" }));
      info.add(new SlotCollectionInformation("P2", new String[] { "D1" }));
      info.add(new SlotCollectionInformation("P2", new String[] { "D2" }));
    } else if (machineType == 24) {
      // Type 24 matches the type 23 list except that its two P2 groups have four slots each, D3 to
      // D6 and D7 to D10.
      info.add(new SlotCollectionInformation("P1", new String[] { "C1" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C2" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C3" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C4" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C5" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C6" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C7" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C8" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C10" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C11", "T9" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "T3" }));
      info.add(new SlotCollectionInformation("P2", new String[] { "D3", "D4", "D5", "D6" }));
      info.add(new SlotCollectionInformation("P2", new String[] { "D7", "D8", "D9", "D10" }));
      info.add(new SlotCollectionInformation("P2", new String[] { "D1" }));
      info.add(new SlotCollectionInformation("P2", new String[] { "D2" }));
    } else if (machineType == 28 || machineType == 27) {
      // Types 27 and 28 share this branch. Unlike types 23 and 24, they list C9, pair T9 with C10
      // instead of C11, and end P1 with T7 rather than T3. They then reuse the 3-slot D layout of
      // type 23.
      info.add(new SlotCollectionInformation("P1", new String[] { "C1" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C2" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C3" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C4" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C5" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C6" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C7" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C8" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C9" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C10", "T9" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "T7" }));
      info.add(new SlotCollectionInformation("P2", new String[] { "D3", "D4", "D5" }));
      info.add(new SlotCollectionInformation("P2", new String[] { "D6", "D7", "D8" }));
      info.add(new SlotCollectionInformation("P2", new String[] { "D1" }));
      info.add(new SlotCollectionInformation("P2", new String[] { "D2" }));
    } else if (machineType == 29) {
      // Type 29 is to types 27 and 28 what type 24 is to type 23: the same P1 entries, with the P2
      // groups widened to four slots each.
      info.add(new SlotCollectionInformation("P1", new String[] { "C1" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C2" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C3" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C4" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C5" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C6" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C7" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C8" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C9" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C10", "T9" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "T7" }));
      info.add(new SlotCollectionInformation("P2", new String[] { "D3", "D4", "D5", "D6" }));
      info.add(new SlotCollectionInformation("P2", new String[] { "D7", "D8", "D9", "D10" }));
      info.add(new SlotCollectionInformation("P2", new String[] { "D1" }));
      info.add(new SlotCollectionInformation("P2", new String[] { "D2" }));
    } else if (machineType == 25) {
      // Type 25 is a single P1 entry of 12 D slots, so its list always has size 1.
      info.add(new SlotCollectionInformation("P1", new String[] { "D1", "D2", "D3", "D4", "D5", "D6", "D7", "D8", "D9", "D10", "D11", "D12" }));
    } else if (machineType == 38) {
      // Type 38 is likewise one entry, with D1 to D24 in order.
      info.add(new SlotCollectionInformation("P1", new String[] { "D1", "D2", "D3", "D4", "D5", "D6", "D7", "D8", "D9", "D10", "D11", "D12", "D13", "D14", "D15", "D16", "D17", "D18", "D19", "D20", "D21", "D22", "D23", "D24" }));
    } else if (machineType == 17) {
      // Type 17 uses the locations FB and RB, each holding two slots that carry the location name
      // as prefix: FB1 and FB2, RB1 and RB2.
      info.add(new SlotCollectionInformation("FB", new String[] { "FB1", "FB2" }));
      info.add(new SlotCollectionInformation("RB", new String[] { "RB1", "RB2" }));
    } else if (machineType == 33) {
      // Type 33 lists D1 and D2 under both P1 and P1-C1, so the same pair of slot names occurs
      // twice in a two-entry list.
      info.add(new SlotCollectionInformation("P1", new String[] { "D1", "D2" }));
      info.add(new SlotCollectionInformation("P1-C1", new String[] { "D1", "D2" }));
    } else if (machineType == 30) {
      // Type 30 spreads 10 entries over four locations, most with a single slot. C65 under P2 sits
      // between the P1-C1 and P1-C3 pairs, and C66 comes after them. D1 and D2 under P1 come last.
      info.add(new SlotCollectionInformation("P1", new String[] { "T3" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "T5" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "T6" }));
      info.add(new SlotCollectionInformation("P1-C1", new String[] { "C1" }));
      info.add(new SlotCollectionInformation("P1-C1", new String[] { "C2" }));
      info.add(new SlotCollectionInformation("P2", new String[] { "C65" }));
      info.add(new SlotCollectionInformation("P1-C3", new String[] { "C1" }));
      info.add(new SlotCollectionInformation("P1-C3", new String[] { "C2" }));
      info.add(new SlotCollectionInformation("P2", new String[] { "C66" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "D1", "D2" }));
    } else if (machineType == 31) {
      // Type 31 has three P1 groups of 3, 3 and 4 C slots, and four P3 groups whose sizes
      // alternate 5, 4, 5, 4 across D1 to D18.
      info.add(new SlotCollectionInformation("P1", new String[] { "C1", "C2", "C3" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C4", "C5", "C6" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C7", "C8", "C9", "C10" }));
      info.add(new SlotCollectionInformation("P3", new String[] { "D1", "D2", "D3", "D4", "D5" }));
      info.add(new SlotCollectionInformation("P3", new String[] { "D6", "D7", "D8", "D9" }));
      info.add(new SlotCollectionInformation("P3", new String[] { "D10", "D11", "D12", "D13", "D14" }));
      info.add(new SlotCollectionInformation("P3", new String[] { "D15", "D16", "D17", "D18" }));
    } else if (machineType == 32) {
      // Type 32 repeats the type 31 C groups under both P1 and P2, then splits D1 to D26 under P3
      // into groups of 7, 6, 7 and 6.
      info.add(new SlotCollectionInformation("P1", new String[] { "C1", "C2", "C3" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C4", "C5", "C6" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C7", "C8", "C9", "C10" }));
      info.add(new SlotCollectionInformation("P2", new String[] { "C1", "C2", "C3" }));
      info.add(new SlotCollectionInformation("P2", new String[] { "C4", "C5", "C6" }));
      info.add(new SlotCollectionInformation("P2", new String[] { "C7", "C8", "C9", "C10" }));
      info.add(new SlotCollectionInformation("P3", new String[] { "D1", "D2", "D3", "D4", "D5", "D6", "D7" }));
      info.add(new SlotCollectionInformation("P3", new String[] { "D8", "D9", "D10", "D11", "D12", "D13" }));
      info.add(new SlotCollectionInformation("P3", new String[] { "D14", "D15", "D16", "D17", "D18", "D19", "D20" }));
      info.add(new SlotCollectionInformation("P3", new String[] { "D21", "D22", "D23", "D24", "D25", "D26" }));
    } else if (machineType == 34) {
      // Type 34 starts with nine single-slot P2 entries. Three P2-C9 entries follow, covering T1
      // and T2, D1 to D6, and D7. A P1 entry of GXC2 and GXC3 comes last.
      info.add(new SlotCollectionInformation("P2", new String[] { "C1" }));
      info.add(new SlotCollectionInformation("P2", new String[] { "C2" }));
      info.add(new SlotCollectionInformation("P2", new String[] { "C3" }));
      info.add(new SlotCollectionInformation("P2", new String[] { "C4" }));
      info.add(new SlotCollectionInformation("P2", new String[] { "C5" }));
      info.add(new SlotCollectionInformation("P2", new String[] { "C6" }));
      info.add(new SlotCollectionInformation("P2", new String[] { "C8" }));
      info.add(new SlotCollectionInformation("P2", new String[] { "T3" }));
      info.add(new SlotCollectionInformation("P2", new String[] { "T4" }));
      info.add(new SlotCollectionInformation("P2-C9", new String[] { "T1", "T2" }));
      info.add(new SlotCollectionInformation("P2-C9", new String[] { "D1", "D2", "D3", "D4", "D5", "D6" }));
      info.add(new SlotCollectionInformation("P2-C9", new String[] { "D7" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "GXC2", "GXC3" }));
    } else if (machineType == 36 || machineType == 39) {
      // Types 36 and 39 share this branch and use the three-argument constructor, passing true for
      // the C3 to C6 entries and for the C1, C7 pair. Every other entry here uses the two-argument
      // form.
      info.add(new SlotCollectionInformation("P1", true, new String[] { "C3" }));
      info.add(new SlotCollectionInformation("P1", true, new String[] { "C4" }));
      info.add(new SlotCollectionInformation("P1", true, new String[] { "C5" }));
      info.add(new SlotCollectionInformation("P1", true, new String[] { "C6" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "T7" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C2" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "C18" }));
      // C1 and C7 form the only two-slot entry flagged true in this branch. It comes after the
      // unflagged T7, C2 and C18 entries and before the P3 groups, with P1 D1 and D2 closing the
      // list.
      info.add(new SlotCollectionInformation("P1", true, new String[] { "C1", "C7" }));
      info.add(new SlotCollectionInformation("P3", new String[] { "D1", "D2", "D3", "D4", "D5", "D6" }));
      info.add(new SlotCollectionInformation("P3", new String[] { "D7" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "D1" }));
      info.add(new SlotCollectionInformation("P1", new String[] { "D2" }));
    } else if (machineType == 35) {
        // Type 35 opens with P2 single-slot entries C4 to C7 and T4, then unflagged P1 entries T9,
        // C3, C19 and C1.
        info.add(new SlotCollectionInformation("P2", new String[] { "C4" }));
        info.add(new SlotCollectionInformation("P2", new String[] { "C5" }));
        info.add(new SlotCollectionInformation("P2", new String[] { "C6" }));
        info.add(new SlotCollectionInformation("P2", new String[] { "C7" }));
        info.add(new SlotCollectionInformation("P2", new String[] { "T4" })); 
        
        info.add(new SlotCollectionInformation("P1", new String[] { "T9" })); 
        info.add(new SlotCollectionInformation("P1", new String[] { "C3" }));
        info.add(new SlotCollectionInformation("P1", new String[] { "C19" }));
        info.add(new SlotCollectionInformation("P1", new String[] { "C1" }));
        // The four P1-C1 entries and the P1 pair C2, C8 that follows them pass true; every other
        // entry of type 35 uses the two-argument form.
        info.add(new SlotCollectionInformation("P1-C1", true, new String[] { "C1" }));
        info.add(new SlotCollectionInformation("P1-C1", true, new String[] { "C2" }));
        info.add(new SlotCollectionInformation("P1-C1", true, new String[] { "C3" }));
        info.add(new SlotCollectionInformation("P1-C1", true, new String[] { "C4" }));
        info.add(new SlotCollectionInformation("P1", true, new String[] { "C2", "C8" }));
        // P2 D1 to D8 form one group with D9 apart, and P1 closes with D1 and D2 as separate
        // entries, 18 entries for this type.
        info.add(new SlotCollectionInformation("P2", new String[] { "D1", "D2", "D3", "D4", "D5", "D6", "D7", "D8" }));
        info.add(new SlotCollectionInformation("P2", new String[] { "D9" }));
        info.add(new SlotCollectionInformation("P1", new String[] { "D1" }));
        info.add(new SlotCollectionInformation("P1", new String[] { "D2" }));
    } else {
      // The message is written for every unmatched type, -1 included, before the throw decision.
      // It goes to standard error, not to a logger.
      System.err.println("No addressing group information found for unit type: " + machineType);
      // -1 is tolerated and yields an empty list; any other unknown type is an error
      if (machineType != -1) {
        // 37 has no branch and ends here like any value outside the handled set. The exception
        // message carries no type, so the type appears only in the standard error line above.
        throw new IllegalStateException("Not found");
      }
    }
    // Each branch only appends, so the returned list holds exactly the matched branch's entries in
    // written order, or nothing for -1.
    return info;
  }

}
