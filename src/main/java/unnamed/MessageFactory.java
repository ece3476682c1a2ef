/*
 * Creates HttpMessage objects, optionally stamped with a MESG-ID entry drawn from a shared static
 * counter.
 */
package unnamed;

public class MessageFactory
{
    static long messageCounter;

    // The counter only advances when the new message carries an id.
    public HttpMessage createMessage(boolean flag)
    {
        if (flag)
        {
            // Post-increment: with the counter at 5, the message gets 5 and the counter moves to
            // 6, which getMessageId then returns.
            return buildMessage(flag, messageCounter++);
        }
        else
        {
            return buildMessage(flag, messageCounter);
        }
    }

    public long getMessageId()
    {
        return messageCounter;
    }

    static HttpMessage buildMessage(boolean flag, long l)
    {
        HttpMessage t = new HttpMessage();
        if (flag)
        {
            t.putString("MESG-ID", String.valueOf(l));
        }
        return t;
    }
}
