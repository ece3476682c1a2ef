/*
 * Ignores every event except errors. It puts the error text into the main controller's history
 * panel, revalidates the panel and shows it in the app window.
 */
package unnamed;

final class ChatInputHandler implements ChatListener2 {
   private final MainController screen;

   ChatInputHandler(MainController screen) {
      this.screen = screen;
   }

   public final void onMessage(ContactGroup message) {
   }

   public final void onNotice(String notice) {
   }

   public final void onError(String error) {
      this.screen.getHistoryPanel().setText(error);
      this.screen.getHistoryPanel().validate();
      this.screen.appWindow.show(this.screen.getHistoryPanel());
   }

   public final void onStatusChange(ContactGroup status) {
   }

   public final void onDisconnect() {
   }
}
