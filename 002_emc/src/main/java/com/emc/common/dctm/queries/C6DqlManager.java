package com.emc.common.dctm.queries;

import com.emc.common.dctm.annotations.DefaultDql;
import com.emc.common.dctm.annotations.DqlReplace;
import com.seldevia.fc.common.IDfId;

/**
 * Queries of the common repository helpers; built by {@link DqlManager#getInstance(Class)}.
 */
public interface C6DqlManager
{
	/** Qualification of the pending queue items of an object for one queue and one event. */
	@DefaultDql("dmi_queue_item where item_id = '$value(item_id)' and name = '$value(name)' and event = '$value(event)' and delete_flag = false")
	public String getTestQueue(@DqlReplace("item_id") IDfId itemId, @DqlReplace("name") String queueName, @DqlReplace("event") String eventName);

	/** Labels of the attributes of every type, from the data dictionary. */
	@DefaultDql("select type_name, attr_name, label_text from dmi_dd_attr_info where nls_key = '$value(nls_key)'")
	public String getAttributeLabels(@DqlReplace("nls_key") String locale);

	/** Labels of every type, from the data dictionary. */
	@DefaultDql("select type_name, label_text from dmi_dd_type_info where nls_key = '$value(nls_key)'")
	public String getTypeLabels(@DqlReplace("nls_key") String locale);

	/** Descriptions of every format. */
	@DefaultDql("select name, description from dm_format")
	public String getFormatLabels();

	/** Labels of every relation type. */
	@DefaultDql("select relation_name, parent_child_label, child_parent_label, description from dm_relation_type")
	public String getRelationLabels();

	/** Qualification of the content of an object in a format. */
	@DefaultDql("dmr_content where any parent_id = '$value(parent_id)' and full_format = '$value(full_format)'")
	public String getContentByFormat(@DqlReplace("parent_id") IDfId parentId, @DqlReplace("full_format") String formatName);

	/** Qualification of the relation between two objects. */
	@DefaultDql("dm_relation where relation_name = '$value(relation_name)' and parent_id = '$value(parent_id)' and child_id = '$value(child_id)'")
	public String getRelation(@DqlReplace("relation_name") String relationName, @DqlReplace("parent_id") IDfId parentId, @DqlReplace("child_id") IDfId childId);

	/** Qualification of a relation type. */
	@DefaultDql("dm_relation_type where relation_name = '$value(relation_name)'")
	public String getRelationType(@DqlReplace("relation_name") String relationName);

	/** Qualification of the share information of an object for one kind of sharing. */
	@DefaultDql("d2c_share_info where shared_object_id = '$value(shared_object_id)' and share_type = '$value(share_type)'")
	public String getShareInfo(@DqlReplace("shared_object_id") IDfId objectId, @DqlReplace("share_type") String shareType);
}
