package com.emc.d2fs.dctm.queries;

import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.annotations.DefaultDql;
import com.emc.common.dctm.annotations.DqlReplace;
import com.emc.common.dctm.queries.DqlRepeatingValuesList;
import com.emc.d2.api.preferences.DqlOrder;

public interface D2fsDqlManager
{

	/**
	 * The queries below repeat this list as literal text, so editing this constant alone does not
	 * change them; keep both in step.
	 */
	String EXCLUDE_FOLDER_TYPES = "'dm_cabinet', 'xecm_workspace'";

	/**
	 * The type name is aliased r_object_type so every type-list query here returns the same column
	 * name.
	 */
	@DefaultDql("select r_type_name as r_object_type from dmi_type_info where any r_supertype = 'dm_cabinet' order by r_type_name")
	public String getCabinetTypes();

	/**
	 * Drops subtypes of both dm_cabinet and xecm_workspace, while getAllFolderTypes drops only
	 * cabinet subtypes and so keeps workspace types.
	 */
	@DefaultDql("select r_type_name as r_object_type from dmi_type_info where any r_supertype = '$value(r_object_type)' and not any r_supertype IN ('dm_cabinet', 'xecm_workspace') order by r_type_name")
	public String getFolderTypes(@DqlReplace("r_object_type") String folderType);

	/**
	 * Only dm_cabinet subtypes are excluded, so xecm_workspace types remain in the result.
	 */
	@DefaultDql("select r_type_name as r_object_type from dmi_type_info where any r_supertype = '$value(r_object_type)' and not any r_supertype = 'dm_cabinet' order by r_type_name")
	public String getAllFolderTypes(@DqlReplace("r_object_type") String objectType);

	/**
	 * Returns a row only for a type that is neither a cabinet nor a workspace subtype. No row
	 * means the name is excluded or unknown.
	 */
	@DefaultDql("select r_type_name as r_object_type from dmi_type_info where r_type_name = '$value(r_object_type)' and not any r_supertype IN ('dm_cabinet', 'xecm_workspace')")
	public String getFolderType(@DqlReplace("r_object_type") String folderType);

	/**
	 * The list goes inside the parentheses as is, so it must render as quoted values separated by
	 * commas.
	 */
	@DefaultDql("select r_type_name as r_object_type from dmi_type_info where r_type_name in ($value(r_object_type)) and not any r_supertype IN ('dm_cabinet', 'xecm_workspace')")
	public String getFolderTypeList(@DqlReplace("r_object_type") DqlRepeatingValuesList folderType);

	/**
	 * Each excluded name must stay quoted and followed by a comma, except the last one, which
	 * closes the parenthesis.
	 */
	@DefaultDql("select r_type_name as r_object_type from dmi_type_info " + "where any r_supertype = 'dm_document' " + "and r_type_name not in (" + "'dm_docset', " + "'dm_docset_run', " + "'dm_email_message', " + "'dm_esign_template', " + "'dm_format_preferences', " + "'dm_java', " + "'dm_menu_system', " + "'dm_plugin', " + "'dm_staged', " + "'dm_xml_config', " + "'dm_xml_custom_code', " + "'dm_xml_style_sheet', " + "'dm_xml_zone') order by r_type_name")
	public String getDocumentTypes();

	/**
	 * No comma precedes $value(preferences_attributes), so the fragment must be empty or begin
	 * with a comma. "order by 1" sorts on the first default attribute.
	 */
	@DefaultDql("select $value(default_attributes),r_folder_path $value(preferences_attributes) " + "from dm_folder where r_object_id in ($value(i_folder_id)) order by 1")
	public String getDetailLocationsFolder(
			// folder whose attributes fill the query
			@DqlReplace("_dctm_") IDfFolder folder,
			// default attributes of query
			@DqlReplace("default_attributes") String attributes,
			// info to retrieve
			@DqlReplace("preferences_attributes") String preferences);

	// TODO: fix ALL that is not in a folder
	// TODO: check security
	@DefaultDql("select $value(default_attributes), r_object_id as r_folder_path $value(preferences_attributes) "
			+ "from dm_sysobject $value(all) "
			+ "where r_object_id <> '$value(r_object_id)' "
			+ "and r_object_id in (" + "select parent_id from dmr_containment " + "where component_id = '$value(i_chronicle_id)' "
			+ "and (version_label is nullstring or version_label in ($value(r_version_label)))) "
			// get all folders too
			+ "union " + "select $value(default_attributes),r_folder_path $value(preferences_attributes) " + "from dm_folder where r_object_id in ($value(i_folder_id)) " + "order by 1")
	public String getDetailLocations(
			// object whose attributes fill the query
			@DqlReplace("_dctm_") IDfSysObject object,
			// default attributes of query
			@DqlReplace("default_attributes") String attributes,
			// info to retrieve
			@DqlReplace("preferences_attributes") String preferences,
			// replaces $value(all) after dm_sysobject
			@DqlReplace("all") String all);

	/**
	 * This overload gets the chronicle, version labels and folder ids by subqueries on the id,
	 * while the IDfSysObject overload reads them from the object itself. Both union branches must
	 * return the same columns, which is why r_object_id is aliased r_folder_path. A containment
	 * with a null label matches every version.
	 */
	@Deprecated // use the one provide query's optimisation
	@DefaultDql("select $value(default_attributes), r_object_id as r_folder_path $value(preferences_attributes) " + "from dm_sysobject $value(all) "
			+ "where r_object_id <> '$value(r_object_id)' " + "and r_object_id in (" + "select parent_id from dmr_containment " + "where component_id = (" + "select i_chronicle_id from dm_sysobject(all) where r_object_id = id('$value(r_object_id)')) and ("
			+ "version_label is nullstring or (" + "version_label is not nullstring " + "and version_label in (" + "select r_version_label from dm_sysobject(all) where r_object_id = id('$value(r_object_id)'))))) "
			// get all folders too
			+ "union " + "select $value(default_attributes),r_folder_path $value(preferences_attributes) " + "from dm_folder where r_object_id in (select i_folder_id from dm_sysobject(all) where r_object_id = id('$value(r_object_id)')) "
			+ "order by 1")
	public String getDetailLocations(
			// id of the object
			@DqlReplace("r_object_id") IDfId objectId,
			// default attributes of query
			@DqlReplace("default_attributes") String attributes,
			// info to retrieve
			@DqlReplace("preferences_attributes") String preferences,
			// replaces $value(all) after dm_sysobject
			@DqlReplace("all") String all);

	/**
	 * Groups whose names start with dm or d2 are hidden, and so are those starting with grp_wf_.
	 * The underscores are escaped so they match literally instead of any single character.
	 * display_all goes in raw before "order by", so it must be empty or a complete "and ..."
	 * clause. upper() in column 1 makes the sort case-insensitive.
	 */
	@DefaultDql("select upper(group_name), group_name as object_name, r_object_id $value(preferences_attributes) " + "from dm_group " + "where any i_all_users_names = '$value(user_name)' " + "and not group_name like 'dm%' and not group_name like 'd2%' and not group_name like 'grp\\_wf\\_%' escape '\\' "
			+ "$value(display_all) " + "order by 1")
	public String getDetailLocationsUsers(
			// required info for groups
			@DqlReplace("preferences_attributes") String preferences,
			// user for parent search for groups
			@DqlReplace("user_name") String user,
			// for admin or not
			@DqlReplace("display_all") String display_all);

	/**
	 * Lists the supergroups of the given group and leaves out the group itself. The name filters
	 * and the display_all rule are the same as in getDetailLocationsUsers.
	 */
	@DefaultDql("select upper(group_name), group_name as object_name, r_object_id $value(preferences_attributes) " + "from dm_group " + "where group_name in (" + "select i_supergroups_names " + "from dm_group "
			+ "where group_name = '$value(group_name)') " + "and not group_name = '$value(group_name)' " + "and not group_name like 'dm%' and not group_name like 'd2%' and not group_name like 'grp\\_wf\\_%' escape '\\' "
			+ "$value(display_all) " + "order by 1")
	public String getDetailLocationsGroups(
			// required info for groups
			@DqlReplace("preferences_attributes") String preferences,
			// parent search for groups
			@DqlReplace("group_name") String group,
			// for admin or not
			@DqlReplace("display_all") String display_all);

	/**
	 * dm_sysobject(all) includes non-current versions, so every version of the chronicle is
	 * returned.
	 */
	@DefaultDql("select $value(default_attributes) $value(preferences_attributes) " + "from dm_sysobject(all) " + "where i_chronicle_id = '$value(i_chronicle_id)' " + "order by r_object_id desc")
	public String getDetailVersions(
			// chronicle of the versions
			@DqlReplace("i_chronicle_id") IDfId chronicle_id,
			// default attributes of query
			@DqlReplace("default_attributes") String attributes,
			// info to retrieve
			@DqlReplace("preferences_attributes") String preferences);

	/**
	 * Renditions in the pdflink, jpeg_lres and jpeg_story formats are left out. parent_id is
	 * matched with "any", so content shared by several parents is still found.
	 */
	@DefaultDql("select r_object_id, 'dmr_content' as r_object_type, full_format as a_content_type, " + "page_modifier, full_content_size, set_time from dmr_content " + "where any parent_id = '$value(r_object_id)' "
			+ "and full_format not in ('pdflink', 'jpeg_lres', 'jpeg_story') " + "order by page_modifier ENABLE(ROW_BASED)")
	public String getDetailRenditions(
			// id's object
			@DqlReplace("r_object_id") IDfId object_id);

	/**
	 * Returns the listed retainers plus the ultimate ancestor of any structural retainer among
	 * them.
	 */
	@DefaultDql("select r_object_id, object_name, 'dmc_rps_retention_policy' as r_object_type, " + "phase_name, entry_date, event_date, global_event_date, qualification_date, disposition_status " + "from dmc_rps_retainer " + "where r_object_id in ($value(i_retainer_id)) "
			+ "or r_object_id in (select ultimate_ancestor_id from dmc_rps_structural_retainer where r_object_id in ($value(i_retainer_id)))")
	public String getDetailRetentions(
			// id's retainers
			@DqlReplace("i_retainer_id") DqlRepeatingValuesList retainer_ids);

	/**
	 * Combines markups reached through the object's retainers with markups linked by a
	 * dmc_rps_retmrkup_sysobj_rel_type relation. The first branch fixes the type literally, while
	 * the second reads it from the row.
	 */
	@DefaultDql("select r_object_id, object_name, title, 'dmc_rps_retention_markup' as r_object_type " + "from dmc_rps_retention_markup " + "where r_object_id in (" + "select retainer_root_id from dmc_rps_markup_retainer "
			// search marked retainers
			+ "where r_object_id in (" + "select i_retainer_id from dm_sysobject(all) where r_object_id = '$value(r_object_id)')) "
			// search external markups related to the sysobject
			+ "union " + "select a.r_object_id, a.object_name, a.title, a.r_object_type " + "from dmc_rps_retention_markup a, dm_relation b "
			+ "where a.r_object_id = b.parent_id " + "and b.child_id = '$value(r_object_id)' " + "and b.relation_name='dmc_rps_retmrkup_sysobj_rel_type'")
	public String getDetailMarkups(
			// id's sysobject
			@DqlReplace("r_object_id") IDfId object_id);

	/**
	 * Three branches: 'T' rows where the object is the parent and the child is matched by id when
	 * it has no label; 'T' rows where the child is matched by chronicle and label, with label
	 * 'all' taking only the CURRENT version; and 'F' rows where the object is the child. The third
	 * exclusion list lacks P2_PUBLISH_COMPONENT, so those relations still appear when the object
	 * is the child. relation_from always holds the given id.
	 */
	@DefaultDql("select $value(default_attributes), '$value(r_object_id)' as relation_from, " + "permanent_link, relation_name, r.description as relation_description, 'T' as is_relation_parent, "
			+ "r.r_object_id as associate_id " + "$value(preferences_attributes) " + "from dm_sysobject(all) o, dm_relation r " + "where o.r_object_id = r.child_id "
			// restrain to relations children not based on chronicle
			+ "and r.child_label is nullstring "
			+ "and (r.parent_id = '$value(r_object_id)') " + "and (r.relation_name not in ('dmc_topic_relation', 'dmc_rich_text_relation', 'D2_WF_TRACKER_DOCUMENT', 'D2_WF_TRACKER_TEMPLATE', 'D2_WF_TRACKER_WORKFLOW','P2_PUBLISH_COMPONENT', 'D2_TASK_AUTO_FOLDER', 'D2_TASK_USER_FOLDER')) "
			+ "union " + "select $value(default_attributes), '$value(r_object_id)' as relation_from, " + "permanent_link, relation_name, r.description as relation_description, 'T' as is_relation_parent, "
			+ "r.r_object_id as associate_id " + "$value(preferences_attributes) " + "from dm_sysobject(all) o, dm_relation r "
			// restrain to relations children based on chronicle
			+ "where o.i_chronicle_id = r.child_id "
			+ "and (r.parent_id = '$value(r_object_id)') " + "and (r.relation_name not in ('dmc_topic_relation', 'dmc_rich_text_relation', 'D2_WF_TRACKER_DOCUMENT', 'D2_WF_TRACKER_TEMPLATE', 'D2_WF_TRACKER_WORKFLOW','P2_PUBLISH_COMPONENT', 'D2_TASK_AUTO_FOLDER', 'D2_TASK_USER_FOLDER')) "
			+ "and ((r.child_label = 'all' and any o.r_version_label = 'CURRENT') or any o.r_version_label = r.child_label) " + "union " + "select $value(default_attributes),'$value(r_object_id)' as relation_from, "
			+ "permanent_link,relation_name, r.description as relation_description, 'F' as is_relation_parent, "
			+ "r.r_object_id as associate_id "
			// display attributes
			+ "$value(preferences_attributes) "
			+ "from dm_sysobject(all) o, dm_relation r "
			+ "where (o.r_object_id = r.parent_id) "
			// get relation easily when child is it simple relation
			+ "and (((r.child_id = '$value(r_object_id)') and (r.child_label is nullstring)) "
			+ "or ((r.child_label is not nullstring) "
			// get chronicle
			+ "and (r.child_id = '$value(i_chronicle_id)') "
			// a permanent link only accepts the current version
			+ "and ((r.permanent_link = false) or (r.permanent_link = true and any o.r_version_label = 'CURRENT')) "
			+ "and (r.child_label = 'all' or r.child_label in ($value(r_version_label)))" + ")) " + "and (r.relation_name not in ('dmc_topic_relation', 'dmc_rich_text_relation', 'D2_WF_TRACKER_DOCUMENT', 'D2_WF_TRACKER_TEMPLATE', 'D2_WF_TRACKER_WORKFLOW', 'D2_TASK_AUTO_FOLDER', 'D2_TASK_USER_FOLDER')) " + "order by 1")
	public String getDetailRelations(
			// id's object
			@DqlReplace("r_object_id") IDfId object_id,
			// id's chronicle
			@DqlReplace("i_chronicle_id") IDfId chronicle_id,
			// default attributes of query
			@DqlReplace("default_attributes") String attributes,
			// info to retrieve
			@DqlReplace("preferences_attributes") String preferences,
			// version labels of the object
			@DqlReplace("r_version_label") DqlRepeatingValuesList r_version_labels);

	/**
	 * Differs from getDetailRelations in two ways. A child label of 'all' here matches every
	 * version of the child chronicle, not only CURRENT. Permanent links are also not limited to a
	 * CURRENT parent.
	 */
	@DefaultDql("select $value(default_attributes), '$value(r_object_id)' as relation_from, " + "permanent_link, relation_name, r.description as relation_description, 'T' as is_relation_parent, "
			+ "r.r_object_id as associate_id " + "$value(preferences_attributes) " + "from dm_sysobject(all) o, dm_relation r " + "where o.r_object_id = r.child_id "
			// restrain to relations children not based on chronicle
			+ "and r.child_label is nullstring "
			+ "and (r.parent_id = '$value(r_object_id)') " + "and (r.relation_name not in ('dmc_topic_relation', 'dmc_rich_text_relation', 'D2_WF_TRACKER_DOCUMENT', 'D2_WF_TRACKER_TEMPLATE', 'D2_WF_TRACKER_WORKFLOW','P2_PUBLISH_COMPONENT', 'D2_TASK_AUTO_FOLDER', 'D2_TASK_USER_FOLDER')) "
			+ "union " + "select $value(default_attributes), '$value(r_object_id)' as relation_from, " + "permanent_link, relation_name, r.description as relation_description, 'T' as is_relation_parent, "
			+ "r.r_object_id as associate_id " + "$value(preferences_attributes) " + "from dm_sysobject(all) o, dm_relation r "
			// restrain to relations children based on chronicle
			+ "where o.i_chronicle_id = r.child_id "
			+ "and (r.parent_id = '$value(r_object_id)') " + "and (r.relation_name not in ('dmc_topic_relation', 'dmc_rich_text_relation', 'D2_WF_TRACKER_DOCUMENT', 'D2_WF_TRACKER_TEMPLATE', 'D2_WF_TRACKER_WORKFLOW','P2_PUBLISH_COMPONENT', 'D2_TASK_AUTO_FOLDER', 'D2_TASK_USER_FOLDER')) "
			+ "and ((r.child_label = 'all') or any o.r_version_label = r.child_label) " + "union " + "select $value(default_attributes),'$value(r_object_id)' as relation_from, "
			+ "permanent_link,relation_name, r.description as relation_description, 'F' as is_relation_parent, "
			+ "r.r_object_id as associate_id "
			// display attributes
			+ "$value(preferences_attributes) "
			+ "from dm_sysobject(all) o, dm_relation r "
			+ "where (o.r_object_id = r.parent_id) "
			// get relation easily when child is it simple relation
			+ "and (((r.child_id = '$value(r_object_id)') and (r.child_label is nullstring)) "
			+ "or ((r.child_label is not nullstring) "
			// get chronicle
			+ "and (r.child_id = '$value(i_chronicle_id)') "
			+ "and (r.child_label = 'all' or r.child_label in ($value(r_version_label)))" + ")) " + "and (r.relation_name not in ('dmc_topic_relation', 'dmc_rich_text_relation', 'D2_WF_TRACKER_DOCUMENT', 'D2_WF_TRACKER_TEMPLATE', 'D2_WF_TRACKER_WORKFLOW', 'D2_TASK_AUTO_FOLDER', 'D2_TASK_USER_FOLDER')) " + "order by 1")
	public String getDetailAllRelations(
			// id's object
			@DqlReplace("r_object_id") IDfId object_id,
			// id's chronicle
			@DqlReplace("i_chronicle_id") IDfId chronicle_id,
			// default attributes of query
			@DqlReplace("default_attributes") String attributes,
			// info to retrieve
			@DqlReplace("preferences_attributes") String preferences,
			// version labels of the object
			@DqlReplace("r_version_label") DqlRepeatingValuesList r_version_labels);

	/**
	 * order_by goes in raw before ", r_object_id desc", so it must render as a sort expression.
	 * The trailing r_object_id keeps ties in a fixed order.
	 */
	@DefaultDql("select r_object_id, audited_obj_id, object_type, 'dm_audittrail' as r_object_type, user_name, event_name, " + "event_source, event_description, time_stamp, version_label, "
			+ "string_1, string_2, string_3, string_4, string_5, attribute_list, attribute_list_id, attribute_list_old " + "from dm_audittrail where chronicle_id = '$value(i_chronicle_id)' " + "$value(filter) "
			+ "order by $value(order_by), r_object_id desc")
	public String getDetailAudits(
			// chronicle's doc
			@DqlReplace("i_chronicle_id") IDfId chronicle_id,
			// sort by
			@DqlReplace("order_by") DqlOrder order_by);

	/**
	 * Snapshots assembled from any version of the chronicle are included, not only the current
	 * one.
	 */
	@DefaultDql("select $value(default_attributes) $value(preferences_attributes) " + "from d2c_snapshot " + "where r_assembled_from_id in (" + "select r_object_id from dm_sysobject(all) "
			+ "where i_chronicle_id = '$value(i_chronicle_id)') " + "order by r_object_id")
	public String getDetailSnapshots(
			// chronicle of the assembled documents
			@DqlReplace("i_chronicle_id") IDfId chronicle_id,
			// default attributes of query
			@DqlReplace("default_attributes") String attributes,
			// info to retrieve
			@DqlReplace("preferences_attributes") String preferences);

	/**
	 * "order by 2" sorts on the second column produced by default_attributes followed by
	 * preferences_attributes, so together they must yield at least two columns.
	 */
	@DefaultDql("select $value(default_attributes) $value(preferences_attributes) " + "from dm_sysobject(all) " + "where r_object_id in ($value(list_ids)) order by 2, r_object_id")
	public String getDetailWorkflows(
			// id objects to get
			@DqlReplace("list_ids") DqlRepeatingValuesList list_ids,
			// default attributes of query
			@DqlReplace("default_attributes") String attributes,
			// info to retrieve
			@DqlReplace("preferences_attributes") String preferences);

	/**
	 * Same ordering rule as getDetailAudits, but the audits are selected by workflow id instead of
	 * by chronicle.
	 */
	@DefaultDql("select r_object_id, 'dm_audittrail' as r_object_type, user_name, event_name, time_stamp, " + "version_label, string_1, string_2, string_3, string_4, string_5, attribute_list "
			+ "from dm_audittrail where workflow_id = '$value(router_id)' " + "order by $value(order_by), r_object_id desc")
	public String getDetailAuditsWorkflow(
			// id of the workflow
			@DqlReplace("router_id") IDfId router_id,
			// sort by
			@DqlReplace("order_by") DqlOrder order_by);

	/**
	 * Trackers are linked to the chronicle through D2_WF_TRACKER_DOCUMENT relations with order_no
	 * 0. The blank task_details column keeps the row shape expected of task rows, and the newest
	 * trackers come first.
	 */
	@DefaultDql(""
			//get all workflow related to an object using the relation table
			+ "select w.r_object_id, w.object_name as task_subject, w.owner_name as user_name, ' ' as task_details, "
			+ "w.tracker_state as task_state, w.start_date as date_sent, w.scheduled_end_date as due_date, 'Workflow' as object_type "
			+ "from d2c_workflow_tracker w "
			+ "where r_object_id in (select distinct w.r_object_id  "
			+ "from dm_relation r, d2c_workflow_tracker w "
			+ "where r.relation_name = 'D2_WF_TRACKER_DOCUMENT' "
			+ "and r.child_id = '$value(i_chronicle_id)' "
			+ "and r.parent_id = w.r_object_id and order_no = 0) "
			+ "order by w.r_creation_date desc")
	public String getDetailWorkflowManager(
			//chronicle id of the document
			@DqlReplace("i_chronicle_id") IDfId iChronicleId
			);

	/**
	 * Matches links for the given context id and also links stored with the fixed all-zero context
	 * id. The version is compared as quoted text.
	 */
	@DefaultDql("select distinct d2_link.r_object_id, " + "' ' as def_of_validity, " + "d2_link.validity as r_object_type, " + "d2_link.dest_doc_chron_id as associate_id, "
			+ "d2_link.dest_doc_chron_id as object_name, " + "d2_link.action_type as contextType, "
			+ "' ' as link_id " + "$value(preferences_attributes) " + "from d2_link " + "where d2_link.src_doc_chron_id = '$value(i_chronicle_id)' " + "and d2_link.src_doc_version <= '$value(src_doc_version)' "
			+ "and context_id in ('$value(context_id)', '0000000000000000')")
	public String getDetailD2links(
			// sender chronicle ID
			@DqlReplace("i_chronicle_id") IDfId chronicle_id,
			// based version
			@DqlReplace("src_doc_version") String src_doc_version,
			// object ID
			@DqlReplace("context_id") IDfId object_id,
			// info to retrieve
			@DqlReplace("preferences_attributes") String preferences);

	// ids of the delegator's generic delegations, i.e. those not tied to any workflow
	@DefaultDql("select ds.r_object_id from dm_dbo.d2c_delegation_s ds, dm_dbo.d2c_delegation_r dr, dm_sysobject_s sys where ds.r_object_id = dr.r_object_id and sys.r_object_id = ds.r_object_id and dr.workflows is null and sys.object_name = '$value(user_name)' and ds.r_object_id not in( select ds.r_object_id from dm_dbo.d2c_delegation_s ds, dm_dbo.d2c_delegation_r dr, dm_sysobject_s sys where ds.r_object_id = dr.r_object_id and sys.r_object_id = ds.r_object_id and dr.workflows is not null and sys.object_name = '$value(user_name)')")
	public String getListOfGenericDelegationsOfUser(
			// delegator
			@DqlReplace("user_name") String user_name);

	/**
	 * Returns every delegation of the user, tied to workflows or not, unlike
	 * getListOfGenericDelegationsOfUser.
	 */
	@DefaultDql("select r_object_id from d2c_delegation where object_name = '$value(user_name)'")
	public String getAllDelegationsOfUser(
			// delegator
			@DqlReplace("user_name") String user_name);

	// return r_object_id  of possible delegations
	@DefaultDql("SELECT r_object_id, date_begin, date_end from d2c_delegation WHERE any workflows in ($value(workflow_name)) and object_name = '$value(user_name)' AND ((DATE('$value(start_date)') >= "
			+ " date_begin  AND DATE('$value(start_date)') <= date_end ) OR " + " ( DATE('$value(end_date)') >= date_begin AND  DATE('$value(end_date)') <= date_end ))"
			+ " UNION SELECT r_object_id, date_begin, date_end from d2c_delegation WHERE " + " r_object_id in ($value(delegation_id))" + " AND ((DATE('$value(start_date)') >= "
			+ " date_begin  AND DATE('$value(start_date)') <= date_end ) OR " + " ( DATE('$value(end_date)') >= date_begin AND  DATE('$value(end_date)') <= date_end ))")
	public String isOutOfOfficeDelegationExist(
			// workflows
			@DqlReplace("workflow_name") DqlRepeatingValuesList workflow_name,
			// user_name
			@DqlReplace("user_name") String user_name,
			// start date
			@DqlReplace("start_date") String start_date,
			// end date
			@DqlReplace("end_date") String end_date,
			// list of delegation_ids
			@DqlReplace("delegation_id") DqlRepeatingValuesList delegationIds
	);

	// Query to get all concerned types and and thier super type name.
	// note for all concern types, super type is dm_sysobject
	@DefaultDql("select name, super_name from dm_type where name in (select r_type_name  from dmi_type_info where any r_supertype = 'dm_sysobject' )")
	public String getDocbaseTypes();

	// Returns type_name which have the attribute with supertype
	@DefaultDql("select name from dm_type where any attr_name = '$value(attrName)'" + "and name in (select r_type_name  from dmi_type_info where any r_supertype = '$value(superType)')")
	public String getObjectTypesForAttribute(
			// attr_name to search
			@DqlReplace("attrName") String attrName,
			// Super type
			@DqlReplace("superType") String superType);

	// DQL to return recently used templates for a user
	@DefaultDql("select r_object_id " + "from dm_relation " + "where relation_name = 'u4_user_accessed_templates' " + "and parent_id = '$value(userObjectId)' "
			+ "order by effective_date ASC ENABLE (RETURN_TOP $value(limit))")
	public String getRecentlyUsedTemplateForAUser(
			// id of the user for witch to get the templates
			@DqlReplace("userObjectId") String userObjectId,
			// number of records retrieved from the top
			@DqlReplace("limit") int limit);

	/**
	 * Sorted by effective_date ascending, so RETURN_TOP yields the oldest entries. For example, a
	 * limit of 5 renders as "RETURN_TOP 5" and returns the five oldest relation ids. The child_id
	 * queries sort descending instead.
	 */
	@DefaultDql("select r_object_id " + "from dm_relation " + "where relation_name = 'u4_user_accessed_vd_templates' " + "and parent_id = '$value(userObjectId)' "
			+ "order by effective_date ASC ENABLE (RETURN_TOP $value(limit))")
	public String getRecentlyUsedVdTemplateForAUser(
			// id of the user for witch to get the templates
			@DqlReplace("userObjectId") String userObjectId,
			// number of records retrieved from the top
			@DqlReplace("limit") int limit);

	// DQL to return count of recently used templates for a user
	@DefaultDql("select count(*) " + "from dm_relation " + "where relation_name = 'u4_user_accessed_templates' " + "and parent_id = '$value(userObjectId)' " + "group by relation_name")
	public String getCountOfRecentlyUsedTemplateForAUser(
			// id of the user for witch to get the templates
			@DqlReplace("userObjectId") String userObjectId);

	// DQL to return count of recently used VD templates for a user
	@DefaultDql("select count(*) " + "from dm_relation " + "where relation_name = 'u4_user_accessed_vd_templates' " + "and parent_id = '$value(userObjectId)' " + "group by relation_name")
	public String getCountOfRecentlyUsedVDTemplateForAUser(
			// id of the user for witch to get the templates
			@DqlReplace("userObjectId") String userObjectId);

	// DQL to return recently used templates for a user
	@DefaultDql("select child_id " + "from dm_relation " + "where relation_name = 'u4_user_accessed_templates' and parent_id = '$value(userObjectId)' " + "order by effective_date DESC "
			+ "ENABLE (RETURN_TOP $value(limit))")
	public String getTemplateIdsOfRecentlyUsedTemplateForAUser(
			// id of the user for witch to get the templates
			@DqlReplace("userObjectId") String userObjectId,
			// number of records retrieved from the top
			@DqlReplace("limit") int limit);

	/**
	 * Sorted descending, so RETURN_TOP yields the most recent entries, and child_id is returned
	 * rather than the relation id.
	 */
	@DefaultDql("select child_id " + "from dm_relation " + "where relation_name = 'u4_user_accessed_vd_templates' " + "and parent_id = '$value(userObjectId)' " + "order by effective_date DESC "
			+ "ENABLE (RETURN_TOP $value(limit))")
	public String getTemplateIdsOfRecentlyUsedVDTemplateForAUser(
			// id of the user for witch to get the templates
			@DqlReplace("userObjectId") String userObjectId,
			// number of records retrieved from the top
			@DqlReplace("limit") int limit);

	// DQL to return the version labels and status of the versions of a chronicle
	@DefaultDql("select r_version_label, upper(r_version_label), a_status " + "from dm_sysobject(all) " + "where i_chronicle_id = '$value(iChronicleId)' " + "and not any r_version_label is nullstring "
			+ "order by 2 desc")
	public String getAvailableVersionLabels(
			// id of the chronicle
			@DqlReplace("iChronicleId") String iChronicleId);

	/**
	 * Returns the parent node's own row and the rows of its direct components within the snapshot,
	 * skipping deleted objects. "order by 3,1" sorts by assembly order_no, then by object id.
	 */
	@DefaultDql(""
			+ "select dm_sysobject.r_object_id as dmq_object_id, dmr_asmcntn.depth_no as dmq_depth, dmr_asmcntn.order_no as dmq_order, "
			+ "dmr_asmcntn.component_id, dm_sysobject.r_object_id, upper(dm_sysobject.object_name), dm_sysobject.object_name, "
			+ "dm_sysobject.r_object_type as r_object_type, dm_sysobject.a_content_type, dm_sysobject.a_application_type, dm_sysobject.r_is_virtual_doc, "
			+ "dm_sysobject.r_link_cnt, dm_sysobject.r_lock_owner, dm_sysobject.r_policy_id, dm_sysobject.r_assembled_from_id, dm_sysobject.r_immutable_flag, "
			+ "dm_sysobject.r_frozen_flag, dm_sysobject.i_is_reference, dm_sysobject.r_has_frzn_assembly, dm_sysobject.r_frozen_flag, dm_sysobject.r_frzn_assembly_cnt, "
			+ "dmr_asmcntn.parent_id as associate_id, dmr_asmcntn.depth_no as \"DEPTH\", dm_sysobject.r_modify_date, dm_sysobject.title, dm_sysobject.r_modifier, "
			+ "dm_sysobject.a_status from dm_sysobject(all), "
			+ " dm_assembly dmr_asmcntn where dm_sysobject.r_object_id = dmr_asmcntn.component_id " + "AND dmr_asmcntn.book_id = '$value(snapshotID)' "
			// the parent node itself and its components
			+ "and (parent_id='$value(parentId)' or dmr_asmcntn.component_id = '$value(parentId)') "
			// This condition is returning the value that are not marked deleted.
			+ "and dm_sysobject.i_is_deleted = 0 "
			+ "order by 3,1")
	public String getSnapshotVdNodesForAParent(
			// snapshot id reference
			@DqlReplace("snapshotID") String snapshotID,
			// parent to use
			@DqlReplace("parentId") String parentId);
}
