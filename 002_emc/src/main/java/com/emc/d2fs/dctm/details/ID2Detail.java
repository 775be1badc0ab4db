package com.emc.d2fs.dctm.details;

import com.seldevia.fc.common.DfException;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.item.DocItems;

/**
 * A detail panel of an object (versions, renditions, relations, ...). Implementations live in
 * this package and are found by their simple name.
 */
public interface ID2Detail {

	/**
	 * Returns the items of this detail for the object id.
	 */
	DocItems getDetailContent(D2fsContext d2fsContext, String id) throws DfException, D2fsException;

	/**
	 * Returns the query that lists this detail for the object id, or null when the detail is
	 * built without a query.
	 */
	String getDQL(D2fsContext d2fsContext, String id) throws DfException, D2fsException;
}
