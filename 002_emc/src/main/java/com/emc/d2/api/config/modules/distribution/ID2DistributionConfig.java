package com.emc.d2.api.config.modules.distribution;

import java.util.Locale;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

/**
 * Distribution configuration (d2_distribution_config): the property page of the recipients and the sign-off rules of their answers.
 */
public interface ID2DistributionConfig extends IDfSysObject
{
	public String getLabelValue(Locale locale) throws DfException;

	public String getPropertyPage() throws DfException;

	/** Attribute of the tracker that holds the recipients. */
	public String getTargetAttribut() throws DfException;

	/**
	 * Accept and reject each have their own sign-off rule.
	 */
	public boolean isSignoffRequiredForAccept() throws DfException;

	public boolean isSignoffRequiredForReject() throws DfException;

	public boolean isSignoffIntentionRequired() throws DfException;

	/**
	 * Name of the dictionary that lists the sign-off intentions.
	 */
	public String getSignoffIntentionDictionary() throws DfException;
}
