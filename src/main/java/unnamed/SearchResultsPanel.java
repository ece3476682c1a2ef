/*
 * Screen titled with the translated search-results heading that hosts a SearchResultsForm and
 * passes room lookups and item changes on to it; its own command handler does nothing.
 */
package unnamed;

import java.util.Vector;

public final class SearchResultsPanel extends BaseScreen2
    implements VectorListener, RoomProvider
{
    public final SearchResultsForm results;

    public SearchResultsPanel(SearchController controller)
    {
        super(Translations.translate("search_results"));
        results = new SearchResultsForm(controller);
        insertChild(results, 100);
        bindCommands(menus.okCommand, menus.backCommand);
        addActionListener(this);
    }

    public final GroupSummary getRoom()
    {
        return results.getRoom();
    }

    public final void onItemsChanged(Vector vector, int i)
    {
        results.onItemsChanged(vector, i);
    }

    public final void onCommand(CommandEvent commandEvent)
    {
    }
}
