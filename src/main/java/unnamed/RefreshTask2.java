/*
 * Timer task that on each run sends the client's cell data (lac, cid, mcc, mnc) and then its GPS
 * coordinates to client.host. Each is sent only when its source object exists and the client's
 * timer is running, and the cell data must also be valid.
 */
package unnamed;

import java.util.TimerTask;

public final class RefreshTask2 extends TimerTask {

    private final AnimatedBase client;

    public RefreshTask2(AnimatedBase client) {
        this.client = client;
    }

    public final void run() {
        AnimatedBase target = this.client;

        CellInfo byteBuffer;
        if ((byteBuffer = target.getDisplayRoot()) != null && byteBuffer.isValid()) {
        	if(target.isTimerRunning()) {
        		target.host.sendCellId(byteBuffer.lac, byteBuffer.cid, byteBuffer.mcc, byteBuffer.mnc);
        	}
        }

        CoordinateUpdate coordinates;
        if ((coordinates = target.getRenderer()) != null) {
            if(target.isTimerRunning()) {
            	target.host.sendGps(coordinates.longitude, coordinates.latitude, coordinates.accuracy);
            }
        }
    }
}
