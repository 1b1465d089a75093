package com.ibm.spt.insulation.macro;

import com.ibm.spt.insulation.SystemPlan;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.xml.sax.InputSource;

/**
 *  Plays back a macro that was recorded with the MacroRecorder.  A MacroPlayer is used to play back macros that were
 *  created with a MacroRecorder.  You can play the macro all the way or play "step-by-step"
 *  
 *  <p>For the basic steps on how to play a macro:</p>
 *  <ul>
 *  	<li>get the playback from the ZipInputStream (either read from file or read from a SystemPlan)</li>
 *  	<li>create a MacroPlayer with the ZipInputStream</li>
 *  	<li>play the macro with the "play" method or "step" method</li>
 *  	<li>close the MacroPlayer</li>
 *  </ul>
 *   
 */
public class MacroPlayer {

    private MacroPlayerHandler handler_;

    private volatile Thread thread_;

    private volatile boolean done_ = false;

    /**
     * Construct a MacroPlayer using a ZipInputStream, which should contain SPT playback data.
     * 
     * @param is The ZipInputStream.
     */
    public MacroPlayer(ZipInputStream is) throws IOException {
        // we don't need to close or flush the ZipInputStream... it's the caller's
        // responsibility to do that.

        // fetch the entries from the stream until we have all the required entries.
        ZipEntry entry = is.getNextEntry();
        boolean haveEntry1 = false;
        boolean haveEntry2 = false;
        ByteArrayOutputStream entry1out = null;
        ByteArrayOutputStream entry2out = null;
        byte[] buf = new byte[8192];
        // Scanning stops once both entries are found, so later entries are never read. Other
        // entries are skipped. If a name repeats before the other entry is found, the later copy
        // replaces the earlier one.
        while (entry != null && (!haveEntry1 || !haveEntry2)) {
            // read all the data for this entry        
            if (entry.getName().equals("spt/SPTRecorder.dmpxml")) {
                entry1out = new ByteArrayOutputStream();
                // read returns -1 at the end of the current zip entry, not the whole archive, so
                // this loop copies exactly one entry.
                int bytesRead = is.read(buf, 0, buf.length);

                while (bytesRead != -1) {
                    entry1out.write(buf, 0, bytesRead);
                    bytesRead = is.read(buf, 0, buf.length);
                }
                haveEntry1 = true;
            }
            else if (entry.getName().equals("spt/recordedLoadPlan")) {
                entry2out = new ByteArrayOutputStream();
                int bytesRead = is.read(buf, 0, buf.length);

                while (bytesRead != -1) {
                    entry2out.write(buf, 0, bytesRead);
                    bytesRead = is.read(buf, 0, buf.length);
                }
                haveEntry2 = true;
            }
            entry = is.getNextEntry();
        }

        // build the logical stream.
        if (entry1out == null)
            throw new IOException(
                "Recorder output was not found in the System Plan.");

        InputSource source = new InputSource(new ByteArrayInputStream(
            entry1out.toByteArray()));
        byte[] playPlan = null;
        if (entry2out != null)
            playPlan = entry2out.toByteArray();

        // build the play handler.        
        handler_ = new MacroPlayerHandler(source, playPlan);

    }

    public SystemPlan getSystemPlan() {
        return handler_.getSystemPlan();
    }

    private void startThread() throws Exception {

        Thread thread = new Thread(handler_);
        thread_ = thread;
        // Daemon, so a playback thread left waiting between steps does not keep the JVM from
        // exiting.
        thread.setDaemon(true);
        thread.start();

        // Waits until the handler reports it is waiting for a command, or the thread has already
        // ended, so that the notifyAll sent by play, step or playToMarker reaches a thread that is
        // already waiting on the handler.
        while (!handler_.isWaiting() && thread.isAlive()) {
            Thread.sleep(50);
        }

    }

    /**
     * Free the MacroPlayer's resources.
     */
    public void close() {
        // Set first, so any later play, step or revert returns without acting.
        done_ = true;

        if (thread_ != null && thread_.isAlive()) {
            try {
                // The thread gets one interrupt and a 50 ms grace period before it is stopped
                // outright. Any exception here is ignored.
                thread_.interrupt();
                // Check if thread is still alive.
                if (thread_.isAlive()) {
                    Thread.sleep(50);
                    // Check if thread is still alive, we will stop the thread if the
                    // interrupt didn't work.
                    if (thread_.isAlive())
                        thread_.stop();
                }
                thread_ = null;
            }
            catch (Exception e) {
            }
        }
    }

    /**
     * Releases the playback thread if the player is collected without close being called.
     */
    protected void finalize() throws Throwable {
        this.close();
    }

    public boolean isVerify() {
        return handler_.isVerify();
    }

    public void setVerify(boolean verify) {
        handler_.setVerify(verify);
    }

    public boolean isVerifyMessageText() {
        return handler_.isVerifyMessageText();
    }

    public void setVerifyMessageText(boolean verifyMessageText) {
        handler_.setVerifyMessageText(verifyMessageText);
    }

    public boolean isVerifyMessageIDs() {
        return handler_.isVerifyMessageIDs();
    }

    public void setVerifyMessageIDs(boolean verifyMessageIDs) {
        handler_.setVerifyMessageIDs(verifyMessageIDs);
    }

    /**
     * Plays the macro.
     * @throws Exception If the playback failed.
     */
    public synchronized void play() throws Exception {
        // Once done, play returns at once; a player cannot be replayed.
        if (done_)
            return;

        if (thread_ == null) {
            this.startThread();
        }

        handler_.setStep(false);
        Thread thread = thread_;
        if (thread == null)
            return;

        synchronized (handler_) {
            handler_.notifyAll();
        }

        // wait until the macro player is done.
        while (thread.isAlive()) {
            Thread.sleep(50);
        }

        // play waits for the thread to end, so it always marks the player done.
        done_ = true;

        // An exception recorded on the playback thread is rethrown on the caller's thread.
        if (handler_.getException() != null)
            throw handler_.getException();

    }

    /**
     * Plays the macro up to a particular marker
     * 
     * @param marker The marker to stop the playback at.
     * @throws Exception If the playback failed.
     */
    public synchronized void playToMarker(String marker) throws Exception {
        if (done_)
            return;

        if (thread_ == null) {
            this.startThread();
        }

        handler_.setStep(false);
        handler_.setMarker(marker);
        Thread thread = thread_;
        if (thread == null)
            return;

        synchronized (handler_) {
            handler_.notifyAll();
        }

        // wait until the macro player is done... or the marker was found.
        while (thread.isAlive() && !handler_.foundMarker()) {
            Thread.sleep(50);
        }

        if (!thread.isAlive())
            done_ = true;

        if (handler_.getException() != null)
            throw handler_.getException();

    }

    /**
     * Play to the first step (without actually stepping).
     * 
     */
    public synchronized void playToFirstStep() throws Exception {
        // Starts the thread and returns once the handler is waiting at the first step. No notify
        // is sent, so no action runs.
        if (thread_ == null) {
            this.startThread();
        }
    }

    /**
     * Move one step in the macro.
     * 
     * @throws Exception If the playback failed.
     */
    public synchronized void step() throws Exception {
        if (done_)
            return;

        if (thread_ == null) {
            this.startThread();
        }

        handler_.setStep(true);
        Thread thread = thread_;
        if (thread == null)
            return;
        // The count is taken before the notify, so an action finished right after the wake-up
        // still shows up as a change.
        long numActions = handler_.getNumActions();

        synchronized (handler_) {
            handler_.notifyAll();
        }

        // A single step is complete once the handler's action count changes; the loop also ends if
        // the thread dies.
        while (thread.isAlive() && handler_.getNumActions() == numActions) {
            Thread.sleep(5);
        }
        if (!thread.isAlive())
            done_ = true;

        if (handler_.getException() != null)
            throw handler_.getException();
    }

    /**
     * 
     * @return Whether the macro is done playing.
     */
    public boolean isComplete() {
        return done_;
    }

    /**
     * Reverts the last step performed in the MacroPlayer.
     * 
     * @return A boolean describing whether the revert of the step was successful.
     * @throws Exception If the playback failed.
     */
    public boolean revertStep() throws Exception {

        // A revert is refused while the handler is running, where the handler disallows it, or
        // after playback has ended.
        if (!handler_.isWaiting()) {
            // can't revert when the system is currently executing.
            return false;
        }

        if (!handler_.canRevertStep()) {
            // can't revert at the current location.
            return false;
        }

        Thread thread = thread_;
        if (done_ || thread == null)
            return false;

        handler_.revertStep();
        // A change in this count signals that the handler has carried out the revert.
        long numActions = handler_.getNumActions();

        synchronized (handler_) {
            handler_.notifyAll();
        }

        while (thread.isAlive() && handler_.getNumActions() == numActions) {
            Thread.sleep(20);
        }
        if (!thread.isAlive())
            done_ = true;

        if (handler_.getException() != null)
            throw handler_.getException();

        return true;

    }

    public void setRevertEnabled(boolean enable) {

        handler_.setRevertEnabled(enable);

    }

    /**
     * Indicates whether unexpected exception methods should be attempted if a playback item has an exception written to it.
     * 
     * @param attempt Whether unexpected exception methods should be attempted.
     */
    public void setAttemptUnexpectedExceptionMethods(boolean attempt) {
        handler_.setAttemptUnexpectedExceptionMethods(attempt);
    }

    /**
     * Indicate whether to stop on verification errors by having an exception thrown.
     * 
     * @param stopOnVerifyErrors Whether an exception should be thrown on verification errors.
     */
    public void setStopOnVerifyErrors(boolean stopOnVerifyErrors) {
        handler_.setThrowOnVerifyErrors(stopOnVerifyErrors);
    }

    /**
     * Gets the markers that were encountered from the last playToMarker(String) call.
     * 
     * @return The markers encountered in the last playToMarker(String) call.
     */
    public String[] getMarkersEncountered() {
        return handler_.getMarkersEncountered();
    }

    /**
     * Get information about the current step in the playback.
     * 
     * @return Information about the current step in the playback.
     */
    public MacroPlayerStepInfo getCurrentStepInformation() {
        return handler_.getCurrentStepInformation();
    }

    /**
     * Get information about the last step in the playback.
     * 
     * @return Information about the last step in the playback.
     */
    public MacroPlayerStepInfo getLastStepInformation() {
        return handler_.getLastStepInformaion();
    }

    /**
     * Retrieve a list of verification errors, if any.
     * 
     * @return A list of the verification errors.
     */
    public String[] getVerifyErrors() {
        return handler_.getVerifyErrors();
    }
}
