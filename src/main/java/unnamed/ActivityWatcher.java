/*
 * Batches key presses and events of kinds 1 and 8. Each one appends a MessageBubble to the owning
 * screen and bumps pendingCount, while a worker thread started in the constructor waits for 400 ms
 * of quiet. When that quiet period passes and the owner is not attached, the worker marks the
 * owner attached and passes the batch size, a timestamp and the owner's refreshTask to
 * MessageStore2. It then resets the batch.
 */
package unnamed;

final class ActivityWatcher extends Widget
    implements Runnable
{
  private final ChatScreen owner;

  private int pendingCount;

  private double idleLevel;

  private long lastEventTime;

  ActivityWatcher(ChatScreen o)
  {
    owner = o;
    idleLevel = -1;
    new Thread(this).start();
  }

  protected final boolean handleKeyPressed(Bounds event)
  {
    lastEventTime = System.currentTimeMillis();
    // Only the first press of a batch wakes the worker; later presses are picked up by its 400 ms
    // polling.
    synchronized (this)
    {
      if (++pendingCount == 1)
      {
        notify();
      }
    }
    MessageBubble m = new MessageBubble();
    ChatScreen.addItem(owner, m);
    return true;
  }

  protected final boolean handleEvent(MenuEntry e)
  {
    if ((e.kind == 1) || (e.kind == 8))
    {
      handleKeyPressed(null);
    }

    return false;
  }

  public final void run()
  {
    try
    {
      synchronized (this)
      {
        if (pendingCount == 0)
        {
          wait();
        }
      }
    }
    catch (Exception e)
    {
    }
    for (;;)
    {
      try
      {
        synchronized (this)
        {
          // Example: with the last press at 1000 ms, a check at 1450 ms gives 450 > 400, so the
          // batch is flushed.
          if ((System.currentTimeMillis() - lastEventTime > 400) &&
              (owner.attached == false) && (pendingCount > 0))
          {
            owner.attached = true;
            Widget[] items = owner.content.getChildren();
            // Without a ConversationScreen child the timestamp falls back to the last press time;
            // otherwise the first such child's minimum timestamp is used.
            idleLevel = lastEventTime;
            for (int i = 0; i < items.length; i++)
            {
              if ((items[i] instanceof ConversationScreen) == false)
              {
                continue;
              }
              idleLevel = ((ConversationScreen) items[i]).
                          getMinTimestamp();
              break;
            }
            MessageStore2.getInstance().
              onIdle(pendingCount, idleLevel, owner.refreshTask);
            pendingCount = 0;
            idleLevel = -1;
          }
          if (pendingCount > 0)
          {
            wait(400);
          }
          else
          {
            wait();
          }
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  protected final void paintOverlay(GraphicsWrapper2 g)
  {
    if (isFocusedItem())
    {
      g.setColor(0xf0f0f0);
      g.fillRect(0, 0, width, height / 2);
      g.setColor(0xbbcde1);
      g.fillRect(0, height / 2, width, height / 2);
    }
    else
    {
      g.setColor(0xf8f8f8);
      g.fillRect(0, 0, width, height / 2);
      g.setColor(0xf0f0f0);
      g.fillRect(0, height / 2, width, height / 2);
    }

    g.setColor(0);
    int cx = width / 2;
    int cy = height / 2;
    g.drawLine(cx, cy - 2, cx - 4, cy + 2);
    g.drawLine(cx, cy - 1, cx + -4 + 1, cy + 2);
    g.drawLine(cx + 1, cy - 2, cx + 1 + 4, cy + 2);
    g.drawLine(cx + 1, cy - 1, cx + 4, cy + 2);
  }
}
