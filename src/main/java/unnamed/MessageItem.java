package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Conversation row showing the latest message preview and an unread badge. It registers with
 * GroupList when created and unregisters when it leaves the list.
 */
public class MessageItem extends ContactListItem implements Rankable, MessageHandler {
   /**
    * -1 means no message has been seen yet, so the row ranks below any non-negative value.
    */
   private long timestamp = -1L;

   public MessageItem(Member member) {
      super(member, true, (ChatListScreen)null);
      GroupList.getInstance().addHandler(this);
   }

   public final void onResult(Member member) {
      this.primaryText = DisplayNameRegistry.getDisplayName(member);
      this.invalidate();
   }

   protected void paintBackground(GraphicsWrapper g) {
      super.paintBackground(g);
      int unreadCount = this.contact.getUnreadCount();
      String countText = String.valueOf(unreadCount);
      if (unreadCount > 0) {
         int badgeWidth = this.getLayout().stringWidth(countText) + 8;
         int badgeHeight = this.layout.getFontHeight() + 8;
         // A 10px count gives an 18px badge; on a 200px row, x = 200 - 19.5, truncated to 180.
         int badgeX = (int)((double)this.width - (1.5D + (double)badgeWidth));
         int badgeY = this.height / 2 - badgeHeight / 2 - 1;
         g.setColor(12570595);
         g.fillRoundRect(badgeX, badgeY, badgeWidth, badgeHeight, 8, 8);
         g.setColor(4220307);
         g.drawText(countText, badgeX + 4, badgeY + 4, Graphics.TOP | Graphics.LEFT);
      }

   }

   public final void onShow3() {
   }

   public final void detach() {
      super.detach();
      GroupList.getInstance().removeHandler(this);
   }

   public final void layoutContent() {
   }

   public final boolean handleMessage(int type, Message message) {
      UserProfile2 profile = UserProfile2.getCurrent();
      // When the profile turns group join/leave messages off, these return true without touching
      // the row. Without a profile they are shown.
      boolean isGroupMessage = "palringo/x-group".equals(message.text);
      boolean showGroupMessages = profile == null || profile.isGroupJoinLeaveMessages();
      if (isGroupMessage && !showGroupMessages) {
         return true;
      } else {
         // Only this contact's messages change the preview. Any message still refreshes the parent
         // list.
         if (message.getPeer() == this.contact) {
            String mimeType = message.text;
            if (mimeType.startsWith("text/")) {
               try {
                  // Decodes as UTF-8 and falls back to the platform default charset if that fails.
                  this.statusText = new String(message.data, "UTF-8");
               } catch (Exception e) {
                  this.statusText = new String(message.data);
               }
            } else if (mimeType.startsWith("image/")) {
               this.statusText = Translations.translate("msgImageMessage");
            } else if (mimeType.startsWith("audio/")) {
               this.statusText = Translations.translate("msgVoiceMessage");
            }

            this.detailText = TimeFormatter.formatTime(message.getAgeSeconds());
            this.timestamp = message.getAgeSeconds();
         }

         if (this.parent != null) {
            this.parent.repaint();
         }

         return false;
      }
   }

   public final void onGroupRemoved(GroupSummary group) {
   }

   public final void onMessageChanged(int code, int value, Member member) {
      if (member == this.contact && this.parent != null) {
         this.parent.repaint();
      }

   }

   /**
    * Larger timestamps come first. Non-MessageItem values and equal timestamps tie.
    */
   public final int rank(Rankable other) {
      if (!(other instanceof MessageItem)) {
         return 0;
      } else {
         long otherTimestamp = ((MessageItem)other).timestamp;
         if (this.timestamp > otherTimestamp) {
            return -1;
         } else {
            return this.timestamp < otherTimestamp ? 1 : 0;
         }
      }
   }
}
