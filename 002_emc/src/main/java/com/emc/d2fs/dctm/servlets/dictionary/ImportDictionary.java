/*
 * Imports an uploaded delimited file into a dictionary, then saves a dictionary version and starts
 * a cache refresh for it. The dictionary is newly created when isnew is set, looked up by
 * object_name when a name is given, and otherwise taken from the context's first object. When no
 * object_name is sent, the title, manual order, administration group, versioned flag and
 * per-locale labels are first copied from the request. A failed import is written into the
 * response rather than thrown, so the version save and the cache refresh still run afterwards. The
 * loader state is set to RUNNING/PARTIAL for the whole call and reset to OK in the finally block.
 */
package com.emc.d2fs.dctm.servlets.dictionary;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.D2Session;
import com.emc.d2.api.config.dictionary.D2Dictionary;
import com.emc.d2.api.config.dictionary.ID2Dictionary;
import com.emc.d2.api.methods.D2Method;
import com.emc.d2.api.methods.D2RefreshCacheMethod;
import com.emc.d2fs.dctm.dictionary.SaveVersionDictionary;
import com.emc.d2fs.dctm.servlets.D2HttpContext;
import com.emc.d2fs.dctm.servlets.D2HttpParameterParser;
import com.emc.d2fs.dctm.servlets.D2HttpServlet;
import com.emc.d2fs.dctm.servlets.ServletUtil;
import com.emc.d2fs.dctm.servlets.init.LoadOnStartup;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This service imports an uploaded file into a dictionary. The field separator
 * is given by the separator parameter (default semi-colon). A new dictionary is
 * created when the isnew parameter is set.
 */
public final class ImportDictionary extends D2HttpServlet {

	private static final long serialVersionUID = 3728872577127591922L;

	// logger
	private static final Logger LOG = LoggerFactory.getLogger(ImportDictionary.class);

	/**
	 * Request parameter for the field separator; only its first character is used, and a missing
	 * value gives ';'.
	 */
	public static final String PARAM_SEPARATOR = "separator";

	public static final String PARAM_VERSIONED = "versioned";

	public static final String PARAM_IS_QUICK = "quick";

	public static final String PARAM_CHECK_VERSIONED = "checkVersioned";

	/**
	 * Process the servlet request
	 *
	 * @param request The servlet request
	 * @param response The servlet response
	 * @param context The D2 http context
	 * @return XmlNode An xml node containing the response
	 * @throws Exception
	 */
	@Override
	public XmlNode processRequest(final HttpServletRequest request, final HttpServletResponse response, final D2HttpContext context)
			throws Exception {
		// Create result xml response
		final XmlNode result = XmlFactory.getRootSuccess();

		final D2HttpParameterParser parameterParser = context.getParameterParser();
		final IDfSession session = context.getSession();

		final String objectName = parameterParser.getStringParameter(DfDocbaseConstants.OBJECT_NAME, null);

		// Passed straight to importFile as its overwrite flag.
		final boolean overwrite = parameterParser.getBooleanParameter("overwrite");
		// Defaults to false; when true, the new dictionary is created under objectName and saved
		// at once, before any metadata or import.
		final boolean isNew = parameterParser.getBooleanParameter("isnew", false);

		ID2Dictionary dictionary = null;

		try {
			// The state stays RUNNING/PARTIAL until the finally block sets it to OK, which also
			// happens when an exception escapes.
			LoadOnStartup.setStateType("RUNNING", "PARTIAL");
			if (isNew) {
				dictionary = D2Dictionary.newObject(session, objectName);
				dictionary.save();
			} else if (objectName == null) {
				dictionary = (ID2Dictionary) context.getFirstObject();
			} else {
				dictionary = D2Dictionary.getInstanceByName(session, objectName);
			}

			// Request metadata is applied only when objectName is null, which covers the
			// context-object case and also isnew without a name.
			if (objectName == null) {
				dictionary.setTitle(parameterParser.getStringParameter(DfDocbaseConstants.TITLE, ""));
				dictionary.setManualOrder(parameterParser.getBooleanParameter("manual_order", false));
				dictionary.setSecurityGroup(parameterParser.getStringParameter("administrationGroup", ""));
				dictionary.setVersioned(parameterParser.getBooleanParameter("is_versioned", false));

				// get list of locales
				final IDfTypedObject docbaseConfig = session.getDocbaseConfig();
				// One label is collected for each locale in the repository config's dd_locales; a
				// locale with no label_<locale> parameter gets null, so both lists stay the same
				// length and index-aligned. Example: locales en and fr with only label_en=Colors
				// give [en, fr] and [Colors, null].
				final int count = docbaseConfig.getValueCount("dd_locales");
				final List<String> aLocale = new ArrayList<>();
				final List<String> aLabels = new ArrayList<>();

				for (int i = 0; i < count; i++) {
					final String locale = docbaseConfig.getRepeatingString("dd_locales", i);
					final String label = parameterParser.getStringParameter("label_" + locale, null);

					aLocale.add(locale);
					aLabels.add(label);
				}

				dictionary.setLabelValues(aLocale, aLabels);
			}

			// Only the first character is taken, so a value of "|x" gives '|'.
			final char separator = parameterParser.getStringParameter(PARAM_SEPARATOR, ";").charAt(0);

			final File importFile = parameterParser.getUploadFile();

			try {
				// After the import the dictionary is saved again; on failure the localized
				// cannotExtractDataFromFile message goes into the response and execution carries
				// on.
				dictionary.importFile(importFile, separator, overwrite, true);
				dictionary.save();
			} catch (final Exception e) {
				final MultiResourceBundle bundle = MultiResourceBundle.getBundle("strings.Exceptions", context.getSessionLocale());
				resolveExceptionIntoResponse(request, response, context, e, LOG, "Import Dictionary failed", bundle.getString("cannotExtractDataFromFile"));
			}

			// Save the dictionary version
			if (dictionary != null) {
				// These are set on the shared parameter parser before SaveVersionDictionary runs
				// on a D2fsContext built from the same http context; the names match
				// PARAM_IS_QUICK and PARAM_CHECK_VERSIONED.
				parameterParser.setBooleanParameter("quick", true);
				parameterParser.setBooleanParameter("checkVersioned", true);
				new SaveVersionDictionary().process(new D2fsContext(context, false));
			}

			// Refresh cache
			final Map < String, String > arguments = new HashMap< >();
			// DFC versions starting with "5" use the plain server URL; all others use the context
			// server URL.
			final String url =
					D2Session.DFC_VERSION.startsWith("5") ? ServletUtil.getServerURL(request) : ServletUtil.getContextServerURL(request);
			arguments.put("-callerUrl", url);
			arguments.put("-dictionary", dictionary.getObjectName());

			// Starts the refresh-cache method with -callerUrl and -dictionary, only after the
			// import and version save.
			D2Method.start(context.getSession(), D2RefreshCacheMethod.class, arguments);
		} finally {
			LoadOnStartup.setState("OK");
		}

		return result;
	}
}
