package com.emc.d2fs.dctm.externalshare.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Answer of the sharing service to a change of a share's collaborators: one status for each
 * collaborator added, deleted or updated.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CoreRecipientsUpdateResponse {

	/**
	 * Unknown fields in the answer are ignored rather than failing. A list missing from the answer
	 * stays null, not empty.
	 */
	@JsonProperty("added")
	protected List<CoreRecipientUpdateStatus> added;

	@JsonProperty("deleted")
	protected List<CoreRecipientUpdateStatus> deleted;

	@JsonProperty("updated")
	protected List<CoreRecipientUpdateStatus> updated;

	public List<CoreRecipientUpdateStatus> getAdded() {
		return added;
	}

	public List<CoreRecipientUpdateStatus> getDeleted() {
		return deleted;
	}

	public List<CoreRecipientUpdateStatus> getUpdated() {
		return updated;
	}

	/**
	 * Outcome for one collaborator: the collaborator, the status, the message and the code.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class CoreRecipientUpdateStatus {

		@JsonProperty("value")
		protected CoreRecipientValue value;

		/**
		 * The status is numeric and stays 0 when the answer omits it, while code is kept as text.
		 */
		@JsonProperty("status")
		protected int status;

		@JsonProperty("msg")
		protected String msg;

		@JsonProperty("code")
		protected String code;

		public CoreRecipientValue getValue() {
			return value;
		}

		public int getStatus() {
			return status;
		}

		public String getMsg() {
			return msg;
		}

		public String getCode() {
			return code;
		}
	}

	/**
	 * The collaborator of a status: the e-mail address, the permission code as text and the
	 * details.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class CoreRecipientValue {

		@JsonProperty("email")
		protected String email;

		/**
		 * The permission code arrives and is kept as text, not as a number.
		 */
		@JsonProperty("permission")
		protected String permission;

		@JsonProperty("details")
		protected String details;

		public String getEmail() {
			return email;
		}

		public String getPermission() {
			return permission;
		}

		public String getDetails() {
			return details;
		}
	}
}
