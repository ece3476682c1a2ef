/*
 * Fetches an image over HTTP and draws it into a shared target image on its own thread. The
 * connection, stream, URL, target and listener all live on the shared BridgeHelper, which this
 * thread fills in and reads from. The listener hears of success or an IOException, and the
 * helper's release runs after either outcome.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.lcdui.Image;

final class ImageLoader extends Thread {
  private final BridgeHelper source;

  ImageLoader(BridgeHelper source, String url) {
    this.source = source;
  }

  public final void run() {
    try {
      // Storing the connection and stream on the helper lets release close them from the finally
      // block.
      this.source.connection = (HttpConnection) Connector.open(this.source.url);
      this.source.connection.setRequestProperty("Cache-Control", "no-cache");
      this.source.inputStream = ((InputConnection) this.source.connection).openInputStream();
      // A decode failure from createImage surfaces as an IOException and takes the onLoadFailed
      // path.
      Image source = Image.createImage(this.source.inputStream);
      // 20 = TOP | LEFT anchor
      this.source.target.getGraphics().drawImage(source, 0, 0, 20);

      // The listener gets the target image only after the draw.
      if (this.source.listener != null) {
        this.source.listener.onImageLoaded(this.source.target);
      }
    } catch (IOException e) {
      if (this.source.listener != null) {
        this.source.listener.onLoadFailed();
      }
    } finally {
      this.source.release();
    }
  }
}
