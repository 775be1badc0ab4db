package com.emc.d2fs.dctm.dictionary;

import com.seldevia.fc.client.IDfCollection;
import com.emc.d2.api.config.dictionary.ID2Dictionary;
import com.emc.d2fs.dctm.web.services.D2fsContext;

/**
 * Counts the values (keys) of the context's dictionary.
 */
public class GetDictionaryNumberValue {

	/**
	 * Returns the number of values of the dictionary given by the "id" parameter, as text.
	 */
	public String process(D2fsContext context) throws Exception {
		ID2Dictionary dictionary = (ID2Dictionary) context.getFirstObject();
		int count = 0;
		IDfCollection col = null;
		// The collection is walked to the end only to count its rows. It is closed in finally even
		// when next() throws; three keys give "3".
		try {
			col = dictionary.getCollectionValuesEx();
			while (col.next()) {
				count++;
			}
		} finally {
			if (col != null) {
				col.close();
			}
		}
		return String.valueOf(count);
	}
}
