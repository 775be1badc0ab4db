/*
 * Decides whether the view action applies to the first selected object. The document whose content
 * would be shown needs READ permit and a non-null contents id, and D2BocsUtil must then report
 * that content available at the context location. An id of type part 6 with a parentId parameter
 * is checked through that parent document, using the page, page modifier and format read from the
 * selected object. Any other object is checked directly, and a note also fails when its parent
 * lacks READ permit or content.
 */
package com.emc.d2fs.dctm.ui.conditions.actions;

import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.contents.D2BocsUtil;
import com.emc.d2.api.comments.ID2cNote;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

/**
 * Check if user can view objects : to view, user need at least READ access rights on the objects and a document with a
 * content available, nor a note.
 */
public final class CanView implements ICondition {
    @Override
    public boolean isValid(final D2fsContext context, final Map<String, Object> options) throws Exception {
        boolean canView = false;

        IDfId objectId = context.getFirstId();
        IDfPersistentObject firstObject = null;

        // Content object (type part 6) with a known parent document: check the parent
        if (objectId.getTypePart() == 6
                && !context.getParameterParser().getIdParameter("parentId", true).isNull()) {
            firstObject = context.getSession().getObject(context.getParameterParser().getIdParameter("parentId"));

            if (firstObject != null && firstObject instanceof IDfSysObject) {
                IDfSysObject parent = (IDfSysObject) firstObject;
                IDfPersistentObject currentSysDoc = context.getFirstObject();
                // Only index 0 of the repeating page and page_modifier values is used, so an
                // object listing several pages is checked against its first entry.
                int pageNumber = currentSysDoc.getRepeatingInt("page", 0);
                String pageModifier = currentSysDoc.getRepeatingString("page_modifier", 0);
                String formatName = currentSysDoc.getString("full_format");
                // Permit and contents are checked first, so D2BocsUtil is asked only about a
                // readable document that has content; otherwise canView stays false.
                if (parent.getPermit() >= IDfACL.DF_PERMIT_READ) {
                    if (!parent.getContentsId().isNull()) {
                        canView = D2BocsUtil.isContentAvailable(parent, formatName, pageNumber, pageModifier,
                                context.getLocationId());
                    }
                }
            }

        } else {
            firstObject = context.getFirstObject();
            if (firstObject != null && firstObject instanceof IDfSysObject) {
                IDfSysObject parent = (IDfSysObject) firstObject;
                if (parent.getPermit() >= IDfACL.DF_PERMIT_READ) {
                    if (!parent.getContentsId().isNull()) {
                        canView = D2BocsUtil.isContentAvailable(parent, context.getLocationId());
                    }
                }
            }

            if (firstObject != null && firstObject instanceof ID2cNote) {
                ID2cNote note = (ID2cNote) context.getFirstObject();
                IDfSysObject noteParent = note.getNoteParent();
                if (noteParent != null) {
                    // if the object's parent has no right read on this doc,
                    // nothing is allowed
                    if (noteParent.getPermit() < IDfACL.DF_PERMIT_READ || noteParent.getContentsId().isNull()) {
                        canView = false;
                    }
                }
            }

        }

        return canView;
    }

}
