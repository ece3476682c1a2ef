/*
 * Builds a view stack whose first child holds a tab bar with one sign-in tab, and sets up a menu
 * screen that serves as the stack's overlay and is also handed to the sign-in screen. Each time
 * the screen is shown, the shared status bar gets the contact header icon, is put at the top of
 * that first child, and the child is revalidated.
 */
package unnamed;

import javax.microedition.lcdui.Image;

//about ~ showing container for "login" "create account" tabs
public final class AccountScreen extends ViewStack
{
   TabBar tabBar;
   public StatusBar toolbar;
   private Image headerImage;
   public SignInScreen signInPage;

   public AccountScreen(final AppController appController) {
      super();
      this.tabBar = new TabBar(true, false);
      this.toolbar = StatusBar.getInstance();
      this.headerImage = GraphicsUtil.loadImage("/large/Contact.png");
      final MenuScreen menuScreen = new MenuScreen(appController);
      this.setOverlay(menuScreen);
      this.signInPage = new SignInScreen(appController, this, menuScreen);
      this.tabBar.addTabWithTitle(this.signInPage, UiStrings.encodedName("signInTitle"));
      this.getChild(0, false).setNavigator(new FormLayout());
      this.getChild(0, false).insertChild(this.tabBar, -1);
   }
   public final void selectSignInTab() {
      // Index 0 is the sign-in tab, the only tab added in the constructor.
      this.tabBar.selectTab(0);
   }
   public final void onShow() { 
      this.toolbar.showStatus();
      this.toolbar.setIcon(this.headerImage);
      this.getChild(0, false).insertChild(this.toolbar, 0);
      this.getChild(0, false).validate();
    }
}
