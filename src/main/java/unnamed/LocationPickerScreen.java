/*
 * Two-step location picker. buildMenu shows every Country as a row in a panel, OK on a row
 * replaces the screen with the chosen country and a text field for the area, and OK again passes
 * the country and trimmed text to the subclass's onAreaEntered and goes back. countrySelected
 * records which step is showing, true for the country list and false for area entry, and decides
 * what OK does. Back leaves in either step.
 */
package unnamed;

public abstract class LocationPickerScreen
extends BaseScreen2 {
    /**
     * Country list panel, built once by buildMenu and emptied and released in onDestroy.
     */
    private Component panel = null;
    private Widget2 areaField = this.createField(Translations.translate("manualLocationArea"), 0);
    private boolean countrySelected = false;
    private Country selectedCountry;
    /**
     * Action listener attached to every country row.
     */
    private CommandListener2 listener = new ItemActionListener(this);

    public LocationPickerScreen() {
        super(Translations.translate("manualLocationSelectCountry"));
        this.addActionListener(this);
    }

    protected final void onHide() {
        super.onHide();
        if (this.panel != null) {
            this.panel.removeAll();
            this.panel = null;
            System.gc();
        }
    }

    public final void buildMenu() {
        // The panel is built only on the first call; later calls just set countrySelected back to
        // true.
        if (this.panel == null) {
            Object object;
            this.panel = new Component();
            this.panel.setGap(0, 0);
            this.panel.requestLayout();
            Country[] countryArray = Country.getCountries();
            int n2 = 0;
            while (n2 < countryArray.length) {
                object = new PagedListScreen(countryArray[n2]);
                this.panel.appendChild((Component)object);
                ((Component)object).addActionListener(this.listener);
                ++n2;
            }
            this.rootContainer.removeAll();
            this.appendItem(this.panel);
            this.panel.focusChildAt(0);
            this.rootContainer.validate();
            this.validate();
            this.bindCommands(this.menus.okCommand, this.menus.backCommand);
        }
        this.countrySelected = true;
    }

    public final void onCommand(CommandEvent commandEvent) {
        if (commandEvent.command == this.menus.okCommand) {
            if (this.countrySelected) {
                // The focused row's country; buildMenu focuses row 0 when the panel is built.
                Country country = ((PagedListScreen)this.panel.getFocusChild()).config;
                LocationPickerScreen.promptAreaOf(this, country);
            } else {
                String string = this.areaField.getName().trim();
                this.onAreaEntered(this.selectedCountry, string);
                this.app.popPanels();
            }
        } else if (commandEvent.command == this.menus.backCommand) {
            this.app.popPanels();
        }
    }

    protected abstract void onAreaEntered(Country country, String area);

    private void promptArea(Country country) {
        if (this.countrySelected) {
            this.selectedCountry = country;
            this.rootContainer.removeAll();
            PagedListScreen pagedListScreen = new PagedListScreen(country);
            pagedListScreen.setFocusable(false);
            this.createListItem(Translations.translate("manualLocationCountry"));
            this.appendItem(pagedListScreen);
            this.createListItem(Translations.translate("manualLocationEnterArea"));
            this.addField(this.areaField);
            // Switching the flag makes the next OK read the area field instead of the list.
            this.countrySelected = false;
            this.rootContainer.validate();
            this.validate();
            this.repaint();
        }
    }

    /**
     * Static entry point that onCommand uses to reach the private promptArea.
     */
    static void promptAreaOf(LocationPickerScreen screen2, Country country) {
        screen2.promptArea(country);
    }
}
