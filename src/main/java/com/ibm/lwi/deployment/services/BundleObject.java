/*
 * Holds one bundle's id, state, name and version as a serializable bean with plain getters and
 * setters. The id starts at zero and the strings start as null until the setters are called.
 */
package com.ibm.lwi.deployment.services;

import java.io.Serializable;

/**
 * BundleObject is a serializable object to contain bundle information
 * 
 * 
 */
public class BundleObject implements Serializable {

	private long _id;
	private String _state;
	private String _name;
	private String _version;

	public long getId() {
		return _id;
	}

	public String getState() {
		return _state;
	}

	public String getName() {
		return _name;
	}

	public String getVersion() {
		return _version;
	}

	public void setId(long id) {
		_id = id;
	}

	public void setState(String state) {
		_state = state;
	}

	public void setName(String name) {
		_name = name;
	}

	public void setVersion(String version) {
		_version = version;
	}

}
