/*
 * Builds the workflow notes detail list. getDetailContent accepts either a workflow id or a queue
 * item whose router id points to a workflow. Both routes call getList, which reads the workflow's
 * tracker notes and turns each note into an item with date, author and text attributes. No query
 * is involved, so getDQL always returns null. Notes come from the tracker found for the workflow;
 * if no tracker exists the list stays empty.
 */
package com.emc.d2fs.dctm.details;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2.api.workflows.D2cWorkflowTracker;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.rest.services.D2RestUtils;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.item.DocItems;
import com.emc.d2fs.models.item.Item;
import com.emc.d2fs.utils.AttributeUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@SuppressWarnings("unchecked")
public class WorkflowNotes extends AbstractDetail implements ID2Detail {

  @Override
  public DocItems getDetailContent(final D2fsContext d2fsContext, String id) throws DfException, D2fsException {
    DocItems result = new DocItems();
    if (DfId.isObjectId(id)) {
      IDfSession session = d2fsContext.getSession();
      Set<String> listSelectedId = null;
      IDfId objectId = new DfId(id);

      IDfPersistentObject persistentObject = d2fsContext.getSession().getObject(objectId);
      // A workflow id is used directly, with no selection set.
      if (persistentObject instanceof IDfWorkflow) {
        IDfWorkflow workflow = (IDfWorkflow) persistentObject;
        result = getList(workflow, null, d2fsContext);
      } else {
        try {
          // For a queue item, the workflow is reached through the router id; a null router id
          // leaves the result empty.
          if (persistentObject != null && persistentObject instanceof IDfQueueItem) {
            IDfId routerId = ((IDfQueueItem) persistentObject).getRouterId();
            if (!routerId.isNull()) {
              IDfWorkflow workflow = (IDfWorkflow) session.getObject(routerId);
              // The selection set created here is empty. No note ends up selected on this route
              // either.
              listSelectedId = new TreeSet<String>();
              result = getList(workflow, listSelectedId, d2fsContext);
            }
          }
        } catch (DfException de) {
          // Load failures in the queue-item route are logged and an empty result is returned
          // rather than thrown.
          LOG.error("{}", de);
        }
      
      }
    }
    return result;
  }

  /*
   * (non-Javadoc)
   * @see com.emc.d2fs.dctm.details.ID2Detail#getDQL(com.emc.d2fs.dctm.web.services.D2fsContext, java.lang.String)
   */
  @Override
  public String getDQL(D2fsContext d2fsContext, String id) throws DfException, D2fsException {
    // Notes are read through the workflow tracker, not by a query, so callers always get null.
    return null;
  }

  /**
   * Static so both routes in getDetailContent share it. listSelectedId may be null, and then every
   * item is unselected.
   */
  public static DocItems getList(IDfWorkflow workflow, Set listSelectedId, D2fsContext d2fsContext) throws DfException, D2fsException {

    DocItems result = new DocItems();
    ID2cPreferences preferences = d2fsContext.getPreferences();
    // The column list must hold at least three names, because the date, owner and text go into
    // positions 0, 1 and 2. A shorter list throws IndexOutOfBoundsException.
    List<String> listColNames = preferences.getColNames(getContextColPref(d2fsContext, "detail_workflow_notes"));

    ID2cWorkflowTracker tracker = D2cWorkflowTracker.getTrackerForWorkflow(workflow);

    if (tracker != null) {
      int iCount = tracker.getTrackerNoteCount();

      // newest notes first
      for (int i = iCount - 1; i >= 0; i--) {
        IDfTime noteDate = tracker.getTrackerNoteDate(i);
        String noteText = tracker.getTrackerNoteText(i);
        String noteBy = tracker.getTrackerNoteOwner(i);

        String sID = new StringBuilder(String.valueOf(tracker.getWorkflow().getObjectId().getId())).append("\u00ac")
            .append(Long.toString(noteDate.getDate().getTime())).append("\u00ac").append(noteBy)
            .toString();
        boolean isSelected = false;
        if (listSelectedId != null)
          isSelected = listSelectedId.contains(sID);

        ContentBuilder builder = new ContentBuilder();
        Item item = builder.getItem(sID, "workflow_note", null, "workflow_note", isSelected, false, false, false);
        // The date value is formatted with the user's date-time format. The REST branch below then
        // replaces the format string with the pattern of that same formatter.
        Attribute attribute = AttributeUtils.createAttribute(listColNames.get(0), preferences.getD2DateFormat().getDateFormat(true).format(noteDate.getDate()), 4);
        attribute.setFormat(preferences.getFormatDateTime());
        if(D2RestUtils.isD2RestRequest(d2fsContext)) {
          SimpleDateFormat dateFormat = (SimpleDateFormat) preferences.getD2DateFormat().getDateFormat(true);
          attribute.setFormat(dateFormat.toPattern());
        }
        if(noteDate.getDate() != null){
          // The raw epoch milliseconds are stored next to the formatted text, so the value can be
          // sorted or reformatted without parsing.
          attribute.setTime(noteDate.getDate().getTime());
        }
        item.getAttributes().add(attribute);
        item.getAttributes()
            .add(AttributeUtils.createAttribute(listColNames.get(1), noteBy));
        item.getAttributes().add(AttributeUtils.createAttribute(listColNames.get(2), noteText));
        result.getItems().add(item);
      }
    }
    return result;
  }
}
