package unnamed;

public final class MainScreen extends ViewStack implements ItemCallback, CommandListener2 {
   private final MainController session;
   private final CommandMenu innerScreen;
   private final CommandMenus settings;
   public final TabPanel menu;
   public User currentContact;
   public final Screen aboutView;
   public final ProfileForm2 identityView;

   public MainScreen(MainController session) {
      this.session = session;
      this.settings = session.getMenuScreen();
      this.menu = new TabPanel();
      this.identityView = new ProfileForm2(session, false, (byte)0);
      this.aboutView = new Screen(session, false);
      this.menu.insertTab(0L, this.identityView, Translations.translate("identity"));
      this.menu.insertTab(1L, this.aboutView, Translations.translate("about_me"));
      Component page = this.getChild(0, true);
      page.setNavigator(new FormLayout());
      page.insertChild(this.menu, -1);
      this.innerScreen = new CommandMenu();
      this.setOverlay(this.innerScreen);
      this.innerScreen.setCommands(this.settings.okCommand, this.settings.cancelCommand);
      this.addActionListener(this);
   }

   /**
    * The owner's own record is ignored. Views refresh only if they show this same instance,
    * compared by reference. The status field is always rebound. The fields change under the
    * component lock, which the key thread holds as it sets them, taken before each field's own.
    */
   public final void onResult(Member contact) {
      if(!contact.isOwner()) {
         synchronized (Component.lock) {
            if((User)contact == this.aboutView.loadedProfile) {
               this.aboutView.loadProfile((User)contact);
            }

            if((User)contact == this.identityView.current) {
               this.identityView.bindUser((User)contact);
            }

            this.identityView.statusMessage.setText(((User)contact).getName());
         }
      }

   }

   /**
    * OK saves the alias for the shown identity, then pops the panels. Cancel pops without saving.
    */
   public final void onCommand(CommandEvent event) {
      if(event.command == this.settings.cancelCommand) {
         this.session.popPanels();
      } else if(event.command == this.settings.okCommand) {
         DisplayNameRegistry.getInstance().setCustomName(this.identityView.current, this.identityView.alias.getName());
         this.session.popPanels();
      }

   }
}
