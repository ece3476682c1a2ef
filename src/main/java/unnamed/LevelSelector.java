/*
 * Translates a level code into a value sent to the target's onSignalChanged.
 */
package unnamed;

public final class LevelSelector
{
  private SignalListener target;
  
  public LevelSelector(SignalListener target)
  {
    this.target = target;
  }
  
  /**
   * Levels 1 to 4 send 10 to 40, level 5 sends 95, levels 6 to 11 send 50 to 100 in steps of 10,
   * and 0 sends 0, so the output does not rise with the level. Any other level, such as -1 or 12,
   * sends nothing.
   */
  public final void setLevel(int level)
  {
    switch (level) {
    case 1:
      this.target.onSignalChanged(10);
      break;
    case 2: 
      this.target.onSignalChanged(20);
      break;
    case 3: 
      this.target.onSignalChanged(30);
      break;
    case 4: 
      this.target.onSignalChanged(40);
      break;
    case 5: 
      this.target.onSignalChanged(95);
      break;
    case 6: 
      this.target.onSignalChanged(50);
      break;
    case 7: 
      this.target.onSignalChanged(60);
      break;
    case 8: 
      this.target.onSignalChanged(70);
      break;
    case 9: 
      this.target.onSignalChanged(80);
      break;
    case 10: 
      this.target.onSignalChanged(90);
      break;
    case 11: 
      this.target.onSignalChanged(100);
      break;
    case 0: 
      this.target.onSignalChanged(0);
    }
  }
}
