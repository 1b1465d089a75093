/*
 * Base for factories that create each named validater on first request and then hand out the same
 * cached instance. getValidaterInstance accepts only names whose package part equals the concrete
 * factory's package, returning null otherwise, and ensureValidaterIsCreated calls the subclass's
 * createValidater under a lock on the shared map.
 */
package com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Defines common field and methods for the subclasses.
 */
public abstract class AbstractValidaterFactory implements ValidaterFactory {
  private Map<ValidaterNames, Validater> iValidaters =
      Collections.synchronizedMap(new HashMap<ValidaterNames, Validater>());

  protected AbstractValidaterFactory() {}

  protected abstract Validater createValidater(ValidaterNames validaterName) throws Exception;

  /**
   * Double-checked: the unlocked containsKey skips the lock once cached, and the second check
   * under the lock stops two threads creating the same validater. A creation failure is rethrown
   * unchecked and nothing is cached, so a later call tries again.
   */
  private void ensureValidaterIsCreated(ValidaterNames validaterName) {
    if (!iValidaters.containsKey(validaterName)) {
      synchronized (this.iValidaters) {
        if (!iValidaters.containsKey(validaterName)) {
          try {
            Validater validater = createValidater(validaterName);
            iValidaters.put(validaterName, validater);
          } catch (Exception e) {
            throw new RuntimeException(e);
          }
        }
      }
    }
  }

  protected String getPackageName() {
    return getClass().getPackage().getName();
  }

  public Validater getValidaterInstance(ValidaterNames validaterName) {
    if (!isFromThisPackage(validaterName))
      return null;

    ensureValidaterIsCreated(validaterName);

    Validater validater = null;
    synchronized (this.iValidaters) {
      validater = iValidaters.get(validaterName);
    }

    return validater;
  }

  protected boolean isFromThisPackage(ValidaterNames validaterName) {
    String classname = validaterName.getName();

    // The name must contain a dot; for "a.b.X" this yields "a.b".
    String pkgname = classname.substring(0, classname.lastIndexOf("."));

    return pkgname.equals(getPackageName());
  }
}
