/*
 * Carries the result of running an OS command: exit value, error message, captured standard output
 * and the sizes of standard output and standard error, written by setters and read back by
 * getters. Until set, the ints are 0 and the strings null, so an exit value of 0 alone does not
 * show that a value was set.
 */
package oracle.sysman.da.utils;

public class RunOSCommandObj {

  private int exitValue;
  private String errorMsg;
  private String stdOut;
  private int stdOutSize;
  private int stdErrSize;


 public void setExitvalue ( int exitValue ) {
   this.exitValue = exitValue ;
 }
 public int getExitvalue () {
   return this.exitValue ;
 }

 public void setErrorMsg ( String errorMsg ) {
   this.errorMsg = errorMsg ;
 }
 public String getErrorMsg () {
   return this.errorMsg ;
 }

 public void setStdOut ( String stdOut ) {
   this.stdOut = stdOut ;
 }
 public String getStdOut () {
   return this.stdOut ;
 }

 public void setStdOutSize ( int stdOutSize ) {
   this.stdOutSize = stdOutSize ;
 }
 public int getStdOutSize () {
   return this.stdOutSize ;
 }

 public void setStdErrSize ( int stdErrSize ) {
   this.stdErrSize = stdErrSize ;
 }
 public  int getStdErrSize () {
   return this.stdErrSize ;
 }

} // end of class definition
