package com.emc.d2.api.queries;

import com.emc.common.dctm.annotations.DefaultDql;
import com.emc.common.dctm.annotations.DqlReplace;

/**
 * Queries of the D2 layer; built by {@link com.emc.common.dctm.queries.DqlManager#getInstance(Class)}.
 */
public interface D2DqlManager
{
	/** Aspects attached to an object, one row a name in r_aspect_name. */
	@DefaultDql("select r_aspect_name from dm_sysobject where r_object_id = '$value(r_object_id)'")
	public String getAspectsById(@DqlReplace("r_object_id") String objectId);

	/** Retainer of an object in i_retainer_id. */
	@DefaultDql("select i_retainer_id from dm_sysobject where r_object_id = '$value(r_object_id)'")
	public String getRetainerById(@DqlReplace("r_object_id") String objectId);

	/** Markup retainer ids that the aspect holds for an object, in markupretainerid. */
	@DefaultDql("select $value(aspect_name).markupretainerid as markupretainerid from dm_sysobject where r_object_id = '$value(r_object_id)'")
	public String getMarkupRetainerById(@DqlReplace("aspect_name") String aspectName, @DqlReplace("r_object_id") String objectId);

	/** Queue items that a pseudo task holds for its users, pending (delete_flag false) or finished (true). */
	@DefaultDql("select r_object_id from dmi_queue_item where item_id = '$value(item_id)' and delete_flag = $value(delete_flag) order by r_object_id")
	public String getPseudoQueueItems(@DqlReplace("item_id") String workitemId, @DqlReplace("delete_flag") String deleteFlag);

	/** Qualification of the latest queue item of a pseudo task for one user. */
	@DefaultDql("dmi_queue_item where item_id = '$value(item_id)' and name = '$value(name)' order by r_object_id desc")
	public String getPseudoQueueItem(@DqlReplace("item_id") String workitemId, @DqlReplace("name") String userName);

	/** Qualification of the pseudo task (performer d2_pseudo_user) of an activity of a workflow. */
	@DefaultDql("dmi_workitem where r_workflow_id = '$value(r_workflow_id)' and r_act_def_id = '$value(r_act_def_id)' and r_performer_name = 'd2_pseudo_user' order by r_object_id desc")
	public String getPseudoWorkitem(@DqlReplace("r_workflow_id") String workflowId, @DqlReplace("r_act_def_id") String activityId);

	/** Components of the packages of a workflow. */
	@DefaultDql("select r_component_id from dmi_package where r_workflow_id = '$value(r_workflow_id)'")
	public String getWorkflowPackageComponents(@DqlReplace("r_workflow_id") String workflowId);

	/** Workitems of one activity of a workflow. */
	@DefaultDql("select r_object_id from dmi_workitem where r_workflow_id = '$value(r_workflow_id)' and r_act_def_id = '$value(r_act_def_id)' order by r_object_id")
	public String getActivityWorkitems(@DqlReplace("r_workflow_id") String workflowId, @DqlReplace("r_act_def_id") String activityId);

	/** Qualification of the tracker of a workflow (relation D2_WF_TRACKER_WORKFLOW). */
	@DefaultDql("d2c_workflow_tracker where r_object_id in (select parent_id from dm_relation where relation_name = 'D2_WF_TRACKER_WORKFLOW' and child_id = '$value(child_id)')")
	public String getTrackerForWorkflow(@DqlReplace("child_id") String workflowId);

	/** Children of an object through one relation, in their order. */
	@DefaultDql("select r_object_id, child_id, child_label, order_no from dm_relation where relation_name = '$value(relation_name)' and parent_id = '$value(parent_id)' order by order_no, r_object_id")
	public String getRelationChildren(@DqlReplace("relation_name") String relationName, @DqlReplace("parent_id") String parentId);

	/** Qualification of the version of a document that carries the label. */
	@DefaultDql("dm_sysobject (all) where i_chronicle_id = '$value(i_chronicle_id)' and any r_version_label = '$value(r_version_label)'")
	public String getVersionByLabel(@DqlReplace("i_chronicle_id") String chronicleId, @DqlReplace("r_version_label") String versionLabel);

	/** Qualification of the object of a type that has a name. */
	@DefaultDql("$value(type_name) where object_name = '$value(object_name)'")
	public String getObjectByName(@DqlReplace("type_name") String typeName, @DqlReplace("object_name") String objectName);

	/** Names of the objects of a type. */
	@DefaultDql("select object_name from $value(type_name) order by object_name")
	public String getObjectNames(@DqlReplace("type_name") String typeName);

	/** Qualification of an object when it meets a condition. */
	@DefaultDql("dm_sysobject where r_object_id = '$value(r_object_id)' and ($value(condition))")
	public String getObjectIfCondition(@DqlReplace("r_object_id") String objectId, @DqlReplace("condition") String condition);

	/** Qualification of a user when the user meets a condition. */
	@DefaultDql("dm_user where user_name = '$value(user_name)' and ($value(condition))")
	public String getUserIfCondition(@DqlReplace("user_name") String userName, @DqlReplace("condition") String condition);

	/** Subscriptions (d2c_subscription) of a user for an object (the null id for those without object). */
	@DefaultDql("select r_object_id, config_name from d2c_subscription where user_name = '$value(user_name)' and subscribed_id = '$value(subscribed_id)'")
	public String getSubscriptions(@DqlReplace("user_name") String userName, @DqlReplace("subscribed_id") String objectId);

	/** Qualification of the distribution tracker of a document (chronicle id) and a configuration, in a status ('%' for any). */
	@DefaultDql("d2c_distribution_tracker where config_name = '$value(config_name)' and a_status like '$value(a_status)' and r_object_id in (select parent_id from dm_relation where relation_name = 'D2_DIST_TRACKER_DOCUMENT' and child_id = '$value(child_id)') order by r_creation_date desc")
	public String getDistributionTracker(@DqlReplace("child_id") String chronicleId, @DqlReplace("config_name") String configName, @DqlReplace("a_status") String status);

	/** Configurations of the distributions in progress that the user receives. */
	@DefaultDql("select distinct tr.config_name from d2c_distribution_tracker tr, dm_relation ru where tr.a_status = '11' and ru.relation_name = 'D2_DIST_TRACKER_USER' and ru.parent_id = tr.r_object_id and ru.child_id = (select r_object_id from dm_user where user_name = '$value(user_name)')")
	public String getDistributionConfigNamesForUser(@DqlReplace("user_name") String userName);

	/** Qualification of the relation of an object to its child through a relation type. */
	@DefaultDql("dm_relation where relation_name = '$value(relation_name)' and parent_id = '$value(parent_id)'")
	public String getRelationOfParent(@DqlReplace("relation_name") String relationName, @DqlReplace("parent_id") String parentId);

	/** Records (d2c_cancel_checkout) kept to cancel the checkout of a virtual document. */
	@DefaultDql("select r_object_id from d2c_cancel_checkout where vd_chronicle_id = '$value(vd_chronicle_id)'")
	public String getCancelCheckouts(@DqlReplace("vd_chronicle_id") String chronicleId);

	/** Components of a virtual document. */
	@DefaultDql("select component_id from dmr_containment where parent_id = '$value(parent_id)' order by order_no")
	public String getComponents(@DqlReplace("parent_id") String parentId);

	/** Qualification of the checkout of the PDF file of a D2 link. */
	@DefaultDql("d2_link_checkout where checkout_id = '$value(checkout_id)'")
	public String getLinkCheckout(@DqlReplace("checkout_id") String objectId);

	/** Tasks of a user that are not finished: dormant (0) or acquired (1) workitems, with their workflow's name. */
	@DefaultDql("select w.r_object_id, wf.object_name as workflow_name from dmi_workitem w, dm_workflow wf where w.r_performer_name = '$value(user_name)' and w.r_runtime_state in (0, 1) and wf.r_object_id = w.r_workflow_id")
	public String getOpenWorkitems(@DqlReplace("user_name") String userName);

	/** Parents of an object through one relation. */
	@DefaultDql("select parent_id from dm_relation where relation_name = '$value(relation_name)' and child_id = '$value(child_id)'")
	public String getRelationParents(@DqlReplace("relation_name") String relationName, @DqlReplace("child_id") String childId);

	/** Flags (instruction_page) of the open tasks linked to a task folder. */
	@DefaultDql("select instruction_page from dmi_queue_item where delete_flag = false and r_object_id in (select child_id from dm_relation where parent_id = '$value(parent_id)')")
	public String getTaskFlags(@DqlReplace("parent_id") String folderId);

	/** Qualification of the root task folder of a user. */
	@DefaultDql("d2c_task_user_folder where object_name = '$value(object_name)'")
	public String getUserTaskFolderRoot(@DqlReplace("object_name") String userName);

	/** Open tasks of a user, latest first; the search term (with SQL wildcards) filters on the subject or the task name. */
	@DefaultDql("select r_object_id, item_id, item_name, item_type, stamp, task_name, task_subject, task_state, priority, sent_by, date_sent, due_date, instruction_page, router_id from dmi_queue_item where name = '$value(name)' and delete_flag = false and (task_subject like '$value(term)' or task_name like '$value(term)') order by date_sent desc")
	public String getInbox(@DqlReplace("name") String userName, @DqlReplace("term") String searchTerm);

	/** Annotations (d2c_note) of a document; all owners when the owner is '%'. */
	@DefaultDql("select r_object_id from d2c_note where note_parent_id = '$value(note_parent_id)' and owner_name like '$value(owner_name)' order by r_modify_date")
	public String getNotes(@DqlReplace("note_parent_id") String documentId, @DqlReplace("owner_name") String ownerName);
}
