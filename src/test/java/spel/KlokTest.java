/*
 * Checks the "klok <id>" lines a Klok puts on its Scanner. start repeats with a fixed period until
 * stop, wacht fires once after a delay, alarm fires once at a given time, and a null id or
 * negative time is refused with BvpException. JUnit creates a new instance for each test, so each
 * test gets its own Klok and Scanner.
 */
package spel;

import static org.junit.Assert.assertEquals;
import static spel.FiguurTest.fout;

import bvp.Klok;
import java.util.Date;
import java.util.Scanner;
import org.junit.Test;

public class KlokTest {
  Klok klok = new Klok();
  Scanner scanner = klok.getScanner();

  @Test
  public void startTotStop() {
    // With a 20 ms period, two ticks are read before stopping.
    klok.start("t", 20);
    assertEquals("klok t", scanner.nextLine());
    assertEquals("klok t", scanner.nextLine());
    klok.stop("t");
    // Ticks sent before stop may still be waiting; after "klok nu" none may follow.
    klok.wacht("nu", 0);
    String regel;
    while (!(regel = scanner.nextLine()).equals("klok nu")) {
      assertEquals("klok t", regel);
    }
    // After stop, no further "klok t" may arrive, so the next line must be the one from later.
    klok.wacht("later", 200);
    assertEquals("klok later", scanner.nextLine());
  }

  @Test
  public void wachtEnAlarmEenmaal() {
    klok.wacht("w", 50);
    klok.alarm("a", new Date(System.currentTimeMillis() + 150));
    // Delays of 50 ms, about 150 ms and 400 ms fix the order in which the three lines arrive; each
    // fires once.
    klok.wacht("einde", 400);
    assertEquals("klok w", scanner.nextLine());
    assertEquals("klok a", scanner.nextLine());
    assertEquals("klok einde", scanner.nextLine());
  }

  @Test
  public void weigertGeenIdOfNegatieveTijd() {
    assertEquals("De 'id' parameter was null!", fout(() -> klok.start(null, 10)));
    fout(() -> klok.wacht(null, 10));
    fout(() -> klok.alarm(null, new Date()));
    fout(() -> klok.stop(null));
    assertEquals("De periode moet positief zijn!", fout(() -> klok.start("t", -1)));
    assertEquals("De wachttijd moet positief zijn!", fout(() -> klok.wacht("t", -1)));
    fout(() -> klok.alarm("t", null));
  }
}
