package com.seldevia.fc.client.content;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * An interface to give information about the current availability of content
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfContentAvailability
{

  /**
   * @return  true if the content is available, false otherwise
   */
  public boolean isContentAvailable();



  /**
   * @return  true if the content is available through an ACS server, false otherwise
   */
  public boolean isContentAcsAvailable();

}
