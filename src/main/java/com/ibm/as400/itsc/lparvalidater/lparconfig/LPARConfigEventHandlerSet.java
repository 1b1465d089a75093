package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.util.Vector;

/**
 * A set of event handlers for an LPARConfig class
 */
public class LPARConfigEventHandlerSet
  {
  public static final String  COPYRIGHT = "(C)Copyright Example Vendor 2003";


  //
  // Instance variables.
  //
  protected int                             eventType       = 0;
  /**
   * Vector, so single calls are synchronized. Uniqueness is by equals.
   */
  private Vector<LPARConfigObject>    eventHandlers   = new Vector<LPARConfigObject>();
  
  
  /**
   * Constructs an LPARConfigEventHandlerSet.
   *
   * @param  anEventType   The event types.
   */
  public LPARConfigEventHandlerSet (int  anEventType)
    {
    eventType = anEventType;
    }
  
  
  /**
   * Add an event handler for this event.
   *
   * @param  anEventHandler   The event handler.
   */
  public void addEventHandler (LPARConfigObject anEventHandler) 
    {
    // A handler equal to one already present is ignored. The check-then-add is not atomic across
    // threads.
    if ( eventHandlers.contains ( anEventHandler ) == false)
      {
      eventHandlers.add (anEventHandler);
      }
    }
     
  
  /**
   * Return the event type.
   *
   * @return  The event types.
   */
  public int getEventType ()
    {
    return eventType;
    }
  
  
  /**
   * Remove an event handler.
   *
   * @param  anEventHandler The event handler.
   */
  public void removeEventHandler (LPARConfigObject  anEventHandler)
    {
    // Removes the first equal handler. Removing an absent handler does nothing.
    if (eventHandlers.contains (anEventHandler))
      {
      eventHandlers.remove (anEventHandler);
      }
    }
  }
