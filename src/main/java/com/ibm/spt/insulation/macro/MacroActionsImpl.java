package com.ibm.spt.insulation.macro;

import com.ibm.spt.insulation.InsulationConversionException;
import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.OperatingSystem;
import com.ibm.spt.insulation.SystemPlan;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.p5.AlternateRestartDevice;
import com.ibm.spt.insulation.p5.Console;
import com.ibm.spt.insulation.p5.DataSource;
import com.ibm.spt.insulation.p5.EtherChannelSetter;
import com.ibm.spt.insulation.p5.ExpansionUnit;
import com.ibm.spt.insulation.p5.HostEthernetAdapter;
import com.ibm.spt.insulation.p5.HostEthernetAdapterCapabilities;
import com.ibm.spt.insulation.p5.HostEthernetAdapterLogicalPort;
import com.ibm.spt.insulation.p5.HostEthernetAdapterPhysicalPort;
import com.ibm.spt.insulation.p5.HostEthernetAdapterPortGroup;
import com.ibm.spt.insulation.p5.InstallSource;
import com.ibm.spt.insulation.p5.InstallTarget;
import com.ibm.spt.insulation.p5.LoadSource;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.PackageFeature;
import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.Port;
import com.ibm.spt.insulation.p5.ProcessorFeature;
import com.ibm.spt.insulation.p5.SANVolume;
import com.ibm.spt.insulation.p5.SharedEthernetAdapter;
import com.ibm.spt.insulation.p5.SharedProcessorPool;
import com.ibm.spt.insulation.p5.Slot;
import com.ibm.spt.insulation.p5.StoragePool;
import com.ibm.spt.insulation.p5.Switchable;
import com.ibm.spt.insulation.p5.Unit;
import com.ibm.spt.insulation.p5.UnitGroup;
import com.ibm.spt.insulation.p5.VirtualEthernet;
import com.ibm.spt.insulation.p5.VirtualPeer;
import com.ibm.spt.insulation.p5.VirtualSlot;
import com.ibm.spt.insulation.planimport.HalfUnit;
import com.ibm.spt.insulation.planimport.PartId;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 *
 * MacroActionsImpl insulates macros from changes in the system
 *
 */
public abstract class MacroActionsImpl implements MacroActions
{
    private static final List<ValidationMessage> NOT_IMPLEMENTED_MESSAGES  = new ArrayList<ValidationMessage>();
    private static final List<ValidationMessage> FAILED_MESSAGES  = new ArrayList<ValidationMessage>();

    /** Message to be returned if a macro is not implemented. */
    protected static final InquiryResult INQUIRY_NOT_IMPLEMENTED;
    /** Default success message. */
    protected static final InquiryResult INQUIRY_OK;
    /** Default failure message. */
    protected static final InquiryResult INQUIRY_FAILED;
    /** Message to be returned if an action is not implemented. */
    protected static final ActionResult ACTION_NOT_IMPLEMENTED;
    /** Default success message. */
    protected static final ActionResult ACTION_OK;
    /** Default failure message. */
    protected static final ActionResult ACTION_FAILED;

    static {
        // create a static message to display if this macro is not implemented
        NOT_IMPLEMENTED_MESSAGES.add(
                new ValidationMessage(
                        // Error level
                        "INFORMATION",
                        // Message text
                        "This operation is not implemented yet.",
                        // Message Id
                        "FAILED_OPERATION",
                        // Details
                        null));

     // create a static message to display if this macro failed
        FAILED_MESSAGES.add(
                new ValidationMessage(
                        // Error level
                        "ERROR",
                        // Message text
                        "The operation failed",
                        // Message Id
                        "FAILED_OPERATION",
                        // Details
                        null));


        // Each result constant wraps one of the shared static message lists, and both
        // NOT_IMPLEMENTED results hold the same list. Adding to either list changes every result
        // that refers to it.
        INQUIRY_NOT_IMPLEMENTED = new InquiryResult(NOT_IMPLEMENTED_MESSAGES, true);
        INQUIRY_OK = new InquiryResult(null, true);
        INQUIRY_FAILED = new InquiryResult(null, false);
        ACTION_NOT_IMPLEMENTED = new ActionResult(null, NOT_IMPLEMENTED_MESSAGES, true);
        ACTION_OK = new ActionResult(null, null, true);
        ACTION_FAILED = new ActionResult(FAILED_MESSAGES, null, true);
    }


    private Locale locale_;

    private ResourceBundle bundle_;

    private SystemPlan plan_;


    protected MacroActionsImpl(Locale inLocale, SystemPlan plan) {
        // The plan is required because every resolver and recorder lookup goes through it. A null
        // plan fails here rather than later.
        if (plan == null)
        {
            throw new NullPointerException("plan");
        }
        plan_ = plan;
        locale_ = inLocale;
        // The default locale must be substituted before the bundle is loaded, because getBundle
        // needs a non-null locale.
        if (locale_ == null)
        {
            locale_ = Locale.getDefault();
        }
        // The bundle is loaded once for this instance. Messages keep this locale even if the
        // default locale changes later.
        this.bundle_ = ResourceBundle.getBundle("com.ibm.spt.insulation.InsulationMessages", locale_);
    }


    /**
     * If a macro requires the save restore screen to displayed
     * then use this method to turn-on the required-flag.
     */
    protected void setSaveRestoreRequired(boolean required)
    {
        MacroRecorder recorder = plan_.getRecorder();
        // The recorder may be absent. In that case the flag is silently not set.
        if (recorder != null)
        {
            recorder.setSaveRestoreRequired(required);
        }
    }


    /**
     * Determine whether save/restore is required by an earlier macro
     */
    public boolean isSaveRestoreRequired()
    {
        MacroRecorder recorder = plan_.getRecorder();
        if (recorder != null)
        {
            return recorder.isSaveRestoreRequired();
        }
        // With no recorder, nothing can have asked for save/restore, so false is reported.
        return false;
    }


    /**
     * Get the locale being used
     * @return Locale
     */
    public Locale getLocale()
    {
        return locale_;
    }

    /**
     * Get the recorder
     * @return The recorder of the plan.
     */
    public MacroRecorder getRecorder() {
        // This can return null when the plan has no recorder.
        return getSystemPlan().getRecorder();
    }


    /**
     * Get the plan
     * @return The plan. Never null.
     */
    public SystemPlan getSystemPlan() {
        return plan_;
    }

    /**
     * Get the message with the given key. Does parameter replacement on
     * the values in args.
     * @param id  the symbolic name of the MessageId in InsulationMessages.properties
     * @param args the values, corresponding to substitution symbols in the message.
     * @return the formatted message
     */

    protected String getMessage(String id, Object... args)
    {
        // ResourceBundle.getString throws MissingResourceException when the key is absent. Every
        // id passed here must exist in InsulationMessages for the locale chosen at construction.
        String key = bundle_.getString(id);

        if (args != null && args.length > 0)
        {
            // MessageFormat runs only when there are arguments. With arguments, a single quote in
            // the bundle text acts as an escape, so a literal apostrophe must be written as two.
            // Without arguments the text comes back unformatted and quotes stay as written.
            // Example: "Slot {0} in {1}" with "C1", "U1" gives "Slot C1 in U1".
            key = MessageFormat.format(key, args);
        }

        return key;
    }

    /**
     * Get the ID of the message.
     * @param key the symbolic name of the message in InsulationMessages.properties.
     * @return The ID of the message.
     */
    protected String getID(String key) {
        // The bundle key for a message ID is the message key plus "_id", so "FOO" looks up
        // "FOO_id". Both keys must exist in the bundle.
        key += "_id";

        return bundle_.getString(key);
    }


    /**
     * Check to see if a equals b.
     * @param a the first object, may be null
     * @param b the second object, may be null
     * @return true if both are null or either one equals the other
     */
    protected static boolean areEqual(Object a, Object b)
    {
        // Check for null objects
        if (a == null && b == null)
            return true;

        // If objects are equal - great!
        if (a != null && a.equals(b))
            return true;

        // Otherwise just go and check if other objects is equal (which now it shouldn't)
        if (b != null && b.equals(a))
            return true;

        // Still here? In that case they can't be equal :)
        return false;
    }

    /**
     * Checks that we have valid lists
     * @param   lists the lists to perform basic checks on
     * @param  names the names of the lists, used for creating exception messages
     * @throws NullPointerException if any entries are null
     * @throws IllegalArgumentException if the list sizes do not match
     */
    protected void basicListChecks(List<?> lists[], String names[])
    {
        // A null or empty array is accepted and nothing is checked.
        if (lists != null && lists.length > 0)
        {
            List<?> first = lists[0];

            for (int l = 0; l < lists.length; ++l)
            {
                List<?> list = lists[l];

                // Every list is compared with the first one, so one size mismatch anywhere is
                // rejected before the remaining lists are scanned. A null list inside the array
                // throws NullPointerException here.
                if (list.size() != first.size())
                {
                    throw new IllegalArgumentException("List sizes do not match");
                }

                // names is indexed in step with lists, so it must have at least as many entries as
                // lists.
                checkForNullEntry(list, names[l]);
            }
        }
    }


    private void checkForNullEntry(List<?> list, String name)
    {
        for (int i = 0; i < list.size(); ++i)
        {
            if (list.get(i) == null)
            {
                throw new NullPointerException("Null entry found in " + name + " list");
            }
        }
    }

    protected void record(String macroMethodName, Object parameters[], Result result) {

        // convert the object array into a list
        List<MacroRecorderParm> parms = new LinkedList<MacroRecorderParm>();
        // parameters must be non-null. Each element, null or not, is wrapped in its own
        // MacroRecorderParm, in argument order.
        for (int i = 0; i < parameters.length; i++) {
            parms.add(new MacroRecorderParm(parameters[i]));
        }

        // The recorded name is the concrete subclass from getClass(), not MacroActionsImpl.
        // Renaming or moving a subclass changes what gets recorded. This requires the plan to have
        // a recorder, because getRecorder() is called on directly here.
        getRecorder().record(this.getClass().getName(), macroMethodName, parms, result);
    }

    /**
     * Resolves an Object
     * @param id          The ID string of the Object to resolve.
     * @return The Object, or null if none was found.
     * @throws InsulationConversionException If an error occurs trying to resolve the object
     */
    protected Object resolveObject(String id) throws InsulationConversionException {
        // Every typed resolver below casts this result. A null passes through, but an object of a
        // different type throws ClassCastException instead of returning null.
        return InsulationObjectResolver.resolveObject(id);
    }

    /**
     * Resolves an Object to a Double.
     * @param id          The ID string of the Object to resolve.
     * @return The Object, or null if none was found.
     * @throws InsulationConversionException If an error occurs trying to resolve the object
     */
    protected Double resolveDouble(String id) throws InsulationConversionException {
        return (Double)resolveObject(id);
    }

    /**
     * Resolves an Object to a Float.
     * @param id          The ID string of the Object to resolve.
     * @return The Object, or null if none was found.
     * @throws InsulationConversionException If an error occurs trying to resolve the object
     */
    protected Float resolveFloat(String id) throws InsulationConversionException {
        return (Float)resolveObject(id);
    }

    /**
     * Resolves an Object to an Integer.
     * @param id          The ID string of the Object to resolve.
     * @return The Object, or null if none was found.
     * @throws InsulationConversionException If an error occurs trying to resolve the object
     */
    protected Integer resolveInteger(String id) throws InsulationConversionException {
        return (Integer)resolveObject(id);
    }

    /**
     * Resolves an Object to a Boolean.
     * @param id          The ID string of the Object to resolve.
     * @return The Object, or null if none was found.
     * @throws InsulationConversionException If an error occurs trying to resolve the object
     */
    protected Boolean resolveBoolean(String id) throws InsulationConversionException {
        return (Boolean)resolveObject(id);
    }

    /**
     * Resolves an Object to a String.
     * @param id          The ID string of the Object to resolve.
     * @return The Object, or null if none was found.
     * @throws InsulationConversionException If an error occurs trying to resolve the object
     */
    protected String resolveString(String id) throws InsulationConversionException {
        return (String)resolveObject(id);
    }

    /**
     * Resolves an Object to a HalfUnit.
     * @param id          The ID string of the Object to resolve.
     * @return The Object, or null if none was found.
     * @throws InsulationConversionException If an error occurs trying to resolve the object
     */
    protected HalfUnit resolveHalfUnit(String id) throws InsulationConversionException {
        return (HalfUnit)resolveObject(id);
    }

    /**
     * Resolves an Object to a PartId.
     * @param id          The ID string of the Object to resolve.
     * @return The Object, or null if none was found.
     * @throws InsulationConversionException If an error occurs trying to resolve the object
     */
    protected PartId resolvePardId(String id) throws InsulationConversionException {
        return (PartId)resolveObject(id);
    }


    /**
     * Takes a list of Partition IDs from a recorder script
     * and creates a list of Partition objects.
     *
     * @param ids the list of string IDs
     * @return a Partition list.
     */
    protected List<Partition> resolvePartitions(String ids) throws InsulationConversionException
    {
        // Each element is resolved in order, and a null result is added as is. The list therefore
        // has one entry per element.
        String[] elem = getElemList(ids);

        List<Partition> pList = new ArrayList<Partition>();
        for (int i = 0; i < elem.length; ++i)
        {
            Partition p = resolveP5Partition(elem[i]);
            pList.add(p);
        }

        return pList;
    }

    /**
     * Takes a list of UnitGroup IDs from a recorder script
     * and creates a list of UnitGroup objects.
     *
     * @param ids the list of string IDs
     * @return a UnitGroup list.
     */
    protected List<UnitGroup> resolveUnitGroups(String ids) throws InsulationConversionException
    {
        String[] elem = getElemList(ids);

        List<UnitGroup> pList = new ArrayList<UnitGroup>();
        for (int i = 0; i < elem.length; ++i)
        {
            UnitGroup p = resolveP5UnitGroup(elem[i]);
            // A null resolution is kept in place, so the list size always equals the element
            // count.
            pList.add(p);
        }

        return pList;
    }

    /**
     * Takes a list of Unit IDs from a recorder script
     * and creates a list of Unit objects.
     *
     * @param ids the list of string IDs
     * @return a Unit list.
     */
    protected List<Unit> resolveUnits(String ids) throws InsulationConversionException
    {
        String[] elem = getElemList(ids);

        ArrayList<Unit> uList = new ArrayList<Unit>();
        for (int i = 0; i < elem.length; ++i)
        {
            Unit Part = resolveP5Unit(elem[i]);
            uList.add(Part);
        }

        return uList;
    }



    /**
     * Builds the riser package for a particular Unit
     *
     * @param unit the Unit
     * @param rid the Part ID for the riser package
     * @return a Part that is the riser package
     * @throws InsulationConversionException
     */
    protected Part resolveRiserPackage(Unit unit,
            String rid) throws InsulationConversionException
    {


        // A fresh DataSource is built on every call, unlike resolveDataProtection, which uses the
        // system's own.
        DataSource ds = new DataSource();
        List<Part> riserList = ds.getRiserPackages(unit);


        for (int i = 0; i < riserList.size(); ++i)
        {
            String feat = getPartFeatureFromStringID(rid);
            Part rPart = riserList.get(i);
            if (rPart.getFeature().equals(feat))
            {
                return rPart;
            }
        }
        return null;
    }


    /**
     * Resolves the backplane feature for a particular Unit
     *
     * @param unit  the Unit
     * @param bpid  the Part ID for the backplane feature
     * @return a Part that is the backplane feature
     * @throws InsulationConversionException
     */
    protected Part resolveBackplaneFeature(Unit unit,
            String bpid) throws InsulationConversionException
    {

        DataSource ds = new DataSource();
        P5System p5Sys = (P5System) unit.getParentSystem();

        // Without a parent system there is no backplane list to search, so this throws. An
        // unmatched feature code only returns null.
        if(p5Sys == null)
        {
            throw new InsulationConversionException("The backplane feature did not resolve: " + bpid);
        }

        List<Part> backplaneFeat = ds.getSelectableBackplanes(p5Sys);

        for (int i = 0; i < backplaneFeat.size(); ++i)
        {
            String feat = getPartFeatureFromStringID(bpid);
            Part bp = backplaneFeat.get(i);
            if (bp.getFeature().equals(feat))
            {
                return bp;
            }
        }
        return null;
    }


    /**
     * Builds a list of additional features for a particular system
     *
     * @param p5Sys the system
     * @param featLst a list of the additional features
     * @return a list of Part
     * @throws InsulationConversionException
     */
    protected List<Part> resolveAdditionalFeatures(P5System p5Sys,
            String featLst) throws InsulationConversionException
    {
        ProcessorFeature procFeature = p5Sys.getProcessorFeature();

        DataSource ds = new DataSource();
        List<Part> addFeatList = ds.getAvailableAdditionalFeatures(p5Sys, procFeature);

        String[] elem = getElemList(featLst);

        List<Part> fList = new ArrayList<Part>();
        for (int i = 0; i < elem.length; ++i)
        {
            Part addFeaturePart;

            String feat = elem[i];
            if (feat != null)
            {
                String addFeat = getPartFeatureFromStringID(feat);
                // getPartFromList throws when no available feature matches. A non-null entry with
                // an unknown feature therefore fails the whole list instead of adding null.
                addFeaturePart = getPartFromList(addFeat, addFeatList);
            }
            else
            {
                // Yes we do have null elements in this list
                // and they need to be added to the part list
                // for the core insulation code to understand.
                addFeaturePart = null;
            }

            // The result keeps one entry per element, null ones included, so positions line up
            // with the recorded element order.
            fList.add(addFeaturePart);
        }

        return fList;
    }



    /**
     * Retrieves a particular feature code from a String ID
     * @param id the String id
     * @return a String integer for the feature
     */
    private String getPartFeatureFromStringID(String id)
    {
        String feature = null;
        String property = null;

        // grab the last token of this string [an ID same to have multiple tokens]
        StringTokenizer st = new StringTokenizer(id,"|");
        while(st.hasMoreTokens())
        {
            property = st.nextToken();
        }
        if (property != null)
        {
            // it may have something like: 6432+102 as the property string
            int plusLoc = property.indexOf('+');
            // The last token must contain a '+': with none, indexOf gives -1 and substring(0, -1)
            // throws StringIndexOutOfBoundsException. Only the text before the first '+' is kept,
            // so "6432+102" gives "6432".
            feature = property.substring(0, plusLoc);
        }

        return feature;
    }

    /**
     * A helper method for retrieving a Part by searching through
     * a list of Parts.
     *
     * @param inStrFeat the String feature code
     * @param list the List of Parts
     * @return the Part with inStrFeat as its feature.
     * @throws InsulationConversionException If no Part has the given feature
     */
    private Part getPartFromList(String inStrFeat, List<Part> list) throws InsulationConversionException
    {
        for (int i = 0; i < list.size(); i++)
        {
            Part part = list.get(i);
        	if (part.getFeature().equals(inStrFeat))
            {
                return part;
            }
        }

        // This throws rather than returning null. Callers cannot get a null Part from this method.
        throw new InsulationConversionException("Object did not resolve: " + inStrFeat);
    }


    /**
     * Takes a delimited list of String IDs from a recorder script and
     * creates a list of Strings.
     *
     * @param ids the list of string IDs
     * @return a String list.
     * @throws InsulationConversionException If an error occurs trying to resolve the object
     */
    protected List<String> resolveStrings(String ids) throws InsulationConversionException
    {
        String[] elem = getElemList(ids);

        List<String> iList = new ArrayList<String>();
        for (int i = 0; i < elem.length; ++i)
        {
            // A null resolution is kept in place, so the list size always equals the element
            // count.
            String insInt = resolveString(elem[i]);
            iList.add(insInt);
        }
        return iList;
    }


    /**
     * Takes a delimited list of Integer IDs from a recorder script and
     * creates a list of Integers.
     *
     * @param ids the list of string IDs
     * @return an Integer list.
     * @throws InsulationConversionException If an error occurs trying to resolve the object
     */
    protected List<Integer> resolveIntegers(String ids) throws InsulationConversionException
    {
        String[] elem = getElemList(ids);

        List<Integer> iList = new ArrayList<Integer>();
        for (int i = 0; i < elem.length; ++i)
        {
            // A null resolution is kept in place, so the list size always equals the element
            // count.
            Integer insInt = resolveInteger(elem[i]);
            iList.add(insInt);
        }
        return iList;
    }


    /**
     * Takes a delimited list of VirtualSlot IDs from a recorder script and
     * creates a list of VirtualSlot objects.
     *
     * @param ids the list of string IDs
     * @return a VirtualSlot list.
     * @throws InsulationConversionException If an error occurs trying to resolve the object
     */
    protected List<VirtualSlot> resolveVirtualSlots(String ids) throws InsulationConversionException
    {
        String[] elem = getElemList(ids);

        List<VirtualSlot> vsList = new ArrayList<VirtualSlot>();
        String[] pvalues = getValues(elem);
        String type = VirtualSlot.class.getName() + ":";

        for (int i = 0; i < pvalues.length; ++i)
        {
            // Each value is re-keyed as the VirtualSlot class name plus ':' plus the value,
            // whatever type prefix the recorded entry carried. The key is resolved only in that
            // form.
            String key = type + pvalues[i];
            VirtualSlot os = resolveP5VirtualSlot(key);
            vsList.add(os);
        }
        return vsList;
    }

    /**
     * Takes a delimited list of OperatingSystem IDs from a recorder script and
     * creates a list of OperatingSystem objects.
     *
     * @param ids the list of string IDs
     * @return an OperatingSystem list.
     * @throws InsulationConversionException If an error occurs trying to resolve the object
     */
    protected List<OperatingSystem> resolveOperatingSystems(String ids) throws InsulationConversionException
    {
        String[] elem = getElemList(ids);

        List<OperatingSystem> osList = new ArrayList<OperatingSystem>();
        for (int i = 0; i < elem.length; ++i)
        {
            OperatingSystem os = resolveOperatingSystem(elem[i]);
            osList.add(os);
        }
        return osList;
    }


    /**
     * Takes a delimited list of HalfUnit IDs from a recorder script and
     * creates a list of HalfUnit objects.
     *
     * @param ids the list of string IDs
     * @return a HalfUnit list.
     * @throws InsulationConversionException If an error occurs trying to resolve the object
     */
    protected List<HalfUnit> resolveHalfUnits(String ids) throws InsulationConversionException
    {
        String[] elem = getElemList(ids);

        List<HalfUnit> osList = new ArrayList<HalfUnit>();
        for (int i = 0; i < elem.length; ++i)
        {
            HalfUnit hu = resolveHalfUnit(elem[i]);
            osList.add(hu);
        }
        return osList;
    }



    /**
     * Splits an element-tagged list: removes the opening tags and
     * splits on the closing tags.
     */
    private String[] getElemList(String ids)
            throws InsulationConversionException
    {
        final String elemTok = "<__ELEM_>";
        final String elemTokEnd = "</__ELEM_>";


        // String.split takes a regular expression. Neither tag contains a regex metacharacter, so
        // both match literally. The split removes every opening tag wherever it occurs.
        String elem[] = ids.split(elemTok);
         StringBuffer sb = new StringBuffer();
        for (int i = 0; i < elem.length; i++) {
            // Text outside any tag is glued onto its neighbouring element. Because the opening
            // tags are discarded, only the closing tags mark element boundaries.
            sb.append(elem[i]);
        }
        String fullElemString = new String(sb);
        // Example: "<__ELEM_>a</__ELEM_><__ELEM_>b</__ELEM_>" becomes "a</__ELEM_>b</__ELEM_>"
        // after the opening tags are dropped, then {"a", "b"}. Trailing empty strings are
        // discarded by split. An input of "" still yields {""}, so callers resolve one empty ID. A
        // null ids throws NullPointerException.
        String elem2[] = fullElemString.split(elemTokEnd);

        return elem2;
    }

    /**
     * Returns the part of each entry after its first ':'.
     */
    private String[] getValues(String [] elem1)
    {
        String[] values = new String[elem1.length];
        int pos;

        for (int i = 0; i < elem1.length; i++) {
           // When an entry has no ':', indexOf returns -1, so substring(0) keeps the whole entry.
           // Only the first ':' splits, so "x:y:z" gives "y:z".
           pos = elem1[i].indexOf(':');
           values[i] = elem1[i].substring(pos+1);
        }
        return values;
    }

    /**
     * Resolves a String valued constant.
     *
     * @param id          The ID string of the Object to resolve.
     * @return The Object, or null if none was found.
     * @throws InsulationConversionException If an error occurs trying to resolve the object
     */
    protected String resolveStringConstant(String id) throws InsulationConversionException {
        return (String)resolveObject(id);
    }

    /**
     * Resolves an InsulationObject.
     *
     * @param id          The ID string of the Object to resolve
     * @return The Object, or null if none was found.
     * @throws InsulationConversionException If an error occurs trying to resolve the object
     */
    protected InsulationObject resolveInsulationObject(String id) throws InsulationConversionException {
        // Object IDs are resolved against this plan. The same ID may therefore resolve differently
        // for instances built on different plans.
        return (InsulationObject)InsulationObjectResolver.resolveInsulationObject(id, plan_);
    }

    /**
     * Resolves a P5Slot.
     *
     * @param id          The ID string of the Part to resolve
     * @return The Object, or null if none was found.
     * @throws InsulationConversionException If an error occurs trying to resolve the object
     */
    protected Slot resolveP5Slot(String id) throws InsulationConversionException {
        return (Slot)resolveInsulationObject(id);
    }

    /**
     * Resolves a List of P5Slot.
     *
     * @param ids         The ID strings of the Objects to resolve.
     * @return The list of P5Slots
     * @throws InsulationConversionException If an error occurs trying to resolve the object
     */
    protected List<Slot> resolveP5Slots(String ids) throws InsulationConversionException
    {
        String[] elem = getElemList(ids);

        List<Slot> sList = new ArrayList<Slot>();
        for (int i = 0; i < elem.length; ++i)
        {
            // A null resolution is kept in place, so the list size always equals the element
            // count.
            Slot slot = resolveP5Slot(elem[i]);
            sList.add(slot);
        }
        return sList;
    }

    /**
     * Resolves a P5 Part.
     *
     * @param id          The ID string of the Part to resolve
     * @return The Object, or null if none was found.
     * @throws InsulationConversionException If an error occurs trying to resolve the object
     */
    protected Part resolveP5Part(String id, String containerId) throws InsulationConversionException {
        return InsulationObjectResolver.resolvePart(id, containerId, plan_);
    }

    protected Part resolveP5Part(String id) throws InsulationConversionException {
        // A null container ID is passed, the same as calling the two-argument form with null.
        return InsulationObjectResolver.resolvePart(id, null, plan_);
    }

    /**
     * Resolves a P5System.
     *
     * @param id          The ID string of the System to resolve
     * @return The Object, or null if none was found.
     * @throws InsulationConversionException If an error occurs trying to resolve the object
     */
    protected P5System resolveP5System(String id) throws InsulationConversionException {
        return (P5System)resolveInsulationObject(id);
    }

    /**
     * Resolves any type of System.
     *
     * @param id          The ID string of the System to resolve
     * @return The Object, or null if none was found.
     * @throws InsulationConversionException If an error occurs trying to resolve the object
     */
    protected com.ibm.spt.insulation.System resolveSystem(String id) throws InsulationConversionException {
        return (com.ibm.spt.insulation.System)resolveInsulationObject(id);
    }


    /**
     * Resolves an P5Partition.
     *
     * @param id          The ID string of the Object to resolve.
     * @return The Object, or null if none was found.
     * @throws InsulationConversionException If an error occurs trying to resolve the object
     */
    protected Partition resolveP5Partition(String id) throws InsulationConversionException {
        return (Partition)resolveInsulationObject(id);
    }


    /**
     * Resolves a Console.
     *
     * @param id          The ID string of the Console to resolve
     * @return The Console, or null if none was found.
     * @throws InsulationConversionException If an error occurs trying to resolve the object
     */
    protected Console resolveConsole(String id) throws InsulationConversionException {
        return (Console)resolveInsulationObject(id);
    }


    /**
     * Resolves an ProcessorFeature.
     *
     * @param id          The ID string of the Object to resolve.
     * @return The Object, or null if none was found.
     * @throws InsulationConversionException If an error occurs trying to resolve the object
     */
    protected ProcessorFeature resolveP5ProcessorFeature(String id) throws InsulationConversionException {
        return (ProcessorFeature)resolveInsulationObject(id);
    }

    /**
     * Resolves a UnitGroup.
     *
     * @param id          The ID string of the UnitGroup to resolve
     * @return The UnitGroup, or null if none was found.
     * @throws InsulationConversionException If an error occurs trying to resolve the object
     */
    protected UnitGroup  resolveP5UnitGroup(String id) throws InsulationConversionException {
        // Same as the two-argument form with a null container ID.
        return InsulationObjectResolver.resolveUnitGroup(id, null, false, plan_);
    }

    /**
     * Resolves a UnitGroup.
     *
     * @param id          The ID string of the UnitGroup to resolve
     * @param containerId Extra identifier for new placeholder units
     * @return The UnitGroup, or null if none was found.
     * @throws InsulationConversionException If an error occurs trying to resolve the object
     */
    protected UnitGroup  resolveP5UnitGroup(String id, String containerId) throws InsulationConversionException {
        return InsulationObjectResolver.resolveUnitGroup(id, containerId, false, plan_);
    }


    /**
     * Create a new expansion units
     *
     * @param id          The ID string of the UnitGroup to resolve
     * @return The UnitGroup, or null if none was found.
     * @throws InsulationConversionException If an error occurs trying to resolve the object
     */
    protected UnitGroup  resolveNewP5ExpansionUnitGroup(String id) throws InsulationConversionException {
        // This differs from resolveP5UnitGroup only in passing true as the third argument.
        return InsulationObjectResolver.resolveUnitGroup(id, null, true, plan_);
    }


    /**
     * Resolves a OperatingSystem.
     *
     * @param id          The ID string of the OperatingSystem to resolve
     * @return The OperatingSystem, or null if none was found.
     * @throws InsulationConversionException If an error occurs trying to resolve the object
     */
    protected OperatingSystem  resolveOperatingSystem(String id) throws InsulationConversionException {
        return (OperatingSystem)resolveInsulationObject(id);
    }


    /**
     * Resolves a Switchable.
     *
     * @param id          The ID string of the Switchable to resolve
     * @return The Switchable, or null if none was found.
     * @throws InsulationConversionException If an error occurs trying to resolve the object
     */
    protected Switchable  resolveP5Switchable(String id) throws InsulationConversionException {
        return (Switchable)resolveInsulationObject(id);
    }


    /**
     * Resolves a VirtualSlot.
     *
     * @param id          The ID string of the VirtualSlot to resolve
     * @return The VirtualSlot, or null if none was found.
     * @throws InsulationConversionException If an error occurs trying to resolve the object
     */
    protected VirtualSlot  resolveP5VirtualSlot(String id) throws InsulationConversionException   {
        return (VirtualSlot)resolveInsulationObject(id);
    }

    /**
     * Resolves a VirtualPeer.
     *
     * @param id          The ID string of the VirtualPeer to resolve
     * @return The VirtualPeer, or null if none was found.
     * @throws InsulationConversionException If an error occurs trying to resolve the object
     */
    protected VirtualPeer  resolveP5VirtualPeer(String id) throws InsulationConversionException   {
        return (VirtualPeer)resolveInsulationObject(id);
    }


    /**
     * Resolves a VirtualEthernet.
     *
     * @param id          The ID string of the VirtualEthernet to resolve
     * @return The VirtualEthernet, or null if none was found.
     * @throws InsulationConversionException If an error occurs trying to resolve the object
     */
    protected VirtualEthernet  resolveP5VirtualEthernet(String id) throws InsulationConversionException   {
        return (VirtualEthernet)resolveInsulationObject(id);
    }



    /**
     * Resolves a P5 Unit.
     *
     * @param id          The ID string of the Unit to resolve
     * @return The Unit, or null if none was found.
     * @throws InsulationConversionException If an error occurs trying to resolve the object
     */
    protected Unit resolveP5Unit(String id) throws InsulationConversionException {
        return (Unit)resolveInsulationObject(id);
    }

    /**
     * Resolves a P5 ExpansionUnit.
     *
     * @param id          The ID string of the Expansion unit to resolve
     * @return The ExpansionUnit, or null if none was found.
     * @throws InsulationConversionException If an error occurs trying to resolve the object
     */
    protected ExpansionUnit resolveP5ExpansionUnit(String id) throws InsulationConversionException {
        return (ExpansionUnit)resolveInsulationObject(id);
    }


    /**
     * Resolves a PackageFeature
     *
     * @param id          The ID string of the Package Feature to resolve
     * @return The package feature, or null if none was found.
     * @throws InsulationConversionException If an error occurs trying to resolve the object
     */
    protected PackageFeature resolveP5PackageFeature(String id) throws InsulationConversionException
    {
        return (PackageFeature)resolveInsulationObject(id);
    }


    /**
     * Resolves a Port.
     *
     * @param id          The ID string of the Port to resolve
     * @return The Port, or null if none was found.
     * @throws InsulationConversionException If an error occurs trying to resolve the object
     */
    protected Port resolveP5Port(String id) throws InsulationConversionException
    {
        return (Port)resolveInsulationObject(id);
    }


    /**
     * Resolves an Ether Channel
     *
     * @param id          The ID string of the Ether Channel to resolve
     * @return The Ether Channel, or null if none was found.
     * @throws InsulationConversionException If an error occurs trying to resolve the object
     */
    protected EtherChannelSetter resolveP5EtherChannel(String id) throws InsulationConversionException
    {
        return (EtherChannelSetter)resolveInsulationObject(id);
    }


    /**
     * Resolves a SAN Volume
     *
     * @param id          The ID string of the SAN Volume to resolve
     * @return The SAN Volume, or null if none was found.
     * @throws InsulationConversionException If an error occurs trying to resolve the object
     */
    protected SANVolume resolveP5SANVolume(String id) throws InsulationConversionException
    {
        return (SANVolume)resolveInsulationObject(id);
    }



    /**
     * Resolves a Shared Ethernet Adapter
     *
     * @param id the ID string
     * @return The Shared Ethernet Adapter, or null if not found
     * @throws InsulationConversionException
     */
    protected SharedEthernetAdapter resolveP5SharedEthernetAdapter(String id) throws InsulationConversionException
    {
        return (SharedEthernetAdapter)resolveInsulationObject(id);
    }



    /**
     * Resolves the Storage Pool
     *
     * @param id the ID string.
     * @return The Storage Pool, or null if not found
     * @throws InsulationConversionException
     */
    protected StoragePool resolveP5StoragePool(String id) throws InsulationConversionException
    {
        return (StoragePool)resolveInsulationObject(id);
    }




    /**
     * Resolves an HEA.
     *
     * @param id          The ID string of the HEA to resolve
     * @return The HEA, or null if none was found.
     * @throws InsulationConversionException If an error occurs trying to resolve the object
     */

    protected HostEthernetAdapter resolveHEA(String id) throws InsulationConversionException
    {
        return (HostEthernetAdapter)resolveInsulationObject(id);
    }



    /**
     * Resolves an HEACapabilities.
     *
     * @param id          The ID string of the HEA capabilities to resolve
     * @return The HEA capabilities, or null if none was found.
     * @throws InsulationConversionException If an error occurs trying to resolve the object
     */

    protected HostEthernetAdapterCapabilities resolveHEACapabilities(String id) throws InsulationConversionException
    {
        return (HostEthernetAdapterCapabilities)resolveInsulationObject(id);
    }


    /**
     * Resolves a HostEthernetAdapterPortGroup.
     *
     * @param id The ID string of the HostEthernetAdapterPortGroup to resolve
     * @return The HostEthernetAdapterPortGroup, or null if none was found.
     * @throws InsulationConversionException If an error occurs trying to resolve the object
     */

    protected HostEthernetAdapterPortGroup resolveHEAPortGroup(String id) throws InsulationConversionException
    {
        return (HostEthernetAdapterPortGroup)resolveInsulationObject(id);
    }


    /**
     * Resolves a HostEthernetAdapterPhysicalPort.
     *
     * @param id The ID string of the HostEthernetAdapterPhysicalPort to resolve
     * @return The HostEthernetAdapterPhysicalPort, or null if none was found.
     * @throws InsulationConversionException If an error occurs trying to resolve the object
     */

    protected HostEthernetAdapterPhysicalPort resolveHEAPhysicalPort(String id) throws InsulationConversionException
    {
        return (HostEthernetAdapterPhysicalPort)resolveInsulationObject(id);
    }



    /**
     * Resolves a HostEthernetAdapterLogicalPort.
     *
     * @param id The ID string of the HostEthernetAdapterLogicalPort to resolve
     * @return The HostEthernetAdapterLogicalPort, or null if none was found.
     * @throws InsulationConversionException If an error occurs trying to resolve the object
     */
    protected HostEthernetAdapterLogicalPort resolveHEALogicalPort(String id) throws InsulationConversionException
    {
        return (HostEthernetAdapterLogicalPort)resolveInsulationObject(id);
    }




    /**
     * Resolves a SharedProcessorPool.
     *
     * @param id The ID string of the SharedProcessorPool to resolve
     * @return The SharedProcessorPool, or null if none was found.
     * @throws InsulationConversionException If an error occurs trying to resolve the object
     */
    protected SharedProcessorPool resolveSharedProcessorPool(String id) throws InsulationConversionException
    {
        return (SharedProcessorPool)resolveInsulationObject(id);
    }


    /**
     * Resolves an InstallSource.
     *
     * @param id          The ID string of the source to resolve
     * @return The Source, or null if none was found.
     * @throws InsulationConversionException If an error occurs trying to resolve the object
     */

    protected InstallSource resolveInstallSource(String id) throws InsulationConversionException
    {
        return (InstallSource)resolveInsulationObject(id);
    }


    /**
     * Resolves an Install Target
     *
     * @param id          The ID string of the Install Target to resolve
     * @return The Target, or null if none was found.
     * @throws InsulationConversionException If an error occurs trying to resolve the object
     */

    protected InstallTarget resolveInstallTarget(String id) throws InsulationConversionException
    {
        return (InstallTarget)resolveInsulationObject(id);
    }



    /**
     * Resolves an LoadSource
     *
     * @param id          The ID string of the LoadSource
     * @return The LoadSource, or null if none was found.
     * @throws InsulationConversionException If an error occurs trying to resolve the object
     */
    protected LoadSource resolveLoadSource(String id) throws InsulationConversionException
    {
        return (LoadSource)resolveInsulationObject(id);
    }



    /**
     * Resolves a AltRestartDevice
     *
     * @param id          The ID string of the AltRestartDevice
     * @return The AltRestartDevice, or null if none was found.
     * @throws InsulationConversionException If an error occurs trying to resolve the object
     */
    protected AlternateRestartDevice resolveAlternateRestartDevice(String id) throws InsulationConversionException
    {
        return (AlternateRestartDevice)resolveInsulationObject(id);
    }



    /**
     * Resolves a Data Protection type for a partition
     *
     * @param part          The partition to find the data protection for
     * @param id          data protection id
     * @return The data protection part, or null if none was found.
     * @throws InsulationConversionException If an error occurs trying to resolve the object
     */
    protected Part resolveDataProtection(Partition part, String id) throws InsulationConversionException
    {
        P5System p5Sys = (P5System) part.getParentSystem();
        // The parent system must be a non-null P5System. The valid protections come from that
        // system's DataSource, not a new one.
        DataSource ds = p5Sys.getDataSource();

        List<Part> protectList = ds.getValidDataProtections(part);

        String findPro = getPartFeatureFromStringID(id);

        for(Part p : protectList)
        {
            // The parsed feature code is the receiver of equals, so a Part with a null feature
            // simply fails to match. The first matching Part in the list wins. If none matches,
            // null is returned.
            if (findPro.equals(p.getFeature()))
            {
                return p;
            }
        }

        return null;
    }

}
