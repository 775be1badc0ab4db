/*
 * Models one comment as a JAXB-bound, Java-serializable node in a reply tree. Each Comment holds
 * its replies in a list of the same type, marshalled as nested comment elements, so the XML can
 * nest to any depth. Metadata travels as unqualified attributes except id, which is qualified with
 * the common models namespace. The text goes in a contentValue child element, which propOrder
 * writes before the replies.
 */
package com.emc.d2fs.models.comment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A comment of a document, with its replies.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "comment", propOrder = { "contentValue", "comments" })
public class Comment implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlAttribute(name = "id", namespace = "http://www.emc.com/d2fs/models/common")
    protected String id;
    @XmlAttribute(name = "commentId")
    protected String commentId;
    @XmlAttribute(name = "parentId")
    protected String parentId;
    @XmlAttribute(name = "ownerName")
    protected String ownerName;
    @XmlAttribute(name = "title")
    protected String title;
    @XmlAttribute(name = "modifyDate")
    protected String modifyDate;
    @XmlAttribute(name = "canReply")
    protected boolean canReply;
    @XmlAttribute(name = "canDelete")
    protected boolean canDelete;
    // Unannotated, so it maps to a child element named contentValue, and a null value leaves the
    // element out.
    protected String contentValue;
    // Each reply in this list can hold replies of its own, and this class sets no limit on the
    // depth.
    @XmlElement(name = "comment")
    protected List<Comment> comments;

    public void setId(String value) {
        this.id = value;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String value) {
        this.commentId = value;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String value) {
        this.parentId = value;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String value) {
        this.ownerName = value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public void setModifyDate(String value) {
        this.modifyDate = value;
    }

    public void setCanReply(boolean value) {
        this.canReply = value;
    }

    public void setCanDelete(boolean value) {
        this.canDelete = value;
    }

    public String getContentValue() {
        return contentValue;
    }

    public void setContentValue(String value) {
        this.contentValue = value;
    }

    // Never returns null: the list is created on first call and the same live list is returned
    // afterwards. Replies are added through it, since there is no setter.
    public List<Comment> getComments() {
        if (comments == null) {
            comments = new ArrayList<Comment>();
        }
        return this.comments;
    }

}
