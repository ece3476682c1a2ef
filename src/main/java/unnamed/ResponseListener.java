/*
 * Callback that receives the CommandState produced for a command.
 */
package unnamed;

public interface ResponseListener
{
    void onResponse(CommandState response);
}
