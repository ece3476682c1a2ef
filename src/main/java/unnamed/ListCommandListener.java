/*
 * Handles a list screen's popup. Any command other than select either closes the popup (the close
 * command) or is ignored. Select works as a toggle: while the popup is open, it reports the popup
 * list to the screen's owner and closes it. While the popup is closed, it builds the popup layer
 * the first time and reuses it afterwards, refills it with a scroll pane around the current list,
 * and shows it at the screen's popup position.
 */
package unnamed;

final class ListCommandListener implements CommandListener2
{
    private final ListScreen screen;

    ListCommandListener(ListScreen screen)
    {
        this.screen = screen;
    }

    public final void onEvent(CommandEvent event)
    {
        // A null command is treated the same as select.
        if(event.command != null && event.command != screen.selectCommand)
        {
            if(event.command == screen.closeCommand)
                ListScreen.closePopup(screen);
            return;
        }
        if(screen.popupOpen)
        {
            screen.owner.onItemChanged(screen.popupList);
            ListScreen.closePopup(screen);
            return;
        }
        ListScreen listscreen;
        (listscreen = screen).getScreen().activePopup = listscreen;
        if(listscreen.popup == null)
        {
            listscreen.popup = new LayerStack(true);
            listscreen.popup.setLayout(new VerticalLayout());
            listscreen.popup.setMargins(0, 0);
            listscreen.popup.setCommands(listscreen.selectCommand, listscreen.closeCommand);
            listscreen.popup.initialize();
        }
        listscreen.popupList = listscreen.getList();
        listscreen.popupList.select(listscreen.selection);
        listscreen.popup.removeAll();
        ScrollPane scrollpane;
        (scrollpane = new ScrollPane(listscreen.popupList, null)).setSize(listscreen.popupList.getPreferredWidth(), Math.min(listscreen.getScreen().getLayer(0, false).getHeight() - 30, listscreen.popupList.getPreferredHeight()));
        listscreen.popup.add(scrollpane, 100);
        listscreen.popupOpen = true;
        listscreen.popup.show(listscreen.getScreen(), listscreen, 0, listscreen.popupX(), listscreen.popupY(), true);
    }
}
