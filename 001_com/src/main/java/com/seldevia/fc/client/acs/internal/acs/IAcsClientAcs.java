package com.seldevia.fc.client.acs.internal.acs;

/**
 * An <b>IAcsClientAcs</b> gives access to the objects used by the ACS layer.
 */
public interface IAcsClientAcs
{


    /**
     *
     * @return  The content URL info builder for this client
     */
    IContentUrlInfoBuilder getContentUrlInfoBuilder();

    /**
     * 
     * Get the Url factory object that will be used to create the read and write URLs 
     * @return url factory for this run
     */
    IUrlFactory getUrlFactory();

    /**
     * Get the Validation Descriptor Handler used by the acs IO layer
     * 
     * @return ValidationDescriptorHandler
     */
    IValidationDescriptorHandler getValidationDescriptorHandler();


    /**
     * 
     * @return The global registry for this run
     */
    IAcsGlobalRegistryInternal getGlobalRegistry();
}
