package com.ibm.spt.insulation;

import com.ibm.spt.insulation.impl.AbstractInsulationObject;
import com.ibm.spt.insulation.impl.SystemPlanImpl;
import com.ibm.spt.insulation.macro.MacroPlayer;
import com.ibm.spt.insulation.p5.impl.PartImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipInputStream;

/**
 * The purpose of this class is to check that all system
 * plans (which are being saved out to disk as PWM files)
 * can be successfully played back into memory via {@link MacroPlayer}.  
 * This is done by creating a local
 * {@link ByteArrayInputStream} and then telling {@link MacroPlayer} to
 * use the {@link ByteArrayInputStream}.  
 * </p>
 * 
 *
 */
public class PlaybackTest {

    /**
     * Test that any system plan file saved to disk
     * can be subsequently played back successfully
     */
    public static void testRecordPlayback(SystemPlan systemPlan, 
                                  ByteArrayOutputStream baos) {
        // playback is skipped for the v1r2m0 HPI linkage
        if (LVTLinkage.getProperties().getCMVC_Version().equals(
                "v1r2m0.hpi")) {
            // The remaining exits below also leave the plan's playback result unset.
            return;
        }

        if (systemPlan.getRecorder().isSaveRestoreRequired()) {
            return;
        }
        // The last stack frame is the bottom of the current thread, so for the main thread this
        // gives the class whose main method started the program.
        StackTraceElement[] stk = new Throwable().getStackTrace();
        // get the name of the driver class
        String callingClass = stk[stk.length-1].getClassName();

        // Test drivers, threads and ImportTester fall through to the end without playing back or
        // recording a result, just like the POWER4 return.
        if (callingClass.startsWith("test") ||    //$NON-NLS-1$
            //Regression Tests in SPTTests
            callingClass.equals("java.lang.Thread")) { //$NON-NLS-1$
            // playback is skipped for test drivers and threads
        } else if (callingClass.endsWith("ImportTester")) { //$NON-NLS-1$
            // playback is skipped for ImportTester
        } else if (systemPlan.isPower4()) {
            // POWER4 plans are not played back
            return;
        } else {
            // baos must already hold the complete archive. A partial archive makes play() throw,
            // and the test is recorded as failed.
            byte[] b = baos.toByteArray();
            boolean passed = true;
            // match starts true, so an exception before the comparison is reported through passed
            // alone.
            boolean match = passed;
            try {
                ByteArrayInputStream bais =
                    new ByteArrayInputStream(b);

                // instantiate an MacroPlayer on that stream
                MacroPlayer playback = new MacroPlayer(new ZipInputStream(
                        bais));

                // force MacroPlayer to ignore "internal use only"
                // flags.
                playback.setVerify(true);
                playback.play();
                playback.close();

                // if any error is printed to the screen below here,
                // or an exception occurs here, assume something
                // bad has happened during MacroPlayer.play() or
                // that validation has failed.

                // fields excluded from the comparison
                SystemPlan leftPlan = playback.getSystemPlan();
                // Fields named in this list are skipped by matches.
                List list = new ArrayList();
                list.add(SystemPlanImpl.AUDIT_LOG_ENTRIES);
                list.add(PartImpl.CATEGORY);
                list.add(PartImpl.ORIGIN_OS);
                // User messages are compared only when the plan asks for it.
                if (systemPlan.checkUserMessages()==false) {
                    list.add(SystemPlanImpl.USER_MESSAGES);
                }

                match = ((AbstractInsulationObject) leftPlan).matches(
                        ((AbstractInsulationObject) systemPlan), list);
                if (!match) {
                    // repeat the comparison with debug output enabled
                    java.lang.System.err.println("Playback plan value on "+
                            "the left of \"vs\".  GUI generated plan " +
                            "value on right."); //$NON-NLS-1$
                    java.lang.System.err
                            .println("Playback plan vs GUI generated plan");//$NON-NLS-1$
                    // Debug output is a global switch. It is on only for this second comparison,
                    // and the catch block below also turns it off in case that comparison throws.
                    AbstractInsulationObject
                            .toggleDebugMatchCode(true);
                    ((AbstractInsulationObject) leftPlan)
                            .matches(
                                    ((AbstractInsulationObject) systemPlan), list);
                    AbstractInsulationObject
                            .toggleDebugMatchCode(false);	
                }

            } catch (Throwable e) {
                // catch-all
                AbstractInsulationObject
                        .toggleDebugMatchCode(false);
                passed = false;
                java.lang.System.err
                        .println("START: THE FOLLOWING STACK(S) "+ //$NON-NLS-1$
                                "ARE FROM RECORD/PLAYBACK TESTING"); //$NON-NLS-1$

                // The START and END marker lines bracket this stack trace in the error output.
                e.printStackTrace();
                java.lang.System.err.println("END: THE PREVIOUS "+  //$NON-NLS-1$
                        "STACK(S) ARE FROM RECORD/PLAYBACK TESTING"); //$NON-NLS-1$
            }
            // Either an exception or a mismatch fails the test. The cast below requires the plan
            // to be a SystemPlanImpl.
            if ((passed == false) || (match == false)) {
                passed = false;
                java.lang.System.err
                        .println("THE PLAYBACK TEST FAILED."); //$NON-NLS-1$
            }
            ((SystemPlanImpl)systemPlan).setRecordPlaybackTestSucceeded(passed);
        }
    }

}
