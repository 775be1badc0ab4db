/*
 * Recipient subtype whose type, email and permission are serialized under those names while role
 * stays out of JSON. permission is an int, so it defaults to 0 and NON_NULL never drops it.
 */
package com.emc.d2fs.dctm.externalshare.model;

import com.emc.d2fs.service.externalshare.Recipient;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class CoreRecipient extends Recipient {

	@JsonProperty("type")
	protected String type;

	@JsonProperty("email")
	protected String email;

	@JsonProperty("permission")
	protected int permission;

	@JsonIgnore
	protected String role;

}
