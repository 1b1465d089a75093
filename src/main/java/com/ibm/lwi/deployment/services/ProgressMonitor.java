/*
 * Serves as a progress monitor that logs task names at FINE to the com.ibm.lwi logger and keeps a
 * cancel flag. Work amounts, sub-tasks and completion are ignored. Each constructor call assigns
 * the static JLogger, which beginTask and setTaskName need.
 */
package com.ibm.lwi.deployment.services;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;

class ProgressMonitor implements IProgressMonitor {
	boolean canceled = false;

	String taskName;
	public static Logger JLogger = null;
	
	public ProgressMonitor()
	{

		try{
			JLogger = Logger.getLogger("com.ibm.lwi");			

		}catch(Exception e){
			System.err.println("Logger com.ibm.lwi could not be created because of exception");	
			e.toString();
		}

	}

	public void beginTask(String name, int totalWork) {
		JLogger.log(Level.FINE, name);
	}

	public void done() {
	}

	public void internalWorked(double work) {
	}

	/**
	 * Reports only what setCanceled stored; nothing in this class sets the flag by itself.
	 */
	public boolean isCanceled() {
		return canceled;
	}

	public void setCanceled(boolean value) {
		canceled = value;
	}

	public void setTaskName(String name) {
		taskName = name;
		JLogger.log(Level.FINE, name);
	}

	public void subTask(String name) {
	}

	public void worked(int work) {
	}
}
