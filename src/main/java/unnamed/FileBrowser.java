/*
 * Browses the device file system as a list of focusable entries. showEntries rebuilds the screen
 * from an enumeration of names, opening each child to learn whether it is a directory, and records
 * the path it lists. openDirectory and navigateUp feed it, and navigateUp climbs another level
 * whenever a parent cannot be opened. The back command pops the panel stack once going up leaves
 * the path unchanged. Static helpers give other classes in the package access to the current path,
 * the acceptor and navigation.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

public class FileBrowser extends BaseScreen2
{
    private String currentPath;
    /**
     * Entry for the parent directory, shown above every listing except the root view.
     */
    private PathEntry parentEntry = new PathEntry("..");
    private FileAcceptor listener2;

    static
    {
        // Resolves the class name once; the result is not used
        FileBrowser.class.getName();
    }

    public FileBrowser()
    {
        super(Translations.translate("file_browser"));
        // Parent entry height is twice the font height.
        this.parentEntry.setPreferredSize(
                this.getPrefWidth(), this.layout.getFontHeight() << 1);
        this.parentEntry.addActionListener(new ForwardingListener(this));
        // The browser opens on the list of file system roots.
        showEntries(FileSystemRegistry.listRoots(), "file:///");

        this.bindCommands(menus.okCommand, menus.backCommand);
        this.addActionListener(this);
    }

    static String getRootPath(FileBrowser browser)
    {
        return browser.currentPath;
    }

    static FileAcceptor getHandler(FileBrowser browser)
    {
        return browser.listener2;
    }

    /**
     * Lists the given path through openDirectory; an IOException from opening it reaches the
     * caller.
     */
    static void createDirectory(FileBrowser browser, String path) throws IOException
    {
        browser.openDirectory(path);
    }

    static void navigateUpOf(FileBrowser browser)
    {
        browser.navigateUp();
    }

    private void navigateUp()
    {
        do
        {
            if (this.currentPath.equals("file:///"))
                return;

            int lastIndex = this.currentPath.lastIndexOf('/');
            if (lastIndex == this.currentPath.length() - 1)
            {
                this.currentPath = this.currentPath.substring(0,
                        this.currentPath.length() - 1);
                lastIndex = this.currentPath.lastIndexOf('/');
            }

            this.currentPath = this.currentPath.substring(0, lastIndex + 1);
            try
            {
                openDirectory(this.currentPath);
            } catch (IOException e)
            {
                // A parent that cannot be opened makes the loop climb one more level; the root
                // check ends the climb.
                continue;
            }
            return;
        } while (true);

    }

    private void openDirectory(String path) throws IOException
    {
        try
        {
            // The root is not opened as a connection; its entries come from the registry.
            if (path.equals("file:///"))
            {
                showEntries(FileSystemRegistry.listRoots(), "file:///");
                return;
            }

            // Mode 1 is Connector.READ.
            FileConnection connection = (FileConnection) Connector.open(path,
                    1);
            try
            {
                // If list() throws, the IOException reaches the caller once the connection is closed.
                showEntries(connection.list(), connection.getURL());
            } catch (OutOfMemoryError e)
            {                // fail silently
            } finally
            {
                connection.close();
            }
        } catch (OutOfMemoryError e)
        {
        }
    }

    private void showEntries(Enumeration entries, String path)
    {
        removeAll();
        this.currentPath = path;

        // The parent entry is re-added on each rebuild, because removeAll cleared it.
        if ((this.currentPath != null) && (!this.currentPath.equals("file:///")))
            appendChild(parentEntry);

        while (entries.hasMoreElements())
        {
            try
            {
                String name = (String) entries.nextElement();
                // Each child is opened read-only only to ask whether it is a directory; children
                // that fail to open or run out of memory are left out of the list.
                FileConnection connection = (FileConnection) Connector.open(
                        path + name, 1);
                FileOpenTask entry = new FileOpenTask(this, name,
                        connection.isDirectory());
                connection.close();
                appendChild(entry);
            } catch (IOException | OutOfMemoryError e)
            {            // fail silently
            }
        }
        validate();
    }

    public final void onCommand(CommandEvent ev)
    {
        if (ev.command == this.menus.okCommand)
        {
            // OK forwards to the focused entry as a synthetic pointer press at y 8.
            Component target = getFocusChild();
            if (target instanceof FileOpenTask)
            {
                CommandState cmommandState = new CommandState();
                cmommandState.command = ev.command;
                cmommandState.y = 8;
                ((FileOpenTask) target).onPointerPressed(cmommandState);
            }
        } else if (ev.command == this.menus.backCommand)
        {
            String prevPath = this.currentPath;
            navigateUp();

            String alternatePath;
            // The alternate form either removes the slash or adds one, so that the comparison
            // below matches the path with or without a trailing slash.
            int slashIndex = prevPath.indexOf('/');
            if (slashIndex == prevPath.length() - 1)
                alternatePath = prevPath.substring(0, slashIndex);
            else
                alternatePath = prevPath + "/";

            // true when going up did not reach a different directory
            boolean unchanged = prevPath.equals(this.currentPath)
                    || alternatePath.equals(this.currentPath);

            if (unchanged)
                this.app.popPanels();
        }
    }


    /**
     * Stores the acceptor that getHandler returns.
     */
    public final void setListener(FileAcceptor listener)
    {
        this.listener2 = listener;
    }
}
