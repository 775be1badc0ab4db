package com.seldevia.fc.common;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
* Interface representing an IDfLoginInfo
*/

@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfLoginInfo
{
    /**
    * constant of type String
    */
    public static final String SECURITY_MODE_SECURE = "secure".intern();
    /**
    * constant of type String
    */
    public static final String SECURITY_MODE_NATIVE = "native".intern();
    /**
    * constant of type String
    */
    public static final String SECURITY_MODE_TRY_SECURE_FIRST = "try_secure_first".intern();
    /**
    * constant of type String
    */
    public static final String SECURITY_MODE_TRY_NATIVE_FIRST = "try_native_first".intern();

    /**
    *
    * @return  String
    */
    public abstract String getUser();

    /**
    *
    * @param Name
    */
    public abstract void setUser(String Name);

    /**
    *
    * @return  String
    */
    public abstract String getPassword();

    /**
    *
    * @param Password
    */
    public abstract void setPassword(String Password);

    /**
    *
    * @return  String
    */
    public abstract String getDomain();

    /**
    *
    * @param Domain
    */
    public abstract void setDomain(String Domain);

    /**
    *
    * @return  String
    */
    public abstract String getUserArg1();

    /**
    *
    * @param UserArg1
    */
    public abstract void setUserArg1(String UserArg1);

    /**
    *
    * @return  String
    */
    public abstract String getUserArg2();

    /**
    *
    * @param UserArg2
    */
    public abstract void setUserArg2(String UserArg2);

    /**
    *
    * @return  String
    */
    public abstract String getApplicationId();

    /**
    *
    * @param appId
    */
    public abstract void setApplicationId(String appId);
    /**
    *
    * @return  String
    */
    public abstract String getApplicationToken();

    /**
    *
    * @param apptoken
    */
    public abstract void setApplicationToken(String apptoken);

    /**
    *
    * @return  String
    */
    public abstract String getSecurityMode();

    /**
    *
    * @param SecurityMode
    */
    public abstract void setSecurityMode(String SecurityMode);

    /**
    *
    * @return  boolean
    */
    public abstract boolean getPrincipalMode();

    /**
    *
    * @param PrincipalMode
    */
    public abstract void setPrincipalMode(boolean PrincipalMode);

    /**
    *
    * @return  boolean
    */
    public abstract boolean getForceAuthentication();

    /**
    *
    * @param ForceAuthentication
    */
    public abstract void setForceAuthentication(boolean ForceAuthentication);

    /**
    *
    * @return  boolean
    */
    public abstract boolean getPeriodicAuthentication();

    /**
    *
    * @param PeriodicAuthentication
    */
    public abstract void setPeriodicAuthentication(boolean PeriodicAuthentication);

    /**
    *
    * @param Other
    * @return  boolean
    */
    public abstract boolean matches(IDfLoginInfo Other);

    /**
    *
    * @param binaryCredential
    */
    public abstract void setBinaryCredential(Object binaryCredential);

    /**
    *
    * @return  Object
    */
    public abstract Object getBinaryCredential();
}
