/*
 * Contract for a stoppable background job configured with server, token, delay and listeners,
 * exposing its thread.
 */
package unnamed;

public interface Worker {

    void start();

    boolean isRunning();

    void stop();

    void addListener(HttpMessage message);

    void removeListener(HttpMessage message);

    void setServer(String server);

    void setToken(String token);

    void setDelay(long delay);

    Thread getThread();
}
