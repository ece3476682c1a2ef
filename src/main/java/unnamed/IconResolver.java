package unnamed;

import javax.microedition.lcdui.Image;

public final class IconResolver {
	   private static IconSet theme = IconSet.instance;

	   /**
	    * Ten networks map to their service icons. Any other value, including null, yields
	    * null. theme is read once, when the class initialises.
	    */
	   public static Image iconFor(NetworkType permission) {
	      return permission == NetworkType.AIM?theme.getIcon13():(permission == NetworkType.GADU_GADU?theme.getIcon14():(permission == NetworkType.ICQ?theme.getIcon15():(permission == NetworkType.MSN?theme.getIcon16():(permission == NetworkType.XMPP?theme.getIcon17():(permission == NetworkType.YAHOO?theme.getIcon18():(permission == NetworkType.FACEBOOK?theme.getIcon19():(permission == NetworkType.GTALK?theme.getIcon20():(permission == NetworkType.QQ?theme.getIcon22():(permission == NetworkType.ICHAT?theme.getIcon21():null)))))))));
	   }
}
