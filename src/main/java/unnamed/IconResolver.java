package unnamed;

import javax.microedition.lcdui.Image;

public final class IconResolver {
	   private static IconSet theme = IconSet.instance;

	   /**
	    * Ten networks map to their service icons. Any other value, including null, yields
	    * null. theme is read once, when the class initialises.
	    */
	   public static Image iconFor(NetworkType permission) {
	      return permission == NetworkType.AIM?theme.getAimIcon():(permission == NetworkType.GADU_GADU?theme.getGaduGaduIcon():(permission == NetworkType.ICQ?theme.getIcqIcon():(permission == NetworkType.MSN?theme.getMsnIcon():(permission == NetworkType.XMPP?theme.getXmppIcon():(permission == NetworkType.YAHOO?theme.getYahooIcon():(permission == NetworkType.FACEBOOK?theme.getFacebookIcon():(permission == NetworkType.GTALK?theme.getGtalkIcon():(permission == NetworkType.QQ?theme.getQqIcon():(permission == NetworkType.ICHAT?theme.getIchatIcon():null)))))))));
	   }
}
