/*
 * Maps the permission levels Null through Delete to integer codes 0 to 7 and back; both lookups
 * scan values() in declaration order.
 */
package com.emc.d2fs.dctm.servlets.upload;

public enum BasicPermission
{
  Null(0), None(1), Browse(2), Read(3), Relate(4), Version(5), Write(6), Delete(7);

  private final int basic;

  private BasicPermission(int basic)
  {
    this.basic = basic;
  }

  public int getBasic()
  {
    return basic;
  }

  /**
   * For example, 3 returns "Read"; a code that matches no constant returns null.
   */
  public static String getBasicStr(int basic)
  {
    for (BasicPermission permission : BasicPermission.values())
    {
      if (permission.getBasic() == basic)
      {
        return permission.name();
      }
    }
    return null;
  }

  /**
   * A code outside 0 to 7 gives a null name, and the enum's valueOf then throws
   * NullPointerException.
   */
  public static BasicPermission getPermission(int basic)
  {
    String basicStr = getBasicStr(basic);
    return valueOf(basicStr);
  }
  
}
