/*
 * Floating list placed next to a button: show converts the button's position to panel coordinates
 * by summing each ancestor's offset, then adds itself once to the owner panel's container child
 * fetched at itemCount. With alignBottom the list is moved up to stay inside that container's
 * height, both when shown and when resized. hide, also run when the owner is cleared, removes it
 * again; shown2 keeps add and remove paired.
 */
package unnamed;

final public class PopupList extends Component
{
	private int itemCount = 100;
	
	private int contentHeight;
	private boolean shown2;
	private boolean alignBottom;
		
	public PopupList (boolean alignBottom)
	{
		this.alignBottom = alignBottom;
		itemCount = 100;
		
		{
			FrameDecor node = new FrameDecor();
			node.focusBorder = new FocusBorder (1, 0, 0);
			
			setBorder (node);
		}
	}
	
	public final void show (ViewPanel parent, Component parentButton, int x1, int x2, int listWidth, boolean focus)
	{
		// Update layout
		setBounds (x1, x2, listWidth, 10);
		invalidateLayout();
		show (parent, parentButton, x1, x2, listWidth, super.prefHeight, focus);
	}
	
	public final void setOwner (ViewPanel newOwner)
	{
		if( newOwner == null)
		{
			hide();
		}
		// Hides before detaching, while owner still points to the panel that hide looks up.
		super.setOwner (newOwner);
	}
	
	public final void show (ViewPanel parent, Component parentButton, int x1, int y1, int listWidth, int listHeight, boolean focus)
	{
		// Get list position
		int xT = parentButton.getX() + x1;
		int yT = parentButton.getY() + y1;
		
		for (Component parent1=parentButton.getParent(); parent1!=null; parent1=parent1.getParent())
		{
			xT += parent1.getX();
			yT += parent1.getY();
		}
		
		// Position list
		Component menu = parent.getChild (itemCount, true);
		contentHeight = menu.getHeight();
		
		if (alignBottom)
		{
			// Shifts up only by the overflow: with yT 200, height 80, border 1 and container 250,
			// the list moves up 31 to y 169.
			setBounds( xT, yT - Math.max (0, yT + listHeight + getBorderWidth() - contentHeight), listWidth, listHeight);
		} else {
			setBounds (xT, yT, listWidth, listHeight);
		}
		
		// Add popup list if not shown already
		if (!shown2)
		{
			shown2 = true;
			menu.addChild (this, -1);
		}
		
		// Give list item focus if relevent
		if( focus)
		{
			menu.setFocusedChild (this);
			parent.setCurrentIndex (itemCount);
		}
		menu.revalidate();
		invalidateBounds();
	}

	protected final void onResized()
	{
		if (alignBottom && posY + super.prefHeight > contentHeight)
		{
			int newY = contentHeight - super.prefHeight - 2;
			setBounds (posX, newY, width, height);
		}
	}
	
	public final void hide()
	{
		if (shown2)
		{
			shown2 = false;
			Component menu = owner.getChild (itemCount, true);
			menu.removeChild (this);
			menu.revalidate();
		}
	}
}
