/*
 * Runs a small workflow engine over the repository's stored objects, each held as a map from
 * attribute name to a list of string values that is read, changed and saved back. A builder proxy
 * sends its calls to invoke: initWorkflow creates the workflow and records its id in m_workflowId,
 * addPackage needs that id, and runWorkflow creates it on demand before starting the start
 * activities. startActivity either finishes the workflow or creates a linked workitem and queue
 * item. member sends calls on other objects by their type; acquire, complete, delegate and abort
 * move the runtime states forward and keep each queue item in step with its workitem.
 */
package com.seldevia.fc.client.impl.standin;

import com.seldevia.fc.client.DfIdNotFoundException;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfWorkflowBuilder;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.DfTime;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import repository.standin.Repository;
import repository.standin.StandinException;
import repository.standin.TypeDef;

/**
 * Stands in for the repository server's workflow engine, doing its work on the objects of the
 * stand-in repository. A process (dm_process) lists its activities (r_act_name, r_act_def_id,
 * r_act_type: 1 start, 0 step, 2 end) and its links (r_link_src_activity, r_link_src_port,
 * r_link_dest_activity); an activity (dm_activity) names its performer and its ports (r_port_name,
 * r_port_type: INPUT, OUTPUT to forward, REVERT to reject). Running a workflow (dm_workflow)
 * starts the start activities; an activity starts as a workitem (dmi_workitem, 0 dormant, 1
 * acquired, 2 finished) of its performer with the queue item (dmi_queue_item) that puts the task
 * in the performer's inbox; completing an acquired workitem starts the activities that its chosen
 * outputs, else its forward links, lead to, and an end activity finishes the workflow (2; 4 once
 * aborted). Packages (dmi_package) belong to the workflow, each of its workitems sees them, and so
 * do its attachments (dmi_wf_attachment). This handler serves the workflow builder; {@link #member}
 * serves the members of the other objects.
 */
final class WorkflowHandler implements InvocationHandler
{
    /**
     * Activity types in r_act_type, compared as strings; abort also uses END as a workflow's
     * finished runtime state.
     */
    private static final String START = "1";
    private static final String END = "2";

    private final SessionHandler m_session;
    private final String m_processId;
    /**
     * Null until initWorkflow runs; a second initWorkflow on the same builder replaces it with a
     * new workflow.
     */
    private String m_workflowId;

    private WorkflowHandler(SessionHandler session, String processId)
    {
        m_session = session;
        m_processId = processId;
    }

    /** The builder of a workflow of the process. */
    static IDfWorkflowBuilder newBuilder(SessionHandler session, IDfId processId) throws DfException
    {
        // Fails on an unknown id (null map) and on any object whose type is not dm_process or a
        // subtype of it.
        Map<String, List<String>> process = session.repo().getObject(processId.getId());
        if (process == null || !session.repo().getType(first(process, "r_object_type")).isA("dm_process"))
            throw new DfException("Object " + processId + " is not a process");
        // Each proxy gets its own handler, so the workflow id it tracks is not shared between
        // builders.
        return (IDfWorkflowBuilder)Proxy.newProxyInstance(WorkflowHandler.class.getClassLoader(),
            new Class<?>[] { IDfWorkflowBuilder.class }, new WorkflowHandler(session, processId.getId()));
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
    {
        // Methods without arguments receive null; an empty array keeps the a[...] reads in one
        // form.
        Object[] a = args == null ? new Object[0] : args;
        try
        {
            switch (method.getName())
            {
                case "initWorkflow":
                    return new DfId(initWorkflow());
                case "runWorkflow":
                    return new DfId(runWorkflow());
                case "getStartActivityIds":
                {
                    IDfList result = new DfList();
                    for (String activityId : startActivities(m_session.repo().getObject(m_processId)))
                        result.append(new DfId(activityId));
                    return result;
                }
                case "addPackage":
                    // Only positions 2, 3, 4 and 6 are read, as name, type, note text and
                    // component ids; the other arguments are ignored.
                    return new DfId(addPackage((String)a[2], (String)a[3], (String)a[4], (IDfList)a[6]));
                // Equality is proxy identity and the hash is the handler's identity; there is one
                // handler per proxy, so equal proxies hash alike.
                case "equals":
                    return proxy == a[0];
                case "hashCode":
                    return System.identityHashCode(this);
                case "toString":
                    return "workflow builder of process " + m_processId;
                default:
                    throw new UnsupportedOperationException("IDfWorkflowBuilder." + method.getName());
            }
        }
        catch (StandinException e)
        {
            // Repository errors reach callers as DfException carrying the same message.
            throw new DfException(e.getMessage());
        }
    }

    /**
     * r_act_seqno gets one "0" for each activity name, parallel to r_act_name; a process with
     * three activities gives ["0","0","0"]. The workflow's id is read back only after the save.
     */
    private String initWorkflow()
    {
        Repository repo = m_session.repo();
        Map<String, List<String>> process = repo.getObject(m_processId);
        Map<String, List<String>> workflow = repo.newObject("dm_workflow");
        put(workflow, "object_name", first(process, "object_name"));
        put(workflow, "process_id", m_processId);
        put(workflow, "supervisor_name", m_session.userName());
        put(workflow, "r_runtime_state", "0");
        workflow.put("r_act_name", new ArrayList<>(values(process, "r_act_name")));
        workflow.put("r_act_seqno", new ArrayList<>(Collections.nCopies(values(process, "r_act_name").size(), "0")));
        repo.save(workflow, null, m_session.userName());
        m_workflowId = first(workflow, "r_object_id");
        return m_workflowId;
    }

    /**
     * A second run fails because the first one left the state at "1".
     */
    private String runWorkflow() throws DfException
    {
        Repository repo = m_session.repo();
        if (m_workflowId == null)
            initWorkflow();
        Map<String, List<String>> workflow = repo.getObject(m_workflowId);
        if (!"0".equals(first(workflow, "r_runtime_state")))
            throw new DfException("The workflow " + m_workflowId + " is not dormant: it cannot be run");
        put(workflow, "r_runtime_state", "1");
        put(workflow, "r_start_date", now());
        repo.save(workflow, null, m_session.userName());
        // Each start activity is sent by the session user, who is also the workflow's supervisor
        // when this builder created it.
        for (String activityId : startActivities(repo.getObject(m_processId)))
            startActivity(m_session, m_workflowId, activityId, m_session.userName());
        return m_workflowId;
    }

    /** Hands the components to the workflow as a package, with the note when there is one. */
    private String addPackage(String packageName, String packageType, String noteText, IDfList componentIds)
        throws DfException
    {
        // initWorkflow or runWorkflow must come first; otherwise the package would have no
        // workflow to belong to.
        if (m_workflowId == null)
            throw new DfException("The builder has no workflow to add the package " + packageName + " to");
        Repository repo = m_session.repo();
        Map<String, List<String>> pack = repo.newObject("dmi_package");
        put(pack, "r_workflow_id", m_workflowId);
        put(pack, "r_package_name", packageName);
        put(pack, "r_package_type", packageType);
        // A null list gives a package with no components; each id is appended to the list that the
        // new object already holds.
        for (int i = 0; componentIds != null && i < componentIds.getCount(); i++)
            pack.get("r_component_id").add(((IDfId)componentIds.get(i)).getId());
        // Writer and text are appended together, so index i of r_note_writer always matches index
        // i of r_note_text.
        if (noteText != null && !noteText.isEmpty())
        {
            pack.get("r_note_writer").add(m_session.userName());
            pack.get("r_note_text").add(noteText);
        }
        repo.save(pack, null, m_session.userName());
        return first(pack, "r_object_id");
    }

    /**
     * Reads r_act_type and r_act_def_id as parallel lists and stops at the shorter one; types
     * ["1","0","2"] with ids [A,B,C] give [A].
     */
    private static List<String> startActivities(Map<String, List<String>> process)
    {
        List<String> result = new ArrayList<>();
        List<String> types = values(process, "r_act_type");
        List<String> ids = values(process, "r_act_def_id");
        for (int i = 0; i < ids.size() && i < types.size(); i++)
        {
            if (START.equals(types.get(i)))
                result.add(ids.get(i));
        }
        return result;
    }

    /**
     * Starts the activity in the workflow: a workitem of its performer and the queue item of the
     * task, sent by the user given; an end activity finishes the workflow instead.
     */
    private static void startActivity(SessionHandler session, String workflowId, String activityId, String sentBy)
    {
        Repository repo = session.repo();
        Map<String, List<String>> workflow = repo.getObject(workflowId);
        Map<String, List<String>> process = repo.getObject(first(workflow, "process_id"));
        Map<String, List<String>> activity = repo.getObject(activityId);
        // Finds the first matching position in r_act_def_id; an id that the process does not list
        // (-1) is never treated as an end.
        int index = values(process, "r_act_def_id").indexOf(activityId);
        if (index >= 0 && index < values(process, "r_act_type").size() && END.equals(values(process, "r_act_type").get(index)))
        {
            // An end activity creates no workitem; reaching it marks the workflow finished (2).
            put(workflow, "r_runtime_state", "2");
            repo.save(workflow, null, sentBy);
            return;
        }
        // The new sequence number is one above the highest in the workflow; [0,3,1] gives 4, so
        // each started activity numbers after all earlier ones.
        int seqno = 0;
        for (String value : values(workflow, "r_act_seqno"))
            seqno = Math.max(seqno, Integer.parseInt(value));
        seqno++;
        // The run is found by the activity's object_name in r_act_name; if the name is absent, the
        // workflow is not updated, but the workitem still gets the number.
        int run = values(workflow, "r_act_name").indexOf(first(activity, "object_name"));
        if (run >= 0)
        {
            workflow.get("r_act_seqno").set(run, String.valueOf(seqno));
            repo.save(workflow, null, sentBy);
        }
        String performer = first(activity, "performer_name");
        // Both objects are created before either is filled so they can refer to each other by id;
        // this depends on newObject giving each object its r_object_id before save.
        Map<String, List<String>> workitem = repo.newObject("dmi_workitem");
        Map<String, List<String>> queueItem = repo.newObject("dmi_queue_item");
        put(workitem, "r_workflow_id", workflowId);
        put(workitem, "r_act_def_id", activityId);
        put(workitem, "r_act_seqno", String.valueOf(seqno));
        put(workitem, "r_performer_name", performer);
        put(workitem, "r_runtime_state", "0");
        put(workitem, "r_queue_item_id", first(queueItem, "r_object_id"));
        put(queueItem, "name", performer);
        // The queue item's stamp is its own id.
        put(queueItem, "stamp", first(queueItem, "r_object_id"));
        put(queueItem, "sent_by", sentBy);
        put(queueItem, "date_sent", now());
        put(queueItem, "event", "dm_startedworkitem");
        put(queueItem, "item_id", first(workitem, "r_object_id"));
        put(queueItem, "item_name", first(workflow, "object_name"));
        put(queueItem, "router_id", workflowId);
        put(queueItem, "task_name", first(activity, "object_name"));
        put(queueItem, "task_state", "dormant");
        repo.save(workitem, null, sentBy);
        repo.save(queueItem, null, sentBy);
    }

    // ---- the members of the workflow's objects

    /** A member of a process, activity, workflow, workitem, queue item or package; UNHANDLED for others. */
    static Object member(ObjectHandler object, String name, Object[] a) throws DfException
    {
        // Workitems and processes go to their own handlers; for the other types only the names
        // tested below are served, and UNHANDLED leaves every other call to the caller.
        TypeDef type = object.m_session.repo().getType(object.m_typeName);
        if (type.isA("dmi_workitem"))
            return workitem(object, name, a);
        if (type.isA("dm_process"))
            return process(object, name, a);
        if (type.isA("dm_activity") && name.equals("getPortCount"))
            return object.values("r_port_name").size();
        if (type.isA("dm_activity") && name.equals("getPackageCount"))
            return object.values("r_package_name").size();
        if (type.isA("dm_activity") && name.equals("getTransitionMaxOutputCount"))
        {
            String count = ObjectHandler.first(object.values("transition_max_output_cnt"));
            // An empty count value reads as 0.
            return count.isEmpty() ? 0 : Integer.parseInt(count);
        }
        if (type.isA("dm_activity") && name.equals("isRepeatable"))
            return ObjectHandler.toBoolean(ObjectHandler.first(object.values("repeatable_invoke")));
        if (type.isA("dmi_queue_item") && name.equals("getWorkitem"))
        {
            String workitemId = ObjectHandler.first(object.values("item_id"));
            // An empty id or a null id gives null, not a proxy.
            return workitemId.isEmpty() || new DfId(workitemId).isNull() ? null : proxy(object.m_session, workitemId);
        }
        if (type.isA("dm_workflow") && name.equals("abort"))
        {
            abort(object);
            return null;
        }
        if (type.isA("dm_workflow") && name.equals("addAttachment"))
        {
            // an attachment (dmi_wf_attachment) of the component to the workflow
            Repository repo = object.m_session.repo();
            Map<String, List<String>> attachment = repo.newObject("dmi_wf_attachment");
            put(attachment, "r_workflow_id", ObjectHandler.first(object.values("r_object_id")));
            put(attachment, "r_component_type", (String)a[0]);
            put(attachment, "r_component_id", ((IDfId)a[1]).getId());
            repo.save(attachment, null, object.m_session.userName());
            return new DfId(first(attachment, "r_object_id"));
        }
        if (type.isA("dm_workflow") && name.equals("removeAttachment"))
        {
            Repository repo = object.m_session.repo();
            // Destroys every attachment of that component to this workflow; when none match,
            // nothing changes.
            for (String attachmentId : repo.findIds("dmi_wf_attachment",
                    Map.of("r_workflow_id", ObjectHandler.first(object.values("r_object_id")), "r_component_id", ((IDfId)a[0]).getId())))
                repo.destroy(attachmentId);
            return null;
        }
        if (type.isA("dmi_package") && name.equals("appendNote"))
        {
            // Works on a fresh stored copy; after save the handler shows the stored values, so the
            // size read below includes the new note.
            Map<String, List<String>> pack = stored(object);
            pack.get("r_note_writer").add(object.m_session.userName());
            pack.get("r_note_text").add((String)a[0]);
            save(object, pack);
            // Returns the new note's index; with two notes already present this is 2.
            return object.values("r_note_text").size() - 1;
        }
        return ObjectHandler.UNHANDLED;
    }

    private static Object process(ObjectHandler object, String name, Object[] a) throws DfException
    {
        switch (name)
        {
            case "getActivityCount":
                return object.values("r_act_name").size();
            case "getActivityName":
                // a[0] is the index into the parallel activity lists; an index past the end
                // throws.
                return object.values("r_act_name").get((Integer)a[0]);
            case "getActivityDefId":
                return new DfId(object.values("r_act_def_id").get((Integer)a[0]));
            case "getActivityType":
                return Integer.parseInt(object.values("r_act_type").get((Integer)a[0]));
            case "getProcessLinkCount":
                return object.values("r_link_src_activity").size();
            case "getPerformerAliasId":
            {
                String aliasSetId = ObjectHandler.first(object.values("perf_alias_set_id"));
                // A process without an alias set reports the null id, not an empty one.
                return new DfId(aliasSetId.isEmpty() ? DfId.DF_NULLID_STR : aliasSetId);
            }
            default:
                return ObjectHandler.UNHANDLED;
        }
    }

    private static Object workitem(ObjectHandler object, String name, Object[] a) throws DfException
    {
        switch (name)
        {
            case "getActivity":
                return proxy(object.m_session, ObjectHandler.first(object.values("r_act_def_id")));
            case "isDelegatable":
                return ObjectHandler.toBoolean(first(activity(object), "delegatable"));
            case "isSignOffRequired":
                return ObjectHandler.toBoolean(first(activity(object), "signoff_required"));
            case "acquire":
                acquire(object);
                return null;
            case "complete":
                complete(object);
                return null;
            case "delegateTask":
                delegate(object, (String)a[0]);
                return null;
            case "getPackages":
                return packages(object, (String)a[0]);
            case "getForwardActivities":
                // Forward activities come from links leaving OUTPUT ports and reject activities
                // from REVERT ports.
                return activityList(object, linked(object.m_session.repo(), stored(object), "OUTPUT"));
            case "getRejectActivities":
                return activityList(object, linked(object.m_session.repo(), stored(object), "REVERT"));
            case "setOutputByActivities":
            {
                // the activities that complete starts; kept on the workitem until then
                List<String> chosen = object.values("r_next_activity_id");
                // Clears and refills the list the handler holds for r_next_activity_id, without
                // saving; complete reads the choice from the same handler.
                chosen.clear();
                IDfList activities = (IDfList)a[0];
                for (int i = 0; i < activities.getCount(); i++)
                    chosen.add(((IDfPersistentObject)activities.get(i)).getObjectId().getId());
                return null;
            }
            default:
                return ObjectHandler.UNHANDLED;
        }
    }

    /** The performer, or a superuser, takes the dormant task. */
    private static void acquire(ObjectHandler object) throws DfException
    {
        Map<String, List<String>> workitem = stored(object);
        // Only a dormant (0) workitem can be acquired, and the queue item's task_state follows it
        // to acquired.
        if (!"0".equals(first(workitem, "r_runtime_state")))
            throw new DfException("The workitem " + first(workitem, "r_object_id") + " is not dormant: it cannot be acquired");
        checkPerformer(object, workitem);
        put(workitem, "r_runtime_state", "1");
        save(object, workitem);
        Map<String, List<String>> queueItem = queueItem(object, workitem);
        put(queueItem, "task_state", "acquired");
        object.m_session.repo().save(queueItem, null, object.m_session.userName());
    }

    /**
     * Finishes the acquired task, takes it out of the inbox and starts the activities chosen for its
     * output, else those of its forward links; the workflow finishes when no task is left.
     */
    private static void complete(ObjectHandler object) throws DfException
    {
        Repository repo = object.m_session.repo();
        String user = object.m_session.userName();
        // The chosen ids are copied before stored() and save(), because save replaces the
        // handler's values.
        List<String> chosen = new ArrayList<>(object.values("r_next_activity_id"));
        Map<String, List<String>> workitem = stored(object);
        if (!"1".equals(first(workitem, "r_runtime_state")))
            throw new DfException("The workitem " + first(workitem, "r_object_id") + " is not acquired: it cannot be completed");
        checkPerformer(object, workitem);
        // A choice made by setOutputByActivities overrides the forward links; an empty choice
        // falls back to every OUTPUT link.
        List<String> next = chosen.isEmpty() ? linked(repo, workitem, "OUTPUT") : chosen;
        put(workitem, "r_runtime_state", "2");
        // The choice is kept on the stored workitem, so it survives the save.
        workitem.put("r_next_activity_id", new ArrayList<>(chosen));
        save(object, workitem);
        Map<String, List<String>> queueItem = queueItem(object, workitem);
        // The finished task is flagged for deletion and records who dequeued it and when.
        put(queueItem, "task_state", "finished");
        put(queueItem, "delete_flag", "true");
        put(queueItem, "dequeued_by", user);
        put(queueItem, "dequeued_date", now());
        repo.save(queueItem, null, user);
        String workflowId = first(workitem, "r_workflow_id");
        for (String activityId : next)
            startActivity(object.m_session, workflowId, activityId, user);
        // With no next activity, the workflow finishes only once no workitem is dormant or
        // acquired; a parallel branch still open keeps it running.
        if (next.isEmpty() && openWorkitems(repo, workflowId).isEmpty())
        {
            Map<String, List<String>> workflow = repo.getObject(workflowId);
            put(workflow, "r_runtime_state", "2");
            repo.save(workflow, null, user);
        }
    }

    /** Gives the open task to the user (by user or login name), dormant in the user's inbox. */
    private static void delegate(ObjectHandler object, String userName) throws DfException
    {
        Repository repo = object.m_session.repo();
        Map<String, List<String>> workitem = stored(object);
        String state = first(workitem, "r_runtime_state");
        // Only dormant (0) and acquired (1) workitems can be delegated.
        if (!"0".equals(state) && !"1".equals(state))
            throw new DfException("The workitem " + first(workitem, "r_object_id") + " is finished: it cannot be delegated");
        Map<String, List<String>> workflow = repo.getObject(first(workitem, "r_workflow_id"));
        // The workflow's supervisor may delegate any task; everyone else must be its performer or
        // a superuser.
        if (!object.m_session.userName().equals(first(workflow, "supervisor_name")))
            checkPerformer(object, workitem);
        // Accepts a user name or a login name and always stores the user_name.
        String delegate = userName(repo, userName);
        if (delegate == null)
            throw new DfException("There is no user " + userName + " to delegate the workitem " + first(workitem, "r_object_id") + " to");
        put(workitem, "r_performer_name", delegate);
        // Delegation resets the task to dormant, so the new performer must acquire it before
        // completing it.
        put(workitem, "r_runtime_state", "0");
        save(object, workitem);
        Map<String, List<String>> queueItem = queueItem(object, workitem);
        put(queueItem, "name", delegate);
        put(queueItem, "task_state", "dormant");
        put(queueItem, "sent_by", object.m_session.userName());
        put(queueItem, "date_sent", now());
        put(queueItem, "instruction_page", "0");
        repo.save(queueItem, null, object.m_session.userName());
    }

    /** Stops the running workflow: its open tasks finish and leave the inboxes. */
    private static void abort(ObjectHandler object) throws DfException
    {
        Repository repo = object.m_session.repo();
        String user = object.m_session.userName();
        Map<String, List<String>> workflow = stored(object);
        String state = first(workflow, "r_runtime_state");
        // Only finished (2) and aborted (4) are refused, so a dormant workflow can be aborted as
        // well as a running one.
        if (END.equals(state) || "4".equals(state))
            throw new DfException("The workflow " + first(workflow, "r_object_id") + " is not running: it cannot be aborted");
        // Only the workflow's supervisor or a superuser may abort it.
        if (!user.equals(first(workflow, "supervisor_name")) && !isSuperUser(repo, user))
            throw new DfException("Only the supervisor of the workflow " + first(workflow, "r_object_id") + " or a superuser may abort it");
        put(workflow, "r_runtime_state", "4");
        save(object, workflow);
        // Each dormant or acquired workitem is finished, and its queue item, when one exists, is
        // flagged for deletion; a missing queue item is skipped rather than raising an error.
        for (String workitemId : openWorkitems(repo, first(workflow, "r_object_id")))
        {
            Map<String, List<String>> workitem = repo.getObject(workitemId);
            put(workitem, "r_runtime_state", "2");
            repo.save(workitem, null, user);
            Map<String, List<String>> queueItem = repo.getObject(first(workitem, "r_queue_item_id"));
            if (queueItem != null)
            {
                put(queueItem, "delete_flag", "true");
                repo.save(queueItem, null, user);
            }
        }
    }

    /** The packages of the workitem's workflow, those named (comma separated) when names are given. */
    private static Object packages(ObjectHandler object, String packageNames) throws DfException
    {
        Repository repo = object.m_session.repo();
        // Null or blank names select every package; " a , b " splits to [a, b], with the spaces
        // around commas dropped.
        List<String> names = packageNames == null || packageNames.trim().isEmpty() ? null
            : Arrays.asList(packageNames.trim().split("\\s*,\\s*"));
        List<Map<String, List<String>>> rows = new ArrayList<>();
        for (String packageId : repo.findIds("dmi_package", Collections.singletonMap("r_workflow_id",
            ObjectHandler.first(object.values("r_workflow_id")))))
        {
            Map<String, List<String>> pack = repo.getObject(packageId);
            if (names == null || names.contains(first(pack, "r_package_name")))
                rows.add(pack);
        }
        // The collection's columns are the attributes of the dmi_package type, in the order the
        // type gives them.
        List<StandinAttr> attrs = new ArrayList<>();
        for (TypeDef.AttrDef def : repo.getType("dmi_package").getAttributes())
            attrs.add(new StandinAttr(def.getName(), def.getDatatype(), def.isRepeating(), def.getLength()));
        return CollectionHandler.newCollection(object.m_session, attrs, rows);
    }

    /** Ids of the activities that the links of the workitem's activity through ports of the type lead to. */
    private static List<String> linked(Repository repo, Map<String, List<String>> workitem, String portType)
    {
        // Links are matched by activity name: the source must be this activity's object_name, and
        // the destination name is turned into an id through the process's parallel r_act_name and
        // r_act_def_id.
        Map<String, List<String>> activity = repo.getObject(first(workitem, "r_act_def_id"));
        Map<String, List<String>> process = repo.getObject(first(repo.getObject(first(workitem, "r_workflow_id")), "process_id"));
        String activityName = first(activity, "object_name");
        List<String> sources = values(process, "r_link_src_activity");
        List<String> ports = values(process, "r_link_src_port");
        List<String> destinations = values(process, "r_link_dest_activity");
        List<String> result = new ArrayList<>();
        for (int i = 0; i < sources.size() && i < ports.size() && i < destinations.size(); i++)
        {
            // A link whose port this activity lacks, or whose port type differs, is skipped; for
            // link (Review, approve, Publish) with approve an OUTPUT port, the id of Publish is
            // returned.
            int port = values(activity, "r_port_name").indexOf(ports.get(i));
            if (!sources.get(i).equals(activityName) || port < 0 || port >= values(activity, "r_port_type").size()
                || !portType.equals(values(activity, "r_port_type").get(port)))
                continue;
            int destination = values(process, "r_act_name").indexOf(destinations.get(i));
            // A destination name missing from the process adds nothing.
            if (destination >= 0 && destination < values(process, "r_act_def_id").size())
                result.add(values(process, "r_act_def_id").get(destination));
        }
        return result;
    }

    private static IDfList activityList(ObjectHandler object, List<String> activityIds) throws DfException
    {
        IDfList result = new DfList();
        for (String activityId : activityIds)
            result.append(proxy(object.m_session, activityId));
        return result;
    }

    private static List<String> openWorkitems(Repository repo, String workflowId)
    {
        List<String> result = new ArrayList<>();
        for (String workitemId : repo.findIds("dmi_workitem", Collections.singletonMap("r_workflow_id", workflowId)))
        {
            String state = first(repo.getObject(workitemId), "r_runtime_state");
            // Open means dormant (0) or acquired (1).
            if ("0".equals(state) || "1".equals(state))
                result.add(workitemId);
        }
        return result;
    }

    /** Only the performer of the task, or a superuser, may act on it. */
    private static void checkPerformer(ObjectHandler object, Map<String, List<String>> workitem) throws DfException
    {
        String user = object.m_session.userName();
        String performer = first(workitem, "r_performer_name");
        // The current user passes as the performer, or as any user holding superuser privileges.
        if (!user.equals(performer) && !isSuperUser(object.m_session.repo(), user))
            throw new DfException("The workitem " + first(workitem, "r_object_id") + " is a task of " + performer + ", not of " + user);
    }

    private static boolean isSuperUser(Repository repo, String userName)
    {
        // Looks at the first user with that name; an unknown user or an empty privilege value is
        // not a superuser.
        List<String> users = repo.findIds("dm_user", Collections.singletonMap("user_name", userName));
        String privileges = users.isEmpty() ? "" : first(repo.getObject(users.get(0)), "user_privileges");
        // A user_privileges value of 16 or more counts as superuser.
        return !privileges.isEmpty() && Integer.parseInt(privileges) >= 16;
    }

    private static String userName(Repository repo, String name)
    {
        // user_name is tried before user_login_name, so a match on the user name wins.
        for (String attrName : new String[] { "user_name", "user_login_name" })
        {
            List<String> users = repo.findIds("dm_user", Collections.singletonMap(attrName, name));
            if (!users.isEmpty())
                return first(repo.getObject(users.get(0)), "user_name");
        }
        return null;
    }

    private static Map<String, List<String>> activity(ObjectHandler object) throws DfException
    {
        return object.m_session.repo().getObject(ObjectHandler.first(object.values("r_act_def_id")));
    }

    private static Map<String, List<String>> queueItem(ObjectHandler object, Map<String, List<String>> workitem)
        throws DfException
    {
        // The queue item is found through the id that startActivity recorded on the workitem.
        Map<String, List<String>> queueItem = object.m_session.repo().getObject(first(workitem, "r_queue_item_id"));
        if (queueItem == null)
            throw new DfException("The workitem " + first(workitem, "r_object_id") + " has no queue item");
        return queueItem;
    }

    /** The stored values of the object, a copy to change and save. */
    private static Map<String, List<String>> stored(ObjectHandler object) throws DfException
    {
        // The id comes from the handler's current values, but the values returned are read fresh
        // from the repository.
        String id = ObjectHandler.first(object.m_values.get("r_object_id"));
        Map<String, List<String>> values = object.m_session.repo().getObject(id);
        if (values == null)
            throw new DfIdNotFoundException(new DfId(id));
        return values;
    }

    /** Stores the values of the object and has its handler show them. */
    private static void save(ObjectHandler object, Map<String, List<String>> values)
    {
        Repository repo = object.m_session.repo();
        repo.save(values, null, object.m_session.userName());
        // The handler then shows the values as stored, so later reads through object.values see
        // the change.
        object.m_values = repo.getObject(first(values, "r_object_id"));
    }

    private static Object proxy(SessionHandler session, String id) throws DfException
    {
        Map<String, List<String>> values = session.repo().getObject(id);
        if (values == null)
            throw new DfIdNotFoundException(new DfId(id));
        return ObjectHandler.newObject(session, values, false);
    }

    private static List<String> values(Map<String, List<String>> values, String name)
    {
        // A missing attribute gives an immutable empty list; callers only read it and never add to
        // it.
        return values.getOrDefault(name, Collections.<String>emptyList());
    }

    private static String first(Map<String, List<String>> values, String name)
    {
        return ObjectHandler.first(values.get(name));
    }

    private static void put(Map<String, List<String>> values, String name, String value)
    {
        // Replaces all earlier values with one value in a list that can still be changed.
        values.put(name, new ArrayList<>(Collections.singletonList(value)));
    }

    private static String now()
    {
        // The current time, formatted as ObjectHandler stores times.
        return ObjectHandler.formatTime(new DfTime());
    }
}
