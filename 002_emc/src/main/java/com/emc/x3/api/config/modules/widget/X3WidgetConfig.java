package com.emc.x3.api.config.modules.widget;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.exceptions.C6ObjectNotFoundByNameException;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.x3.api.config.AbstractX3Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A widget read from its x3_widget_config object: widget_type, preview_image, is_oaj,
 * is_unload_protect, widget_url, query_form_name, the repeating channel_names, focus_events and
 * focus_event_parameters, and the parameters as the aligned repeating parameter_names and
 * parameter_values.
 * <p>
 * Also holds the widget types that the client knows: a full type is either a type, or a sub type
 * "&lt;type&gt;.&lt;name&gt;" of one; each type has the column type of its lists and the names
 * of the parameters sent to the client.
 */
public final class X3WidgetConfig extends AbstractX3Config implements IX3WidgetConfig {

	public static final String TYPE_NAME = "x3_widget_config";

	/**
	 * Only the first separator splits, so "A.b.c" has the type "A" and the name "b.c".
	 */
	private static final String SUB_TYPE_SEPARATOR = ".";

	/** Column type of the lists of each widget type that shows lists. */
	private static final Map<String, String> WIDGET_COLUMNS;

	/** Names of the parameters that each widget type sends to the client. */
	private static final Map<String, List<String>> WIDGET_PARAM_NAMES;

	static {
		// Both maps are built once and wrapped as unmodifiable. The getters hand out these shared
		// maps, and a put on them throws UnsupportedOperationException.
		Map<String, String> columns = new HashMap<String, String>();
		columns.put("DoclistWidget", "doclist");
		columns.put("DocGalleryWidget", "doclist");
		columns.put("SearchWidget", "search");
		columns.put("VirtualDocWidget", "vd");
		WIDGET_COLUMNS = Collections.unmodifiableMap(columns);

		Map<String, List<String>> params = new HashMap<String, List<String>>();
		params.put("DoclistWidget", Arrays.asList("dql_content", "start_path", "is_show_home_cabinet", "is_show_favorites",
				"is_show_favorites_folders", "is_show_favorites_documents", "start_path_browser_widget", "start_path_smartview"));
		params.put("DocGalleryWidget", Arrays.asList("dql_content"));
		WIDGET_PARAM_NAMES = Collections.unmodifiableMap(params);
	}

	private X3WidgetConfig(IDfPersistentObject object) {
		super(object);
	}

	/** The widget configuration of the name; null when the repository holds none. */
	public static IX3WidgetConfig getInstanceByName(IDfSession session, String name) throws DfException, C6ObjectNotFoundByNameException {
		IDfPersistentObject object = DfSessionUtil.getObjectByName(session, TYPE_NAME, name);
		return object == null ? null : new X3WidgetConfig(object);
	}

	/**
	 * Returns the copy of the widget held in D2WidgetConfigCache, reading it first when the cache
	 * does not hold it.
	 */
	public static X3WidgetConfigHelper getInstanceHelperByName(IDfSession session, String name) throws DfException, C6ObjectNotFoundByNameException {
		// A cached copy wins over the repository, so changes to the object show only after
		// refreshCache.
		X3WidgetConfigHelper helper = D2WidgetConfigCache.get(session, name);
		if (helper == null) {
			IDfPersistentObject object = DfSessionUtil.getObjectByName(session, TYPE_NAME, name);
			// Nothing is cached when the widget is missing, so the next call queries again.
			if (object == null)
				return null;
			// The helper reads every attribute in its constructor, so only a fully read copy is
			// cached.
			helper = new X3WidgetConfigHelper(new X3WidgetConfig(object));
			D2WidgetConfigCache.put(session, helper);
		}
		return helper;
	}

	/**
	 * Lets refreshCache build copies from query rows without a name lookup.
	 */
	static X3WidgetConfigHelper newHelper(IDfPersistentObject object) throws DfException {
		return new X3WidgetConfigHelper(new X3WidgetConfig(object));
	}

	/** Column type of the lists by widget type. */
	public static Map<String, String> getWidgetColumnsMapping() {
		return WIDGET_COLUMNS;
	}

	/** Names of the parameters sent to the client, by widget type. */
	public static Map<String, List<String>> getMappingWidgetTypeParamNames() {
		return WIDGET_PARAM_NAMES;
	}

	public static boolean isWidgetSubType(String fullType) {
		// Null is not a sub type. Any "." makes one.
		return fullType != null && fullType.contains(SUB_TYPE_SEPARATOR);
	}

	/** The type of a sub type, or the full type itself when it is not a sub type. */
	public static String getWidgetSuperType(String fullType) {
		// "DoclistWidget.mine" gives "DoclistWidget", and null gives null.
		return isWidgetSubType(fullType) ? fullType.substring(0, fullType.indexOf(SUB_TYPE_SEPARATOR)) : fullType;
	}

	/**
	 * Default value of a parameter of a sub type: "default_label" is the sub type's own name;
	 * other parameters have no default.
	 */
	public static String getWidgetDefaultParameterValue(String fullType, String parameterName) {
		if (isWidgetSubType(fullType) && "default_label".equals(parameterName)) {
			// With "DoclistWidget.mine", "default_label" gives "mine", which is everything after
			// the first separator.
			return fullType.substring(fullType.indexOf(SUB_TYPE_SEPARATOR) + SUB_TYPE_SEPARATOR.length());
		}
		return null;
	}

	public String getWidgetType() throws DfException {
		return getOptionalString("widget_type");
	}

	public String getParameterValue(String name) throws DfException {
		// The whole map is built on each call. A null result does not tell an unset name from one
		// set without a value.
		return getParameters().get(name);
	}

	Map<String, String> getParameters() throws DfException {
		List<String> names = getRepeatingStrings("parameter_names");
		List<String> values = getRepeatingStrings("parameter_values");
		Map<String, String> result = new LinkedHashMap<String, String>();
		// Names drive the loop, and values past the last name are ignored. With a duplicate name,
		// the name keeps its first position and takes its last value, so [a, b, a] with [1, 2, 3]
		// gives {a=3, b=2}.
		for (int i = 0; i < names.size(); i++) {
			result.put(names.get(i), i < values.size() ? values.get(i) : null);
		}
		return result;
	}

	Map<String, String> getLabels() throws DfException {
		return getByLanguage("label_");
	}

	Map<String, String> getDescriptions() throws DfException {
		return getByLanguage("description_");
	}

	private Map<String, String> getByLanguage(String prefix) throws DfException {
		Map<String, String> result = new HashMap<String, String>();
		// Every attribute of the object is scanned, including ones that merely start with the
		// prefix.
		int count = m_object.getAttrCount();
		for (int i = 0; i < count; i++) {
			String attrName = m_object.getAttr(i).getName();
			if (attrName.startsWith(prefix)) {
				// The key is whatever follows the prefix, so "label_en" is stored under "en".
				result.put(attrName.substring(prefix.length()), m_object.getString(attrName));
			}
		}
		return result;
	}

	String getPreviewImage() throws DfException {
		return getOptionalString("preview_image");
	}

	boolean isOaj() throws DfException {
		return getOptionalBoolean("is_oaj");
	}

	boolean isUnloadProtect() throws DfException {
		return getOptionalBoolean("is_unload_protect");
	}

	List<String> getChannelNames() throws DfException {
		return getRepeatingStrings("channel_names");
	}

	String getWidgetUrl() throws DfException {
		return getOptionalString("widget_url");
	}

	String getQueryFormName() throws DfException {
		return getOptionalString("query_form_name");
	}

	List<String> getFocusEvents() throws DfException {
		return getRepeatingStrings("focus_events");
	}

	List<String> getFocusEventParameters() throws DfException {
		return getRepeatingStrings("focus_event_parameters");
	}
}
