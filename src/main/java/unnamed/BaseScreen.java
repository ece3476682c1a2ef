/*
 * Base for screens that open their content in a popup bar with OK and close commands. show builds
 * the bar once, then on every call asks the subclass for fresh content, wraps it, sizes it and
 * lays the bar out within the display. reset detaches the bar and stops listening to the display.
 * A selection with code 1 either hands the shown content to navigator2 and closes, or reopens the
 * popup, depending on pendingLoad.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public abstract class BaseScreen extends Component implements SelectionListener, SelectionListener2 {
   private ArrowIcon content;
   public ItemListener3 navigator2;
   private FormItemContainer commandBar;
   Component headerComponent;
   Component currentComponent;
   boolean pendingLoad;
   Command okCommand = new Command(Translations.translate("ok"), Command.OK, 1);
   Command closeCommand;
   private CommandListener2 commandListener;

   /**
    * With useSideBar the command and key listeners go on the screen itself; otherwise they go on
    * the inner ArrowIcon.
    */
   public BaseScreen(boolean useSideBar) {
      super(new FormLayout());
      this.closeCommand = new Command(Translations.translate("commandClose"), Command.BACK, 1);
      this.commandListener = new NavigationListener(this);
      this.content = new ArrowIcon();
      this.insertChild(this.content, 2);
      if(useSideBar) {
         this.addActionListener(this.commandListener);
         this.addKeyListener(this);
      } else {
         this.content.addActionListener(this.commandListener);
         this.content.addKeyListener(this);
      }

      this.requestLayout();
   }

   public final void setContent(Component component) {
      this.setGap(0, 0);
      this.insertChild(component, -1);
   }

   public final void onSelect(int event) {
      this.pendingLoad = false;
   }

   public final void onEvent(int code, int param, int data) {
      if(code == 100) {
         this.reset();
         this.show();
      }

   }

   /**
    * Expects show to have run first, since commandBar is only created there.
    */
   final void reset() {
      this.pendingLoad = false;
      this.commandBar.detach();
      this.display.setCurrent(0);
      this.display.removeListener(this);
   }

   public final void show() {
      if(this.commandBar == null) {
         this.commandBar = new FormItemContainer();
         this.commandBar.setNavigator(new ItemListLayout());
         this.commandBar.setGap(0, 0);
         this.commandBar.setCommands(this.okCommand, this.closeCommand);
         this.commandBar.requestLayout();
      }

      this.display.addListener(this);
      // Content is rebuilt on every show, and the previous wrapper is removed from the bar.
      this.currentComponent = this.createContent();
      this.currentComponent.addActionListener(this.commandListener);
      this.commandBar.removeAll();
      NamedItem wrapper = new NamedItem(this.currentComponent, (String)null);
      this.commandBar.insertChild(wrapper, 100);
      Component focused;
      // Only content with a focused child is scrolled to it, sized and laid out, and only then is
      // pendingLoad set.
      if((focused = this.currentComponent.getFocusChild()) != null) {
         wrapper.requestVisible(focused.getY(), 16);
         // Width is 95% of the content's preferred width, and height is capped 30 pixels below the
         // display's first child: a 200-wide, 400-tall content on a 320-high child gets 190 by
         // 290.
         wrapper.setPreferredSize((int)((double)this.currentComponent.getPrefWidth() * 0.95D), Math.min(this.getDisplay().getChild(0, false).getHeight() - 30, this.currentComponent.getPrefHeight()));
         this.pendingLoad = true;
         FormItemContainer bar = this.commandBar;
         ViewStack stack = this.getDisplay();
         int hstart = this.getHeight();
         int hend = (int)((double)this.getWidth() * 0.95D);
         bar.setBounds(0, hstart, hend, 10);
         bar.requestLayout();
         bar.layoutInside(stack, this, 0, hstart, hend, bar.prefHeight);
      }

   }

   public abstract Component createContent();

   /**
    * navigator2 is not assigned here, so the owner must set it before a selection arrives while
    * pendingLoad is true.
    */
   public final void onSelection(Bounds event) {
      if(event.left == 1) {
         if(this.pendingLoad) {
            this.navigator2.onItemEvent(this.currentComponent);
            this.reset();
         } else {
            this.show();
         }
      }

   }
}
