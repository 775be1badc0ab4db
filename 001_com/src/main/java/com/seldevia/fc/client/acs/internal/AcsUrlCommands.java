package com.seldevia.fc.client.acs.internal;

/**
 * The commands that an ACS or BOCS URL can carry; a command's name is its constant's name in
 * lower case.
 */
public enum AcsUrlCommands implements IAcsUrlCommand
{
	MOVE, PARK, STORE, WRITE, WRITE2, BRING, READ, GETPAGE, GETPAGECOUNT, PRECACHE;

	/**
	 * Example: WRITE2 gives "write2" and GETPAGECOUNT gives "getpagecount".
	 */
	public String getName()
	{
		return name().toLowerCase();
	}

	/**
	 * Whether the name is this command's, ignoring case.
	 */
	public boolean is(String urlCommandName)
	{
		// A null name gives false.
		return getName().equalsIgnoreCase(urlCommandName);
	}
}
