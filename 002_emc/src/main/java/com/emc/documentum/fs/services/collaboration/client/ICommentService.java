package com.emc.documentum.fs.services.collaboration.client;

import com.emc.documentum.fs.datamodel.collaboration.Comment;
import com.emc.documentum.fs.datamodel.core.ObjectIdentity;

/**
 * Comments on repository objects.
 */
public interface ICommentService {

	/**
	 * Creates the comment on the object (or, when the comment has a reply-to, as a reply) and
	 * returns it with its identity set.
	 */
	Comment createComment(ObjectIdentity target, Comment comment) throws Exception;
}
