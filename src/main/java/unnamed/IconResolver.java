package unnamed;

import javax.microedition.lcdui.Image;

public final class IconResolver {
	   private static IconSet theme = IconSet.instance;

	   /**
	    * Ten permission constants map to theme icons. Any other value, including null, yields
	    * null. theme is read once, when the class initialises.
	    */
	   public static Image iconFor(GroupPermissions permission) {
	      return permission == GroupPermissions.PERMISSION_ICON_13?theme.getIcon13():(permission == GroupPermissions.PERMISSION_ICON_14?theme.getIcon14():(permission == GroupPermissions.PERMISSION_ICON_15?theme.getIcon15():(permission == GroupPermissions.PERMISSION_ICON_16?theme.getIcon16():(permission == GroupPermissions.PERMISSION_ICON_17?theme.getIcon17():(permission == GroupPermissions.PERMISSION_ICON_18?theme.getIcon18():(permission == GroupPermissions.PERMISSION_ICON_19?theme.getIcon19():(permission == GroupPermissions.PERMISSION_ICON_20?theme.getIcon20():(permission == GroupPermissions.PERMISSION_ICON_22?theme.getIcon22():(permission == GroupPermissions.PERMISSION_ICON_21?theme.getIcon21():null)))))))));
	   }
}
