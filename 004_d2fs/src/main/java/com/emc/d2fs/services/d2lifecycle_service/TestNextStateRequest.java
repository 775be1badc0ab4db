package com.emc.d2fs.services.d2lifecycle_service;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Arguments of the testNextState operation: the same as those of nextStates.
 */
@XmlType(name = "")
@XmlRootElement(name = "testNextStateRequest")
public class TestNextStateRequest extends NextStatesRequest {

    /**
     * Declares no fields of its own. Only the root element name differs from NextStatesRequest.
     */
    private static final long serialVersionUID = 1L;
}
