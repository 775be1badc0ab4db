/*
 * Jackson-serialized file-share model that extends FileShare with pending recipients,
 * per-recipient update statuses, current and published version ids, a share mode and a personal
 * note. It renames several properties on the wire, and NON_NULL leaves null references out of the
 * output. Assigning pending recipients also sets each one's status to "pending", so callers see
 * that status on the Recipient objects they passed in.
 */
package com.emc.d2fs.dctm.externalshare.model;

import com.emc.d2fs.service.externalshare.FileShare;
import com.emc.d2fs.service.externalshare.Recipient;
import com.emc.d2fs.service.externalshare.RecipientUpdateStatus;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class CoreFileShare extends FileShare {

	protected List<Recipient> pendingRecipients;

	protected List<RecipientUpdateStatus> recipientsUpdateStatus;

	protected String currentVersionId;
	protected String publishedVersionId;
	protected String shareMode;
	/**
	 * The field annotation writes the note as "targetPersonalNotes"; getPersonalNote overrides the
	 * base getter and reads this field, not any field in FileShare.
	 */
	@JsonProperty(value = "targetPersonalNotes")
	protected String personalNote;

	/**
	 * The share mode goes out under the JSON name "sourceShareType", not "shareMode".
	 */
	@JsonProperty("sourceShareType")
	public String getShareMode() {
		return shareMode;
	}

	public void setShareMode(String shareMode) {
		this.shareMode = shareMode;
	}

	@JsonProperty("pending")
	public List<Recipient> getPendingRecipients() {
		return pendingRecipients;
	}

	/**
	 * A null list throws NullPointerException in the loop below, and an empty list is stored
	 * unchanged.
	 */
	public void setPendingRecipients(List<Recipient> pendingRecipients) {
		this.pendingRecipients = pendingRecipients;
		// Each recipient in the caller's list is changed in place, so those objects keep the
		// "pending" status after this call.
		for (Recipient rec : pendingRecipients) {
			rec.setStatus("pending");
		}
	}

	/**
	 * The inherited recipients list is written as "targetCollaborators".
	 */
	@Override
	@JsonProperty("targetCollaborators")
	public List<Recipient> getRecipients() {
		return recipients;
	}

	public void setRecipients(List<Recipient> recipients) {
		this.recipients = recipients;
	}

	/**
	 * This pair and getRecipientsUpdateStatus/setRecipientsUpdateStatus read and write the same
	 * field, so a list set through either pair is returned by both.
	 */
	public List<RecipientUpdateStatus> getRecipientUpdateStatus() {
		return recipientsUpdateStatus;
	}

	public void setRecipientUpdateStatus(List<RecipientUpdateStatus> fileShareResponses) {
		this.recipientsUpdateStatus = fileShareResponses;
	}

	@Override
	public String getPersonalNote() {
		return personalNote;
	}

	public void setPersonalNote(String personalNote) {
		this.personalNote = personalNote;
	}

	public List<RecipientUpdateStatus> getRecipientsUpdateStatus() {
		return recipientsUpdateStatus;
	}

	public void setRecipientsUpdateStatus(List<RecipientUpdateStatus> recipientsUpdateStatus) {
		this.recipientsUpdateStatus = recipientsUpdateStatus;
	}

	@JsonProperty("currentVersionId")
	public String getCurrentVersionId() {
		return currentVersionId;
	}

	public void setCurrentVersionId(String currentVersionId) {
		this.currentVersionId = currentVersionId;
	}

	@JsonProperty("publishedVersionId")
	public String getPublishedVersionId() {
		return publishedVersionId;
	}

	public void setPublishedVersionId(String publishedVersionId) {
		this.publishedVersionId = publishedVersionId;
	}

}
