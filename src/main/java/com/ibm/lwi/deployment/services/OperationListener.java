/*
 * Lets every update operation run and sets a flag after one executes; callers poll the flag
 * through amIDone, and nothing here resets it.
 */
package com.ibm.lwi.deployment.services;

import org.eclipse.update.operations.IOperation;
import org.eclipse.update.operations.IOperationListener;

/**
 * Records when an update operation has finished executing.
 */

class OperationListener implements IOperationListener {
	private boolean done = false;

	public boolean beforeExecute(IOperation operation, Object data) {
		return true;
	}

	public boolean afterExecute(IOperation operation, Object data) {
		done = true;
		return true;
	}

	public boolean amIDone() {
		return done;
	}
}
