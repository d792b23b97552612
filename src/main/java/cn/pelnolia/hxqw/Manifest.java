package cn.pelnolia.hxqw;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * The permission name is prefixed with the application id, matching BuildConfig.APPLICATION_ID.
   */
  public static final class permission {
    public static final String TT_PANGOLIN = "com.fy.cbys.hs8.cn.openadsdk.permission.TT_PANGOLIN";
  }
}
