package bvp;

/** Runtime-exceptie voor fouten in het gebruik van de bvp-klassen.
  De stacktrace begint bij de eerste aanroep buiten het
  <code>bvp</code> package; de interne bvp-aanroepen worden weggelaten.
*/
public class BvpException extends RuntimeException {

  BvpException(String hoe, Throwable wat) {
    super(hoe, wat);
    // Drops the leading bvp.* frames, including this constructor's. E.g. [bvp.BvpException.<init>,
    // bvp.Figuren.leesFiguren, Main.main] keeps only Main.main.
    StackTraceElement[] trace = getStackTrace();
    int nBvp = 0;
    while (trace[nBvp].getClassName().startsWith("bvp.")) {
      nBvp++;
    }
    StackTraceElement[] bvpTrace = new StackTraceElement[trace.length - nBvp];
    System.arraycopy(trace, nBvp, bvpTrace, 0, bvpTrace.length);
    setStackTrace(bvpTrace); 
  }
  
  BvpException(String hoe) {
    this(hoe, null);
  }
}
