/*
 * An admin command type that adds no members to what IDfAdminCommand declares.
 */
package com.seldevia.fc.commands.admin;

public interface IDfApplyShowSessions extends IDfAdminCommand
{
}
