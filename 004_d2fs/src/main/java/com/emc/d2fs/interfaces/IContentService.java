package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.d2_allowed_files.AllowedFiles;
import com.emc.d2fs.models.item.DocItems;
import com.emc.d2fs.models.option.Option;
import com.emc.d2fs.models.search_results.SearchResults;

import java.util.List;

/**
 * Service associated to d2fs_doclist_filter pragma for filter content generation for Protocol API.
 */

public interface IContentService extends ID2fsService {

    /**
     * Fetch content for id.
     * The id can be to a folder or a document.
     *
     * @param context contains user session and current objectId
     * @param objectId id of folder
     * @param repository repository
     * @param sortOrder sort order
     * @param version version
     * @return Returns the content.
     * @throws Exception application exceptions
     */
    DocItems getContent(Context context, String objectId, String repository, String sortOrder, String version) throws Exception;
    /**
     * Fetch content for multiple ids.
     * The id can be to a folder or a document.
     *
     * @param contexts List of contexts to be processed(Format:[context="",params=""])
     * @param hostId hostId ot be appended to getDownloadUrl service
     * @param repository  repository name
     * @return Returns the content.
     * @throws Exception application exceptions
     */
    List<DocItems> getMultiContent(List<Context> contexts, String hostId, String repository) throws Exception;

    /**
     * Get list of available options for filters content,
     * If the returned list is null, will be taken from resources bundle according to the content parser.
     * If the list is empty no list of options will be taken into consideration.
     * Otherwise it will construct default filters from the returned values.
     * @param context contains user session and current objectId
     * @return Returns the list of filters.
     * @throws Exception application exceptions
     */
    List<Option> getDoclistFilterOptions(Context context) throws Exception;

    /**
     * Return list of applicables file formats for a chronicle id.
     * @param context contains user session and current objectId
     * @return list of applicables file format
     * @throws Exception application exceptions
     */
    AllowedFiles getAllowedFiles(Context context) throws Exception;

    /**
     * Returns a list of objects related to the passed ID, which will either be the parent object
     * of the objects being returned, or the original passed object,
     * if it does not have children or can not have children.
     * We pass an ID,filter, page number and page size and return an array of objects for display in a list or table.
     * @param context contains user session and current objectId
     * @param objectId folder id
     * @param repository repository
     * @param sortOrder sort order
     * @param page page number
     * @param pageSize  page size
     * @param filter filter name to apply (default_filter when none)
     * @param options additional options
     * @return the content
     * @throws Exception application exceptions
     */
    DocItems getFilteredContent(Context context, String objectId, String repository,
                                String sortOrder, String page, String pageSize, String filter, String options) throws Exception;

    /**
     * Returns a list of objects for the facet specified for paging.
     * @param context contains user session and current objectId
     * @param objectId folder id
     * @param repository  repository
     * @param sortOrder sort order
     * @param pageNumber page number
     * @param page page number
     * @param pageSize  page size
     * @param filter filter name to apply (default_filter when none)
     * @param facetName facet name
     * @return the content
     * @throws Exception application exceptions
     */
    DocItems getFacetContent(Context context, String objectId, String repository, String sortOrder,
         String pageNumber, String page, String pageSize, String filter, String facetName) throws Exception;

    /**
     * Returns a list of objects fro the DQL query and the repository specified for paging.
     * We pass an DQL query and repository and return an array of objects for display in a list or table.
     * @param context contains user session and current objectId
     * @param query DQL query to used.
     * @param repository  repository
     * @param page page number
     * @return the content
     * @throws Exception application exceptions
     */
    DocItems getDQLContent(Context context, String query, String repository, String page)
            throws Exception;

    /**
     * Returns a list of objects fro the DQL query and the repository specified for paging.
     * We pass an DQL query and repository and return an array of objects for display in a list or table.
     * @param context contains user session and current objectId
     * @param dqlConfigName DQL query to used.
     * @param repository  repository
     * @param page page number
     * @return the content
     * @throws Exception application exceptions
     */
    DocItems getDQLContentFromConfigName(Context context, String dqlConfigName, String repository, String page)
            throws Exception;

    /**
     * Returns a list of objects related to the passed ID based on the passed attributes.
     * Used to show dynamic folders configurations.
     * We pass an ID, and return an array of objects for display in a list or table.
     * In Protocol API context we deliver attributes already evaluated in action builder: not used here.
     * @param context contains user session and current objectId
     * @param objectId folder id
     * @param repository repository
     * @param args arguments
     * @return the content
     * @throws Exception application exceptions
     */
    DocItems getDynamicContent(Context context, String objectId, String repository, List<Attribute> args)
            throws Exception;

    /**
     * Get search results.
     * @param context contains user session and current objectId
     * @param searchObjectQuery search object query
     * @param repository repository
     * @param sortOrder sort order
     * @param page page number
     * @param pageSize page size
     * @param filter filter name to apply (default_filter when none)
     * @param facetName facet name
     * @param searchScope searched repositories
     * @return the content
     * @throws Exception application exceptions
     */
    SearchResults getSearchContent(Context context, String searchObjectQuery, String repository, String sortOrder,
       String page, String pageSize, String filter, String facetName, String searchScope) throws Exception;

    /**
     * Unlike the other paged searches here, takes a page but no page size or sort order.
     */
    DocItems getTasksSearchContent(Context context, String objectId, String repository, String page) throws Exception;
}
