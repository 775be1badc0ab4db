/*
 * Describes who is calling and from where, as a JAXB-bound, Java-serializable bean. Most fields
 * map to unqualified XML attributes. Only repository, networkLocation and collectionParam are
 * child elements, and propOrder fixes them in that order. The class is a plain holder with a
 * getter and setter for every field and no checks, so any mix of values, including all nulls, can
 * be built and marshalled.
 */
package com.emc.d2fs.models.context;

import com.emc.d2fs.models.location.NetworkLocation;
import com.emc.d2fs.models.repository.Repository;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The caller's session context: repository, credentials, locale and client settings, sent with every service request.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "context", propOrder = { "repository", "networkLocation", "collectionParam" })
public class Context implements Serializable {

    private static final long serialVersionUID = 1L;

    // Written as a repository element in the repository models namespace, and left out when null.
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/repository")
    protected Repository repository;
    @XmlAttribute(name = "login")
    protected String login;
    // Stored as given and written as an attribute whenever it is non-null, the same as the other
    // string fields.
    @XmlAttribute(name = "password")
    protected String password;
    // An independent string attribute; nothing in this class ties it to login or password, so
    // either can be set without the other.
    @XmlAttribute(name = "binaryCredential")
    protected String binaryCredential;
    @XmlAttribute(name = "domain")
    protected String domain;
    @XmlAttribute(name = "userName")
    protected String userName;
    @XmlAttribute(name = "locale")
    protected String locale;
    @XmlAttribute(name = "localeSource")
    protected String localeSource;
    @XmlAttribute(name = "webAppURL")
    protected String webAppURL;
    @XmlAttribute(name = "uid")
    protected String uid;
    @XmlAttribute(name = "parentUid")
    protected String parentUid;
    // A Long rather than a long, so a missing attribute unmarshals to null and a null value is
    // left out of the XML. This class does not fix the unit.
    @XmlAttribute(name = "creationTime")
    protected Long creationTime;
    @XmlAttribute(name = "clientHostName")
    protected String clientHostName;
    @XmlAttribute(name = "clientIp")
    protected String clientIp;
    @XmlAttribute(name = "clientType")
    protected String clientType;
    // A primitive int: it is always written and defaults to 0 when the attribute is missing, so a
    // sent 0 cannot be told apart from an absent one.
    @XmlAttribute(name = "clientMode")
    protected int clientMode;
    @XmlAttribute(name = "embedMode")
    protected String embedMode;
    @XmlAttribute(name = "clientTimeZoneId")
    protected String clientTimeZoneId;
    // An Integer for the same reason as creationTime: null means no offset was sent, which differs
    // from an offset of 0.
    @XmlAttribute(name = "clientTimeZoneOffset")
    protected Integer clientTimeZoneOffset;
    // A Boolean, so it can be null when the attribute is absent.
    @XmlAttribute(name = "sso")
    protected Boolean sso;
    @XmlAttribute(name = "widgetName")
    protected String widgetName;
    @XmlAttribute(name = "widgetType")
    protected String widgetType;
    @XmlAttribute(name = "userArg1")
    protected String userArg1;
    @XmlAttribute(name = "configApplicationName")
    protected String configApplicationName;
    @XmlAttribute(name = "configApplicationParam")
    protected String configApplicationParam;
    // Written as a networkLocation element in the location models namespace.
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/location")
    protected NetworkLocation networkLocation;
    // No annotation, so it maps to a child element named collectionParam, written last as
    // propOrder sets.
    protected CollectionParam collectionParam;

    public Repository getRepository() {
        return repository;
    }

    // Every setter here accepts null, which drops the matching attribute or element from the next
    // marshal.
    public void setRepository(Repository value) {
        this.repository = value;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String value) {
        this.login = value;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String value) {
        this.password = value;
    }

    public String getBinaryCredential() {
        return binaryCredential;
    }

    public void setBinaryCredential(String value) {
        this.binaryCredential = value;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String value) {
        this.domain = value;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String value) {
        this.userName = value;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String value) {
        this.locale = value;
    }

    public String getLocaleSource() {
        return localeSource;
    }

    public void setLocaleSource(String value) {
        this.localeSource = value;
    }

    public String getWebAppURL() {
        return webAppURL;
    }

    public void setWebAppURL(String value) {
        this.webAppURL = value;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String value) {
        this.uid = value;
    }

    public String getParentUid() {
        return parentUid;
    }

    public void setParentUid(String value) {
        this.parentUid = value;
    }

    // Returns null when no creation time was set or received.
    public Long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(Long value) {
        this.creationTime = value;
    }

    public String getClientHostName() {
        return clientHostName;
    }

    public void setClientHostName(String value) {
        this.clientHostName = value;
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String value) {
        this.clientIp = value;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String value) {
        this.clientType = value;
    }

    // Returns 0 both for an explicit 0 and for a missing attribute.
    public int getClientMode() {
        return clientMode;
    }

    public void setClientMode(int value) {
        this.clientMode = value;
    }

    public String getEmbedMode() {
        return embedMode;
    }

    public void setEmbedMode(String value) {
        this.embedMode = value;
    }

    public String getClientTimeZoneId() {
        return clientTimeZoneId;
    }

    public void setClientTimeZoneId(String value) {
        this.clientTimeZoneId = value;
    }

    public Integer getClientTimeZoneOffset() {
        return clientTimeZoneOffset;
    }

    public void setClientTimeZoneOffset(Integer value) {
        this.clientTimeZoneOffset = value;
    }

    // Can return null; using the result directly in a boolean test unboxes it and throws
    // NullPointerException when the attribute was absent.
    public Boolean isSso() {
        return sso;
    }

    public void setSso(Boolean value) {
        this.sso = value;
    }

    public String getWidgetName() {
        return widgetName;
    }

    public void setWidgetName(String value) {
        this.widgetName = value;
    }

    public String getWidgetType() {
        return widgetType;
    }

    public void setWidgetType(String value) {
        this.widgetType = value;
    }

    public String getUserArg1() {
        return userArg1;
    }

    public void setUserArg1(String value) {
        this.userArg1 = value;
    }

    public String getConfigApplicationName() {
        return configApplicationName;
    }

    public void setConfigApplicationName(String value) {
        this.configApplicationName = value;
    }

    public String getConfigApplicationParam() {
        return configApplicationParam;
    }

    public void setConfigApplicationParam(String value) {
        this.configApplicationParam = value;
    }

    public NetworkLocation getNetworkLocation() {
        return networkLocation;
    }

    public void setNetworkLocation(NetworkLocation value) {
        this.networkLocation = value;
    }

    public CollectionParam getCollectionParam() {
        return collectionParam;
    }

    public void setCollectionParam(CollectionParam value) {
        this.collectionParam = value;
    }

}
