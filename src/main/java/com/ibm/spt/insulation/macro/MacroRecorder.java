/*
 * Builds an XML log of recorded actions in an in-memory UTF-8 buffer. The header opening the
 * recorder element is written lazily before the first marker, action or loadplan entry, and close
 * appends the closing tag once. Callers read the log back with writeOutput or toString, which
 * flush the shared PrintWriter first so buffered text reaches the byte stream. copy snapshots the
 * buffer into a new recorder that counts as already having its header. Entry-writing methods are
 * synchronized so entries from different threads do not interleave.
 */
package com.ibm.spt.insulation.macro;

import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.impl.SystemPlanImpl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Keeps track of StoragePlanTool actions for macro-recording and playback.
 */
public class MacroRecorder
{
  public static final String TAG_RECORDER = "recorder";
  public static final String TAG_ACTION = "action";
  public static final String TAG_PARM = "parm";
  public static final String TAG_PARM_ID = "parmID";
  public static final String TAG_RESULT = "result";
  public static final String TAG_MESSAGE = "message";
  public static final String TAG_MARKER = "marker";
  public static final String TAG_LOADPLAN = "loadplan";
  public static final String TAG_LOADWLE = "loadWLE";

  public static final String PARM_CLASS = "class";
  public static final String PARM_METHOD = "method";
  public static final String PARM_TIMESTAMP = "timestamp";
  public static final String PARM_TYPE = "type";
  public static final String PARM_ID = "id";
  public static final String PARM_VALUE_NUM = "valueNum";
  public static final String PARM_VERSION = "version";
  public static final String PARM_SPT_VERSION = "sptVersion";

  public static final String QUOTE = "\"";  // This is used when a non escaped quote is needed at the beginning and end of a String.
  
  /**
   * Written as both type and value when a recorded parameter or list element is null.
   */
  public static final String NULL_PARAMETER = "NULL_PARAMETER";
  
  
  
  /** The standard filename used when generating recorder
  		output files.*/
  public static final String RECORDER_FILENAME = "spt/SPTRecorder.dmpxml";
  
  public static final String STARTING_FILENAME = "spt/recordedLoadPlan";

  /**
   * Wraps outputStream_; text printed here reaches the byte buffer only after a flush or close.
   */
  private PrintWriter writer_;
  /**
   * Set once the XML declaration and opening recorder tag are written; isEmpty reports its
   * negation.
   */
  private boolean printedHeader_ = false;
  /**
   * Makes close write the closing tag at most once, and tells writeOutput whether the writer may
   * still be flushed.
   */
  private boolean closed_ = false;
  private ByteArrayOutputStream outputStream_;
  private static final int recorderVersion = 1;
  private boolean saveRestoreRequired_ = false;
    
  public MacroRecorder()
  {
    outputStream_ = new ByteArrayOutputStream();
    try
    {
      writer_ = new PrintWriter(new OutputStreamWriter( outputStream_ , "UTF-8"));
    }
    catch (UnsupportedEncodingException e)
    {    }
  }
  

  /**
   * Used by copy: the given buffer already holds a header, so printedHeader_ starts true and no
   * second header is written.
   */
  private MacroRecorder(ByteArrayOutputStream boas)
  {
    outputStream_ = boas;
    printedHeader_ = true;
    
    try
    {
      writer_ = new PrintWriter(new OutputStreamWriter( outputStream_ , "UTF-8"));
    }
    catch (UnsupportedEncodingException e)
    {    }
  }
    
  
  protected void finalize() throws Throwable
  {
    close();
  }
  
  /**
   * Closing the writer also flushes it, so the buffer then ends with the closing recorder tag and
   * later calls do nothing.
   */
  public void close() throws IOException
  {
    if (!closed_)
    {
      closed_ = true;
      writer_.println("</"+TAG_RECORDER+">"); //$NON-NLS-1$
      writer_.close(); 
    }
  }
  
  /**
   * True until the first entry prints the header; a recorder made by copy is never empty.
   */
  public boolean isEmpty() {
	return !printedHeader_;
}


/**
   * Writes a marker with the given id and the current timestamp
   * in the output stream.
   */
  public synchronized void writeMarker(String markerId)
  {
    if (!printedHeader_)
      printHeader();
    writer_.print("\n  <");
    writer_.print(TAG_MARKER);
    writer_.print(" ");
    writer_.print(PARM_ID);
    writer_.print("=\"");
    writer_.print(XMLEscapeChars.escapeString(markerId));
    writer_.print("\" ");
    writer_.print(PARM_TIMESTAMP);
    writer_.print("=\"");
    writer_.print(System.currentTimeMillis());
    writer_.println("\"/>");
  }
  
  /**
   * Each value must be a String, because the cast throws otherwise, and parmTypes needs at least
   * as many entries as parmValues. Example: class Foo, method bar, one type java.lang.String with
   * value x, and a null res give an action element holding one parm with type java.lang.String and
   * id x, and no result element.
   */
  synchronized void record(String className, String methodName, 
                          String[] parmTypes, Object[] parmValues, Result res)
  {
    // Emphasize that we only handle Strings here.
    if (!printedHeader_)
      printHeader();

    printActionStart(className, methodName);
    for (int i = 0; i < parmValues.length; ++i)
      printSingletonParm(parmTypes[i], (String)parmValues[i]);
    printResult(res);
    printActionEnd();
  }
  
  synchronized void record(String className, String methodName, 
                          List<MacroRecorderParm> parmList, Result res)
  {
    // printHeader returns at once when the header is already written, so this unguarded call
    // matches the guarded form used elsewhere.
    printHeader();

	printActionStart(className, methodName);
    for (int i = 0; i < parmList.size(); ++i)
    {
      MacroRecorderParm parm = parmList.get(i);
      // A list parm becomes a parm element with one nested parmID per value; any other parm
      // becomes a single self-closing parm element.
      if(!parm.isList())
        printSingletonParm(parm.getParmType(), parm.getParmValue());
      else
        printListParm(parm.getParmType(), parm.getParmValues());
    }
    printResult(res);
    printActionEnd();
  }

  private void printHeader()
  {
    if (printedHeader_)
      return;
    
    // Falls back to the fixed text UserLevel when the system property is not set.
    String sptVersion = System.getProperty("com.ibm.spt.version");
    if (sptVersion == null)
      sptVersion = "UserLevel";
    
    writer_.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    writer_.print("<");  // Open the recorder tag
    writer_.print(TAG_RECORDER);
    writer_.print(" " + PARM_VERSION + "=\""+recorderVersion+"\"" );
    writer_.print(" " + PARM_SPT_VERSION + "=\""+sptVersion+"\"" );
    writer_.println(">");  // Close the recorder tag
    printedHeader_ = true;
  }

  private void printActionStart(String className, String methodName)
  {
    writer_.print("\n  <");
    writer_.print(TAG_ACTION);
    writer_.print(" ");
    writer_.print(PARM_CLASS);
    writer_.print("=\"");
    writer_.print(className);
    writer_.print("\" ");
    writer_.print(PARM_METHOD);
    writer_.print("=\"");
    writer_.print(methodName);
    writer_.print("\" ");
    writer_.print(PARM_TIMESTAMP);
    writer_.print("=\"");
    writer_.print(System.currentTimeMillis());
    writer_.println("\">");
  }

  private void printSingletonParm(String type, String parmAsString)
  {
    writer_.print("    <");
    writer_.print(TAG_PARM); 
    writer_.print(" ");
    writer_.print(PARM_TYPE); 
    writer_.print("=\"");
    writer_.print(type);
    writer_.print("\" ");
    writer_.print(PARM_ID);
    writer_.print("=\"");
    writer_.print(XMLEscapeChars.escapeString(parmAsString)); 
    writer_.println("\"/>");
  }
  
  private void printListParm(String type, List<String> parmValues)
  {
    writer_.print("    <");
    writer_.print(TAG_PARM); 
    writer_.print(" ");
    writer_.print(PARM_TYPE + "=" + QUOTE +type + QUOTE); 
    writer_.println(">");
    
    // print "parmID" tags here
    for (int j = 0; j < parmValues.size(); ++j)
    {
      writer_.print("      <");
      writer_.print(TAG_PARM_ID); 
      writer_.print(" ");
      writer_.print(PARM_ID);
      writer_.print("=\"");
      writer_.print(XMLEscapeChars.escapeString(parmValues.get(j))); 
      writer_.println("\"/>");
    }
    writer_.println("    </" + TAG_PARM + ">"); 
  }
  

  /**
   * Nothing is written for a null result. Otherwise the result element's type is the result's
   * runtime class, and each message, which must be a ValidationMessage, becomes a message element
   * with its class, its escaped id (empty when null) and its escaped text as the body.
   */
  private void printResult(Result res)
  {
    if (res == null)
      return;
    writer_.print("    <");
    writer_.print(TAG_RESULT); 
    writer_.print(" ");
    writer_.print(PARM_TYPE);  //Type here is actually the class 
    writer_.print("=\"");
    writer_.print(res.getClass().getName());
    writer_.println("\">");
    List mList = res.getMessages();
    for (int i = 0; i < mList.size(); ++i)
    {
      ValidationMessage m = (ValidationMessage) mList.get(i);
      String id =  m.getMessageID();
      if (id == null)
        id = "";
      String idAtt = PARM_ID + "=\"" + XMLEscapeChars.escapeString(id) + "\"";
      writer_.print("      <");
      writer_.print(TAG_MESSAGE); 
      writer_.print(" ");
      writer_.print(PARM_TYPE); 
      writer_.print("=\"");
      writer_.print(m.getClass().getName());
      writer_.print("\" ");
      writer_.print(idAtt + ">");
      String escapedText = XMLEscapeChars.escapeString(m.getText());
      writer_.println(escapedText);
      writer_.println("</message>");
    }
    writer_.println("    </result>");
  }
  
  private void printActionEnd()
  {
    writer_.println("  </action>");
  }
  
  /**
   * Flushes first so the snapshot holds everything printed so far. The copy has its own buffer and
   * writer, so later entries on either recorder do not reach the other.
   */
  public synchronized MacroRecorder copy() throws IOException
  {
    writer_.flush();
    ByteArrayOutputStream boas = new ByteArrayOutputStream(outputStream_.size());
    outputStream_.writeTo(boas);
    return new MacroRecorder(boas);
  }
  
  /**
   * While the recorder is open and appendEndTag is set, the closing tag goes only to outStrm and
   * not into the buffer. The recorder stays usable, and the written document is still complete.
   * After close the buffer already ends with that tag, so none is added.
   */
  public synchronized void writeOutput(OutputStream outStrm, boolean appendEndTag) throws IOException 
  {
    if(!closed_)
      writer_.flush();//outputStream_ will not have writer_ contents until the flush.
    outputStream_.writeTo(outStrm);
    if (!closed_ && appendEndTag)
    {
      PrintStream ps = new PrintStream( outStrm );
      ps.println("</"+TAG_RECORDER+">"); //$NON-NLS-1$
      ps.flush();
    }
  }


/**
 * The type attribute is the text SystemPlanImpl returns for planType, or empty when it returns
 * null; the loadplan element has no children.
 */
public synchronized void loadPlan(int planType) 
  {
    if (!printedHeader_)
      printHeader();

    String planTypeString = SystemPlanImpl.getTypeStringForInt(planType);
    if (planTypeString == null)
    	planTypeString = "";
    
    writer_.print("\n  <");
    writer_.print(TAG_LOADPLAN);
    writer_.print(" ");
    writer_.print(PARM_TYPE);
    writer_.print("=\"");
    writer_.print(planTypeString);
    writer_.print("\" ");
    writer_.print(PARM_TIMESTAMP);
    writer_.print("=\"");
    writer_.print(System.currentTimeMillis());
    writer_.println("\">");
    
    writer_.println("  </loadplan>");
  }
  
  /**
   * Sets whether a save and restore of the model is required while recording.
   */
  void setSaveRestoreRequired(boolean b)
  {
	  saveRestoreRequired_ = b;
  }
  public boolean isSaveRestoreRequired()
  {
	return saveRestoreRequired_;
  }
  
  
  /**
   * Flushes so the text holds every entry printed so far; it ends with the closing tag only after
   * close.
   */
  public String toString()
  {
	  writer_.flush();
	  try
	  {
	    return outputStream_.toString("UTF-8");
	  }
	  catch (UnsupportedEncodingException e)
	  {
	    return outputStream_.toString();
	  }
  }
  
  

}
