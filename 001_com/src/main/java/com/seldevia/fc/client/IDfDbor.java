package com.seldevia.fc.client;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * Registry that maps local service names to class names. Lookups throw an exception rather than
 * returning null when the registry or the service is missing.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfDbor {

    /**
     * Looks up an object factory service with LocalServiceName
     * @param localServiceName The LocalServiceName we wish to lookup
     * @return The class name of this service
     * @exception DfDborNotFoundException
     * @exception DfServiceNotFoundException
     */
    String lookupService(String localServiceName) throws DfDborNotFoundException, DfServiceNotFoundException;

    /**
     * Lookup an Constant Object by ServiceName
     * @param localServiceName
     * @return the object
     * @exception DfDborNotFoundException
     * @exception DfServiceNotFoundException
     */
    String lookupObject(String localServiceName) throws DfDborNotFoundException, DfServiceNotFoundException;

    /**
     * @return IDfEnumeration The enumeration of all objects registered under DBOR.
     */
    IDfEnumeration getAll() throws DfServiceException;

    /**
     * Register a DBOR Object
     * @param de DBOR Object to be registered
     * @exception DfServiceException
     */
    void register(IDfDborEntry de) throws DfServiceException;

    /**
     * Unregister a DBOR Object
     * @param localServiceName The local serivce name of the object
     * @exception DfServiceException
     */
    void unregister(String localServiceName) throws DfServiceException;
}
