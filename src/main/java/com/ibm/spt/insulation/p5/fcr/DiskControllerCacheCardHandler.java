package com.ibm.spt.insulation.p5.fcr;

import com.ibm.spt.fcresolution.Machine;
import com.ibm.spt.fcresolution.Slot;
import com.ibm.spt.fcresolution.UnitFeatureCodeSpecialCaseHandler;
import com.ibm.spt.fcresolution.information.PartInformation;
import com.ibm.spt.fcresolution.information.SystemAndUnitPlatformList;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.planimport.SpecialCaseCardConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Pairs the disk controllers registered here with cache cards on the same partition and assigns
 * feature codes to both. Slots are gathered through addSlot before resolveFeatureCodes is called.
 */
public class DiskControllerCacheCardHandler implements UnitFeatureCodeSpecialCaseHandler
{
    private static final String CACHE_CARD_APPEND_CHAR = "b";
    /**
     * Membership in these lists decides whether addSlot keeps a slot at all. A part absent from
     * both lists is ignored.
     */
    private List<PartInformation> diskControllersHandled = new ArrayList<PartInformation>();
    private List<PartInformation> cacheCardsHandled = new ArrayList<PartInformation>();

    private Machine machine = null;

    private Set<Slot> barques = new HashSet<Slot>();
    private Set<Slot> puntAndZeniths = new HashSet<Slot>();
    private Set<Slot> frigates = new HashSet<Slot>();
    private Set<Slot> packets = new HashSet<Slot>();

    /**
     * The machine is kept so that determineAndSetFeatureCodes can read its platform.
     */
    DiskControllerCacheCardHandler(UnitImpl ui)
    {
        machine = ui.getMachine();
        diskControllersHandled.add(SpecialCaseCardConstants.BARQUE);
        diskControllersHandled.add(SpecialCaseCardConstants.ZENITH);
        diskControllersHandled.add(SpecialCaseCardConstants.PUNT);

        cacheCardsHandled.add(SpecialCaseCardConstants.FRIGATE);
        cacheCardsHandled.add(SpecialCaseCardConstants.PACKET);
    }

    /**
     * A slot with no part information, or with a part outside the handled lists, is dropped. The
     * buckets are sets, so adding the same slot again does not create a second entry.
     */
    public void addSlot(Slot slotToAdd)
    {
        PartInformation pi = slotToAdd.getPartInformation();
        if (pi == null)
        {
            return;
        }

        if (!(diskControllersHandled.contains(pi) || cacheCardsHandled.contains(pi)))
        {
            return;
        }

        // Parts are compared here by reference, while the filter above uses contains(), which uses
        // equals.
        if(pi == SpecialCaseCardConstants.BARQUE)
        {
            barques.add(slotToAdd);
        }

        else if (pi == SpecialCaseCardConstants.ZENITH || pi == SpecialCaseCardConstants.PUNT)
        {
            puntAndZeniths.add(slotToAdd);
        }

        else if(pi == SpecialCaseCardConstants.FRIGATE)
        {
            frigates.add(slotToAdd);
        }

        else if (pi == SpecialCaseCardConstants.PACKET)
        {
            packets.add(slotToAdd);
        }
    }

    /**
     * Order matters. PACKET cards can only pair with ZENITH or PUNT slots. BARQUE slots join the
     * pool only afterwards, so a FRIGATE can take a BARQUE or any leftover ZENITH/PUNT. A paired
     * disk IOA is removed from the pool, so it is used at most once. Unpaired slots get no entry,
     * and with no slots at all the result is an empty map.
     */
    public Map<Slot,String> resolveFeatureCodes()
    {
        Map<Slot,String> fcMap = new HashMap<Slot,String>();

        Set<Slot> unpairedPartsLeft = new HashSet<Slot>();

        // remove the puntAndZeniths that can be paired with the packets
        unpairedPartsLeft.addAll(puntAndZeniths);
        Slot temp;

        for(Slot packetSlot : packets)
        {
            // The pool is a HashSet, so when several disk IOAs match, which one is returned is not
            // defined.
            temp = findPairedDiskIOA(packetSlot,unpairedPartsLeft);
            if (temp != null)
            {
                // The returned map may hold a null feature code for the disk IOA when no aux-cache
                // code exists for the pair.
                Map<Slot,String> packetAndDiskIOAFCMap = determineAndSetFeatureCodes(temp,packetSlot);
                if(packetAndDiskIOAFCMap != null)
                {
                    fcMap.putAll(packetAndDiskIOAFCMap);
                }
                unpairedPartsLeft.remove(temp);
            }
        }

        // remove the unpaired barques we can match with the frigates
        unpairedPartsLeft.addAll(barques);

        for(Slot frigate : frigates)
        {
            temp = findPairedDiskIOA(frigate,unpairedPartsLeft);
            if( temp != null)
            {
                Map<Slot,String> frigateAndDiskIOAFCMap = determineAndSetFeatureCodes(temp,frigate);
                if(frigateAndDiskIOAFCMap != null)
                {
                    fcMap.putAll(frigateAndDiskIOAFCMap);
                }
                unpairedPartsLeft.remove(temp);
            }
        }

        return fcMap;
    }

    /**
     * @param slotToDetermine
     *            - the disk IOA slot. If the other slot is null, determine its function feature code and assign it.
     *            If the other slot is not null, determine feature codes for both
     * @param otherSlot
     *            - the auxiliary cache card paired with slotToDetermine, or null
     */
    private Map<Slot,String> determineAndSetFeatureCodes(Slot slotToDetermine, Slot otherSlot)
    {
        Map<Slot,String> fcMap = new HashMap<Slot,String>();
        String fc = null;
        PartInformation piToDetermine = slotToDetermine.getPartInformation();
        // The unassigned scope stands in for the slot flags, which covers slots that are not yet
        // assigned.
        Slot.UNASSIGNED_SCOPE us = slotToDetermine.getUnassignedScope();

        PartInformation otherPI = null;
        String auxCacheFC = null;

        if (machine.getPlatform() == SystemAndUnitPlatformList.SYNERGY)
        {
            String baseFC = piToDetermine.getConvergedFeatureCode();
            if (otherSlot == null)
            {
                fcMap.put(slotToDetermine, baseFC);
            }
            else
            {
                // the convergent case where both a disk IOA and cache adapter are present is another
                // strange case that we can not handle with the database solely. The converged case
                // is actually a single part with two feature codes. The base FC is one FC and an aux.
                // cache card allows a second FC to be accepted.
                otherPI = otherSlot.getPartInformation();
                // otherSlot comes from the FRIGATE or PACKET bucket, so addSlot saw non-null part
                // information for it.
                auxCacheFC = piToDetermine.getConvergedFeatureCodeWithAuxCacheCard(otherPI.getCCIN());
                fcMap.put(slotToDetermine, auxCacheFC);
                // enable the second FC for this part that has an auxiliary cache card
                if (auxCacheFC != null)
                {
                    fcMap.put(otherSlot, generateCacheCardFeatureCode(auxCacheFC, otherPI));
                }
                else
                {
                    // null - so we have to live with the base FC being present
                }
            }
        }

        else if (slotToDetermine.isIOPControlled() || Slot.UNASSIGNED_SCOPE.IOPDRIVEN == us)
        {
            fc = piToDetermine.getIOPControlledFeatureCode();
            if (otherSlot == null)
            {
                fcMap.put(slotToDetermine, fc);
            }
            else
            {
                // the converged case where both a disk IOA and cache adapter are present is another
                // strange case that we can not handle with the database solely. The converged case
                // is actually a single part with two feature codes. The base FC is one FC and an aux.
                // cache card allows a second FC to be accepted.
                otherPI = otherSlot.getPartInformation();
                auxCacheFC = piToDetermine.getIOPControlledFeatureCodeWithAuxCacheCard(otherPI.getCCIN());
                fcMap.put(slotToDetermine, auxCacheFC);
                // enable the second FC for this part that has an auxiliary cache card
                if (auxCacheFC != null)
                {
                    fcMap.put(otherSlot, generateCacheCardFeatureCode(auxCacheFC, otherPI));
                }
                else
                {
                    // null - so we have to live with the base FC being present
                }
            }
        }
        else if (slotToDetermine.isIOPless() || Slot.UNASSIGNED_SCOPE.IOPLESS == us)
        {
            fc = piToDetermine.getIOPlessFeatureCode();
            if (otherSlot == null)
            {
                fcMap.put(slotToDetermine, fc);
            }
            else
            {
                // the converged case where both a disk IOA and cache adapter are present is another
                // strange case that we can not handle with the database solely. The converged case
                // is actually a single part with two feature codes. The base FC is one FC and an aux.
                // cache card allows a second FC to be accepted.
                otherPI = otherSlot.getPartInformation();
                auxCacheFC = piToDetermine.getIOPlessFeatureCodeWithAuxCacheCard(otherPI.getCCIN());
                fcMap.put(slotToDetermine, auxCacheFC);
                // enable the second FC for this part that has an auxiliary cache card
                if (auxCacheFC != null)
                {
                    fcMap.put(otherSlot, generateCacheCardFeatureCode(auxCacheFC, otherPI));
                }
                else
                {
                    // null - so we have to live with the base FC being present
                }
            }
        }
        else if (slotToDetermine.isDirectAttach() || Slot.UNASSIGNED_SCOPE.DIRECTATTACH == us)
        {
            fc = piToDetermine.getDirectAttachFeatureCode();
            if (otherSlot == null)
            {
                fcMap.put(slotToDetermine, fc);
            }
            else
            {
                // the converged case where both a disk IOA and cache adapter are present is another
                // strange case that we can not handle with the database solely. The converged case
                // is actually a single part with two feature codes. The base FC is one FC and an aux.
                // cache card allows a second FC to be accepted.
                otherPI = otherSlot.getPartInformation();
                auxCacheFC = piToDetermine.getDirectAttachFeatureCodeWithAuxCacheCard(otherPI.getCCIN());
                fcMap.put(slotToDetermine, auxCacheFC);
                // enable the second FC for this part that has an auxiliary cache card
                if (auxCacheFC != null)
                {
                    fcMap.put(otherSlot, generateCacheCardFeatureCode(auxCacheFC, otherPI));
                }
                else
                {
                    // null - so we have to live with the base FC being present
                }
            }
        }
        else if (slotToDetermine.isPSeries() || Slot.UNASSIGNED_SCOPE.PSERIES == us)
        {
            fc = piToDetermine.getPSeriesFeatureCode();
            if (otherSlot == null)
            {
                fcMap.put(slotToDetermine, fc);
            }
            else
            {
                // no feature codes are assigned for a pSeries disk IOA with a cache card
            }
        }
        return fcMap;
    }

    /**
     * Identifies a disk IOA (that which is to make use of a cache card) that resides on the same LPAR as the
     * slot in question. The slot provided is a cache card; only one disk IOA in the pool can map to it and
     * vice versa.
     *
     * @param cardToMatch
     *            - the target cache card slot
     * @param cardsPool
     *            - the slots to inspect for the most likely target disk IOA.
     * @return the matching disk IOA slot, or null if none matches
     */
    private Slot findPairedDiskIOA(Slot cardToMatch, Set<Slot> cardsPool)
    {

        Partition targetPartition = ((SlotImpl)cardToMatch).getOwningPartition();
        for (Slot candidateSlot : cardsPool)
        {
            Partition iterPartition = ((SlotImpl)candidateSlot).getOwningPartition();
            if (targetPartition != iterPartition)
            {
                // only match candidates on the same partition
                continue;
            }
            // the cache card's feature code is the disk IOA's feature code with "b" appended
            String targetPN = cardToMatch.getPartFeatureCode();
            String candidatePN = candidateSlot.getPartFeatureCode();
            // This is the same suffix as CACHE_CARD_APPEND_CHAR. Keep the two in step, or pairing
            // and generated codes will disagree.
            String matchingPN = candidatePN + "b";
            if (targetPN.equals(matchingPN))
            {
                return candidateSlot;
            }
        }

        return null;
    }

    /**
     * Example: base 1234 gives 1234b.
     */
    private String generateCacheCardFeatureCode(String baseFC, PartInformation pi)
    {
        return baseFC + CACHE_CARD_APPEND_CHAR;
    }

}
