/*
 * Marks a system object that also supports dynamic inheritance, and can decide whether it must be
 * saved by comparing it with another such object.
 */
package com.seldevia.xml;

import com.seldevia.fc.client.impl.ISysObject;
import com.seldevia.fc.common.IDfDynamicInheritance;

public interface IDfXmlConfigPersObjectInternal extends ISysObject,
                                                        IDfDynamicInheritance
{
    public boolean needSave(IDfXmlConfigPersObjectInternal pIDfPersistentObject); 
}
