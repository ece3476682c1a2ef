/*
 * Keeps avatars as one file per hash in an AvatarCache directory on whichever file system root
 * reports the most free space. The constructor probes each root once and stores the chosen
 * directory URL in rootUrl. isAvailable lets loadAvatar and saveAvatar run only when that URL is
 * set. saveAvatar writes a one-byte name length, the name bytes, one version byte and then the
 * image bytes, and loadAvatar reads them back in that order. I/O, security and out-of-memory
 * errors are swallowed, giving no cache or a null result.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

/**
 * Caches avatars as files in a directory on the file system root with the
 * most available space.
 */
public final class AvatarFileStore {
	
	/**
	 * Root of the directory structure.
	 */
	private String rootUrl = null;

	public AvatarFileStore() {
		// Holds the open connection of the best root so far. A later root replaces it only with
		// strictly more space, so ties go to the earlier root and a root reporting 0 bytes is
		// never chosen.
		FileConnection bestRoot = null;
		long bestRootSize = 0L;
		Enumeration e = FileSystemRegistry.listRoots();
		while(e.hasMoreElements()) {
			String root = (String) e.nextElement();
			FileConnection fc = null;
			try {
				fc = (FileConnection) Connector.open("file:///" + root + "AvatarCache", Connector.READ_WRITE);
				long size = fc.availableSize();
				if(size > bestRootSize) {
					if(bestRoot != null) {
						try {
							bestRoot.close();
						} catch(IOException h) {
						}
					}
					bestRoot = fc;
					bestRootSize = size;
					// If mkdir fails, the best root resets to null and 0, so the finally block
					// closes this connection and later roots compete from zero.
					if(!bestRoot.exists()) {
						try {
							bestRoot.mkdir();
						} catch(IOException f) {
							new StringBuffer().append("Failed to create AvatarCache directory at '")
									.append(bestRoot.getPath()).append("'.").toString();
							bestRoot = null;
							bestRootSize = 0L;
						}
					}
					// Skips the close below; the finally block also leaves fc open because it is
					// now bestRoot.
					continue;
				}
				fc.close();
			} catch(IOException f)  {
			} catch(SecurityException g) {
			} catch(OutOfMemoryError g) {
			} finally {
				if(fc != null && fc != bestRoot) {
					try {
						fc.close();
					} catch(IOException h) {
					}
				}
			}
			
		}

		if(bestRoot != null) {
			rootUrl = bestRoot.getURL();
			new StringBuffer().append("Best root size: ").append(rootUrl).append(" @ ").append(bestRootSize).toString();
			try {
				bestRoot.close();
			} catch(IOException f) {
			}

		}
	}

	/**
	 * @return true if a usable root directory was found, false if the file
	 * system operations should not be run.
	 */
	public final boolean isAvailable() {
		if(rootUrl == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Load an avatar from the file system
	 * @param hash the hash to identify the avatar.
	 * @return the content record representing the avatar, or null.
	 */
	public final ContentRecord loadAvatar(long hash) {
		if(!isAvailable()) {
			return null;
		}
		FileConnection fc = null;
		InputStream is = null;
		try {
			// The file name is the decimal hash appended to the directory URL, the same name
			// saveAvatar uses.
			fc = (FileConnection)Connector.open(rootUrl + hash, Connector.READ);
			if(!fc.exists()) {
				fc.close();
				return null;
			}
			
			int length;
			int count;
			byte[] buf;
			byte[] bytes = new byte[0];

			// Read the data.
			is = fc.openInputStream();
			int nameLength = is.read();
			// An empty file makes read return -1 and counts as a miss.
			if(nameLength < 0) {
				return null;
			}
			byte[] nameBytes = new byte[nameLength];
			is.read(nameBytes, 0, nameLength);
			int version = is.read();
			count = 0;
			buf = new byte[1024];
			
			// The content grows chunk by chunk: reads of 1024, 1024 and 452 bytes give arrays of
			// 1024, 2048 and 2500 bytes.
			while ((count = is.read(buf)) != -1)
			{
				length = bytes.length;
				byte[] nb = new byte[length + count];

				System.arraycopy(bytes, 0, nb, 0, length);
				System.arraycopy(buf, 0, nb, length, count);
				bytes = nb;
			}
			is.close();
			fc.close();
			
			// Construct the result.
			return new ContentRecord(hash, new String(nameBytes), bytes, version);
			
		} catch(IOException e) {
			
		} catch(OutOfMemoryError f) {
			
		} finally {
			if(is != null) {
				try {
					is.close();
				} catch(IOException g) {
				}
			}
			if(fc != null) {
				try {
					fc.close();
				} catch(IOException g) {
				}
			}
		}
		return null;
	}

	public final void saveAvatar(ContentRecord avatar) {
		if(!isAvailable()) {
			return;
		}
		
		FileConnection fc = null;
		OutputStream os = null;
		try {
			fc = (FileConnection)Connector.open(rootUrl + avatar.id, Connector.READ_WRITE);
			if(!fc.exists()) {
				new StringBuffer().append("Creating file system avatar for hash ").append(avatar.id).toString();
				fc.create();
			}
			
			// Truncation removes the tail of an older, longer file, which loadAvatar would
			// otherwise read as image bytes.
			fc.truncate(0L);
			// Write the data.
			os = fc.openOutputStream();
			byte[] nameBytes = avatar.name.getBytes();
			// write(int) keeps only the low 8 bits, so a name must encode to at most 255 bytes to
			// read back. getBytes here and new String in loadAvatar both use the platform default
			// encoding.
			os.write(nameBytes.length);
			os.write(nameBytes);
			os.write(avatar.version);
			os.write(avatar.bytes, 0, avatar.bytes.length);
			os.close();
			fc.close();
		} catch(IOException e) {
			
		} catch(OutOfMemoryError f) {
			
		}

		
		finally {
			if(os != null) {
				try {
					os.close();
				} catch(IOException g) {
				}
			}
			if(fc != null) {
				try {
					fc.close();
				} catch(IOException g) {
				}
			}
		}
	}
}
