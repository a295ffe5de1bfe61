package com.evveto.currencyexchange.currencyconverter;

public final class BuildConfig {
   public static final String APPLICATION_ID = "com.evveto.currencyexchange.currencyconverter";
   public static final String BUILD_TYPE = "release";
   public static final boolean DEBUG = false;
   public static final int VERSION_CODE = 19;
   public static final String VERSION_NAME = "2.8";
}
