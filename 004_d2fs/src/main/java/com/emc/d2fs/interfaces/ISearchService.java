package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.node.Node;
import com.emc.d2fs.models.option.Option;
import com.emc.d2fs.models.search_query_term.SearchQueryTerm;

import java.util.List;

/**
 * Service contract for running, saving and assisting searches. The quick and temporary search
 * methods return a boolean status and produce no result nodes. The getSearchConditions and
 * getSearchAssistanceValues methods take the full search attribute list so that options can depend
 * on the other attributes. createSearchCategory takes its title and description before the
 * criteria list, which is a different order from its documented parameters.
 */
public interface ISearchService extends ID2fsService {
    /**
     * Run a silent search (a search without creating a temporary queryFolder).
     * This API therefore cannot be run as a lifecycle event.

     * @param context User context
     * @param dql  Search Text as a DQL query
     * @throws Exception
     */
    boolean getQuickSearchContent(Context context, String dql) throws Exception;

    /**
     * Run a temporary query folder search silent search (a search without creating a temporary queryFolder).
     * This API therefore cannot be run as a lifecycle event.

     * @param context User context
     * @param searchText  Search Text as a DQL query
     * @param searchAttributes the Search attribute list for creating a simple search
     * @throws Exception
     */
    boolean getQuickSearchContentWithOption(Context context, String searchText, List<Attribute> searchAttributes) throws Exception;

    /**
     * Run a temporary query folder search silent search (a search without creating a temporary queryFolder).
     * This API therefore cannot be run as a lifecycle event.

     * @param contexts User contexts is a list
     * @param searchQuery The search query as a DQL query
     * @throws Exception
     */
    boolean getSearchMultiContent(List<Context> contexts, String searchQuery) throws Exception;

    /**
     *  Run a temporary query folder search silent search (a search without creating a temporary queryFolder).
     *  This API therefore cannot be run as a lifecycle event.

     * @param context  User context
     * @param queryTitle  Saved Query Title
     * @param searchAttributes the Search attribute list for creating a simple search
     * @throws Exception
     */
    boolean runQueryFormSearch(Context context, String queryTitle, List<Attribute> searchAttributes) throws Exception;

    /**
     *  identify list of search attributes and search conditions for each attribute etc.

     * @param context User context
     * @param searchAttributes List of the search attributes
     * @return the search attribute options
     * @throws Exception
     */
    List<Option> getSearchAttributes(Context context, List<String> searchAttributes) throws Exception;

    /**
     *  identify list of search attributes and search conditions for each attribute etc.

     * @param context User context
     * @param searchAttributes List of the search attributes
     * @param currentAttributeName current attribute name
     * @return the search conditions object
     * @throws Exception
     */
    List<Option> getSearchConditions(Context context, List<String> searchAttributes, String currentAttributeName) throws Exception;

    /**
     *  identify list of search assistance values

     * @param context User context
     * @param searchAttributes List of the search attributes
     * @param searchCondition Search condition for which the help value is to be searched
     * @param valueToSearch Value for the search assistance
     * @return the search assistance value list
     * @throws Exception
     */
    List<Option> getSearchAssistanceValues(Context context, List<String> searchAttributes, String searchCondition, String valueToSearch) throws Exception;

    /**
     *  Loads the current value into the search form for
    * provided search attributes

     * @param context User context
     * @param searchAttributes List of the search attributes
     * @return the list of updated attributes
     * @throws Exception
     */
    List<Attribute> loadSearchAttributes(Context context, List<String> searchAttributes) throws Exception;

    /**
     *  Saves the search for provided search attributes

     * @param context User context
     * @param searchSaved attributes of the search to save
     * @return the saved node
     * @throws Exception
     */
    Node saveSearch(Context context, List<Attribute> searchSaved) throws Exception;

    /**
    * Gets the last executed search
    *
    * @param ctx User context
    * @return The last executed search
    * @throws Exception
    */
    SearchQueryTerm getLastSearchQueryTerm(Context ctx) throws Exception;



    /**
     *  Create the new search category

     * @param context User context
     * @param searchCriteria search criteria entered by the user
     * @param categoryTitle title of the category to be created
     * @param categoryDescription description of the category to be created
     * @return ID of the created category
     * @throws Exception
     */
    String createSearchCategory(Context context, String categoryTitle, String categoryDescription, List<Attribute> searchCriteria) throws Exception;

    /**
     *  To run the simple search from D2FS code.

     * @param context User context
     * @param searchAttributes the Search attribute list for creating a simple search
     * @throws Exception
     */
    boolean runDQLSearch(Context context, List<Attribute> searchAttributes) throws Exception;

    /**
     *  Runs a temporary DQL search.

     * @param context User context
     * @param searchAttributes the Search attribute list for creating a simple search
     * @throws Exception
     */
    boolean runTempDQLSearch(Context context, List<Attribute> searchAttributes) throws Exception;


    /**
     * Duplicates the last search into the search menu.

     * @param context User context
     * @param dql Search statement used for the search query
     * @return ID of the newly created search
     * @throws Exception
     */
    String duplicateSearchAsLastSearch(Context context, String dql) throws Exception;

    /**
     * Search engine type names. These strings are compared as exact values, so renaming one
     * changes which engine a stored configuration selects.
     */
    String SIMPLE_SEARCH = "Simple";
    String FAST_SEARCH = "Fast";
    String OPEN_SEARCH = "Open";
    String XPLORE_SEARCH = "XPlore";

}
