package com.ibm.estimatorhelpers.ui;

import com.ibm.estimatorhelpers.BasicThreadRequestInfo;
import com.ibm.estimatorhelpers.pagetypes.OutputPage;
import com.ibm.estimatorhelpers.ui.widgets.ImageButton;
import com.ibm.estimatorhelpers.ui.widgets.OneXButton;
import com.ibm.estimatorhelpers.usermisc.BasicUser;

/**
 * This is the interface which defines our concept of a book, which consists of one or more pages. The class is simply
 * a type definition for a book class/object. Only the methods included in this object need to be used outside of the 
 * book object. It must handle all the various processing of the user input and create the appropriate pages depending
 * on the request type. The book object contains all the information related to user interfaces (the order in which pages
 * within the book are displayed).
 *
 */

public interface NavBookLike
{
	/**
	 * Fields in an interface are implicitly public, static and final. Most of these values are
	 * also passed to the button constructors below, so changing one changes those buttons too.
	 */
	public final static String BACK = "Back";
	public final static String CONTINUE = "Continue";
	public final static String RETURN = "Return";
	public final static String CANCEL = "Cancel";
	public final static String RESET = "Reset";
	public final static String GOTO_BUTTON = "GoTo";
	/**
	 * Distinct from RETURN, although RETURN_FROM_SYSMOD_IB shows the same Return text; only its
	 * first constructor argument differs.
	 */
	public final static String RETURN_SYSMOD = "ReturnSysMod";
	/**
	 * The value "SaveProps" differs from the "Save" text given to SAVE_PROPERTIES_IB.
	 */
	public final static String SAVE_PROPERTIES = "SaveProps";
	/**
	 * No space in this value, while GENERATE_TREE_IB receives "Generate Tree" as its second
	 * argument.
	 */
	public final static String GENERATE_TREE = "GenerateTree";
	
	
	/*
	 * These images are placed in the above navigation area to allow the user to navigate forward, backward, etc.
	 */	
	public final static ImageButton BACK_IB = new OneXButton (BACK, BACK, "0", "ibm-btn-back-sec");
	/**
	 * These buttons are created once, when the interface is initialized, and are shared by every
	 * implementing book and every request, so any state kept in them is common to all.
	 */
	public final static ImageButton CONTINUE_IB = new OneXButton (CONTINUE, CONTINUE, "0", "ibm-btn-arrow-sec");
    public final static ImageButton GENERATE_TREE_IB = new OneXButton (GENERATE_TREE, "Generate Tree", "0", "ibm-btn-arrow-sec");
    /**
     * RETURN_IB and RETURN_FROM_SYSMOD_IB pass the same second argument but different first
     * arguments and style strings.
     */
    public final static ImageButton RETURN_IB =  new OneXButton (RETURN, RETURN, "0", "ibm-btn-back-sec");
	/**
	 * CANCEL_IB and RESET_IB use the same style string but different first arguments.
	 */
	public final static ImageButton CANCEL_IB = new OneXButton (CANCEL, CANCEL, "0", "ibm-btn-cancel-sec");
	public final static ImageButton RESET_IB = new OneXButton (RESET, RESET, "0", "ibm-btn-cancel-sec");
	public final static ImageButton RETURN_FROM_SYSMOD_IB = new OneXButton (RETURN_SYSMOD, RETURN, "0", "ibm-btn-arrow-sec");
	public final static ImageButton SAVE_PROPERTIES_IB = new OneXButton (SAVE_PROPERTIES, "Save", "0", "ibm-btn-arrow-sec");

	/**
	 * Short values that differ from every other string constant in this interface, so none can be
	 * mistaken for another.
	 */
	public final static String WORKLOADSELECTION = "wkldsel";
    public final static String PAGESELECTION = "pgsel";
    
    /*
     * This is the string used by input objects to have the Java object's descriptive title (instead of its interior value)
     * 	become the string value in the HTTP request.
     */
    public final static String SUBMIT_TITLE = "pgTitle";
    /**
     * Paired with SUBMIT_TITLE; the "Val" suffix keeps the two names distinct.
     */
    public final static String SUBMIT_VALUE = "pgTitleVal";
    
    /*  
     * The CURRENT_PAGE_NUMBER is included in the form so we always
     *  know which page the request BELONGS to.
     *  Dont get this confused with computernumber or any other number
     *  that may also be on the page.  They are different numbers.
     *  This is different because we use it as input to 
     *  the input process as well as an output.
     *  Account for the fact that this may be on each and every page and,
     *  we need to not process those requests if someone clicks back to a prior page.
     */
    public final static String CURRENT_PAGE_NUMBER = "CurPgNum";
    
	/**
	 * This is a long number associated with a running object in the system. This number is
	 * simply a number to uniquely identify a UI, book or page, not the session it belongs to.
	 */
	public final static String UNIQUE_KEY = "UnqKey";
	/**
	 * This is simply a string identifying the current session and not the object.
	 */
	public final static String SESSION_ID = "jjSessionjj";

/**
 * This accessor method is used to retrieve the first page number for the book. 
 * A typical implementation will always be "0", but this is not always the case.
 * @return the first page number
 */ 
int getFirstPage();

/**
 * This method is used to retrieve the number of the last page within the book.
 * @return the last page number.
 */
int getLastPage();

/**
 * Returns the string name associated with this book object.
 * @return the name of the NavBook
 */
String getName();

/**
 * This method is used to get the next page number based upon the value in the last page and the input
 * and information which was desiganted for this book.
 * @param buttonPressed the name of a button that was pressed on the previous page.
 * @param request ThreadRequestInfo scope
 * @return the page number for the next page.
 */
int getNextPage(String buttonPressed, BasicThreadRequestInfo request);

/**
 * This method returns the unique key of the running UI, book or page, the object
 * within the system. THis number is not associated with the session.
 * @return the unique long number of the UI within the system,
 */
long getUniqueKey();

/**
 * This method is used to get a generated page for display AFTER a page has been processed. 
 * The implementation is expected to process any user input, then apply the page's rules for sucess and failure, 
 * including erro headers. The page is responsible for creating whatever oputput is desired.
 * @param request ThreadRequestInfo scope
 * @return the generated output page complete with any error, contents, information, etc.
 */
OutputPage generateHTMLContents(BasicThreadRequestInfo request);

/**
 * The processInput method is used to process the response to a user request, if they have provided user 
 * requested information, such as a button pressed, override entered, file downloaded. 
 * the implementation will process all of these items so that they can be used for the current page and for 
 * future pages. 
 * Typically the return value is used to indicate if processing was a success or not, but this is not necessary; 
 * errrors can be "sent" through null pages. 
 * @param bookName The name of this book.
 * @param request ThreadRequestInfo scope
 * @return The return boolean will indicate whether normal processing can continue.
 * This means the system traversal will normally not occur and the success flag for this book override 
 * will be set to false;
 */
boolean process(String bookName, BasicThreadRequestInfo request);

/**
 * This method is used to validate that the session ID is valid. This method is used before any other method to 
 * ensure that some other servlet can't just invoke a book and have it run through all the variations.
 * @param sessionID The ID of the session that this book should be valid for. 
 * @param request ThreadRequestInfo scope
 */
void validate(String sessionID, BasicThreadRequestInfo request);

/** This method is used to validate a page.
 * It validates the page number and (if necessary) any data that is sent in from the last page and needs to be validated.
 * @param pageNumber The number of the page that is to be validated.
 * @param request ThreadRequestInfo scope
 * @return true if the page is Valid
 */
boolean validatePage(int pageNumber, BasicThreadRequestInfo request);
/**
 * This method is used to process a request for a particular page. This will
 * take the data coming in from that page as well as parse any of the
 * invalid data. It should populate any objects or fields that need the data
 * and create any data that may have been necessary for this page.  This
 * method will do any other processing necessary for this page.
 * @param pageNumber the number of the page that we want to parse.
 * @param request ThreadRequestInfo scope
 *  @return false if a NavBookNavigationError occurs
 */
boolean parsePage(int pageNumber, BasicThreadRequestInfo request);

/**
 * This method is called when a page number passed in is not valid,
 * so the book can reset to a page that needs to be displayed.
 * @param pageNumber the possibly invalid page number.
 */
void resetPage(int pageNumber);
/**
 * This method is used to get a generated page for display. It is dependent upon all the "other" 
 * generateHTMLPage commands to do their own work and it is an error to call this if process was not invoked. 
 * The method is responsible for handling the possibility that the process method did something special so the parsePage 
 * will not be called.
 * @param request ThreadRequestInfo scope
 * @return A "display generation" page. 
 */
OutputPage display(BasicThreadRequestInfo request);

/**
 *  This method is used to set the current page number, stored within the book.
 *  This method generally will be used at the end of the process method when
 *  the next page number is known.
 * @param pageNumber the number of the current page.
 */
void setCurPageNumber(int pageNumber);

/**
 * This method returns the current page number.
 * @return the current page
 */
int getCurPageNumber();

/**
 * 
 * @param request ThreadRequestInfo scope
 * @param badBook the book in which the navigation error occurred
 * @param badPageNumber the bad page number
 * @return the page to be displayed on the error
 */
public OutputPage generateNavigationErrorPage(BasicThreadRequestInfo request, NavBookLike badBook, int badPageNumber);


/* 
* Since the book/multiple 'pages' fits as it does into some page displaying method, 
* a "next" and "previous" book method is needed so that the process and display cycle just 
* continues for a few more pages worth of processing. 
* But the 'get' of another book object is only acceptable when it is ready to be used. 
* For example.(e.g..), getting the new book object during the process of the current page would
* cause that object to be 'part of the processing cycle' for this user. 
* In other words it would have the user entered information from the current page. 
* This could cause anything from confusion to serious side effect bugs to all sorts horrors. 
* DO NOT USE THIS METHOD UNLESS YOU KNOW EXACTLY WHAT YOU ARE DOING AND THAT IT IS NECESSARY!
*/
/**
 * This method is to be used to get the next book final object. This method should only be used for 
 * situations where the next book is truly required along with its user defined objects. 
 * @param user The user for whom this is happening.
 * @return The new book object. Note that if no object is available that a real book object will also 
 * be generated for that page.
 */
NavBookLike getNextBook(BasicUser user);
/**
 * This method is used to get the previous book object. 
 * This is generally used only when there is no page available to handle input or to give errors 
 * to the user. For example, if we had a nesting situation in which the book was auto-started by 
 * a page, then the previous page might generate the warning/errors and/or empty page to be displayed.
 * @param user The user for whom this is happening.
 * @return The book object that origionally called your current book object.  
 * Note that if no object is available that a real book object will also be generated for that page.
 */
NavBookLike getPreviousBook(BasicUser user);

/**
 * This method simply verifies that you are doing what you should be doing in this location.  
 * Believe me its much better to have the potentially harmful code stopped right
 * here than to waste time looking through code somewhere else that may or may not
 * show the problem at all. Of course this is only necessary to verify state information.
 * @param request ThreadRequestInfo scope
 * @return True if the code is located next to the correct NavBookLike, false otherwise.
 */
boolean verifyObjectLocation(BasicThreadRequestInfo request);


}
