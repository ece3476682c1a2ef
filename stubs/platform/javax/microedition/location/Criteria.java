// Stand-in for the JSR-179 Criteria class, which MicroEmulator 2.0.4 lacks; only the members the code calls.
package javax.microedition.location;

public class Criteria {
    public static final int NO_REQUIREMENT = 0;

    private int horizontalAccuracy = NO_REQUIREMENT;

    public void setHorizontalAccuracy(int accuracy) {
        horizontalAccuracy = accuracy;
    }

    public int getHorizontalAccuracy() {
        return horizontalAccuracy;
    }
}
