/*
 * Serves a temporary search by loading its stored query object and passing the call on to a
 * content class picked by the query's type. DQL and form queries go to D2cQueryDqlContent, and
 * other ID2cQuery objects go to D2cQueryContent. getContent and getBrowserContent take a per-user
 * mutex from D2SearchUtils, keyed by login name. They run the delegate inside a synchronized block
 * on that mutex, or without a lock when none is returned, and release the mutex in finally. The
 * static cleanupUserSearches deletes a user's tempSearch objects, keeping only the one with the
 * greatest r_object_id.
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

/**
 * Content type for Temp search.
 */
public class NodeTempSearchContent extends AbstractContent implements
		ID2SearchContent {
	/**
	 * getClass() names the logger after the runtime class, so a subclass logs under its own name.
	 */
	protected Logger LOG = LoggerFactory.getLogger(getClass());

	@Override
	public List<Item> getContent(D2fsContext context, String id,
			String commandInvoked, String objectType) throws DfException,
			D2fsException {

		List<Item> items = new ArrayList<Item>();
		IDfSession session = context.getSession();
		String userLoginName = session.getUser(null).getUserLoginName();
		// userMutex starts as null so that the finally block can pass whatever was obtained, null
		// included, to releaseUserMutex, even if getUserMutex throws.
		Object userMutex = null;

		try {
			userMutex = D2SearchUtils.getUserMutex(userLoginName);
			if (null != userMutex) {
				// Calls that get the same mutex object for a login name run one at a time.
				synchronized (userMutex) {
					getTempSearchContentItems(context, id, commandInvoked,
							objectType, items);
				}
			}
			// we work if a mutex was not available
			else {
				getTempSearchContentItems(context, id, commandInvoked,
						objectType, items);
			}
		}

		catch (DfException e) {
			// Checked exceptions are logged and rethrown unchanged; other exceptions pass through
			// without a log entry, but the mutex is still released.
			LOG.warn("Caught exception: {}", e);
			throw e;
		} catch (D2fsException e) {
			LOG.warn("Caught exception: {}", e);
			throw e;
		} finally {
			D2SearchUtils.releaseUserMutex(userLoginName, userMutex);
		}

		return items;
	}

	private void getTempSearchContentItems(D2fsContext context, String id,
			String commandInvoked, String objectType, List<Item> items)
			throws DfException, D2fsException {
		// A non-null id loads that query object, and a null id falls back to the session's temp
		// search.
		ID2cQueryCommon tempSearch = getTempSearch(context, id);
		ID2Content content = getD2ContentInstance(tempSearch, ID2Content.class);
		// With no delegate, items stays empty and the truncation flag is left as it was.
		if (null == content) {
			return;
		}
		String tempSearchId = tempSearch.getObjectId().toString();
		items.addAll(content.getContent(context, tempSearchId, commandInvoked,
				objectType));
		// The truncation flag is copied from the delegate only after its getContent has filled the
		// list.
		setTruncatedContent(content.isTruncatedContent());
	}

	@Override
	public ColumnPreference getColumnsPreference(D2fsContext context,
			String id, String objectType) throws DfException, D2fsException {
		// Column preferences come from the session's last search; the id argument and the temp
		// search used by getContent are not consulted.
		ID2cQueryCommon tempSearch = D2cQuery.getLastSearch(context
				.getSession());
		ID2Content content = getD2ContentInstance(tempSearch, ID2Content.class);
		if (null == content) {
			return null;
		}
		return content.getColumnsPreference(context, tempSearch.getObjectId()
				.toString(), null);

	}

	@Override
	public Node getBrowserContent(D2fsContext context, String id,
			String objectType) throws DfException, D2fsException {
		IDfSession session = context.getSession();
		String userLoginName = session.getUser(null).getUserLoginName();
		Node node = null;
		Object userMutex = null;

		try {
			userMutex = D2SearchUtils.getUserMutex(userLoginName);
			if (null != userMutex) {
				synchronized (userMutex) {
					// The browser path ignores id and always uses the session's temp search.
					node = getTempSearchBrowserContentNode(context, objectType);
				}
			}
			// we work if a mutex was not available
			else {
				node = getTempSearchBrowserContentNode(context, objectType);
			}
		}

		catch (DfException e) {
			LOG.warn("Caught exception: {}", e);
			throw e;
		} catch (D2fsException e) {
			LOG.warn("Caught exception: {}", e);
			throw e;
		} finally {
			D2SearchUtils.releaseUserMutex(userLoginName, userMutex);
		}

		return node;
	}

	private Node getTempSearchBrowserContentNode(D2fsContext context,
			String objectType) throws DfException, D2fsException {
		ID2cQueryCommon tempSearch = D2cQuery.getTempSearch(context
				.getSession());
		ID2Content content = getD2ContentInstance(tempSearch, ID2Content.class);
		if (null == content) {
			// No delegate yields a null node, which getBrowserContent returns as is.
			return null;
		}

		String tempSearchId = tempSearch.getObjectId().toString();

		return content.getBrowserContent(context, tempSearchId, objectType);
	}

	@Override
	public SearchResults getSearchContent(D2fsContext context, String id,
			String commandInvoked, String objectType) throws DfException,
			D2fsException {
		LOG.debug("Enter getSearchContent");
		ID2cQueryCommon tempSearch = getTempSearch(context, id);

		// The delegate must implement ID2SearchContent; if type.cast rejects it, the helper
		// returns null and this method returns null too.
		ID2SearchContent content = getD2ContentInstance(tempSearch,
				ID2SearchContent.class);
		if (null != content) {
			LOG.debug("Make a call on to ID2Content2:getSearchContent");
			return content.getSearchContent(context,
					tempSearch.getObjectId().toString(), commandInvoked,
					objectType);

		}
		return null;
	}

	private ID2cQueryCommon getTempSearch(D2fsContext context, String id)
			throws DfException, D2fsException {
		// The cast throws ClassCastException if id names an object that is not an ID2cQueryCommon.
		return (null != id) ? (ID2cQueryCommon) context.getSession()
				.getObject(new DfId(id)) : D2cQuery.getTempSearch(context
				.getSession());
	}

	private <T> T getD2ContentInstance(ID2cQueryCommon lastSearch, Class<T> type) {

		try {

			if (null != lastSearch) {
				// The DQL and form checks run first, so an object that also implements ID2cQuery
				// still gets D2cQueryDqlContent.
				if (lastSearch instanceof ID2cQueryDql
						|| lastSearch instanceof ID2cQueryForm) {
					LOG.debug("Query content is type of D2cQueryDqlContent");
					return type.cast(new D2cQueryDqlContent());
				} else if (lastSearch instanceof ID2cQuery) {
					LOG.debug("Query content is type of D2cQueryContent");
					return type.cast(new D2cQueryContent());
				}
			}

		} catch (ClassCastException ce) {
			LOG.error("Class cast exception " + ce.toString());
			LOG.error("Faile to cast Content Instance object to type "
					+ type.toString());

		}
		// This is reached for a null query, for a query of none of the three types, or after a
		// failed cast, and each of these returns null.
		LOG.error("ID2cQueryCommon(tempSearch) is NULL, we can not instantiate any class of type ID2Content");

		return null;
	}

	public static void cleanupUserSearches(String userLoginName,
			D2fsContext context) throws D2fsException, DfException {

		// delete temp search old entries
		StringBuffer dql = new StringBuffer(128);
		// Deletes every "tempSearch" object of this owner except the one with the greatest
		// r_object_id, so at most one such object is left per user.
		dql.append("delete d2c_query objects where object_name = '"
				+ "tempSearch" + "' and owner_name = ");
		// The login name is quote-escaped because it sits inside single-quoted literals, both here
		// and in the subquery.
		dql.append("'" + StringUtil.escapeQuote(userLoginName) + "'");
		dql.append(" and r_object_id NOT IN (SELECT MAX(r_object_id) FROM d2c_query WHERE object_name = '"
				+ "tempSearch" + "' and owner_name = ");
		dql.append("'" + StringUtil.escapeQuote(userLoginName) + "'");
		dql.append(")");

		IDfQuery query = new DfQuery();
		IDfCollection col = null;

		try {

			query.setDQL(dql.toString());
			col = query.execute(context.getSession(), IDfQuery.DF_QUERY);
			col.next();

		} finally {
			if (col != null) {
				// The collection is closed even when execute or next throws.
				col.close();
			}
		}
		
	}
}
