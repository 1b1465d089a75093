package com.ibm.spt.insulation.macro;

import com.ibm.p2v.csdml.exception.ValidationException;
import com.ibm.spt.insulation.InsulationConversionException;
import com.ibm.spt.insulation.SystemPlan;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.factory.ILayerFactory;
import com.ibm.spt.insulation.impl.SystemPlanImpl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Plays a recorded macro file back against a system plan. SAX callbacks rebuild each recorded
 * step, then invoke the matching action method on the plan. It optionally pauses before each step
 * or at a chosen marker, keeps one plan copy for a single step back, and compares results with the
 * recording.
 */
class MacroPlayerHandler extends DefaultHandler implements Runnable{
    
    private InputSource source_;

    private SAXParser parser_;
    
    private SystemPlan plan_;
    
    private SystemPlan revertPlanCopy_;
    
    private Map<String, Object> objects_;
    
    private ByteArrayInputStream loadInputStream_ = null;
    
    /**
     * Shared zero-length array passed to toArray so the lists come back typed as String[]; being
     * empty, it is never written to.
     */
    private static final String[] STRING_ARRAY = new String[0];
    
    private StepInformation lastStepInfo_ = null;
    
    private StepInformation currentStepInfo_ = null;
    
    private boolean revertEnabled_;
    
    private boolean canRevert_;
    
    private boolean revertStep_;
    
    private boolean foundMarker_;
    
    private boolean verify_;

    private boolean verifyMessageText_;

    private boolean verifyMessageIDs_;
    
    private boolean waiting_;
    
    private boolean throwOnVerifyErrors_;
    
    private boolean setAttemptUnexpectedExceptionMethods_;
    
    private List<String> allVerifyErrors_;
    
    private List<String> markersEncountered_ = new ArrayList<String>();
    
    private String doMarker_;
    
    private boolean doStep_;
    
    private Exception exception_;
    
    /**
     * Counts steps as they are reached, not as they finish. It is bumped before a stepped action
     * runs and lowered by two on revert, so error text reports the step the user sees.
     */
    private long numActions_;

    //State management flags
    private boolean doingAction_, doingResult_, doingMessage_;
    
    private StringBuffer messageBuffer;
    
    private boolean doingValues_;
    
    private String valuesType_;
    
    private StringBuffer valuesBuffer;
    
    /**
     * A null loadbuffer means any loadplan element in the macro fails, because there is nothing to
     * load from.
     */
    MacroPlayerHandler(InputSource source, byte[] loadbuffer){
        plan_ = ILayerFactory.createSystemPlan();  
        objects_ = new HashMap<String, Object>();
        revertEnabled_ = false;
        revertPlanCopy_ = null;
        canRevert_ = true;
        revertStep_ = false;
        foundMarker_ = false;
        verify_ = false;
        verifyMessageText_ = true;
        verifyMessageIDs_ = true;
        waiting_ = false;
        throwOnVerifyErrors_ = true;
        setAttemptUnexpectedExceptionMethods_ = true;
        allVerifyErrors_ = new ArrayList<String>();
        doStep_ = true;
        numActions_ = 0;
        
        //Parsing state variables
        doingAction_ = false;
        doingResult_ = false;
        doingMessage_ = false;
        messageBuffer = new StringBuffer();
        doingValues_ = false;
        valuesType_ = null;
        valuesBuffer = new StringBuffer();
        
        //Initialize our parser
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setValidating(false);
            try {
                //Don't resolve external entities or DTDs from the macro file
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            }
            catch(Exception e) {
                //Parser doesn't support these features; keep its defaults
            }
            parser_ = factory.newSAXParser();
        }
        catch(Exception e) {
            //Parser creation failure leaves parser_ null
        }
        
        // The stream is read once, at the first loadplan element, and then dropped.
        if (loadbuffer != null) {
            loadInputStream_ = new ByteArrayInputStream(loadbuffer);
        }
        
        source_ = source;
    }
    
    /**
     * Get the system plan we are acting upon
     * @return the systemplan after the parser has completed
     */
    
    protected SystemPlan getSystemPlan(){
        return this.plan_;
    }
    
    /**
     * 
     * @return true if backstep is enabled
     */
    protected boolean isRevertEnabled() {
        return revertEnabled_;
    }
    
    /**
     * Set to true to enable one step revert in the macro player. Enabling 
     * one step revert slightly slows down the time it takes to execute the 
     * steps since a copy of the xml model has to be made in case the 
     * player decides to go backwards
     * 
     * @param backStep 
     */
    protected void setRevertEnabled(boolean backStep) {
        this.revertEnabled_ = backStep;
    }
    
    /**
     * @return true if one step back is possible.
     */
    protected boolean canRevertStep() {
        return canRevert_ && revertEnabled_ && lastStepInfo_ != null;
    }
    
    /**
     * If the one step backward feature is enabled, this method 
     * will cause the player to go back to the last model state. 
     * <br>
     * This method will have no effect if it is called twice in a row but will work
     * if the previous step wants us to go back.
     */
    protected void revertStep() {
        if (canRevertStep()) {
            this.canRevert_ = false;
            this.revertStep_ = true;
            // Lowered by two because both the rewound step and the current step pass through
            // waitForSignal(true) again. For example, waiting at step 5 gives 3, then the replay
            // of step 4 gives 4, then step 5 again gives 5.
            this.numActions_ -= 2;
        }
    }
    
    /**
     * Used in conjunction with {@link #setMarker(String)} <br>
     * This method returns true while the player is waiting at a matching marker.
     */
    protected boolean foundMarker() {
        return this.foundMarker_;
    }
    
    /**
     * When verify is on, every return value received will be compared
     * to the return value in the macro file.  Messages are compared by
     * type, text and ID.
     * @return true if verification is on
     */
    protected boolean isVerify() {
        return verify_;
    }

    protected void setVerify(boolean verify) {
        verify_ = verify;
    }

    protected boolean isVerifyMessageText() {
        return verifyMessageText_;
    }

    protected void setVerifyMessageText(boolean verify) {
        verifyMessageText_ = verify;
    }
    
    protected boolean isVerifyMessageIDs() {
        return verifyMessageIDs_;
    }

    protected void setVerifyMessageIDs(boolean verify) {
        verifyMessageIDs_ = verify;
    }
    
    /**
     * @return true if the player is waiting for a signal, false otherwise.
     */
    protected boolean isWaiting() {
        return waiting_;
    }
    
    /**
     * By default, this flag is set to true.  It ensures that if
     * a difference is found during verification, an exception
     * will be thrown.  When set to false, processing continues 
     * through the macro even if an error was found.
     * @param flag
     */
    protected void setThrowOnVerifyErrors(boolean flag) {
        this.throwOnVerifyErrors_ = flag;
    }
    
    
    /**
     * When set to true, steps without a recorded result type are still
     * run during playback.
     * <br />Defaults to true.
     * @param flag
     */
    protected void setAttemptUnexpectedExceptionMethods(boolean flag) {
        this.setAttemptUnexpectedExceptionMethods_ = flag;
    }
    
    /**
     * If {@link #setThrowOnVerifyErrors(boolean)} is set to false
     * and an error is encountered during the playing of the macro
     * file, this list will be populated with the errors found. 
     * Use this list to check for errors found during verification.
     * It is only meaningful to check this if 
     * {@link #setThrowOnVerifyErrors(boolean)} is set to false. 
     * @return the verification errors found so far
     */
    protected String[] getVerifyErrors() {
        return allVerifyErrors_.toArray(STRING_ARRAY);
    }
    
    /**
     * 
     * Causes the player to spin forward through the macro until it encounters a
     * matching marker. When the player reaches the marker, the player will go
     * into a waiting state and wait for a signal.
     * @param id
     */
    protected void setMarker(String id) {
        this.doMarker_ = id;
    }
    
    protected void setStep(boolean step) {
        this.doStep_ = step;
    }
    
    /**
     * @return The exception thrown by this handler running on the playback thread
     */
    protected Exception getException() {
        return this.exception_;
    }
    
    protected long getNumActions() {
        return numActions_;
    }

    /**
     * @return an array of string ids representing the previous markers encountered
     */
    protected String[] getMarkersEncountered() {
        return markersEncountered_.toArray(STRING_ARRAY);
    }
    
    
    
    @Override
    public void run() {        
        try {
            // Anything thrown while parsing, including a verify failure wrapped in SAXException,
            // is kept for getException instead of escaping the playback thread.
            parser_.parse(source_, this);
        } catch (Exception e) {
            exception_ = e;
        }
    }
    
    /**
     * @return the current step in the macro file
     */
    public MacroPlayerStepInfo getCurrentStepInformation() {
        return currentStepInfo_;
    }
    
    /**
     * @return the last step in the macro file
     */
    public MacroPlayerStepInfo getLastStepInformaion() {
        return lastStepInfo_;
    }
    
    //-----------------
    //Method callbacks
    //-----------------
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // SAX may hand one text node over in several pieces, so message text is appended here and
        // only trimmed when the message ends.
        if (doingMessage_) {
            messageBuffer.append(ch, start, length);
        }
    }
    
    /**
     * Blocks the parsing thread on this object's monitor until another thread calls notify on it.
     * The isStep flag tells step pauses, which count as actions, from marker pauses, which do not.
     */
    private synchronized void waitForSignal(boolean isStep) throws SAXException {
        if (isStep) {
            this.numActions_++;
        }
        waiting_ = true;
        try {
           // The waiting flag is set before blocking so other threads can see the pause. An
           // interrupt ends playback as a SAXException.
           wait();
        }catch (InterruptedException e) {
            throw new SAXException(e);
        }
        // After a marker pause the marker is cleared, so the same id later in the file does not
        // pause again unless it is set again.
        this.foundMarker_ = false;
        if (!isStep) {
            //The marker has been reached, so clear it
            this.doMarker_ = null;
        }
        waiting_ = false;
    }
    
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        try {
            //Time to switch on the state
            if (qName.equals("action")) {
                startAction(attributes);
            }
            else if (qName.equals("marker")) {
                startMarker(attributes);
            }
            else if (doingAction_ && qName.equals("parm")) {
                startParm(attributes);
            }
            else if (doingAction_ && qName.equals("parmID")) {
                startParmValue(attributes);
            }
            else if (doingAction_ && qName.equals("result")) {
                startResult(attributes);
            }
            else if (doingAction_ && doingResult_ && qName.equals("message")) {
                startMessage(attributes);
            }
            else if (qName.equals("loadplan")) {
               handleLoadPlan(attributes);
            }
            
        }catch (Exception e) {
            throw new SAXException(e);
        }
    }
    
    /**
     * Replaces plan_ entirely, so every later action is run against the loaded plan. A second
     * loadplan element fails because the stream is nulled after the first one.
     */
    private void handleLoadPlan(Attributes attributes) throws IOException,
            InsulationConversionException, ValidationException {
        if (loadInputStream_ == null)
            throw new InsulationConversionException("A plan was recorded as loaded" +
                    ", but no file is available to load for playback.");
        
        int filetype = SystemPlanImpl.getTypeIntForString(attributes.getValue("type"));
        plan_ = SystemPlanImpl.load(loadInputStream_, filetype);
        loadInputStream_.close();
        loadInputStream_ = null;
    }

    private void startMessage(Attributes attributes) {
        // Type and ID are stored when the message starts and the text when it ends, so the three
        // message lists stay index-aligned.
        currentStepInfo_.addMessageType(attributes.getValue("type"));
        currentStepInfo_.addMessageID(attributes.getValue("id"));
        doingMessage_ = true;
    }

    private void startResult(Attributes attributes) {
        currentStepInfo_.setResultType(attributes.getValue("type"));
        doingResult_ = true;
    }

    private void startMarker(Attributes attributes) throws SAXException {       
        //Echo the marker to the plan's recorder
       String id = attributes.getValue("id");
       this.markersEncountered_.add(id);
       plan_.getRecorder().writeMarker(id);
        // Every marker is recorded and echoed before the match test. Only a non-null id equal to
        // the requested marker causes a pause.
        if (doMarker_ != null && (id != null && id.equals(doMarker_))) { //If we have a marker and it matches
            this.foundMarker_ = true;
            waitForSignal(false); //Setup the wait state, waiting without re-incrementing action count
        }
    }

    private void startAction(Attributes attributes) {
        // A fresh object per action, so lastStepInfo_ still holds the previous step for revert.
        currentStepInfo_ = new StepInformation();//Dispose of the last step info
        currentStepInfo_.setActionClass(attributes.getValue("class"));
        currentStepInfo_.setActionMethod(attributes.getValue("method"));
        currentStepInfo_.setTimestamp(attributes.getValue("timestamp"));
        doingAction_ = true;
    }
    
    /**
     * The first interface the class is assignable to wins, so if a class implemented two of these,
     * the order of the tests would decide which plan actions are used.
     */
    private MacroActions resolveActionInstance(Class<?> actionClass) throws  InsulationConversionException{
        if (SystemActions.class.isAssignableFrom(actionClass)) {
            return plan_.getSystemActions(null);
        }
        else if (PartitionActions.class.isAssignableFrom(actionClass)) {
            return plan_.getPartitionActions(null);
        }
        else if (HardwareActions.class.isAssignableFrom(actionClass)) {
            return plan_.getHardwareActions(null);
        }
        else if (UnitActions.class.isAssignableFrom(actionClass)) {
            return plan_.getUnitActions(null);
        }
        else if (SystemPlanActions.class.isAssignableFrom(actionClass)) {
            return plan_.getSystemPlanActions(null);
        }
        else if (EtherChannelActions.class.isAssignableFrom(actionClass)) {
            return plan_.getEtherChannelActions(null);
        }
        else if (SANVolumeActions.class.isAssignableFrom(actionClass)) {
            return plan_.getSANVolumeActions(null);
        }
        else if (SharedEthernetAdapterActions.class.isAssignableFrom(actionClass)) {
            return plan_.getSharedEthernetAdapterActions(null);
        }
        else if (StoragePoolActions.class.isAssignableFrom(actionClass)) {
            return plan_.getStoragePoolActions(null);
        }
        else if (VirtualDiskActions.class.isAssignableFrom(actionClass)) {
            return plan_.getVirtualDiskActions(null);
        }
        else if (VirtualFibreChannelActions.class.isAssignableFrom(actionClass)) {
            return plan_.getVirtualFibreChannelActions(null);
        }
        else if (VirtualEthernetActions.class.isAssignableFrom(actionClass)) {
            return plan_.getVirtualEthernetActions(null);
        }
        else if (HostEthernetAdapterActions.class.isAssignableFrom(actionClass)) {
            return plan_.getHostEthernetAdapterActions(null);
        }
        else if (ImportActions.class.isAssignableFrom(actionClass)) {
            return plan_.getImportActions(null);
        }
        else if (SharedProcessorPoolActions.class.isAssignableFrom(actionClass)) {
            return plan_.getSharedProcessorPoolActions(null);
        }
        else{
            throw new InsulationConversionException("class "+actionClass.getName());
        }
    }


    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        try {
            // Each end tag is acted on only when its matching start set the state flag. A stray
            // end tag is ignored.
            if (doingAction_ && qName.equals("action")) {
                endAction();
            }
            else if (doingAction_ && doingResult_ && qName.equals("result")) {
                endResult();
            }
            else if (doingValues_ && qName.equals("parm")) {
                endParm();
            }
            else if (doingMessage_ && qName.equals("message")) {
                endMessage();
            }
        }catch(SAXException e) {
            throw e;
        }catch (Exception e) {
            throw new SAXException(e);
        }
    }
    
    private void endResult() {
        doingResult_ = false;        
    }
    
    private void startParm(Attributes attributes) {
        // Each parm adds exactly one type and one value, keeping both lists index-aligned. A parm
        // with an id adds both now. A parm without one adds a null type now and its value at
        // endParm.
        String type = attributes.getValue("type");
        String idValue = attributes.getValue("id");
        if (idValue == null) {
            //No id on the parm: collect the values of its parmID children
            //until the parm ends
            currentStepInfo_.addParmType(null);
            valuesType_ = type; 
            doingValues_ = true;
            valuesBuffer.setLength(0);      
        }else {
            currentStepInfo_.addParmType(type);
            currentStepInfo_.addParmValue(idValue);
        } 
    }
    
    private void endParm() {
        if (doingValues_) {
            currentStepInfo_.addParmValue(valuesBuffer.toString());
            doingValues_ = false;
            valuesBuffer.setLength(0);
            valuesType_ = null;
        } 
    }

    private void startParmValue(Attributes attributes) {
        String idValue = attributes.getValue("id");
        // Builds one element per parmID. For example, type T with ids a and b gives
        // "<__ELEM_>T:a</__ELEM_><__ELEM_>T:b</__ELEM_>".
        valuesBuffer.append("<__ELEM_>" + valuesType_ + ":" + idValue + "</__ELEM_>");
    }    
    
    private void endMessage() {
        doingMessage_ = false;
        currentStepInfo_.addMessageValue(messageBuffer.toString().trim());
        messageBuffer.setLength(0);
    }
    
    /**
     * Runs one recorded step when its action element closes. A step with no recorded result type
     * is run only if setAttemptUnexpectedExceptionMethods is on.
     */
    private void endAction() throws  InsulationConversionException, ClassNotFoundException, SAXException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        //When stepping, wait for a signal before running the action
        if (doStep_) {
            waitForSignal(true); //wait and increment
            //Check to see if we're going back a step
            if (lastStepInfo_ != null && isRevertEnabled() && revertStep_) { 
                StepInformation stepinfo = currentStepInfo_;
                currentStepInfo_ = lastStepInfo_;
                plan_ = revertPlanCopy_;
                revertStep_ = false;
                // While the previous step is replayed canRevert_ stays false, so a second revert
                // during that pause does nothing. The replay also takes a fresh plan copy.
                endAction();
                //Reset the step info for the current step, then call endaction
                //again to fire the one we rewound from
                canRevert_ = true;
                currentStepInfo_ = stepinfo;
                endAction();
                return;                
            }
        }else {
            this.numActions_++; //No waiting, just remember the action
        }
        
        // Cleared only after the pause, so the state stays as it was while the player is waiting.
        doingAction_ = false;
        
        //Next block: if there is a result (or if we allow unexpected exception methods to run)
        //we do revert management, run the step and verify it
        if (currentStepInfo_.getResultType() != null || (currentStepInfo_.getResultType() == null && setAttemptUnexpectedExceptionMethods_)) {
            
            //Save off the system model if we'll be needing it
            if (isRevertEnabled()) {
                // Only one copy is kept, taken just before each run, so a revert can go back one
                // step at most.
                revertPlanCopy_ = (SystemPlan)plan_.copy();  
            }
            runStepMethod();
            if (verify_) {
                verifyResult();
            }
        }    
        // Set even when the step was not run, so a revert goes back to the step just before.
        lastStepInfo_ = currentStepInfo_;      
    }
    
    /**
     * A method matches by name, by parameter count equal to the number of recorded parms, and only
     * if every parameter is a String. The first match in getMethods order wins, so overloads with
     * other types are skipped. With no recorded parms, a no-argument method matches.
     */
    private Method getMethod() throws ClassNotFoundException, InsulationConversionException {
        //Get a reference to the method we need to invoke
        Method method = (Method)objects_.get(currentStepInfo_.getMethod());
        if (method == null) {
            Class<?> actionClassType = Class.forName(currentStepInfo_.getActionClass());
            Method[] methods = actionClassType.getMethods();
            for (int i = 0; method == null && i < methods.length; i++) {
                Method tempMethod = methods[i];
                if (tempMethod.getName().equals(currentStepInfo_.getMethod()) ) {
                    //Also, make sure the number of parms matches; this may be an
                    //overloaded method that we need to ignore even as we go through
                    //the rest of them
                    Class<?>[] paramTypes = tempMethod.getParameterTypes();
                    boolean paramCountMatch = paramTypes != null && 
                        (paramTypes.length == currentStepInfo_.getParameterTypes().length);
                    
                    //Check here to make sure the method has all string params
                    if (paramTypes != null && paramTypes.length != 0) {
                        for (int param = 0; paramCountMatch && param < paramTypes.length; param++) {
                            if (paramTypes[param] != String.class) {
                                paramCountMatch = false;
                            }
                        }
                    }                    
                    if (paramCountMatch) {
                        method = tempMethod;
                    }
                }
            }
        }
        
        if (method == null) {
            throw new InsulationConversionException("Could not find method " + 
                    currentStepInfo_.getMethod() + "(" + currentStepInfo_.getParameterTypes().length  + 
                    " string parameters) on " + currentStepInfo_.getActionClass());
        }
        
        return method;
    }
    
    private void runStepMethod() throws ClassNotFoundException, InsulationConversionException, IllegalArgumentException, IllegalAccessException, SAXException, InvocationTargetException {
        Object invoke = getActionInstance();
        Method method = getMethod();
        //Now we can assume all of the parameters are Strings as above.
        //If we are using an object, build the formated string for deserializing   
        try {
            String[] parmTypes = currentStepInfo_.getParameterTypes();
            String[] values = currentStepInfo_.getParameterValues();
            // Types and values are read by the same index. Both lists get one entry per parm, so
            // they have the same length.
            Object[] params = new Object[values.length];
            for (int i = 0; i < params.length; i++) {
                if (parmTypes[i] == null) {
                    params[i] = values[i];
                }else {
                    // A parm with an id is passed as type and id joined by a colon, for example
                    // "T:5". A parm without one is passed as the built element string alone.
                    params[i] = parmTypes[i] + ":" + values[i];
                }
            }        

            //Finally, execute the method and set the result value, if there was one
            Object result = method.invoke(invoke, params);
            currentStepInfo_.setResult(result);
        }catch (InvocationTargetException e) {
            Throwable cause = e.getCause();                                   
            // The result is left unset, so with verify on, a step that had a recorded result type
            // is reported as an unexpected exception.
            if (cause instanceof NullPointerException) {
                //A NullPointerException from the invoked method is ignored
                
            }else {
                if (cause instanceof Exception) {
                    throw new SAXException((Exception)cause);
                }else {
                    // Errors, which are not Exceptions, are rethrown as is, and endElement wraps
                    // them in a SAXException.
                    throw e;
                }                
            }
        }
    }

    private Object getActionInstance() throws ClassNotFoundException, InsulationConversionException {
        //Figure out what class actions we are going to need so we can get the objects
        //Also check to see if it's in the cache
        String actionClass = currentStepInfo_.getActionClass();
        Object invoke = objects_.get(actionClass);
        if (invoke == null) {
            //Based on what kind of actions they are, grab the appropriate action
            Class<?> actionClassType = Class.forName(actionClass);         
            invoke = resolveActionInstance(actionClassType);
        }
        return invoke;
    }    
    
    /**
     * Compares the result with the recording in this order: result class name, message count, then
     * for each message its class, trimmed text and ID. Each failure is added to both error lists
     * and thrown at once when throwOnVerifyErrors_ is set.
     */
    private void verifyResult() throws InsulationConversionException {
        Object value = currentStepInfo_.getResult();
        String[] msgComparisons = currentStepInfo_.getMessageTypes();
        String[] msgValues = currentStepInfo_.getMessageValues();
        String[] msgIds = currentStepInfo_.getMessageIDs();
        String expectedResultType = currentStepInfo_.getResultType();
        
        //If verification is on, check the return types and ensure that
        //messages match.
        if (verify_ && value != null) {
            //First check the result type and throw if they don't match
            Result in = (Result)value;                     
            // Compared by fully qualified class name, because the recording holds only that name.
            if (!(in.getClass().getName().equals(expectedResultType))) {
                String err = getCurrentStepDescription() + ":\n\t" +
                        "Verification failed, different result types: " + in.getClass().getName() +
                        " vs " +  expectedResultType;
                allVerifyErrors_.add(err);
                currentStepInfo_.addVerifyError(err);
                if (throwOnVerifyErrors_) {
                   throw new InsulationConversionException(err);
                }
            }
            
            //Next, verify that there are the right number of messages
            List messages = in.getMessages();
            // A count mismatch also prints both message lists side by side to help find the first
            // message that differs.
            if (messages.size() != msgComparisons.length) {
                String err = getCurrentStepDescription() + ":\n\t" +
                        "Verification failed, different number of result messages: " + messages.size() +
                        " vs " + msgComparisons.length;  
                err += "\n" + getMessageComparison(msgValues, messages);
                allVerifyErrors_.add(err);
                currentStepInfo_.addVerifyError(err);
                if (throwOnVerifyErrors_) {
                    throw new InsulationConversionException(err);
                 }
            }
            
            //Before doing message comparison, check to see if we already have errors
            //on this command.  This will keep us from doing unnecessary looping
            //if throwOnVerifyErrors is false
            if (currentStepInfo_.getVerifyErrors() != null &&
                    currentStepInfo_.getVerifyErrors().length > 0) {
                // This return also keeps the loop below from indexing past the recorded arrays
                // when the counts differ.
                return;
            }
            
            //Finally, if all messages match up, verify that they are the same
            for (int i = 0; i < messages.size(); i++) {
                //First check the message types and throw if they don't match
                Object classnameObj = messages.get(i);                
                // Class name test and text test are separate, so one message can add several
                // errors when errors are not thrown.
                if (!(classnameObj.getClass().getName().equals(msgComparisons[i]))) {
                    String err = getCurrentStepDescription() + ":\n\t" +
                            "Verification failed, different message type at index " + i + ": " +
                            classnameObj.getClass().getName() + " vs " + msgComparisons[i];
                    allVerifyErrors_.add(err);
                    currentStepInfo_.addVerifyError(err);
                    if (throwOnVerifyErrors_) {
                       throw new InsulationConversionException(err);
                    }
                }
                
                //Now, compare the actual strings for each message
                String classname;
                String msgId = null;
                if(classnameObj instanceof ValidationMessage){
                	classname = ((ValidationMessage)classnameObj).getText().trim();
                	msgId = ((ValidationMessage)classnameObj).getMessageID();
                }else{
                	String err = getCurrentStepDescription() + ":\n\t" +
                    "Verification failed, unknown message class " +
                    classnameObj.getClass().getName() + ".";
                    allVerifyErrors_.add(err);
                    currentStepInfo_.addVerifyError(err);
                    if (throwOnVerifyErrors_) {
                        throw new InsulationConversionException(err);
                    }
                	// A message that is not a ValidationMessage has no text, so it always fails
                	// the text check when that check is on.
                	classname = null;
                }
                // A recorded empty ID and a received null ID count as a match. Any other
                // difference fails when ID checking is on.
                String id = msgIds[i];
                //Does the message text match
                if (this.verifyMessageText_ && (classname == null  || !classname.equals(msgValues[i]))) {
                    String err = getCurrentStepDescription() + ":\n\t" + 
                        "Verification failed, different message text at index " + i + ": [" + 
                        classname + "] vs. [" + msgValues[i] + "]"; 
                    err += "\n" + getMessageComparison(msgValues, messages);
                    allVerifyErrors_.add(err);
                    currentStepInfo_.addVerifyError(err);
                    if (throwOnVerifyErrors_) {
                       throw new InsulationConversionException(err);
                    }
                }
                //Does the id match
                if (this.verifyMessageIDs_ && (!(id.length() == 0 && msgId == null) && !id.equals(msgId))) {
                    String err = getCurrentStepDescription() + ":\n\t" + 
                        "Verification failed, different message ID at index " + i + ": [" + 
                        id + "] vs. [" + msgId + "]";  
                    allVerifyErrors_.add(err);
                    currentStepInfo_.addVerifyError(err);
                    if (throwOnVerifyErrors_) {
                       throw new InsulationConversionException(err);
                    }
                }
            }         
        }else if (verify_ && value == null && expectedResultType != null) {
            // A null result with a recorded result type means the call threw during playback, and
            // the NullPointerException case ends here.
            String err = getCurrentStepDescription() + ":\n\t" + 
            "Verification failed. The method threw an unexpected exception during playback but did not " +
            "throw one during recording.";
            allVerifyErrors_.add(err);
            currentStepInfo_.addVerifyError(err);
            if (throwOnVerifyErrors_) {
                throw new InsulationConversionException(err);
            }
        }
    }
    
    /**
     * Builds one line per index up to the longer list. The shorter side is padded with NO MESSAGE,
     * so recorded 2 and received 3 gives 3 lines.
     */
    private String getMessageComparison(String[] recorded, List<ValidationMessage> received) {
        int max = recorded.length > received.size() ? recorded.length : received.size();
        StringBuffer sb = new StringBuffer(100);
        sb.append("\t\tRecorded Text\t[vs]\tText received on playback");
        for (int i = 0; i < max; i++) {
            sb.append("\n\t\t");
            if (i < recorded.length) {
                sb.append(recorded[i]);
            }else {
                sb.append("NO MESSAGE");
            }
            sb.append("\t[vs]\t");
            if (i < received.size()) {
                Object msg = ((List<?>) received).get(i);
                sb.append(msg instanceof ValidationMessage ? ((ValidationMessage) msg).getText() : String.valueOf(msg));
            }else {
                sb.append("NO MESSAGE");
            }            
        }
        return sb.toString();
    }
    
    /**
     * For example, "Step 3 PartitionActions.create(a, b)". It uses the action count, so after a
     * revert the number follows the replay.
     */
    private String getCurrentStepDescription() {
        StringBuffer sb = new StringBuffer(50);
        sb.append("Step " + numActions_ + " ");
        String className = currentStepInfo_.getActionClass();
        String methodName = currentStepInfo_.getMethod();
        String[] parmVals = currentStepInfo_.getParameterValues();
        sb.append(removePackageName(className) + "." + methodName + "(");
        for (int i = 0; i < parmVals.length; i++) {
            String comma = i == parmVals.length -1 ? "" : ", ";
            sb.append(parmVals[i]).append(comma);
        }
        sb.append(')');
        return sb.toString();
    }
    
    /**
     * A name without a dot is returned whole, because lastIndexOf gives -1 and the substring then
     * starts at 0.
     */
    private static String removePackageName(String className) {
        return className.substring(className.lastIndexOf('.') + 1);
    }

    /**
     * State of one action element. Parm types and values are parallel lists, one entry per parm.
     * Message types, IDs and texts are parallel lists, one entry per message.
     */
    private static class StepInformation implements MacroPlayerStepInfo {
        private String timestamp_;
        private List<String> parmTypes_ = new ArrayList<String>();
        private List<String> parmValues_ = new ArrayList<String>();
        private String resultType_;
        private List<String> resultMessageTypes_ = new ArrayList<String>();
        private List<String> resultMessageValues_ = new ArrayList<String>();
        private List<String> resultMessageIDs_ = new ArrayList<String>();
        private String actionClass_;
        private String actionMethod_;
        private Object result_;
        private List<String> verifyErrors_ = new ArrayList<String>();;
        
        @Override
        public String toString() {
            return actionClass_ + "." + actionMethod_ + " " + parmTypes_;
        }
        private void setTimestamp(String timestamp) {
            this.timestamp_ = timestamp;
        }
        private void addMessageType(String type) {
            this.resultMessageTypes_.add(type);
        }
        private void addMessageValue(String value) {
            this.resultMessageValues_.add(value);
        }
        private void addMessageID(String id) {
            this.resultMessageIDs_.add(id);
        }
        private void setActionClass(String className) {
            this.actionClass_ = className;
        }
        private void setActionMethod(String methodName) {
            this.actionMethod_ = methodName;
        }
        private void setResultType(String type) {
            this.resultType_ = type;
        }
        private void setResult(Object value) {
            this.result_ = value;
        }
        private void addParmType(String type) {
            this.parmTypes_.add(type);
        }
        private void addParmValue(String value) {
            this.parmValues_.add(value);
        }        
        private void addVerifyError(String errorMsg) {
            this.verifyErrors_.add(errorMsg);
        }

        @Override
        public long getTimestamp() {
            // Throws NumberFormatException if the action had no timestamp attribute or one that is
            // not a decimal long.
            return Long.parseLong(timestamp_);
        }

        @Override
        public String getActionClass() {
            return actionClass_;
        }

        @Override
        public String getMethod() {
            return actionMethod_;
        }

        @Override
        public String[] getParameterValues() {
            return parmValues_.toArray(STRING_ARRAY);
        }

        @Override
        public String[] getParameterTypes() {
            return parmTypes_.toArray(STRING_ARRAY);
        }

        @Override
        public String[] getMessageValues() {
            return resultMessageValues_.toArray(STRING_ARRAY);
        }
        @Override
        public String[] getMessageTypes() {
            return resultMessageTypes_.toArray(STRING_ARRAY);
        }

        @Override
        public String[] getMessageIDs() {
            return resultMessageIDs_.toArray(STRING_ARRAY);
        }
        
        @Override
        public Object getResult() {
            return result_;
        }

        @Override
        public String getResultType() {
            return resultType_;
        }

        @Override
        public String[] getVerifyErrors() {
            return verifyErrors_.toArray(STRING_ARRAY);
        }                       
    }    
}
