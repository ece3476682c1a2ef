package unnamed;

public final class MainScreen extends ViewStack implements GroupEventListener, CommandListener2 {
   private final MainController session;
   private final CommandMenu innerScreen;
   private final Settings settings;
   public final TabPanel menu;
   public User currentContact;
   public final Screen aboutView;
   public final IdentityForm identityView;

   public MainScreen(MainController session) {
      this.session = session;
      this.settings = session.getSettings();
      this.menu = new TabPanel();
      this.identityView = new IdentityForm(session, false, (byte)0);
      this.aboutView = new Screen(session, false);
      this.menu.addTab(0L, this.identityView, Translations.translate("identity"));
      this.menu.addTab(1L, this.aboutView, Translations.translate("about_me"));
      Component page = this.getChild(0, true);
      page.setNavigator(new FormLayout());
      page.insertChild(this.menu, -1);
      this.innerScreen = new CommandMenu();
      this.setOverlay(this.innerScreen);
      this.innerScreen.bindLeftCommand(this.settings.okCommand, this.settings.cancelCommand);
      this.addActionListener(this);
   }

   /**
    * The owner's own record is ignored. Views refresh only if they show this same instance,
    * compared by reference. The status field is always rebound.
    */
   public final void onResult(Member contact) {
      if(!contact.isOwner()) {
         if((User)contact == this.aboutView.currentUser) {
            this.aboutView.setUser((User)contact);
         }

         if((User)contact == this.identityView.current) {
            this.identityView.bindUser((User)contact);
         }

         this.identityView.statusField.bindUser((User)contact);
      }

   }

   /**
    * OK saves the alias for the shown identity, then pops the panels. Cancel pops without saving.
    */
   public final void onCommand(CommandEvent event) {
      if(event.command == this.settings.cancelCommand) {
         this.session.popPanels();
      } else if(event.command == this.settings.okCommand) {
         ProfileUpdater.getInstance().update(this.identityView.current, this.identityView.alias.getName());
         this.session.popPanels();
      }

   }
}
