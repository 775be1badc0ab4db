package com.emc.x3.api.config.modules.space;

import com.seldevia.fc.common.DfException;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Locale;

/**
 * A workspace of the client (x3_space_config): its labels, its images, its skin and the XML
 * layout of its view or views.
 */
public interface IX3SpaceConfig {

	String getObjectName() throws DfException;

	String getLabel(String language) throws DfException;

	String getDescription(String language) throws DfException;

	boolean isLocked() throws DfException;

	/** Whether the workspace has several views, each with its own layout file. */
	boolean isMultiView() throws DfException;

	/**
	 * Counts the view file names only. Labels and focus events may hold fewer values.
	 */
	int getViewCount() throws DfException;

	/** Names of the layout files of the views, in view order. */
	List<String> getViewFileNames() throws DfException;

	/** Label of the view at the index in the locale's language, or null when it has none. */
	String getViewLabel(int index, Locale locale) throws DfException;

	/** Events that give the focus to a view, in view order. */
	List<String> getFocusEvents() throws DfException;

	/**
	 * Aligned by index with getFocusEvents. The lists may differ in length.
	 */
	List<String> getFocusEventParameters() throws DfException;

	String getDefaultSkinName() throws DfException;

	/** Name of the x3_image of the workspace's preview. */
	String getPreviewImage() throws DfException;

	/** Name of the x3_image of the workspace's icon. */
	String getIconImage() throws DfException;

	/** Layout of a single-view workspace, or null when it has none. */
	ByteArrayInputStream getSpaceFile() throws DfException;

	/** Layout file of one view of a multi-view workspace, or null when it has none. */
	ByteArrayInputStream getSpaceFile(String fileName) throws DfException;
}
