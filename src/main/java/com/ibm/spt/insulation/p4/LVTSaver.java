package com.ibm.spt.insulation.p4;

import com.ibm.as400.itsc.lparvalidater.LPARValidater;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigPersistance;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigPersistanceObject;

import java.io.OutputStream;

/**
 * Saves an LPAR configuration to a stream while holding the lock of the
 * given synchronization object, and keeps any exception thrown by the save.
 */
@Deprecated
final class LVTSaver implements Runnable {

	private LPARConfigPersistance lcp_;
	private LPARConfigPersistanceObject lcpObj_;
	private OutputStream out_;
	private boolean saveZip_;
	private Exception savedException_;
	private LPARValidater synchObject_;
	
	LVTSaver(LPARConfigPersistance p, LPARConfigPersistanceObject o, OutputStream out, boolean saveZip, LPARValidater synchObject) {
		lcp_ = p;
		lcpObj_ = o;
		out_ = out;
		saveZip_ = saveZip;
		synchObject_ = synchObject;
	}
	
	@SuppressWarnings("nls")
	public void run() {
		// The save and close run under the validater's lock, so they never overlap other code
		// synchronized on the same object.
		synchronized (synchObject_) {
			try {
				lcp_.save(lcpObj_, out_, saveZip_);
			}
			catch (Exception e) {
				// run() cannot throw a checked exception, so the failure is kept for
				// getSavedException.
				savedException_ = e;
			}
			finally {
				try {
					// The stream is always closed, even after a failed save. An error from close is
					// kept if the save succeeded.
					out_.close();
				}
				catch (Exception closeEx) {
					if (savedException_ == null) {
						savedException_ = closeEx;
					}
				}
			}			
		}
	}
	
	Exception getSavedException() {
		return savedException_;
	}
}
