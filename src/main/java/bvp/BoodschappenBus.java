package bvp;

import java.io.IOException;
import java.nio.CharBuffer;
import java.util.Vector;

/**
 * Feeds messages to a Scanner, one text line per message. read never returns -1, so the Scanner
 * never sees end of input.
 */
class BoodschappenBus implements Readable {

  private Vector<String> boodschappen;
  String inCue = null;

  public BoodschappenBus() {
    super();
    boodschappen = new Vector<String>();
  }
  
  
  public void zendBoodschap(String boodschap) {
    // voer alleen boodschappen het boodschappenvak in die geen null-waarde inhouden.
    // dus zendBoodschap(null) levert geen resultaat op voor getBoodschap()
    if (boodschap != null) {
      // Dit is een kritische ruimte. Synchronized voorkomt dat
      // getBoodschap() op dezelfde tijd het vak probeert te legen.
      synchronized (boodschappen) {
        boodschappen.addElement(boodschap);
      }
    }
  }

  
  /**
   * Blocks, polling every 20 ms, until a message is present; interrupts are ignored. Messages come
   * out in the order they were sent.
   */
  public String getBoodschap() {
    while (boodschappen.size() == 0) {
      // wacht totdat er een boodschap in het boodschappen vak verschijnt
      try {
        // 20 ms (een zeer kort moment)
        Thread.sleep(20);
      } catch (InterruptedException ie) {
        // nothing to do here
      } // try
    } // while (wachten)
    
    // boodschap is beschikbaar
    String boodschap;
    // Dit is een kritische ruimte. Synchronized voorkomt dat
    // zendBoodschap() op dezelfde tijd iets in het vak probeert te plaatsen.
    synchronized (boodschappen) { 
      boodschap = boodschappen.remove(0);
    }
    
    return boodschap;   
  }   

  @Override
  public int read(CharBuffer cb) throws IOException {
    String boodschap;
    if (inCue == null) {
      boodschap = getBoodschap() + "\n";
    } else {
      boodschap = inCue;
      inCue = null;
    }
    // A message longer than the free buffer is split. The rest waits in inCue and is returned by
    // the next read before any new message. E.g. "muis 3 4 A\n" (11 chars) with 4 free gives
    // "muis", then " 3 4 A\n".
    int rem = cb.remaining();
    if (rem < boodschap.length()){
      inCue = boodschap.substring(rem);
      boodschap = boodschap.substring(0, rem);
    }
    cb.put(boodschap);
    return boodschap.length();
  }

}
