/*
 * A path entry in a file browser, run by a key release or by certain pointer events. When create
 * is set, it makes a directory at the browser's root path plus this entry's path. Otherwise it
 * opens that path as a file connection and hands it to the browser's handler. The create flag is
 * fixed at construction and picks which action runs.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

final class FileOpenTask extends PathEntry {
    private final boolean create;
    private final String path;
    private final FileBrowser owner;

    public FileOpenTask(FileBrowser owner, String text, boolean create) {
        super(text);
        this.owner = owner;
        this.path = text;
        this.create = create;

        // The preferred height is two font lines, because the font height is shifted left by one.
        this.setPreferredSize(getPrefWidth(), layout.getFontHeight() << 1);
    }

    protected final boolean onKeyReleased(Bounds metrics) {
        return this.performFileOp();
    }

    protected final boolean onPointerPressed(CommandState event) {
        // The action runs only for events without a command that carry one of these coordinate
        // values; all other events are left unconsumed.
        if (event.command == null && (event.y == 8 || event.x == 32 || event.x == 10)) {
            return this.performFileOp();
        }
        return false;
    }

    private boolean performFileOp() {
        // A failed directory creation is ignored, and the event is still reported as handled.
        if (this.create) {
            try {
                FileBrowser.createDirectory(this.owner, FileBrowser.getRootPath(this.owner) + this.path);
            } catch (IOException e) {
            }

            return true;
        } else {

            // hand the selected file to the browser's handler
            FileConnection selectedFile = null;
            try {
                // The finally block closes the connection as soon as accept returns, so the
                // handler must finish using it inside accept.
                selectedFile = (FileConnection)Connector.open(FileBrowser.getRootPath(this.owner) + this.path);

                FileBrowser.getHandler(this.owner).accept(selectedFile);
            } catch (IOException e) {
                return false;
            } catch (OutOfMemoryError e) {
                return false;
            } finally {
                if (selectedFile != null) {
                    try {
                        selectedFile.close();
                    } catch (IOException e) {
                    }
                }
            }

            // Opening a file reports false whether it succeeded or failed, unlike the create
            // branch.
            return false;
        }
    }
}
