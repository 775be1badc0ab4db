/*
 * Restores a dictionary from one of its archived versions. The archive's file is written to a
 * temporary file and imported into the dictionary named by the archive, and the dictionary is
 * saved. A D2RefreshCacheMethod run is then started for that dictionary. For the length of the
 * import the startup state reads RUNNING/PARTIAL.
 */
package com.emc.d2fs.dctm.dictionary;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfId;
import com.emc.common.java.utils.FileUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.dictionary.D2Dictionary;
import com.emc.d2.api.config.dictionary.ID2Dictionary;
import com.emc.d2.api.config.dictionary.ID2DictionaryArchive;
import com.emc.d2.api.methods.D2RefreshCacheMethod;
import com.emc.d2.api.methods.D2Method;
import com.emc.d2fs.dctm.servlets.init.LoadOnStartup;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Brings a dictionary back to one of its archived versions: the archive version's XML export
 * replaces the dictionary's values, then the dictionary caches are refreshed.
 */
public class ImportDictionaryVersion {

	public static final String PARAM_ARCHIVE_ID = SaveVersionDictionary.PARAM_ARCHIVE_ID;

	public XmlNode process(D2fsContext context) throws Exception {
		XmlNode result = XmlFactory.getRootSuccess();
		ParameterParser parameterParser = context.getParameterParser();
		IDfSession session = context.getSession();

		// The archive version to import: the one named by archive_id, else the context's object.
		String archiveId = parameterParser.getStringParameter(PARAM_ARCHIVE_ID, null);
		// When archive_id is absent, the context's first object is used, and it must be a
		// dictionary archive or the cast fails.
		ID2DictionaryArchive archive = (ID2DictionaryArchive) (archiveId != null
				? session.getObject(new DfId(archiveId)) : context.getFirstObject());

		ID2Dictionary dictionary = D2Dictionary.getInstanceByName(session, archive.getDictionaryName());

		File file = FileUtil.createTempFile("xml");
		try {
			// The state stays PARTIAL for the whole import and is put back to OK in the finally
			// block, even when the import throws.
			LoadOnStartup.setStateType("RUNNING", "PARTIAL");
			archive.getFile(file.getPath());
			dictionary.importFile(file, ';', true, true);
			dictionary.save();

			Map<String, String> arguments = new HashMap<String, String>();
			arguments.put("-dictionary", dictionary.getObjectName());
			// The cache refresh is named by the dictionary's object name.
			D2Method.start(session, D2RefreshCacheMethod.class, arguments);
		} finally {
			// The temporary file is removed whether or not the import succeeded.
			file.delete();
			LoadOnStartup.setState("OK");
		}
		return result;
	}
}
