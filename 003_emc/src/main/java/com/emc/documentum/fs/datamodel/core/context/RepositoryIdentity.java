package com.emc.documentum.fs.datamodel.core.context;

import java.io.Serializable;

/**
 * Credentials for one repository: the repository name, the user name and the password (or a
 * login ticket standing for it).
 */
public class RepositoryIdentity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * All three fields start null and stay so until their setter runs. No setter checks its value,
	 * so an identity may lack any of them.
	 */
	private String repositoryName;

	private String userName;

	private String password;

	public String getRepositoryName() {
		return repositoryName;
	}

	public void setRepositoryName(String repositoryName) {
		this.repositoryName = repositoryName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
