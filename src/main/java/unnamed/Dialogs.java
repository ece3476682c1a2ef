/*
 * Builds a modal dialog in a PanelContainer from a framed title, a scrollable message and one or
 * two buttons. It lays the dialog out as a centred square and binds soft-key commands and key
 * handlers that report the answer to a BooleanListener. showAlert and showChoice route through
 * showDialog using app's display. The static alertDisplay means only one dialog is built at a
 * time.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public final class Dialogs {
   public static MainController app;
   static ScrollableBox alertDisplay;

   /**
    * Does nothing while app is null.
    */
   public static void showAlert(String title, String message) {
      if (app != null) {
         showAlertOn(title, message, app.getDisplay());
      }

   }

   public static void showAlertOn(String title, String message, PanelContainer container) {
      showDialog(title, message, container, 0, (BooleanListener)null);
   }

   /**
    * type 0 shows a single OK button, 1 accept and decline, 3 two fixed labels, 4 update and not
    * now, and any other value accept and exit.
    */
   public static void showDialog(String title, String message, PanelContainer container, int type, BooleanListener listener) {
      // While alertDisplay is set, every later call returns without showing anything.
      if (alertDisplay == null) {
         Widget frame = new Widget();
         // Replaces whatever modal layer the container held.
         container.modalLayer = new ModalLayer();
         frame.setBorder(new BorderPainter2(1, 9014421, 9014421));
         frame.revalidate();
         frame.setVisible(false);
         Widget titleBox;
         (titleBox = new WrappedTextBox(title, 1)).setMargin(6, 0);
         titleBox.revalidate();
         Widget messageBox;
         (messageBox = new WrappedTextBox(message, 1)).setMargin(6, 0);
         messageBox.revalidate();
         NamedScrollBar scrollBar = new NamedScrollBar(messageBox, "alert");
         frame.addChild(titleBox);
         frame.addChildAt(scrollBar, 100);
         (alertDisplay = new ScrollableBox(true)).setPainter(new ZeroOffsetWriter());
         alertDisplay.setLayout(new ItemLayout());
         alertDisplay.addChildAt(frame, -1);
         ButtonItem acceptButton;
         if (type == 0) {
            alertDisplay.addChildAt(new ButtonItem(UiStrings.encodedName("buttonOK")), 0);
            // Type 0 has no accept button, so the handlers receive null for it.
            acceptButton = null;
         } else {
            Widget buttonRow;
            (buttonRow = new Widget(new GridLayout())).setGaps(0, 0);
            buttonRow.revalidate();
            ButtonItem declineButton;
            if (type == 1) {
               acceptButton = new ButtonItem(UiStrings.encodedName("buttonAccept"));
               declineButton = new ButtonItem(UiStrings.encodedName("buttonDecline"));
            } else if (type == 3) {
               acceptButton = new ButtonItem("I Agree");
               declineButton = new ButtonItem("取消");
            } else if (type == 4) {
               acceptButton = new ButtonItem(UiStrings.encodedName("buttonUpdate"));
               declineButton = new ButtonItem(UiStrings.encodedName("buttonNotNow"));
            } else {
               acceptButton = new ButtonItem(UiStrings.encodedName("buttonAccept"));
               declineButton = new ButtonItem(UiStrings.encodedName("buttonExit"));
            }

            buttonRow.addChild(acceptButton);
            buttonRow.addChild(declineButton);
            alertDisplay.addChildAt(buttonRow, 0);
         }

         // Centred square. Example: a 240 by 320 container gives size 220, x 10 and y 50, and the
         // layout area is 220 by 220.
         int size = Math.min(container.getWidth(), container.getHeight()) - 20;
         int x = container.getWidth() / 2 - size / 2;
         int y = container.getHeight() / 2 - size / 2;
         Command cancelCommand;
         Command okCommand;
         // Command types 2 and 4 are MIDP BACK and OK. Type 0's back command has an empty label.
         // Types 1 and 3 fall through to close and select.
         if (type == 0) {
            cancelCommand = new Command("", 2, 1);
            okCommand = new Command(UiStrings.encodedName("buttonOK"), 4, 1);
         } else if (type == 2) {
            cancelCommand = new Command(UiStrings.encodedName("buttonExit"), 2, 1);
            okCommand = new Command(UiStrings.encodedName("buttonSelect"), 4, 1);
         } else if (type == 4) {
            okCommand = new Command(UiStrings.encodedName("buttonUpdate"), 4, 1);
            cancelCommand = new Command(UiStrings.encodedName("buttonNotNow"), 2, 1);
         } else {
            cancelCommand = new Command(UiStrings.encodedName("buttonClose"), 2, 1);
            okCommand = new Command(UiStrings.encodedName("buttonSelect"), 4, 1);
         }

         alertDisplay.layoutChildren(container, container, x, y, container.getWidth() - (x << 1), container.getHeight() - (y << 1), true);
         alertDisplay.setCommands(okCommand, cancelCommand);
         // Both handlers get the same type, container, accept button and listener, so soft keys
         // and button keys resolve the answer alike.
         alertDisplay.addActionListener(new ScreenCommandHandler(scrollBar, type, okCommand, container, acceptButton, listener, cancelCommand));
         alertDisplay.addKeyListener(new CommandAction(type, container, acceptButton, listener, cancelCommand));
         frame.repaint2();
      }

   }

   public static void showChoice(String title, String message, int type, BooleanListener listener) {
      showDialog(title, message, app.getDisplay(), type, listener);
   }
}
