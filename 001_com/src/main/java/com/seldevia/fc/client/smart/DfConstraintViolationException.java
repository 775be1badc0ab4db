package com.seldevia.fc.client.smart;

import com.seldevia.com.DfClientX;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

/**
 * This exception indicates a violation of a constraint.
 */
public class DfConstraintViolationException extends DfException
{
    /**
     * Private, so every instance is built from a violator and a constraint under the fixed message
     * key.
     */
    private DfConstraintViolationException(String messageKey, Object[] args)
    {
        super(messageKey, args);
    }

    /**
     * Constructor.
     * @param violator The object being smartified by the constraint.
     * @param constraint The constraint being violated
     */
    public DfConstraintViolationException(IDfPersistentObject violator, IDfConstraint constraint)
    {
        // getArgs runs before the fields are set, because the message arguments have to reach
        // super first.
        this("DFC_SMART_CONSTRAINT_VIOLATION", getArgs(violator, constraint));
        m_violator = violator;
        m_constraint = constraint;
        m_violatorId = getViolatorIdString(violator);
        m_constraintDescription = getConstraintDescriptionString(constraint);
    }

    /**
     * Gets the constraint being violated
     * @return The constraint being violated
     */
    public IDfConstraint getConstraint()
    {
        return m_constraint;
    }

    /**
     * Gets the object being smartified where a constraint is being violated.
     * @return The smartified object
     */
    public IDfPersistentObject getViolator()
    {
        return m_violator;
    }

    /**
     * Gets the object being smartified where a constraint is being violated.
     * @return The smartified object
     */
    public IDfPersistentObject getViolator(IDfSession session) throws DfException
    {
        // This is the string getViolatorIdString stores when the violator was null or its id could
        // not be read, so no lookup is attempted.
        if ("0000000000000000".equals(m_violatorId))
            return null;
        // Looks the object up again by id, which still works after serialization has dropped the
        // transient violator.
        return (session.getObject(new DfClientX().getId(m_violatorId)));
    }

    /**
     * Gets the description of the constraint that was violated
     * @return The constraint description
     */
    public String getConstraintDescription()
    {
        return m_constraintDescription;
    }

    private static String getViolatorIdString(IDfPersistentObject violator)
    {
        try
        {
            if (violator == null)
                return "0000000000000000";
            return violator.getObjectId().getId();
        }
        catch (DfException dfe)
        {
            return "0000000000000000";
        }
    }

    private static String getConstraintDescriptionString(IDfConstraint constraint)
    {
        try
        {
            // Only DfException is caught, so a null constraint throws NullPointerException here.
            return constraint.getDescription();
        }
        catch (DfException dfe)
        {
            return null;
        }
    }

    private static Object[] getArgs(IDfPersistentObject violator, IDfConstraint constraint)
    {
        assert violator != null;
        assert constraint != null;
        // Fallback values for the message when reading the id or description fails.
        String violatorId = "unknown", constraintDesc = "";
        try
        {
            violatorId = violator.getObjectId().getId();
        }
        catch(DfException dfe)
        {
        }
        try
        {
            constraintDesc = constraint.getDescription();
        }
        catch(Exception dfe)
        {
        }
        return new Object[] { violatorId, constraintDesc};
    }

    /**
     * Kept as strings so they survive serialization; the object references below are transient.
     */
    private String m_violatorId;
    private String m_constraintDescription;

    private transient IDfConstraint m_constraint;
    private transient IDfPersistentObject m_violator;
}
