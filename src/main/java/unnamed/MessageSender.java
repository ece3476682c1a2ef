package unnamed;

public final class MessageSender extends Screen2 {
    protected final void sendText(Country recipient, String text) {
        // Null text is sent as an empty message instead of being passed on.
        if (text == null) {
            text = "";
        }

        Context ctx = Context.getInstance();
        ctx.sendMessage(recipient, text);
    }
}
