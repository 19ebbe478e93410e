package bvp;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Scanner;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/** Een <code>Bord</code> is een <code>Frame</code> waarop de
  huidige <code>Figuur</code> wordt afgebeeld.
 */

public class Bord extends JFrame implements InvoerOntvanger  {

  private JLabel imageLabel;
  private JScrollPane scroller;
  Scanner scanner;
  BoodschappenBus bus;

  /**
    Deze constructor creëert een Bord met de gegeven titel
    en met een label voor de te tonen Figuur. Figuren kunnen
    getoond worden met de <code>toon</code> methode.
      @param titel de titel die op het Bord wordt getoond.
   */
  public Bord(String titel) {
    super(titel);
    // Closing any board ends the whole program.
    addWindowListener(new WindowAdapter() {
        @Override
      public void windowClosing(WindowEvent e) {
        System.exit(0);
      }
    });
    imageLabel = new JLabel();
    imageLabel.setHorizontalAlignment(SwingConstants.LEFT);
    imageLabel.setVerticalAlignment(SwingConstants.TOP);
    Container content = getContentPane();
    scroller = new JScrollPane(imageLabel);
    content.add(scroller, BorderLayout.CENTER);
  }

    /**
     * Bus and Scanner are created on the first call only; later calls return the same Scanner.
     */
    @Override
  public Scanner getScanner() {
    if (scanner == null) {
      bus = new BoodschappenBus();
      setScanner(new Scanner(bus), bus);
    }
    return scanner;
  }


  // NB: this method doesn't check if the params are
  // new, replaces them with each call
  private void setScanner(Scanner scanner, final BoodschappenBus bbus) {
    // Listeners are attached only the first time a scanner is set. They read the field bus when an
    // event fires, so a bus set later receives this board's input too.
    boolean noListeners = this.scanner == null;
    this.scanner = scanner;
    this.bus = bbus;
    
    if (noListeners) {
      this.addKeyListener(new KeyAdapter() {
          @Override
        public void keyPressed(KeyEvent e) {
          // Gewone tekens worden zelf doorgegeven, speciale toetsen
          // als "!-" gevolgd door de naam van de toets.
          char key = e.getKeyChar();
          int code = e.getKeyCode();
          String boodschap;
          // Every message ends with the board title, so a shared Scanner can tell boards apart. A
          // space is sent by its key name because a literal space would run into the separators.
          if (key == KeyEvent.CHAR_UNDEFINED || code == KeyEvent.VK_ESCAPE || 
              code == KeyEvent.VK_DELETE || code == KeyEvent.VK_ENTER ||
              code == KeyEvent.VK_BACK_SPACE || key == ' ') 
          {
            boodschap = "!-" + KeyEvent.getKeyText(code);
          } else {
            boodschap = "" + key;
          } 
          bus.zendBoodschap("toetsenbord " + boodschap + " " 
                  + Bord.this.getTitle());
         }
      });
      // Coordinates are relative to the label. With the icon aligned top-left they are pixel
      // positions in the figure.
      imageLabel.addMouseListener(new MouseInputAdapter() {
        @Override
        public void mouseClicked(MouseEvent e) {
          bus.zendBoodschap("muis " + e.getX() + " " + e.getY() + " " 
                  + Bord.this.getTitle());
        }
      });
    }        
  }

   /** Laat dit <code>Bord</code> dezelfde <code>scanner</code> en
        <code>boodschappenBus</code> gebruiken als de gegeven ontvanger.
        @param ontvanger Object met een scanner die gedeeld kan worden.
        @throws BvpException als <code>ontvanger</code> <b>null</b> is.
    */
  @Override
  public void setSameScanner(InvoerOntvanger ontvanger) {
    if (ontvanger == null) {
      throw new BvpException("De parameter 'ontvanger' voor de methode "
          + "setSameScanner was null!");
    } else {
      // Arguments are evaluated left to right, so getScanner runs first; a Bord receiver has
      // therefore created its bus before getScannerImplementation is read. The receiver's
      // implementation must be a BoodschappenBus.
      this.setScanner(ontvanger.getScanner(), 
          (BoodschappenBus)ontvanger.getScannerImplementation());
    }
  }
  
  @Override
  public Object getScannerImplementation() {
    return this.bus;
  }

  
  // zorgt dat figuur wordt getoond op het bord. Alle vereiste Swing
  // zaken worden verborgen, ook het aanpassen van de omvang van het
  // window aan de grootte van de te tonen figuur.
  // Het bijwerken gebeurt in een Runnable op de Swing event thread.
  /**  
    Deze methode toont een <code>Figuur</code> op het <code>Bord</code>. Als
    de methode met parameter <code>null</code> wordt aangeroepen, dan wordt
    het Bord weer verborgen.
    @param figuur het op het <code>Bord</code> te tonen <code>Figuur</code>.
    <br><br>
   */
  public void toon(Figuur figuur) {
    boolean resized = false;
    if (figuur == null) {
      // Only hides the window; the last icon stays on the label.
      setVisible(false);
    } else {
      // Als het window nog niet zichtbaar is, dan moet het window op maat
      // worden gemaakt. Anders alleen als zowel de breedte als de hoogte
      // van de te tonen figuur verschilt van die van de getoonde figuur.
      if (!this.isVisible()) {
        resized = true;
      } else {
        Icon prevIcon = imageLabel.getIcon();
        // hoe groot is het beeld... ?
        int prevWidth = prevIcon.getIconWidth();
        int prevHeight = prevIcon.getIconHeight();
        
        if (prevHeight != figuur.getHoogte() && prevWidth != figuur.getBreedte()) {
          resized = true;
        }
      }
      
      final boolean isResized = resized;
      // eclipse want final variabelen
      final Figuur fig = figuur;
      
      // Swing components are changed on the event thread only. toon returns before the figure is
      // actually visible.
      Runnable refreshScherm = new Runnable() {
        @Override
        public void run() {
          Icon icon = new ImageIcon(fig.image);
          Dimension dim = new Dimension(fig.getBreedte(), fig.getHoogte());
          // Fixing the label to the figure size makes pack fit the window to the figure.
          imageLabel.setPreferredSize(dim);
          imageLabel.setMinimumSize(dim);
          imageLabel.setMaximumSize(dim);
          imageLabel.setIcon(icon);
          if (isResized) {
            // Scrollbars are off during pack so no room is reserved for them. They are restored
            // afterwards so a window smaller than the figure can still scroll.
            scroller.setHorizontalScrollBarPolicy(
              JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            scroller.setVerticalScrollBarPolicy(
                JScrollPane.VERTICAL_SCROLLBAR_NEVER);
            pack();
            scroller.setHorizontalScrollBarPolicy(
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            scroller.setVerticalScrollBarPolicy(
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
          }
          setVisible(true);
        }
      };
      SwingUtilities.invokeLater(refreshScherm);
    }
  }
}
