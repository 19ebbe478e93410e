/*
 * Drives Bord and Invoer windows with synthetic key, mouse and button events and reads what they
 * report as text lines from a Scanner. Helpers wait for the Swing event queue, find the picture
 * component and the dialog parts, and post key presses. The lines take the forms "toetsenbord
 * <key> <title>", "muis <x> <y> <title>", "invoer <text>" and "klok <id>". eenScannerVoorAlles
 * checks that a Klok, a Bord and an Invoer joined with setSameScanner feed one Scanner, and that
 * each of them refuses null there.
 */
package spel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static spel.FiguurTest.fout;

import bvp.Bord;
import bvp.Figuur;
import bvp.Invoer;
import bvp.Klok;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Scanner;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.Test;

/** Boards are never closed here: closing one ends the test run. */
public class BordTest {

  /**
   * Queues an empty task and blocks until the event thread has run it, so work queued earlier by
   * toon or a constructor is done before the test inspects the window; it must not be called from
   * the event thread itself.
   */
  static void wachtOpSwing() throws Exception {
    SwingUtilities.invokeAndWait(() -> { });
  }

  /**
   * The picture must be the view of a JScrollPane that is the first child of the content pane,
   * otherwise this cast fails.
   */
  static Component label(Bord bord) {
    return ((JScrollPane) bord.getContentPane().getComponent(0)).getViewport().getView();
  }

  /** The first component of the given type in the dialog of the Invoer. */
  static <T> T deel(Invoer invoer, Class<T> soort) {
    for (Component deel : ((Container) invoer.$$$getRootComponent$$$()).getComponents()) {
      if (soort.isInstance(deel)) {
        return soort.cast(deel);
      }
    }
    throw new AssertionError(soort);
  }

  /** Key presses reach a Bord only while it is showing. */
  static void toets(Bord bord, int code, char teken) {
    bord.dispatchEvent(new KeyEvent(bord, KeyEvent.KEY_PRESSED, 0, 0, code, teken));
  }

  @Test
  public void toonFiguur() throws Exception {
    Bord bord = new Bord("toon");
    bord.toon(new Figuur(60, 30));
    wachtOpSwing();
    assertTrue(bord.isVisible());
    // The picture component takes exactly the 60x30 size of the figure shown.
    assertEquals(new Dimension(60, 30), label(bord).getSize());
    bord.toon(null);
    assertFalse(bord.isVisible());
  }

  @Test
  public void toetsEnMuisOpScanner() throws Exception {
    Bord bord = new Bord("veld");
    Scanner scanner = bord.getScanner();
    bord.toon(new Figuur(60, 30));
    wachtOpSwing();
    toets(bord, KeyEvent.VK_A, 'a');
    // Keys are reported by name after "!-", so VK_LEFT gives "!-Left", and VK_SPACE gives
    // "!-Space" even though it carries the character ' '.
    toets(bord, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED);
    toets(bord, KeyEvent.VK_SPACE, ' ');
    Component label = label(bord);
    // The x and y of the click event on the picture component are reported unchanged, so (5, 7)
    // gives "muis 5 7 veld".
    label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 7, 1, false));
    assertEquals("toetsenbord a veld", scanner.nextLine());
    assertEquals("toetsenbord !-Left veld", scanner.nextLine());
    assertEquals("toetsenbord !-Space veld", scanner.nextLine());
    assertEquals("muis 5 7 veld", scanner.nextLine());
  }

  @Test
  public void invoerStuurtTekst() throws Exception {
    Invoer invoer = new Invoer(new Bord("spel"), "Hoe heet je?");
    Scanner scanner = invoer.getScanner();
    wachtOpSwing();
    assertTrue(SwingUtilities.getWindowAncestor(invoer.$$$getRootComponent$$$()).isVisible());
    assertEquals("Hoe heet je?", deel(invoer, JLabel.class).getText());
    // Setting text and clicking run on the event thread; the click sends the field's text after
    // the prefix "invoer ".
    SwingUtilities.invokeAndWait(() -> {
      deel(invoer, JTextField.class).setText("Piet Jan");
      deel(invoer, JButton.class).doClick();
    });
    assertEquals("invoer Piet Jan", scanner.nextLine());
  }

  @Test
  public void eenScannerVoorAlles() throws Exception {
    Bord bord = new Bord("samen");
    Klok klok = new Klok();
    klok.setSameScanner(bord);
    Invoer invoer = new Invoer(bord, "Naam");
    Scanner scanner = bord.getScanner();
    bord.toon(new Figuur(20, 20));
    wachtOpSwing();
    // A wait of 0 sends "klok k" at once, and because of setSameScanner(bord) it arrives on the
    // bord's Scanner.
    klok.wacht("k", 0);
    assertEquals("klok k", scanner.nextLine());
    SwingUtilities.invokeAndWait(() -> deel(invoer, JButton.class).doClick());
    // An empty field still sends a line, namely "invoer " with its trailing space.
    assertEquals("invoer ", scanner.nextLine());
    toets(bord, KeyEvent.VK_B, 'b');
    assertEquals("toetsenbord b samen", scanner.nextLine());
    fout(() -> klok.setSameScanner(null));
    fout(() -> bord.setSameScanner(null));
    fout(() -> invoer.setSameScanner(null));
  }
}
