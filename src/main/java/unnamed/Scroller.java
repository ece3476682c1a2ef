/*
 * Scrolls a ScrollPane's view along one axis by placing the view at the negative of the scroll
 * amount. The same axis is read back as the offset and the view's extent.
 */
package unnamed;

public final class Scroller {

    private boolean horizontal;
    private ScrollPane pane;

    
    public final void scrollBy(int amount) {

        if (this.pane.view == null) {
            return;
        }

        // When horizontal is set, the view's y position changes; otherwise its x does. getOffset
        // and getExtent use the same axis, so amount 30 puts the view at -30 and getOffset returns
        // 30.
        if (this.horizontal) {

            this.pane.view.setBounds(((Component) this.pane.view).posX, -amount,
                    ((Component) this.pane.view).width, this.pane.view.height);

        } else {
            this.pane.view.setBounds(-amount, ((Component) this.pane.view).posY,
                    ((Component) this.pane.view).width, this.pane.view.height);
        }

        this.pane.invalidate();
    }

    public final int getOffset() {
        if (this.horizontal) {
            return -((Component) this.pane.view).posY;
        }
        return -((Component) this.pane.view).posX;
    }

    
    public final int getExtent() {


        // Without a view there is nothing to scroll, so the extent is 0.
        if (this.pane.view == null) {
            return 0;
        }


        if (this.horizontal) {
            return this.pane.view.height;
        }
        return ((Component) this.pane.view).width;

    }

    
    public Scroller(ScrollPane pane, boolean horizontal) {


        this.pane = pane;
        this.horizontal = horizontal;
    }
}
