package unnamed;

/**
 * The group discovery page (main menu, find groups): the group search form, the group categories
 * and all groups page by page, one tab each, with the soft-key menu at the bottom.
 */
public final class GroupSearchScreen extends ViewStack {
   public final TabPanel tabs = new TabPanel(0);

   public GroupSearchScreen() {
      SearchController browse = new SearchController();
      SearchResultsForm allGroups = new SearchResultsForm(browse);
      browse.setSearchBehaviour(new ProgressHandler(allGroups));
      this.tabs.addTab(new CreateGroupForm(), Translations.translate("search"), null);
      this.tabs.addTab(new LanguageSelectForm(), Translations.translate("category"), null);
      this.tabs.addTab(allGroups, Translations.translate("groups"), null);
      this.tabs.requestLayout();
      this.insertChild(this.tabs, 100);
      this.setOverlay(new CommandMenu());
      browse.advanceSearch();
   }
}
