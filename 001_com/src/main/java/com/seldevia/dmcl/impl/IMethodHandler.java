/*
 * Handles one DMCL command per call, given the ApiContext and a CommandTokenizer over the command
 * text. The methods mirror IDmclApi's operations, and getReturnValueOnError supplies a string for
 * a given DfException.
 */
package com.seldevia.dmcl.impl;

import com.seldevia.fc.common.DfException;

interface IMethodHandler {
	String get(ApiContext apiContext, String command, CommandTokenizer tokenizer) throws DfException; 

	String getReturnValueOnError(DfException dfe);

	byte[] getBytes(ApiContext apiContext, String command, CommandTokenizer tokenizer) throws DfException; 

	boolean set(ApiContext apiContext, String command, CommandTokenizer tokenizer, String objId) throws DfException;

	boolean setBytes(ApiContext apiContext, String command, CommandTokenizer tokenizer, byte[] values)
		throws DfException;

	boolean exec(ApiContext apiContext, String command, CommandTokenizer tokenizer) throws DfException;
}
