/*
 * Builds a fixed help panel of two list entries, each with the help icon, a title, a subtitle and
 * a link bound to the controller. revalidate lays them out once, after both are added.
 */
package unnamed;

public final class HelpScreen extends Widget {
    public HelpScreen(MainController mc) {
        setGaps(0, 1);
        setMargin(7, -1);

        ListItem faq = ListItem.createWithAction(ImageUtil.loadImage("/small/help.png"), true, "问题解答", "常遇到的问题", mc, "http://www.messenger.example/faq");
        ListItem forum = ListItem.createWithAction(ImageUtil.loadImage("/small/help.png"), true, "进入论坛",
                                                   "... 保持联系!", mc, "http://www.messenger.example/forum");
        addChild(faq);
        addChild(forum);

        revalidate();
    }
}
