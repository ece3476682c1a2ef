/*
 * Thread whose run passes the owner MediaViewer's mediaData and mediaType to its listener2's
 * onDataReceived, so that callback runs on this thread.
 */
package unnamed;

final class LoginThread extends Thread
{
    private final MediaViewer owner;
    
    LoginThread(final MediaViewer owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        this.owner.listener2.onDataReceived(this.owner.mediaData, this.owner.mediaType);
    }
}
