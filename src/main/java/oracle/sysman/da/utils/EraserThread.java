package oracle.sysman.da.utils;

/**
 * Prints the prompt once, then while running repeatedly backspaces and writes the mask character.
 * This overwrites whatever was echoed to the console.
 */
public class EraserThread implements Runnable
{

  private volatile boolean running = true;
  private char maskChar = '*'; // mask character

  public EraserThread(String prompt)
  {
    System.out.print(prompt);
  }

  /**
   * Begin masking...display asterisks (*)
   */
  public void run ()
  {
    // The flag starts true, so a stopMasking call made before run starts still ends the loop.
    // set to highest priority
    Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

    while (running)
    {
      System.out.print("\b" + maskChar);
      try
      {
        // attempt masking at this rate
        Thread.sleep(50);
      }
      catch (InterruptedException iex)
      {
        iex.printStackTrace();
      }
    }
  }

  /**
   * Stop masking and quit running
   */
  public void stopMasking()
  {
    this.running = false;
  }

}
