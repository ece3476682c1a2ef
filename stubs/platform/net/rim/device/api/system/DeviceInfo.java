// Stand-in for the BlackBerry DeviceInfo class: the camera is there when the system property
// "supports.video.capture" says so.
package net.rim.device.api.system;

public final class DeviceInfo {
    public static boolean hasCamera() {
        return "true".equals(System.getProperty("supports.video.capture"));
    }
}
