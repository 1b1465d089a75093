/*
 * Reports a configuration problem as an exception with a numeric severity, a type code and a popup
 * flag, and can merge several of them into one composite. The two-exception and list constructors
 * pass each input through addException, which copies a composite's members in rather than nesting
 * it and raises severity to the highest seen. Formatting, counting and comparison walk that member
 * list, and summarizeExceptions merges a batch and throws it when it is worse than WARNING.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This class is an exception that contains a severity value and a message.
 *
 */
public class ConfigException extends java.lang.Exception {

	public final static String COPYRIGHT = "(C)Copyright Sample Vendor 2003-2005";
	private static final long serialVersionUID = 1L;

	/**
	 * Severities rise with badness, so merging keeps the larger number and summarizeExceptions can
	 * test against WARNING; only these seven values get a name from getSeverityStg.
	 */
	public static final int INFORMATION = 0;
	public static final int PERFORMANCE = 10;
	public static final int WARNING = 20;
	public static final int ERROR 		= 50;
	public static final int SEVERE 		= 60;
	public static final int INTERNAL	= 70;
	public static final int FATAL_ERROR	= 90;
	
    /**
     * Constructors that take no severity leave it at ERROR.
     */
    protected int severity=ERROR;
    /**
     * Stays null for a single exception; composite constructors create it, and whether it is null
     * decides if equality, formatting and counting look at members or at this object's own
     * message.
     */
    private Vector<ConfigException> exceptionList;
    private int type_ = TYPE_HARDWARE;
    private boolean displayInPopup_ = false;

    // Types of Exceptions
	public static final int TYPE_HARDWARE = 0;
	public static final int TYPE_PARTITION = 1;
	public static final int TYPE_ALL = 2;
	public static final int TYPE_CONSOLE = 3;
	public static final int TYPE_LOAD_SOURCE = 4;
	public static final int TYPE_VIOS = 5;
	public static final int TYPE_SLOT_UNDERUTILIZED = 6;
	public static final int TYPE_PART_UNDERUTILIZED = 7;
	public static final int TYPE_LENGTH_MISMATCH   = 8;
	public static final int TYPE_SHARED_PROCESSOR_POOLS = 9;
	
	public ConfigException(int severity, String message) {
		super(message);
		this.severity = severity;
	}
	
	public ConfigException(int severity, String message, boolean show) {
	    this(severity, message);
	    displayInPopup_ = show;
	}

    public ConfigException(int severity, String message, int type) {
        this(severity, message);
        type_ = type;
    }

    /**
     * The message comes from the first exception only, while severity ends as the larger of the
     * two: combining a WARNING (20) with an ERROR (50) gives severity 50 and the first one's
     * message.
     */
    public ConfigException(ConfigException exception1, ConfigException exception2) {
    	super(exception1.getMessage());
    	this.severity = exception1.getSeverity();
    	exceptionList = new Vector<ConfigException>();
    	addException(exception1);
    	addException(exception2);
    }
    
    
    /**
     * A composite input contributes its members, not itself, so combining a two-member composite
     * with a single exception yields three members rather than a nested tree; severity is only
     * raised here, never lowered.
     */
    private void addException(ConfigException exception) {
    	Vector<ConfigException> aExList = exception.getExceptionList();
    	if (aExList!=null) {
    		Iterator<ConfigException> iter = aExList.iterator();
    		while (iter.hasNext()) exceptionList.add(iter.next());
    	} else {
        	exceptionList.add(exception);
    	}
    	if (exception.getSeverity()>this.severity) {
    		this.severity = exception.getSeverity();
    	}
    }
    
    public ConfigException(String msg) {
    	super(msg);
    }

    public ConfigException(String msg, int type) {
        super(msg);
        type_ = type;
    }

    public ConfigException(String msg, boolean show) {
    	super(msg);
    	displayInPopup_ = show;
    }
    
	/**
	 * Needs a non-empty list, since element 0 supplies the message and starting severity. A single
	 * plain exception is adopted without a member list and keeps its type; more elements, or one
	 * composite, go through addException, and the type stays TYPE_HARDWARE.
	 */
	public ConfigException(List<ConfigException> vector) {
		super(vector.get(0).getMessage());
	    ConfigException exception = vector.get(0);
	    severity = exception.getSeverity();
	    if (vector.size() > 1 || getNumberMessages(exception)>1) {
	        exceptionList = new Vector<ConfigException>();
	        Iterator<ConfigException> iter = vector.iterator();
	        while (iter.hasNext()) {
	        	exception = iter.next();
	        	addException(exception);
	        }
	    } else {
	        type_ = exception.getType();
	    }
	}
	
	public boolean displayInPopup() { return displayInPopup_; }
	
	/**
	 * @return the type
	 */
	public int getType() {
		return this.type_;
	}

	/**
	 * Recognizes only ERROR, WARNING, INTERNAL and INFORMATION; any other name, including SEVERE
	 * or FATAL_ERROR, gives -1, and a null argument fails with a NullPointerException from the
	 * equals call.
	 */
	public static int mapSeverityStg(String sev) {
    	int s=ConfigException.ERROR;
    	if (sev.equals("ERROR")) {
    		s=ConfigException.ERROR;
    	} else if (sev.equals("WARNING")) {
    		s=ConfigException.WARNING;
    	} else if (sev.equals("INTERNAL")) {
    		s=ConfigException.INTERNAL;
    	} else if (sev.equals("INFORMATION")) {
    		s=ConfigException.INFORMATION;
    	} else {
    		s=-1;
    	} 
    	return s;
	}
    
	public Vector<ConfigException> getExceptionList() {
		return exceptionList;
	}
	
    /**
     * Unlike getExceptionList, a single exception comes back wrapped as a one-element vector
     * holding itself, so callers can iterate without a null check.
     */
    public Vector<ConfigException> getExceptionListAlways() {
        Vector<ConfigException> vector = exceptionList;
        if (vector == null) {
            vector = new Vector<ConfigException>(1);
            vector.add(this);
        }
        return vector;
    }
    
	public int getSeverity() {
		return severity;
	}
	/**
	 * This method will make a String out of the severity int value.
	 * @return String
	 */
	public String getSeverityStg() {
		// A severity set through setSeverity to an unnamed value such as 30 prints as UNKNOWN.
		String stg = "UNKNOWN";
		switch(severity) {
			case ConfigException.FATAL_ERROR:	stg = "FATAL_ERROR"; break;
			case ConfigException.INTERNAL:		stg = "INTERNAL"; break;
			case ConfigException.SEVERE:			stg = "SEVERE"; break;
			case ConfigException.ERROR:			stg = "ERROR"; break;
			case ConfigException.WARNING:		stg = "WARNING"; break;
			case ConfigException.PERFORMANCE:	stg = "PERFORMANCE"; break;
			case ConfigException.INFORMATION:			stg = "INFORMATION"; break;
		}
		
		return stg;
	}
	public void setSeverity(int severity) {
		this.severity = severity;
	}
	
	/**
	 * Composites match only if their members match pairwise in the same order; messages are
	 * compared only when neither side has a member list, so two composites with different top
	 * messages can still be equal.
	 */
	public boolean equals(Object obj)	{
	    if (obj instanceof ConfigException)	{
			ConfigException other = (ConfigException)obj;
			
			if (other.severity!=severity)	{
				return false;
			}
			
			Vector<ConfigException> other_list = other.getExceptionList();
			if ((exceptionList==null && other_list!=null) ||
			    (exceptionList!=null && other_list==null) ||
			    (exceptionList!=null && other_list!=null && exceptionList.size()!=other_list.size())) {
				return false;
			}
			if (exceptionList!=null && other_list!=null) {
			    for (int i=0; i < exceptionList.size(); i++) {
			    	if (!exceptionList.elementAt(i).equals((ConfigException)other_list.elementAt(i))) {
			    		return false;
			    	}
			    }
			} else if ((getMessage() == null && other.getMessage() != null) ||
			           (getMessage() != null && other.getMessage() == null) ||
			           (getMessage() != null && !getMessage().equals(other.getMessage()))) {
			    return false;
			}
			
			
			return true;
	    } else {
			return false;
	    }
	}
	
	/**
	 * Checks whether the given exception has the same severity and contains the same
	 * messages as this one, regardless of their order.
	 * @return true if both exceptions are equivalent
	 */
	public boolean isEquivalent(Object obj)	{
	    
		// Unlike equals, member order does not matter: each side's own message and every member
		// message must appear somewhere in the other. Two single exceptions compare their messages
		// directly.
		if (obj instanceof ConfigException)	{
			ConfigException other = (ConfigException)obj;
			if (other.severity!=severity)	{
				return false;
			}
			
			Vector<ConfigException> other_list = other.getExceptionList();
			if ((exceptionList==null && other_list!=null) ||
			        (exceptionList!=null && other_list==null) ||
			        (exceptionList!=null && other_list!=null && exceptionList.size()!=other_list.size())) {
				return false;
			}
			if (exceptionList!=null && other_list!=null) {
			    boolean isEquivalent = true;
			    
			    if (other.isInException(getMessage())) {
				
				    for (int i=0; i < exceptionList.size(); i++) {
				    	if (!other.isInException(exceptionList.elementAt(i).getMessage())) {
				    		isEquivalent = false;
				    		break;
				    	}
				    }
			    } else {
			        isEquivalent = false;
			    }
			    if (isEquivalent) {
			        if (isInException(other.getMessage())) {
			            
					    for (int i=0; i < exceptionList.size(); i++) {
					        if (!isInException(other_list.elementAt(i).getMessage())) {
					    		return false;
					    	}
					    }
			        } else {
		                isEquivalent = false;
		            }
				}
			    return isEquivalent;
			} else if (!other.getMessage().equals(getMessage())) {
			    return false;
			}
			
			
			return true;
	    } else {
			return false;
	    }
	}
	
	/**
	 * A null message counts as present. Reads exceptionList without a null check, so it is reached
	 * only after isEquivalent has seen both lists non-null.
	 */
	private boolean isInException(String msg) {
		if (msg == null) {
		    return true;
		} else if (msg.equals(getMessage())) {
		    return true;
		}
	    for (int i=0; i < exceptionList.size(); i++) {
	    	if (msg.equals(exceptionList.elementAt(i).getMessage())) {
	    		return true;
	    	}
	    }
	    return false;
	}

	/**
	 * Each leaf prints as " -n. message" and returns n+1; for a composite of two leaves starting
	 * at 1, the members print as 1 and 2.
	 */
	private static int formatMessages(StringBuffer sb, ConfigException ex, int messageNum) {
		if (ex.exceptionList!=null) {
			for (int i=0; i<ex.exceptionList.size(); i++) {
				messageNum = formatMessages(sb, ex.exceptionList.elementAt(i), messageNum);
			}
		} else {
			sb.append(" -");
			sb.append(messageNum);
			sb.append(". ");
			sb.append(ex.getMessage());
			sb.append('\n');
		}
		return messageNum+1;
	}
	
	/**
	 * Collects only the top-level member messages for a composite, without recursing, or this
	 * exception's own message otherwise.
	 */
	public Vector<String> getAllMessages() {
	    Vector<String> vector = new Vector<String>();
	    if (exceptionList != null) {
	        Iterator<ConfigException> iter = exceptionList.iterator();
	        while (iter.hasNext()) {
	            vector.add(iter.next().getMessage());
	        }
	    } else {
	        vector.add(getMessage());
	    }
	    return vector;
	}
	
	/**
	 * A plain exception counts as 1 and a composite as the sum over its members, so an empty
	 * member list would count 0.
	 */
	private static int getNumberMessages(ConfigException ex) {
		int messageNum = 1;
		if (ex.exceptionList!=null) {
		    messageNum = 0;
			for (int i=0; i<ex.exceptionList.size(); i++) {
				messageNum += getNumberMessages(ex.exceptionList.elementAt(i));
			}
		} 
		return messageNum;
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer(1000);
		sb.append("ConfigException Severity("+getSeverityStg()+") ContainedExceptions("+getNumberMessages(this)+"):\n");
		formatMessages(sb, this, 1);
		return sb.toString();
	}
	
	/**
	 * Combines the given exceptions into one and throws it if its severity is above WARNING.
	 * @param exceptionVector the exceptions to summarize
	 * @return the combined exception, or null if there are none
	 * @throws ConfigException
	 */
	static ConfigException summarizeExceptions(Vector<ConfigException> exceptionVector) throws ConfigException {
	    // An empty vector returns null and a single element is returned as is; two or more are
	    // merged by the list constructor. Anything above WARNING, that is ERROR (50) and up, is
	    // thrown instead of returned, so [WARNING, ERROR] throws a composite with severity 50.
	    ConfigException exception = null;
        if (exceptionVector.size()>0) {
            
            if (exceptionVector.size()>1) {
                exception = new ConfigException(exceptionVector);    
            } else {
                exception = exceptionVector.elementAt(0);
            }
            if (exception.getSeverity()>ConfigException.WARNING) {
                throw exception;
            }
        }
        return exception;
	}
}
