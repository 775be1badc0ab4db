package com.seldevia.fc.client.impl.session;

/**
 * Supplies the ticket for a session and renews it when asked.
 */
public interface ITicketCustodian
{
    // get ticket, maybe a new one, maybe a cached one
    String getTicket();

    // if ticket is invalid, request a new one
    void refreshTicketIfNecessary(ISession session);

    void refreshTicket(); // refresh without checking validity

    long getTicketExpirationTime();

    boolean isSingleUseTicket();
}
