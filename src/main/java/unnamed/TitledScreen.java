/*
 * Builds help screens. A static factory makes a titled widget with two fixed colors and a border.
 * The target constructor fills a list with four rows, each having a question icon, a translated
 * title and description, the target, and a web address to act on.
 */
package unnamed;

public class TitledScreen extends Component {

	public static Widget2 createTitledForm(String title) {

		Widget2 screen = Widget2.createWidget("", 0, null);	
		screen.setText(title);
		screen.setColor(0, 0xd5dfec);
		screen.setColor(2, 0xf0f4f8);
		screen.setBorder(new BorderPainter2());
		return screen;
	
	}

	/**
	 * The no-argument constructor leaves the component empty.
	 */
	public TitledScreen() {}
	public TitledScreen(MainController target) {
		setGap(0, 1);
		setColor(7, 0xf0f4f8);
		setColor(6, 0x6);
	
		appendChild(ImageListItem.createWithAction(GraphicsUtil.loadImage("/images/list_button_question.png"), 
			Translations.translate("helpSeeFaqOnline"),
				Translations.translate("helpFaqLabel"), target, "http://support.chatter.example/"));
		appendChild(ImageListItem.createWithAction(GraphicsUtil.loadImage("/images/list_button_question.png"), 
			Translations.translate("helpSeeForumsOnline"),
				Translations.translate("helpForumLabel"), target, "http://support.chatter.example/"));
		appendChild(ImageListItem.createWithAction(GraphicsUtil.loadImage("/images/list_button_question.png"), 
			Translations.translate("signInDidYouForgetPassword"),
				Translations.translate("signInClickToResetPassword"), target,
					"http://www.chatter.example/new-password?platform_id=32"));	
		appendChild(ImageListItem.createWithAction(GraphicsUtil.loadImage("/images/list_button_question.png"), 
			Translations.translate("service_status"),
				Translations.translateWithOne("service_status_desc", "Chatter"),
					target, "http://www.chatter.example/en/gb/service-status?platform_id=32"));
		// Layout is requested once, after all four rows are added.
		requestLayout();
	}
}
