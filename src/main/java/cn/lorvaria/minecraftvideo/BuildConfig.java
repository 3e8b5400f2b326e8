package cn.lorvaria.minecraftvideo;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
