package com.ibm.estimatorhelpers;

import com.ibm.estimatorhelpers.data.DiskTable;
import com.ibm.estimatorhelpers.logs.TransactionLog;
import com.ibm.estimatorhelpers.stats.BasicUsageStatistics;

/**
Class representing detailed servlet context configuration info.
 **/
public class ServletInfoPacket {

    protected static String copyright() {
        return Copyright.IBM_COPYRIGHT_SHORT;
    }

    /**
     * These three are fixed at construction. The other fields are null or defaults until their
     * setters are called.
     */
    private final String servletMode;
    private final int heartBeatInterval;
    private final VersionInfoLike versionInfo;
    private String servletActionLoc;
    private BasicUsageStatistics usageStats;
    private TransactionLog transLog;

    /**
     @param servletMode servlet configuration mode: estimator
     @param heartBeatInterval heart beat interval
     @param versionInfo version information of the servlet
     **/
    public ServletInfoPacket(String servletMode,
                             int heartBeatInterval,
                             VersionInfoLike versionInfo) {
        this.servletMode = servletMode;
        this.heartBeatInterval = heartBeatInterval;
        this.versionInfo = versionInfo;
    }

    /**
    getter: returns heartBeatInterval field
     @return int heart beat interval as set during constructor
     **/
    public final int getHeartBeatInterval() {
        return this.heartBeatInterval;
    }

    /**
    getter: returns servletActionLoc field
     @return string servlet action location as last assigned
     **/
    public final String getServletActionLoc() {
        return this.servletActionLoc;
    }

    /**
    getter: returns servletMode field
     @return servletMode
     **/
    public final String getServletMode() {
        return this.servletMode;
    }

    /**
    getter: returns usageStats field
     @return usageStats as assigned
     **/
    public final BasicUsageStatistics getUsageStats() {
        return usageStats;
    }

    ///
    /// bean-like interface with naive defaults
    ///
    private WebUserTable webUserTable = new WebUserTable(50);
    private String servletTitle = "Estimator";
    private String titleGIF = "energyBannerSmall.jpg";
    private String logoFile = "ibm_logo_blue.gif";            // ie. IBM logo

    private String htmlBaseURL = null;                // where to find the html resources
    private String imageBaseURL = null;               // where to find the servlet image resources
    private String javaScriptBaseURL = null;
    private String cssBaseURL = null;                 // where to find common cascading style sheets
    private String onexImageBaseURL = null;           // where to find some 1.x images
    private String dojoBaseURL = null;

    /**
     * Default cookie name, used until setInfoCookieName is called.
     */
    private String infoCookieName = "wleInfo";

    /**
     * All four feature flags start false.
     */
    private boolean consolidateToZAvailable = false;
    private boolean consolidateToPowerAvailable = false;
    private boolean pwiAvailable = false;              // this needs to be set per servlet
    private boolean pwiIncluded = false;               // this needs to be set per servlet

    /**
     * One table is shared by every packet. It is loaded once from the "Data" resource directory
     * when the class is initialised, before any constructor runs.
     */
    private static DiskTable powerSystemDiskTable; // single table for all Power disk entries            
    static {
        powerSystemDiskTable = new DiskTable();
        String resourceDirectoryName = "Data";
        powerSystemDiskTable.readTableAsResource(resourceDirectoryName, "PowerSystemDiskEntries.xml");
    }

    /**
     * Default constructor, don't use.
     */
    private ServletInfoPacket() {
        // Private, so the public constructor is the only way to build a packet. These are the
        // values it would supply.
        servletMode = "estimator";
        heartBeatInterval = 5;
        versionInfo = null;
    }

    /**
    getter: return servletTitle
     @return servletTitle as assigned previously
     **/
    public final String getServletTitle() {
        return servletTitle;
    }

    /**
    setter: update servletTitle
     @param servletTitle new servletTitle to assign
     **/
    public final void setServletTitle(String servletTitle) {
        this.servletTitle = servletTitle;
    }

    /**
        getter: return relative titleGIF path
     @return titleGIF  as assigned
     **/
    public final String getTitleGIF() {
        return titleGIF;
    }

    /**
        setter: update titleGIF relative path
     @param titleGIF  new titleGIF to assign
     **/
    public final void setTitleGIF(String titleGIF) {
        this.titleGIF = titleGIF;
    }

    /**
        getter: return relative logoFile path
     @return relative logoFile path as assigned
     **/
    public final String getLogoFile() {
        return logoFile;
    }

    /**
        setter: update logoFile relative path
     @param logoFile new logoFile path to assign
     **/
    public final void setLogoFile(String logoFile) {
        this.logoFile = logoFile;
    }

    /**
            getter: return versionInfo
     @return versionInfo to know about the servlet
     **/
    public final VersionInfoLike getVersionInfo() {
        return versionInfo;
    }

    /**
            getter: return webUserTable
     @return webUserTable of the current web users
     **/
    public final WebUserTable getWebUserTable() {
        return webUserTable;
    }

    /**
            getter: return cssBaseURL
     @return cssBaseURL as assigned
     **/
    public final String getCSSBaseURL() {
        return cssBaseURL;
    }

    /**
            getter: return imageBaseURL
     @return imageBaseURL as assigned
     **/
    public final String getImageBaseURL() {
        return imageBaseURL;
    }

    /**
            getter: return onexImageBaseURL
     @return onexImageBaseURL as assigned - location of some 1.x images
     **/
    public final String getOnexImageBaseURL() {
        return onexImageBaseURL;
    }

    /**
            getter: return htmlBaseURL
     @return htmlBaseURL as assigned
     **/
    public final String getHTMLBaseURL() {
        return this.htmlBaseURL;
    }

    /**
            getter: return javaScriptBaseURL
     @return javaScriptBaseURL as assigned
     **/
    public final String getJavaScriptBaseURL() {
        return this.javaScriptBaseURL;
    }

    /**
    method: initialize base url fields to defaults
     @param newHelpBaseURL string form of url representing the base location of this servlet's drivers
     **/
    public final void initURLS(String newHelpBaseURL) {
        // A slash is appended only when missing, so "/estimator" and "/estimator/" both give
        // "/estimator/", with images at "/estimator/images/". This call overwrites any earlier
        // setDojoBaseURL value, so a custom dojo location has to be set after it. Until this runs,
        // every base URL is null.
        this.htmlBaseURL = newHelpBaseURL + (newHelpBaseURL.endsWith("/") ? "" : "/");
        this.imageBaseURL = this.htmlBaseURL + "images/";
        this.javaScriptBaseURL = this.htmlBaseURL + "javascript/";
        this.dojoBaseURL = this.htmlBaseURL + "dojojs/";
        this.cssBaseURL = this.htmlBaseURL + "CSS/";
        this.onexImageBaseURL = this.htmlBaseURL + "i/";
    }

    /**
             setter: assign servletActionLoc
     @param servletActionLoc path relative to the actual server port number to the action servlet for this wizard
     **/
    public final void setServletActionLoc(String servletActionLoc) {
        this.servletActionLoc = servletActionLoc;
    }

    /**
             setter: assign usageStats during servlet construction ...
     @param usageStats handle
     **/
    public final void setUsageStats(BasicUsageStatistics usageStats) {
        this.usageStats = usageStats;
    }

    /**
        getter method to get the current instance of your transaction log
     @return your transaction log handle
     **/
    public final TransactionLog getTransLog() {
        return this.transLog;
    }

    /**
    setter method to set your transaction log handle
     @param TransactionLog for transLog
     **/
    public final void setTransLog(TransactionLog transLog) {
        this.transLog = transLog;
    }

    /**
     * getter: return infoCookieName
     @return infoCookieName as assigned
     */
    public final String getInfoCookieName() {
        return infoCookieName;
    }

    /**
    setter method to set your information cookie name
     @param infoCookieName name of the information cookie
     **/
    public final void setInfoCookieName(String infoCookieName) {
        this.infoCookieName = infoCookieName;
    }

    /**
    getter: returns dojoBaseURL
     @return dojoBaseURL as assigned
     **/
    public final String getDojoBaseURL() {
        return dojoBaseURL;
    }

    /**
    setter method to set your dojo java script URL
     @param dojoBaseURL for dojoJs
     **/
    public final void setDojoBaseURL(String dojoBaseURL) {
        this.dojoBaseURL = dojoBaseURL;
    }

    /**
    getter: returns powerSystemDiskTable
     @return powerSystemDiskTable as assigned
     **/
    public final static DiskTable getPowerSystemDiskTable() {
        return powerSystemDiskTable;
    }

    /**
    get: consolidateToZAvailable
     @return boolean as assigned
     **/
    public final boolean isConsolidateToZAvailable() {
        return this.consolidateToZAvailable;
    }

    /**
    set: consolidateToZAvailable
     @param consolidateToZAvailable
     **/
    public final void setConsolidateToZAvailable(boolean consolidateToZAvailable) {
        this.consolidateToZAvailable = consolidateToZAvailable;
    }

    /**
    get: pwiIncluded
     @return boolean as assigned
     **/
    public boolean isPwiIncluded() {
        return pwiIncluded;
    }
    
    /**
    set: pwiIncluded
     @param pwiIncluded
     **/
    public void setPwiIncluded(boolean pwiIncluded) {
        this.pwiIncluded = pwiIncluded;
    }

    /**
    get: pwiAvailable
     @return true if pwi is both included and available
     **/
    public boolean isPwiAvailable() {
        // Reports true only when both flags are set. Marking pwi available without including it
        // still gives false.
        if (this.isPwiIncluded() && pwiAvailable) {
            return true;
        } else {
            return false;
        }
    }

    /**
    set: pwiAvailable
     @param pwiAvailable
     **/
    public void setPwiAvailable(boolean pwiAvailable) {
        this.pwiAvailable = pwiAvailable;
    }

    /**
    get: consolidateToPowerAvailable
     @return boolean as assigned
     **/
    public final boolean isConsolidateToPowerAvailable() {
        return consolidateToPowerAvailable;
    }

    /**
    set: consolidateToPowerAvailable
     @param consolidateToPowerAvailable
     **/
    public final void setConsolidateToPowerAvailable(boolean consolidateToPowerAvailable) {
        this.consolidateToPowerAvailable = consolidateToPowerAvailable;
    }
}
