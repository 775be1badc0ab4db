/*
 * Builds an SVG preview of the workflow that a queue item belongs to, with tooltip text for each
 * activity. The object comes from the given id or, failing that, from the context's first object.
 * A queue item's router id leads to its workflow and then to the workflow's process. Each activity
 * of the process gets a tooltip: the automatic-task label, or the manual-task label plus any
 * performers resolved from "%" aliases. The tooltip map and the queue item's work item go to
 * SVG2Process, and its SVG string is returned. Exceptions inside the main block are logged and
 * give an empty string.
 */
package com.emc.d2fs.dctm.web.services.workflow;

import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfUtil;
import com.seldevia.fc.common.IDfId;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.d2.api.config.modules.workflow.ID2WorkflowConfig;
import com.emc.d2.api.workflows.D2WorkflowAliasValue;
import com.emc.d2.api.workflows.D2cWorkflowTracker;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2.api.workflows.SVG2Process;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.interfaces.IWorkflowPreviewService;
import com.emc.d2fs.models.context.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class D2WorkflowPreviewService extends D2fsAbstractService implements IWorkflowPreviewService {

    @Override
    @InjectSession
    public String getWorkflowPreview(Context context, final String id)
        throws Exception
    {
        // Stays empty, not null, in several cases: the object is not a queue item, the router id
        // is null, the process is missing or has no content, or an exception is caught.
        String result = "";
        D2fsContext d2fsCtx = (D2fsContext) context;
        IDfSession session = d2fsCtx.getSession();

        // An explicit id takes precedence over the context object; the lookup sits outside the
        // try, so a failure here propagates to the caller instead of being logged.
        IDfPersistentObject object = null;
        if (id != null) {
            object = session.getObject(new DfId(id));
        } else {
            object = d2fsCtx.getFirstObject();
        }
        try {
            // Only queue items are handled; any other object type returns the empty result.
            if (object != null && object instanceof IDfQueueItem) {
                
                IDfId routerId = ((IDfQueueItem)object).getRouterId();
                
                // A null router id means the queue item has no workflow to preview.
                if ( !routerId.isNull() ) {  
                    MultiResourceBundle mlb = d2fsCtx.getDictionaryBundle("workflow",
                        "WorkflowPreview.WorkflowPreviewService");
    
                    final IDfWorkflow workflow = (IDfWorkflow) session.getObject(routerId);
                    
                    // Only a process with stored content is rendered; otherwise nothing is built.
                    final IDfProcess process = (IDfProcess)session.getObject(workflow.getProcessId());
                    if (process != null && process.getContentSize() > 0) {
    
                        // Keyed by activity name, so two activities with the same name keep only
                        // the later tooltip.
                        Map<String,String> taskTooltips = new HashMap<>();
                        
                        String sLabelManualTask = mlb.getString("labelManualTask");
                        String sLabelAutoTask = mlb.getString("labelAutoTask");
                        String sLabelPerformers = mlb.getString("labelPerformers");
                        String sLabelPerformer = mlb.getString("labelPerformer");
                        // The tracker may be null; config then stays null and every alias goes
                        // straight to session resolution.
                        ID2cWorkflowTracker tracker = D2cWorkflowTracker.getTrackerForWorkflow(workflow);
        
                        ID2WorkflowConfig config = null;
                        if (tracker != null)
                            config = tracker.getWorkflowConfig();
                        
                        for (int i=0; i<process.getActivityCount(); i++) {
                            String sToolTip = "";
                            
                            String sActName = process.getActivityName(i);
                            IDfActivity activity = (IDfActivity) session.getObject(process.getActivityDefId(i));
                            // exec type 0: manual activity
                            if (activity.getExecType() == 0) {
                                sToolTip = sLabelManualTask;
                                String sPerformer = activity.getPerformerName();
                                String sPerformerValue = "";
                                // Only "%"-prefixed performer names are resolved; a plain
                                // performer name adds no performer text, leaving just the
                                // manual-task label.
                                if ((sPerformer != null) && (sPerformer.startsWith("%"))) {
                                    if (config != null) {
                                        // The tracker alias is looked up without the "%", e.g.
                                        // "%Reviewer" becomes "Reviewer".
                                        D2WorkflowAliasValue alias = tracker.getTrackerAlias(sPerformer.substring(1));
                                        if (alias != null) {
                                            // Each non-empty value is formatted with the performer
                                            // label and appended with no separator, so the label
                                            // itself must carry any spacing.
                                            List<String> lValues = alias.getListValues();
                                            for (int iPerf=0; iPerf<lValues.size(); iPerf++) {
                                                String sVal = lValues.get(iPerf);
                                                if ((sVal != null) && (sVal.length()>0))
                                                    sPerformerValue += DfUtil.formatString(sLabelPerformer, new String[] {sVal});
                                            }
                                        } else {
                                            // An alias unknown to the tracker falls back to
                                            // resolving the full "%" name against the workflow;
                                            // failure just leaves the value empty.
                                            try {
                                                String sVal = session.resolveAlias(workflow.getObjectId(), sPerformer);
                                                if ((sVal != null) && (sVal.length()>0))
                                                    sPerformerValue += DfUtil.formatString(sLabelPerformer, new String[] {sVal});
                                            } catch (DfException e) {
                                                // unresolved alias: no performer shown
                                            }
                                        }
                                    }
                                    else {
                                        // Without a tracker config, resolution always goes through
                                        // the session using the workflow id.
                                        try {
                                            String sVal = session.resolveAlias(workflow.getObjectId(), sPerformer);
                                            if ((sVal != null) && (sVal.length()>0))
                                                sPerformerValue += DfUtil.formatString(sLabelPerformer, new String[] {sVal});
                                        } catch (DfException e) {
                                            // unresolved alias: no performer shown
                                        }
                                    }
        
                                }
                                // The performers block appears only when something resolved, e.g.
                                // values a and b give formatString(labelPerformers,
                                // [fmt(a)+fmt(b)]).
                                String sPerformers = "";
                                if (sPerformerValue.length() > 0) {
                                    sPerformers = DfUtil.formatString(sLabelPerformers, new String[] {sPerformerValue});
                                }
                                sToolTip += sPerformers;
                                
                                taskTooltips.put(sActName, sToolTip);
                            } else {
                                // Any exec type other than 0 is labelled as an automatic task,
                                // with no performer lookup.
                                sToolTip = sLabelAutoTask;
                                taskTooltips.put(sActName, sToolTip);
                            }
                        }
                        
                        // The queue item's work item is passed alongside the process and tooltips
                        // for rendering.
                        final SVG2Process s = new SVG2Process(process, ((IDfQueueItem)object).getWorkitem(), taskTooltips);
                        result = s.getSVG();
                    }
                }
            }
        } catch (Exception ex) {
            // Since result is assigned only after SVG generation, any failure earlier leaves the
            // returned string empty.
            LOG.error( "{}", ex);
        }
        // Logs the full SVG at debug level, which can be large for big processes.
        LOG.debug("result : \n{}", result);
        return result;
    }

}
