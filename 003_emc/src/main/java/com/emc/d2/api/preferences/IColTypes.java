package com.emc.d2.api.preferences;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Column types of the lists whose columns the users choose.
 */
public interface IColTypes
{
	/**
	 * The attributes that every list query selects by itself, whatever the user's columns: the
	 * column builders leave them out of the preference columns.
	 */
	List<String> LIST_DEFAULT_ATTRIBUTES = Collections.unmodifiableList(Arrays.asList("r_object_id", "object_name",
			"r_object_type", "a_content_type", "a_application_type", "r_is_virtual_doc", "r_link_cnt", "r_lock_owner",
			"r_policy_id", "r_assembled_from_id", "r_immutable_flag", "r_frozen_flag", "i_is_reference"));
}
