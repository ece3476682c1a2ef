package unnamed;

/**
 * The head of a run of messages in the chat view: the sender's name.
 */
final class MessageBodyView extends LabelItem {
    MessageBodyView(ConversationPanel owner, ChatMessage message) {
        super(message.sender instanceof Contact ? ((Contact) message.sender).getDisplayName() : String.valueOf(message.sender), 4);
        setFocusable(false);
    }
}
