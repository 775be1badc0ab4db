package com.emc.documentum.fs.datamodel.collaboration;

import com.emc.documentum.fs.datamodel.core.ObjectIdentity;
import com.emc.documentum.fs.datamodel.core.RichText;

import java.io.Serializable;

/**
 * A comment on an object: its title, its body and, for a reply, the comment it answers. Once
 * created, its identity names the comment object.
 */
public class Comment implements Serializable {

	/**
	 * Fixed, so the serialized form does not depend on the build while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Null until the comment is created.
	 */
	private ObjectIdentity identity;

	private String title;

	private RichText body;

	/**
	 * Null for a comment on the object itself; StandinCommentService then stores "0" as the
	 * parent.
	 */
	private ObjectIdentity replyTo;

	public ObjectIdentity getIdentity() {
		return identity;
	}

	public void setIdentity(ObjectIdentity identity) {
		this.identity = identity;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public RichText getBody() {
		return body;
	}

	public void setBody(RichText body) {
		this.body = body;
	}

	public ObjectIdentity getReplyTo() {
		return replyTo;
	}

	public void setReplyTo(ObjectIdentity replyTo) {
		this.replyTo = replyTo;
	}
}
