package com.seldevia.vdm.impl;

import com.seldevia.fc.client.IDfAssembly;
import com.seldevia.fc.common.DfException;

/**
 * Adds the containment type and description to what IDfAssembly exposes.
 */
public interface IAssembly extends IDfAssembly {

   /**
    * @return Returns the containment type.
    */
   String getContainmentType() throws DfException;

   /**
    * @return Returns the containment description.
    */
   String getContainmentDesc() throws DfException;
}
