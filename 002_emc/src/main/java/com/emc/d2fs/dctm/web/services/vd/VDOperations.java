/*
 * Static helpers for virtual-document work against the repository: checking a VD root out under
 * permit and configuration rules, moving the _VD_ version label onto the version being worked on,
 * reading dmr_containment rows, detecting cycles and validating child positions. The checkout path
 * runs the permit check, then the config check, then locks the object and records the repository
 * name as lock machine. It then calls unmarkVDIfNeeded before markVDandInitCheckout, so the label
 * is cleared from another version of the chronicle before this one is marked. Values placed inside
 * DQL string literals pass through quoteLiteral first.
 */
package com.emc.d2fs.dctm.web.services.vd;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfVirtualDocument;
import com.seldevia.fc.client.IDfVirtualDocumentNode;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.queries.D2Query;
import com.emc.common.dctm.queries.ID2Collection;
import com.emc.common.dctm.utils.DfAdminSysObject;
import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.d2.api.config.modules.checkout.D2CheckoutConfig;
import com.emc.d2.api.config.modules.checkout.ID2CheckoutConfig;
import com.emc.d2.api.exceptions.D2UnauhorizedCheckoutException;
import com.emc.d2.api.vd.D2cCancelCheckout;
import com.emc.d2.api.vd.ID2cCancelCheckout;
import com.emc.d2fs.dctm.exceptions.D2ConfirmException;
import com.emc.d2fs.dctm.exceptions.D2WarningException;
import com.emc.d2fs.dctm.utils.DfAclUtils;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Holds only static methods; all state lives in the repository objects, sessions and context
 * passed in.
 */
public final class VDOperations {

	/**
	 * Doubles each single quote so the value can sit inside a DQL '...' literal, e.g. it's becomes
	 * it''s; null is returned unchanged.
	 */
	private static String quoteLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Check whether the content is checked out by another user.
	 * 
	 * @param d2fsContext
	 * @param object
	 * @throws DfException
	 * @throws D2WarningException
	 *             when the object is checked out by another user.
	 */
	public static void checkCheckout(D2fsContext d2fsContext,
			IDfSysObject object) throws D2WarningException, DfException {
		// Passes when the object is not locked or isCheckedOutBy(null) reports true; otherwise the
		// checkoutByAnother warning is raised with the object name and lock owner as its
		// arguments.
		if (object.isCheckedOut() && !object.isCheckedOutBy(null)) {
			// check out by another user!
			D2fsExceptionManager.throwD2WarningException(d2fsContext,
					"checkoutByAnother", new String[] { object.getObjectName(),
					object.getLockOwner() });
		}
	}

	/**
	 * check whether the object can be checked out. If it's not satisfied, error
	 * out.
	 * 
	 * @param d2fsContext
	 * @param object
	 * @throws D2fsException
	 * @throws D2ConfirmException
	 *             if the checkout needs confirm.
	 */
	public static void checkCheckoutConfig(D2fsContext d2fsContext,
			IDfSysObject object) throws DfException, D2fsException,
			D2ConfirmException {
		// Without a matching config (null) no rule applies and the method returns without
		// throwing.
		ID2CheckoutConfig config = D2CheckoutConfig.findValidConfig(object);
		if (config != null) {
			// The refusal check runs before the confirm check, so a config that forbids checkout
			// never asks for confirmation.
			if (!config.canCheckout()) {
				String language = d2fsContext.getSessionLocale().getLanguage();
				String warningMsg = config.getWarningMessage(language);
				// The message in the session language goes through DfUtilEx.replaceDollarValue
				// with the object before it is thrown.
				warningMsg = DfUtilEx.replaceDollarValue(warningMsg, object,
						false);
				throw new D2UnauhorizedCheckoutException(d2fsContext
						.getSession(), warningMsg);
			}
			// A warning config stops the call with D2ConfirmException until the context reports it
			// as confirmed; a repeated call on a confirmed context passes through.
			if (config.isWarning() && !d2fsContext.isConfirmed()) {
				Locale locale = d2fsContext.getSessionLocale();
				// The title comes from the strings.Exceptions bundle in the session locale, and
				// the body is the config's message for that locale's language.
				String title = MultiResourceBundle.getBundle(
						"strings.Exceptions", locale).getString(
						"d2WarningCommonTitle");
				String warningMsg = config
						.getWarningMessage(locale.getLanguage());
				warningMsg = DfUtilEx.replaceDollarValue(warningMsg, object,
						false);

				throw new D2ConfirmException(title, warningMsg);
			}
		}
	}

	public static void checkout(D2fsContext d2fsContext, IDfSysObject object)
			throws D2fsException, DfException, D2WarningException,
			D2ConfirmException {
		// The permit check comes first, so a user without that permit fails before any config rule
		// is read or any lock or label is touched.
		DfAclUtils.checkPermit(d2fsContext, object, 5);
		// Config rules apply only to a fresh checkout; an object that is already locked skips
		// them.
		if (!object.isCheckedOut()) {
			checkCheckoutConfig(d2fsContext, object);
		}
		// Already locked: the _VD_ label is moved to this version only when it is missing, and the
		// lock machine is not rewritten.
		if (object.isCheckedOut()) {
			boolean isCheckoutVd = object.findString(
					DfDocbaseConstants.R_VERSION_LABEL, "_VD_") != -1;
			if (!isCheckoutVd) {
				// checked out, but without the VD mark: set the mark
				unmarkVDIfNeeded(d2fsContext, object);
				markVDandInitCheckout(d2fsContext, object);
			}
		} else {
			// Other versions are unmarked first, then the object is locked and the repository name
			// is set as lock machine, then it is marked; the saveLock in markVDandInitCheckout
			// comes after the lock-machine setString.
			unmarkVDIfNeeded(d2fsContext, object);
			checkoutWithDocBaseName(d2fsContext, object);
			markVDandInitCheckout(d2fsContext, object);
		}
	}

	public static void unmarkVDIfNeeded(D2fsContext d2fsContext,
			IDfSysObject object) throws DfException, D2fsException {
		// Looks among all versions of the same chronicle, excluding this object id, for one that
		// carries _VD_; the qualification call yields a single object or null, so at most one
		// other version is cleared per call.
		IDfSysObject objectWithVD = (IDfSysObject) object
				.getSession()
				.getObjectByQualification(
						"dm_sysobject (all) where i_chronicle_id='"
								+ object.getChronicleId()
								+ "' and r_object_id<>'"
								+ object.getObjectId() + "' and any "
								+ "r_version_label" + "='"
								+ "_VD_" + "'");
		if (objectWithVD != null) {
			// another version of the sysobject carries the vd mark
			if (objectWithVD.getPermit() < IDfACL.DF_PERMIT_WRITE) {
				// unmark it as admin
				IDfSession admin = d2fsContext.getAdminSession();
				IDfSysObject vdObject = (IDfSysObject) admin
						.getObject(objectWithVD.getObjectId());
				DfAdminSysObject adminObj = new DfAdminSysObject(vdObject);
				vdObject.unmark("_VD_");
				adminObj.saveLock();
				// Commits only when the admin session manager has an open transaction.
				if (admin.getSessionManager().isTransactionActive()) {
					admin.getSessionManager().commitTransaction();
				}
			} else {
				// With write permit the current user's own object is unmarked and saved directly.
				objectWithVD.unmark("_VD_");
				objectWithVD.saveLock();
			}
		}
	}

	public static void checkoutWithDocBaseName(D2fsContext d2fsContext,
			IDfSysObject object) throws DfException, D2fsException {
		// The lock is taken before the lock machine is set.
		object.checkout();
		setDocBaseNameAsLockMachine(d2fsContext, object);
	}

	public static void setDocBaseNameAsLockMachine(D2fsContext d2fsContext,
			IDfSysObject object) throws DfException, D2fsException {
		// The repository name replaces the r_lock_machine value; the setter runs while the object
		// uses the admin session manager, and the original manager is put back right after.
		String docbase = object.getSession().getDocbaseName();
		IDfSessionManager oldsm = object.getSessionManager();
		// set the lock machine through the admin session manager
		object.setSessionManager(d2fsContext.getAdminSession()
				.getSessionManager());
		// No save happens here; in checkout the saveLock call in markVDandInitCheckout follows.
		object.setString("r_lock_machine", docbase);
		object.setSessionManager(oldsm);
	}

	public static void markVDandInitCheckout(D2fsContext d2fsContext,
			IDfSysObject object) throws DfException, D2fsException {
		// The label is added and saved before the cancel-checkout helper runs.
		object.mark("_VD_");
		object.saveLock();
		// init checkout semantics
		ID2cCancelCheckout cancelCheckout = new D2cCancelCheckout(object);
		cancelCheckout.destroy();
		if (object.getLinkCount() != 0) {
			cancelCheckout.update(d2fsContext.getAdminSession());
		}
	}

	/**
	 * Runs the same permit and config checks as checkout, without the already-locked shortcut and
	 * without locking anything.
	 */
	public static void checkPermitBeforeCheckout(D2fsContext d2fsContext,
			IDfSysObject object) throws DfException, D2WarningException,
			D2ConfirmException, D2fsException {
		DfAclUtils.checkPermit(d2fsContext, object, 5);
		checkCheckoutConfig(d2fsContext, object);
	}

	public static int getIndexFromRelationId(IDfVirtualDocumentNode rootNode,
			String relationId) throws Exception {
		// Returns the zero-based position of the first direct child of the root whose relationship
		// id matches, or -1 if none; e.g. children with relations A, B, C and relation B give 1.
		int childNumber = -1;
		// loop through to get the index from the relation id
		for (int i = 0; i < rootNode.getChildCount(); i++) {
			IDfVirtualDocumentNode node = rootNode.getChild(i);
			String currentRelationId = node.getRelationshipId().getId();
			if (currentRelationId.equals(relationId)) {
				childNumber = i;
				break;
			}
		}
		return childNumber;
	}

	public static Map<String, String> getListOfParentIDs(
			List<String> listOfRelationIds, IDfSession session) throws Exception {
		// dql query to get the parent id, using the listOfRelationIds
		Map<String, String> parentIds = new HashMap<String, String>();
		// Builds an IN list: every id but the last gets a trailing comma and the last closes the
		// parenthesis, so [x, y] gives in ('x','y'). The list must be non-empty, since get(i) is
		// still read after the loop with i at 0.
		StringBuffer dql = new StringBuffer();
		dql
				.append("select r_object_id, parent_id, component_id from dmr_containment where r_object_id in (");
		int i;
		for (i = 0; i < listOfRelationIds.size() - 1; i++) {
			dql.append("'" + quoteLiteral(listOfRelationIds.get(i)) + "',");
		}
		dql.append("'" + quoteLiteral(listOfRelationIds.get(i)) + "')");
		D2Query d2Query = new D2Query(session);
		ID2Collection id2Collection;
		id2Collection = d2Query.execute(dql.toString(), null);

		// Maps each relation id to its parent id; ids with no containment row are absent from the
		// map.
		while (id2Collection.next()) {
			String relationId = id2Collection.getValue(
					DfDocbaseConstants.R_OBJECT_ID).toString();
			String parentId = id2Collection.getValue("parent_id").toString();
			parentIds.put(relationId, parentId);
		}
		return parentIds;
	}

	public static Map<String, Map<String, String>> getDmrInformation(
			List<String> listOfRelationIds, IDfSession session) throws Exception {
		Map<String, Map<String, String>> dmrInformation = new HashMap<String, Map<String, String>>();

		// Null or empty input returns an empty map without running a query.
		if (listOfRelationIds != null && listOfRelationIds.size() > 0) {
			Map<String, String> dmrAttributes = null;
			StringBuffer dql = new StringBuffer();

			dql
					.append("select r_object_id, parent_id, component_id, version_label, order_no from dmr_containment where r_object_id in (");
			int i;
			for (i = 0; i < listOfRelationIds.size() - 1; i++) {
				dql.append("'" + quoteLiteral(listOfRelationIds.get(i)) + "',");
			}
			dql.append("'" + quoteLiteral(listOfRelationIds.get(i)) + "')");
			D2Query d2Query = new D2Query(session);
			ID2Collection id2Collection;
			id2Collection = d2Query.execute(dql.toString(), null);

			// Each row gets a fresh inner map keyed by the five selected attribute names and is
			// stored under its relation id.
			while (id2Collection.next()) {
				dmrAttributes = new HashMap<String, String>();
				String relationID = id2Collection.getValue(DfDocbaseConstants.R_OBJECT_ID)
						.toString();
				dmrAttributes.put(DfDocbaseConstants.R_OBJECT_ID, relationID);
				dmrAttributes.put("parent_id", id2Collection
						.getValue("parent_id").toString());
				dmrAttributes.put("component_id",
						id2Collection.getValue("component_id")
								.toString());
				dmrAttributes.put(
						"version_label",
						id2Collection.getValue("version_label")
								.toString());
				dmrAttributes.put("order_no", id2Collection
						.getValue("order_no").toString());
				dmrInformation.put(relationID, dmrAttributes);
			}
		}
		return dmrInformation;
	}

	/**
	 * Check cyclic redundancy if the child is added under the parent as a child
	 * 
	 * @param parentDocument
	 *            the virtual document.
	 * @param childChronicleId
	 *            the chronicle id of the child
	 * @return true if the child is the parent itself or one of its ancestors,
	 *         otherwise false.
	 * @throws DfException
	 */
	public static boolean isCyclicRedundancy(IDfSysObject parentDocument,
			String childChronicleId) throws DfException {
		// A null child chronicle returns false without querying.
		if (childChronicleId == null) {
			return false;
		}
		/**
		 * ex: select i_chronicle_id from dm_sysobject(all) in document id
		 * ('<child chronicle id>') descend with any r_version_label='CURRENT'.
		 */
		boolean result = false;
		IDfCollection col = null;
		IDfSession session = parentDocument.getSession();
		try {
			IDfId parentId = parentDocument.getChronicleId();
			// A child in the parent's own chronicle would mean adding the document to itself.
			if (parentId.toString().equals(childChronicleId)) {
				result = true;
			} else {
				// Lists the chronicle ids of the nodes in the child's CURRENT tree; if the
				// parent's chronicle appears, the parent already sits below the child, and adding
				// the child would close a loop.
				StringBuffer dql = new StringBuffer();
				dql.append("select ");
				dql.append(DfDocbaseConstants.I_CHRONICLE_ID);
				dql.append(" from ");
				dql.append("dm_sysobject");
				dql.append("(all) in document id('");
				dql.append(quoteLiteral(childChronicleId));
				dql.append("') descend with any ");
				dql.append(DfDocbaseConstants.R_VERSION_LABEL);
				dql.append(" = '");
				dql.append("CURRENT");
				dql.append("'");
				IDfQuery query = new DfQuery();
				query.setDQL(dql.toString());
				col = query.execute(session, IDfQuery.DF_READ_QUERY);
				while (col.next()) {
					if (col.getId(DfDocbaseConstants.I_CHRONICLE_ID).equals(parentId)) {
						result = true;
						break;
					}
				}
			}
		} finally {
			// The collection is closed even when the query or the row loop throws.
			if (col != null) {
				col.close();
			}
		}
		return result;
	}

	public static Map<String, String> getListOfObjectIdsFromChronicleIds(
			List<String> chronicleIds, IDfSession session) throws Exception {
		/*
		 * select r_object_id, i_chronicle_id, r_is_virtual_doc from
		 * dm_sysobject(all) where i_chronicle_id in ('80272703800006af')
		 * and any r_version_label='CURRENT'
		 */
		Map<String, String> rObjectIds = new HashMap<String, String>();
		// Every requested chronicle starts as unvisited, and each returned row removes its own
		// chronicle from the set.
		Set<String> unVisitedChronicleIds = new HashSet<String>(chronicleIds);
		StringBuffer dql = new StringBuffer();
		// The first id is appended outside the loop, so the list must hold at least one entry.
		dql.append("select ").append(DfDocbaseConstants.R_OBJECT_ID).append(
				", ").append(DfDocbaseConstants.I_CHRONICLE_ID).append(", ")
				.append(DfDocbaseConstants.R_IS_VIRTUAL_DOC).append(
						" from dm_sysobject(all) where i_chronicle_id in ('")
				.append(quoteLiteral(chronicleIds.get(0))).append("'");
		for (int i = 1; i < chronicleIds.size(); i++) {
			dql.append(",'").append(quoteLiteral(chronicleIds.get(i))).append("'");
		}
		dql.append(") and any ").append(DfDocbaseConstants.R_VERSION_LABEL)
				.append("='").append("CURRENT").append("'");
		IDfQuery query = new DfQuery();
		query.setDQL(dql.toString());
		IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);
		try {
		while (col.next()) {
			// Only virtual documents get an entry, but every returned chronicle counts as visited.
			// For example, A is virtual, B is not and C has no CURRENT row: the result maps A to
			// its object id and C to null, with no key for B.
			if (!(col.getInt(DfDocbaseConstants.R_IS_VIRTUAL_DOC) == 0)) {
				String chronicleId = col.getString(DfDocbaseConstants.I_CHRONICLE_ID);
				String objectId = col.getString(DfDocbaseConstants.R_OBJECT_ID);
				rObjectIds.put(chronicleId, objectId);
			}
			unVisitedChronicleIds.remove(col
					.getString(DfDocbaseConstants.I_CHRONICLE_ID));
		}
		} finally {
			col.close();
		}
		// For any chronicles with no current version in the docbase, place a
		// null as the objectId value
		unVisitedChronicleIds.forEach(unVisitedChronicleId -> {
			rObjectIds.put(unVisitedChronicleId, null);
		});

		return rObjectIds;
	}

	public static void checkoutVDRoot(D2fsContext d2fsContext,
			IDfSysObject parentObject) throws D2fsException, DfException,
			D2ConfirmException, D2WarningException {
		boolean isCheckoutVd;
		// The permit and config checks run only when the root is not yet locked, and unlike
		// checkout the lock machine is left unchanged.
		if (!parentObject.isCheckedOut()) {
			checkPermitBeforeCheckout(d2fsContext, parentObject);
			parentObject.checkout();
		}
		// Marking is skipped when this version already carries _VD_, so a repeated call leaves the
		// labels as they are.
		isCheckoutVd = parentObject.findString(
				DfDocbaseConstants.R_VERSION_LABEL, "_VD_") != -1;
		if (!isCheckoutVd) {
			unmarkVDIfNeeded(d2fsContext, parentObject);
			markVDandInitCheckout(d2fsContext, parentObject);
		}
	}

	public static boolean validateVDChildRelationIndex(IDfSession session,
			String parentId, String relationId, String index, String chronId)
			throws Exception {
		boolean result = false;

		// The index is one-based text, so 3 becomes position 2; text that is not a number makes
		// Integer.parseInt throw NumberFormatException.
		int childPosition = Integer.parseInt(index) - 1;
		// With position 0 and no relation id, the parent is not loaded and false is returned.
		if ((childPosition > 0) || (relationId != null)) {
			IDfSysObject parentObject = (IDfSysObject) session.getObject(new DfId(parentId));
			// The parent's CURRENT version tree is read; a position at or past the child count
			// leaves the result false.
			IDfVirtualDocument parentVDoc = parentObject.asVirtualDocument(DfDocbaseConstants.CURRENT, false);
			IDfVirtualDocumentNode rootNode = parentVDoc.getRootNode();
			if (childPosition < rootNode.getChildCount()) {
				IDfVirtualDocumentNode replaceNode = rootNode
						.getChild(childPosition);
				result = replaceNode.getRelationshipId().getId().equals(
						relationId);
				// When the matching node's chronicle equals chronId, the node would be replaced
				// with itself, so the call is rejected with E_VD_CANNOT_REPLACE.
				if (result && chronId != null
						&& chronId.equals(replaceNode.getChronId().getId())) {
					throw new D2fsException("E_VD_CANNOT_REPLACE",
							"The virtual document node cannot be replaced with itself");
				}
			}
		}
		return result;
	}

	public static boolean validateVDChildPosition(IDfSession session,
			String parentId, String relationId, String index)
			throws DfException {
		boolean result = false;

		// Handles the index the same way as validateVDChildRelationIndex but only checks that the
		// relation id sits at that position, with no self-replacement check.
		int childPosition = Integer.parseInt(index) - 1;
		if ((childPosition > 0) || (relationId != null)) {
			IDfSysObject parentObject = (IDfSysObject) session
					.getObject(new DfId(parentId));
			IDfVirtualDocument parentVDoc = parentObject.asVirtualDocument(
					DfDocbaseConstants.CURRENT, false);
			IDfVirtualDocumentNode rootNode = parentVDoc.getRootNode();
			if (childPosition < rootNode.getChildCount()) {
				IDfVirtualDocumentNode replaceNode = rootNode
						.getChild(childPosition);
				result = replaceNode.getRelationshipId().getId().equals(
						relationId);
			}
		}
		return result;
	}
}
