package com.emc.d2fs.dctm.web.services.taxonomy;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.java.utils.FileUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlUtil;
import com.emc.d2.api.config.dictionary.D2Dictionary;
import com.emc.d2.api.config.dictionary.ID2Dictionary;
import com.emc.d2.api.config.dictionary.ID2DictionaryValue;
import com.emc.d2.api.config.taxonomy.D2Taxonomy;
import com.emc.d2.api.config.taxonomy.D2TaxonomyArchive;
import com.emc.d2.api.config.taxonomy.D2TaxonomyCache;
import com.emc.d2.api.config.taxonomy.ID2Taxonomy;
import com.emc.d2.api.config.taxonomy.ID2TaxonomyArchive;
import com.emc.d2fs.dctm.actions.property.SaveTaxonomy;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.servlets.init.LoadOnStartup;
import com.emc.d2fs.dctm.servlets.taxonomy.ExportTaxonomy;
import com.emc.d2fs.dctm.servlets.taxonomy.ImportTaxonomy;
import com.emc.d2fs.dctm.taxonomy.SaveVersionTaxonomy;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.ITaxonomyService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.taxonomy_operation.Taxonomy;
import com.emc.d2fs.models.taxonomy_operation.TaxonomyInfo;
import com.emc.d2fs.models.taxonomy_operation.TaxonomyNode;
import com.emc.d2fs.models.taxonomy_operation.TaxonomyOperation;
import com.emc.d2fs.models.taxonomy_operation.TaxonomyOperationResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;

/**
 * Taxonomy service: imports and exports the paths of a taxonomy (d2_taxonomy), saves them and
 * their versions (the taxonomy archive), and gives the details of a taxonomy as a tree of its
 * values. A taxonomy is named by its name, or by its object id where the callers give one.
 */
public class D2TaxonomyService extends D2fsAbstractService implements ITaxonomyService {

	private static final String FORMAT_XML = "xml";
	private static final String FORMAT_XLS = "xls";
	/**
	 * Used when the separator is null or empty. Only the first character of a longer one counts,
	 * so ";," splits on ';'.
	 */
	private static final char DEFAULT_SEPARATOR = ';';
	/**
	 * Separates the values of a path, one per level: "A/B/C" has three levels.
	 */
	private static final String PATH_SEPARATOR = "/";

	/**
	 * Performs the operations in turn: "add" adds the path (a default one when is_default), "remove"
	 * removes the path and the paths under it. An operation without a path, with another action, or
	 * removing a path that the taxonomy lacks is not performed; its result says why. When one was
	 * performed, the taxonomy is saved and its cache refreshed.
	 */
	@Override
	@InjectSession
	public List<TaxonomyOperationResult> performOperations(Context context, String taxonomyName, List<TaxonomyOperation> operations)
			throws D2fsException {
		D2fsContext d2fsContext = (D2fsContext) context;
		List<TaxonomyOperationResult> results = new ArrayList<TaxonomyOperationResult>();
		try {
			ID2Taxonomy taxonomy = getTaxonomy(d2fsContext, taxonomyName);
			// The taxonomy is saved once, after all operations, and only when at least one
			// succeeded.
			boolean changed = false;
			for (TaxonomyOperation operation : operations) {
				String path = operation.getPath();
				TaxonomyOperationResult result = new TaxonomyOperationResult();
				result.setAction(operation.getAction());
				result.setPath(path);
				if (StringUtil.isNullOrEmpty(path)) {
					result.setMessage("The operation has no path");
				} else if (TaxonomyOperation.ADD.equals(operation.getAction())) {
					// When is_default is true the path becomes its own default list; false or null
					// passes null.
					taxonomy.addPath(path, Boolean.TRUE.equals(operation.isIsDefault()) ? Collections.singletonList(path) : null);
					result.setSuccess(true);
				} else if (!TaxonomyOperation.REMOVE.equals(operation.getAction())) {
					result.setMessage("Unknown action " + operation.getAction());
				} else if (!taxonomy.getAllPaths().contains(path)) {
					result.setMessage("The taxonomy has no path " + path);
				} else {
					// The loop runs over a copy, since paths are removed during it.
					for (String other : new ArrayList<String>(taxonomy.getAllPaths())) {
						// Matching on path plus "/" removes "A/B/C" with "A/B" but leaves "A/BC".
						if (other.equals(path) || other.startsWith(path + PATH_SEPARATOR)) {
							taxonomy.removePath(other);
						}
					}
					result.setSuccess(true);
				}
				// A failed operation leaves changed as it was.
				changed |= result.isSuccess();
				results.add(result);
			}
			if (changed) {
				// The finally sets the idle state again even when save or refresh throws.
				LoadOnStartup.setStateType(LoadOnStartup.RUNNING_STATE, LoadOnStartup.PARTIAL_TYPE);
				try {
					taxonomy.save();
					refreshPropertyPageTaxoLevelAliasCache(d2fsContext.getSession(), taxonomy.getObjectName(), null);
				} finally {
					LoadOnStartup.setState(LoadOnStartup.IDLE_STATE);
				}
			}
		} catch (D2fsException e) {
			// D2fsException passes through unchanged; every other exception is wrapped in one.
			throw e;
		} catch (Exception e) {
			throw new D2fsException(e);
		}
		return results;
	}

	/**
	 * Replaces the paths of the taxonomy (made when it does not exist) by those of the file: an XML
	 * export, or else a CSV file, a line a path, whose last column may tell a default path. A
	 * version of the taxonomy is then saved and its cache refreshed, as the import servlet does.
	 */
	@Override
	@InjectSession
	public void importTaxonomy(Context context, String taxonomyName, String format, String separator, DataHandler stream)
			throws D2fsException {
		D2fsContext d2fsContext = (D2fsContext) context;
		File localFile = null;
		try {
			IDfSession session = d2fsContext.getSession();
			// The temp file's suffix follows the format: anything but "xml", null included, is
			// read as csv.
			localFile = FileUtil.createTempFile(FORMAT_XML.equalsIgnoreCase(format) ? FORMAT_XML : "csv");
			// the controller hands the upload as the object of the handler, a stream
			Object content = stream.getContent();
			// When the handler's object is not a stream, its input stream is read instead.
			try (InputStream in = content instanceof InputStream ? (InputStream) content : stream.getInputStream();
					OutputStream out = new FileOutputStream(localFile)) {
				byte[] bytes = new byte[1024];
				int read;
				// read never returns 0 for a non-empty buffer, so the loop stops only at end of
				// stream.
				while ((read = in.read(bytes)) > 0) {
					out.write(bytes, 0, read);
				}
			}

			LoadOnStartup.setStateType(LoadOnStartup.RUNNING_STATE, LoadOnStartup.PARTIAL_TYPE);
			try {
				ID2Taxonomy taxonomy = D2Taxonomy.getInstanceByName(session, taxonomyName);
				if (taxonomy == null) {
					taxonomy = D2Taxonomy.newObject(session, taxonomyName);
					taxonomy.save();
				}
				if (FORMAT_XML.equalsIgnoreCase(format)) {
					importXml(taxonomy, XmlUtil.loadFromFile(localFile).getRootXmlNode());
				} else {
					taxonomy.importFile(localFile, StringUtil.isNullOrEmpty(separator) ? DEFAULT_SEPARATOR : separator.charAt(0), true);
				}
				taxonomy.save();

				saveQuickVersion(d2fsContext, taxonomyName);
				refreshPropertyPageTaxoLevelAliasCache(session, taxonomyName, null);
			} finally {
				LoadOnStartup.setState(LoadOnStartup.IDLE_STATE);
			}
		} catch (D2fsException e) {
			throw e;
		} catch (Exception e) {
			throw new D2fsException(e);
		} finally {
			// The temporary copy is deleted whether the import succeeds or fails.
			FileUtil.deleteQuietly(localFile);
		}
	}

	/**
	 * Exports the taxonomy (by id or name) as xls, xml or, for any other format, csv with the first
	 * character of the separator (';' by default).
	 */
	@Override
	@InjectSession
	public DataHandler exportTaxonomy(Context context, String taxonomy, String format, String separator) throws D2fsException {
		try {
			ID2Taxonomy d2Taxonomy = getTaxonomy((D2fsContext) context, taxonomy);
			File file;
			if (FORMAT_XLS.equalsIgnoreCase(format)) {
				file = d2Taxonomy.exportExcel();
			} else if (FORMAT_XML.equalsIgnoreCase(format)) {
				file = d2Taxonomy.exportXml();
			} else {
				// A null or unknown format gives csv.
				file = d2Taxonomy.exportCsv(StringUtil.isNullOrEmpty(separator) ? DEFAULT_SEPARATOR : separator.charAt(0));
			}
			return new DataHandler(new FileDataSource(file));
		} catch (D2fsException e) {
			throw e;
		} catch (Exception e) {
			throw new D2fsException(e);
		}
	}

	/** @return the URL of the export servlet for the taxonomy (by id or name), format and separator. */
	@Override
	@InjectSession
	public String getExportTaxonomyUrl(Context context, String taxonomy, String format, String separator) throws Exception {
		StringBuilder builder = new StringBuilder(buildServletUrlWithCredential(context, ExportTaxonomy.class.getSimpleName()));
		// The taxonomy is always sent by object id, URL-encoded in UTF-8, even when the caller
		// named it.
		builder.append("&id=").append(URLEncoder.encode(getTaxonomy((D2fsContext) context, taxonomy).getObjectId().getId(), CHARSET_UTF8));
		// Format and separator are added only when non-null.
		if (format != null) {
			builder.append('&').append(ExportTaxonomy.PARAM_FORMAT).append('=').append(URLEncoder.encode(format, CHARSET_UTF8));
		}
		if (separator != null) {
			builder.append('&').append(ExportTaxonomy.PARAM_SEPARATOR).append('=').append(URLEncoder.encode(separator, CHARSET_UTF8));
		}
		return builder.toString();
	}

	/**
	 * @return the URL of the import servlet for the taxonomy, which it creates when none has that
	 *         name yet. The description has no parameter in the servlet.
	 */
	@Override
	@InjectSession
	public String getImportTaxonomyUrl(Context context, String name, String description, boolean versioned) throws Exception {
		IDfSession session = ((D2fsContext) context).getSession();
		StringBuilder builder = new StringBuilder(buildServletUrlWithCredential(context, ImportTaxonomy.class.getSimpleName()));
		if (name != null) {
			builder.append('&').append(DfDocbaseConstants.OBJECT_NAME).append('=').append(URLEncoder.encode(name, CHARSET_UTF8));
			// isnew records whether a taxonomy of that name existed when the URL was built.
			// Without a name, neither parameter is sent.
			builder.append("&isnew=").append(D2Taxonomy.getInstanceByName(session, name) == null);
		}
		builder.append('&').append(ImportTaxonomy.PARAM_VERSIONED).append('=').append(versioned);
		return builder.toString();
	}

	/** Saves the paths that the attributes give ("paths", "defValues") into the taxonomy. */
	@Override
	@InjectSession
	public String saveTaxonomy(Context context, String name, List<Attribute> attributes) throws Exception {
		D2fsContext d2fsContext = (D2fsContext) context;
		ID2Taxonomy taxonomy = getTaxonomy(d2fsContext, name);
		d2fsContext.setParameterParser(attributes);
		d2fsContext.setFirstObject(taxonomy);
		return new SaveTaxonomy().executeAction(d2fsContext).toString(true);
	}

	/** Saves a version of the taxonomy in its archive, with the attributes as parameters. */
	@Override
	@InjectSession
	public String saveVersionTaxonomy(Context context, String name, List<Attribute> attributes) throws Exception {
		D2fsContext d2fsContext = (D2fsContext) context;
		d2fsContext.setParameterParser(attributes);
		// An object_name among the attributes wins over the name argument.
		if (name != null && !d2fsContext.getParameterParser().hasParameter(DfDocbaseConstants.OBJECT_NAME)) {
			d2fsContext.getParameterParser().setParameter(DfDocbaseConstants.OBJECT_NAME, name);
		}
		return new SaveVersionTaxonomy().process(d2fsContext).toString(true);
	}

	/**
	 * Brings the taxonomy back to an archived version: the version named by the attribute
	 * "archive_id", else the current one of the taxonomy's archive. Its XML export replaces the
	 * levels and paths of the taxonomy; a new version is then saved and the cache refreshed.
	 */
	@Override
	@InjectSession
	public String importVersionTaxonomy(Context context, String name, List<Attribute> attributes) throws Exception {
		D2fsContext d2fsContext = (D2fsContext) context;
		IDfSession session = d2fsContext.getSession();
		d2fsContext.setParameterParser(attributes);
		String archiveId = d2fsContext.getParameterParser().getStringParameter(SaveVersionTaxonomy.PARAM_ARCHIVE_ID, null);
		// archive_id wins over the name; it is taken as the object id of the archive.
		ID2TaxonomyArchive archive = archiveId != null ? (ID2TaxonomyArchive) session.getObject(new DfId(archiveId))
			: D2TaxonomyArchive.getInstanceByTaxonomyName(session, name);
		if (archive == null) {
			D2fsExceptionManager.throwD2FailureException(d2fsContext, "taxonomyArchiveNotFound", new String[] { name });
		}
		// Without a name, the taxonomy is the one the archive belongs to.
		String taxonomyName = name != null ? name : archive.getTaxonomyName();
		ID2Taxonomy taxonomy = getTaxonomy(d2fsContext, taxonomyName);

		File file = FileUtil.createTempFile(FORMAT_XML);
		try {
			// This is set inside the try, so the finally both returns the state to idle and
			// deletes the temp file.
			LoadOnStartup.setStateType(LoadOnStartup.RUNNING_STATE, LoadOnStartup.PARTIAL_TYPE);
			archive.getFile(file.getPath());
			importXml(taxonomy, XmlUtil.loadFromFile(file).getRootXmlNode());
			taxonomy.save();
			saveQuickVersion(d2fsContext, taxonomyName);
			refreshPropertyPageTaxoLevelAliasCache(session, taxonomyName, null);
		} finally {
			FileUtil.deleteQuietly(file);
			LoadOnStartup.setState(LoadOnStartup.IDLE_STATE);
		}
		return taxonomy.getObjectId().getId();
	}

	/**
	 * @return the taxonomy: its properties, its levels (the dictionary of each) and its paths as a
	 *         tree of nodes, a node a value with its label in the user's language.
	 */
	@Override
	@InjectSession
	public Taxonomy getTaxonomyDetails(Context context, String name) throws Exception {
		D2fsContext d2fsContext = (D2fsContext) context;
		IDfSession session = d2fsContext.getSession();
		ID2Taxonomy taxonomy = getTaxonomy(d2fsContext, name);
		Locale locale = DfSessionUtil.getLocale(session);

		Taxonomy result = new Taxonomy();
		result.setId(taxonomy.getObjectId().getId());
		result.setObjectName(taxonomy.getObjectName());
		result.setTitle(taxonomy.getTitle());
		result.setType(taxonomy.getTypeName());
		result.setSecurityGroup(taxonomy.getSecurityGroup());
		result.setIsVersioned(taxonomy.isVersioned());
		// The repeating values are copied in their stored order.
		for (int i = 0; i < taxonomy.getValueCount("application_names"); i++) {
			result.getApplications().add(taxonomy.getRepeatingString("application_names", i));
		}

		int levelCount = taxonomy.getValueCount("level_dictionaries");
		result.setTotalLevels(levelCount);
		List<ID2Dictionary> dictionaries = new ArrayList<ID2Dictionary>();
		for (int i = 0; i < levelCount; i++) {
			String dictionaryName = taxonomy.getRepeatingString("level_dictionaries", i);
			ID2Dictionary dictionary = D2Dictionary.getInstanceByName(session, dictionaryName);
			dictionaries.add(dictionary);
			TaxonomyInfo info = new TaxonomyInfo();
			info.setDictionaryName(dictionaryName);
			// Levels count from 0, as do the levels of the nodes in the tree.
			info.setLevel(i);
			// A level whose dictionary is missing still gets an entry, just without its manual
			// order.
			if (dictionary != null) {
				info.setManuvalOrder(dictionary.isManualOrder());
			}
			result.getLevelInfo().add(info);
		}

		List<String> defaults = new ArrayList<String>();
		for (int i = 0; i < taxonomy.getValueCount("default_paths"); i++) {
			defaults.add(taxonomy.getRepeatingString("default_paths", i));
		}
		// the nodes already made, by their path
		Map<String, TaxonomyNode> nodes = new HashMap<String, TaxonomyNode>();
		// Each path is walked from its root. A node is keyed by its full prefix, so "A/B" and
		// "A/C" share node "A", while the same value under two parents gives two nodes.
		for (String path : taxonomy.getAllPaths()) {
			List<String> values = StringUtil.split(path, PATH_SEPARATOR);
			List<TaxonomyNode> siblings = result.getTaxnomyNodes();
			StringBuilder nodePath = new StringBuilder();
			for (int level = 0; level < values.size(); level++) {
				String value = values.get(level);
				if (level > 0) {
					nodePath.append(PATH_SEPARATOR);
				}
				nodePath.append(value);
				TaxonomyNode node = nodes.get(nodePath.toString());
				if (node == null) {
					// A level beyond the listed dictionaries has none, so its label is the value
					// and the node is not enabled.
					node = newNode(level < dictionaries.size() ? dictionaries.get(level) : null, value, level, locale);
					// A node is marked default only when its exact prefix is a default path.
					node.setIsDefault(defaults.contains(nodePath.toString()));
					nodes.put(nodePath.toString(), node);
					// Children keep the order in which the paths first reach them.
					siblings.add(node);
				}
				siblings = node.getTaxnomyNodes();
			}
		}
		return result;
	}

	/**
	 * Reloads the taxonomy levels that property pages use (the level of each dictionary and its
	 * aliases), which the taxonomy cache holds: for one taxonomy, or for all of them when
	 * taxonomyName is null. The property page name narrows nothing more, since the cache is kept
	 * by taxonomy; null stands for every property page.
	 */
	public static void refreshPropertyPageTaxoLevelAliasCache(IDfSession session, String taxonomyName,
			String propertyConfigName) throws DfException {
		D2TaxonomyCache.refreshCache(session, taxonomyName);
	}

	/** A node of a value: its label in the dictionary of its level, and whether it is offered. */
	private static TaxonomyNode newNode(ID2Dictionary dictionary, String value, int level, Locale locale) throws DfException {
		TaxonomyNode node = new TaxonomyNode();
		node.setDictionaryValue(value);
		node.setLevel(level);
		ID2DictionaryValue dictionaryValue = dictionary == null ? null : dictionary.getValueByName(value);
		// Only the language is used, so fr_CA looks up "fr". A missing or empty label falls back
		// to the raw value.
		String label = dictionaryValue == null ? null : dictionaryValue.getLocaleValue(locale.getLanguage());
		node.setDictionaryLabel(StringUtil.isNullOrEmpty(label) ? value : label);
		// A node is enabled only when its dictionary holds the value and that value is enabled.
		node.setIsEnabled(dictionaryValue != null && dictionaryValue.isEnabled());
		return node;
	}

	/**
	 * @return the taxonomy of that object id or, for any other text, of that name; a missing one
	 *         fails with the message "taxonomyNotFound".
	 */
	private static ID2Taxonomy getTaxonomy(D2fsContext context, String taxonomy) throws Exception {
		IDfSession session = context.getSession();
		ID2Taxonomy result = null;
		if (taxonomy != null) {
			IDfId id = new DfId(taxonomy);
			// Text that reads as an object id is looked up by id only, never by name. An object of
			// another type counts as not found.
			if (id.isObjectId()) {
				IDfPersistentObject object = session.getObject(id);
				result = object instanceof ID2Taxonomy ? (ID2Taxonomy) object : null;
			} else {
				result = D2Taxonomy.getInstanceByName(session, taxonomy);
			}
		}
		if (result == null) {
			// A null argument also ends here, with null as the message argument.
			D2fsExceptionManager.throwD2FailureException(context, "taxonomyNotFound", new String[] { taxonomy });
		}
		return result;
	}

	/**
	 * Replaces the levels and paths of the taxonomy by those of its XML export (&lt;taxonomy&gt;
	 * holding &lt;level dictionary&gt; and &lt;path value default&gt;).
	 */
	private static void importXml(ID2Taxonomy taxonomy, XmlNode export) throws DfException {
		// All three are cleared first, so the export replaces the taxonomy's levels and paths
		// rather than merging with them.
		taxonomy.removeAll("level_dictionaries");
		taxonomy.removeAll("paths");
		taxonomy.removeAll("default_paths");
		for (XmlNode level : export.getChildNodesByName("level")) {
			taxonomy.appendString("level_dictionaries", level.getStringAttribute("dictionary"));
		}
		List<String> defaults = new ArrayList<String>();
		List<String> paths = new ArrayList<String>();
		// Paths are collected before any is added, so every addPath gets the complete list of
		// defaults.
		for (XmlNode path : export.getChildNodesByName("path")) {
			String value = path.getStringAttribute("value");
			paths.add(value);
			if (path.getBooleanAttribute("default", false)) {
				defaults.add(value);
			}
		}
		for (String path : paths) {
			taxonomy.addPath(path, defaults);
		}
	}

	/** Saves a version of the taxonomy with the automatic log entry, as the import servlet does. */
	private static void saveQuickVersion(D2fsContext context, String taxonomyName) throws Exception {
		// This replaces the context's parameters, so the caller's attributes are no longer in the
		// context afterwards.
		context.setParameterParser(new ArrayList<Attribute>());
		context.getParameterParser().setParameter(DfDocbaseConstants.OBJECT_NAME, taxonomyName);
		context.getParameterParser().setParameter(SaveVersionTaxonomy.PARAM_IS_QUICK, Boolean.TRUE);
		context.getParameterParser().setParameter(ImportTaxonomy.PARAM_CHECK_VERSIONED, Boolean.TRUE);
		new SaveVersionTaxonomy().process(context);
	}
}
