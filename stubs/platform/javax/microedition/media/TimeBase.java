// Stand-in for the JSR-135 TimeBase interface, which MicroEmulator 2.0.4 lacks; only the member the code needs.
package javax.microedition.media;

public interface TimeBase {
    long getTime();
}
