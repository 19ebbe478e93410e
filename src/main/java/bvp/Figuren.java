/*
 * Builds a table of named pictures from .fig text files, each picture cut out of a larger image,
 * plus a table of named integer units that the numbers in the file may use. leesFiguren reads a
 * file line by line: a 'bestand' line loads the image that the following figure lines cut from, an
 * 'eenheid' line stores a unit value, and any other line defines a figure from a size and an
 * offset in brackets. Each number goes through getInt, which hands its text to Expression and
 * evaluates it against the units known so far, so a unit must be defined before it is used. Both
 * tables belong to the object, so units and figures from earlier files stay available when another
 * file is read, but the current image does not.
 */
package bvp;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.Hashtable;
import java.util.Scanner;

/** Een verzameling figuren. De figuren kunnen worden ingelezen uit een
    <code>.fig</code> bestand in platte-tekst formaat, met regels als
    'bestand plaatje', 'eenheid naam expressie' en
    'naam [breedte,hoogte][x,y]'. Lege regels en regels die met
    '//' beginnen worden overgeslagen.
 */

public class Figuren  {
  
  /**
   * Figures by name; a name that is given again replaces the earlier figure.
   */
  private Hashtable<String, Figuur> beelden = 
                                new Hashtable<String, Figuur>(); 
  /**
   * Unit values by name. They are shared by every leesFiguren call on this object and read by
   * getInt.
   */
  private Hashtable<String, Integer> eenheden =
                                new Hashtable<String, Integer>(); 



  /**
    Creëert een nieuwe lege verzameling figuren.
   */
  public Figuren() {
    super();
  }



  /**
    Creëert een figurenverzameling met de in het
    <code>filename</code> bestand beschreven figuren.
    Zie {@link #leesFiguren}
      @param filename Bestandsnaam van het te openen figurenbestand.
   */
  public Figuren(String filename) {
    // Any BvpException raised while reading the file escapes from this constructor.
    this();
    leesFiguren(filename);
  }

  /** Geeft de <code>Figuur</code> die aan <code>naam</code> gekoppeld is. 
  		@param naam De naam van een te benaderen <code>Figuur</code>.
  		@return De <code>Figuur</code> met deze naam, of null.
  		@throws BvpException als <code>naam</code> null is.
  */
  public Figuur getFiguur(String naam) {
    if (naam == null) {
      throw new BvpException("De 'naam' parameter was null!");
    } else {
      // Returns null for an unknown name.
      return beelden.get(naam);
    }
  }

  
  /** Koppelt de gegeven <code>Figuur</code> aan <code>naam</code>; een
  		eerdere figuur met dezelfde naam wordt vervangen.
   		@param figuur De nieuwe figuur.
  		@param naam De naam van de figuur.
  		@throws BvpException als <code>naam</code> of <code>figuur</code> null is.
  */
  public void setFiguur(String naam, Figuur figuur) {
    if (naam == null) {
      throw new BvpException("De 'naam' parameter was null!");
    }
    if (figuur == null) {
      throw new BvpException("De 'figuur' parameter was null!");
    }
    beelden.put(naam, figuur);
  }


  /**
    Voegt de in het <code>bestand</code> beschreven figuren
    toe aan deze figurenverzameling.
      @param bestand Bestandsnaam van het te openen figurenbestand.
      @throws BvpException als <code>bestand</code> null is.
   */
  public void leesFiguren(String bestand) {

    if (bestand == null) {
      throw new BvpException("De 'bestand' parameter was null!");
    }
    // Only the file name is checked here; the content must still follow the format.
    if (!bestand.endsWith(".fig")) {
      throw new BvpException("Het opgegeven bestand is geen "
          + "figurenverzameling! " + bestand);
    }
    Scanner scan = null;
    try {
      scan = new Scanner(new File(bestand));
    } catch (FileNotFoundException e) {
      throw new BvpException("Bestand " + bestand + " is niet gevonden!");
    }
    if (scan != null) try {
      // currentImage is local, so each file must name its own image before its first figure, even
      // if an earlier file loaded one.
      Image currentImage = null;
      // Counts every line, blank and comment lines included, so messages show the real line
      // number.
      int nr = 0;
      while (scan.hasNextLine()) {
        String line = scan.nextLine();
        nr++;
        if (line.trim().length() == 0 || line.trim().startsWith("//")) {
          // doe niets, het is een lege regel of comment-regel
        } else {
          // Words are read from the trimmed line, but the column positions below are taken in the
          // untrimmed line, so carets match the line as it is printed.
          Scanner lineScan = new Scanner(line.trim() + "\n");
          String first = lineScan.next();
          // The first word decides what kind of line this is. Any first word other than bestand or
          // eenheid is taken as a figure name.
          if (first.equals("bestand")) {
            // nieuw plaatje waaruit de volgende figuren worden gesneden
            String imageBestand = lineScan.next();
            File file = new File(imageBestand);
            // The image path is used as written, so a relative path is resolved against the
            // working directory, not against the folder of the .fig file.
            if (!file.exists()) {
              throw new BvpException("Lijn " + nr + " in " + bestand + 
                  ": Bestand " + imageBestand
                  + " is niet gevonden!");
            }
            currentImage = Figuur.loadImage(imageBestand);
            // A width below 1 is taken to mean that no picture was loaded.
            if (currentImage.getWidth(null) < 1) {
              if (imageBestand.endsWith(".fig")) {
                throw new BvpException("Lijn " + nr + " in " + bestand + 
                    ": Een verzameling van figuren, " + 
                    "mag zelf geen verzameling figuren bevatten! "
                    + imageBestand);
              } else {
                throw new BvpException("Lijn " + nr + " in " + bestand + 
                    ": Bestand " + imageBestand
                    + " bevat geen figuur!");
              }
            }
          } else if (first.equals("eenheid")) { 
            String naam = lineScan.next();
            // zoek de naam pas na het woord 'eenheid'
            int pos = line.indexOf(naam, line.indexOf(first) + first.length());
            // Skips the name and one more character, so the expression text starts one column past
            // the name.
            pos += naam.length() + 1;
            // via getInt zodat ook expressies als 1 + 1 mogelijk zijn
            int eenheid = getInt(line.substring(Math.min(pos, line.length())), line, bestand, nr, pos);
            // A unit that is defined again overwrites its earlier value; figures already cut keep
            // the sizes they were given.
            eenheden.put(naam, new Integer(eenheid));
          } else {
            if (currentImage == null) {
              throw new BvpException("Lijn " + nr + " in " + bestand + 
                  ": figuren mogen pas gedefinieerd worden" 
                  + " nadat er een bestand is opgegeven!");
            } else {
              // A type with an alpha channel, so areas of the new image that the source does not
              // cover stay transparent.
              int type = BufferedImage.TYPE_4BYTE_ABGR;
              int pos = line.indexOf(first);
              pos += first.length() + 1;
              // Whitespace between the name and the first '[' is allowed.
              while (pos < line.length() && 
                  Character.isWhitespace(line.charAt(pos))) {
                pos++;
              }
              // Worked example: for 'boom [32,48][64,0]' the code finds open1 at 5, comma1 at 8,
              // close1 at 11, open2 at 12, comma2 at 15 and close2 at 17, which gives breedte 32,
              // hoogte 48, x 64 and y 0.
              if (pos < line.length() && line.charAt(pos) == '[') {
                int open1 = pos;
                int comma1 = line.indexOf(",", pos);
                int close1 = line.indexOf("]", pos);
                // -1 betekent: niet gevonden
                int open2 = line.indexOf("[", pos + 1);
                // Each step checks that the next separator exists and comes before any separator
                // expected later; an index of -1 means absent and sets no limit. On failure the
                // caret goes to the earliest competing separator, or to the end of the line.
                if ((comma1 != -1) && 
                    (close1 == -1 || close1 >= comma1) && 
                    (open2 == -1 || open2 >= comma1)) {
                  int breedte = getInt(line.substring(open1 + 1, comma1), line, bestand, nr, open1 + 1);
                  // Width and height must be positive. x and y may be any value, including
                  // negative ones.
                  if (breedte > 0) {
                    int comma2 = line.indexOf(",", comma1 + 1);
                    if ((close1 != -1) && 
                        (open2 == -1 || open2 >= close1) && 
                        (comma2 == -1 || comma2 >= close1)) {
                      // hoogte is only parsed after breedte has passed its check, so a bad width
                      // is reported first.
                      int hoogte = getInt(line.substring(comma1 + 1, close1), line, bestand, nr, comma1+1);
                      if (hoogte > 0) {
                        int close2 = line.indexOf("]", close1 + 1);
                        if ((open2 != -1) && 
                            (comma2 == -1 || comma2 >= open2) && 
                            (close2 == -1 || close2 >= open2)) {
                          int open3 = line.indexOf("[", open2 + 1);
                          if ((comma2 != -1) && 
                              (open3 == -1 || open3 >= comma2) && 
                              (close2 == -1 || close2 >= comma2)) {
                            int x = getInt(line.substring(open2 + 1, comma2), line, bestand, nr, open2+1);
                            int comma3 = line.indexOf(",", comma2 + 1);
                            if ((close2 != -1) && 
                                (open3 == -1 || open3 >= close2) && 
                                (comma3 == -1 || comma3 >= close2)) {
                              int y = getInt(line.substring(comma2 + 1, close2), line, bestand, nr, comma2+1);
                              // snijd de figuur uit het huidige plaatje
                              Image image = new BufferedImage(breedte, 
                                  hoogte, 
                                  type);
                              Graphics2D g2d = (Graphics2D)image.getGraphics();
                              // Drawing the source at -x,-y puts its pixel (x,y) at the figure's
                              // top-left corner, so the figure holds the breedte by hoogte area
                              // that starts there.
                              g2d.drawImage(currentImage, -x, -y, null);
                              // Replaces any earlier figure with the same name.
                              setFiguur(first, new Figuur(image));
                            } else {
                              int errorPos = line.length();
                              if (open3 != -1) {
                                errorPos = open3;
                              }
                              if (comma3 != -1 && comma3 < errorPos) {
                                errorPos = comma3;
                              }
                              String msg = "Lijn " + nr + " in " + bestand + ": ']' expected!\n";
                              msg += line + "\n";
                              for (int i = 0; i < errorPos; i++) {
                                msg += ' ';
                              }
                              msg += "^";
                              throw new BvpException(msg);
                            }
                          } else {
                            int errorPos = line.length();
                            if (open3 != -1) {
                              errorPos = open3;
                            }
                            if (close2 != -1 && close2 < errorPos) {
                              errorPos = close2;
                            }
                            String msg = "Lijn " + nr + " in " + bestand + ": ',' expected!\n";
                            msg += line + "\n";
                            for (int i = 0; i < errorPos; i++) {
                              msg += ' ';
                            }
                            msg += "^";
                            throw new BvpException(msg);
                          }
                        } else {
                          int errorPos = line.length();
                          if (comma2 != -1) {
                            errorPos = comma2;
                          }
                          if (close2 != -1 && close2 < errorPos) {
                            errorPos = close2;
                          }
                          String msg = "Lijn " + nr + " in " + bestand + ": '[' expected!\n";
                          msg += line + "\n";
                          for (int i = 0; i < errorPos; i++) {
                            msg += ' ';
                          }
                          msg += "^";
                          throw new BvpException(msg);
                        }
                      } else {
                        // hoogte <= 0...
                        throw new BvpException("Lijn " + nr + " in " + bestand + 
                            ": de hoogte van een figuur moet groter dan 0 zijn! "
                            + hoogte);
                      }
                    } else {
                      int errorPos = line.length();
                      if (comma2 != -1) {
                        errorPos = comma2;
                      }
                      if (open2 != -1 && open2 < errorPos) {
                        errorPos = open2;
                      }
                      String msg = "Lijn " + nr + " in " + bestand + ": ']' expected!\n";
                      msg += line + "\n";
                      for (int i = 0; i < errorPos; i++) {
                        msg += ' ';
                      }
                      msg += "^";
                      throw new BvpException(msg);
                    }
                  } else {
                    // breedte <= 0...
                    throw new BvpException("Lijn " + nr + " in " + bestand + 
                          ": de breedte van een figuur moet groter dan 0 zijn! "
                          + breedte);
                  }
                } else {
                  int errorPos = line.length();
                  if (close1 != -1) {
                    errorPos = close1;
                  }
                  if (open2 != -1 && open2 < errorPos) {
                    errorPos = open2;
                  }
                  String msg = "Lijn " + nr + " in " + bestand + ": ',' expected!\n";
                  msg += line + "\n";
                  for (int i = 0; i < errorPos; i++) {
                    msg += ' ';
                  }
                  msg += "^";
                  throw new BvpException(msg);
                }
              } else {
                // The caret goes where the '[' should have been, after the name and any spaces.
                String msg = "Lijn " + nr + " in " + bestand + ": '[' expected!\n";
                msg += line + "\n";
                for (int i = 0; i < pos; i++) {
                  msg += ' ';
                }
                msg += "^";
                throw new BvpException(msg);
              }
            }
          }
        }
      }
    } finally {
      // Also on an error midway, so the file is not left open.
      scan.close();
    }
  }

  // leest een geheel getal (een expressie met getallen en eenheden)
  // uit een regel van een .fig bestand
  private int getInt(String expressie, String line, String bestand, int nr, int pos) {
    // pos is the column where expressie starts in line, so Expression's carets point into the full
    // line. Units are read as they stand at this moment.
    Expression expr = Expression.parse(expressie, line, bestand, nr, pos);
    return expr.getValue(eenheden, line, bestand, nr);
  }


}
