package com.seldevia.fc.client.acs.internal.acs;

import java.io.Externalizable;
import java.util.List;

/**
 * An <b>IValidationDescriptor</b> is an object used to run the ACS validation
 * 
 * @see IValidationDescriptorHandler
 *
 */
public interface IValidationDescriptor extends Externalizable
{
  /**
   * Type of underlying ACS validation descriptor
   * @return Type of the underlying ACS validation descriptor
   */
  public String getName();

  /**
   * Version of underlying ACS validation descriptor
   * @return Version of underlying ACS validation descriptor
   */
  public String getVersion();

  /**
   * Parameter names are implementation specific.
   * 
   * @return the parameter names
   */
  public List<String> getParameterNames();



}
