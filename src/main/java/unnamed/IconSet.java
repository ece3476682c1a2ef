package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Abstract set of 27 images. The shared set is held in the static instance, which stays null until
 * assigned.
 */
public abstract class IconSet
{
   public static IconSet instance;

   public abstract Image getGroupIcon();
   public abstract Image getAwaitingIcon();
   public abstract Image getAwayOverlay();
   public abstract Image getBlockIcon();
   public abstract Image getBotIcon();
   public abstract Image getBusyOverlay();
   public abstract Image getOfflineIcon();
   public abstract Image getOnlineIcon();
   public abstract Image getMobileIcon();
   public abstract Image getPcIcon();
   public abstract Image getMacIcon();
   public abstract Image getIphoneIcon();
   public abstract Image getAimIcon();
   public abstract Image getGaduGaduIcon();
   public abstract Image getIcqIcon();
   public abstract Image getMsnIcon();
   public abstract Image getXmppIcon();
   public abstract Image getYahooIcon();
   public abstract Image getFacebookIcon();
   public abstract Image getGtalkIcon();
   public abstract Image getIchatIcon();
   public abstract Image getQqIcon();
   public abstract Image getInputAbcIcon();
   public abstract Image getInputAllCapsIcon();
   public abstract Image getInputCapsIcon();
   public abstract Image getInputNumericIcon();
   public abstract Image getInputPredictiveIcon();
}
