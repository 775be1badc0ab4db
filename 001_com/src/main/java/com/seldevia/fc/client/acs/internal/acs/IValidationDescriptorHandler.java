package com.seldevia.fc.client.acs.internal.acs;

import com.seldevia.fc.common.DfException;

import java.util.List;

/**
 * Handler to get validation descriptors
 *
 */
public interface IValidationDescriptorHandler
{


    /**
     * Get all the {@link IValidationDescriptor}
     * @return all the validation descriptors
     * @throws DfException 
     */
    public List<IValidationDescriptor> getValidationDescriptors() throws DfException;


}
