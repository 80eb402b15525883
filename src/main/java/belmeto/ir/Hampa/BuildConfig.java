package belmeto.ir.Hampa;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "belmeto.ir.HampaNew";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 412;
  public static final String VERSION_NAME = "4.1.2";
}
