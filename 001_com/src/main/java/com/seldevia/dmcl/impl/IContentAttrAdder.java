/*
 * Callback that records a content's store id, blob id, data ticket, page number and page modifier
 * on a sysobject.
 */
package com.seldevia.dmcl.impl;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

/**
 * Add content attributes to a sysobject.
 */
public interface IContentAttrAdder {
	void add(IDfSysObject sysobj, String storeId, String blobId, String dataTicket, int pageNo, String pageModifier) throws DfException;
}
