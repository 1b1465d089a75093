/*
 * Edits one shared processor pool of a system plan: its name, its reserved capacity and its
 * maximum capacity. Each playback overload takes text, rejects null arguments, resolves the pool
 * by name and converts the value through inherited resolve helpers, then calls the typed overload
 * of the same name. Each typed overload runs inside a MethodUtilities session: actionInit first,
 * then the checks, actionInitSystem just before the change, and actionComplete in a finally block.
 * A change is written to the pool and then copied to the pool with the same ID in the system's
 * LPARConfig, when both exist.
 */
package com.ibm.spt.insulation.macro;

import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SharedProcPool;
import com.ibm.spt.insulation.InsulationConversionException;
import com.ibm.spt.insulation.SystemPlan;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.SharedProcessorPool;
import com.ibm.spt.insulation.p5.SharedProcessorPoolSetter;
import com.ibm.spt.insulation.p5.impl.SharedProcessorPoolImpl;

import java.util.Locale;

/**
 * Serves both the typed SharedProcessorPoolActions calls and the string-based
 * SharedProcessorPoolPlayback calls.
 */
public class SharedProcessorPoolActionsImpl extends MacroActionsImpl
    implements SharedProcessorPoolActions, SharedProcessorPoolPlayback
{
    public SharedProcessorPoolActionsImpl( Locale locale, SystemPlan plan ) {
        super( locale, plan );
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // PLAYBACK METHODS
    //
    ////////////////////////////////////////////////////////////////////////////

    /**
     *
     * @param poolName        The pool to affect
     * @param newName         A string that must validate to a valid name
     * @throws InsulationConversionException
     * @throws ActionFailedException
     */
    public ActionResult setName(String poolName, String newName)
    throws InsulationConversionException, ActionFailedException
    {
        // The null checks run before resolution, so a missing argument fails with a
        // NullPointerException that names it; the poolName check reports "pool".
        if ( poolName == null ) throw new NullPointerException( "pool" );
        if ( newName == null ) throw new NullPointerException( "newName" );

        // Text that cannot be resolved fails here with InsulationConversionException, before the
        // typed overload starts a session.
        return setName( resolveSharedProcessorPool( poolName ), resolveString( newName ) );
    }

    public ActionResult setName( SharedProcessorPool pool, String newName )
    throws ActionFailedException
    {
        ActionResult result = null;
        // A fresh helper is made for each call; result stays null until a branch assigns it, so
        // actionComplete gets null when an exception leaves the method.
        MethodUtilities u = new MethodUtilities( this );

        try {
            u.actionInit( true, "setName", null, new Object[] { pool, newName },
                          new String[] { "pool", "newName" }, new boolean[] { true, true },
                          new boolean[] { true, false } );

            // The cast throws ClassCastException if the parent is not a P5System; the system is
            // needed for the duplicate lookup and for its LPARConfig.
            P5System sys = (P5System) pool.getParentSystem();

            // Pool ID 0 is refused by throwing, not by returning a failed ActionResult.
            if (pool.getID() == 0)
                throw new IllegalArgumentException("Cannot set the name of the default shared processor pool.");

            // Trimming comes before both validation and comparison, so " Pool1 " is checked and
            // stored as "Pool1".
            String trimmedName = newName.trim();
            if ( !SharedProcessorPoolImpl.validateName( trimmedName ) ) {
                result = u.failedOperationError( "SYSTEM_PROC_POOL_BAD_NAME", new String[] { trimmedName }, pool );
                return result;
            }
            // This test runs before actionInitSystem and before the duplicate lookup, so renaming
            // "Pool1" to " Pool1 " returns noAction instead of a duplicate-name error.
            if ( areEqual( pool.getName(), trimmedName ) ) {
                result = u.noAction();
                return result;
            }

            u.actionInitSystem( pool );

            // If any pool of the system already has the new name, the call fails and neither the
            // pool nor the config changes.
            if ( sys.getSharedProcessorPool( trimmedName ) != null ) {
                result = u.failedOperationError( "SYSTEM_PROC_POOL_DUP_NAME", new String[] { trimmedName }, pool );
                return result;
            }

            ((SharedProcessorPoolImpl) pool).setName( trimmedName );
            // The config copy changes only when the system has a config that holds a pool with
            // this ID; otherwise only the pool object changes.
            LPARConfig config = sys.getLPARConfig();
            if ( config != null ) {
                SharedProcPool lparPool = SharedProcPool.GetPoolByID( config, pool.getID() );
                if ( lparPool != null )
                    lparPool.setName( trimmedName );
            }

            result = ACTION_OK;
            return result;
        }
        finally { u.actionComplete( result ); }
    }

        /**
     * @param poolName        The pool to affect
     * @param newCap        A string that must convert to a float
     * @throws InsulationConversionException
     * @throws ActionFailedException
     */
    public ActionResult setReservedCap(String poolName, String newCap)
    throws InsulationConversionException, ActionFailedException
    {
        if ( poolName == null ) throw new NullPointerException( "pool" );
        if ( newCap == null ) throw new NullPointerException( "newCap" );

        return setReservedCap( resolveSharedProcessorPool( poolName ), resolveFloat( newCap ) );
    }

    public ActionResult setReservedCap( SharedProcessorPool pool, Float newCap )
    throws ActionFailedException
    {
        ActionResult result = null;
        MethodUtilities u = new MethodUtilities( this );

        try {
            u.actionInit( true, "setReservedCap", null, new Object[] { pool, newCap },
                          new String[] { "pool", "newCap" }, new boolean[] { true, true },
                          new boolean[] { true, false } );

            P5System sys = (P5System) pool.getParentSystem();

            if (pool.getID() == 0)
                throw new IllegalArgumentException("Cannot set the reserved capacity of the default shared processor pool.");

            // Exact float equality: setting 0.5 on a pool already at 0.5 returns noAction before
            // actionInitSystem is called.
            if ( pool.getReservedCapacity() == newCap.floatValue() ) {
                result = u.noAction();
                return result;
            }

            u.actionInitSystem( pool );

            // Zero is accepted, and a negative value such as -1.0 fails with
            // SYSTEM_PROC_POOL_BAD_RES_CAP, carrying the value's text.
            if ( newCap.floatValue() < 0.0 ) {
                result = u.failedOperationError( "SYSTEM_PROC_POOL_BAD_RES_CAP", new String[] {newCap.toString()}, pool);
                return result;
            }

            ((SharedProcessorPoolSetter) pool).setReservedCapacity(newCap);
            LPARConfig config = sys.getLPARConfig();
            if ( config != null ) {
                SharedProcPool lparPool = SharedProcPool.GetPoolByID( config, pool.getID() );
                // The config gets the value read back from the pool, not newCap, so both hold
                // whatever the pool stored; setMaxCap copies its value the same way.
                if ( lparPool != null )
                    lparPool.setReservedCapacity(pool.getReservedCapacity());
            }

            result = ACTION_OK;
            return result;
        }
        finally { u.actionComplete( result ); }
    }

        /**
     * @param poolName        The pool to affect
     * @param newCap        A string that must convert to an integer
     * @throws InsulationConversionException
     * @throws ActionFailedException
     */
    public ActionResult setMaxCap(String poolName, String newCap)
    throws InsulationConversionException, ActionFailedException
    {
        if ( poolName == null ) throw new NullPointerException( "pool" );
        if ( newCap == null ) throw new NullPointerException( "newCap" );

        return setMaxCap( resolveSharedProcessorPool( poolName ), resolveInteger( newCap ) );
    }

    public ActionResult setMaxCap( SharedProcessorPool pool, Integer newCap )
    throws ActionFailedException
    {
        ActionResult result = null;
        MethodUtilities u = new MethodUtilities( this );

        try {
            u.actionInit( true, "setMaxCap", null, new Object[] { pool, newCap },
                          new String[] { "pool", "newCap" }, new boolean[] { true, true },
                          new boolean[] { true, false } );

            P5System sys = (P5System) pool.getParentSystem();
            if (pool.getID() == 0)
                throw new IllegalArgumentException("Cannot set the maximum capacity of the default shared processor pool.");

            // As with reserved capacity, an unchanged value returns noAction without calling
            // actionInitSystem.
            if ( pool.getMaximumCapacity() == newCap.intValue() ) {
                result = u.noAction();
                return result;
            }

            u.actionInitSystem( pool );

            // The lower bound is 1: a value of 0 fails with SYSTEM_PROC_POOL_BAD_MAX_CAP, while 1
            // passes; no upper bound is checked here.
            if ( newCap.intValue() < 1 ) {
                result = u.failedOperationError("SYSTEM_PROC_POOL_BAD_MAX_CAP", new String[] {newCap.toString()}, pool);
                return result;
            }

            ((SharedProcessorPoolSetter) pool).setMaximumCapacity(newCap);
            LPARConfig config = sys.getLPARConfig();
            if ( config != null ) {
                SharedProcPool lparPool = SharedProcPool.GetPoolByID( config, pool.getID() );
                if ( lparPool != null )
                    lparPool.setMaxCapacity(pool.getMaximumCapacity());
            }

            result = ACTION_OK;
            return result;
        }
        finally { u.actionComplete( result ); }
    }
}
