package com.ibm.spt.insulation.p5.impl;

import com.ibm.spt.insulation.impl.FeatureImpl;
import com.ibm.spt.insulation.impl.ListProperty;
import com.ibm.spt.insulation.impl.Property;
import com.ibm.spt.insulation.impl.SingleProperty;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.ProcessorFeature;
import com.ibm.spt.insulation.p5.ProcessorFeatureSetter;

import java.util.List;

public class ProcessorFeatureImpl extends FeatureImpl implements ProcessorFeatureSetter {     
    
    protected static final SingleProperty SYSTEM = generateProperty(ProcessorFeatureImpl.class, "SYSTEM", P5System.class, true, false); //$NON-NLS-1$
    
    protected static final SingleProperty PROCESSOR_FEATURE = generateProperty(ProcessorFeatureImpl.class, "PROCESSOR_FEATURE", String.class, true); //$NON-NLS-1$
    
    protected static final SingleProperty SERVER_FEATURE = generateProperty(ProcessorFeatureImpl.class, "SERVER_FEATURE", String.class, true); //$NON-NLS-1$
    
    protected static final SingleProperty EDITION_FEATURE = generateProperty(ProcessorFeatureImpl.class, "EDITION_FEATURE", String.class, true); //$NON-NLS-1$
    
    protected static final SingleProperty ACCELERATOR_FEATURE = generateProperty(ProcessorFeatureImpl.class, "ACCELERATOR_FEATURE", String.class, true); //$NON-NLS-1$
    
    protected static final SingleProperty PROCESSOR_NODES = generateProperty(ProcessorFeatureImpl.class, "PROCESSOR_NODES", Integer.class, true); //$NON-NLS-1$
    
    protected static final SingleProperty DESCRIPTION = generateProperty(ProcessorFeatureImpl.class, "DESCRIPTION", String.class, true); //$NON-NLS-1$
    
    protected static final SingleProperty POD = generateProperty(ProcessorFeatureImpl.class, "POD", Boolean.class, true); //$NON-NLS-1$
    
    protected static final SingleProperty NUM_PROCS = generateProperty(ProcessorFeatureImpl.class, "NUM_PROCS", Integer.class, false); //$NON-NLS-1$
    
    protected static final SingleProperty USABLE_PROCS = generateProperty(ProcessorFeatureImpl.class, "USABLE_PROCS", Double.class, true); //$NON-NLS-1$
    
    /**
     * The field is MEMORY_GB but the property is registered under the name "MEMORY".
     */
    protected static final SingleProperty MEMORY_GB = generateProperty(ProcessorFeatureImpl.class, "MEMORY", Double.class, false); //$NON-NLS-1$
    
    protected static final SingleProperty MEMORY_REGION_SIZE = generateProperty(ProcessorFeatureImpl.class, "MEMORY_REGION_SIZE", Integer.class, false); //$NON-NLS-1$
    
    protected static final SingleProperty TOTAL_CPW = generateProperty(ProcessorFeatureImpl.class, "TOTAL_CPW", Integer.class, true); //$NON-NLS-1$
    
    protected static final SingleProperty SUPPORTS_UNCAPPED = generateProperty(ProcessorFeatureImpl.class, "SUPPORTS_UNCAPPED", Boolean.class, true); //$NON-NLS-1$
    
    protected static final SingleProperty SUPPORTS_INTERACTIVE = generateProperty(ProcessorFeatureImpl.class, "SUPPORTS_INTERACTIVE", Boolean.class, true); //$NON-NLS-1$
    
    protected static final SingleProperty MAX_INTERACTIVE_CPW = generateProperty(ProcessorFeatureImpl.class, "MAX_INTERACTIVE_CPW", Integer.class, true); //$NON-NLS-1$
    
    protected static final ListProperty ADDL_UNIT_FEATURES = generateListProperty(ProcessorFeatureImpl.class, "ADDL_UNIT_FEATURES", PartImpl.class, true); //$NON-NLS-1$
    
    protected static final ListProperty PROC_FEATURE_PER_UNIT = generateListProperty(ProcessorFeatureImpl.class, "PROC_FEATURE_PER_UNIT", String.class, true); //$NON-NLS-1$
    
    
    
    /**
     * Every property declared above must appear in this array, which is handed to the superclass
     * constructor; one left out is not passed to FeatureImpl.
     */
    private static final Property[] PROPS = new Property[] { SYSTEM, PROCESSOR_FEATURE, SERVER_FEATURE, EDITION_FEATURE, ACCELERATOR_FEATURE, PROCESSOR_NODES, DESCRIPTION, POD, NUM_PROCS, USABLE_PROCS, MEMORY_GB, MEMORY_REGION_SIZE, TOTAL_CPW, SUPPORTS_UNCAPPED, SUPPORTS_INTERACTIVE, MAX_INTERACTIVE_CPW, ADDL_UNIT_FEATURES, PROC_FEATURE_PER_UNIT };
    
    
    
    /**
     * Creates a new ProcessorFeature with the specified feature code.
     * 
     * @param system The system this processor feature belongs to
     * @param feature The processor feature code string
     * @param description The processor feature description
     * @param pod Whether or not the processor feature is Power-on-demand enabled
     * @param totalCPW The total CPW
     * @param supportsInteractive Whether or not the processor feature supports interactive work
     * @param maxInteractiveCPW The maximum interactive work capacity of the platform
     * @param processorFeature The processor product id that must be present on the system in order for this feature to be valid
     * @param serverFeature The server edition required for the user to be able to specify this processor feature
     * @param editionFeature The required OS edition that must be associated with the system
     * @param acceleratorFeature The accelerator id that must be associated with this processor feature, if any
     * @param numNodes The number of processor nodes
     * @param supportsUncapped True if this processor supports running uncapped
     * @param readOnly Whether or not the ProcessorFeature should be read only
     */
    public ProcessorFeatureImpl( P5System system, String feature, String description, boolean pod, int totalCPW, boolean supportsInteractive, int maxInteractiveCPW, String processorFeature, String serverFeature, String editionFeature, String acceleratorFeature, int numNodes, boolean supportsUncapped, boolean readOnly) {
        // The primitive arguments are autoboxed, so after this constructor POD, total CPW,
        // interactive support, uncapped support, node count and max interactive CPW are never
        // null.
        super( PROPS, feature, readOnly ); 
        // Set before anything else because checkRange and supportsAdditionalUnits both reach the
        // data source through getSystem().
        setSystem(system); 
        setDescription(description);
        setPOD(pod);
        // Processor count, usable processors, memory and region size start unset. checkRange
        // accepts null for every property without consulting the data source.
        clearNumProcessors(); 
        clearUsableProcessors();
        clearMemoryGB(); 
        clearMemoryRegionSize();
        setTotalCPW(totalCPW);
        setSupportsUncapped(supportsUncapped);
        setSupportsInteractive(supportsInteractive);
        setProcessorFeature(processorFeature);
        setServerFeature(serverFeature);
        setEditionFeature(editionFeature);
        setAcceleratorFeature(acceleratorFeature);
        setNumNodes(numNodes);
        setMaxInteractiveCPW(maxInteractiveCPW);
        // Both lists start null, which getStringID treats the same as an empty list.
        setAdditionalUnitFeatures( null );
        setProcFeaturePerUnit( null );
    
    }
    
    
    /**
     * Used only by newInstance(). No properties are set, so getNumNodesAsInt() throws here until
     * the node count is filled in.
     */
    private ProcessorFeatureImpl() {
        super(PROPS, null, false); 
    }
    
    
    /**
     * 
     * @return The system to which this ProcessorFeature is attached
     * @see com.ibm.spt.insulation.p5.ProcessorFeature#getSystem()
     */
    public P5System getSystem()
    {
        return (P5System) getValue(SYSTEM);
    }
    
    
    public com.ibm.spt.insulation.System getParentSystem()
    {
        return getSystem();    
    }
    
    
    
    

    
    /**
     * Only type 0 and 1 are handled; any other value returns null.
     */
    public String getStringID(int type, List<? extends Property> excludedProperties) {
        String id = null;
        switch(type) {
            case 0: // full ID, built on the system's ID
                // Needs a P5SystemImpl. Any other P5System fails the cast, and a null system
                // throws NullPointerException.
                id = ((P5SystemImpl)getSystem()).getStringID(type, excludedProperties); 
                // Null features print as "null". For example, system ID S with features A, B,
                // null, null and 2 nodes gives "S|A/B/null/null/2".
                id = id + "|" + getProcessorFeature() + "/" + getServerFeature() + "/" + getEditionFeature() + "/" + getAcceleratorFeature() + "/" + getNumNodes(); //$NON-NLS-1$ //$NON-NLS-2$
                final String addlUnitFeatureStringID = getAdditionalUnitsStringID();
                final String ppuStringID = getProcessorFeaturePerUnitStringID();
                // The list segment is appended only when at least one list is non-empty, so IDs of
                // features without units keep their shorter form.
                if (addlUnitFeatureStringID != null || ppuStringID != null) {
                    // An absent list is written as "null". For example, units X and Y with no
                    // per-unit features adds "/[X, Y]/null".
                    id = id + "/" + ((addlUnitFeatureStringID == null) ? "null" : addlUnitFeatureStringID) + "/"  + ((ppuStringID == null) ? "null" : ppuStringID);  //$NON-NLS-1$//$NON-NLS-2$
                }
                break;
            // This ID is just the feature code and does not include the system.
            case 1: // unique ID
                id =  getFeature();
                break;
        }
        return  id; 
    }

    
    /**
     * Returns null for both a null and an empty list. Otherwise the result looks like "[F1, F2]",
     * the same bracket and comma form that List.toString gives for the per-unit segment.
     */
    private String getAdditionalUnitsStringID() {
        final List<Part> addlUnits = getAdditionalUnitFeatures();
        if (addlUnits == null) return null;
        // Treating empty as absent keeps getStringID from adding "/[]" segments.
        if (addlUnits.isEmpty()) return null;
        StringBuilder builder = new StringBuilder("[");
        for (int i = 0; i < addlUnits.size(); i++) {
            builder.append(addlUnits.get(i).getFeature());
            if (i < addlUnits.size() - 1) builder.append(", ");
        }
        builder.append("]");
        return builder.toString();
    }
    
    
    private String getProcessorFeaturePerUnitStringID() {
        final List<String> procFeaturePerUnit = getProcFeaturePerUnit();
        if (procFeaturePerUnit == null) return null;
        if (procFeaturePerUnit.isEmpty()) return null;
        // The standard list form, for example "[A, B]".
        return procFeaturePerUnit.toString();
    }
    
    
    
    
    /**
     * Returns a blank instance with no system or feature code.
     */
    protected ProcessorFeatureImpl newInstance() {
        return new ProcessorFeatureImpl();
    }
    
    public String toString() {
        return getFeature();    
    }
    
    
    /**
     * Without a server feature, only the processor feature and node count are reported. With one,
     * the edition, accelerator and additional units are reported instead of nodes.
     */
    public String getMessageString() {
        String msgStr = "Processor feature:";
        msgStr = msgStr + getProcessorFeature();
        final String sf = getServerFeature();
        if (sf == null) {
            msgStr = msgStr + ", Processor nodes:";
            msgStr = msgStr + getNumNodes();
        } else {
            msgStr = msgStr + ", Server feature:";
            msgStr = msgStr + sf;
            final String ef = getEditionFeature();
            if (ef != null) {
                msgStr = msgStr + ", Edition feature:";
                msgStr = msgStr + ef;
            }
            final String af = getAcceleratorFeature(); 
            if (af != null) {
                msgStr = msgStr + ", Accelerator feature:";
                msgStr = msgStr + af;
            }
            // This depends on whether the data source offers additional units for this feature,
            // not on whether any are selected.
            if (supportsAdditionalUnits()) {
                String aui = getAdditionalUnitsStringID();
                // Offered but none selected is shown as "[]". For example: "Processor feature:A,
                // Server feature:B, Additional units:[]".
                if (aui == null) aui = "[]";
                msgStr = msgStr +  ", Additional units:" + aui;
            }
        }
        return msgStr;
    }
    
    /**
     * Asks the system's data source, so it needs a non-null system. A null list from the data
     * source counts as no support.
     */
    private boolean supportsAdditionalUnits() {
        List<Part> addlUnits = getSystem().getDataSource().getAdditionalUnitFeatures(this);
        return addlUnits == null ? false : !addlUnits.isEmpty();            
    }
    
    
    
    /**
     * Only NUM_PROCS and MEMORY_REGION_SIZE are restricted, each to the values the data source
     * lists for this feature. Null always passes.
     */
    protected boolean checkRange(Property p, Object newValue) {
        if (p == NUM_PROCS && newValue != null) {
            List<Integer> num_procs = getSystem().getDataSource().getAvailableNumbersOfProcessors(this);
            for (int i = 0; i < num_procs.size(); i++) {
                // Matching uses equals, so the new value must be an Integer. A Long or Short with
                // the same number does not match. A null list from the data source throws
                // NullPointerException.
                if (newValue.equals(num_procs.get(i))) {
                    return true;
                }
            }
            return false;
        } else if (p == MEMORY_REGION_SIZE && newValue != null) {
                List<Integer> memory_region_sizes = getSystem().getDataSource().getAvailableMemoryRegionSizes(this);
                for (int i = 0; i < memory_region_sizes.size(); i++) {
                    if (newValue.equals(memory_region_sizes.get(i))) {
                        return true;
                    }
                }
                return false;
        }
        // Every other property, and null for the restricted ones, is accepted without a check.
        return true;
    }
    
    
    
    
    /**
     * @return The accelerator feature, if any. This may be <code>null</code>.
     * @see com.ibm.spt.insulation.p5.ProcessorFeature#getAcceleratorFeature()
     */
    public String getAcceleratorFeature()
    {
        return (String) getValue(ACCELERATOR_FEATURE);
    }

    
    private void setAcceleratorFeature(final String feature)
    {
        setInternal(ACCELERATOR_FEATURE, feature);
    }

    
    /**
     * @return additional units accompanying this processor feature
     * @see com.ibm.spt.insulation.p5.ProcessorFeatureGetter#getAdditionalUnitFeatures()
     */
    public List<Part> getAdditionalUnitFeatures() {
        return getValues(ADDL_UNIT_FEATURES);
    }

    /**
     * A null list gives null, and an empty list gives an empty array. This differs from
     * getStringID, where both count as absent.
     */
    public String[] getAdditionalUnitFeaturesNamesAsArray() {
        List<Part> addlUnits = getAdditionalUnitFeatures();
        if (addlUnits == null) return null;
        String[] ary = new String[addlUnits.size()];
        for (int i = 0; i < addlUnits.size(); i++) {
            ary[i] = addlUnits.get(i).getFeature(); 
        }
        return ary;
    }
    
    /**
     * @return The text description of this unit or feature
     * @see com.ibm.spt.insulation.p5.ProcessorFeatureGetter#getDescription()
     */
    public String getDescription()
    {
        return getValueAsString(DESCRIPTION);
    }

    
    private void setDescription(final String description)
    {
        setInternal(DESCRIPTION, description);
    }

    
    /**
     * @return The edition feature, if any. This may be <code>null</code>.
     * @see com.ibm.spt.insulation.p5.ProcessorFeatureGetter#getEditionFeature()
     */
    public String getEditionFeature()
    {
        return (String) getValue(EDITION_FEATURE);
    }

    
    private void setEditionFeature(final String feature)
    {
        setInternal(EDITION_FEATURE, feature);
    }
    
    
    
    /**
     * @return <code>null</code> if it is unspecified whether or not the processor feature supports interactive work, 
     * <code>true</code> if interactive work is supported, or <code>false</code> if it is not.
     * @see com.ibm.spt.insulation.p5.ProcessorFeatureGetter#getSupportsInteractive()
     */
    public Boolean getSupportsInteractive()
    {
        return (Boolean) getValue(SUPPORTS_INTERACTIVE);
    }
    
    
    /**
     * Returns <code>true</code> if interactive work is supported, or <code>false</code> if it is not, or if it is unknown
     * whether or not interactive work is supported. 
     * @return True if interactive work is supported, false otherwise.
     */
    public boolean supportsInteractive() {
        final Boolean supports = getSupportsInteractive();
        return supports == null ? false : supports.booleanValue();
    }
    

    private void setSupportsInteractive(final Boolean supportsInteractive)
    {
        setInternal(SUPPORTS_INTERACTIVE, supportsInteractive);
    }

    
    /**
     * @return <code>null</code> if whether or not the processor feature is POD enabled is unknown, <code>true</code> if the processor feature
     * is POD enabled, or <code>false</code> if it is not.
     * @see com.ibm.spt.insulation.p5.ProcessorFeatureGetter#getPOD()
     */
    public Boolean getPOD()
    {
        return (Boolean) getValue(POD);
    }
    
    
    public boolean isPOD() {
        final Boolean pod = getPOD();
        return pod == null ? false : pod.booleanValue();
    }
    
    
    private void setPOD(final Boolean pod)
    {
        setInternal(POD, pod);
    }


    public Integer getMaxInteractiveCPW() {
        return (Integer) getValue(MAX_INTERACTIVE_CPW);
    }
    
    
    /**
     * An unset value reads as 0, so it cannot be told apart from an explicit 0.
     */
    public int getMaxInteractiveCPWAsInt() {
        final Integer maxInteractiveCPW = getMaxInteractiveCPW(); 
        return maxInteractiveCPW == null ? 0 : maxInteractiveCPW.intValue();
    }

    
    private void setMaxInteractiveCPW(final Integer maxInteractiveCPW) {
        setInternal(MAX_INTERACTIVE_CPW, maxInteractiveCPW);
    }
    


    public Double getMemoryGB() {
        return (Double) getValue(MEMORY_GB);
    }
    
    
    public double getMemoryGBAsDouble() {
        final Double d = getMemoryGB();
        return d == null ? 0.0 : d.doubleValue();
    }
    
    
    /**
     * Unset gives "0", while a set zero gives Double.toString's "0.0".
     */
    public String getMemoryGBAsString() {
        final Double d = getMemoryGB();
        if (d == null) return "0";
        return d.toString();
    }

    
    public int getMemoryRegionSizeAsInt() {
        final Integer mem_region_size = getMemoryRegionSize();
        return mem_region_size == null ? 0 : mem_region_size.intValue();
    }
    
    
    /**
     * @return the memory region size.
     */
    public Integer getMemoryRegionSize() {
        return (Integer) getValue(MEMORY_REGION_SIZE);
    }
    
    
    /**
     * @return The number of processor nodes as a primitive int. The number of nodes must have been set.
     */
    public int getNumNodesAsInt()
    {
        // Throws NullPointerException if the node count is unset. The public constructor always
        // sets it.
        return getNumNodes().intValue();
    }
    
    private void setNumNodes(final Integer numNodes)
    {
        setInternal(PROCESSOR_NODES, numNodes);
    }    

    
    /**
     * @return The number of processor nodes, or null if no number has been specified or if the number of 
     * processor nodes is unknown
     * @see com.ibm.spt.insulation.p5.ProcessorFeatureGetter#getNumNodes()
     */
    public Integer getNumNodes() {
        return (Integer) getValue(PROCESSOR_NODES);
    }
    
 
    /**
     * @return The number of processors, or 0 if no number has been specified or if the number of processors is 
     * unknown
     * @see com.ibm.spt.insulation.p5.ProcessorFeatureGetter#getNumProcessors()
     */
    public int getNumProcessorsAsInt() {
        final Integer value = getNumProcessors(); 
        return value == null ? 0 : value.intValue();
    }
    
    
    /**
     * @return The number of processors that this processor feature allows, or null if this number has not been specified by this processor feature
     * on its own.
     */
    public Integer getNumProcessors() {
        return (Integer) getValue(NUM_PROCS);
    }
    
    
        

    /**
     * @return The product number that must be associated with any system that uses this processor feature
     * @see com.ibm.spt.insulation.p5.ProcessorFeatureGetter#getProcessorFeature()
     */
    public String getProcessorFeature()
    {
        return (String) getValue(PROCESSOR_FEATURE);
    }

    
    private void setProcessorFeature(final String feature)
    {
        setInternal(PROCESSOR_FEATURE, feature);
    }
 
    
    
    
    /**
     * @return The processor feature that is required for each processor node.
     * @see com.ibm.spt.insulation.p5.ProcessorFeatureGetter#getProcFeaturePerUnit()
     */
    public List<String> getProcFeaturePerUnit() {
        return getValues(PROC_FEATURE_PER_UNIT);
    }

    
    /**
     * Null gives null, and an empty list gives a zero-length array.
     */
    public String[] getProcFeaturePerUnitAsArray() {
        List<String> ppu = getProcFeaturePerUnit();
        if (ppu == null) return null;
        String[] ary = new String[ppu.size()];
        for (int i = 0; i < ppu.size(); i++) {
            ary[i] = ppu.get(i);    
        }
        return ary;
    }
    
    /**
     * @return The server feature required for this processor feature, if it has been specified, or null if no server feature has been specified
     * @see com.ibm.spt.insulation.p5.ProcessorFeatureGetter#getServerFeature()
     */
    public String getServerFeature()
    {
        return (String) getValue(SERVER_FEATURE);
    }

    
    private void setServerFeature(final String feature)
    {
        setInternal(SERVER_FEATURE, feature);
    }

    
    /**
     * @return <code>null</code> if the status of the processor feature is unknown, <code>true</code> if uncapped work
     * is supported by the processor feature, or <code>false</code> if the processor feature does not support
     * running uncapped
     * @see com.ibm.spt.insulation.p5.ProcessorFeatureGetter#getSupportsUncapped()
     */
    public Boolean getSupportsUncapped()
    {
        return (Boolean) getValue(SUPPORTS_UNCAPPED);
    }
    
    
    /**
     * If this feature permits uncapped work, then this will return true, false otherwise.
     * @return True if the feature allows uncapped processor usage, and false otherwise.
     */
    public boolean supportsUncapped() {
        final Boolean supports = getSupportsUncapped();
        return supports == null ? false : supports.booleanValue();
    }
    
    
    private void setSupportsUncapped(final Boolean supportsUncapped)
    {
        setInternal(SUPPORTS_UNCAPPED, supportsUncapped);    
    }

    
    private void setSystem(final P5System system)
    {
        setInternal(SYSTEM, system);
    }

    
    
        
    public Integer getTotalCPW() {
        return getValueAsInt(TOTAL_CPW);
    }
        
    
    public int getTotalCPWAsInt() {
        final Integer totalCPW = getTotalCPW();
        return totalCPW == null ? 0 : totalCPW.intValue();
    }
        
    
    private void setTotalCPW(final Integer totalCPW) {
        setInternal(TOTAL_CPW, totalCPW);
    }
    
    
    
            

    /**
     * @return The number of usable processors, or -1 if the number of usable processors is unknown. UNLIKE getNumProcessors, this might return
     * an actual fraction, so the return type of this is double, not int
     * @see com.ibm.spt.insulation.p5.ProcessorFeatureGetter#getUsableProcessors()
     */
    public double getUsableProcessorsAsDouble() {
        // Unset reads as -1.0, unlike the other AsInt and AsDouble getters, which use 0. Callers
        // must test for the negative value.
        final Double value = getUsableProcessors();
        return value == null ? -1.0 : value.doubleValue();
    }
    
    
    /**
     * The number of processors (which may be a fraction) that a system with this processor feature is allowed. This may
     * be specified.
     * @return See above. If this is null, then None or an unspecified quantity is allowed by this processor feature.
     */
    public Double getUsableProcessors() {
        return (Double) getValue(USABLE_PROCS);    
    }
    
        
    public void setAdditionalUnitFeatures( List<Part> additionalUnitFeatures ) {
        setInternal(ADDL_UNIT_FEATURES, additionalUnitFeatures); 
    
    }
    
    public void setProcFeaturePerUnit( List<String> procFeaturePerUnit ) {
        setInternal(PROC_FEATURE_PER_UNIT, procFeaturePerUnit);
    
    }
    
    public void setUsableProcessors( Double d ) {
        setInternal(USABLE_PROCS, d);    
    }
    
    private void clearUsableProcessors()  {
        setInternal(USABLE_PROCS, null);
    }

    private void clearMemoryGB() {
        setValue(MEMORY_GB, null);
    }
        
    
    public void setMemoryGB(Double memoryGB) {
        setValue(MEMORY_GB, memoryGB);
    }
    
    
    /**
     * Copies the other feature's value, including null, which clears it. A null pf throws
     * NullPointerException.
     */
    public void setMemoryGB( ProcessorFeature pf ) {
        setMemoryGB(pf.getMemoryGB());    
    }
    
    
    
    public void setMemoryRegionSize( Integer memRegionSize ) {
        setValue(MEMORY_REGION_SIZE, memRegionSize);
    }
    
    
    private void clearMemoryRegionSize() {
        setValue(MEMORY_REGION_SIZE, null);
    }
    
    
    public void setMemoryRegionSize( ProcessorFeature pf ) {
        setValue(MEMORY_REGION_SIZE, pf.getMemoryRegionSize());
    }
    
    
    public void setNumProcessors(Integer numProcessors) {
        setValue(NUM_PROCS, numProcessors);
    }
    
    
    private void clearNumProcessors() {
        setValue(NUM_PROCS, null);
    }
        
    
    /**
     * Copies the other feature's processor count, including null. A null pf throws
     * NullPointerException.
     */
    public void setNumProcessors( ProcessorFeature pf ) {
        setNumProcessors(pf.getNumProcessors());    
    }
     
}
