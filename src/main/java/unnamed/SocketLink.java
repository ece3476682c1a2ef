/*
 * Wraps one socket StreamConnection as a DataStore. save() opens it and keeps the connection with
 * its input and output streams, which openInput and openOutput hand out. clear() closes and nulls
 * all three.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public final class SocketLink
  extends DataStore
{
  private InputStream input;
  private OutputStream output;
  private StreamConnection connection;

  public final void save(String username,
                         String port,
                         String vars)
      throws IOException
  {
    String address = "socket://" + username +
        ":" +
        port;
    if (vars != null)
    {
      address += vars;
    }

    // Closes any previous link first, so the old streams are released before the fields are
    // overwritten.
    clear();
    try
    {
      connection = (StreamConnection)
          Connector.open(address);
      input = connection
          .openDataInputStream();
      output = connection
          .openOutputStream();
    }
    catch (IOException e)
    {
      // A failed open closes whatever was partly opened and nulls the fields, so isOpen() reports
      // false before the exception is rethrown.
      clear();
      throw e;
    }
  }

  public final InputStream openInput()
  {
    return input;
  }

  public final OutputStream openOutput()
  {
    return output;
  }

  public final boolean isOpen()
  {
    if
      (connection != null && input != null &&
        output != null)
    {
      return true;
    }

    return false;
  }

  public final void clear()
  {
    // Each close has its own try, so a null field or a failing close does not stop the others from
    // closing.
    try
    {
      connection.close();
    }
    catch (Exception ignored)
    {
    }

    try
    {
      input.close();
    }
    catch (Exception ignored)
    {
    }

    try
    {
      output.close();
    }
    catch (Exception ignored)
    {
    }

    connection = null;
    input = null;
    output = null;
  }
}
