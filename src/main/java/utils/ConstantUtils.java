/*
 * Groups the repeat-mode values the player service reads from its preference.
 */
package utils;

public class ConstantUtils {
    public interface REPEAT_MODE {
        int NO_REPEAT = 0;
        int REPEAT = 1;
        int REPEAT_ONE = 2;
    }
}
