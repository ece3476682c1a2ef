/*
 * Draws a small two-tone button with a black chevron, pointing up for direction 0 and down for
 * direction 1. The constructor rejects any other direction. The preferred height is the font
 * height of output 1 from GlobalRef.instance.
 */
package unnamed;

public final class ArrowButton extends Component {


    private final int direction;

    
    /**
     * Only 0 and 1 are accepted. Any other value throws IllegalArgumentException before any field
     * is set.
     */
    public ArrowButton(int direction) {

        boolean valid;
        switch (direction) {
            case 0:
            case 1:
                valid = true;
                break;
            default:
                valid = false;
        }


        if (!valid) {
            throw new IllegalArgumentException();
        }

        this.direction = direction;
        this.setPreferredSize(this.getPrefWidth(), GlobalRef.instance.getOutputAt(1).getFontHeight());
    }

    protected final void paintBackground(GraphicsWrapper graphicsObject) {

        // The upper and lower halves get different colours, and a separate pair is used while this
        // is the focused leaf. With an odd height the last row stays unfilled: height 15 fills
        // rows 0 to 6 and 7 to 13.
        if (this.isFocusedLeaf()) {
            graphicsObject.setColor(14085883);
            graphicsObject.fillRect(0, 0, this.width, this.height / 2);
            graphicsObject.setColor(11131894);
            graphicsObject.fillRect(0, this.height / 2, this.width, this.height / 2);
        } else {
            graphicsObject.setColor(15461355);
            graphicsObject.fillRect(0, 0, this.width, this.height / 2);
            graphicsObject.setColor(14540253);
            graphicsObject.fillRect(0, this.height / 2, this.width, this.height / 2);
        }

        // Each chevron is two doubled lines about the centre, 4 pixels tall. For 0 the apex is
        // above the centre, pointing up; for 1 it is below.
        switch (this.direction) {
            case 0:
                graphicsObject.setColor(0);
                int upX = this.width / 2;
                int upY = this.height / 2;
                graphicsObject.drawLine(upX, upY - 2, upX - 4, upY + 2);
                graphicsObject.drawLine(upX, upY - 1, upX - 4 + 1, upY + 2);
                graphicsObject.drawLine(upX + 1, upY - 2, upX + 1 + 4, upY + 2);
                graphicsObject.drawLine(upX + 1, upY - 1, upX + 4, upY + 2);
                break;
            case 1:
                graphicsObject.setColor(0);
                int downX = this.width / 2;
                int downY = this.height / 2;
                graphicsObject.drawLine(downX, downY + 2, downX - 4, downY - 2);
                graphicsObject.drawLine(downX, downY + 1, downX - 4 + 1, downY - 2);
                graphicsObject.drawLine(downX + 1, downY + 2, downX + 4 + 1, downY - 2);
                graphicsObject.drawLine(downX + 1, downY + 1, downX + 4, downY - 2);
        }
    }
}
