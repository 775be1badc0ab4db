/*
 * Thrown by buildMenu when no menu file exists for the name and type.
 */
package com.emc.d2fs.dctm.menus;

public class InvalidMenuTypeException extends Exception {

	private static final long serialVersionUID = 1L;

}
