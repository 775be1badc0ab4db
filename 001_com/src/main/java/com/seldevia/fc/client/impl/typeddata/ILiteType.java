package com.seldevia.fc.client.impl.typeddata;

/*
    LiteType is the basis for the TypedData class in terms of the attribute
    structure of the class.  The attributes are name/value pairs which have a
    defined order.

    Lookup methods are implemented to allow access to individual attributes as well as
    support searching for the presence of specific attributes.
*/

public interface ILiteType
{
    public String getName();
    public String getDeclaredParentTypeName();

    public String getAspectName();
    public boolean isAspectDataShareable();
    public ILiteType getSuperType();
    /**
     * For an extended type, this gives the type the extension was built on.
     */
    public ILiteType getUnextendedType();

    public boolean isTypeOf(String name);
    public boolean isSubTypeOf(String name);

    /**
     * Attribute indexes run from 0 to getAttrCount() - 1 and match getAttr(int).
     */
    public int getAttrCount();

    public boolean hasAttr(String name);
    public boolean isSuperTypeAttribute(String name);

    public int getAttrIndex(String name) throws NoSuchAttributeException;
    public String getAttrName(int index) throws NoSuchAttributeException;
    public Attribute getAttr(int index) throws NoSuchAttributeException;
    public Attribute getAttr(String name) throws NoSuchAttributeException;
    public Attribute getAttrById(String id) throws NoSuchAttributeException;
    /**
     * These are the forms of getAttr and getAttrById that do not declare NoSuchAttributeException.
     */
    public Attribute getAttrIfPresent(String name);
    public Attribute getAttrByIdIfPresent(String id);

    public void addAttr(Attribute attrToAdd);

    public boolean isReadOnly();
    /**
     * Read-only state applies to the type as a whole.
     */
    public void setReadOnly(boolean readonly);
    Object clone();

    public int getVStamp();
    public int getVersion();
    public int getCacheVStamp();

    public boolean isLightObjectType();
    public boolean isAspectAttrDefType();

}
