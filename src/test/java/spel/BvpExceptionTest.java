/*
 * Checks that a BvpException thrown for a missing figure file has a stack trace whose top frame is
 * the calling test class, not code inside Figuren.
 */
package spel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import bvp.BvpException;
import bvp.Figuren;
import org.junit.Test;

public class BvpExceptionTest {
  @Test
  public void stackTraceBegintBuitenBvp() {
    BvpException fout = assertThrows(BvpException.class, () -> new Figuren("geen.png"));
    assertEquals(getClass().getName(), fout.getStackTrace()[0].getClassName());
  }
}
