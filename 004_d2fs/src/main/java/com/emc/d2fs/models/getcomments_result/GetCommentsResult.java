/*
 * Returns the comments of one object, together with whether the user may add one, for JAXB and
 * Java serialization. objectName and canComment are attributes. Each top-level Comment is written
 * as a comment element in the comment models namespace, and Comment itself nests the replies
 * inside it.
 */
package com.emc.d2fs.models.getcomments_result;

import com.emc.d2fs.models.comment.Comment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The comments of a document, and whether the user may comment.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getcomments_result", propOrder = { "comments" })
public class GetCommentsResult implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlAttribute(name = "objectName")
    protected String objectName;
    @XmlAttribute(name = "canComment")
    protected boolean canComment;
    @XmlElement(name = "comment", namespace = "http://www.emc.com/d2fs/models/comment")
    protected List<Comment> comments;

    public void setObjectName(String value) {
        this.objectName = value;
    }

    public void setCanComment(boolean value) {
        this.canComment = value;
    }

    // Never null; top-level comments are added to the returned live list.
    public List<Comment> getComments() {
        if (comments == null) {
            comments = new ArrayList<Comment>();
        }
        return this.comments;
    }

}
