package com.seldevia.fc.client.smart;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * This exception indicates a problem with a placeholder.
 */
public class DfPlaceholderException extends DfException
{
    /**
     * Placeholder name and neighbor id start as null and are filled in only by the setters.
     */
    public DfPlaceholderException(String messageKey, Object[] args)
    {
        super(messageKey, args);
    }

    /**
     * Gets the name of the placeholder that caused the problem
     * @return The name of the placeholder
     */
    public String getPlaceholderName()
    {
        return m_placeholderName;
    }

    /**
     * Gets the neighbor that the placeholder is or should be attached to.
     * @return The id of the neighbor, or null if there's no neighbor.
     */
    public IDfId getNeighborId()
    {
        return m_neighborId;
    }

    /*
     * Sets the name of the placeholder that caused the problem
     * @param placeholderName The name of the placeholder
     */
    public void setPlaceholderName(String placeholderName)
    {
        // Checked only when assertions are enabled; otherwise a null is stored as given.
        assert placeholderName != null;
        m_placeholderName = placeholderName;
    }

    /**
     * Sets the neighbor
     * @param neighborId The neighbor's object id.
     */
    public void setNeighborId(IDfId neighborId)
    {
        assert neighborId != null;
        m_neighborId = neighborId;
    }

    private String m_placeholderName;
    private IDfId m_neighborId;
}
