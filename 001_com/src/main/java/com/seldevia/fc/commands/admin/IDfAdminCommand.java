package com.seldevia.fc.commands.admin;

import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

/**
 * An administration command for the repository server: its parameters are set through the
 * setters of the command's own interface, then it runs against a session and returns the
 * server's result rows.
 */
public interface IDfAdminCommand {
  /**
   * Runs with the parameters set so far. The server's result rows come back as a collection.
   */
  public abstract IDfCollection execute(IDfSession session)
    throws DfException;
}
