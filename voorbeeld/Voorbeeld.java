import bvp.Bord;
import bvp.Figuren;
import bvp.Figuur;
import bvp.Invoer;
import bvp.Klok;
import bvp.Versie;
import java.awt.Color;
import java.util.Scanner;

/**
 * Een klein spel met de bvp-klassen: een bal loopt over het veld. Een klik zet hem neer, de
 * toets s spiegelt hem, elke andere toets draait hem, Escape stopt. Start het vanuit de map
 * van het project, zoals de README zegt.
 */
public class Voorbeeld {

  public static void main(String[] args) {
    Bord bord = new Bord("Voorbeeld bvp " + Versie.getVersie());
    // onder het venster van de Invoer, dat linksboven komt
    bord.setLocation(0, 220);
    Scanner scanner = bord.getScanner();
    Figuren figuren = new Figuren("voorbeeld/voorbeeld.fig");
    Figuur veld = figuren.getFiguur("veld");
    veld.vulRechthoek(0, 0, veld.getBreedte(), veld.getHoogte(), new Color(0, 120, 0));
    veld.tekenLijn(veld.getBreedte() / 2, 0, veld.getBreedte() / 2, veld.getHoogte(), Color.WHITE);
    Figuur bal = figuren.getFiguur("bal");
    bal.vulRechthoek(0, 0, bal.getBreedte(), bal.getHoogte(), Color.RED);
    bal.tekenLijn(4, 4, bal.getBreedte() - 4, 4, Color.YELLOW, 4);
    bal.tekenLijn(4, 4, 4, bal.getHoogte() / 2, Color.YELLOW, 4);
    Klok klok = new Klok();
    klok.setSameScanner(bord);
    klok.start("stap", 100);
    Invoer invoer = new Invoer(bord, "Hoe heet je?");
    int x = 0;
    int y = veld.getHoogte() / 2;
    while (true) {
      Figuur beeld = new Figuur(veld.getBreedte(), veld.getHoogte());
      beeld.plaatsFiguur(veld, 0, 0);
      beeld.plaatsFiguur(bal, x, y);
      bord.toon(beeld);
      String regel = scanner.nextLine();
      String[] woorden = regel.split(" ");
      if (woorden[0].equals("klok")) {
        x = (x + 4) % veld.getBreedte();
      } else if (woorden[0].equals("muis")) {
        x = Integer.parseInt(woorden[1]);
        y = Integer.parseInt(woorden[2]);
      } else if (woorden[0].equals("invoer")) {
        invoer.setStatus("Hallo " + regel.substring("invoer ".length()) + "!");
      } else if (woorden[1].equals("!-Escape")) {
        System.exit(0);
      } else if (woorden[1].equals("s")) {
        bal = bal.spiegelHor();
      } else {
        bal = bal.draai(1);
      }
    }
  }
}
