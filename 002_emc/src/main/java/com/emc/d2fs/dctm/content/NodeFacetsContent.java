/*
 * Sends a content request to the handler for the session's last executed search. Both methods read
 * that search from the session. A DQL or form search is handled by D2cQueryDqlContent, and a plain
 * query by D2cQueryContent. The search's own object id is passed on as the content id, so the
 * incoming id is ignored. When there is no last search, or it is of another kind, the result is
 * empty: an empty list from getContent, or null from getBrowserContent.
 */
package com.emc.d2fs.dctm.content;

import com.seldevia.fc.common.DfException;
import com.emc.d2.api.config.search.D2cQuery;
import com.emc.d2.api.config.search.ID2cQuery;
import com.emc.d2.api.config.search.ID2cQueryCommon;
import com.emc.d2.api.config.search.ID2cQueryDql;
import com.emc.d2.api.config.search.ID2cQueryForm;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.item.Item;
import com.emc.d2fs.models.node.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * Dynamically dealing with the last executed search of the session and redirect to the relevant content node
 * (d2c_query, d2c_query_form, d2c_query_dql)
 * 
 * 
 */
public class NodeFacetsContent extends AbstractContent implements ID2Content {

    @Override
    public List<Item> getContent(D2fsContext context, String contentId, String viewMode, String checkChildren) throws DfException, D2fsException {
        // The list is created up front so that callers get an empty list, not null, when no
        // handler applies.
        List<Item> result = new ArrayList<Item>();
        ID2cQueryCommon lastSearch = D2cQuery.getLastSearch(context.getSession());
        if (lastSearch != null) {
            // The DQL and form check comes first, so a search implementing both these interfaces
            // and ID2cQuery goes to the DQL handler.
            if ((lastSearch instanceof ID2cQueryDql) || (lastSearch instanceof ID2cQueryForm)) {
                D2cQueryDqlContent d2cQueryDqlContent = new D2cQueryDqlContent();
                // The contentId argument plays no part; the last search's object id replaces it.
                result.addAll(d2cQueryDqlContent.getContent(context, lastSearch.getObjectId().toString(), viewMode, checkChildren));
                return result;
            } else if (lastSearch instanceof ID2cQuery) {
                D2cQueryContent d2cQueryContent = new D2cQueryContent();
                result.addAll(d2cQueryContent.getContent(context, lastSearch.getObjectId().toString(), viewMode, checkChildren));
                return result;
            }
        }
        // This is reached only when there is no last search or it matches none of the three
        // interfaces.
        return result;
    }

    @Override
    public Node getBrowserContent(D2fsContext context, String id, String checkChildren) throws DfException, D2fsException {
        // The id parameter is never read; the target always comes from the session's last search.
        ID2cQueryCommon lastSearch = D2cQuery.getLastSearch(context.getSession());
        if (lastSearch != null) {
            if ((lastSearch instanceof ID2cQueryDql) || (lastSearch instanceof ID2cQueryForm)) {
                D2cQueryDqlContent d2cQueryDqlContent = new D2cQueryDqlContent();
                return d2cQueryDqlContent.getBrowserContent(context, lastSearch.getObjectId().toString(), checkChildren);
            } else if (lastSearch instanceof ID2cQuery) {
                D2cQueryContent d2cQueryContent = new D2cQueryContent();
                return d2cQueryContent.getBrowserContent(context, lastSearch.getObjectId().toString(), checkChildren);
            }
        }
        // Callers must handle null here, unlike getContent, which returns an empty list.
        return null;
    }
}
