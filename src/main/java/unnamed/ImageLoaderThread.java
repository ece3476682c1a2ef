/*
 * Fetches an image over HTTP on its own thread, draws it onto the loader's map image, and reports
 * success or an IOException to the loader's listener. The connection and stream are stored on the
 * StaticMapLoader, so the loader's cancel(), run in finally, can release them after either
 * outcome.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class ImageLoaderThread
    extends Thread
{
  private final StaticMapLoader loader;

  ImageLoaderThread(StaticMapLoader loader, String name)
  {
    this.loader = loader;
  }

  public final void run()
  {
    try
    {
      // Create a connection to the image
      loader.connection =
          (HttpConnection) Connector
          .open(loader.url);
      loader.connection.setRequestProperty("Cache-Control", "no-cache");
      loader.inputStream = loader.connection.openInputStream();

      Image src = Image.createImage(loader.inputStream);
      Graphics g = loader.mapImage.getGraphics();
      // Drawn at the top-left corner, so any part of a source larger than mapImage is clipped.
      g.drawImage(src, 0, 0, Graphics.TOP | Graphics.LEFT);
      if (loader.listener != null)
      {
        loader.listener.onResult(loader.mapImage);
      }
    }
    catch (IOException ioe)
    {
      if (loader.listener != null)
      {
        loader.listener.onError();
      }
    }
    finally
    {
      loader.cancel();
    }
  }
}
