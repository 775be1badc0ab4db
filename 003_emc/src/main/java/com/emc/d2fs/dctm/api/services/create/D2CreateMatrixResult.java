package com.emc.d2fs.dctm.api.services.create;

import com.emc.d2fs.dctm.api.services.D2ServiceResult;

import javax.xml.bind.annotation.XmlType;

/**
 * Result of a creation matrix request.
 */
@XmlType(name = "D2CreateMatrixResult", namespace = "http://create.services.api.dctm.d2fs.emc.com/")
public class D2CreateMatrixResult extends D2ServiceResult {

	private static final long serialVersionUID = 1L;

	/** The values that a configuration of the creation matrix gives. */
	public enum CreateMatrixEntry {
		/**
		 * These constants are the keys of the configuration values of a creation; renaming one
		 * changes those keys.
		 */
		TYPE, LIFECYCLE, START_VERSION;
	}
}
