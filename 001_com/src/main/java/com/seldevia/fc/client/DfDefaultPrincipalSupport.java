package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfLoginInfo;
import com.seldevia.fc.common.IDfLoginInfo;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * Opens sessions for a principal without its password: a session under the trusted credentials
 * that the trust manager gives for the repository asks for a login ticket of the principal, and
 * the principal logs in with that ticket.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public class DfDefaultPrincipalSupport implements IDfPrincipalSupport
{
    private final IDfClient m_client;
    private final IDfTrustManager m_trustManager;

    public DfDefaultPrincipalSupport(IDfClient client, IDfTrustManager trustManager)
    {
        m_client = client;
        m_trustManager = trustManager;
    }

    public IDfSession getSession(String docbase, String principal) throws DfPrincipalException
    {
        // The credential is checked before any session is opened, so a missing one costs no
        // connection.
        IDfLoginInfo trustCredential = m_trustManager.getTrustCredential(docbase);
        // Thrown outside the try, so this message is not wrapped again below.
        if (trustCredential == null)
            throw new DfPrincipalException("No trusted credential for repository " + docbase);
        try
        {
            String ticket;
            // The trusted session exists only long enough to ask for the principal's ticket.
            IDfSession trustedSession = m_client.newSession(docbase, trustCredential);
            try
            {
                ticket = trustedSession.getLoginTicketForUser(principal);
            }
            finally
            {
                // Disconnected in finally, so a failed ticket request still closes the trusted
                // session.
                trustedSession.disconnect();
            }
            // The ticket is given in place of the principal's password.
            return m_client.newSession(docbase, new DfLoginInfo(principal, ticket));
        }
        catch (DfException e)
        {
            // A DfException from either session, or from the ticket request, is reported with the
            // principal and repository named.
            throw new DfPrincipalException("Cannot open a session for principal " + principal + " on " + docbase, e);
        }
    }
}
