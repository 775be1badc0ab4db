package com.emc.documentum.fs.services.collaboration.standin;

import com.emc.d2.api.queries.D2DqlManager;
import com.emc.common.dctm.queries.DqlManager;
import com.emc.documentum.fs.datamodel.collaboration.Comment;
import com.emc.documentum.fs.datamodel.core.ObjectId;
import com.emc.documentum.fs.datamodel.core.ObjectIdentity;
import com.emc.documentum.fs.datamodel.core.context.RepositoryIdentity;
import com.emc.documentum.fs.rt.context.IServiceContext;
import com.emc.documentum.fs.services.collaboration.client.ICommentService;
import com.seldevia.fc.client.DfClient;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfLoginInfo;

/**
 * Stands in for the remote comment service of the host, which cannot be had here. It keeps the
 * comments in the repository, with a session opened from the identity of the context: a comment
 * is a dmc_comment filed in the topic (dmc_topic) of its object, which the relation
 * "dmc_topic_relation" joins to the object. Its comment_id is its own id; comment_parentid is the
 * id of the comment it replies to, or "0".
 */
public class StandinCommentService implements ICommentService {

	private static final String TYPE_COMMENT = "dmc_comment";
	private static final String TYPE_TOPIC = "dmc_topic";
	private static final String RELATION_TOPIC = "dmc_topic_relation";
	private static final String NO_PARENT = "0";

	private IServiceContext context;

	/** Sets the context of the calls (its first identity opens the session). */
	public void setServiceContext(IServiceContext context) {
		this.context = context;
	}

	@Override
	public Comment createComment(ObjectIdentity target, Comment comment) throws Exception {
		// Only the first identity of the context opens the session.
		RepositoryIdentity identity = context.getIdentities().get(0);
		// A new session manager per call; the session is released in the finally block even when
		// creation fails.
		IDfSessionManager sessionManager = DfClient.getLocalClient().newSessionManager();
		sessionManager.setIdentity(identity.getRepositoryName(),
			new DfLoginInfo(identity.getUserName(), identity.getPassword()));
		IDfSession session = sessionManager.getSession(identity.getRepositoryName());
		try {
			IDfSysObject object = (IDfSysObject) session.newObject(TYPE_COMMENT);
			// The id is known before the first save, so the comment can carry its own id as
			// comment_id.
			String id = object.getObjectId().getId();
			object.setString("object_name", comment.getTitle());
			object.setString("title", comment.getTitle());
			// The comment must have a body; the title serves as both object name and title.
			object.setString("content_value", comment.getBody().getBodyAsString());
			object.setString("comment_id", id);
			object.setString("comment_parentid", comment.getReplyTo() == null ? NO_PARENT : comment.getReplyTo().getValueAsString());
			// Filed in the object's topic before the save, so the first save stores it there.
			object.link(getTopicId(session, target.getValueAsString()));
			object.save();

			// The identity names the repository of the session that created the comment.
			comment.setIdentity(new ObjectIdentity<ObjectId>(new ObjectId(id), session.getDocbaseName()));
			return comment;
		} finally {
			sessionManager.release(session);
		}
	}

	/** @return the id of the topic of the object, made and related to it when it has none yet. */
	private static String getTopicId(IDfSession session, String objectId) throws DfException {
		D2DqlManager dqlManager = (D2DqlManager) DqlManager.getInstance(D2DqlManager.class);
		// An existing relation is reused, so all comments on one object share a single topic.
		IDfPersistentObject relation = session.getObjectByQualification(dqlManager.getRelationOfParent(RELATION_TOPIC, objectId));
		if (relation != null) {
			return relation.getId("child_id").getId();
		}
		IDfPersistentObject topic = session.newObject(TYPE_TOPIC);
		// The new topic is named after the object's id.
		topic.setString("object_name", objectId);
		topic.save();
		relation = session.newObject("dm_relation");
		relation.setString("relation_name", RELATION_TOPIC);
		relation.setId("parent_id", new DfId(objectId));
		relation.setId("child_id", topic.getObjectId());
		relation.save();
		return topic.getObjectId().getId();
	}
}
