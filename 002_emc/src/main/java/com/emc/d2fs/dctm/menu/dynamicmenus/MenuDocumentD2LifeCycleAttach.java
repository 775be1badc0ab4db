/*
 * Builds one menu item per lifecycle entry state that applies to every selected object, each
 * carrying a D2Lifecycle action that moves all selected objects into that state. A
 * D2LifecycleManager created from the first object answers the applicable-state query for each
 * object in turn, and the answers are intersected. A second pass turns each surviving state into a
 * menu item. Its arguments list every selected object's id, name and operation.
 */
package com.emc.d2fs.dctm.menu.dynamicmenus;

import com.seldevia.fc.client.IDfSysObject;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.d2.api.config.modules.lifecycle.D2LifecycleManager;
import com.emc.d2fs.dctm.ui.dynamicactions.lifecycles.D2Lifecycle;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds the lifecycle attach context menu items for the selected objects.
 */

public final class MenuDocumentD2LifeCycleAttach implements IDynamicMenuItem
{
    private static final Logger LOG = LoggerFactory.getLogger(MenuDocumentD2LifeCycleAttach.class.getName());
    public MenuDocumentD2LifeCycleAttach()
    {
    }

    // Returns an XML node representing the lifecycle contextual menu
    @Override
    public XmlNode getXmlMenuItem(final D2fsContext context) throws Exception
    {
        // Returned empty when there is no first object.
        final XmlNode result = new XmlNodeImpl();

        LOG.debug("Validating new lifecycle menu logic");
        IDfSysObject sysObject = (IDfSysObject) context.getFirstObject();
        if(sysObject == null) {
            return result;
        }
        // This one manager, built from the first object, is queried for every object in the loop
        // below.
        D2LifecycleManager manager = new D2LifecycleManager(sysObject);

        // Holds the running intersection, in the order of the first successful object's states.
        List<String> entryStateNames = new ArrayList<String>();

        LOG.debug("Finding common entry states for {} objects", context.getObjectCount());
        boolean firstObject = true;
        for(int i=0; i<context.getObjectCount(); i++) {
            // If one object fails, it is logged and skipped, so it does not shrink the
            // intersection. If the first object fails, the next object that succeeds seeds the
            // list, because firstObject is cleared only after a successful lookup.
            try {
                sysObject = (IDfSysObject) context.getObject(i);

                List<String> entryStateNamesForObject = manager.getApplicableEntryStateNames(sysObject);
                if(!firstObject) {
                    // Removals are gathered first and applied after the loop, because removing
                    // from entryStateNames while iterating it with for-each would throw
                    // ConcurrentModificationException.
                    ArrayList<String> statesToRemove = new ArrayList<String>();
                    for(String nextStateName : entryStateNames) {
                        if(!entryStateNamesForObject.contains(nextStateName)) {
                            statesToRemove.add(nextStateName);
                        }
                    }
                    // Example: Draft, Review intersected with Review, Approved leaves only Review.
                    entryStateNames.removeAll(statesToRemove);
                } else {
                    entryStateNames.addAll(entryStateNamesForObject);
                }
                firstObject = false;

            } catch (Exception e) {
                LOG.warn("Error while trying to get entry states for sysobject {}", sysObject, e);
            }
        }

        LOG.debug("Found {} common entry states for {} objects", entryStateNames.size(), context.getObjectCount());

        int genID = 0;
        for(String stateName : entryStateNames) {
            LOG.debug("- Building lifecycle info for state with name {}", stateName);
            try {
                // Rebuilt for each state and covering every selected object, including any whose
                // lookup failed in the first loop.
                String ids = "";
                String names = "";
                String types = "";

                for(int i=0; i<context.getObjectCount(); i++) {
                    sysObject = (IDfSysObject) context.getObject(i);
                    String id = sysObject.getObjectId().getId();
                    String name = sysObject.getObjectName();
                    
                    // Values are joined with the broken-bar character U+00A6, so two objects give
                    // ids id1¦id2 and operation start¦start.
                    if(i>0) {
                        ids += "\u00A6";
                        names += "\u00A6";
                        types += "\u00A6";
                    }
                    ids += id;
                    names += name;
                    types += "start";
                }

                XmlNode node = result.appendChildNode( "menuitem" );
                // genID advances once per state that reaches this point, giving genid_0, genid_1
                // in state order.
                node.setAttribute( "id", "genid_" + genID++);
                node.setAttribute( "label", stateName );
                node.setAttribute( "status", stateName );

                final Map<String, Object> attributes = new HashMap<String, Object>();
                attributes.put("operation", types);
                // Single quotes in the state name get a backslash in front; label and status keep
                // the raw name.
                attributes.put("targetState", stateName.replaceAll("[\\']", "\\\\'"));
                attributes.put("objectId", ids);
                attributes.put("objectName", names);
                
                LOG.debug("-- Building Xml Node for state with name {}", stateName);
                node.setAttribute("action", new D2Lifecycle().getAction(context, attributes));
                LOG.debug("-- Built Xml Node for state with name {} : {}", stateName, node.toString(true));
            } catch (Exception e) {
                LOG.error("Error while building lifecycle info for state name {}", stateName, e);
                // Unlike the lookup loop, a failure here is rethrown after logging, so the whole
                // call fails and no menu is returned for any state.
                throw e;
            }
            LOG.debug("- Built lifecycle info for state with name {}", stateName);
        }
        
        return result;
    }
}
