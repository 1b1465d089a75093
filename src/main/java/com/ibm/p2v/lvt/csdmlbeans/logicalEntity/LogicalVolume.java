/*
 * Wraps a LogicalVolume object with single-valued name and size, plus a size_metric that can only
 * be written. Each setter removes the old values before adding the new one, and each getter
 * returns the first value or null.
 */
package com.ibm.p2v.lvt.csdmlbeans.logicalEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;

/**
 * A logical volume of a virtual I/O server that backs a virtual disk.
 */
public class LogicalVolume extends LogicalEntity {

	public static final String TYPE = "LogicalVolume";

	public LogicalVolume(DataStore dataStore) throws ValidationException {
		super(dataStore, TYPE, dataStore.getIdGen().getNextId());
	}

	public LogicalVolume(DataStore dataStore, String id) throws ValidationException {
		super(dataStore, TYPE, id);
	}

	LogicalVolume(DataStore dataStore, String type, String id) throws ValidationException {
		super(dataStore, type, id);
	}

	/**
	 * Text a caller can pass to setPropValue_size_metric; that setter stores any string without
	 * comparing it to this one.
	 */
	public static String SIZE_METRIC_MB = new String("MB");

	public String getPropValue_name() {
		List values = super.getPropertyValues("name");
		if (values == null)
			return null;
		return (String) values.get(0);
	}

	public void setPropValue_name(String value) throws ValidationException {
		super.removeProperty("name");
		super.addPropertyValue("name", value);
	}

	public Integer getPropValue_size() {
		List values = super.getPropertyValues("size");
		if (values == null)
			return null;
		// The cast relies on size having been stored as an Integer, as setPropValue_size does.
		return (Integer) values.get(0);
	}

	public void setPropValue_size(Integer value) throws ValidationException {
		super.removeProperty("size");
		super.addPropertyValue("size", value);
	}

	/**
	 * No getter in this class reads size_metric back.
	 */
	public void setPropValue_size_metric(String value) throws ValidationException {
		super.removeProperty("size_metric");
		super.addPropertyValue("size_metric", value);
	}
}
