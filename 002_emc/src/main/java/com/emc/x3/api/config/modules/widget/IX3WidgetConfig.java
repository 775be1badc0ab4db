package com.emc.x3.api.config.modules.widget;

import com.seldevia.fc.common.DfException;

/**
 * A widget of the client (x3_widget_config): its type and its parameters.
 */
public interface IX3WidgetConfig {

	String getObjectName() throws DfException;

	/** Full type of the widget, such as "DoclistWidget". */
	String getWidgetType() throws DfException;

	/** Value of the named parameter, or null when the widget does not set it. */
	String getParameterValue(String name) throws DfException;
}
