/*
 * Shows the saved user profiles plus a last entry for a different account, and reports the choice
 * to the login screen. createContent builds the list once and reuses it. onItemEvent reads the
 * focused entry and calls setAccount with that entry's profile, or with null for the last entry.
 */
package unnamed;

public final class ChoiceListScreen extends BaseScreen implements ItemListener3
{

    private final LoginScreen controller;
    private PathEntry defaultItem;
    private Component container;
    private UserProfile2 choices[];

    public ChoiceListScreen(LoginScreen accountlistpanel, Component component)
    {
        super(false);
        // Kept in a field so onItemEvent can tell it apart from the profile entries by identity.
        defaultItem = new PathEntry(Translations.translate("usernameComboDifferentAccount"), 4);
        container = new Component();
        setContent(component);
        controller = accountlistpanel;
        navigator2 = this;
    }

    public final void onItemEvent(Component component)
    {
        Component component1 = component.getFocusChild();
        if (component1 == defaultItem) {
            controller.setAccount((UserProfile2)null);
            return;
        }
        PathEntry pathentry = (PathEntry)component1;
        controller.setAccount((UserProfile2)pathentry.text);
    }

    public final Component createContent()
    {
        // The list is rebuilt only when the profile count changes. With 3 profiles the container
        // gets 3 entries, a divider and the default item, 5 children in all.
        if(choices == null || choices.length != UserProfile2.listProfiles().length)
        {
            container.removeAll();
            choices = UserProfile2.listProfiles();
            for(int i = 0; i < choices.length; i++)
            {
                PathEntry component;
                container.appendChild(component = new PathEntry(choices[i], 4));
            }

            container.appendChild(new Divider());
            container.appendChild(defaultItem);
            container.requestLayout();
            container.validate();
        }
        return container;
    }
}
