/*
 * Declares the operations a content source offers: flat item lists, filtered lists, DQL-based
 * lists, browser tree nodes, the DQL behind them, and column preferences. It also declares
 * accessors for a filter, the show-version flag and a truncation flag. The implementations in this
 * package build a DQL string with getDQL and pass it to ContentBuilder.
 */
package com.emc.d2fs.dctm.content;

import com.seldevia.fc.common.DfException;
import com.emc.d2.api.config.modules.filter.Filter;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.item.DocItems;
import com.emc.d2fs.models.item.Item;
import com.emc.d2fs.models.node.Node;
import com.emc.d2fs.models.preference.ColumnPreference;

import java.util.List;

/**
 * basic methods to populate an content
 * 
 */
public interface ID2Content {
	public List<Item> getContent(D2fsContext d2fsContext, String contentId, String viewMode, String checkChildren)
			throws DfException, D2fsException;

	public DocItems getFilteredContent(D2fsContext d2fsContext, String contentId, String viewMode,
			String checkChildren, String filterName, String searchString, String sortCriterias) throws DfException,
			D2fsException;

	public DocItems getDQLContentFromConfigName(D2fsContext d2fsContext, String configName, String dql, String viewMode)
			throws DfException, D2fsException;

	public DocItems getDQLContent(D2fsContext d2fsContext, String id, String dql, String viewMode) throws DfException,
			D2fsException;

	public Node getBrowserContent(D2fsContext d2fsContext, String contentId, String checkChildren) throws DfException,
			D2fsException;

	public Node getFilteredBrowserContent(D2fsContext d2fsContext, String contentId, String checkChildren,
			String filterName) throws DfException, D2fsException;

	/**
	 * In the shown implementations, onlyForBrowsing set to true narrows the query to objects shown
	 * in a tree; the other implementations ignore it.
	 */
	public String getDQL(D2fsContext d2fsContext, String contentId, String viewMode, boolean onlyForBrowsing)
			throws DfException, D2fsException;

	public ColumnPreference getColumnsPreference(D2fsContext d2fsContext, String contentId, String viewMode)
			throws DfException, D2fsException;

	public void setFilter(Filter filter);

	public Filter getFilter();

	public boolean isShowVersion();

	public void setShowVersion(boolean showVersion);

	public boolean isTruncatedContent();

	public void setTruncatedContent(boolean truncatedContent);


}
