/*
 * A list screen whose content is a non-selectable item that shows the chosen value, with a
 * separate list offering every value to pick from in a popup.
 */
package unnamed;

public class ItemListScreen extends ListScreen
   implements ListItemOwner
{

   public ItemListScreen(Object values[], int selected)
   {
      super(true);
      Object obj = values[selected];
      item = new TextItem(obj, 4);
      setContent(item);
      item.setDecoration(new ItemDecoration());
      item.setSelectable(false);
      initialize();
      list = new Widget();
      list.initialize();
      // Entries are added in array order, so list index j shows values[j].
      for(int j = 0; j < values.length; j++)
      {
         TextItem entry = new TextItem(values[j], 4);
         list.add(entry);
      }

      list.finishLayout();
      owner = this;
   }

   public final Widget getList()
   {
      return list;
   }

   public final void setValue(Object obj)
   {
      item.value = obj;
   }

   public final void onItemChanged(Widget widget)
   {
      // The cast holds because the constructor adds only TextItem entries to the list.
      Object value = ((TextItem) widget.getSelected()).value;
      item.value = value;
   }

   public TextItem item;
   private Widget list;
}
