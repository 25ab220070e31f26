package no.privotra.turapp;

public final class BuildConfig {
   public static final boolean DEBUG = false;
   public static final String APPLICATION_ID = "no.privotra.turapp.instance.hornindal";
   public static final String BUILD_TYPE = "release";
   public static final String FLAVOR = "flavorHornindal";
   public static final int VERSION_CODE = 29;
   public static final String VERSION_NAME = "1.4.29";
}
