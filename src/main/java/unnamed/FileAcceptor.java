/*
 * Filter callback that decides whether a given file connection is accepted.
 */
package unnamed;

import javax.microedition.io.file.FileConnection;

public interface FileAcceptor {
   boolean accept(FileConnection file);
}
