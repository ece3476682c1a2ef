package unnamed;

import javax.microedition.lcdui.Command;

/**
 * A list of categories to choose from.
 */
public final class LanguageSelectForm extends Component implements CommandListener2
{
	final MainController midlet = MainController.getInstance();
	
	private final CommandMenus resources = midlet.getMenuScreen();
	
	private SoftKeyScreen list;
	
	/**
	 * Creates the form with one sorted item per id.
	 */
	public LanguageSelectForm()
	{
		int[] ids = IdTable.copyIds();
		
		ImageListItem[] elements = new ImageListItem[ids.length];
		
		for(int i = 0;i < ids.length;++i)
		{
			CategoryItem item = new CategoryItem(ids[i]);
			
			item.addActionListener(this);
	
			elements[i] = item;
		}
		
		ObjectSorter.sort(elements, elements.length);
		
		for(int j = 0;j < elements.length;++j)
		{
			appendChild(elements[j]);
		}
		
		requestLayout();
	}

	/**
	 * Called when this UI element is shown.
	 */
	protected final void onShow()
	{
		list = getDisplay().overlay;
		list.onShow2();
	
		list.setCommands(resources.okCommand, resources.backCommand);
	}
	
	/**
	 * Called when this display is hidden.
	 */
	protected final void onHide()
	{
		if(list != null)
		{
			list.refreshSoftKeys();
		}
	}

	/**
	 * Handles the ok and back commands and item selection.
	 * 
	 * @param event
	 *            The command event.
	 */
	public final void onCommand(CommandEvent event)
	{
		Command cmd = event.command;
		
		if(cmd == resources.okCommand || cmd == null)
		{
			Component item = event.item;
			
			if(item instanceof CategoryItem)
			{
				CategoryItem catItem = (CategoryItem) event.item;
				ChoiceListener l = new ChoiceListener(this, catItem.category);
				midlet.submitForm(l);
			}
			
			return;
		}
		else if(cmd == resources.backCommand)
		{
			midlet.popPanels();
			return;
		}
	}
}
