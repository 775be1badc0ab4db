package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * Administrative client interface. Changes to the broker map affect every lookup made through this
 * client.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfAdminClient extends IDfClient
{
    /**
     * Add a broker to the broker map.
     *
     * @param host - The broker host.
     * @param port - The broker port.
     */
    public void addDocbroker(String host, int port) throws DfException;

    /**
     * Remove a broker from the broker map
     *
     * @param host - The broker host to remove.
     * @param port - The broker port to remove.
     */
    public void removeDocbroker(String host, int port) throws DfException;

    /**
     * Retrieve the full broker map for dfc
     * 
     * @return the broker map
     * @throws DfException
     */
    public IDfTypedObject getFullDocbrokerMap() throws DfException;

    /**
     * Retrieve the docbase map object.
     *
     * @return an IDfDocbaseMap object.
     */
    public IDfDocbaseMap getFullDocbaseMap() throws DfException;

    /**
     * Get the full server map from the broker
     *
     * @param docbaseName - The docbase name to retrieve the servermap for
     * @return a typed object of the servermap
     */
    public IDfTypedObject getFullServerMap(String docbaseName) throws DfException;
}
