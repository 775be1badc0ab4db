package com.seldevia.fc.tracing.impl;

/**
 * Three file-creation modes, none of which carries data.
 */
public enum FileCreationMode {

	STANDARD,
	
	THREAD,
	
	USER, 

	
}
