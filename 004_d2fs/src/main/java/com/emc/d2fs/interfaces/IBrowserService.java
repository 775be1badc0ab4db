package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.node.Node;

import java.util.List;

/**
 * Paging values arrive as strings, so implementations parse them.
 */
public interface IBrowserService extends ID2fsService {

    /**
     * Get all content for browser view in Protocol API context.
     * @param context session context
     * @param objectId folder id
     * @param repository repository name
     * @param sortOrder sort order of content
     * @return node with all content of folder
     * @throws Exception application exceptions
     */
    Node getBrowserContent(Context context, String objectId, String repository, String sortOrder)
            throws Exception;

    /**
     * Get browser content for the tree. Only folders.
     * @param context session context
     * @param folderId folder id
     * @param repository repository name
     * @param sortOrder sort order of content
     * @param args Arguments.
     * @return folder content for tree
     * @throws Exception application exceptions
     */
    Node getTreeContent(Context context, String folderId, String repository, String sortOrder,
                        List<Attribute> args) throws Exception;

    /**
     * Get browser content for the facet.
     * @param context session context
     * @param objectId folder id
     * @param repository repository name
     * @param sortOrder sort order of content
     * @param facetName facet name
     * @param facetValue selected facet value
     * @param page page number
     * @param pageSize number elements per page
     * @return folder content for tree
     * @throws Exception application exceptions
     */
    Node getBrowserFacetContent(Context context, String objectId, String repository,
               String sortOrder, String facetName, String facetValue, String page, String pageSize)
            throws Exception;

    /**
     * Same as getBrowserContent, with a filter value narrowing the content returned.
     */
    Node getFilteredBrowserContent(Context context, String objectId, String repository, String sortOrder, String filterValue) throws Exception;
}
