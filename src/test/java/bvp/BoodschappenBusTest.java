/*
 * Checks that a BoodschappenBus read through a Scanner delivers sent messages as lines in sending
 * order, including a 3007-character message that arrives whole.
 */
package bvp;

import static org.junit.Assert.assertEquals;

import java.util.Scanner;
import org.junit.Test;

public class BoodschappenBusTest {
  @Test
  public void langeBoodschapKomtHeelEnOpVolgorde() {
    BoodschappenBus bus = new BoodschappenBus();
    Scanner scanner = new Scanner(bus);
    String lang = "invoer " + "0123456789".repeat(300);
    bus.zendBoodschap("kort");
    bus.zendBoodschap(lang);
    // A null message must add no line, because the line read after the long one is "daarna".
    bus.zendBoodschap(null);
    bus.zendBoodschap("daarna");
    assertEquals("kort", scanner.nextLine());
    assertEquals(lang, scanner.nextLine());
    assertEquals("daarna", scanner.nextLine());
  }
}
