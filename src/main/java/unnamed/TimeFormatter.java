/*
 * Formats a timestamp as zero-padded 24-hour time in the default time zone, and on OK or a null
 * command triggers the automatic location command.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Command;

public final class TimeFormatter implements CommandListener2, Filter {
   private SearchPanel screen;

   public final boolean matches(Object obj) {
      return true;
   }

   public TimeFormatter() {
   }

   public static String formatTime(long time) {
      Calendar cal = Calendar.getInstance();
      cal.setTime(new Date(time));
      // Fields 11, 12 and 13 are HOUR_OF_DAY, MINUTE and SECOND, so 9:05:07 becomes "09:05:07".
      int hour = cal.get(11);
      int minute = cal.get(12);
      int second = cal.get(13);
      StringBuffer sb = new StringBuffer();
      if(hour < 10) {
         sb.append("0");
      }

      sb.append(hour);
      sb.append(":");
      if(minute < 10) {
         sb.append("0");
      }

      sb.append(minute);
      sb.append(":");
      if(second < 10) {
         sb.append("0");
      }

      sb.append(second);
      return sb.toString();
   }

   public TimeFormatter(SearchPanel screen) {
      this.screen = screen;
   }

   public final void onCommand(CommandEvent event) {
      Command cmd = event.command;
      CommandMenus settings = this.screen.manager.getMenuScreen();
      // A null command is treated like OK, so both forward the menu's auto-location command to the
      // shared handler.
      if(cmd == settings.okCommand || cmd == null) {
         CommandHandler.getInstance().onCommand(settings.autoLocationCommand);
      }

   }
}
