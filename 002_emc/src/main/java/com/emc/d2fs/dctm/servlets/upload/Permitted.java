/*
 * Jackson-bound holder for one permission entry: an accessor, its type, a basic permission and
 * extended permissions, mapped from hyphenated JSON keys.
 */
package com.emc.d2fs.dctm.servlets.upload;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Permitted {
	@JsonProperty("accessor")
	String accessor;
	@JsonProperty("basic-permission")
	BasicPermission basicPermission;
	@JsonProperty("extend-permissions")
	String extendedPermission;
    @JsonProperty("accessor-type")
    String accessorType;

}
