/*
 * Turns an insulation part into identifying information and candidate part definitions. The part's
 * single feature code is looked up through PartInformationFactory. When both the LANAIPLUS and
 * PRINCETON definitions match, the PCI config space marker set in getPartIdentifyingInformation
 * decides which one is kept.
 */
package com.ibm.spt.insulation.p5.fcr;

import com.ibm.spt.fcresolution.information.PCIConfigSpace;
import com.ibm.spt.fcresolution.information.PartIdentifyingInformation;
import com.ibm.spt.fcresolution.information.PartInformation;
import com.ibm.spt.fcresolution.information.PartInformationFactory;
import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.planimport.SpecialCaseCardConstants;

import java.util.ArrayList;
import java.util.List;

public class PartIdentifier
{
    public static PartIdentifyingInformation getPartIdentifyingInformation(Part part)
    {
        if (part == null)
        {
            return null;
        }

        PartIdentifyingInformation partInfo = new PartIdentifyingInformation();

        String feature = part.getFeature();
        if (feature == null)
        {
            // A part with no feature still gets a non-null info object; only a null part gives
            // null.
            return partInfo;
        }

        List<String> features = new ArrayList<String>();
        features.add(feature);
        partInfo.setFeatureCodes(features);

        if (feature.equals("2849"))
        {
            List<PCIConfigSpace> pciConfigSpaces = new ArrayList<PCIConfigSpace>();
            List<?> ports = part.getPorts();
            // Only a part with no ports (null or empty list) gets the marker. A part that has
            // ports keeps an empty list, which later resolves to PRINCETON.
            if (ports == null || ports.size() == 0)
            {
                pciConfigSpaces.add(SpecialCaseCardConstants.LANAIPLUS_SPECIFIC_PCI_CONFIG);
            }
            partInfo.setPciConfigSpaces(pciConfigSpaces);
        }

        return partInfo;
    }

    public static List<PartInformation> getPartInformationCandidates(Part part)
    {
        PartIdentifyingInformation pi = getPartIdentifyingInformation(part);
        ArrayList<PartInformation> empty = new ArrayList<PartInformation>();

        if (pi == null)
        {
            return empty;
        }

        List<String> fcs = pi.getFeatureCodes();
        if (fcs == null || fcs.size() == 0)
        {
            return empty;
        }
        
        // Only one code is ever set above, so only the first entry matters.
        String featureCode = fcs.get(0);
        List<PartInformation> pis = PartInformationFactory.getInstance().getPartInformationsForFeatureCode(featureCode);
        resolveLanaiPlusVsPrinceton(pis,pi);
        return pis;
    }

    private static void resolveLanaiPlusVsPrinceton(List<PartInformation> pis, PartIdentifyingInformation pi)
    {
        // This acts only when both definitions are candidates. The list from the factory is
        // changed in place and is the same list returned to the caller.
        if(pis.size() > 1 && pis.contains(SpecialCaseCardConstants.LANAIPLUS) && pis.contains(SpecialCaseCardConstants.PRINCETON))
        {
            List<PCIConfigSpace> pciCS = pi.getPciConfigSpaces();
            if(pciCS != null && pciCS.contains(SpecialCaseCardConstants.LANAIPLUS_SPECIFIC_PCI_CONFIG))
            {
                pis.remove(SpecialCaseCardConstants.PRINCETON);
            }
            else
            {
                pis.remove(SpecialCaseCardConstants.LANAIPLUS);
            }
        }
    }

}
