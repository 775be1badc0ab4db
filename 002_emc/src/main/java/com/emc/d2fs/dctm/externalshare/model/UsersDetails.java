package com.emc.d2fs.dctm.externalshare.model;

import com.emc.d2fs.service.externalshare.User;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Answer of the sharing service to a user search: the users found.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UsersDetails {

	/**
	 * The JSON key "users" fills userList. When the key is absent, the list stays null.
	 */
	@JsonProperty("users")
	protected List<User> userList;

	public List<User> getUserList() {
		return userList;
	}
}
