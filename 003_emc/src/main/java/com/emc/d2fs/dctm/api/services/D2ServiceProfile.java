package com.emc.d2fs.dctm.api.services;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import com.emc.d2.api.D2Session;
import com.emc.documentum.fs.datamodel.core.DataObject;
import com.emc.documentum.fs.datamodel.core.ObjectIdentity;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;

/**
 * The parameters of a service call. The profiles keep their values with {@link #setBean(Object)}
 * and {@link #getBean(Object)}, keyed by the name of the accessor that calls them ("setAction" and
 * "getAction" share the key "Action"). The session of the call is given by the service client
 * before the service runs.
 */
public class D2ServiceProfile implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Holds the values of every accessor of the profile and its subclasses, by caller key, and is
	 * serialized with the profile.
	 */
	private final Map<String, Object> beans = new HashMap<String, Object>();

	/**
	 * Not serialized, so after deserialization it is null until the client sets it again.
	 */
	private transient IDfSession session;

	/** Keeps a value under the name of the calling setter. */
	protected void setBean(Object value) {
		// The key comes from the stack, so the accessor must call setBean itself; through a helper
		// or a lambda the value goes under that frame's name.
		beans.put(getCallerKey(), value);
	}

	/** @return the value kept under the name of the calling getter, or the default value. */
	protected Object getBean(Object defaultValue) {
		String key = getCallerKey();
		// A key mapped to null also gives the default, so setting null brings a value back to its
		// default.
		return beans.containsKey(key) && beans.get(key) != null ? beans.get(key) : defaultValue;
	}

	/**
	 * Strips the first prefix that matches, in the order get, set, is: "isAuto" and "setAuto" both
	 * give "Auto", and "getIsNewFile" gives "IsNewFile". A bare "get" is kept whole.
	 */
	private static String getCallerKey() {
		// 0: getCallerKey, 1: setBean or getBean, 2: the accessor
		String name = new Throwable().getStackTrace()[2].getMethodName();
		for (String prefix : new String[] {"get", "set", "is"}) {
			if (name.startsWith(prefix) && name.length() > prefix.length()) {
				return name.substring(prefix.length());
			}
		}
		return name;
	}

	public void setRepositoryName(String repositoryName) {
		setBean(repositoryName);
	}

	/** @return the repository of the call: the one set, else the one of the object identity. */
	public String getRepositoryName() {
		String result = (String) getBean(null);
		// Falls back one step further through getObjectIdentity: set name, then identity, then the
		// identity of the data object.
		if (result == null && getObjectIdentity() != null) {
			result = getObjectIdentity().getRepositoryName();
		}
		return result;
	}

	public void setObjectIdentity(ObjectIdentity objectIdentity) {
		setBean(objectIdentity);
	}

	/** @return the identity of the object: the one set, else the one of the data object. */
	public ObjectIdentity getObjectIdentity() {
		ObjectIdentity result = (ObjectIdentity) getBean(null);
		if (result == null && getDataObject() != null) {
			result = getDataObject().getIdentity();
		}
		return result;
	}

	public void setDataObject(DataObject dataObject) {
		setBean(dataObject);
	}

	public DataObject getDataObject() {
		return (DataObject) getBean(null);
	}

	void setSession(IDfSession session) {
		this.session = session;
	}

	/** @return the session of the call. */
	public IDfSession getSession() {
		return session;
	}

	/** @return an administrator session on the repository of the call. */
	public IDfSession getAdminSession() throws DfException {
		return D2Session.getAdminSession(session, false);
	}

	/** @return the object of the object identity, read with the session of the call. */
	public IDfPersistentObject getPersistentObject() throws DfException {
		ObjectIdentity identity = getObjectIdentity();
		// No identity, or one with no string value, gives null without a read.
		if (identity == null || identity.getValueAsString() == null) {
			return null;
		}
		// Needs the session set by the client; the object is read with the user's session, not an
		// admin one.
		return session.getObject(new DfId(identity.getValueAsString()));
	}

	/** Begins a transaction of the session manager of the call. */
	public void beginTransaction() throws DfException {
		session.getSessionManager().beginTransaction();
	}

	/** Commits the transaction of the session manager of the call, when one is open. */
	public void commitTransaction() throws DfException {
		// Commit and abort do nothing when no transaction is active, so either can be called on
		// any path.
		if (session.getSessionManager().isTransactionActive()) {
			session.getSessionManager().commitTransaction();
		}
	}

	/** Aborts the transaction of the session manager of the call, when one is open. */
	public void abortTransaction() throws DfException {
		if (session.getSessionManager().isTransactionActive()) {
			session.getSessionManager().abortTransaction();
		}
	}
}
