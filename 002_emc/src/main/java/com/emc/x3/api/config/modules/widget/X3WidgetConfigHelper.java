/*
 * Takes a snapshot of one widget configuration. The constructor calls each X3WidgetConfig getter
 * once, and from then on every getter returns a stored value with no repository call, so one copy
 * can be shared through the cache by many sessions. Lists and the parameter map are handed out
 * read-only. Repository changes show only in a helper built later, by refreshCache or by a cache
 * miss.
 */
package com.emc.x3.api.config.modules.widget;

import com.seldevia.fc.common.DfException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A copy of a widget configuration read once from its x3_widget_config object, so that it can be
 * kept in D2WidgetConfigCache and read without the repository.
 */
public final class X3WidgetConfigHelper {

	private final String objectName;

	private final String widgetType;

	private final Map<String, String> labels;

	private final Map<String, String> descriptions;

	private final String previewImage;

	private final boolean oaj;

	private final boolean unloadProtect;

	private final List<String> channelNames;

	private final String widgetUrl;

	private final Map<String, String> parameters;

	private final String queryFormName;

	private final List<String> focusEvents;

	private final List<String> focusEventParameters;

	/**
	 * Any DfException from a getter stops construction, so no partial copy is cached.
	 */
	X3WidgetConfigHelper(X3WidgetConfig config) throws DfException {
		objectName = config.getObjectName();
		widgetType = config.getWidgetType();
		// Keys are the language suffixes of the attributes, so label_en is stored under "en". The
		// map is copied and stays private, so callers reach it only through getLabel.
		labels = new HashMap<String, String>(config.getLabels());
		descriptions = new HashMap<String, String>(config.getDescriptions());
		previewImage = config.getPreviewImage();
		oaj = config.isOaj();
		unloadProtect = config.isUnloadProtect();
		// The list is copied before it is wrapped, so later changes to the source list cannot show
		// through the snapshot.
		channelNames = Collections.unmodifiableList(new ArrayList<String>(config.getChannelNames()));
		widgetUrl = config.getWidgetUrl();
		// getParameters builds a new LinkedHashMap on every call, so wrapping it without a copy is
		// enough. Order follows parameter_names, and a name with no aligned value maps to null.
		parameters = Collections.unmodifiableMap(config.getParameters());
		queryFormName = config.getQueryFormName();
		focusEvents = Collections.unmodifiableList(new ArrayList<String>(config.getFocusEvents()));
		focusEventParameters = Collections.unmodifiableList(new ArrayList<String>(config.getFocusEventParameters()));
	}

	public String getObjectName() {
		return objectName;
	}

	public String getWidgetType() {
		return widgetType;
	}

	/** Label in the language, or null when there is none. */
	public String getLabel(String language) {
		// A language with no label_ attribute gives null.
		return labels.get(language);
	}

	/** Description in the language, or null when there is none. */
	public String getDescription(String language) {
		return descriptions.get(language);
	}

	public String getPreviewImage() {
		return previewImage;
	}

	public boolean isOaj() {
		return oaj;
	}

	public boolean isUnloadProtect() {
		return unloadProtect;
	}

	public List<String> getChannelNames() {
		return channelNames;
	}

	public String getWidgetUrl() {
		return widgetUrl;
	}

	/** Parameter values by parameter name. */
	public Map<String, String> getParameters() {
		// Read-only view: put or remove throws UnsupportedOperationException.
		return parameters;
	}

	public String getQueryFormName() {
		return queryFormName;
	}

	public List<String> getFocusEvents() {
		return focusEvents;
	}

	public List<String> getFocusEventParameters() {
		return focusEventParameters;
	}
}
