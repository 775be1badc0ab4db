/*
 * Exposes housekeeping schedule data: the time of the last run, a general frequency, and a
 * separate frequency for cleaning up viewed files, each read with a possible DfException.
 * setLastHouseKeeping takes no argument, so the caller does not supply the time it records.
 */
package com.seldevia.registry;

import com.seldevia.fc.common.DfException;

import java.util.Calendar;

public abstract interface IDfHouseKeepingObject
{
  public abstract Calendar getLastHouseKeeping()
    throws DfException;

  public abstract int getHouseKeepingFrequency()
    throws DfException;

  public abstract int getViewedFilesCleanupFrequency()
    throws DfException;

  public abstract void setLastHouseKeeping()
    throws DfException;
}
