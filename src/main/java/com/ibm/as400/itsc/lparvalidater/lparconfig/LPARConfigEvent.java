package com.ibm.as400.itsc.lparvalidater.lparconfig;

/**
 * An event for an LPARConfig
 */
public class LPARConfigEvent
  {
  public static final String COPYRIGHT = "(C)Copyright Example Vendor 2003";
  
  //
  // Instance variables.
  //
  public int                              eventType                 = 0;
  public LPARConfig                      lparConfig           = null;
  /**
   * The object that was added or removed. For tower events this is the tower.
   */
  public Object                           eventObject               = null;
  
  
  //
  // Event types.
  //
  public static final int   ADDED_TO_LPARCONFIG           = 1;
  public static final int   REMOVED_FROM_LPARCONFIG       = 2;
  public static final int   TOWER_ADDED_TO_LPARCONFIG     = 3;
  public static final int   TOWER_REMOVED_FROM_LPARCONFIG = 4;
  
  
  /**
   * Constructs an LPARConfigEvent.
   *
   * @param  anEventType     The event types.
   * @param  aLPARConfig The LPARConfig on which this event happened.
   * @param  anEventObject   The object that was added/removed.
   */
  public LPARConfigEvent (int     anEventType,
                               LPARConfig  aLPARConfig,
                               Object      anEventObject) 
    {
    eventType    =  anEventType;
    lparConfig   =  aLPARConfig;
    eventObject  =  anEventObject;
    }
  }
