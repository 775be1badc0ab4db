/*
 * Walks each sys object of the context and, as the flags ask, the contents of folders and the
 * children of virtual documents, recursively. It counts every distinct object reached and keeps
 * the ids of those for which configName is not among the object's valid mass update
 * configurations. A visited set shared by the whole walk stops repeats and cycles, so an object
 * reached along two paths is counted and checked once.
 */
package com.emc.d2fs.dctm.massupdate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.emc.d2.api.config.modules.massupdate.D2MassUpdateConfig;
import com.emc.d2.api.config.modules.vdtemplate.D2VDTemplateConfig;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.massupdateinformations.MassUpdateInformations;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * Tells what a mass update would leave unchanged: the objects of the selection (the context's
 * objects, with the content of its folders and the descendants of its virtual documents when the
 * mode asks for them) that the configuration does not serve, which the update skips.
 */
public class MassUpdateInformationService {

	public MassUpdateInformations getNonUpdatedObject(D2fsContext context, String configName, boolean deepFolder,
			boolean virtualDescendant) throws DfException, D2fsException {
		MassUpdateInformations result = new MassUpdateInformations();
		Set<String> visited = new HashSet<String>();
		int count = context.getObjectCount();
		for (int i = 0; i < count; i++) {
			IDfPersistentObject object = context.getObject(i);
			// Context objects that are not sys objects are neither counted nor checked.
			if (object instanceof IDfSysObject) {
				collect(context.getSession(), (IDfSysObject) object, configName, deepFolder, virtualDescendant, visited,
						result);
			}
		}
		return result;
	}

	private void collect(IDfSession session, IDfSysObject sysObject, String configName, boolean deepFolder,
			boolean virtualDescendant, Set<String> visited, MassUpdateInformations result) throws DfException {
		String id = sysObject.getObjectId().getId();
		if (!visited.add(id)) {
			return;
		}
		// The count covers every visited object, whether served or not. For example, three objects
		// of which one lacks the configuration give a count of 3 and one non-updated id.
		result.setCount(result.getCount() + 1);
		if (!D2ModuleConfig.findValidConfigNames(sysObject, D2MassUpdateConfig.TYPE_NAME).contains(configName)) {
			result.getNonUpdatedIds().add(id);
		}

		if (deepFolder && sysObject instanceof IDfFolder) {
			// The child ids are read into a list and the collection is closed before recursing, so
			// no collection stays open while the subfolders open their own.
			List<IDfId> childIds = new ArrayList<IDfId>();
			IDfCollection col = ((IDfFolder) sysObject).getContents("r_object_id");
			try {
				while (col.next()) {
					childIds.add(col.getId("r_object_id"));
				}
			} finally {
				col.close();
			}
			for (IDfId childId : childIds) {
				collect(session, (IDfSysObject) session.getObject(childId), configName, deepFolder, virtualDescendant,
						visited, result);
			}
		}
		if (virtualDescendant && sysObject.isVirtualDocument()) {
			for (IDfSysObject child : D2VDTemplateConfig.getVDChildren(sysObject)) {
				collect(session, child, configName, deepFolder, virtualDescendant, visited, result);
			}
		}
	}
}
