/*
 * Runs a thread, started by the constructor, that reports playback progress to MediaCapture's
 * listeners about every 30 ms. In state 1 it reports the time since the last setState; in state 2
 * it reports the current player's duration and media time, both divided down to hundredths. State
 * -1 parks the thread until setState wakes it.
 */
package unnamed;

final class PlaybackState extends Thread
{
  /**
   * Starts at 0, which matches no branch, so the thread polls every 30 ms without reporting
   * anything until a state is set.
   */
  private int state;

  private long lastChangeTime;

  public PlaybackState()
  {
    start();
  }

  public final void setState(int _state)
  {
    lastChangeTime = System.currentTimeMillis();
    state = _state;
    synchronized (this)
    {
      notify();
    }
  }

  /**
   * In state 2, listeners receive a final report whose position equals the duration before the
   * state drops to -1.
   */
  public final void stopPlayback()
  {
    if (state == 2)
    {
      for (int i = 0; i < MediaCapture.getListeners().size(); i++)
      {
        if (MediaCapture.getCurrentPlayer() != null)
        {
          ((MediaEventListener)
           MediaCapture.getListeners().elementAt(i)).
            onMediaProgress(MediaCapture.getCurrentPlayer().getDuration() /
                            10000, //calculate play100ths
                            MediaCapture.getCurrentPlayer().getDuration() /
                            10000, //calculate play100ths
                            2);
        }
      }
    }
    setState(-1);
  }

  public final void run()
  {
    for (;;)
    {
      try
      {
        synchronized (this)
        {
          if (state == -1)
          {
            try
            {
              wait();
            }
            catch (Exception e)
            {
            }
          }
          else
          {
            try
            {
              wait(30);
            }
            catch (Exception e)
            {
            }
          }
        }
        if (state == -1)
        {
          continue;
        }

        if (state == 1)
        {
          for (int i = 0; i < MediaCapture.getListeners().size(); i++)
          {
            ((MediaEventListener)
              MediaCapture.getListeners().elementAt(i)).onMediaProgress(
              -1, (System.currentTimeMillis() - lastChangeTime) / 10, //calculate play100ths
               1);
          }
        }
        else if (state == 2)
        {
          for (int i = 0; i < MediaCapture.getListeners().size(); i++)
          {
            if (MediaCapture.getCurrentPlayer() != null)
            {
              ((MediaEventListener)
                MediaCapture.getListeners().elementAt(i)).onMediaProgress(
                MediaCapture.getCurrentPlayer().getDuration() / 10000, //calculate play100ths
                MediaCapture.getCurrentPlayer().getMediaTime() / 10000, //calculate play100ths
                2);
            }
          }
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
}
