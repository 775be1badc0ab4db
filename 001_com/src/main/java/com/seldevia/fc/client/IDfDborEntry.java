/*
 * Declares one registry entry as four get/set pairs: name, Java class, service-based flag and
 * version. validate checks the compatibility rule and reports failure through DfServiceException,
 * and IDfDbor.register takes entries of this type.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfDborEntry {

    String getName();

    void setName(String val);

    String getJavaClass();

    void setJavaClass(String val);

    boolean isServiceBased();

    void setServiceBased(boolean val);

    String getVersion();

    void setVersion(String val);

    /**
     * Verifies that the compatibility attribute is obeyed.
     */
    void validate() throws DfServiceException;
}
