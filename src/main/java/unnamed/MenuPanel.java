/*
 * A single popup panel in the cascade, listing MenuItems vertically. Its level is the stack depth
 * it was created at. Key and pointer input on an item first removes every deeper panel, then
 * either opens the item's sub-menu through the owner's pushMenu or closes everything and
 * dispatches the item's command.
 */
package unnamed;

final class MenuPanel extends Component implements Selectable{
	private final CascadingMenu owner;
	private MenuItem lastSelected;
	private int level;
	int width;
	public MenuPanel(CascadingMenu owner, int level){
		this.owner=owner;
		this.level=level;
		VerticalLayout layout=new VerticalLayout(true);		
		setLayout(layout);
		setCommands(owner.selectCommand, owner.closeCommand);
	}
	
	public void attachTo(ItemOwner itemOwner){
		super.attachTo(itemOwner);
	}
	private void openItem(MenuItem mi, boolean pointerOperation){
		// Deeper panels are removed top-down so each index stays valid. A sub-menu is opened only
		// after that, so the new panel takes level+1.
		for (int i=owner.menuStack.size()-1; i>level; --i){
			owner.removeMenuAt(i);
		}
		MenuCommand mcmd;
		if ((mcmd=mi.command).hasSubCommands()){
			int y=mi.getNextSibling().getY()+mi.getY()+mi.getHeight();
			// Pointer-opened sub-menus don't take focus, leaving the pointer's panel focused.
			owner.pushMenu(mcmd.subCommands, -1, y, false, false,!pointerOperation);
		}
	}
	protected boolean handleKey(KeyEvent event) {
		MenuItem mi;
		if ((mi=(MenuItem)focusedChild)!=null && mi.isActionable()){
			if (event.action==8 || event.action==5){
				MenuCommand mcmd;
				if ((mcmd=mi.command).hasSubCommands()){
					openItem(mi,false);						
				}else{
					// With backClosesAll, action 5 on a leaf closes only the top panel. Without
					// it, action 5 does nothing.
					if (owner.backClosesAll==true && event.action==5){
						owner.popMenu();
						return true;
					}
					if( event.action!=5){
						owner.onShow();
						owner.dispatchCommand(mcmd);
						return true;
					}
				}
			}else if (event.action==1 || event.action==6){
				// Remove all menu panels that are to the right of the current level
				for (int i=owner.menuStack.size()-1; i>level; --i){
					owner.removeMenuAt(i);
				}
			}
		}
		return false;
	}
	
	protected boolean onPointerDragged(LayoutBounds bounds) {
		return handlePointer(bounds);
	}
	protected boolean onPointerClicked(LayoutBounds bounds) {
		return handlePointer(bounds);
	}
	protected boolean onPointerMoved(LayoutBounds bounds) {
		return handlePointer(bounds);
	}
	private boolean handlePointer(LayoutBounds bounds){
		MenuItem mi;
		if ((mi=(MenuItem)focusedChild)!=null && mi.isActionable()){
			// startX 0 or 2 opens each item's sub-menu once. lastSelected stops repeated moves
			// over the same item from reopening it. startX 1 opens the sub-menu or runs the item's
			// command.
			if (bounds.startX== 2 || bounds.startX== 0){
				if (lastSelected==mi){
					return false;
				}
				lastSelected=mi;
				openItem(mi,true);
				return true;
			}else if (bounds.startX==1){
				MenuCommand mcmd;
				if ((mcmd=mi.command).hasSubCommands()){
					openItem(mi,true);
					return true;
				}else{
					owner.onShow();
					owner.dispatchCommand(mcmd);
					return true;
				}
			}
		}
		return false;
	}
	public void validate(ChatItem owner){
		for (int i=0; i<childCount; ++i){
			((MenuItem)children[i]).refresh();
		}
		// An unfocused panel focuses its first item. A focused, unlocked one gets state 6.
		if (focusedChild==null){
			setFocusedIndex(0);
		}else if (!focusedChild.isFocusLocked()){
			setState(6);
		}
		repaint();
	}
}
