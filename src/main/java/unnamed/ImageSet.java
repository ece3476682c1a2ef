package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The images of the user interface; the one in use is the shared instance.
 */
public abstract class ImageSet {
	public static ImageSet instance;

	public abstract Image getMainLogo();

	public abstract Image getGroupIcon();

	public abstract Image getAwayIcon();

	public abstract Image getBusyIcon();

	public abstract Image getQuestionIcon();

	public abstract Image getBridgeIcon();

	public abstract Image getOfflineBridgeIcon();

	public abstract Image getOfflineIcon();

	public abstract Image getMobileIcon();

	public abstract Image getPcIcon();

	public abstract Image getMacIcon();

	public abstract Image getIphoneIcon();

	public abstract Image getAndroidIcon();

	public abstract Image getBotIcon();

	public abstract Image getInputAbcIcon();

	public abstract Image getInputAllCapsIcon();

	public abstract Image getInputCapsIcon();

	public abstract Image getInputNumericIcon();

	public abstract Image getInputPredictiveIcon();

	public abstract Image getInvisibleIcon();

	public abstract Image getImage(int serviceId);
}
