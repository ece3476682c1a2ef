package unnamed;

import javax.microedition.lcdui.Image;

/**
 * PhotoScreen displays an image captured from camera.
 */
public final class PhotoScreen extends PanelContainer implements ImageListener {
	public StaticMapLoader source;
  
  /** Text item, hidden initially. */
  public WrappedTextBox menus = new WrappedTextBox(null);
  
  /** The image panel. */
  public LoadingPanel imageView = new LoadingPanel();
	
  /** The take photo screen canvas commands. **/
  private CommandMenu cameraController;

  /** The command set of the controller. */
  CommandSet config;

  /** Data store passed in by the creator. */
  public DataStore photoCallback;
  
  /**
   * Creates a new photo screen panel.
   */
  public PhotoScreen(MainController controller,DataStore singleton) {
    this.setGaps(0, 0);
    this.menus.revalidate();
    this.getPanel(0, false).addChild(this.menus);
    // Index 100 is passed so the image panel is placed after the text item.
    this.getPanel(0, false).addChildAt(this.imageView, 100);
    // Both views start hidden.
    this.menus.setVisible(false);
    this.imageView.setVisible(false);
    this.photoCallback = singleton;
    this.config = controller.menuBuilder;
    this.cameraController = new CommandMenu(controller);
    // Left command closes the screen.
    this.cameraController.handleLeft(this.config.closeCommand);
    this.setFocus(this.cameraController);
    this.setHeader(new CommandAdapter(this,controller));
  }
	
  /**
   * Updates the image panel of the camera interface with a new image.
   * @param image the new image
   */
  public final void setImage(Image image) {
    this.imageView.setImage(image);
    // The header is released once an image arrives.
    this.releaseHeader();
  }
  
  /**
   * Marks the image panel as failed and repaints it.
   */
  public final void clear() {
    LoadingPanel panel = this.imageView;
    // Marks the panel as failed instead of dropping its image; it is repainted at once.
    panel.failed = true;
    panel.repaint2();
  }
  
}
