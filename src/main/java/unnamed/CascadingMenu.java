/*
 * Drives a soft-key command bar that opens stacked popup menus of MenuCommand items. Soft keys and
 * pointer taps on the bar go through handleKeyEvent, which opens a first menu, closes the top one
 * with popMenu, or dispatches a command. Each pushMenu builds a MenuPanel, places it on layout
 * child 200 and pushes it on menuStack, so the stack depth decides where the next panel goes.
 * removeMenuAt and onShow unwind that stack and give layer 0 back its focus once it is empty. The
 * commands shown on the bar are primaryCommand and secondaryCommand, overridden by the commands of
 * a newly added child.
 */
package unnamed;

import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Command;

public final class CascadingMenu extends SoftKeyPanel implements MenuHost{
	/**
	 * MIDP command types: 2 is BACK and 4 is OK. Each MenuPanel gets these two as its soft-key
	 * commands, and handleKeyEvent compares against them by identity.
	 */
	Command closeCommand=new Command(Localization.get("commandClose"), 2, 2);
	Command selectCommand=new Command(Localization.get("commandSelect"), 4, 2);
	private AppHost host;
	/**
	 * Set on every pushMenu. When true, a screen change or a BACK-style key on a leaf closes the
	 * menus instead of repositioning them.
	 */
	boolean backClosesAll;
	/**
	 * Holds the open MenuPanels, shallowest first. A panel's index here is the level it was
	 * created with.
	 */
	Stack menuStack=new Stack();
	private final Theme theme;
	private MenuPanel currentMenu;
	private int menuWidth;
	public CascadingMenu(AppHost host){
		theme=new DefaultTheme();
		if(Platform.isTouchDevice()){
			// Touch devices get a bar two item heights tall, others one item height plus 4 pixels.
			// updateLayout repeats this so the height follows layout changes.
			setSize(100,getLayout().getItemHeight()<<1);
		}else{
			setSize(100,getLayout().getItemHeight()+4);
		}
		mode=1;
		init();
		
		this.host=host;
	}
	
	public void updateLayout() {
		super.updateLayout();
		if(Platform.isTouchDevice()){
			setSize(100,getLayout().getItemHeight()<<1);
		}else{
			setSize(100,getLayout().getItemHeight()+4);
		}
	}
	public void onChildAdded(Component child){
		// While any menu is open or the host is busy, the bar keeps its current commands.
		if (menuStack.size()>0 || AppHost.isBusy()){
			return;
		}
		Command prevLeft=leftCommand, prevRight=rightCommand;
		Command newLeft=child.getCommand(0);
		Command newRight=child.getCommand(1);
		
		// Resets to the primary and secondary commands first, then overlays whichever of the
		// child's commands are non-null. Refresh only runs if either reference actually changed.
		applyCommands();
		
		if (newLeft!=null){ leftCommand=newLeft; }
		if (newRight!=null){ rightCommand=newRight; }
		
		if (prevLeft!=leftCommand || prevRight!=rightCommand){
			refresh();
		}
	}
	public void bindTo(ItemOwner itemOwner){
		super.bindTo(itemOwner);
		itemOwner.menu=this;
	}
	
	public final void setLeftCommand(Command command) {
		this.primaryCommand = command;
		applyCommands();
		refresh();
	}

	public final void setRightCommand(Command command) {
		this.secondaryCommand= command;
		applyCommands();
		refresh();
	}
	private Command primaryCommand;
	private Command secondaryCommand;
	private Command rightCommand=null;
	private Command leftCommand=null;
	/**
	 * The shown commands are always derived from the primary and secondary pair. A setter
	 * therefore drops any child override until the next onChildAdded.
	 */
	private void applyCommands() {
		leftCommand=primaryCommand;
		rightCommand=secondaryCommand;
	}
	
	public void updateMenuWidth(){
		menuWidth=screenWidth-40;
	}
	protected boolean handleKeyEvent(KeyEvent keyEvent) {
		int key=keyEvent.keyCode;
		int action=keyEvent.action;
		Command command=null;
		// -6 / -7 are the left and right soft keys
		if (key==-6){
			command=leftCommand;
		}else if (key==-7){
			command=rightCommand;
		}
		if( command != null  && (command instanceof MenuCommand)){
			MenuCommand mcmd=((MenuCommand)command);
			// A top-level MenuCommand that has sub-commands opens its first menu above the bar
			// (yAlignTop false). This is checked before the close test, so the same key opens the
			// menu rather than dispatching.
			if (menuStack.size()==0 && mcmd.hasSubCommands()){
				pushMenu(mcmd.subCommands, -1, layout.getChild(0,false).getHeight(),false,false,true);
				return true;
			}
		}
		// Closes only the top panel. It applies to the close command, or to action 2 or -7 while
		// any menu is open.
		if ( command==closeCommand || (menuStack.size()>0 && action==2) || (menuStack.size()>0 && action==-7)){
			popMenu();
			return true;
		}
		if (command==selectCommand){
			MenuItem mi;
			// Select applies to the focused item of the top panel. With no focused item the key is
			// left unhandled.
			if ((mi=(MenuItem)((Component)menuStack.lastElement()).getFocusedItem())==null){
				return false;
			}
			MenuCommand mcmd;
			if ((mcmd=mi.command).hasSubCommands()){
				int y=mi.getNextSibling().getY()+mi.getY()+mi.getHeight();

				pushMenu(mcmd.subCommands, -1, y, false,false,true);
				return true;
			}else{
				if( action!=5){
					onShow();
					dispatchCommand(mcmd);
					return true;
				}
			}
			return false;
		}else if (command!=null){
			dispatchCommand(command);
			return true;
		}
		return false;
	}
	
	
	public void onSystemEvent(int id){
		if (id==200){
			onShow();
		}
	}
	
	public void onScreenChanged(int category, int code, int state, int x, int y)  {
		if (category==200){
			if (backClosesAll){
				onShow();
				if (menuStack.size()>0){ popMenu(); }
			}else{
				// relocate menu to fit the screen
				final int nwidth=x, nheight=y;
				// ow holds the panel's y position, and the bounds are clipped to the new screen
				// size given in x and y.
				int left=currentMenu.getX(), ow=currentMenu.getY(), lw=currentMenu.getWidth(), lh=currentMenu.getHeight();
				
				System.out.println("before: "+left+", "+ow+", "+lw+", "+lh+", screen="+nwidth+"x"+nheight);
				// x
				if ((left+lw)>nwidth){
					final int diff=(left+lw)-nwidth;
					lw=lw-diff;
				}
				// y
				if ((ow+lh)>nheight && (ow=nheight-lh)<0){
					final int diff=lh-nheight;
					ow=0;
					lh=lh-diff;
				}
				System.out.println("after: "+left+", "+ow+", "+lw+", "+lh+", screen="+nwidth+"x"+nheight);
				currentMenu.setBounds(left, ow, lw, lh);
			}
		}
	}
	
	public boolean isSelectable(){
		return AppHost.isBusy();
	}
	
	public void showSubmenu(MenuCommand mcmd, Component c, int origx, int origy){
		onShow();
		int y=c.getY();
		// Default x right-aligns the panel within the margin. Pointer coordinates replace it,
		// flipping to the left of the pointer on overflow, or to a screen edge when that would go
		// negative.
		int x=screenWidth-(menuWidth+4+theme.getMargin());
		if (origx!=-1 && origy!=-1){
			// show menu at pointer coordinates, if screen width is not exceeded
			y=origy;
			x=origx;
			if ((origx+menuWidth)>screenWidth){
				int n=origx-menuWidth;
				if (n<0){
					if (origx<(screenWidth/2)){
						x=screenWidth-(menuWidth)-2;
					}else{
						x=2;
					}
				}else{
					x=n;
				}
			}
		}else{
			// Without pointer coordinates the panel starts a third of the way down c, plus the y
			// of every following sibling.
			y=y+c.getHeight()/3;
			// move down
			while ((c=c.getNextSibling())!=null){
				y+=c.getY();
			}	
		}
		pushMenu(mcmd.subCommands, x, y,true, true, true);
		refresh();
	}
	
	final void pushMenu(Vector items, int x, int y, boolean yAlignTop,boolean backClosesAll, boolean takeFocus){
		// Empty or null item lists open nothing and leave the stack untouched.
		if (items==null || items.size()==0){
			return;
		}
		this.backClosesAll=backClosesAll;
		// The host is notified only when the first panel of a cascade opens.
		if (host!=null && menuStack.size()==0){ host.notifyMenuOpening(); }
		currentMenu=new MenuPanel(this, menuStack.size());
		Layers.add(currentMenu);
		currentMenu.setTheme(theme);
		currentMenu.setStyle(7, 0xffffff);
		currentMenu.setPadding(1,1);
		currentMenu.reset();
		int maxItemWidth=0;
		for (int i=0; i<items.size(); ++i){
			MenuCommand mcmd=(MenuCommand)items.elementAt(i);
			MenuItem mi=new MenuItem(mcmd);
				
			maxItemWidth=Math.max(mi.getPreferredWidth(), maxItemWidth);
			currentMenu.addItem(mi);
			
		}
		// The panel remembers its natural content width, which the next deeper panel uses for its
		// own placement.
		currentMenu.width=maxItemWidth;
		if (menuStack.size()==0){
			maxItemWidth=menuWidth;
		}
		if (x==-1){
			if (menuStack.size()>0){
				// Deeper panels alternate sides by the current depth. At depth 1 the new panel
				// goes to the right edge, and at depth 2 it sits at x=16.
				boolean right=((menuStack.size()&1)==1)?true:false;
				MenuPanel lastPanel=(MenuPanel)menuStack.lastElement();
				if (right){
					maxItemWidth=Math.max(screenWidth-(lastPanel.width-16),maxItemWidth);
					// show menu at the right side
					x=screenWidth-maxItemWidth-theme.getMargin();
				}else{
					// show menu at the left side
					maxItemWidth=Math.max(maxItemWidth,lastPanel.getX()+8-16);
					x=16;
				}
			}else{
				x=theme.getMargin();
			}
		}
		currentMenu.measure();
		// When not top-aligned, y is the panel's bottom edge. If the panel would rise above 0, y
		// is raised to its content height. Example: y=30 and height 80 give y=80, so the top lands
		// near 0.
		if (yAlignTop==false && ((y-currentMenu.contentHeight())<0)){
			y=currentMenu.contentHeight();
		}
		if (y<0){ y=0; }
		final int height=currentMenu.contentHeight();
		if (yAlignTop==false){
			currentMenu.setBounds(x, y-height-currentMenu.getBottomPadding(), maxItemWidth, height);
		}else{
			currentMenu.setBounds(x, y, maxItemWidth, height);
		}
		
		// fix y
		int bottom=(currentMenu.getY()+height);
		int scrheight=layout.getChild(200,true).getHeight();
		// Any overflow past the bottom of layer 200 is removed by shifting the panel up by exactly
		// that amount.
		if (bottom>scrheight){
			currentMenu.setBounds(x,currentMenu.getY()-(bottom-scrheight),currentMenu.getWidth(),currentMenu.getHeight());
		}
		
		// layer 200 holds the menu panels
		Component menuLayout=layout.getChild(200, true);
		menuLayout.setContent(currentMenu);
		if (takeFocus==true){
			menuLayout.setFocusChild(currentMenu);
		}else{
			currentMenu.setFocusChild(null);
		}
		
		layout.setActive(200);
	
		// The push happens last, so the depth checks above still see the stack without this panel.
		menuStack.push(currentMenu);
	}
	
	final void popMenu(){		
		int index=menuStack.size()-1;
		removeMenuAt(index);
	}
	
	/**
	 * Removing the last panel clears layer 200 and reactivates layer 0. Otherwise focus moves to
	 * the new top panel. Callers remove from the top down, which keeps the levels contiguous.
	 */
	final void removeMenuAt(int index){
		MenuPanel removed=(MenuPanel)menuStack.elementAt(index);
		menuStack.removeElementAt(index);
		Layers.remove(removed);
		if (menuStack.size()==0){
			Component menuLayout=layout.getChild(200, false);
			menuLayout.clear();
			menuLayout.measure();
			layout.setActive(0);
		}else{
			Component menuLayout=layout.getChild(200, false);
			menuLayout.detach(removed);
			menuLayout.measure();
			MenuPanel lastPanel=(MenuPanel)menuStack.lastElement();
			if (lastPanel==null){
				layout.setActive(0);
			}else{
				menuLayout.setFocusChild(lastPanel);
				layout.relayout();
			}
		}
	}
	protected void onBackPressed() {
		onShow();
		if (menuStack.size()>0){ popMenu(); }
		
	}

	/**
	 * Tears down the whole cascade. It is run before a command is dispatched and on BACK, so no
	 * panel stays open behind the result.
	 */
	public void onShow(){
		if (menuStack.size()>0){
			for (int i=0;i<menuStack.size();++i){
				MenuPanel menuPanel=(MenuPanel)menuStack.elementAt(i);
				Layers.remove(menuPanel);
			}		
			menuStack.removeAllElements();
			Component menuLayout=layout.getChild(200, false);
			menuLayout.clear();
			layout.setActive(0);
		}
	}
	protected boolean handlePointerEvent(LayoutBounds bounds) {
		// the left half of the bar acts as the left soft key, the rest as the right one
		KeyEvent event=new KeyEvent();
		// The pointer bounds' endY is compared with half of screenWidth. Below it the press is
		// replayed as key -6, otherwise as -7, through handleKeyEvent.
		if (bounds.endY<(screenWidth/2)){
			event.action=-6;
			event.keyCode=-6;
			handleKeyEvent(event);
			return true;
		}else{
			event.action=-7;
			event.keyCode=-7;
			handleKeyEvent(event);
			return true;
		}
		
	}
	public Command getLeftCommand() {
		return leftCommand;
	}
	public Command getRightCommand() {
		return rightCommand;
	}
	protected void paint(Graphics2 g) {
		Command leftCommand=getLeftCommand();
		Command rightCommand=getRightCommand();
		int width=getWidth(), height=getHeight();
		g.setColor(0x898c95);
		g.drawLine(0, 0, width, 0);
		g.setColor(0xdcdcdc);
		g.fillRect(0, 2, width, height);
		g.setColor(0x000000);
		if(this.isLeftBarVisible()) {
			g.setColor(0x316ac5);
			g.fillRect(0, 0, font.stringWidth(leftCommand.getLabel())+4, height);
			g.setColor(0xffffff);
		}
		if (leftCommand!=null){
			// Labels are limited to half the bar width. The right label is right-aligned 2 pixels
			// from the edge.
			TextRenderer.drawText(g, font, leftCommand.getLabel(), 2, (height-font.getHeight())/2, width/2);
			if (leftCommand instanceof MenuCommand){
				MenuCommand mcmd=(MenuCommand)leftCommand;
				if (mcmd.enabled){
					g.drawString(Localization.get("commandBarChecked"), 2, 2, 36);
				}
			}
		}
		if (rightCommand!=null){
			final String label=rightCommand.getLabel();
			TextRenderer.drawText(g, font, label, width-font.stringWidth(label)-2, (height-font.getHeight())/2, width/2);
		}
	}

}
