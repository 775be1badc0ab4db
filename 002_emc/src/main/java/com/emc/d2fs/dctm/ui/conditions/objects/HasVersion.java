/*
 * Reports whether the first selected object has another version, with three cases chosen by type.
 * A dictionary or taxonomy counts when an archive instance exists under its object name; any other
 * sysobject counts when a second object shares its chronicle id. Other objects give false.
 */
package com.emc.d2fs.dctm.ui.conditions.objects;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.d2.api.config.dictionary.D2DictionaryArchive;
import com.emc.d2.api.config.dictionary.ID2Dictionary;
import com.emc.d2.api.config.taxonomy.D2TaxonomyArchive;
import com.emc.d2.api.config.taxonomy.ID2Taxonomy;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public class HasVersion implements ICondition
{
    public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception
    {
        boolean result = false;
        IDfPersistentObject perObj = context.getFirstObject();
        // Dictionary and taxonomy are tested before the generic sysobject branch, so an object of
        // either type uses the archive lookup and never reaches the chronicle query.
        if(perObj instanceof ID2Dictionary)
        {
            ID2Dictionary dico = (ID2Dictionary)perObj;
            IDfSession session =  context.getSession();
            String dicoName = dico.getObjectName();
            result = D2DictionaryArchive.getInstanceByDictionaryName(session, dicoName)!=null;
        }
        else if(perObj instanceof ID2Taxonomy)
        {
        	ID2Taxonomy taxo = (ID2Taxonomy)perObj;
            IDfSession session =  context.getSession();
            String taxoName = taxo.getObjectName();
            result = D2TaxonomyArchive.getInstanceByTaxonomyName(session, taxoName)!=null;
        }
        else if(perObj instanceof IDfSysObject)
        {
        	IDfSysObject sysObject = (IDfSysObject) perObj;
            IDfSession session =  context.getSession();
            // The qualification excludes the object's own id, so a single-version object finds
            // nothing; perObj is reused to hold the match.
            perObj =  session.getObjectByQualification("dm_sysobject (all) where i_chronicle_id = '" + sysObject.getChronicleId() + "' and r_object_id <> '" + sysObject.getObjectId() + "'");
            result = (perObj!= null);
        }
        return result;
    }
}
