package com.emc.d2fs.dctm.api.services.relation;

import com.emc.d2fs.dctm.api.services.D2ServiceException;

import javax.xml.bind.annotation.XmlType;

/**
 * Thrown when a relation cannot be destroyed because a control configured on its relation type
 * refuses it; the message says why.
 */
@XmlType(namespace = "http://relation.services.api.dctm.d2fs.emc.com/", name = "D2RelationDestroyControlledException")
public class D2RelationDestroyControlledException extends D2ServiceException {

    private static final long serialVersionUID = 1L;

    /**
     * The message is the whole explanation given to the caller; it names the relation and its id.
     */
    public D2RelationDestroyControlledException(String message) {
        super(message);
    }
}
