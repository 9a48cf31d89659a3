/*
 * Measures wall-clock time in milliseconds with System.currentTimeMillis; start, stop and reset
 * return this so calls can be chained. A startTime of -1 means not started, and every getter then
 * returns 0. While running, elapsed time runs to the current moment, otherwise to the last stop.
 */
package oracle.sysman.da.utils;

public class Stopwatch {

  private long startTime  = -1;
  private long stopTime   = -1;
  private boolean running = false;

  /**
   * Calling start again sets a new startTime without clearing stopTime, so the old stop only
   * counts if stop is not called again.
   */
  public Stopwatch start() {
      startTime = System.currentTimeMillis(); 
      running = true; 
      return this;
  } 

  /**
   * Stopping without a prior start leaves startTime at -1, so the getters still report 0. A second
   * stop moves stopTime forward.
   */
  public Stopwatch stop() {   
    stopTime = System.currentTimeMillis();        
    running = false;
    return this;
  } 

  public long getElapsedMsec() { 
    if (startTime == -1) {
      return 0; 
    }
    if (running){
      return ( System.currentTimeMillis() - startTime );
    }
    else{
      return (stopTime - startTime);
    }
  } 

  public String getElapsedMsecString() { 
    if (startTime == -1) {
      return "0"; 
    }
    if (running) {
      long millis = (System.currentTimeMillis() - startTime);
      return String.valueOf(millis);
    } else {
      long millis = (stopTime - startTime);
      return String.valueOf(millis);
    }
  } 

  /**
   * Uses a strict greater-than and integer division, so exactly 1000 ms gives 0, 1999 ms gives 1
   * and 2500 ms gives 2.
   */
  public long getElapsedSeconds() { 
    if (startTime == -1) {
      return 0;
    }
    if (running) {
      if ((System.currentTimeMillis() - startTime) > 1000) {
          return ( (System.currentTimeMillis() - startTime) / 1000 );
      }
      else {
          return (0);
      }
    } else {
      if ((stopTime - startTime) > 1000) {
        return ((stopTime - startTime) / 1000);
      }
      else {
        return (0);
      }
    }
  } 


  /**
   * Follows the same rule as getElapsedSeconds and returns the result as a string.
   */
  public String getElapsedSecondsString() { 
    long seconds = 0;
    if (startTime == -1) {
      return "0";
    }
    if (running) {
      if ((System.currentTimeMillis() - startTime) > 1000) {
        seconds = ((System.currentTimeMillis() - startTime) / 1000);
        return String.valueOf(seconds);
      }
      else {
        return "0";
      }
    } else {
      if ((stopTime - startTime) > 1000) {
        seconds = (stopTime - startTime) / 1000;
        return String.valueOf(seconds);
      }
      else {
        return "0";
      }
    }
  } 

  public Stopwatch reset() { 
    startTime = -1; 
    stopTime = -1; 
    running = false; 
    return this; 
  }   

}
