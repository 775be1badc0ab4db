/*
 * Admin command with no parameters beyond those of IDfAdminCommand.
 */
package com.seldevia.fc.commands.admin;

public interface IDfApplyGetLastSQL extends IDfAdminCommand {
}
