/*
 * Holds per-request REST state on top of the inherited context: a repository name, a session
 * manager, one persistent object and a parameter parser. The parser is built on first use when
 * none was set, so getParameterParser never returns null.
 */
package com.emc.d2fs.dctm.rest.services;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSessionManager;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;

import java.util.List;

/**
 * D2FS REST context that extends the D2FS Context and defines
 * some new parameters
 * 
 * */
public class D2fsRestContext extends Context {


    private static final long serialVersionUID = 1L;

    private String docbase;

    
    private IDfSessionManager sessionManager;
    
    private IDfPersistentObject persistentObject;
    
    private ParameterParser    m_paramParser;

    /**
     * @return the docbase
     */
    public String getDocbase() {
        return docbase;
    }

    /**
     * @param docbase the docbase to set
     */
    public void setDocbase(String docbase) {
        this.docbase = docbase;
    }

    public IDfSessionManager getSessionManager() {
        return sessionManager;
    }

    public void setSessionManager(IDfSessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }
    
    /**
     * Only one object reference is kept, so each call replaces the previous one.
     */
    public void setFirstObject(IDfPersistentObject persistentObject) {
        this.persistentObject = persistentObject;
    }
    
    public IDfPersistentObject getFirstObject() {
        return persistentObject;
    }

    /**
     * Returns the application context parameter parser.
     * 
     * @return ParameterParser
     * 
     */
    public ParameterParser getParameterParser(){
        // Built once with no attribute list, then cached, so later calls return the same instance
        // until setParameterParser replaces it.
        if (m_paramParser == null )
            m_paramParser = new ParameterParser( null, this); 
        return m_paramParser;
        
    }
    
    public void setParameterParser(List<Attribute> parameters){
        // A null list is ignored, so a parser that was already built or set stays in place.
        if (null != parameters)
            m_paramParser = new ParameterParser( parameters, this);
        
    }

}
