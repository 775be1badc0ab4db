/*
 * Admin command whose single boolean parameter is set by setClear.
 */
package com.seldevia.fc.commands.admin;

public interface IDfApplyDBStats extends IDfAdminCommand {
    void setClear(boolean clear);
}
