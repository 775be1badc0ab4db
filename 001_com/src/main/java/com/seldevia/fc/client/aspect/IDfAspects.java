package com.seldevia.fc.client.aspect;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * Methods for attaching, detaching and listing the aspects of an object.
 *
 * @see IDfAttachAspectCallback
 * @see IDfDetachAspectCallback
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfAspects
{
	/**
	 * Attaches an aspect to the object.
	 *
	 * @param aspectName the name of the aspect
	 * @param callback the post-attach callback
	 *
	 * @throws  DfException
	 */
	public void attachAspect(String aspectName, IDfAttachAspectCallback callback) throws DfException;

	/**
	 * Detaches an aspect from the object.
	 *
	 * @param aspectName the name of the aspect
	 * @param callback 	the post-detach callback
	 *
	 * @throws  DfException
	 */
	public void detachAspect(String aspectName, IDfDetachAspectCallback callback) throws DfException;

	/**
	 * Gets the aspects attached to the object.
	 *
	 * @return a list of aspects
	 *
	 * @throws  DfException
	 */
	public IDfList getAspects() throws DfException;
}
