/*
 * Builds a hidden label titled with the chat target's display name, or "System Message" when there
 * is no target.
 */
package unnamed;

final class SystemMessageGroup extends TruncatedLabel {
    public SystemMessageGroup(ChatTarget chatTarget) {
        super(chatTarget == null ? "System Message" : chatTarget.getDisplayName());
        setVisible(false);
        titleKey = 1;
        updateLabel();
    }
}
