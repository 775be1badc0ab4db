/*
 * Shared base for search implementations: static and instance helpers that gather the searchable
 * types from every valid search configuration, turn them into type(...) conditions, choose the
 * result columns, rewrite free search text into a quoted full-text expression, and track folder
 * scope and filter-search terms. The lists and strings these helpers build match the parameters of
 * saveLastSearch, which stores them through D2cQuery.saveD2QuerySearch under the fixed name
 * "lastSearch". getLastSearchObject reads the stored search back through D2cQuery.getLastSearch.
 * The four createSearch/createTempDQLSearch overrides all throw UnsupportedOperationException, so
 * a subclass must override each variant it supports.
 */
package com.emc.d2fs.dctm.search;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.modules.search.D2SearchConfig;
import com.emc.d2.api.config.modules.search.D2SearchMapping;
import com.emc.d2.api.config.modules.search.D2SearchMappingCache;
import com.emc.d2.api.config.search.D2QueryConfig;
import com.emc.d2.api.config.search.D2cQuery;
import com.emc.d2.api.config.search.ID2QueryConfig;
import com.emc.d2.api.config.search.ID2cQueryCommon;
import com.emc.d2.api.facets.search.D2FacetList;
import com.emc.d2.api.preferences.ColPref;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2fs.dctm.content.AbstractContent;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.config.D2X3ConfigService;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.x3.constants.widgets.X3TypeWidgets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractSearch implements ID2Search {

	/**
	 * Created per instance with getClass(), so log lines carry the concrete subclass name rather
	 * than AbstractSearch.
	 */
	protected final Logger LOG = LoggerFactory.getLogger(getClass());
	/**
	 * Prefix that marks userArg1 as an explicit column list in getListColumns; the text before the
	 * first separator is then discarded.
	 */
	private static String columnsToDisplay = "ColumnsToDisplay";
	/**
	 * Separator between column names inside userArg1, e.g. "ColumnsToDisplay¬object_name¬title"
	 * yields object_name and title.
	 */
	private static String columnSeparator = "¬";
	public static final String IS_DESCEND = "isDescend";
	public static final String CURRENT_FOLDER_PATH = "currentFolderPath";
	public static final String CURRENT_FOLDER_ID = "currentFolderId";
	public static final String IS_FILTER_SEARCH = "isFilterSearch";
	public static final String START_REPO_PATH = "startingRepositoryPath";
	
    /**
     * Persists the current query as the user's search named "lastSearch", always with sort
     * direction "Desc". The many empty lists and positional booleans are passed to
     * D2cQuery.saveD2QuerySearch unchanged. sWhere must not be null, since toString is called on
     * it.
     */
    protected IDfId saveLastSearch(IDfSession session, List<String> typeNames, String sWhere,
            String orderBy, String sFullTextOperator, String sFullTextWords, String sFullText,
            List<String> listFolders, boolean bDescend, List<String> listColumns,
            List<String> facets, List<String> previousSearchTerms) throws DfException {
        String sSearchName = "lastSearch";
        String direction = "Desc";
        // Stays false when no query configuration exists; otherwise it follows the
        // quick-search-all setting.
        boolean allVersions = false;

        ID2QueryConfig config = D2QueryConfig.getInstance(session);
        if (config != null)
            allVersions = config.isQuickSearchAll();

        IDfId result =
                D2cQuery.saveD2QuerySearch(session, sSearchName, null, new ArrayList<String>(),
                        new ArrayList<String>(), new ArrayList<String>(), new ArrayList<String>(),
                        new ArrayList<String>(), new ArrayList<String>(), typeNames, allVersions,
                        sWhere.toString(), orderBy, direction, sFullTextOperator, sFullTextWords,
                        sFullText, listFolders, bDescend, false, true, false, false, false,
                        listColumns, facets, previousSearchTerms);
        LOG.debug("Last search ID: {}", result);
        return result;
    }

    /**
     * Joins the type names into one OR expression and skips null entries, e.g. {"a","b"} gives
     * "type(a) or type(b)". An empty set gives an empty builder, and the order follows the set's
     * iteration order, which is sorted for the TreeSets built by filterType.
     */
    protected static StringBuilder getWhereClauseFromType(Set<String> typeNames) {
        StringBuilder sWhere = new StringBuilder();

        for (String tmpTypeName : typeNames) {
            if (tmpTypeName == null)
                continue;
            if (sWhere.length() > 0)
                sWhere.append(" or ");
            sWhere.append("type(").append(tmpTypeName).append(")");
        }
        return sWhere;
    }

    /**
     * Explicit columns in userArg1 take precedence. Otherwise the names come from the list-view
     * column preferences, falling back to the assistance column key when the context has none. The
     * result may be empty but is never null.
     */
    protected static List<String> getListColumns(D2fsContext d2fsContext) throws DfException,
            D2fsException {
        List<String> listColumns = new ArrayList<String>();
        String userArg1 = d2fsContext.getUserArg1();

        if (userArg1 != null && userArg1.startsWith(columnsToDisplay)) {
            String colNames[] = userArg1.split(columnSeparator);
            // Starts at 1 because index 0 holds the ColumnsToDisplay prefix itself, not a column.
            for (int i = 1; i < colNames.length; i++) {
                listColumns.add(colNames[i]);
            }

            return listColumns;
        }

        // use current list view preferences
        ID2cPreferences preferences = d2fsContext.getPreferences();
        // A column key saved for any widget other than the document list or gallery is discarded,
        // so that key's columns are not applied to search results.
        ColPref colPref = AbstractContent.getContextColPref(d2fsContext, "default");
        if (colPref.hasColKey()
                && !colPref.getWidgetType().equals(X3TypeWidgets.DOCLIST.getType())
                && !colPref.getWidgetType().equals(X3TypeWidgets.DOCGALLERY.getType())) {
            colPref.setColKey(null);
        }


        // if colKey is null or empty use the assistance key
        if (!colPref.hasColKey()) {
            // Any failure while looking up the assistance key is swallowed, and the existing
            // colPref without a key is used as is.
            try {
                String colKeyType =
                        D2X3ConfigService.getColKeyTypeForAssistance(d2fsContext, "default");
                if (colKeyType != null)
                    colPref = new ColPref(colKeyType);
            } catch (Exception e) {
                // do nothing
            }
        }

        List<String> lColNames = preferences.getColNames(colPref);
        if (lColNames != null)
            listColumns.addAll(lColNames);

        return listColumns;

    }

    /**
     * Unions the search types of every valid search configuration in a sorted, duplicate-free set.
     * removeSubtypes then prunes that set, and only dm_sysobject subtypes are kept. Returns an
     * empty set when no configuration exists.
     */
    public static Set<String> filterType(IDfSession session) throws DfException {
        Set<String> typeNames = new TreeSet<String>();

        List<String> searchConfigList = D2SearchConfig.findValidConfigNames(session);

        if (searchConfigList != null) {
            for (String configName : searchConfigList) {

                D2SearchMapping mapping =
                        D2SearchMappingCache.getSearchMapping(session, session.getDocbaseName(),
                                configName);
                List<String> searchTypeNames = mapping.getSearchTypeNames();

                typeNames.addAll(searchTypeNames);
            }
        }

        // Runs before the dm_sysobject filter; filterTypeWithFacets does not take this step.
        List<String> cleanTypes = DfTypeUtil.removeSubtypes(session, new ArrayList<String>(typeNames));

        // Only keep subtypes of dm_sysobject
        cleanTypes = DfTypeUtil.getSubtypes(session, cleanTypes, "dm_sysobject");

        // Replace list of typeNames
        typeNames.clear();
        // The TreeSet re-sorts the cleaned list, so the returned order does not depend on the
        // order of DfTypeUtil's results.
        typeNames.addAll(cleanTypes);

        return typeNames;
    }

    /**
     * Gathers types the same way as filterType but skips removeSubtypes. As a side effect it adds
     * the top-level default facet names to the caller's facets collection, which must therefore be
     * mutable and non-null.
     */
    protected static Set<String> filterTypeWithFacets(IDfSession session,
            Collection<String> facets) throws DfException {
        Set<String> typeNames = new TreeSet<String>();

        List<String> searchConfigList = D2SearchConfig.findValidConfigNames(session);

        if (searchConfigList != null) {
            for (String configName : searchConfigList) {

                D2SearchMapping mapping =
                        D2SearchMappingCache.getSearchMapping(session, session.getDocbaseName(),
                                configName);
                List<String> searchTypeNames = mapping.getSearchTypeNames();

                typeNames.addAll(searchTypeNames);

            }
        }

        D2FacetList facetList = new D2FacetList(session, null, true);
        facets.addAll(facetList.getTopLevelDefaultFacetNames());

        // Only keep subtypes of dm_sysobject
        List<String> cleanTypes =
                DfTypeUtil.getSubtypes(session, new ArrayList<String>(typeNames),
                        "dm_sysobject");

        // Replace list of typeNames
        typeNames.clear();
        typeNames.addAll(cleanTypes);

        return typeNames;
    }

    /**
     * Rewrites free search text into single-quoted terms: a term starting with "+" is ANDed, one
     * starting with "-" is ANDed as NOT, and the rest are ORed. Each match fills exactly one of
     * the two alternative groups. Example: +apple -"big pear" kiwi gives 'apple' AND NOT '"big
     * pear"' OR 'kiwi', with escapeQuote applied to each term; the double quotes of a quoted
     * phrase are kept.
     */
    protected static String getFullTextQuery(String text) {
        String result;
        // Group 1 is an optionally signed double-quoted phrase; group 2 is a run of characters
        // that are neither quotes nor whitespace, which may itself start with + or -.
        Pattern pattern = Pattern.compile("([-+]{0,1}\"[^\"]*\")|([^\"\\s]+)");
        Matcher matcher = pattern.matcher(text);
        boolean bFoundMatch = false;
        char firstChar = 0;

        result = "";
        while (matcher.find()) {
            bFoundMatch = true;
            for (int i = 1; i <= matcher.groupCount(); i++) {
                String term = matcher.group(i);
                if (term == null || term.length() == 0)
                    continue;
                firstChar = term.charAt(0);
                // A lone "-" or "+" has length 1, so it skips both signed branches and is ORed as
                // a literal term.
                if (firstChar == '-' && term.length() > 1) {
                    term = term.substring(1);
                    if (result.length() != 0)
                        result = (new StringBuilder(String.valueOf(result))).append(" AND ")
                                .toString();
                    result =
                            (new StringBuilder(String.valueOf(result))).append("NOT '")
                                    .append(StringUtil.escapeQuote(term)).append("'").toString();
                    continue;
                }
                if (firstChar == '+' && term.length() > 1) {
                    term = term.substring(1);
                    if (result.length() != 0)
                        result = (new StringBuilder(String.valueOf(result))).append(" AND ")
                                .toString();
                    result =
                            (new StringBuilder(String.valueOf(result))).append("'")
                                    .append(StringUtil.escapeQuote(term)).append("'").toString();
                    continue;
                }
                if (result.length() != 0)
                    result = (new StringBuilder(String.valueOf(result))).append(" OR ").toString();
                result =
                        (new StringBuilder(String.valueOf(result))).append("'")
                                .append(StringUtil.escapeQuote(term)).append("'").toString();
            }

        }
        // Reached when text is empty or holds only whitespace and double quotes; the whole text is
        // then quoted as one term. A null text fails earlier in pattern.matcher.
        if (!bFoundMatch)
            result =
                    (new StringBuilder("'")).append(StringUtil.escapeQuote(text)).append("'")
                            .toString();
        return result;
    }

    @Override
    public boolean createSearch(D2fsContext d2fsContext, String searchTerm) throws Exception {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean createSearch(D2fsContext d2fsContext) throws Exception {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean createTempDQLSearch(D2fsContext d2fsContext) throws Exception {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean createSearch(D2fsContext d2fsContext, String searchTerm, List<Attribute> attributes) throws Exception {
        throw new UnsupportedOperationException();
    }

    protected ID2cQueryCommon getLastSearchObject(IDfSession session) throws DfException {
        return D2cQuery.getLastSearch(session);
    }
    
    /**
     * Adds the folder scope to listFolders and returns that same list. A non-empty
     * currentFolderPath wins; otherwise the folder object's r_folder_path is read from the
     * repository by id. If both are null or empty, the list is returned unchanged.
     */
    protected List<String> setCurrentFolderPath(String currentFolderId, String currentFolderPath, IDfSession session, List<String> listFolders) throws DfException{
    	LOG.debug("currentFolderId = " + currentFolderId);
    	LOG.debug("currentFolderPath = " + currentFolderPath);
    	
    	if(!StringUtil.isNullOrEmpty(currentFolderPath)){
    		listFolders.add(currentFolderPath);
    	}
    	else if(!StringUtil.isNullOrEmpty(currentFolderId)){
    		currentFolderPath = session.getObject(new DfId(currentFolderId)).getValue("r_folder_path").asString();
    		// An empty r_folder_path is not added, so the scope list never gains a blank entry
    		// from this branch.
    		if(!currentFolderPath.equalsIgnoreCase("")){
    			listFolders.add(currentFolderPath);
    		}
    	}
    	LOG.debug("current folder path: " + currentFolderPath);
    	return listFolders;
    }
    
    /**
     * For a filter search the new term is appended to the earlier terms, creating the list if it
     * is null; any other search restarts the history. Example: ["a"] with "b" gives ["a","b"] when
     * filtering and ["b"] otherwise.
     */
    protected List<String> refreshPreviousSrchTerms(String searchTerm, List<String> previousSearchTerm, boolean isFilterSearch){
		
		if(isFilterSearch){
			if(previousSearchTerm != null){
				previousSearchTerm.add(searchTerm);
			}else{
				previousSearchTerm = new ArrayList<String>();
				previousSearchTerm.add(searchTerm);
			}
		}else{
			previousSearchTerm = new ArrayList<String>();
			previousSearchTerm.add(searchTerm);
		}
		return previousSearchTerm;
	}
}
