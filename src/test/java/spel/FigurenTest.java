/*
 * Writes .fig description files into a temporary folder and checks how Figuren reads them. A
 * bestand line names the 40x20 test picture, eenheid lines give names to integer expressions, and
 * each remaining line cuts a named figure as name [width, height][x, y]. The other tests pin down
 * the exact error messages. Each message names the line number and the file, and for syntax errors
 * it repeats the line with a caret under a column.
 */
package spel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static spel.FiguurTest.fout;
import static spel.FiguurTest.kleur;
import static spel.FiguurTest.pixel;

import bvp.Figuren;
import bvp.Figuur;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FigurenTest {
  /**
   * JUnit gives each test a fresh empty folder, so files from one test never reach another.
   */
  @Rule public TemporaryFolder map = new TemporaryFolder();

  String png;
  String fig;

  @Before
  public void maakPlaatje() throws IOException {
    png = FiguurTest.plaatje(map);
    // Only the path is fixed here; each test writes the file itself through schrijf or fout.
    fig = new File(map.getRoot(), "set.fig").getPath();
  }

  void schrijf(String... regels) throws IOException {
    Files.write(new File(fig).toPath(), Arrays.asList(regels));
  }

  /** Writes the lines to fig and returns the message Figuren gives for it. */
  String fout(String... regels) throws IOException {
    schrijf(regels);
    return FiguurTest.fout(() -> new Figuren(fig));
  }

  /** Line 2, after the bestand line, gives the error with a caret under the column. */
  void caretFout(String wat, String regel, int kolom) throws IOException {
    assertEquals(caret(wat, regel, kolom), fout("bestand " + png, regel));
  }

  /** The message for line 2, with a caret under the given column. */
  String caret(String wat, String regel, int kolom) {
    // The caret is preceded by kolom spaces, so kolom 4 puts it under index 4 of the repeated
    // line.
    return "Lijn 2 in " + fig + ": " + wat + "\n" + regel + "\n" + " ".repeat(kolom) + "^";
  }

  @Test
  public void snijdtFigurenUitPlaatje() throws IOException {
    // Here u is 10 and v is 1, because * and / bind tighter than + and -. That makes bal [10, 5]
    // at (10/3%2+1, 1) = (2, 1), and blok [2, 1] at (3, 0), since the unary minus gives -(1-4) =
    // 3. Comment lines, blank lines and leading spaces are skipped.
    schrijf(
        "// figuren voor het spel",
        "bestand " + png,
        "",
        "eenheid u 2 * (3 + 2)",
        "eenheid v 2 + 3 * 4 - 13",
        "bal [u, -u + 15][u / 3 % 2 + 1, v]",
        "  blok [v+1,v][ -(v - 4) , 0 ]");
    Figuren figuren = new Figuren(fig);
    Figuur bal = figuren.getFiguur("bal");
    assertEquals(10, bal.getBreedte());
    assertEquals(5, bal.getHoogte());
    assertEquals(kleur(2, 1), pixel(bal, 0, 0));
    assertEquals(kleur(11, 5), pixel(bal, 9, 4));
    Figuur blok = figuren.getFiguur("blok");
    assertEquals(2, blok.getBreedte());
    assertEquals(kleur(4, 0), pixel(blok, 1, 0));
    // An unknown name gives null, and setFiguur adds a figure under a new name afterwards.
    assertNull(figuren.getFiguur("ander"));
    figuren.setFiguur("ander", bal);
    assertSame(bal, figuren.getFiguur("ander"));
  }

  @Test
  public void bestandFouten() throws IOException {
    String weg = new File(map.getRoot(), "weg.fig").getPath();
    // A picture file passed directly to Figuren is refused as not being a figure set.
    assertEquals("Het opgegeven bestand is geen figurenverzameling! " + png,
        FiguurTest.fout(() -> new Figuren(png)));
    assertEquals("Bestand " + weg + " is niet gevonden!", FiguurTest.fout(() -> new Figuren(weg)));
    assertEquals("Lijn 1 in " + fig + ": figuren mogen pas gedefinieerd worden nadat er een "
        + "bestand is opgegeven!", fout("bal [1,1][0,0]"));
    assertEquals("Lijn 1 in " + fig + ": Bestand " + weg + " is niet gevonden!",
        fout("bestand " + weg));
    // A set naming itself on its bestand line is refused.
    assertEquals("Lijn 1 in " + fig + ": Een verzameling van figuren, mag zelf geen verzameling "
        + "figuren bevatten! " + fig, fout("bestand " + fig));
  }

  @Test
  public void tekenFoutenMetCaret() throws IOException {
    // The caret sits under the '1' at index 4, where the '[' should have been.
    caretFout("'[' expected!", "bal 16,16][0,0]", 4);
    // With a space instead of the comma, the caret lands at index 10, the ']'.
    caretFout("',' expected!", "bal [16 16][0,0]", 10);
    caretFout("']' expected!", "bal [16,16[0,0]", 10);
    // A missing final ']' puts the caret at index 15, just past the end of the line.
    caretFout("']' expected!", "bal [16,16][0,0", 15);
  }

  @Test
  public void waardeFouten() throws IOException {
    assertEquals(caret("Eenheid v niet gedefinieerd!", "bal [v,16][0,0]", 5),
        fout("bestand " + png, "bal [v,16][0,0]", "eenheid v 1"));
    assertEquals("Lijn 2 in " + fig + ": de breedte van een figuur moet groter dan 0 zijn! 0",
        fout("bestand " + png, "bal [0,16][0,0]"));
    // The size is computed before it is checked, so "2-2" is reported as height 0.
    assertEquals("Lijn 2 in " + fig + ": de hoogte van een figuur moet groter dan 0 zijn! 0",
        fout("bestand " + png, "bal [16,2-2][0,0]"));
  }

  @Test
  public void legeWaarde() throws IOException {
    // An empty operand is caught at the ',' (index 5), and a minus with nothing after it is caught
    // at the ']' (index 15).
    caretFout("waarde of variabele verwacht!", "bal [,16][0,0]", 5);
    caretFout("waarde of variabele verwacht!", "bal [16,16][0,-]", 15);
  }
}
