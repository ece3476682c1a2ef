/*
 * Screen for choosing a presence status. The main label shows the current status; buildMenu
 * returns a panel of four status labels, and onItemChanged copies the focused label's StatusLabel
 * into the main label, where getService reads it back.
 */
package unnamed;

public final class ServiceSelectScreen extends BaseScreen implements ItemVisitor {

	public ServiceSelectScreen()
	{
		serviceList = new TextLabel(new StatusLabel(Statuses.ONLINE), 4);
		setContent(serviceList);
		serviceList.setHandler(new ItemHandler());
		serviceList.setSelectable(false);
		buildLayout();
		rootPanel = new Component();
		rootPanel.invalidateLayout();
		ChatMessage statuses[] = { Statuses.ONLINE, Statuses.AWAY, Statuses.BUSY, Statuses.INVISIBLE };
		for(int i = 0; i < statuses.length; i++)
		{
			TextLabel levelLabel = new TextLabel(new StatusLabel(statuses[i]), 4);
			rootPanel.addChild(levelLabel);
		}

		rootPanel.revalidate();
		listener = this;
	}

	public final Component buildMenu()
	{
		return rootPanel;
	}

	public final void setService(ChatMessage service)
	{
		serviceList.content = new StatusLabel(service);
	}

	public final ChatMessage getService()
	{
		return ((StatusLabel)serviceList.content).status;
	}

	/**
	 * Casts assume the focused child is a TextLabel holding a StatusLabel, as built in the
	 * constructor.
	 */
	public final void onItemChanged(Component item)
	{
		TextLabel textLabel = (TextLabel)item.getFocusedChild();	
		serviceList.content = (StatusLabel) textLabel.content;
	}

	private TextLabel serviceList;
	private Component rootPanel;

}
