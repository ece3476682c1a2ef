package unnamed;

/* Chat group. */
public final class ChatBridge extends GroupAdmin {

   /** Contains the bridge information of this group. */
   public BridgeInfo group;

   /**
    * Create a chat group object for ID {@code chatnetid}
    * with the bridge information {@code owner}.
    * @param chatnetid the group ID for this chat group
    * @param owner the bridge information for this chat group
    */
   public ChatBridge(long chatnetid, BridgeInfo owner) {
      // Every chat group is registered under the fixed name "Chat Group"; getName() supplies the
      // name shown by toString.
      super(chatnetid,"Chat Group");
      this.group = owner;
   }

   /**
    * For the chat group, returns {@code true}.
    * @return {@code true}
    */
   public final boolean isGroup() {
      return true;
   }

   /**
    * Converts the chat group into a string containing its name.
    * @return the string form of the chat group
    */
   public final String toString() {
      return new StringBuffer("ChatGroup ").append(this.getName()).toString();
   }
}
