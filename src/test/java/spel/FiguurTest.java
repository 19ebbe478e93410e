/*
 * Builds a 40x20 ARGB PNG whose pixel (x, y) has red x and green y, so any pixel read back shows
 * where it came from. That picture is used to check how Figuur loads, mirrors, rotates, scales and
 * draws. The static helpers kleur, plaatje, pixel and fout are shared with the other test classes
 * in this package. Mirroring, rotating and scaling return a new Figuur, and the tests check that
 * the original keeps its pixels or size; the drawing calls change the figure itself.
 */
package spel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import bvp.BvpException;
import bvp.Figuur;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import javax.imageio.ImageIO;
import org.junit.Rule;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.rules.TemporaryFolder;

public class FiguurTest {
  @Rule public TemporaryFolder map = new TemporaryFolder();

  /**
   * Opaque black, with alpha 0xff and all colour channels 0.
   */
  static final int ZWART = 0xff000000;

  /** Pixel (x, y) of the test picture has red x and green y. */
  static int kleur(int x, int y) {
    // Shifts bind tighter than |, so kleur(13, 7) is 0xff0d0700. The picture is only 40x20, so x
    // and y stay below 256 and never spill into another channel.
    return ZWART | x << 16 | y << 8;
  }

  /** Writes a 40x20 PNG test picture into map and returns its path. */
  static String plaatje(TemporaryFolder map) throws IOException {
    // TYPE_INT_ARGB stores exactly the value given to setRGB, and PNG keeps it lossless, so
    // reading the file back returns the same numbers.
    BufferedImage beeld = new BufferedImage(40, 20, BufferedImage.TYPE_INT_ARGB);
    for (int x = 0; x < 40; x++) {
      for (int y = 0; y < 20; y++) {
        beeld.setRGB(x, y, kleur(x, y));
      }
    }
    File bestand = new File(map.getRoot(), "plaatje.png");
    ImageIO.write(beeld, "png", bestand);
    return bestand.getPath();
  }

  static int pixel(Figuur figuur, int x, int y) {
    // Relies on Figuur's image field holding a BufferedImage; otherwise this cast throws
    // ClassCastException.
    return ((BufferedImage) figuur.image).getRGB(x, y);
  }

  static String fout(ThrowingRunnable actie) {
    // Fails the test if nothing or something other than a BvpException is thrown, and otherwise
    // returns the message for exact comparison.
    return assertThrows(BvpException.class, actie).getMessage();
  }

  @Test
  public void leestPngMetZijnPixels() throws IOException {
    Figuur figuur = new Figuur(plaatje(map));
    assertEquals(40, figuur.getBreedte());
    assertEquals(20, figuur.getHoogte());
    assertEquals(kleur(13, 7), pixel(figuur, 13, 7));
  }

  @Test
  public void weigertWatGeenPlaatjeIs() throws IOException {
    String set = map.newFile("set.fig").getPath();
    File tekst = map.newFile("tekst.png");
    Files.writeString(tekst.toPath(), "geen plaatje");
    // set.fig holds a .fig-style bestand line, for which Figuur gives the figure-set message
    // instead of reading it as a picture.
    Files.writeString(new File(set).toPath(), "bestand plaatje.png");
    String weg = new File(map.getRoot(), "weg.png").getPath();
    assertEquals("De parameter voor bestand was null!", fout(() -> new Figuur(null)));
    assertEquals("Bestand " + weg + " is niet gevonden!", fout(() -> new Figuur(weg)));
    assertEquals("Bestand " + set + " is een verzameling van figuren! "
        + "Deze moet met een klasse Figuren geopend worden.", fout(() -> new Figuur(set)));
    // A file named .png that holds plain text is reported as containing no figure.
    assertEquals("Bestand " + tekst + " bevat geen figuur!",
        fout(() -> new Figuur(tekst.getPath())));
  }

  @Test
  public void nieuweFiguurIsZwart() {
    Figuur figuur = new Figuur(3, 2);
    assertEquals(3, figuur.getBreedte());
    assertEquals(2, figuur.getHoogte());
    assertEquals(ZWART, pixel(figuur, 0, 0));
    assertEquals(ZWART, pixel(figuur, 2, 1));
    fout(() -> new Figuur(0, 2));
    fout(() -> new Figuur(3, 0));
  }

  @Test
  public void spiegelenLaatOrigineel() throws IOException {
    Figuur figuur = new Figuur(plaatje(map));
    // spiegelHor maps x to 39 - x and keeps y, so source (0, 5) appears at (39, 5). spiegelVer
    // maps y to 19 - y, so (3, 0) appears at (3, 19).
    assertEquals(kleur(0, 5), pixel(figuur.spiegelHor(), 39, 5));
    assertEquals(kleur(3, 0), pixel(figuur.spiegelVer(), 3, 19));
    assertEquals(kleur(0, 5), pixel(figuur, 0, 5));
  }

  @Test
  public void draaiPerKwartSlag() throws IOException {
    Figuur figuur = new Figuur(plaatje(map));
    // One quarter turn maps (x, y) to (19 - y, x) and swaps the sides to 20x40. So (0, 0) goes to
    // (19, 0), and (39, 19) goes to (0, 39).
    Figuur een = figuur.draai(1);
    assertEquals(20, een.getBreedte());
    assertEquals(40, een.getHoogte());
    assertEquals(kleur(0, 0), pixel(een, 19, 0));
    assertEquals(kleur(39, 19), pixel(een, 0, 39));
    // Two turns map (x, y) to (39 - x, 19 - y).
    assertEquals(kleur(0, 0), pixel(figuur.draai(2), 39, 19));
    Figuur drie = figuur.draai(3);
    assertEquals(20, drie.getBreedte());
    // Three turns map (x, y) to (y, 39 - x), so (0, 0) lands at (0, 39).
    assertEquals(kleur(0, 0), pixel(drie, 0, 39));
    Figuur vier = figuur.draai(4);
    assertEquals(40, vier.getBreedte());
    // Four turns give back the original layout pixel for pixel.
    assertEquals(kleur(13, 7), pixel(vier, 13, 7));
    assertEquals(40, figuur.getBreedte());
    // The message ends with the rejected count.
    assertEquals("Het aantal draaien moet positief zijn! -1", fout(() -> figuur.draai(-1)));
  }

  @Test
  public void scaleerVolgtNegatieveZijde() throws IOException {
    Figuur figuur = new Figuur(plaatje(map));
    Figuur dubbel = figuur.scaleer(80, 40);
    // At double size, pixel (27, 15) shows source (13, 7), matching 27/2 and 15/2 rounded down.
    assertEquals(kleur(13, 7), pixel(dubbel, 27, 15));
    // A side of -1 follows the aspect ratio: width 20 is half of 40, so the height becomes half of
    // 20, which is 10. Two sides of -1 keep the original size.
    Figuur half = figuur.scaleer(20, -1);
    assertEquals(10, half.getHoogte());
    assertEquals(20, figuur.scaleer(-1, 10).getBreedte());
    Figuur zelfde = figuur.scaleer(-1, -1);
    assertEquals(40, zelfde.getBreedte());
    assertEquals(20, zelfde.getHoogte());
    assertEquals(40, figuur.getBreedte());
    // A zero side is refused in either position.
    fout(() -> figuur.scaleer(0, 5));
    fout(() -> figuur.scaleer(5, 0));
  }

  @Test
  public void tekenOpFiguur() throws IOException {
    Figuur figuur = new Figuur(12, 12);
    // A line of default width along y = 2 colours row 2 only, leaving row 3 black.
    figuur.tekenLijn(0, 2, 11, 2, Color.RED);
    assertEquals(Color.RED.getRGB(), pixel(figuur, 5, 2));
    assertEquals(ZWART, pixel(figuur, 5, 3));
    // A stroke of width 4 on y = 6 covers rows 5 and 7 but not row 9. It also changes (0, 6),
    // beyond the end point at x = 2.
    figuur.tekenLijn(2, 6, 9, 6, Color.GREEN, 4);
    assertEquals(Color.GREEN.getRGB(), pixel(figuur, 5, 5));
    assertEquals(Color.GREEN.getRGB(), pixel(figuur, 5, 7));
    assertNotEquals(ZWART, pixel(figuur, 0, 6));
    assertEquals(ZWART, pixel(figuur, 5, 9));
    // The arguments are x, y, width and height, so (1, 8, 2, 3) fills x 1 to 2 and y 8 to 10: (2,
    // 10) turns blue and (3, 10) stays black.
    figuur.vulRechthoek(1, 8, 2, 3, Color.BLUE);
    assertEquals(Color.BLUE.getRGB(), pixel(figuur, 2, 10));
    assertEquals(ZWART, pixel(figuur, 3, 10));

    // A new ARGB image starts fully transparent, so only the right pixel has colour.
    BufferedImage beeld = new BufferedImage(2, 1, BufferedImage.TYPE_INT_ARGB);
    beeld.setRGB(1, 0, Color.RED.getRGB());
    File png = new File(map.getRoot(), "half.png");
    ImageIO.write(beeld, "png", png);
    Figuur veld = new Figuur(4, 4);
    veld.vulRechthoek(0, 0, 4, 4, Color.BLUE);
    // Placed at (1, 2), the transparent pixel leaves the blue at (1, 2) showing, and the red pixel
    // lands at (2, 2).
    veld.plaatsFiguur(new Figuur(png.getPath()), 1, 2);
    assertEquals(Color.BLUE.getRGB(), pixel(veld, 1, 2));
    assertEquals(Color.RED.getRGB(), pixel(veld, 2, 2));
  }

  @Test
  public void tekenWeigertGeenKleurOfMaat() {
    Figuur figuur = new Figuur(4, 4);
    // The message names the null parameter; the calls after it check the null, negative and zero
    // variants of the other arguments.
    assertEquals("De 'kleur' parameter was null!", fout(() -> figuur.tekenLijn(0, 0, 1, 1, null)));
    fout(() -> figuur.tekenLijn(0, 0, 1, 1, null, 2));
    fout(() -> figuur.tekenLijn(0, 0, 1, 1, Color.RED, -1));
    fout(() -> figuur.vulRechthoek(0, 0, 1, 1, null));
    fout(() -> figuur.vulRechthoek(0, 0, 0, 1, Color.RED));
    fout(() -> figuur.vulRechthoek(0, 0, 1, 0, Color.RED));
    fout(() -> figuur.plaatsFiguur(null, 0, 0));
  }
}
