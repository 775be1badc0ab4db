package com.emc.d2fs.dctm.massupdate;

import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.d2fs.dctm.web.services.D2fsContext;

/**
 * Tells whether the mass update asks for its mode first: whether it also updates the content of
 * the selected folders and the descendants of the selected virtual documents.
 */
public class MassUpdateModeDialogService {

	/**
	 * Returns true when the selection (the context's objects) holds a folder or a virtual
	 * document, the only objects that the mode changes.
	 */
	public boolean canDisplayModeDialog(D2fsContext context) throws Exception {
		int count = context.getObjectCount();
		for (int i = 0; i < count; i++) {
			IDfPersistentObject object = context.getObject(i);
			// A folder returns true even when it is not a virtual document, and the first match
			// ends the loop.
			if (object instanceof IDfFolder) {
				return true;
			}
			if (object instanceof IDfSysObject && ((IDfSysObject) object).isVirtualDocument()) {
				return true;
			}
		}
		return false;
	}
}
