package com.emc.d2fs.dctm.web.services.annotation;

import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfWorkitem;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;
import com.emc.d2.api.comments.D2cNote;
import com.emc.d2.api.comments.ID2cNote;
import com.emc.d2.api.workflows.D2WorkflowUtils;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.interfaces.IAnnotationService;
import com.emc.d2fs.models.context.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * D2 Annotation service class: gives access to the native annotations (notes) of documents and workflow queue items.
 */
public class D2AnnotationService extends D2fsAbstractService implements IAnnotationService {

    /**
     * The object structure returned by computeNoteIds
     */
    private class ComputeNoteIdsResult {
        List<IDfSysObject> noteList;
        IDfSysObject       document;
    }

    @InjectSession
    @Override
    public String getNativeAnnotation(Context context, String id) throws Exception {
        D2fsContext d2fsContext = (D2fsContext) context;

        if (id != null) {
            d2fsContext.getParameterParser().setParameter("id", id);
        }

        // A queue item is resolved to the first packaged document of its work item; any other
        // object must be a sysobject or the cast fails.
        IDfPersistentObject object = d2fsContext.getFirstObject();
        IDfSysObject sysObj = null;

        if (object instanceof IDfQueueItem) {
            IDfQueueItem queueItem = (IDfQueueItem) object;
            if (queueItem.getWorkitem() != null) {
                List listObjects = D2WorkflowUtils.getPackagedSysObjects(queueItem.getWorkitem());
                if (listObjects != null && listObjects.size() > 0) {
                    sysObj = (IDfSysObject) listObjects.get(0);
                }
            }
        } else {
            sysObj = (IDfSysObject) object;
        }

        // report an error when there is no content
        if (sysObj == null || sysObj.getContentSize() == 0) {
            D2fsExceptionManager.throwD2WarningException(d2fsContext, "noAnnotationParent", null);
        }

        ID2cNote note = D2cNote.getNote(sysObj, null);
        // returns null if there's no annotation
        if (note == null) {
            // create the annotation as administrator
            IDfSession session = d2fsContext.getAdminSession();
            note = D2cNote.newObject(session, sysObj);
        }
        return note.getObjectId().getId();
    }

    /*
     * Compares the content set_time of two objects.
     * @param context
     * @param fromId id of an object
     * @param toId id of another object
     * @return false if the content of fromId was set before the content of toId, true otherwise
     */
    @InjectSession
    @Override
    public boolean testComparisonDirection(Context context, String fromId, String toId) throws Exception {
        D2fsContext d2fsContext = (D2fsContext) context;

        IDfSysObject fromSysObj = (IDfSysObject) d2fsContext.getObject(fromId);
        IDfSysObject toSysObj = (IDfSysObject) d2fsContext.getObject(toId);

        IDfId fromIdContent = fromSysObj.getContentsId();
        IDfId toIdContent = toSysObj.getContentsId();

        IDfSession session = d2fsContext.getSession();
        IDfPersistentObject fromContentObjs = session.getObject(fromIdContent);
        IDfPersistentObject toContentObjs = session.getObject(toIdContent);

        IDfTime fromTime = fromContentObjs.getTime("set_time");
        IDfTime toTime = toContentObjs.getTime("set_time");

        // True when both set_time values are equal, since only a strictly earlier from time gives
        // false.
        return (!fromTime.getDate().before(toTime.getDate()));
    }

    /*
     * Get the ids of the notes checked out by the current user
     * @param context Context
     * @param id ObjectId
     * @return List<String>
     */
    @InjectSession
    @Override
    public List<String> getUserNativeAnnotationCheckoutIds(Context context, String id) throws Exception {
        D2fsContext d2fsContext = (D2fsContext) context;

        if (id != null) {
            d2fsContext.getParameterParser().setParameter("id", id);
        }

        List<String> noteCheckoutIds = new ArrayList<String>();
        IDfPersistentObject object = d2fsContext.getFirstObject();
        ComputeNoteIdsResult res = computeNoteIds(object, false);
        List<IDfSysObject> noteList = res.noteList;
        for (IDfSysObject note : noteList) {
            // A null user name checks whether the note is checked out by the session user, so only
            // that user's checkouts are listed.
            if (note.isCheckedOutBy(null)) {
                noteCheckoutIds.add(note.getObjectId().getId());
            }
        }

        return noteCheckoutIds;
    }

    /**
     * Get the id of the annotated document followed by the ids of its notes
     * @param context Context
     * @param id object Id
     * @return List<String>
     */
    @InjectSession
    @Override
    public List<String> getContentIdAndNativeAnnotationIds(Context context, String id) throws Exception {
        D2fsContext d2fsContext = (D2fsContext) context;

        if (id != null) {
            d2fsContext.getParameterParser().setParameter("id", id);
        }

        List<String> docAndAnnotationIds = new ArrayList<String>();
        IDfPersistentObject doctask = d2fsContext.getFirstObject();
        ComputeNoteIdsResult res = computeNoteIds(doctask, true);
        List<IDfSysObject> noteList = res.noteList;
        IDfSysObject document = res.document;

        for (IDfSysObject note : noteList) {
            docAndAnnotationIds.add(note.getObjectId().getId());
        }

        // When a single note was resolved without peers, its parent becomes the document so
        // permission and ordering still apply.
        if (document == null && !noteList.isEmpty()) {
            ID2cNote note = (ID2cNote) noteList.get(0);
            document = note.getNoteParent();
        }

        // Order matters: missing parent is reported before missing notes, and the permit check
        // runs only when both exist.
        if (document == null) {
            D2fsExceptionManager.throwD2WarningException(d2fsContext, "noNativeAnnotationParent", null);
        } else if (noteList.isEmpty()) {
            D2fsExceptionManager.throwD2WarningException(d2fsContext, "noNativeAnnotation", null);
        } else if (document != null && document.getPermit() < IDfACL.DF_PERMIT_READ) {
            D2fsExceptionManager.throwD2WarningException(d2fsContext, "noReadPermitAnnotationParent", null);
        } else {
            // The document id is inserted at index 0, so callers get the document first and its
            // notes after, in the order computed.
            docAndAnnotationIds.add(0, document.getObjectId().getId());
        }

        return docAndAnnotationIds;
    }

    /**
     * Computes the notes of an object depending on its type: a note, a document or a queue item
     * @param object IDfPersistentObject object
     * @param addNotePeers for a note, whether to return all notes of its parent document instead of the note alone
     * @return the notes found and, for a note with peers or a document, the annotated document
     */
    private ComputeNoteIdsResult computeNoteIds(IDfPersistentObject object, boolean addNotePeers) throws Exception {
        ComputeNoteIdsResult res = new ComputeNoteIdsResult();
        res.noteList = new ArrayList<IDfSysObject>();

        // if it is a Note
        if (object instanceof ID2cNote) {
            // Without peers, a note yields only itself and leaves document null; the caller fills
            // it from the note's parent.
            if (addNotePeers) {
                // fetch all the notes of the note's parent document
                res.document = ((ID2cNote) object).getNoteParent();
                res.noteList = D2cNote.getNotes(res.document);
            } else {
                res.noteList.add((ID2cNote) object);
            }
        }
        // if it was a document
        else if (object instanceof IDfSysObject) {
            // fetch all the notes of the document
            res.document = (IDfSysObject) object;
            res.noteList = D2cNote.getNotes(res.document);

            LOG.debug("Sorting notes based on modified date ");
            // Notes are sorted by modify date ascending; a null date or a read failure compares as
            // equal, leaving those notes in place relative to each other since the sort is stable.
            Collections.sort(res.noteList, new Comparator<IDfSysObject>() {
                @Override
                public int compare(IDfSysObject d1, IDfSysObject d2) {
                    try {
                        if (d1.getModifyDate() != null && d2.getModifyDate() != null) {
                            return d1.getModifyDate().compareTo(d2.getModifyDate());
                        } else {
                            return 0;
                        }
                    } catch (DfException e) {
                        return 0;
                    }
                }
            });
        } else if (object instanceof IDfQueueItem) {
            IDfQueueItem queueItem = (IDfQueueItem) object;
            IDfWorkitem workItem = queueItem.getWorkitem();
            // A queue item without a work item or packages is not checked here, unlike in
            // getNativeAnnotation.
            List<IDfSysObject> perObjects = D2WorkflowUtils.getPackagedSysObjects(workItem);
            for (int iPerObj = 0; iPerObj < perObjects.size(); iPerObj++) {
                res.noteList.addAll(D2cNote.getNotes(perObjects.get(iPerObj)));
            }
        }
        // For an object of none of these types, the result holds an empty note list and a null
        // document.
        return res;
    }
}
