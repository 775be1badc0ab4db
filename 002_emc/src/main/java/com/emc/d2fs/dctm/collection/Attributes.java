/*
 * Attribute and column names shared by the collection queries; I_POSITION is the one
 * PagedQueryTemplate appends to fields and sorts when repeating attributes are queried.
 */
package com.emc.d2fs.dctm.collection;

public interface Attributes {
    public static final String R_OBJECT_ID = "r_object_id";
    public static final String R_OBJECT_TYPE = "r_object_type";
    public static final String R_OBJECTS_COUNT = "number_of_objects";
    public static final String USER_NAME = "user_name";
    public static final String GROUP_NAME = "group_name";
    public static final String I_VSTAMP = "i_vstamp";
    public static final String I_IS_REPLICA = "i_is_replica";
    public static final String I_POSITION = "i_position";
    public static final String THUMBNAIL_URL = "thumbnail_url";
}
