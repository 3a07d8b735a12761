/*
 * Exposes the app's C2D_MESSAGE permission name as a string constant.
 */
package melretix.smule.singdownloader;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="melretix.smule.singdownloader.permission.C2D_MESSAGE";
    }
}
