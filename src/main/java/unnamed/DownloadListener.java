/*
 * Callbacks for a session tied to a GroupSummary: connect and disconnect, progress and timeout
 * amounts, range details, single messages and received lists.
 */
package unnamed;

import java.util.Vector;

public interface DownloadListener {

	public abstract void onProgress(GroupSummary download, long amount);

	public abstract void onTimeout(long amount);

	public abstract void onRange(long total, long amount, long chunkLength,
			NamedOption info);

	public abstract void onConnected(GroupSummary download);

	public abstract void onDisconnected(GroupSummary download);

	public abstract void onMessage(GroupSummary download,
			GroupContact message);

	public abstract void onListReceived(GroupSummary download, Vector list);

}
