package com.seldevia.fc.internal.client;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.acs.impl.common.config.object.DfInvalidIpAddressException;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfList;

import java.util.List;

/**
 * An IDfNetworkLocation interface is an IDfSysObject associated with
 * dm_network_locations.  A network location object represents a client's
 * location in the network.  Typically, a client works at one site which
 * has an address which is also the client's address.  Each address is
 * represented by a range containing exactly one member.  It is possible
 * for a client to be at more than one site.  In this case, the
 * corresponding network location object is set up to contain all the
 * address ranges associated with the client's different sites.
 */

public interface IDfNetworkLocation
        extends IDfSysObject
{
    /**
     * @return r_object_id
     */
    String getId() throws DfException;

    /**
     * Sets the r_object_id.
     */
    void setId(String id) throws DfException;

    /**
     * Gets the object's name.
     */
    String getName() throws DfException;

    /**
     * Sets the object's name.  A name is a character string.
     */
    void setName(String name) throws DfException;

    ///////////////////////////////////
    // client methods
    ///////////////////////////////////

    /**
     * Determines whether the object represents the current default
     * network location for the client.
     *
     * @return true if the object represents the default location,
     *         false, if otherwise.
     */
    boolean isDefault() throws DfException;

    /**
     * Sets the object to be or not to be a default location.
     *
     * @param isDefault - a boolean flag.  If true, sets the object
     *            to be a default location, otherwise sets the object
     *            to not be a default location.
     */
    void setDefault(boolean isDefault) throws DfException;

    /**
     * Gets the beginning ipaddresses of the address ranges
     * associated with the object.
     *
     * @return the beginning ipaddresses of the address ranges
     *         associated with the object.
     */
    IDfList getBeginIpAddressList() throws DfException;

    /**
     * Gets the ending ipaddresses of the address ranges associated with
     * the object.
     *
     * @return the ending ipaddresses of the address ranges
     *         associated with the object.
     */
    IDfList getEndIpAddressList() throws DfException;

    /**
     * Removes all the address ranges associated with the object.
     */
    void removeAllIPRanges() throws DfException;

    /**
     * Adds a new address range specified by a pair of beginning and
     * ending addresses.
     *
     * @param beginIpAddress - a character string representing the
     *            beginning ipaddress of the address range.
     * @param endIpAddress - a character string representing the ending
     *            ipaddress of the address range.
     */
    void addIpRange(String beginIpAddress, String endIpAddress) throws DfException;

    /**
     * Set ip addresses for the current network location,
     * including begin IP addresses and end IP addresses.
     *
     * @param beginIpAddressList
     *          the list of begin ip addresses.
     * @param endIpAddressList
     *          the list of end ip addresses.
     */
    void setIpAddresses(IDfList beginIpAddressList,
                        IDfList endIpAddressList) throws DfException;

    /**
     * Creates a new ip range with the given ip address string.
     *
     * @param ipAddress
     *        the ip address in string format.
     */
    IDfIpAddressRange newAddressRange(String ipAddress) throws DfInvalidIpAddressException;

    /**
     * Adds the given range into current location.
     *
     * @param range
     *          The range object to be added into the current location.
     */
    void addAddressRange(IDfIpAddressRange range) throws DfException;

    /**
     * Adds the given ranges into current location.
     *
     * @param ranges
     *          The ranges to be added to the current location.
     * @throws DfException
     */
    void addAddressRanges(List<IDfIpAddressRange> ranges) throws DfException;

    /**
     * Gets the ranges included in the current network location.
     *
     * @throws DfException
     */
    List<IDfIpAddressRange> getAddressRanges() throws DfException;

    /**
     * Removes all address ranges associated with the current network location.
     *
     * @throws DfException
     */
    void removeAllAddressRanges() throws DfException;
}
