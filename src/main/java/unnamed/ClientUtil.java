/*
 * Holds static client state set by init (version string, server version code, debug, beta and
 * secure flags, and a scaling factor), plus a clock skew set by syncClock, and offers helpers that
 * use it. The helpers cover error-code messages, number formatting, conversion between server and
 * local times, dotted version comparison, decoding length-prefixed audio frames into writer
 * output, URL extraction from text and a saved-login check. Before init runs, readers see the
 * field defaults: a null version, code -1, false flags and factor 0. Time conversions use a skew
 * of 0 until syncClock has been called.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Contains helper methods for the client.
 */
public final class ClientUtil {
    /**
     * Maps an error code to a readable error message.
     */
    public static final String errorText(int errorCode) {
        // Codes outside 0 to 16 reach the default branch and yield null, so callers must cope with
        // a null message.
        switch (errorCode) {
        case 0:
            return "OK";
        case 1:
            return "Internal Error";
        case 2:
            return "No such element";
        case 3:
            return "Not a member";
        case 4:
            return "OK";
        case 5:
            return "Unable to deliver";
        case 6:
            return "SFE not available";
        case 7:
            return "Stats are not available";
        case 8:
            return "End of message stored";
        case 9:
            return "Unable to store offline message";
        case 10:
            return "Resend current message";
        case 11:
            return "Group already exists";
        case 12:
            return "Contact already exists";
        case 13:
            return "Not allowed";
        case 14:
            return "Bridging not available";
        case 15:
            return "Throttled. This error message should not have been displayed.";
        case 16:
            return "The email you want to register is already in use. Please try another.";
        default:;
        }
        return null;
    }

    /**
     * Formats a number as its integer part and up to ten decimal digits.
     */
    public static String formatTime(final double time) {
        // The fraction is scaled to ten digits and truncated, not rounded; for 1.5 this gives
        // 5000000000.
        long decimals = (long) ((time - Math.floor(time)) * 10000000000d);
        // A zero fraction prints only the integer part. Otherwise adding 1e10 pads the digits to
        // ten places and substring(1) drops the leading 1, so 1.5 prints as 1.5000000000.
        return decimals == 0 ? String.valueOf((long) time) : new StringBuffer().append(
                (long) time).append(".").append(
                String.valueOf(decimals + 10000000000L).substring(1))
                .toString();
    }

    /**
     * Server time minus local time in milliseconds, as set by syncClock; it stays 0 until then.
     */
    private static double clockSkew;
    public final static int getServerVersionCode() {
    	return serverVersionCode;
    }
    private static int serverVersionCode = -1;
    private static boolean debugMode;
    private static boolean betaMode;
    private static String currentVersion;
    private static double clientFactor;
    private static boolean secureMode;

    public final static String formatFixed(final double time) {
        // Rounds the fraction to six digits: 1.25 gives 250000, and 2.9999996 gives floor(999999.6
        // + 0.5) = 1000000, which the carry below handles.
        long decimal = (long)Math.floor((((time - Math.floor(time)) * 1E6) + 0.5));
        long whole = (long) time;
        // A fraction that rounds up to a full unit moves into the whole part, so 2.9999996 prints
        // as 3.000000 instead of 2.1000000.
        if (decimal >= 1000000) {
            decimal -= 1000000;
            whole++;
        }
        return new StringBuffer().append(whole).append(".").append(
                String.valueOf(decimal + 1000000).substring(1)).toString();
    }

    /**
     * Adds the skew before dividing; with a skew of 2000, 1000 ms gives 3.0 seconds.
     */
    public final static double toSeconds(final double timeInMillis) {
        // put time into local time
        return (timeInMillis + ClientUtil.clockSkew) / 1e3;
    }

    /**
     * Converts seconds to millis
     */
    public final static double toServerMillis(final double time) {
        // Inverse of toSeconds: with a skew of 2000, toServerMillis(3.0) gives 1000 again.
        return time * 1e3 - ClientUtil.clockSkew;
    }

    /**
     * Retrieves the local time.
     */
    public static final long nowMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Recalculates the clock skew against the given time stamp.
     */
    public static final void syncClock(final double timeStamp) {
        // A time stamp 5000 ms ahead of the local clock gives a skew of +5000.
        clockSkew = timeStamp - System.currentTimeMillis();
    }

    /**
     * Retrieves the client version as string.
     */
    public static final String getCurrentVersion() {
        return currentVersion;
    }
    
    public static final boolean isDebugMode() {
    	return debugMode;
    }
    
    public static boolean isBetaMode() {
    	return betaMode;
    }

    /**
     * @return whether the client factor is at least 2
     */
    public final static boolean isScaled() {
        // clientFactor is 0 before init, so this stays false until init parses a factor of 2 or
        // more.
        if (clientFactor>=2d) {
            return true;
        }
		return false;
    }

	/**
	 * @return the secureMode
	 */
	public static final boolean isSecureMode() {
		return secureMode;
	}

    public final static void init(final String version, final int servercode, final boolean debug, final boolean beta,
    		final boolean secured, final String factor) {
        currentVersion = version;
        serverVersionCode = servercode;
        debugMode = debug;
        betaMode = beta;
        secureMode = secured;
        // A null or unparsable factor string lands in the catch and falls back to 1, which counts
        // as unscaled.
        try {
            clientFactor = Double.parseDouble(factor);
        } catch (Exception e) {
            clientFactor = 1d;
        }
    }

    /**
     * Compares dotted versions part by part, a missing part counting as 0: "1.10" is above "1.9".
     */
    static int compareVersions(String a, String b) {
        int ia = 0;
        int ib = 0;
        // Runs until both strings are consumed; a side already used up contributes 0, so "1" and
        // "1.0" compare equal.
        while (ia < a.length() || ib < b.length()) {
            int pa = 0;
            int pb = 0;
            if (ia < a.length()) {
                int ea = a.indexOf('.', ia);
                if (ea < 0) {
                    ea = a.length();
                }
                // Every part must parse as an int; an empty part, as in "1..2", throws
                // NumberFormatException to the caller.
                pa = Integer.parseInt(a.substring(ia, ea));
                // Skips the dot; at the last part this puts the index at length + 1, which ends
                // that side.
                ia = ea + 1;
            }
            if (ib < b.length()) {
                int eb = b.indexOf('.', ib);
                if (eb < 0) {
                    eb = b.length();
                }
                pb = Integer.parseInt(b.substring(ib, eb));
                ib = eb + 1;
            }
            if (pa != pb) {
                return pa < pb ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Versions compare part by part, so "1.10" counts as higher than "1.9". Null, equal or
     * unparsable versions give false.
     */
    public static boolean isVersionHigher(String newVersion) {
        if (newVersion == null) {
            return false;
        }
        if (currentVersion == null) {
            return false;
        }
        // Equal strings return before any parsing, so even non-numeric equal versions give false
        // without an exception.
        if (currentVersion.equals(newVersion)) {
            return false;
        }
        try {
            if (compareVersions(newVersion, currentVersion) > 0) {
                return true;
            }
            return false;
        } catch (NumberFormatException e) {
            System.out.println(new StringBuffer()
                    .append("NumberFormatException in Toolkit.isVersionHigher. One of these is not a number: newVersion=")
                    .append(newVersion).append(", currentVersion=").append(currentVersion).toString());
            return false;
        }
    }

    /**
     * Sets up one decoder and one bit reader, then reuses both for every frame until the input
     * runs out.
     */
    public static final byte[] decodeAudio(final byte[] audio)throws IOException  {
        byte[] buffer = new byte[320];
        ByteArrayInputStream input = new ByteArrayInputStream(audio);
        DataInputStream data=new DataInputStream(input);
        PcmFrame decoder=new PcmFrame();
        decoder.codec = new NarrowbandCore();
        ((NarrowbandCore) decoder.codec).init();
        decoder.codec.setMuted(false);
        decoder.frameSize = decoder.codec.getBlockSize();
        // frameIndex 8000 and one channel are also handed to the SpeexWavWriter constructor below.
        decoder.frameIndex = 8000;
        decoder.channels = 1;
        decoder.samples = new float[16000];
        decoder.pcm = new short[16000];
        decoder.pcmCount = 0;
        BitReader bits = decoder.bitReader;
        bits.data = new byte[1024];
        bits.bytePos = 0;
        bits.bitPos = 0;

        LittleEndianWriter writer = new SpeexWavWriter(decoder.frameIndex, decoder.channels);
        writer.reset();
        writer.writeString(null);
        try {
            while (true) {
                // each frame is prefixed by its length as little-endian 16 bits
                int frameLength=data.readUnsignedByte()+(data.readUnsignedByte()<<8);
                // Frames larger than the 1024-byte bit-reader buffer are rejected with an
                // IOException, so the arraycopy never overruns it.
                if (frameLength > decoder.bitReader.data.length) {
                    throw new IOException("Invalid frame length: " + frameLength);
                }
                byte[] frame=new byte[frameLength];
                data.readFully(frame);

                System.arraycopy(frame, 0, decoder.bitReader.data, 0, frameLength);
                // Resetting both positions makes decoding start at the first bit of the new frame.
                decoder.bitReader.bytePos = 0;
                decoder.bitReader.bitPos = 0;
                decoder.processFrame(false);
                // Each PCM sample is a 16-bit short, so the byte count is pcmCount times two; the
                // buffer only ever grows.
                int size = decoder.pcmCount << 1;
                if (size > buffer.length) {
                    buffer = new byte[size];
                }
                decoder.drainPcmBytes(buffer, 0);

                writer.writeBytes(buffer,size);
            }
        } catch(EOFException ioex) {
            // EOFException is the normal exit. It also fires when a length prefix or frame body is
            // cut short, so a truncated last frame is silently dropped.
            writer.finish();
            return writer.toByteArray();
        }
	}


	public static Vector extractUrls(String source) {
		Vector list  = new Vector();
		int offset;
		int prev = -1;
		int src = -1;

		while (true) {
			src = source.indexOf("www", prev + 1);
			offset = source.indexOf("http://", prev + 1);
			if (src != -1 || offset != -1) {
				if (src != -1) {
					if (offset != -1) {
						src = Math.min(src, offset);
					}
				} else {
					src = offset;
				}
			} else {
				src = -1;
			}
			if (src != -1) {
				for (int i = src; i < source.length(); i++) {
					if (source.charAt(i) == ' ') {
						list.addElement(source.substring(src, i));
						prev = i;
						break;
					} else {
						if (i == source.length() - 1) {
							list.addElement(source.substring(src));
							// At the end of the text prev becomes the last index, so the next
							// searches find nothing and the method returns the list.
							prev = i;
						}
					}
				}
			} else {
				return list;
			}
		}
	}

	/**
	 * True only when the cached record holds both "un" and "pw", or the current account profile a
	 * password. A missing key counts as not saved.
	 */
	public static final boolean hasSavedLogin() {
		PersistentSettings login = ResourceCache.getCached("un");
		boolean saved = false;
		try {
			saved = login.getString("un") != null &&
					login.getString("pw") != null;
		} catch (NoSuchElementException e) {
		}
		// The location-API start saves its login on its current AccountProfile (the same "pw" key).
		AccountProfile account = AccountProfile.getCurrent();
		// && binds tighter than ||, and the profile's password is checked only when the cached
		// record did not already hold both keys.
		return saved || account != null && account.getPassword() != null;
	}
}
