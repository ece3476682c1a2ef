/*
 * Full-screen startup screen that paints a title, a logo, a status line and a progress bar. All
 * positions are computed once in the constructor from the canvas width and the logo height.
 * setProgress stores the percentage in a non-interactive Gauge with a maximum of 100, which serves
 * only to hold the value. It also replaces the status text and requests a repaint, and paint reads
 * both values back.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Loading canvas shown during application startup.
 * Displays a progress bar and status text.
 */
public final class LoadingCanvas extends GameCanvas {
    private final Font font;

    private String status;
    private Gauge gauge;
    private Image logo;

    private int statusY, statusX;
    private int titleX, titleY;
    private int logoY, logoX;
    private int barBorder, barY, barWidth, barHeight, barX;

    public LoadingCanvas() {
        super(false);
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        gauge = new Gauge("Complete", false, 100, 0);
        logo = ImageUtil.loadImage("/large/Palringo.png");
        status = "Initializing";
        // Vertical layout chains from the logo height: a 60-pixel logo gives logoY 90, statusY 160
        // and barY 192.
        logoY = 30 + logo.getHeight();
        logoX = getWidth() / 2;
        titleX = getWidth() / 2;
        // The title's top is placed one font height above y=30.
        titleY = 30 - font.getHeight();
        statusX = getWidth() / 2;
        statusY = 10 + logoY + logo.getHeight();
        // The bar takes three quarters of the width and is centred, so a 240-pixel canvas gives
        // barWidth 180 and barX 30.
        barWidth = (int) (getWidth() * 0.75);
        barHeight = 12;
        barBorder = 2;
        barX = (getWidth() - barWidth) / 2;
        barY = statusY + barHeight + 20;
    }

    public final void paint(Graphics g) {
        super.paint(g);

        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0x000000);
        g.drawString("Loading Chattix", titleX, titleY, Graphics.HCENTER | Graphics.TOP);
        g.drawImage(logo, logoX, logoY, Graphics.HCENTER | Graphics.TOP);
        g.drawString(status, statusX, statusY, Graphics.HCENTER | Graphics.TOP);
        g.drawRect(barX, barY, barWidth, barHeight);
        g.setColor(0x222222);
        // The fill scales with the gauge value and is inset by barBorder: at 50 with barWidth 180
        // it is 90 - 2 = 88 pixels wide.
        g.fillRect(barX + barBorder, barY + barBorder, (int) (barWidth * (gauge.getValue() / 100.0)) - barBorder, barHeight - barBorder);
    }

    final void setProgress(int progress, String status) {
        // MIDP clamps the gauge value to 0..100, so out-of-range progress cannot overflow the bar.
        gauge.setValue(progress);
        this.status = status;
        repaint();
    }
}
