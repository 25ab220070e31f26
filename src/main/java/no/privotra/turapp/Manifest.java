/*
 * Permission name constants, each a string prefixed with the application id.
 */
package no.privotra.turapp;

public final class Manifest {
   public static final class permission {
      public static final String C2D_MESSAGE = "no.privotra.turapp.instance.hornindal.permission.C2D_MESSAGE";
      public static final String MAPS_RECEIVE = "no.privotra.turapp.instance.hornindal.permission.MAPS_RECEIVE";
      public static final String UA_DATA = "no.privotra.turapp.instance.hornindal.permission.UA_DATA";
   }
}
