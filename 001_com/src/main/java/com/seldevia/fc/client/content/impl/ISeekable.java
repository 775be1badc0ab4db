package com.seldevia.fc.client.content.impl;

import com.seldevia.fc.common.DfException;

/**
 * This is an internal interface. It is not intended to be implemented directly
 * by applications.
 */
interface ISeekable {
  /**
   * Seeking is only meaningful when isSeekable returns true; origin selects the reference point.
   */
  boolean isSeekable() throws DfException;

  long seek(long offsetInContent, int origin) throws DfException;
}
