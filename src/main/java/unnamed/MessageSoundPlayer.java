/*
 * Raises alerts for incoming messages and plays received audio messages. handleMessage drops group
 * join/leave notices when the profile turns them off, beeps and vibrates for other direct
 * messages, and registers itself with the group list for direct audio messages so that its
 * onSelected callback handles them later. playAudioData sends each audio type its own way: AMR is
 * played from a file or directly, speex is decoded first, and any other type uses the app's
 * default audio type; playAudio then starts a player. The public enabled flag gates the beep,
 * vibrate and auto-play choices made here.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class MessageSoundPlayer implements ItemListener, MessageHandler {
    public boolean enabled = true;

    public final boolean handleMessage(int groupid, Message message) {
        UserProfile2 profile = UserProfile2.getCurrent();
        // A message whose text equals the group join/leave content type counts as a join/leave
        // notice, and with no current profile such notices are allowed.
        boolean isJoinLeave = "palringo/x-group".equals(message.text);
        boolean joinLeaveEnabled = profile == null || profile.isGroupJoinLeaveMessages();
        boolean b = true;
        // Only suppressed join/leave notices skip the block below and return true; every other
        // message returns false.
        if (isJoinLeave && !joinLeaveEnabled) b = false;
        if (b) {
            try {
                // Group-chat messages get no alert here.
                if (!message.groupChat) {
                    if (message.text.startsWith("audio/")) {
                        GroupList.getInstance().addListener(message, this);
                    } else {
                        if (isAudioEnabled()) {
                            playNewMessageSound();
                        }
                        if (isVibrateEnabled()) {
                            vibrate();
                        }
                    }
                }
            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
                message.clearData();
                GroupList.getInstance().removeListener(message, this);
            }
            return false;
        }
        return true;
    }

    /**
     * The beep follows the profile's isBlockMessages flag, which the beep checkbox in
     * SettingsScreen writes through setBlockMessages.
     */
    private boolean isAudioEnabled() {
        if (UserProfile2.getCurrent() != null && UserProfile2.getCurrent().isBlockMessages() && enabled) return true;
        return false;
    }

    /**
     * Vibration follows isShowVideo, which the vibrate checkbox in SettingsScreen writes through
     * setShowVideo.
     */
    private boolean isVibrateEnabled() {
        if (UserProfile2.getCurrent() != null && UserProfile2.getCurrent().isShowVideo() && enabled) return true;
        return false;
    }

    public final void onReset() {
    }

    public final void onMessageChanged(int type, int groupid, Member member) {
    }

    public final void onRemoved(Message message) {
    }

    public final void onSelected(Message message) {
        // Only messages in state 2 are handled; in other states the listener stays registered.
        if (message.state == 2) {
            // Auto-play needs a profile with isAutoAudio set, the enabled flag, and MediaCapture
            // reporting that it is available; otherwise only the usual beep and vibrate run.
            boolean paply = (UserProfile2.getCurrent() != null && UserProfile2.getCurrent().isAutoAudio() && enabled) && MediaCapture.isAvailable();
            if (paply) {
                try {
                    // When playback fails, the payload is cleared, the message moves to state 5,
                    // and the result of processTransfer for it is dispatched.
                    if (!playAudioData(message.text, message.data)) {
                        MessageManager messageManager = GroupList.getInstance();
                        if (message != null) {
                            message.clearData();
                            message.state = 5;
                            messageManager.dispatchMessage(messageManager.conversationStore.processTransfer(message, message.getPeer()));
                        }
                    }
                } catch (OutOfMemoryError ignore) {
                    message.clearData();
                } catch (Exception ignore) {
                    message.clearData();
                }
            } else {
                if (isAudioEnabled()) {
                    playNewMessageSound();
                }
                if (isVibrateEnabled()) {
                    vibrate();
                }
            }
            // Unregisters after any state-2 message, whether playback worked, failed or threw.
            GroupList.getInstance().removeListener(message, this);
        }
    }

    public final void onIndexChanged(int index) {
    }

    /**
     * A null stream creates a player from the locator alone, so mimeType is then a URL such as the
     * AMR file path. Any exception closes a created player and returns false, while success leaves
     * the player running with an EndOfMediaListener attached.
     */
    private static boolean playAudio(String mimeType, InputStream in) {
        StringBuffer log = new StringBuffer();
        log.append("playAudio:").append(mimeType);
        Player p = null;
        try {
            if (in == null) {
                p = Manager.createPlayer(mimeType);
            } else {
                p = Manager.createPlayer(in, mimeType);
            }
            p.realize();
            p.addPlayerListener(new EndOfMediaListener());
            p.start();
        } catch (IOException e) {
            log = new StringBuffer();
            log.append("PLAYER IOE:").append(e.toString());
            if (p != null) p.close();
            return false;
        } catch (MediaException e) {
            log = new StringBuffer();
            log.append("PLAYER ME:").append(e.toString());
            if (p != null) p.close();
            return false;
        } catch (Exception e) {
            log = new StringBuffer();
            log.append("PLAYER E:").append(e.toString());
            if (p != null) p.close();
            return false;
        }
        return true;
    }

    public static boolean playAudioData(String mimeType, byte[] data) {
        // Null data becomes an empty array so that the write and the stream below always have
        // bytes to use.
        if (data == null) {
            data = new byte[]{};
        }
        String mt = null;
        byte[] d = null;
        if (mimeType.indexOf("audio/amr") >= 0) {
            // With isFlagA set, the AMR bytes are written to a file and played by URL; d stays
            // null, so playAudio opens the file locator.
            if (AppSettings2.isFlagA()) {
                String url = "file:///filesystem/recording.amr";
                OutputStream out = null;
                FileConnection fc = null;
                String filename = "recording.amr";
                try {
                    fc = (FileConnection) Connector.open(new StringBuffer().append("file:///filesystem/").append(filename).toString(), Connector.READ_WRITE);
                    if (!fc.exists()) {
                        fc.create();
                    }
                    out = fc.openOutputStream();
                    out.write(data);
                    // Truncating to the new length removes bytes left over from a longer earlier
                    // recording.
                    fc.truncate(data.length);
                } catch (IOException e) {
                    return false;
                } catch (SecurityException e) {
                    return false;
                } catch (OutOfMemoryError e) {
                    return false;
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (fc != null) {
                            fc.close();
                        }
                    } catch (Exception e) {
                    }
                }
                // Reached only when the write succeeded, because every caught failure above has
                // already returned false.
                mt = url;
            } else {
                mt = mimeType;
                d = data;
            }
        } else if (mimeType.indexOf("audio/x-speex") >= 0) {
            try {
                // If decoding throws, mt stays null and the method returns false without trying to
                // play.
                d = ClientUtil.decodeAudio(data);
                mt = AppSettings2.getAudioMimeType();
            } catch (OutOfMemoryError e) {
            } catch (IOException e) {
            }
        } else {
            mt = AppSettings2.getAudioMimeType();
            d = data;
        }
        boolean b = false;
        if (mt != null) {
            ByteArrayInputStream in = null;
            // d is null on the AMR file path, so the stream stays null there and the URL is played
            // instead.
            if (d != null) {
                in = new ByteArrayInputStream(d);
            }
            b = playAudio(mt, in);
        }
        return b;
    }

    private static void playNewMessageSound() {
        // When the system property mode.silent is "on", in any case, the beep is replaced by a
        // vibration.
        if (!"on".equalsIgnoreCase(System.getProperty("mode.silent"))) {
            Class clazz = new Object().getClass();
            InputStream in = clazz.getResourceAsStream("/raw/new_message.wav");
            boolean b = playAudio(AppSettings2.getAudioMimeType(), in);
            // If the WAV tone fails to play, its stream is closed and the MIDI tone is tried, and
            // the MIDI result is not checked.
            if (!b) {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
                playAudio("audio/midi", new Object().getClass().getResourceAsStream("/raw/new_message.mid"));
            }
        } else {
            vibrate();
        }
    }

    private static void vibrate() {
        Display d = PanelCanvas.display();
        if (d != null) {
            // Vibrates for 250 ms, and does nothing when there is no display.
            d.vibrate(250);
        }
    }
}
