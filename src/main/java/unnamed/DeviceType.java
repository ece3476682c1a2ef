/*
 * Presence status constants, each an ErrorCode of a code and a label. ScreenManager starts at
 * OFFLINE and reports CONNECTING while a session is set but its state is not 2.
 */
package unnamed;

public interface DeviceType
{
  ErrorCode OFFLINE = new ErrorCode(0, "离线"); //$NON-NLS-1$
  ErrorCode ONLINE = new ErrorCode(0x01, "在线"); //$NON-NLS-1$
  ErrorCode AWAY = new ErrorCode(0x02, "离开"); //$NON-NLS-1$
  ErrorCode INVISIBLE = new ErrorCode(0x03, "隐身"); //$NON-NLS-1$
  ErrorCode BUSY = new ErrorCode(0x05, "繁忙"); //$NON-NLS-1$

  ErrorCode CONNECTING = new ErrorCode(0x11, "connecting"); //$NON-NLS-1$
}
