/*
 * Supplies a JMX MBeanServer and a domain string, and either getter may throw DfException.
 */
package com.seldevia.fc.common;

import javax.management.MBeanServer;

public interface IDfMBeanServerProvider
{
    MBeanServer getMBeanServer() throws DfException;
    String getMBeanServerDomain() throws DfException;
}
