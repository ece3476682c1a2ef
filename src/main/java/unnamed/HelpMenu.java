/*
 * A widget holding two link entries, one to the FAQ and one to the forums. Each is built by
 * IconSet.createLink with the owner controller and a URL from AppSettings2.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class HelpMenu extends Widget
{
	public HelpMenu(AppController owner)
	{
		this.setGap(0, 1);
		this.setStateColor(7, -1);
		Image faqIcon=GraphicsUtil.loadImage("/small/help.png");
		// Both entries use the same help icon.
		Image forumIcon=GraphicsUtil.loadImage("/small/help.png");
		IconSet faqSet=IconSet.createLink(faqIcon, true, Strings.get("helpSeeFaqOnline"), Strings.get("helpFaqLabel"), owner, AppSettings2.getFaqUrl());
		IconSet forumSet=IconSet.createLink(forumIcon, true, Strings.get("helpSeeForumsOnline"), Strings.get("helpForumLabel"), owner, AppSettings2.getForumUrl());
		
		this.addChild(faqSet);
		this.addChild(forumSet);
		// Layout is requested only after both children are added.
		this.requestLayout();
	}
}
