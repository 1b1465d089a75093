/*
 * Models an EtherChannel entity on top of VirtualEntity's generic reference and property storage:
 * typed setters and getters turn each named field into calls on addRef, getRefs,
 * removeAllReferencesByType, addPropertyValue and getPropertyValues. Single-valued fields are kept
 * to one entry by removing the old entry before adding the new one, while multi-valued references
 * are only appended. Two string properties, mode and hash_mode, are limited to fixed enum lists,
 * which the setters check only when validateInSetters() is true. validate() later re-checks counts
 * and enum membership, adding problems to a shared ValidationException and marking each field in a
 * shared set so it is checked once.
 */
package com.ibm.p2v.lvt.csdmlbeans.virtualEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;
import com.ibm.p2v.lvt.csdmlbeans.logicalEntity.EthernetPort;
import com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort;

import java.util.ArrayList;
import java.util.List;

public class EtherChannel extends VirtualEntity {
	// The class type.
	public final static String TYPE = "EtherChannel";
	/**
	 * Built with new String, so each constant is its own object; the enum lists compare with
	 * equals, so an equal literal such as "Standard" matches just the same.
	 */
	public static String MODE_STANDARD = new String("Standard");
	public static String MODE_ROUNDROBIN = new String("RoundRobin");
	public static String MODE_IEEE802_3AD = new String("IEEE802.3ad");
	/**
	 * Allowed values for the mode property, filled once by the static block below and consulted by
	 * both setPropValue_mode and validate.
	 */
	private static ArrayList MODE_EnumValues = new ArrayList();
	static {
		MODE_EnumValues.add(MODE_STANDARD);
		MODE_EnumValues.add(MODE_ROUNDROBIN);
		MODE_EnumValues.add(MODE_IEEE802_3AD);
	}

	/**
	 * Returns a shallow copy made by ArrayList.clone, so a caller adding or removing entries
	 * leaves the list used for checking untouched.
	 */
	public static List MODE_EnumValues() {return (List) MODE_EnumValues.clone();}

	public static String HASH_MODE_DEFAULT = new String("default");
	public static String HASH_MODE_SOURCE_PORT = new String("source_port");
	/**
	 * Matching is case-sensitive, so this value must be written exactly as "Dst_port"; "dst_port"
	 * fails both the setter check and validate.
	 */
	public static String HASH_MODE_DST_PORT = new String("Dst_port");
	public static String HASH_MODE_SOURCE_DST_PORT = new String("source_dst_port");
	private static ArrayList HASH_MODE_EnumValues = new ArrayList();
	static {
		HASH_MODE_EnumValues.add(HASH_MODE_DEFAULT);
		HASH_MODE_EnumValues.add(HASH_MODE_SOURCE_PORT);
		HASH_MODE_EnumValues.add(HASH_MODE_DST_PORT);
		HASH_MODE_EnumValues.add(HASH_MODE_SOURCE_DST_PORT);
	}

	/**
	 * Same copy-on-read rule as MODE_EnumValues().
	 */
	public static List HASH_MODE_EnumValues() {return (List) HASH_MODE_EnumValues.clone();}


	// Constructors
	public EtherChannel(final DataStore ds) throws ValidationException {
		// Draws the id from the DataStore's id generator before the superclass constructor runs;
		// the next constructor takes a caller-chosen id instead.
		super(ds, TYPE, ds.getIdGen().getNextId());
	}
	public EtherChannel(final DataStore ds, final String id) throws ValidationException {
		super(ds, TYPE, id);
	}
	/**
	 * Package-private, so code in this package can build the entity under a type string other than
	 * TYPE while keeping the same field accessors.
	 */
	EtherChannel(final DataStore ds, final String type, final String id) throws ValidationException {
		super(ds, type, id);
	}


	// Field r-HostEthernetAdapterLogicalPort-BackupLogicalAdapterPort [0..1]
	public void setReference_HostEthernetAdapterLogicalPort_BackupLogicalAdapterPort(final HostEthernetAdapterLogicalPort BackupLogicalAdapterPort) {
		// Removing every existing BackupLogicalAdapterPort reference first holds this [0..1] field
		// to one entry from this setter; two references under that refType would be counted by
		// validate and reported as exceeding MaxOccurs[1].
		super.removeAllReferencesByType(HostEthernetAdapterLogicalPort.CATEGORY, "HostEthernetAdapterLogicalPort", "BackupLogicalAdapterPort");
		super.addRef(BackupLogicalAdapterPort, "BackupLogicalAdapterPort");
	}
	public HostEthernetAdapterLogicalPort getReference_HostEthernetAdapterLogicalPort_BackupLogicalAdapterPort() {
		// The category list mixes all HostEthernetAdapterLogicalPort references, primary and
		// backup alike, so the loop filters by refType and returns the first backup match
		// unwrapped through get_systemObject; null when the list is null or holds no backup.
		final java.util.List t = super.getRefs(HostEthernetAdapterLogicalPort.CATEGORY, "HostEthernetAdapterLogicalPort");
		if (t != null) {
			for (int i=0; i < t.size(); i++) {
				final com.ibm.p2v.csdml.data.Reference r = (com.ibm.p2v.csdml.data.Reference) t.get(i);
				if (r.get_refType().equals("BackupLogicalAdapterPort")) {
					return (HostEthernetAdapterLogicalPort) r.get_systemObject();
				}
			}
		}
		return null;
	}

	// Field r-HostEthernetAdapterLogicalPort-PrimaryLogicalAdapterPort [0..*]
	public void addReference_HostEthernetAdapterLogicalPort_PrimaryLogicalAdapterPort(final HostEthernetAdapterLogicalPort PrimaryLogicalAdapterPort) {
		// Appends without removing any earlier reference; validate sets no count limit on this
		// [0..*] field.
		super.addRef(PrimaryLogicalAdapterPort, "PrimaryLogicalAdapterPort");
	}
	/**
	 * Unlike the single-reference getters, this returns the Reference wrappers themselves, not the
	 * ports, so callers need get_systemObject on each. The list is created lazily, so the result
	 * is null rather than empty when nothing matches; an entity holding only a backup logical port
	 * yields null.
	 */
	public java.util.List getReferences_HostEthernetAdapterLogicalPort_PrimaryLogicalAdapterPort() {
		final java.util.List t = super.getRefs(HostEthernetAdapterLogicalPort.CATEGORY, "HostEthernetAdapterLogicalPort");
		if (t != null) {
			java.util.List l = null;
			for (int i=0; i < t.size(); i++) {
				final com.ibm.p2v.csdml.data.Reference r = (com.ibm.p2v.csdml.data.Reference) t.get(i);
				if (r.get_refType().equals("PrimaryLogicalAdapterPort")) {
					if (l == null) {
						l = new ArrayList();
					}
					l.add(r);
				}
			}
			return l;
		}
		return null;
	}

	// Field r-EthernetPort-PrimaryAdapterPort [0..*]
	public void addReference_EthernetPort_PrimaryAdapterPort(final EthernetPort PrimaryAdapterPort) {
		super.addRef(PrimaryAdapterPort, "PrimaryAdapterPort");
	}
	/**
	 * Same filtering as the list above, but over EthernetPort references tagged
	 * PrimaryAdapterPort; elements are Reference objects and the result is null, not empty, when
	 * none match.
	 */
	public java.util.List getReferences_EthernetPort_PrimaryAdapterPort() {
		final java.util.List t = super.getRefs(EthernetPort.CATEGORY, "EthernetPort");
		if (t != null) {
			java.util.List l = null;
			for (int i=0; i < t.size(); i++) {
				final com.ibm.p2v.csdml.data.Reference r = (com.ibm.p2v.csdml.data.Reference) t.get(i);
				if (r.get_refType().equals("PrimaryAdapterPort")) {
					if (l == null) {
						l = new ArrayList();
					}
					l.add(r);
				}
			}
			return l;
		}
		return null;
	}

	// Field r-EthernetPort-BackupAdapterPort [0..1]
	public void setReference_EthernetPort_BackupAdapterPort(final EthernetPort BackupAdapterPort) {
		// Clears prior BackupAdapterPort references so this setter keeps the field within its
		// MaxOccurs of one.
		super.removeAllReferencesByType(EthernetPort.CATEGORY, "EthernetPort", "BackupAdapterPort");
		super.addRef(BackupAdapterPort, "BackupAdapterPort");
	}
	public EthernetPort getReference_EthernetPort_BackupAdapterPort() {
		// Returns the first EthernetPort reference tagged BackupAdapterPort, skipping
		// PrimaryAdapterPort entries that share the same category list.
		final java.util.List t = super.getRefs(EthernetPort.CATEGORY, "EthernetPort");
		if (t != null) {
			for (int i=0; i < t.size(); i++) {
				final com.ibm.p2v.csdml.data.Reference r = (com.ibm.p2v.csdml.data.Reference) t.get(i);
				if (r.get_refType().equals("BackupAdapterPort")) {
					return (EthernetPort) r.get_systemObject();
				}
			}
		}
		return null;
	}


	// Field p-automatic_recover_to_main_channel [0..1] 
	// DataType: boolean
	public java.lang.Boolean getPropValue_automatic_recover_to_main_channel() {
		final List v = super.getPropertyValues("automatic_recover_to_main_channel");
		// Reads only the first stored value; a null list means the property was never set. A
		// non-null list is taken to hold at least one element, since get(0) on an empty list
		// throws IndexOutOfBoundsException.
		return (v==null?null:(java.lang.Boolean) v.get(0));
	}
	public void setPropValue_automatic_recover_to_main_channel(final java.lang.Boolean value) throws ValidationException {
		// Remove-then-add keeps the property to the single value that validate expects; this
		// setter does no content check, so a null value is passed straight to addPropertyValue.
		super.removeProperty("automatic_recover_to_main_channel");
		super.addPropertyValue("automatic_recover_to_main_channel", value);
	}


	// Field p-enable_jumbo_frames [0..1] 
	// DataType: boolean
	public java.lang.Boolean getPropValue_enable_jumbo_frames() {
		final List v = super.getPropertyValues("enable_jumbo_frames");
		return (v==null?null:(java.lang.Boolean) v.get(0));
	}
	public void setPropValue_enable_jumbo_frames(final java.lang.Boolean value) throws ValidationException {
		super.removeProperty("enable_jumbo_frames");
		super.addPropertyValue("enable_jumbo_frames", value);
	}


	// Field p-mode [0..1] 
	// DataType: String
	// Enum[]: MODE_STANDARD, MODE_ROUNDROBIN, MODE_IEEE802_3AD, 
	public java.lang.String getPropValue_mode() {
		final List v = super.getPropertyValues("mode");
		return (v==null?null:(java.lang.String) v.get(0));
	}
	public void setPropValue_mode(final java.lang.String value) throws ValidationException {
		// The check applies only when validateInSetters() is true; otherwise any string is stored
		// and only validate reports it. Comparison is exact: "RoundRobin" passes, "roundrobin"
		// fails, and null fails because the list holds no null, giving the message "null is not a
		// valid value for property 'mode'...".
		if (validateInSetters() && !(MODE_EnumValues.contains(value))) {
			throw new ValidationException(value + " is not a valid value for property 'mode'. Valid values include " + MODE_EnumValues + ".");
		}
		// Removal happens only after the check passes, so a rejected value leaves the previous
		// mode in place.
		super.removeProperty("mode");
		super.addPropertyValue("mode", value);
	}


	// Field p-enable_alternate_address [0..1] 
	// DataType: boolean
	public java.lang.Boolean getPropValue_enable_alternate_address() {
		final List v = super.getPropertyValues("enable_alternate_address");
		return (v==null?null:(java.lang.Boolean) v.get(0));
	}
	public void setPropValue_enable_alternate_address(final java.lang.Boolean value) throws ValidationException {
		super.removeProperty("enable_alternate_address");
		super.addPropertyValue("enable_alternate_address", value);
	}


	// Field p-number_of_retries [0..1] 
	// DataType: int
	public java.lang.Integer getPropValue_number_of_retries() {
		final List v = super.getPropertyValues("number_of_retries");
		// Values come back as Integer objects, so null, not 0, signals an unset number_of_retries;
		// unboxing the result straight into an int would throw NullPointerException.
		return (v==null?null:(java.lang.Integer) v.get(0));
	}
	public void setPropValue_number_of_retries(final java.lang.Integer value) throws ValidationException {
		super.removeProperty("number_of_retries");
		super.addPropertyValue("number_of_retries", value);
	}


	// Field p-hash_mode [0..1] 
	// DataType: String
	// Enum[]: HASH_MODE_DEFAULT, HASH_MODE_SOURCE_PORT, HASH_MODE_DST_PORT, HASH_MODE_SOURCE_DST_PORT, 
	public java.lang.String getPropValue_hash_mode() {
		final List v = super.getPropertyValues("hash_mode");
		return (v==null?null:(java.lang.String) v.get(0));
	}
	public void setPropValue_hash_mode(final java.lang.String value) throws ValidationException {
		// Same guarded check as setPropValue_mode, against the four hash modes: with setter checks
		// on, "source_dst_port" passes and "Source_Dst_Port" throws.
		if (validateInSetters() && !(HASH_MODE_EnumValues.contains(value))) {
			throw new ValidationException(value + " is not a valid value for property 'hash_mode'. Valid values include " + HASH_MODE_EnumValues + ".");
		}
		super.removeProperty("hash_mode");
		super.addPropertyValue("hash_mode", value);
	}


	// Field p-ping_address [0..1] 
	public java.lang.String getPropValue_ping_address() {
		final List v = super.getPropertyValues("ping_address");
		return (v==null?null:(java.lang.String) v.get(0));
	}
	public void setPropValue_ping_address(final java.lang.String value) throws ValidationException {
		super.removeProperty("ping_address");
		super.addPropertyValue("ping_address", value);
	}


	// Field p-interface_backup [0..1] 
	// DataType: boolean
	public java.lang.Boolean getPropValue_interface_backup() {
		final List v = super.getPropertyValues("interface_backup");
		return (v==null?null:(java.lang.Boolean) v.get(0));
	}
	public void setPropValue_interface_backup(final java.lang.Boolean value) throws ValidationException {
		super.removeProperty("interface_backup");
		super.addPropertyValue("interface_backup", value);
	}


	// Field p-retry_timeout [0..1] 
	// DataType: int
	public java.lang.Integer getPropValue_retry_timeout() {
		final List v = super.getPropertyValues("retry_timeout");
		return (v==null?null:(java.lang.Integer) v.get(0));
	}
	public void setPropValue_retry_timeout(final java.lang.Integer value) throws ValidationException {
		super.removeProperty("retry_timeout");
		super.addPropertyValue("retry_timeout", value);
	}


	// Field p-name [0..1] 
	// DataType: String
	public java.lang.String getPropValue_name() {
		final List v = super.getPropertyValues("name");
		return (v==null?null:(java.lang.String) v.get(0));
	}
	public void setPropValue_name(final java.lang.String value) throws ValidationException {
		super.removeProperty("name");
		super.addPropertyValue("name", value);
	}


	// Field p-alternate_mac_address [0..1] 
	// DataType: Hex
	public com.ibm.p2v.csdml.util.HexString getPropValue_alternate_mac_address() {
		final List v = super.getPropertyValues("alternate_mac_address");
		return (v==null?null:(com.ibm.p2v.csdml.util.HexString) v.get(0));
	}
	public void setPropValue_alternate_mac_address(final com.ibm.p2v.csdml.util.HexString value) throws ValidationException {
		super.removeProperty("alternate_mac_address");
		super.addPropertyValue("alternate_mac_address", value);
	}


	/**
	 * Checks each field of this entity and adds every problem to validationException instead of
	 * throwing, so one call gathers all messages. A field block runs only if its key is absent
	 * from validated and records the key afterward, so a second call with the same set skips those
	 * field checks.
	 */
	public void validate(final java.util.Set validated, final ValidationException validationException) {
		// Field r-HostEthernetAdapterLogicalPort-BackupLogicalAdapterPort [0..1] MaxOccurs:1
		if (!validated.contains("r-LogicalEntity:HostEthernetAdapterLogicalPortBackupLogicalAdapterPort")) {
			// Counts BackupLogicalAdapterPort references among all HostEthernetAdapterLogicalPort
			// references; two backups give i = 2 and one MaxOccurs message, while zero or one pass
			// because the field is optional.
			int i = 0;
			final java.util.List t = super.getRefs(HostEthernetAdapterLogicalPort.CATEGORY, "HostEthernetAdapterLogicalPort");
			for (int x=0; t != null && x < t.size(); x++) {
				final com.ibm.p2v.csdml.data.Reference r = (com.ibm.p2v.csdml.data.Reference) t.get(x);
				if (r.get_refType().equals("BackupLogicalAdapterPort")) {
					i++;
				}
			}
			if (i > 1) {
				validationException.addExceptionMessage(this, "MaxOccurs[1] for Reference LogicalEntity:HostEthernetAdapterLogicalPort refType=BackupLogicalAdapterPort has been exceeded.");
			}
			// The key is recorded even when the check fails, so the same message is not added
			// again for this set.
			validated.add("r-LogicalEntity:HostEthernetAdapterLogicalPortBackupLogicalAdapterPort");
		}

		// Field r-HostEthernetAdapterLogicalPort-PrimaryLogicalAdapterPort [0..*]
		if (!validated.contains("r-LogicalEntity:HostEthernetAdapterLogicalPortPrimaryLogicalAdapterPort")) {
			// [0..*] references carry no limit, so only the key is recorded.
			validated.add("r-LogicalEntity:HostEthernetAdapterLogicalPortPrimaryLogicalAdapterPort");
		}

		// Field r-EthernetPort-PrimaryAdapterPort [0..*]
		if (!validated.contains("r-LogicalEntity:EthernetPortPrimaryAdapterPort")) {
			validated.add("r-LogicalEntity:EthernetPortPrimaryAdapterPort");
		}

		// Field r-EthernetPort-BackupAdapterPort [0..1] MaxOccurs:1
		if (!validated.contains("r-LogicalEntity:EthernetPortBackupAdapterPort")) {
			// Same count as for BackupLogicalAdapterPort, over EthernetPort references tagged
			// BackupAdapterPort.
			int i = 0;
			final java.util.List t = super.getRefs(EthernetPort.CATEGORY, "EthernetPort");
			for (int x=0; t != null && x < t.size(); x++) {
				final com.ibm.p2v.csdml.data.Reference r = (com.ibm.p2v.csdml.data.Reference) t.get(x);
				if (r.get_refType().equals("BackupAdapterPort")) {
					i++;
				}
			}
			if (i > 1) {
				validationException.addExceptionMessage(this, "MaxOccurs[1] for Reference LogicalEntity:EthernetPort refType=BackupAdapterPort has been exceeded.");
			}
			validated.add("r-LogicalEntity:EthernetPortBackupAdapterPort");
		}

		// Field p-automatic_recover_to_main_channel [0..1] MaxValues:1
		if (!validated.contains("p-automatic_recover_to_main_channel")) {
			final List values = super.getPropertyValues("automatic_recover_to_main_channel");
			// MinValues is checked only when the property exists: an absent property is allowed
			// for this [0..1] field, but one present with a null or empty value list is reported.
			if (super.containsProperty("automatic_recover_to_main_channel") && (values == null || values.size() < 1)) {
				validationException.addExceptionMessage(this, "MinValues[1] for Property automatic_recover_to_main_channel has not been met.");
			}
			if (super.containsProperty("automatic_recover_to_main_channel") && values != null && values.size() > 1) {
				validationException.addExceptionMessage(this, "MaxValues[1] for Property automatic_recover_to_main_channel has been exceeded.");
			}
			validated.add("p-automatic_recover_to_main_channel");
		}

		// Field p-enable_jumbo_frames [0..1] MaxValues:1
		if (!validated.contains("p-enable_jumbo_frames")) {
			final List values = super.getPropertyValues("enable_jumbo_frames");
			if (super.containsProperty("enable_jumbo_frames") && (values == null || values.size() < 1)) {
				validationException.addExceptionMessage(this, "MinValues[1] for Property enable_jumbo_frames has not been met.");
			}
			if (super.containsProperty("enable_jumbo_frames") && values != null && values.size() > 1) {
				validationException.addExceptionMessage(this, "MaxValues[1] for Property enable_jumbo_frames has been exceeded.");
			}
			validated.add("p-enable_jumbo_frames");
		}

		// Field p-mode [0..1] MaxValues:1
		if (!validated.contains("p-mode")) {
			final List values = super.getPropertyValues("mode");
			if (super.containsProperty("mode") && (values == null || values.size() < 1)) {
				validationException.addExceptionMessage(this, "MinValues[1] for Property mode has not been met.");
			}
			if (super.containsProperty("mode") && values != null && values.size() > 1) {
				validationException.addExceptionMessage(this, "MaxValues[1] for Property mode has been exceeded.");
			}
			// Checks every stored value, not just the first, against MODE_EnumValues whatever
			// validateInSetters() returns, so a value stored while setter checks were off is
			// reported here; a stored null gives "not in Enum list: null".
			for (int i = 0; values != null && i < values.size(); i++) {
				if (!MODE_EnumValues.contains(values.get(i))) {
					validationException.addExceptionMessage(this, "Value for property 'mode' is not in Enum list: " + values.get(i));
				}
			}
			validated.add("p-mode");
		}

		// Field p-enable_alternate_address [0..1] MaxValues:1
		if (!validated.contains("p-enable_alternate_address")) {
			final List values = super.getPropertyValues("enable_alternate_address");
			if (super.containsProperty("enable_alternate_address") && (values == null || values.size() < 1)) {
				validationException.addExceptionMessage(this, "MinValues[1] for Property enable_alternate_address has not been met.");
			}
			if (super.containsProperty("enable_alternate_address") && values != null && values.size() > 1) {
				validationException.addExceptionMessage(this, "MaxValues[1] for Property enable_alternate_address has been exceeded.");
			}
			validated.add("p-enable_alternate_address");
		}

		// Field p-number_of_retries [0..1] MaxValues:1
		if (!validated.contains("p-number_of_retries")) {
			final List values = super.getPropertyValues("number_of_retries");
			if (super.containsProperty("number_of_retries") && (values == null || values.size() < 1)) {
				validationException.addExceptionMessage(this, "MinValues[1] for Property number_of_retries has not been met.");
			}
			if (super.containsProperty("number_of_retries") && values != null && values.size() > 1) {
				validationException.addExceptionMessage(this, "MaxValues[1] for Property number_of_retries has been exceeded.");
			}
			validated.add("p-number_of_retries");
		}

		// Field p-hash_mode [0..1] MaxValues:1
		if (!validated.contains("p-hash_mode")) {
			final List values = super.getPropertyValues("hash_mode");
			if (super.containsProperty("hash_mode") && (values == null || values.size() < 1)) {
				validationException.addExceptionMessage(this, "MinValues[1] for Property hash_mode has not been met.");
			}
			if (super.containsProperty("hash_mode") && values != null && values.size() > 1) {
				validationException.addExceptionMessage(this, "MaxValues[1] for Property hash_mode has been exceeded.");
			}
			// Same per-value enum check as for mode, against the four hash modes.
			for (int i = 0; values != null && i < values.size(); i++) {
				if (!HASH_MODE_EnumValues.contains(values.get(i))) {
					validationException.addExceptionMessage(this, "Value for property 'hash_mode' is not in Enum list: " + values.get(i));
				}
			}
			validated.add("p-hash_mode");
		}

		// Field p-ping_address [0..1] MaxValues:1
		if (!validated.contains("p-ping_address")) {
			final List values = super.getPropertyValues("ping_address");
			if (super.containsProperty("ping_address") && (values == null || values.size() < 1)) {
				validationException.addExceptionMessage(this, "MinValues[1] for Property ping_address has not been met.");
			}
			if (super.containsProperty("ping_address") && values != null && values.size() > 1) {
				validationException.addExceptionMessage(this, "MaxValues[1] for Property ping_address has been exceeded.");
			}
			validated.add("p-ping_address");
		}

		// Field p-interface_backup [0..1] MaxValues:1
		if (!validated.contains("p-interface_backup")) {
			final List values = super.getPropertyValues("interface_backup");
			if (super.containsProperty("interface_backup") && (values == null || values.size() < 1)) {
				validationException.addExceptionMessage(this, "MinValues[1] for Property interface_backup has not been met.");
			}
			if (super.containsProperty("interface_backup") && values != null && values.size() > 1) {
				validationException.addExceptionMessage(this, "MaxValues[1] for Property interface_backup has been exceeded.");
			}
			validated.add("p-interface_backup");
		}

		// Field p-retry_timeout [0..1] MaxValues:1
		if (!validated.contains("p-retry_timeout")) {
			final List values = super.getPropertyValues("retry_timeout");
			if (super.containsProperty("retry_timeout") && (values == null || values.size() < 1)) {
				validationException.addExceptionMessage(this, "MinValues[1] for Property retry_timeout has not been met.");
			}
			if (super.containsProperty("retry_timeout") && values != null && values.size() > 1) {
				validationException.addExceptionMessage(this, "MaxValues[1] for Property retry_timeout has been exceeded.");
			}
			validated.add("p-retry_timeout");
		}

		// Field p-name [0..1] MaxValues:1
		if (!validated.contains("p-name")) {
			final List values = super.getPropertyValues("name");
			if (super.containsProperty("name") && (values == null || values.size() < 1)) {
				validationException.addExceptionMessage(this, "MinValues[1] for Property name has not been met.");
			}
			if (super.containsProperty("name") && values != null && values.size() > 1) {
				validationException.addExceptionMessage(this, "MaxValues[1] for Property name has been exceeded.");
			}
			validated.add("p-name");
		}

		// Field p-alternate_mac_address [0..1] MaxValues:1
		if (!validated.contains("p-alternate_mac_address")) {
			final List values = super.getPropertyValues("alternate_mac_address");
			if (super.containsProperty("alternate_mac_address") && (values == null || values.size() < 1)) {
				validationException.addExceptionMessage(this, "MinValues[1] for Property alternate_mac_address has not been met.");
			}
			if (super.containsProperty("alternate_mac_address") && values != null && values.size() > 1) {
				validationException.addExceptionMessage(this, "MaxValues[1] for Property alternate_mac_address has been exceeded.");
			}
			validated.add("p-alternate_mac_address");
		}

		// Field parent
		if (super.getParent() == null) {
			validationException.addExceptionMessage(this, "Parent is null.");
		}

		// Called last, after this class has recorded its keys, so VirtualEntity's checks receive
		// the same set with all keys added here.
		super.validate(validated, validationException);
	}
}
