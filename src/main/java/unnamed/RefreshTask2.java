package unnamed;

import java.util.TimerTask;

public final class RefreshTask2 extends TimerTask {

    private final UpdateClient client;

    public RefreshTask2(UpdateClient client) {
        this.client = client;
    }

    /**
     * Bounds are forwarded only when they have changed, and coordinates whenever present. Both go
     * out only while the client is connected, which is checked before each send.
     */
    public final void run() {
        UpdateClient target = this.client;

        BoundsUpdate byteBuffer;
        if ((byteBuffer = target.getBoundsUpdate()) != null && byteBuffer.hasChanged()) {
        	if(target.isConnected()) {
        		target.listener.setBounds(byteBuffer.topLeft, byteBuffer.topRight, byteBuffer.bottomLeft, byteBuffer.bottomRight);
        	}
        }

        CoordinateUpdate coordinates;
        if ((coordinates = target.getCoordinateUpdate()) != null) {
            if(target.isConnected()) {
            	target.listener.updateCoordinates(coordinates.latitude, coordinates.longitude, coordinates.altitude);
            }
        }
    }
}
