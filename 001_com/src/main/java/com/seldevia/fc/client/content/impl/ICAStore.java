package com.seldevia.fc.client.content.impl;

import com.seldevia.fc.client.content.IDfCAStore;
import com.seldevia.fc.common.DfException;

/**
 * Combination of IStore and IDfCAStore, plus access to the retention
 * attribute count.
 * 
 * @see IStore
 * @see IDfCAStore
 * 
 */
public interface ICAStore extends IStore, IDfCAStore {
  /**
   * Number of retention attributes this content-addressed store keeps per content.
   */
  int getRetentionAttrCount() throws DfException;
}
