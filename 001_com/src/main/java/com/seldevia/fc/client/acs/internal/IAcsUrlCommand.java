/*
 * A URL command with a name, plus is, which tests a given command name against this command.
 */
package com.seldevia.fc.client.acs.internal;

public interface IAcsUrlCommand
{
	/**
	 * Deprecated aliases: each constant refers to the same instance as the matching field in
	 * AcsUrlCommands, so comparing with == gives the same result through either name.
	 */
	@Deprecated
	public static final IAcsUrlCommand MOVE = AcsUrlCommands.MOVE;
	@Deprecated
	public static final IAcsUrlCommand PARK = AcsUrlCommands.PARK;
	@Deprecated
	public static final IAcsUrlCommand STORE = AcsUrlCommands.STORE;
	@Deprecated
	public static final IAcsUrlCommand WRITE = AcsUrlCommands.WRITE;
	@Deprecated
	public static final IAcsUrlCommand WRITE2 = AcsUrlCommands.WRITE2;
	@Deprecated
	public static final IAcsUrlCommand BRING = AcsUrlCommands.BRING;
	@Deprecated
	public static final IAcsUrlCommand READ = AcsUrlCommands.READ;	
	@Deprecated
	public static final IAcsUrlCommand GETPAGE = AcsUrlCommands.GETPAGE;
	@Deprecated
	public static final IAcsUrlCommand GETPAGECOUNT = AcsUrlCommands.GETPAGECOUNT;
	@Deprecated
	public static final IAcsUrlCommand PRECACHE = AcsUrlCommands.PRECACHE; 

	public abstract String getName();	
	/**
	 * Compares a raw command name string with this command, for when no command instance is at
	 * hand.
	 */
	public abstract boolean is(String urlCommandName);
}
