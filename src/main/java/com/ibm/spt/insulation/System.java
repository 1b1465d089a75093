package com.ibm.spt.insulation;

import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;

import java.util.List;

/**
 * Defines the attributes of a system object in the z System Plan file
 * 
 */
public interface System extends Feature {
    /**
     * Inside this package this interface hides java.lang.System, so the JDK class must be written
     * out in full. The status codes rise with severity, 0 < 1 < 2, so they can be compared
     * numerically.
     */
    public static final int STATUS_VALID = 0; // no errors or warnings
    public static final int STATUS_WARNING = 1; // at least one warning
    public static final int STATUS_ERROR = 2; // at least one error

    int getSystemID();

    /**
     * This method returns the System objects it is sharing resources with at
     * the time it is called.
     * 
     * The preferred method for getting sharable systems is
     * {@linkplain #getSharableSystemList(SystemPlan)}.
     * 
     * @return List
     * @deprecated
     */
    List<System> getSharableSystemList();

    /**
     * This method returns the System objects it is sharing resources with at the
     * time it is called.
     * 
     * 
     * @return List
     */
    List<? extends System> getSharableSystemList(SystemPlan systemPlan);

    /**
     * Gets the architecture type of this system
     * 
     * @return the architecture type of this system.
     */
    String getArchitectureType();

    /**
     * This method returns a List of report warnings for systems.
     * 
     * @return List
     */
    List<String> getReportWarnings();

    /**
     * Returns the current status of this system.
     * 
     * @param vmList
     *            list of ValidationMessage entries
     * 
     * @return the status code STATUS_VALID, STATUS_WARNING or STATUS_ERROR
     */
    int getStatus(List<ValidationMessage> vmList);

    /**
     * The LPARConfig for the System
     * 
     * @return LPARConfig
     */
    LPARConfig getLPARConfig();

    /**
     * Gets the system platform
     * 
     * @return the system platform
     */
    Platform getPlatform();

    /**
     * Gets the system name
     * 
     * @return the system name
     */
    String getName();

    /**
     * Gets the branded name of this system
     * 
     * @return the branded name of this system
     */
    String getBrandedName();

    /**
     * Gets the system label
     * 
     * @return the system label
     */
    String getLabel();

    /**
     * Gets the system quantity
     * 
     * @return the system quantity
     */
    Integer getQuantity();

    /**
     * Gets the list of message list attached to this system
     * 
     * @return a list of message list attached to this system
     */
    List<ValidationMessage> getMessageList();

    /**
     * Gets the list of message information attached to this system
     * 
     * @return a list of message information attached to this system
     */
    List<ValidationMessage> getMessageInfoList();

    /**
     * @return Int value representing STATUS_VALID, STATUS_WARNING or
     *         STATUS_ERROR.
     */
    int getStatus();
}
