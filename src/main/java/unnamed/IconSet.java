package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Abstract set of 27 images. The shared set is held in the static instance, which stays null until
 * assigned.
 */
public abstract class IconSet
{
   public static IconSet instance;

   public abstract Image getIcon1();
   public abstract Image getIcon2();
   public abstract Image getIcon3();
   public abstract Image getIcon4();
   public abstract Image getIcon5();
   public abstract Image getIcon6();
   public abstract Image getIcon7();
   public abstract Image getIcon8();
   public abstract Image getIcon9();
   public abstract Image getIcon10();
   public abstract Image getIcon11();
   public abstract Image getIcon12();
   public abstract Image getIcon13();
   public abstract Image getIcon14();
   public abstract Image getIcon15();
   public abstract Image getIcon16();
   public abstract Image getIcon17();
   public abstract Image getIcon18();
   public abstract Image getIcon19();
   public abstract Image getIcon20();
   public abstract Image getIcon21();
   public abstract Image getIcon22();
   public abstract Image getIcon23();
   public abstract Image getIcon24();
   public abstract Image getIcon25();
   public abstract Image getIcon26();
   public abstract Image getIcon27();
}
