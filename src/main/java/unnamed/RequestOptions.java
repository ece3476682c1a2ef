/*
 * Holds an enabled flag with fresh socket settings, and builds an HttpClient as a ContentProvider
 * from two strings.
 */
package unnamed;

public final class RequestOptions {
	   public boolean enabled;
	   public SocketConnection settings;

	   public static ContentProvider createRequest(String s1, String s2) {
	      return new HttpClient(s1, s2);
	   }

	   public RequestOptions(boolean flag) {
	      this.settings = new SocketConnection();
	      this.enabled = flag;
	   }
}
