/*
 * Reads and adds comments attached to a repository object. getComments queries the dmc_comment
 * rows linked to the object through dmc_topic_relation in creation order, then nests them into a
 * tree by matching comment_parentid to comment_id and sets per-comment delete and reply flags.
 * When the object is a reference and no redirect has happened yet, it instead returns the comments
 * of the source object. addComment checks RELATE permission, attaches dmc_topic_aspect through the
 * admin session when the user lacks WRITE, then creates the comment through the collaboration
 * comment service. Comment text goes through the input sanitizer both when read and when written.
 */
package com.emc.d2fs.dctm.web.services.centerstage;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.aspect.IDfAspects;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;
import com.emc.common.dctm.queries.D2DateFormat;
import com.emc.common.dctm.utils.DfExceptionUtil;
import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.common.java.sanitizer.InputSanitizer;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.annotations.RedirectReferenceType;
import com.emc.d2fs.dctm.api.services.D2DfsUtil;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.dctm.web.services.dialog.ReferenceUtils;
import com.emc.d2fs.interfaces.ICenterstageService;
import com.emc.d2fs.models.comment.Comment;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.getcomments_result.GetCommentsResult;
import com.emc.documentum.fs.datamodel.core.ObjectIdentity;
import com.emc.documentum.fs.datamodel.core.RichText;
import com.emc.documentum.fs.rt.context.IServiceContext;
import com.emc.documentum.fs.rt.context.ServiceFactory;
import com.emc.documentum.fs.services.collaboration.client.ICommentService;

import java.util.Locale;

public class D2CenterstageService extends D2fsAbstractService implements ICenterstageService {
	
	/**
	 * Maximum body length in characters; addComment rejects a body of 2001 characters or more.
	 */
	public final static int MAX_COMMENT_LENGTH = 2000;
		
	/**
	 * Depth-first placement: a comment whose parent id equals this node's comment id is sanitized
	 * and appended here, otherwise every child subtree is searched. A comment whose parent is not
	 * found anywhere in the tree is not added.
	 */
	private void insertCommentInTree(Comment commentTree, Comment commentToAdd) {
		if (commentToAdd.getParentId().equals(commentTree.getCommentId())) {
			// Direct child of this node
			sanitizeComment(commentToAdd);
			commentTree.getComments().add(commentToAdd);
		}
		else {
			for (int n = 0; n < commentTree.getComments().size(); n++) {
				insertCommentInTree(commentTree.getComments().get(n),
						commentToAdd);
			}
		}
	}
	
	@InjectSession(redirectReference = RedirectReferenceType.NONE)
	public GetCommentsResult getComments(Context context, String id)
			throws Exception {
		D2fsContext d2fsContext = (D2fsContext) context;
		
		if (id != null) {
			d2fsContext.getParameterParser().setParameter("id", id);
		}
		if (!DfId.isObjectId(id)) {
			LOG.error(" Invalid object id: {} ", id);
			D2fsExceptionManager.throwD2FailureException(d2fsContext, "InvalidObjectId", new String[] {id});
		}

		// The redirectedReference flag limits redirection to one step. For a reference, a fresh
		// service instance reads the source object's comments with commentFromReference set, which
		// turns off delete rights there. Errors in this step are reported as a
		// manageReferenceError warning.
		if (!d2fsContext.getParameterParser().getBooleanParameter("redirectedReference",
				false)) {
			D2fsContext sourceContext = null;
			try {
				sourceContext = ReferenceUtils.getSourceContext(
						d2fsContext, true);
				if (null != sourceContext) {
					sourceContext.getParameterParser().setParameter("commentFromReference", true);
					
					// id not available, retrieve it from context
					IDfId sourceId = sourceContext.getFirstId();
					GetCommentsResult result = new D2CenterstageService()
							.getComments(sourceContext, sourceId.toString());

					return result;
				}
			} catch (Exception e) {
				String details = DfExceptionUtil.getMessage(e);
				D2fsExceptionManager.throwD2WarningException(d2fsContext, "manageReferenceError", details, null);
			} finally {
				// Runs on every exit from the block, including after the early return of the
				// source result.
				if (sourceContext != null) {
					sourceContext.release(false);// do not release session
				}
			}
		}// end redirectReference

		// Comments reached through a reference can never be deleted; otherwise only comments owned
		// by the login user can be.
		boolean canDeleteAllComments = true;
		if (d2fsContext.getParameterParser().getBooleanParameter("commentFromReference", false)) {
			canDeleteAllComments = false;
		}
		
		// Synthetic root: top-level rows attach here when their comment_parentid is "0", and only
		// its children are returned.
		Comment commentTree = new Comment();
		commentTree.setCommentId("0");

		IDfSession session = d2fsContext.getSession();
		StringBuilder dqlQuery = new StringBuilder(128);
		
		// Comments are found through their folders, as those filed in a child of a
		// dmc_topic_relation whose parent is the object. Ordering by creation date lets parents
		// reach the tree before their replies.
		dqlQuery.append("select r_object_id, comment_id, owner_name, r_creation_date, content_value, comment_parentid, title from dmc_comment where any i_folder_id in (select child_id from dm_relation where relation_name ='dmc_topic_relation' and parent_id = '");
		dqlQuery.append(id);
		dqlQuery.append("')");
		dqlQuery.append(" order by r_creation_date");

		IDfQuery query = new DfQuery();
		IDfCollection col = null;
		boolean canReply = false;
		
		IDfPersistentObject obj = d2fsContext.getFirstObject();
		if ((obj != null) && (obj instanceof IDfSysObject)) {
			// Replying and commenting both need at least RELATE permit; a missing object or one
			// that is not a sysobject leaves both false.
			canReply = ((IDfSysObject)obj).getPermit() >= IDfACL.DF_PERMIT_RELATE;
		}
		
		String currentUser = session.getLoginUserName();
		try {
			query.setDQL( dqlQuery.toString() );
			col = query.execute( session, IDfQuery.DF_READ_QUERY );
			
			// Get the date and time formatting
			D2DateFormat d2DateFormat = d2fsContext.getPreferences()
					.getD2DateFormat();
			Locale dateLocale = d2fsContext.getSessionLocale();
			String timeZoneId = d2fsContext.getClientTimeZoneId();

			while (col.next()) {
				Comment comment = new Comment();
				comment.setId(col.getString("r_object_id"));
				comment.setCommentId(col.getString("comment_id"));
				comment.setOwnerName(col.getString("owner_name"));
				comment.setContentValue(col.getString("content_value"));
				comment.setParentId(col.getString("comment_parentid"));
				// The raw string stays as the fallback when the formatter throws or neither a D2
				// format nor a locale applies. A null date with a D2 format set falls through to
				// locale formatting.
				String creationDateString = col.getString("r_creation_date");

				// Format the creation date.
				// If d2DateFormat is set, use it. Otherwise, use date
				// localization
				try {
					IDfTime dateTime = col.getTime("r_creation_date");
					if (d2DateFormat != null && !dateTime.isNullDate()) {
						creationDateString = d2DateFormat.format(dateTime,
								true);
					} else if (dateLocale != null) {
						creationDateString = DfUtilEx
								.getLocalizedDfTime(dateTime, true, dateLocale,
										timeZoneId);
					}
				} catch (Exception e) {
				}
				comment.setModifyDate(creationDateString);
				comment.setTitle(col.getString("title"));
				comment.setCanDelete(canDeleteAllComments&&(currentUser.equals(comment.getOwnerName())));
				comment.setCanReply(canReply);
				insertCommentInTree(commentTree, comment);
			}
		}
		finally
		{
			if (col != null) col.close();
		}

		GetCommentsResult result = new GetCommentsResult();
		result.getComments().addAll(commentTree.getComments());
		result.setCanComment(canReply);
		if (obj != null) {
			String objectName = obj.getString("object_name");
			if (objectName != null) {
				result.setObjectName(objectName);
			}
		}
		return result;
	}

	@InjectSession(redirectReference = RedirectReferenceType.SOURCE)
	public String addComment(Context context, String id, Comment commentData)
			throws Exception {
		D2fsContext d2fsContext = (D2fsContext) context;
		ObjectIdentity objId = D2DfsUtil.getObjectIdentity(new DfId(id));
		
		sanitizeComment(commentData);
		IDfSysObject sysObj = (IDfSysObject) d2fsContext.getObject(id);
		int permit = sysObj.getPermit();
		// Check Permission
		if (permit < IDfACL.DF_PERMIT_RELATE) {
			D2fsExceptionManager.throwD2FailureException(d2fsContext, "insufficientRights", null);
		}
		// Get aspects attached
		String aspectName = sysObj.getAllRepeatingStrings("r_aspect_name", null);
		// Case1 : no Aspects attached
		// Case2 : Aspects attached but no dmc_topic_aspect
		if ((aspectName == null) || (aspectName.indexOf("dmc_topic_aspect") == -1)) {
			// without PERMIT_WRITE, attach the aspect through the admin session
			if (permit < IDfACL.DF_PERMIT_WRITE ) {
				// Re-fetched through the admin session so the aspect can be attached and saved
				// without the user's WRITE permit.
				sysObj = (IDfSysObject) d2fsContext.getAdminSession().getObject(new DfId(id));
				((IDfAspects) sysObj).attachAspect("dmc_topic_aspect", null);
				sysObj.save();
			}
		}
		// The comment service is built on the user's session, not the admin one, so the comment is
		// created as the user.
		IServiceContext serviceContext = D2DfsUtil.getServiceContext(d2fsContext.getSession());
		ICommentService service = ServiceFactory.getInstance().getService(ICommentService.class, serviceContext);
		com.emc.documentum.fs.datamodel.collaboration.Comment comment = new com.emc.documentum.fs.datamodel.collaboration.Comment();
		RichText body = new RichText(commentData.getContentValue(), null);

		// commentData was sanitized at the start, so the length measured here is that of the
		// sanitized text.
		if (body.getBodyAsString().length() > MAX_COMMENT_LENGTH)
		{
			D2fsExceptionManager.throwD2FailureException(d2fsContext, "commentTooLong", null);
		}
		comment.setBody(body);
		String parentId = commentData.getParentId();
		// A null parent id gives a top-level comment; otherwise the new comment is a reply to that
		// comment object.
		if (parentId != null) {
			comment.setReplyTo(D2DfsUtil.getObjectIdentity(new DfId(parentId)));
		}
		String title = commentData.getTitle();
		// A null or empty title is replaced by a single space, so the comment always carries a
		// non-empty title.
		if (title == null || title.length() == 0) {
			title = " ";
		}
		comment.setTitle(title);
		com.emc.documentum.fs.datamodel.collaboration.Comment commentCreated = service.createComment(objId, comment);
		// Returns the object id of the created comment as a string.
		return commentCreated.getIdentity().getValue().toString();
	}
	
	private void sanitizeComment(Comment commentData)
	{
		String tmp1 = commentData.getContentValue();
		// The content value is replaced in place with the sanitized text.
		String tmp2 = InputSanitizer.sanitize(null, tmp1, InputSanitizer.SanitizerType.DEFAULT, false, true);
		commentData.setContentValue(tmp2);
	}

}
