/*
 * Outgoing external-share request that carries everything a share call needs about its source:
 * repository name, acting user, object id, source and target access tokens, and optional
 * application, client-type and time-zone values. The constructor fills these from a Context. The
 * application, client-type and time-zone values are set only when non-empty, so NON_NULL drops
 * them from the JSON. Share details such as recipients and versions are inherited from
 * CoreFileShare and are set afterwards through its setters.
 */
package com.emc.d2fs.dctm.externalshare.model;

import com.emc.common.java.utils.StringUtil;
import com.emc.d2fs.models.context.Context;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class CoreFileShareRequest extends CoreFileShare {

	@JsonProperty("sourceRepoName")
	protected String sourceRepoName;

	@JsonProperty("sourceRepoUser")
	protected String sourceRepoUser;

	@JsonProperty("sourceAccessToken")
	protected String sourceAccessToken;

	@JsonProperty("targetAccessToken")
	protected String targetAccessToken;

	@JsonProperty("sourceObjectId")
	protected String sourceObjectId;

	/**
	 * The constructor does not set this field; it gets a value only through setSourceOldObjectId.
	 */
	@JsonProperty("sourceOldObjectId")
	protected String sourceOldObjectId;

	@JsonProperty("xD2ApplicationName")
	protected String xD2ApplicationName;

	@JsonProperty("xD2ClientType")
	protected String xD2ClientType;

	@JsonProperty("xD2Timezone")
	protected String xD2Timezone;

	/**
	 * The context and its repository must be non-null, or this throws NullPointerException.
	 * objectId and both tokens are stored as given, without checks.
	 */
	public CoreFileShareRequest(Context context, String objectId, String srcAccessToken, String targetAccesToken) {
		// The user name wins over the login only when it is non-null; an empty user name is still
		// used.
		this.sourceRepoUser = context.getUserName() != null ? context.getUserName() : context.getLogin();
		this.sourceRepoName = context.getRepository()
				.getRepositoryName();
		this.sourceObjectId = objectId;
		this.sourceAccessToken = srcAccessToken;
		this.targetAccessToken = targetAccesToken;
		// Each optional value goes through the same test: if the context returns null or "", the
		// field stays null and is left out of the output.
		final String applicationName = context.getConfigApplicationName();
		if (!StringUtil.isNullOrEmpty(applicationName))
			this.xD2ApplicationName = applicationName;
		final String clientType = context.getClientType();
		if (!StringUtil.isNullOrEmpty(clientType))
			this.xD2ClientType = clientType;
		final String timeZoneId = context.getClientTimeZoneId();
		if (!StringUtil.isNullOrEmpty(timeZoneId))
			this.xD2Timezone = timeZoneId;

	}

	/**
	 * These overrides only read and write the inherited shareName field.
	 */
	@Override
	public String getShareName() {
		return shareName;
	}

	@Override
	public void setShareName(String shareName) {
		this.shareName = shareName;
	}

	/**
	 * Both the field and this getter are bound to "sourceRepoName", so Jackson treats them as one
	 * property.
	 */
	@JsonProperty("sourceRepoName")
	public String getRepoName() {
		return sourceRepoName;
	}

	public void setRepoName(String repoName) {
		this.sourceRepoName = repoName;
	}

	@JsonProperty("sourceRepoUser")
	public String getRepoUserName() {
		return sourceRepoUser;
	}

	public void setRepoUserName(String repoUserName) {
		this.sourceRepoUser = repoUserName;
	}

	@JsonProperty("sourceAccessToken")
	public String getSrcAccessToken() {
		return sourceAccessToken;
	}

	public void setSrcAccessToken(String srcAccessToken) {
		this.sourceAccessToken = srcAccessToken;
	}

	@JsonProperty("targetAccessToken")
	public String getTargetAccessToken() {
		return targetAccessToken;
	}

	public void setTargetAccessToken(String targetShareToken) {
		this.targetAccessToken = targetShareToken;
	}

	@JsonProperty("sourceObjectId")
	public String getSourceObjectId() {
		return sourceObjectId;
	}

	public void setSourceObjectId(String sourceObjectId) {
		this.sourceObjectId = sourceObjectId;
	}

	public String getSourceOldObjectId() {
		return sourceOldObjectId;
	}

	public void setSourceOldObjectId(String sourceOldObjectId) {
		this.sourceOldObjectId = sourceOldObjectId;
	}

	/**
	 * The application name and client type have no setters, so only the constructor can set them.
	 * The time zone can be replaced later.
	 */
	public String getxD2ApplicationName() {
		return xD2ApplicationName;
	}

	public String getxD2ClientType() {
		return xD2ClientType;
	}

	public String getxD2Timezone() {
		return xD2Timezone;
	}

	public void setxD2Timezone(String xD2Timezone) {
		this.xD2Timezone = xD2Timezone;
	}

}
