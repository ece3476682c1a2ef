package unnamed;

/**
 * A menu row holding a reply's text (the item of a ReplyListener's event).
 */
public class CannedReply extends Component {
    public String text;
}
