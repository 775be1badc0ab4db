/*
 * Serves the current user's last search, or a search object named by id, by passing the work to a
 * delegate chosen from the query object's type. DQL and form queries go to D2cQueryDqlContent, and
 * other queries go to D2cQueryContent. The public getters resolve the query object and pick the
 * delegate with getD2ContentInstance. They then pass the query's own object id on as the content
 * id. Item and browser-tree reads run under a per-user mutex from D2SearchUtils when one is
 * returned, and release it in finally. A static helper deletes a user's surplus lastSearch query
 * objects.
 */
package com.emc.d2fs.dctm.content;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.search.D2cQuery;
import com.emc.d2.api.config.search.ID2cQuery;
import com.emc.d2.api.config.search.ID2cQueryCommon;
import com.emc.d2.api.config.search.ID2cQueryDql;
import com.emc.d2.api.config.search.ID2cQueryForm;
import com.emc.d2fs.dctm.search.D2SearchUtils;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.item.Item;
import com.emc.d2fs.models.node.Node;
import com.emc.d2fs.models.preference.ColumnPreference;
import com.emc.d2fs.models.search_results.SearchResults;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/****
 * Class plugin for d2c_query and d2c_queryform
 */
public class NodeLastSearchContent extends AbstractContent implements ID2SearchContent{
    /**
     * Created per instance from getClass(), so subclasses log under their own class name.
     */
    protected Logger LOG = LoggerFactory.getLogger(this.getClass());

    /* (non-Javadoc)
     * @see com.emc.d2fs.dctm.content.AbstractContent#getContent(com.emc.d2fs.dctm.web.services.D2fsContext, java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public List<Item> getContent(D2fsContext d2fsContext, String contentId, String viewMode, String checkChildren)
            throws DfException, D2fsException {
        List<Item> items = new ArrayList<Item>();

        IDfSession session = d2fsContext.getSession();
        String currentUser = session.getUser(null).getUserLoginName();

        // Declared outside the try so the finally block can reach it; it stays null if
        // getUserMutex throws, and releaseUserMutex is still called with that null.
        Object lock = null;
        try {
            lock = D2SearchUtils.getUserMutex(currentUser);

            // A null mutex means no per-user serialization: the same work still runs, just without
            // synchronizing.
            if (lock != null) {
                synchronized(lock) {
                    getLastSearchContentItems(d2fsContext, contentId, viewMode, checkChildren, items);
                }
            } else {
                getLastSearchContentItems(d2fsContext, contentId, viewMode, checkChildren, items);
            }
        } catch (DfException e) {
            // Both handlers only log and rethrow the same exception, so callers still see the
            // original exception type.
            LOG.warn("Caught exception: {}", e);
            throw e;
        } 
        catch (D2fsException e) {
            LOG.warn("Caught exception: {}", e);
            throw e;
        } finally {
            D2SearchUtils.releaseUserMutex(currentUser, lock);
        }
        return items;
    }
    

    /**
     * Fills the caller's list in place so the locked and unlocked branches share one body. When no
     * delegate can be chosen, items is left unchanged and the truncation flag is not touched.
     */
    private void getLastSearchContentItems(D2fsContext d2fsContext, String contentId, String viewMode, String checkChildren, List<Item> items)
            throws DfException, D2fsException {
        ID2cQueryCommon lastSearch = getLastSearch(d2fsContext, contentId);
        ID2Content content = this.getD2ContentInstance(lastSearch, ID2Content.class);
        if (content != null){
            String lastSearchId = lastSearch.getObjectId().toString();
            items.addAll(content.getContent(d2fsContext, lastSearchId, viewMode, checkChildren));
            // Copies the delegate's truncation flag onto this object, so callers asking this
            // instance learn whether the delegate cut its result short.
            setTruncatedContent(content.isTruncatedContent());
        }
    }

    /* (non-Javadoc)
     * @see com.emc.d2fs.dctm.content.AbstractContent#getColumnsPreference(com.emc.d2fs.dctm.web.services.D2fsContext, java.lang.String, java.lang.String)
     */
    @Override
    public ColumnPreference getColumnsPreference(D2fsContext d2fsContext, String contentId, String objectType)
            throws DfException, D2fsException {
        // contentId is not used here: column preferences always come from the user's last search,
        // and null is passed on as the object type.
        ID2cQueryCommon lastSearch = D2cQuery.getLastSearch(d2fsContext.getSession());
        ID2Content content = this.getD2ContentInstance(lastSearch, ID2Content.class);
        if (content != null){
            return content.getColumnsPreference(d2fsContext, lastSearch.getObjectId().toString(), null);
        }
        return null;
    }

    /* (non-Javadoc)
     * @see com.emc.d2fs.dctm.content.AbstractContent#getBrowserContent(com.emc.d2fs.dctm.web.services.D2fsContext, java.lang.String, java.lang.String)
     */
    @Override
    public Node getBrowserContent(D2fsContext d2fsContext, String id, String checkChildren)
            throws DfException, D2fsException {

        // Follows the same lock, log-and-rethrow, release-in-finally pattern as getContent.
        IDfSession session = d2fsContext.getSession();
        String currentUser = session.getUser(null).getUserLoginName();
        Node node = null;

        Object lock = null;
        try {
            lock = D2SearchUtils.getUserMutex(currentUser);

            if (lock != null) {
                synchronized(lock) {
                    node = getLastSearchBrowserContentNode(d2fsContext, checkChildren);
                }
            } else {
                node = getLastSearchBrowserContentNode(d2fsContext, checkChildren);
            }
        } catch (DfException e) {
            LOG.warn("Caught exception: {}", e);
            throw e;
        } 
        catch (D2fsException e) {
            LOG.warn("Caught exception: {}", e);
            throw e;
        } finally {
            D2SearchUtils.releaseUserMutex(currentUser, lock);
        }

        return node;
    }


    /**
     * Helper to avoid duplicate code.
     * @param d2fsContext
     * @param checkChildren
     * @return
     * @throws DfException
     * @throws D2fsException
     */
    private Node getLastSearchBrowserContentNode(D2fsContext d2fsContext, String checkChildren) throws DfException,
    D2fsException {
        // Always reads the session's last search; the id given to getBrowserContent is not
        // consulted.
        ID2cQueryCommon lastSearch = D2cQuery.getLastSearch(d2fsContext.getSession());
        ID2Content content = this.getD2ContentInstance(lastSearch, ID2Content.class);
        if (content == null) 
            return null;
        String lastSearchId = lastSearch.getObjectId().toString();
        return content.getBrowserContent(d2fsContext, lastSearchId, checkChildren);
    }


    /**
     * Unlike getContent, this path takes no user mutex and asks for the delegate as
     * ID2SearchContent. A delegate that does not implement that interface yields a logged cast
     * failure and a null result.
     */
    @Override
    public SearchResults getSearchContent(D2fsContext d2fsContext, String contentId, String viewMode, String checkChildren)
            throws DfException, D2fsException {
        LOG.debug("Enter getSearchContent");
        ID2cQueryCommon lastSearch = getLastSearch(d2fsContext, contentId);
        ID2SearchContent content = this.getD2ContentInstance(lastSearch, ID2SearchContent.class);
        if (content != null) {
            LOG.debug("Make a call on to ID2Content2:getSearchContent");
            return content.getSearchContent(d2fsContext, lastSearch.getObjectId().toString(), viewMode, checkChildren);
        }
        return null;

    }


    /**
     * Return last searched used by the user. 
     * @param d2fsContext
     * @param contentId
     * @return
     * @throws DfException
     * @throws D2fsException
     */
    private ID2cQueryCommon getLastSearch(D2fsContext d2fsContext, String contentId) throws DfException, D2fsException {

        if (contentId != null) {  //We're getting called by a specific search string/form
            // A non-null id is loaded and cast directly; an id naming an object that is not an
            // ID2cQueryCommon throws ClassCastException here.
            return (ID2cQueryCommon)d2fsContext.getSession().getObject(new DfId(contentId));
        } 
        // A null id falls back to the session's last search, which may itself be null.
        return  D2cQuery.getLastSearch(d2fsContext.getSession());
    }

    /**
     * Picks a delegate by the query's interfaces. DQL and form queries are tested first, so an
     * object that also implements ID2cQuery still gets D2cQueryDqlContent. Returns null when
     * lastSearch is null, when it matches neither branch, or when the delegate cannot be cast to
     * the requested type; each of those paths reaches the final error log.
     */
    private <T> T getD2ContentInstance(ID2cQueryCommon lastSearch, Class<T> type) {

        if (lastSearch != null) {
            try {
                if (lastSearch instanceof ID2cQueryDql || lastSearch instanceof ID2cQueryForm){
                    LOG.debug("Query content is type of D2cQueryDqlContent");
                    return type.cast(new D2cQueryDqlContent());
                }
                else if (lastSearch instanceof ID2cQuery){
                    LOG.debug("Query content is type of D2cQueryContent");
                    return type.cast(new D2cQueryContent());
                }
            } catch (ClassCastException ce) {
                LOG.error(new StringBuilder("Class cast exception ").append(ce.toString()).toString());
                LOG.error(new StringBuilder("Faile to cast Content Instance object to type ").append(type.toString()).toString());
            }
        }
        LOG.error("ID2cQueryCommon(lastSearch) is NUUL, we can not instantiate any class of type ID2Content");
        return null;
    }
    


    /**
     * Removes the user's "lastSearch" d2c_query objects, keeping only the most recent one.
     * @param userLoginName
     * @param context
     * @throws D2fsException
     * @throws DfException 
     */
    public static void cleanupUserSearches(String userLoginName, D2fsContext context) throws D2fsException, DfException {

        // Builds one DQL delete that removes every lastSearch d2c_query owned by the user except
        // the one with the highest r_object_id. For example, with three such objects whose ids
        // sort as A < B < C, A and B are deleted and C is kept. The login name is quote-escaped in
        // both places it is embedded.
        StringBuffer dql = new StringBuffer(128);
        dql.append("delete d2c_query objects where object_name = '");
        dql.append("lastSearch");
        dql.append("' and owner_name = '");
        dql.append(StringUtil.escapeQuote(userLoginName));
        dql.append("' and r_object_id NOT IN (SELECT MAX(r_object_id) FROM d2c_query WHERE object_name = '");
        dql.append("lastSearch");
        dql.append("' and owner_name = '");
        dql.append(StringUtil.escapeQuote(userLoginName));
        dql.append("')");

        IDfQuery query = new DfQuery();
        IDfCollection col = null;
        try {
            query.setDQL(dql.toString());
            col = query.execute(context.getSession(), IDfQuery.DF_QUERY);
            // The delete's result collection is advanced once. The finally block closes it whether
            // or not execute or next throws, provided it was created.
            col.next();
        } finally {
            if (col != null) {
                col.close();
            }
        }

    }
}
