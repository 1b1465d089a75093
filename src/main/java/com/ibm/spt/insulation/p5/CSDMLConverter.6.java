package com.ibm.spt.insulation.p5;

import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.data.SystemObject;
import com.ibm.p2v.lvt.csdmlbeans.annotation.Annotation;
import com.ibm.p2v.lvt.csdmlbeans.product.Product;
import com.ibm.spt.insulation.InsulationConversionException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * <p>
 * This class does the work to convert information from a CSDML file
 * model to an iLayer model.
 *
 */
public class CSDMLConverter extends CSDMLHandler {
    
    //parsed references to suitable SystemProperties instance
    private SystemProperties p5SystemProperties_ = null;
    /**
     * The system object from the CSDML model; its expansion units drive group selection.
     */
    private com.ibm.p2v.lvt.csdmlbeans.system.System csdmlSystem_ = null;
    /**
     * The iLayer system being filled. Rack ID and expansion unit groups are read from and written
     * to it.
     */
    private P5SystemSetter p5System_ = null;
    
    //resolved system unit group based on specifics from CSDML
    private UnitGroup sug_ = null;
    
    //indicators to alert this object to specific subtype of CSDML diagram being
    //partitioned into an iLayer model
    private boolean isF2A_ = false;
    /**
     * At most one of these flags picks which group and expansion unit matching applies.
     */
    private boolean is590_ = false;
    private boolean is595_ = false;
    private boolean isFHx_ = false;
    
    //used to track CSDML expansion unit to iLayer expansion unit Unit association
    private List<Object[]> expansionUnitAssociations_ = null;
    
    //suffixes for labels in expansion unit sorting
    private Random numGenerator = new Random();
    
    
    private void getUnitGroupForF2A(List<UnitGroup> lvtSystemUnitGroups) throws InsulationConversionException {
        com.ibm.p2v.lvt.csdmlbeans.hardware.SystemUnit su = getSystemUnit();
        String name = su.getPropValue_name();
        
        if(isF2A_) {
            //check for the special towers
            
            if(name.contains("6319")) {
                // A null group list leaves sug_ unchanged, as in the other finders.
                for(int i=0; lvtSystemUnitGroups != null && i<lvtSystemUnitGroups.size(); i++) {
                    UnitGroup sug = lvtSystemUnitGroups.get(i);
                    if("6319".equals(sug.getLVTName())) {
                        sug_ = sug;
                        break;
                    }
                }
            }
            else if(name.contains("6399")) { //6399 has its unit group resolved by feature
                List<String> featList = new ArrayList<String>();
                List<com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane> bps = su.getChildren_Backplane();
                String feat = null;
                
                // With more than two backplanes, the feature comes from the last backplane listing
                // 6329 or 6389. If none does, an empty list is passed. With two or fewer
                // backplanes, a list holding one null is passed instead.
                if(bps.size() > 2) {
                    //figure out which feature might be present
                    for(int i=0; i<bps.size(); i++) {
                        com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane bp = bps.get(i);
                        List<String> fc = bp.getPropValues_featureCode();
                        if(fc != null) {
                            if(fc.contains("6329")) {
                                feat = "6329";
                            }
                            else if(fc.contains("6389")) {
                                feat = "6389";
                            }
                        }
                    }
                    if(feat != null) {
                        featList.add(feat);
                    }
                }
                else {
                    featList.add(null);
                }
                
                // 6399 goes through system properties with the feature list, not through the LVT
                // group list.
                sug_ = p5SystemProperties_.getSystemUnitGroup(p5System_, "6399", featList);
            }
        }
        
        //find RackID based on CSDML settings
        String rid = su.getPropValue_rackId();
        // When the system unit has no rack ID, the first available rack ID is used. If there is
        // none, setRackId ignores the null.
        if(rid == null) {
            List<String> rids = p5SystemProperties_.getAvailableRackIDs(p5System_);
            if(!rids.isEmpty()) {
                rid = rids.get(0);
            }
        }
        setRackId(p5System_, rid);
    }
    
    
    private void getUnitGroupFor590(List<UnitGroup> lvtSystemUnitGroups) throws InsulationConversionException {
        UnitGroup sug5791 = null;
        UnitGroup sug5794 = null;
        

        for(int i=0; lvtSystemUnitGroups != null && i<lvtSystemUnitGroups.size(); i++) {
            UnitGroup sug = lvtSystemUnitGroups.get(i);
            if("5791".equals(sug.getLVTName())) {
                sug5791 = sug;
            }
            else if("5794".equals(sug.getLVTName())) {
                sug5794 = sug;
            }
        }
        
        List<com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit> expUnits = csdmlSystem_.getChildren_ExpansionUnit();
        
        // The first expansion unit whose name starts with a known prefix picks the group. The loop
        // stops once sug_ is non-null, so it runs only if sug_ is still null on entry. A prefix
        // whose group was not found leaves sug_ null, and the search goes on.
        for(int i=0; expUnits != null && sug_ == null && i<expUnits.size(); i++) {
            com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit epu = expUnits.get(i);
            String epuNam = epu.getPropValue_name();
            
            if(epuNam.startsWith("5791-0")) {
                sug_ = sug5791;
            }
            else if(epuNam.startsWith("5794-0")) {
                sug_ = sug5794;
            }
        }        
    }

    private void getUnitGroupFor595(List<UnitGroup> lvtSystemUnitGroups) throws InsulationConversionException {
        UnitGroup sug9194 = null;
        UnitGroup sug8294 = null;
 
        for(int i=0; lvtSystemUnitGroups != null && i<lvtSystemUnitGroups.size(); i++) {
            UnitGroup sug = lvtSystemUnitGroups.get(i);
            if("9194".equals(sug.getLVTName())) {
                sug9194 = sug;
            }
            else if("8294".equals(sug.getLVTName())) {
                sug8294 = sug;
            }
        }
        
        List<com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit> expUnits = csdmlSystem_.getChildren_ExpansionUnit();
        
        // Only the first feature code of each expansion unit is compared. The first unit with 9194
        // or 8294 decides the group.
        for(int i=0; expUnits != null && sug_ == null && i<expUnits.size(); i++) {
            com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit epu = expUnits.get(i);
            List<String> fcs = epu.getPropValues_featureCode();
            String code = fcs == null ? null : fcs.get(0);
            if(code != null) {
                if("9194".equals(code)) {
                    sug_ = sug9194;
                }
                else if("8294".equals(code)) {
                    sug_ = sug8294;
                }
            }
        }
    }
    
    
    private void getUnitGroupForFHx(List<UnitGroup> lvtSystemUnitGroups) throws InsulationConversionException {
        UnitGroup sug5790 = null;
        UnitGroup sug5791 = null;
        UnitGroup sug5794 = null;
        UnitGroup sug5797 = null;
        UnitGroup sug5798 = null;
        UnitGroup sug5803 = null;
        
        for(int i=0; lvtSystemUnitGroups != null && i<lvtSystemUnitGroups.size(); i++) {
            UnitGroup sug = lvtSystemUnitGroups.get(i);
            if("5790".equals(sug.getLVTName())) {
                sug5790 = sug;
            }
            else if("5791".equals(sug.getLVTName())) {
                sug5791 = sug;
            }
            else if("5794".equals(sug.getLVTName())) {
                sug5794 = sug;
            }
            else if("5797".equals(sug.getLVTName())) {
                sug5797 = sug;
            }
            else if("5798".equals(sug.getLVTName())) {
                sug5798 = sug;
            }
            else if("5803".equals(sug.getLVTName())) {
                sug5803 = sug;
            }
        }
        
        List<com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit> expUnits = csdmlSystem_.getChildren_ExpansionUnit();
        
        // Same first-match rule as for the 590, over six name prefixes.
        for(int i=0; expUnits != null && sug_ == null && i<expUnits.size(); i++) {
            com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit epu = expUnits.get(i);
            String epuNam = epu.getPropValue_name();
            
            if(epuNam.startsWith("5790-0")) {
                sug_ = sug5790;
            }
            else if(epuNam.startsWith("5791-0")) {
                sug_ = sug5791;
            }
            else if(epuNam.startsWith("5794-0")) {
                sug_ = sug5794;
            }
            else if(epuNam.startsWith("5797-0")) {
                sug_ = sug5797;
            }
            else if(epuNam.startsWith("5798-0")) {
                sug_ = sug5798;
            }
            else if(epuNam.startsWith("5803-0")) {
                sug_ = sug5803;
            }
        }
    }
    
    
    private boolean get590ExpansionUnit(com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit csdmlEU, Map<com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit, com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit> unitMap) {
        ExpansionUnit eu = null;
        
        //only the 5791-0 and 5794-0 units are matched here
        String cNam = csdmlEU.getPropValue_name();
        if(!"5791-0".equals(cNam) && !"5794-0".equals(cNam)) {
            return false;
        }
        
        //match on the orderable feature code
        String fc = getOrderableFeatureCode(csdmlEU);
        if(fc == null) {
            return false;
        }
        
        List<UnitGroup> lvtEUGrps = p5System_.getExpansionUnitGroups();
        for(int i=0; lvtEUGrps != null && i<lvtEUGrps.size(); i++) {
            UnitGroup sug = lvtEUGrps.get(i);
            // Removable groups are never matched. Only the first unit of the first non-removable
            // group with the same feature is used.
            if(sug.isRemovable()) {
                continue;
            }
            if(sug.getFeature().equals(fc)) {
                //limitation: should only be one unit for this type
                eu = (ExpansionUnit) sug.getUnits().get(0);
            }
            if(eu != null) {
                handle590or595ExpansionUnitFound(csdmlEU, unitMap, eu);
                return true;
            }
        }
        return false;
    }


    private boolean get595ExpansionUnit(com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit csdmlEU, Map<com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit, com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit> unitMap) throws InsulationConversionException {
        ExpansionUnit eu = null;
        
        List<String> fc = csdmlEU.getPropValues_featureCode();
        String code = fc == null ? null : fc.get(0);
        if(code == null) {
            return false;
        }
        
        List<UnitGroup> lvtEUGrps = p5System_.getExpansionUnitGroups();
        for(int i=0; lvtEUGrps != null && i<lvtEUGrps.size(); i++) {
            UnitGroup sug = lvtEUGrps.get(i);
            if(sug.isRemovable()) {
                continue;
            }
            if(sug.getFeature().equals(code)) {
                List<?> eus = sug.getUnits();
                // A 9194 group always yields its first unit. An 8294 group yields only the unit
                // whose label equals the CSDML name, and only for the two names listed.
                if("9194".equals(code)) {
                    //limitation: should only be one 9194 unit
                    eu = (ExpansionUnit) eus.get(0);
                }
                else if("8294".equals(code)) {
                    //match on the specified label in the csdml
                    String epuNam = csdmlEU.getPropValue_name();
                    for(int j=0; eu == null && eus != null && j<eus.size(); j++) {
                        ExpansionUnit e = (ExpansionUnit) eus.get(j);
                        if(!epuNam.equals(e.getLabel())) {
                            continue;
                        }
                        if("8294.001-Bottom-1".equals(epuNam) || "8294.002-Top-1".equals(epuNam)) {
                            eu = e;
                            break;
                        }
                    }
                }
                // Once a group with this feature code is found, failing to pick a unit is an error
                // rather than a false return. False means no non-removable group has the code.
                if(eu == null) {
                    throw new InsulationConversionException("Unable to resolve feature code " + code + " for 9406-595 initial expansion unit.");
                }
                handle590or595ExpansionUnitFound(csdmlEU, unitMap, eu);
                return true;
            }
        }
        return false;
    }


    private boolean getFHxExpansionUnit(com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit csdmlEU, Map<com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit, com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit> unitMap) {
        ExpansionUnit eu = null;
        
        String cNam = csdmlEU.getPropValue_name();
        if(!"5790-0".equals(cNam) && !"5791-0".equals(cNam) && !"5794-0".equals(cNam) && !"5797-0".equals(cNam) && !"5798-0".equals(cNam) && !"5803-0".equals(cNam)) {
            return false;
        }
        
        String fc = getOrderableFeatureCode(csdmlEU);
        if(fc == null) {
            return false;
        }
        
        List<UnitGroup> lvtEUGrps = p5System_.getExpansionUnitGroups();
        for(int i=0; lvtEUGrps != null && i<lvtEUGrps.size(); i++) {
            UnitGroup sug = lvtEUGrps.get(i);
            if(sug.isRemovable()) {
                continue;
            }
            if(sug.getFeature().equals(fc)) {
                //limitation: should only be one unit for this type
                eu = (ExpansionUnit) sug.getUnits().get(0);
            }
            if(eu != null) {
                handle590or595ExpansionUnitFound(csdmlEU, unitMap, eu);
                return true;
            }
        }
        return false;
    }
    
    
    private void handle590or595ExpansionUnitFound(com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit csdmlEU, Map<com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit, com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit> unitMap, ExpansionUnit eu) {
        setUnitDetails(csdmlEU, (UnitSetter)eu);
        // The map holds each handled CSDML unit as both key and value, so it works as a set of
        // units already converted.
        unitMap.put(csdmlEU, csdmlEU);
        // Pairs are stored as {iLayer unit, CSDML unit}. The list starts null, so it must be
        // assigned before any unit is handled.
        expansionUnitAssociations_.add(new Object[] {eu, csdmlEU});
    }
    
    
    @SuppressWarnings("unchecked")
    private Map<com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit, com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit> convertCSDMLExpansionUnitToILayer(List<Product> products, Map<com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit, com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit> unitMap, List<Object[]> sortedCSDMLToility, UnitGroup csdmlUG) throws InsulationConversionException{
        
        int idx = 0; //both loops through entries and lvt eus need to be in sync
        for(Object[] oa : sortedCSDMLToility) {
            String label = (String) oa[0];
            com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit epu = (com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit) oa[1];
            
            List<?> lvtUnits = csdmlUG.getUnits();
            // Handles a CSDML file not generated by SPT that has one entry while the LVT group
            // holds two units. The other unit stands for one assigned to another system, so it
            // stays empty and an information message names it.
            if(!sptGeneratedCSDML_ && sortedCSDMLToility.size() == 1 && lvtUnits.size() == 2) {
                int i = 0;
                // Worked case: a label without ".001." skips LVT unit 0 (idx becomes 1), so the
                // entry fills unit 1 and unit 0 is reported as the empty one. A label with ".001."
                // leaves idx at 0, so the entry fills unit 0 and unit 1 is reported.
                if(label.indexOf(".001.") == -1) {
                    idx++;
                }
                else {
                    i = 1;
                }
                
                Unit lvtToility =  (Unit) lvtUnits.get(i);
                String n = lvtToility.getUserDefinedName() == null ? lvtToility.getLabel() : lvtToility.getUserDefinedName();
                
                String cn = epu.getPropValue_user_defined_name() == null ? epu.getPropValue_name() : epu.getPropValue_user_defined_name();
                String wrnMsg = 
                    "An empty unit named " + n + " was added next to unit " + cn + " to represent the unit that is assigned to another system.";
                addInformationMessage(wrnMsg, "HARDWARE");
            }
            // Each entry takes the next LVT unit in order. More entries than units makes get
            // throw.
            ExpansionUnit eu = (ExpansionUnit) csdmlUG.getUnits().get(idx++);
            
            setUnitDetails(epu, (UnitSetter)eu);
            String rid = epu.getPropValue_rackId();
            setRackId(p5System_, rid);
            
            //change the label if already taken
            if(label.trim().length() > 0) {
                label = getLabelForExpUnitGroup(label);
                ((UnitSetter)eu).setLabel(label);
            }

            unitMap.put(epu, epu);
            
            //check for IASP flag
            if(eu.supportsIASP()) {
                if(isExpansionUnitIASP(epu)) {
                    ((ExpansionUnitSetter)eu).setIASP(Boolean.TRUE);
                }
            }

            //capture tower package
            String pkgName = findTowerPackage(products, epu);
            // A tower package found in the products must match a package feature available for
            // this unit, or the conversion fails.
            if(pkgName != null) {
                List<PackageFeature> pfs = p5SystemProperties_.getAvailablePackageFeatures(eu, p5System_);
                PackageFeature pf = null;
                for(int i=0; pfs != null && i<pfs.size() && pf == null; i++) {
                    PackageFeature p = pfs.get(i);
                    if(p.getFeature().equals(pkgName)) {
                        pf = p;
                    }
                }
                if(pf == null) {
                    throw new InsulationConversionException("Bad package feature: " + pkgName);
                }
                ((ExpansionUnitSetter)eu).setPackageFeature(pf);
            }
            
            expansionUnitAssociations_.add(new Object[] {eu, epu});
        }
        
        return unitMap;
    }


    //Pairs each expansion unit with a label (name, then description, then the default
    //label with a random suffix); with two units, one labelled .001 or Bottom goes first
    private List<Object[]> sortExpUnits(List<com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit> epus, String defaultLabel) {
        List<Object[]> cslvt = new ArrayList<Object[]>();
        List<String> labels = new ArrayList<String>();
        
        for(com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit epu : epus) {
            String label = epu.getPropValue_name();
            String l = label;
            // A missing or repeated name falls back to the marshalled description. If that is also
            // missing or repeated, the description, or the default label when there is none, gets
            // a random int suffix. The suffix may be negative, e.g. "Tower-12345", and is not
            // checked against labels already used.
            if(l == null || labels.contains(l)) {
                label = marshalDescription(epu.getPropValues_description());
                if(label != null && !labels.contains(label)) {
                    l = label;
                }
                else {
                    if(label == null) {
                        label = defaultLabel;
                    }
                    l = label + numGenerator.nextInt();
                }
            }
            cslvt.add(new Object[] {l, epu});
        }
        
        // With exactly two units, the first is moved behind the second unless its label contains
        // ".001" or "Bottom". This puts the .001/Bottom unit first, to line up with the LVT unit
        // order.
        if(cslvt.size() == 2) {
            Object[] joa = cslvt.get(0);
            String label = (String) joa[0];
            if(label.indexOf(".001") == -1 && label.indexOf("Bottom") == -1) {
                cslvt.add(joa);
                cslvt.remove(0);
            }
        }
        
        return cslvt;
    }
    
    private List<com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit> getReferencedUnits(List<Reference> refs) {
        List<com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit> units = new ArrayList<com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit>();
        for(int i=0; refs != null && i<refs.size(); i++) {
            Reference r = refs.get(i);
            
            SystemObject sysObject = r.get_systemObject();
            // Only references whose object has the expansion unit category and type string are
            // kept. A null reference list gives an empty list.
            if(sysObject.getCategory() == com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit.CATEGORY &&
                 "Device:Unit:ExpansionUnit".equals(sysObject.getType())) {
                com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit unit = (com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit)sysObject;
                units.add(unit);
            }
        }
        
        return units;
    }

    
    private String getUnitGroupFeatureCode(com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit euni, com.ibm.p2v.lvt.csdmlbeans.part.Part p) throws InsulationConversionException {
        String featureCode = null;
        String machineType = euni.getPropValue_machine_type();
        if(machineType != null && machineType.trim().length() > 0) {
            String model = euni.getPropValue_model();
            if(model != null && model.trim().length() > 0) {
                featureCode = machineType + "_" + model;
            }
        }
        // Order of attempts: machine type plus model (e.g. 1234 and 001 give "1234_001"), then the
        // orderable feature code, then the referenced product's machine type and model. If all
        // fail, this throws.
        if(featureCode == null) {
            //try available attributes first
            featureCode = getOrderableFeatureCode(euni);
            if(featureCode == null) {
                //try a lookup on the reference one
                Product p2 = resolveProductRef(euni);
                if(p2 != null) {
                    machineType = p2.getPropValue_machine_type();
                    featureCode = machineType + "_" + p2.getPropValue_model();
                }
            }
            else {
                //validate the featureCode value against the unit name
                String nam = euni.getPropValue_name();
                // An orderable code missing from the unit name is replaced by the name up to the
                // first '.' (46 is the char code of '.'), e.g. "5094.001-1" gives "5094". A name
                // without '.' falls back to the part's feature code.
                if(nam.indexOf(featureCode) < 0) {
                    if(nam.indexOf('.') >= 0) { //heuristic: base off of the name before the first '.'
                        featureCode = nam.substring(0, nam.indexOf(46));
                    }
                    else {
                        //revert back to the part's feature code
                        featureCode = p.getPropValue_feature_code();
                    }
                }
            }
        }
        
        if(featureCode == null) {
            throw new InsulationConversionException("Unable to resolve unit group feature code for CSDML part: " + p);
        }
        
        return featureCode;
    }
    
    
    private UnitGroup findUnitGroup(String group, List<UnitGroup> lvtUnitGroups, 
                               com.ibm.p2v.lvt.csdmlbeans.part.Part p, 
                               com.ibm.p2v.lvt.csdmlbeans.hardware.Unit u) throws InsulationConversionException {
        // Only an exact LVT name match counts. Otherwise a warning is added and null is returned,
        // so callers must handle null.
        for(int i=0; lvtUnitGroups != null && i<lvtUnitGroups.size(); i++) {
            UnitGroup ug = lvtUnitGroups.get(i);
            String lvtGrp = ug.getLVTName();
            if(group.equals(lvtGrp)) {
                return ug;
            }
        }
        
        String[] params = new String[2];
        params[0] = u.getPropValue_name();
        params[1] = csdmlSystem_.getPropValue_name();
        String msgKey = null;
        // The message key differs by whether SPT generated the file, since a unit in a foreign
        // file may just be absent from SPT.
        if(sptGeneratedCSDML_) {
            msgKey = messageUtil_.getMessage("FILE_LOAD_UNIT_NOT_SUPPORTED", params);
        }
        else {
            msgKey = messageUtil_.getMessage("FILE_LOAD_UNIT_NOT_SUPPORTED_OR_NOT_IN_SPT", params);
        }
        addWarningMessage(msgKey, "HARDWARE");
        
        return null;
    }
    
    
    private void setRackId(P5System p5System, String rid) throws InsulationConversionException {
        // A null or blank rack ID is ignored and never clears one already set.
        if(rid == null || rid.trim().length() <= 0) {
            return;
        }
        
        // A non-blank rack ID on a system that cannot take one is an error, not ignored.
        if(!p5System.canSetRackId()) {
            throw new InsulationConversionException("Rack ID " + rid + " found on system unit for non-rackable system " + p5System.toString());
        }
        
        //the rack ID may be set more than once; every value must agree
        String p5rid = p5System.getRackId();
        if(p5rid != null && !p5rid.equals(rid)) {
            throw new InsulationConversionException("Mismatched rack IDs on system unit: " + rid + " vs " + p5rid);
        }
        ((P5SystemSetter)p5System).setRackId(rid);
    }
    
    
    private String getLabelForExpUnitGroup(String originalLabel) {
        
        String finalLabel = originalLabel;
        
        List<UnitGroup> expUnitGroups = p5System_.getExpansionUnitGroups();
        if(expUnitGroups == null || expUnitGroups.isEmpty()) {
            //no exp units found yet
            return finalLabel;
        }
        
        boolean changeLabel = true;
        
        for(int i=0; changeLabel && i<expUnitGroups.size(); i++){
            UnitGroup eug = (UnitGroup)expUnitGroups.get(i);
            List<?> units = eug.getUnits();
            if(units == null || units.isEmpty()) {
                continue;
            }
            
            for(int j=0; changeLabel && j<units.size(); j++) {
            	 if(originalLabel.equals(((Unit)units.get(j)).getLabel()) == true) {
                     changeLabel = false;
                     
                 }
            }
        }
        if(changeLabel == false) {
            // Reached only when another unit already carries this label. The new label keeps the
            // text before the label's last '-' and takes the number after the last '-' of the last
            // unit in the last group, plus one. For example, "8294.001-Bottom-1" taken with a last
            // unit labelled "X-3" gives "8294.001-Bottom-4". Both labels must contain '-', and the
            // last one must end in an integer, or this throws.
            String prefixNum = originalLabel.substring(0,originalLabel.lastIndexOf('-'));
            String suffixNum = null;
                       
            UnitGroup lastUnitGroup = (UnitGroup)expUnitGroups.get(expUnitGroups.size()-1);
            
            List<?> lastUnits = lastUnitGroup.getUnits();
            Unit unit = (Unit)lastUnits.get(lastUnits.size()-1);
            String lastUnitLabel = unit.getLabel();
            
            suffixNum = lastUnitLabel.substring(lastUnitLabel.lastIndexOf('-') + 1, lastUnitLabel.length());
            int suffixNumVal = Integer.parseInt(suffixNum);
            suffixNumVal++;
            
            finalLabel = prefixNum + '-' + suffixNumVal;
            
            
        }
        
        return finalLabel;
    }
    
    
    private void setUnitDetails(com.ibm.p2v.lvt.csdmlbeans.hardware.Unit csdmlUnit, UnitSetter ut) {
        String serialNum = csdmlUnit.getPropValue_serialNumber();
        
        // A blank serial number is not copied, so any serial number already on the unit stays.
        if(serialNum != null && serialNum.trim().length() > 0) {
            ut.setSerialNumber(serialNum);
        }
        
        String exists = csdmlUnit.getPropValue_exists();
        
        // Any exists value other than OEM or OWN, including null, marks the unit as to be ordered.
        if(exists != null && com.ibm.p2v.lvt.csdmlbeans.hardware.Unit.EXISTS_OEM.equals(exists)) {
            ut.setInventoryStatus("INVENTORY_EXISTS_OEM");
        }
        else if(exists != null && com.ibm.p2v.lvt.csdmlbeans.hardware.Unit.EXISTS_OWN.equals(exists)) {
            ut.setInventoryStatus("INVENTORY_EXISTS_IBM");
        }
        else {
            ut.setInventoryStatus("INVENTORY_ORDER");
        }
        
        // Add unit comments
        List<Reference> comReferences = csdmlUnit.getReverseRefs(Annotation.CATEGORY, Annotation.TYPE);
        // Only the first annotation whose reference type is not "blocked" supplies the comment.
        // Any later ones are ignored.
        for(int i=0; comReferences != null && i<comReferences.size(); i++) {
            Reference re = (Reference)comReferences.get(i);
            String refType = re.get_refType();
            if(refType != null && "blocked".equals(refType)) {
                continue;
            }

            SystemObject so = re.get_systemObject();
            Annotation ann = (Annotation)(Object)so;
            String comment = ann.getPropValue_comment();           
            ut.setComments(comment);
            break;
        }

        // Add user defined and order attributes
        String userName = csdmlUnit.getPropValue_user_defined_name();
        // Without a user defined name, the CSDML name is used, so the name set here is non-null
        // whenever the unit has a name.
        ut.setUserDefinedName(userName != null ? userName : csdmlUnit.getPropValue_name());
        ut.setUserDefinedDisplayOrder(csdmlUnit.getPropValue_user_defined_display_order());
        
    }
    
    
    private void createInitialExpansionUnits() throws InsulationConversionException {
        // FHx systems use the same initial-unit creation as the 590. F2A systems create none here.
        if(is590_ || isFHx_) {
            if(!p5System_.create590InitialExpansionUnits()) {
                throw new InsulationConversionException("Unable to create initial expansion units for " + p5System_.toString() + " system.");
            }
        }
        else if(is595_) {
            if(!p5System_.create595InitialExpansionUnits()) {
                throw new InsulationConversionException("Unable to create initial expansion units for 9406_595 system.");
            }
        }
    }
}
