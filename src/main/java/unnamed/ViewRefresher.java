/*
 * Runnable that asks Device to refresh the owner's target using the layout Device computes for it.
 */
package unnamed;

final class ViewRefresher implements Runnable {

    private final Refresher owner;

    ViewRefresher(Refresher owner) {
        this.owner = owner;
    }

    public final void run() {
        Device.refresh(owner.target, Device.layoutFor(owner.target));
    }

}
