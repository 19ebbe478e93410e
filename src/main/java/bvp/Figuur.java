package bvp;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;

/**
 * Klasse om plaatjes in te lezen, te bewerken en er vormen op te tekenen.
 * @see Bord ;
 */

public class Figuur {
    /**
     * Drawing methods call getGraphics on this image, so it must be one that can be drawn into, as
     * the BufferedImages made in this class are.
     */
    public Image image;

    /**
     * Maak een nieuwe figuur.
     * De figuur wordt uit een bestand ingelezen.
     *
     * @param bestand De bestandsnaam waaruit de figuur ingelezen wordt.
     * @throws BvpException Indien de figuur niet ingelezen kan worden.
     */
    public Figuur(String bestand) {
        // Checked before new File, which throws NullPointerException on a null path.
        if (bestand == null) {
            throw new BvpException("De parameter voor bestand was null!");
        }
        // Checked here because loadImage returns an image even when loading fails, so a missing
        // file would otherwise only surface as an empty image.
        File file = new File(bestand);
        if (!file.exists()) {
            throw new BvpException("Bestand " + bestand + " is niet gevonden!");
        }
        Image beeld = loadImage(bestand);
        // getWidth gives -1 when the width is unknown, so after the wait a value below 1 means
        // nothing was decoded.
        if (beeld.getWidth(null) < 1) {
            // A .fig file holds several figures and has to be opened with Figuren instead.
            if (bestand.endsWith(".fig")) {
                throw new BvpException("Bestand " + bestand + " is een verzameling van figuren! " +
                        "Deze moet met een klasse Figuren geopend worden.");
            }
            else {
                throw new BvpException("Bestand " + bestand + " bevat geen figuur!");
            }
        }
        // Copied into an ABGR BufferedImage so the drawing methods get a writable surface that
        // keeps transparency.
        int type = BufferedImage.TYPE_4BYTE_ABGR;
        image = new BufferedImage(beeld.getWidth(null), beeld.getHeight(null), type);
        // Drawing without an observer works because loadImage has already waited for the load.
        Graphics2D g2d = (Graphics2D)image.getGraphics();
        g2d.drawImage(beeld, 0, 0, null);
    }

    /**
     * Maak een nieuwe figuur uit een Image object.
     *
     * @param image Het Image object  .
     * @throws BvpException Indien de parameter null is.
     */
    Figuur(Image image) {
        // The reference is stored as given, not copied; the derived figures below always pass a
        // fresh image.
        if (image == null) {
            throw new BvpException("De image parameter was null!");
        }
        this.image = image;
    }


    /**
     * Maak een nieuwe figuur van een bepaalde grootte.
     *
     * @param breedte De gewenste breedte. Moet groter zijn dan 0.
     * @param hoogte  De gewenste hoogte. Moet groter zijn dan 0.
     * @throws BvpException Indien <code>breedte</code> of <code>hoogte</code> kleiner dan 1 zijn.
     */

    public Figuur(int breedte, int hoogte) {
        if (breedte < 1) {
            throw new BvpException("De breedte moet groter dan 0 zijn! " + breedte);
        }
        if (hoogte < 1) {
            throw new BvpException("De hoogte moet groter dan 0 zijn! " + hoogte);
        }
        image = new BufferedImage(breedte, hoogte, BufferedImage.TYPE_4BYTE_ABGR);
        Graphics g = image.getGraphics();
        // A new ABGR image starts fully transparent; this fill gives an opaque black background.
        g.setColor(Color.BLACK);
        g.fillRect(0, 0, breedte, hoogte);
    }


    /**
     * Bepaal de breedte van een figuur.
     * @return De breedte.
     */

    public int getBreedte() {
        // No observer is needed since every image stored here is already fully loaded.
        return image.getWidth(null);
    }

    /**
     * Bepaal de hoogte van een figuur.
     * @return De hoogte.
     */

    public int getHoogte() {
        return image.getHeight(null);
    }

    /**
     * Spiegel een figuur horizontaal.
     * Links en rechts worden omgewisseld.
     * De originele figuur wordt hierbij niet veranderd,
     * er wordt een nieuw Figuur object gemaakt en teruggegeven.
     *
     * @return Een spiegelbeeld van deze figuur.
     */

    public Figuur spiegelHor() {
        int type = BufferedImage.TYPE_4BYTE_ABGR;
        int b = getBreedte();
        int h = getHoogte();
        Image beeld = new BufferedImage(b, h, type);
        Graphics2D g2d = (Graphics2D)beeld.getGraphics();
        AffineTransform saveAT = g2d.getTransform();
        // Together with the translate this maps x to b - x. For b = 100, column 0 lands at the
        // right edge and column 99 at the left.
        g2d.scale(-1, 1);
        g2d.translate(-b, 0);
        g2d.drawImage(image, 0, 0, null);
        g2d.setTransform(saveAT);
        return new Figuur(beeld);
    }

    /**
     * Spiegel een figuur verticaal.
     * Boven en beneden worden omgewisseld.
     * De originele figuur wordt hierbij niet veranderd,
     * er wordt een nieuw Figuur object gemaakt en teruggegeven.
     *
     * @return Een spiegelbeeld van deze figuur.
     */
    public Figuur spiegelVer() {
        int type = BufferedImage.TYPE_4BYTE_ABGR;
        int b = getBreedte();
        int h = getHoogte();
        Image beeld = new BufferedImage(b, h, type);
        Graphics2D g2d = (Graphics2D)beeld.getGraphics();
        AffineTransform saveAT = g2d.getTransform();
        // Together with the translate this maps y to h - y, so the top row lands at the bottom.
        g2d.scale(1, -1);
        g2d.translate(0, -h);
        g2d.drawImage(image, 0, 0, null);
        g2d.setTransform(saveAT);
        return new Figuur(beeld);
    }

    /**
     * Schaal een figuur met eventueel een verschillende horizontale en verticale factor.
     * De originele figuur wordt hierbij niet veranderd,
     * er wordt een nieuw Figuur object gemaakt en teruggegeven.
     *
     * @param nieuweBreedte De nieuwe breedte.
     * @param nieuweHoogte De nieuwe hoogte.
     * Is één van beide negatief, dan wordt die evenredig met de andere berekend.
     * Zijn beide negatief, dan blijven de afmetingen ongewijzigd.
     * @return De geschaalde figuur.
     * @throws BvpException Indien nieuweBreedte=0 of nieuweHoogte=0.
     */
    public Figuur scaleer(int nieuweBreedte, int nieuweHoogte) {
        if (nieuweBreedte == 0) {
            throw new BvpException("De breedte moet verschillend van 0 zijn!");
        }
        if (nieuweHoogte == 0) {
            throw new BvpException("De hoogte moet verschillend van 0 zijn!");
        }
        int type = BufferedImage.TYPE_4BYTE_ABGR;
        if (nieuweBreedte < 0) {
            if (nieuweHoogte < 0) {
                nieuweBreedte = getBreedte();
                nieuweHoogte = getHoogte();
            }
            else {
                // The double cast keeps the fraction until the end. For a 200x100 figure and
                // height 50, the width becomes 200 * 50 / 100 = 100.
                // A side that would round down to 0 becomes 1 pixel.
                nieuweBreedte = Math.max(1, (int)((double)getBreedte() * nieuweHoogte / getHoogte()));
            }
        }
        else {
            if (nieuweHoogte < 0) {
                nieuweHoogte = Math.max(1, (int)((double)getHoogte() * nieuweBreedte / getBreedte()));
            }
        }
        Image beeld = new BufferedImage(nieuweBreedte, nieuweHoogte, type);
        Graphics2D g2d = (Graphics2D)beeld.getGraphics();
        AffineTransform saveAT = g2d.getTransform();
        // Factors are new size over old size, for example 0.5 when 200 wide becomes 100.
        g2d.scale((double)nieuweBreedte / getBreedte(), (double)nieuweHoogte / getHoogte());
        g2d.drawImage(image, 0, 0, null);
        g2d.setTransform(saveAT);
        return new Figuur(beeld);
    }


    /**
     * Draai een figuur 90 graden, 180 graden, 270 graden  of geheel niet.
     * De originele figuur wordt hierbij niet veranderd,
     * er wordt een nieuw Figuur object gemaakt en teruggegeven.
     *
     * @param aantal
     * <ul>
     * <li>0: geen draaiing</li>
     * <li>1: 1 keer 90 graden draaien</li>
     * <li>2: 2 keer 90 graden draaien (=180 graden)</li>
     * <li>3: 3 keer 90 graden draaien (=270 graden)</li>
     * <li>4: geen draaiing</li>
     * </ul>
     * @return De geroteerde figuur.
     * @throws BvpException Indien aantal<0.
     */

    public Figuur draai(int aantal) {
        int b, h;
        if (aantal < 0) {
            throw new BvpException("Het aantal draaien moet positief zijn! " + aantal);
        }
        // The negative check must come first, since Java's % keeps the sign. After this, 4 acts as
        // 0 and 5 as 1.
        aantal %= 4;
        int type = BufferedImage.TYPE_4BYTE_ABGR;
        // An odd number of quarter turns swaps width and height. b and h are the size of the new
        // image.
        if (aantal==0 || aantal==2) {
            b = getBreedte();
            h = getHoogte();
        }
        else {
            h = getBreedte();
            b = getHoogte();
        }
        Image beeld = new BufferedImage(b, h, type);
        Graphics2D g2d = (Graphics2D)beeld.getGraphics();
        AffineTransform saveAT = g2d.getTransform();
        // Each case maps the rotated image back into the positive quadrant. Case 1 sends (x, y) to
        // (b - y, x), so for a 100x40 figure the top-left pixel ends up top right in the new
        // 40x100 image.
        switch (aantal) {
        case 1:
            g2d.rotate(Math.PI/2);
            g2d.translate(0, -b);
            break;
        case 2:
            g2d.rotate(Math.PI);
            g2d.translate(-b, -h);
            break;
        case 3:
            g2d.rotate(3*Math.PI/2);
            g2d.translate(-h, 0);
            break;
        }
        // For 0 or 4 this draws an unchanged copy, so draai never returns this.
        g2d.drawImage(image, 0, 0, null);
        g2d.setTransform(saveAT);
        return new Figuur(beeld);
    }


    /**
     * Teken een lijn.
     * Unstroked lijnen met dikte 1 pixel.
     *  
     * @param x1 De x-coordinaat van het begin van de lijn.
     * @param y1 De y-coordinaat van het begin van de lijn.
     * @param x2 De x-coordinaat van het einde van de lijn.
     * @param y2 De y-coordinaat van het einde van de lijn.
     * @param kleur De kleur van de lijn.
     * @throws BvpException Indien de <code>kleur</code> parameter null is.
     */
    public void tekenLijn(int x1, int y1, int x2, int y2, Color kleur) {
        if (kleur == null) {
            throw new BvpException("De 'kleur' parameter was null!");
        }
        Graphics g = image.getGraphics();
        g.setColor(kleur);
        g.drawLine(x1, y1, x2, y2);
    }

    /**
     * Teken een lijn.
     * Stroked lijnen met gewenste dikte.
     *  
     * @param x1 De x-coordinaat van het begin van de lijn.
     * @param y1 De y-coordinaat van het begin van de lijn.
     * @param x2 De x-coordinaat van het einde van de lijn.
     * @param y2 De y-coordinaat van het einde van de lijn.
     * @param kleur De kleur van de lijn.
     * @param dikte De dikte van de lijn in pixels.
     * @throws BvpException Indien de <code>kleur</code> parameter null is of indien dikte < 0.
     */
    
    public void tekenLijn(int x1, int y1, int x2, int y2, Color kleur, float dikte) {
        if (kleur == null) {
            throw new BvpException("De 'kleur' parameter was null!");
        }
        if (dikte < 0) {
            throw new BvpException("De dikte moet positief zijn! " + dikte);
        }
        Graphics2D g = (Graphics2D)image.getGraphics();
        // Only this variant smooths edges; the one-pixel variant draws hard pixels.
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        Stroke oldStroke = g.getStroke();
        // Round caps extend the line by half the thickness beyond both end points.
        g.setStroke(new BasicStroke(dikte, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        g.setColor(kleur);
        g.drawLine(x1, y1, x2, y2);
        g.setStroke(oldStroke);
}

    /**
     * Vul een rechthoek met een kleur.
     * De organisatie volgt die van de Graphics-methoden:
     * De rechthoek begint linksbovenaan en loopt horizontaal en verticaal door
     * tot de gevraagde breedte en hoogte bereikt zijn.
     *
     * @param x De x-coordinaat van de linkerbovenhoek.
     * @param y De y-coordinaat van de linkerbovenhoek.
     * @param breedte De breedte van de rechthoek.
     * @param hoogte De hoogte van de rechthoek.
     * @param kleur De kleur van de rechthoek.
     * @throws BvpException Indien de <code>kleur</code> parameter null is
     * of indien <code>breedte</code> of <code>hoogte</code> kleiner dan 1 zijn.
     */
    public void vulRechthoek(int x, int y, int breedte, int hoogte, Color kleur) {
        if (kleur == null) {
            throw new BvpException("De 'kleur' parameter was null!");
        }
        if (breedte < 1) {
            throw new BvpException("De breedte moet groter dan 0 zijn! " + breedte);
        }
        if (hoogte < 1) {
            throw new BvpException("De hoogte moet groter dan 0 zijn! " + hoogte);
        }
        Graphics g = image.getGraphics();
        g.setColor(kleur);
        // Parts outside the image are clipped by Graphics.
        g.fillRect(x, y, breedte, hoogte);
    }


    /**
     * Plaats een andere figuur.
     *  
     * @param figuur De te plaatsen figuur.
     * @param x De x-coordinaat waar de linkerbovenhoek van de figuur komen moet.
     * @param y De y-coordinaat waar de linkerbovenhoek van de figuur komen moet.
     * @throws BvpException Indien <code>figuur</code> gelijk is aan null.
     */

    public void plaatsFiguur(Figuur figuur, int x, int y) {
        if (figuur == null) {
            throw new BvpException("De figuur parameter was null!");
        }
        Graphics g = image.getGraphics();
        // With the default composite, transparent pixels of the placed figure leave this figure's
        // pixels visible.
        g.drawImage(figuur.image, x, y, null);
    }


    /**
     * Laad een beeld.
     *  
     * @param bestand Bestandsnaam van het in te lezen beeld.
     * @return Het ingelezen beeld als Image object.
     */

    static Image loadImage(String bestand) {
        // createImage loads asynchronously, hence the MediaTracker wait below.
        Image beeld = Toolkit.getDefaultToolkit().createImage(bestand);
        Component component;
        // MediaTracker needs a Component. An existing frame is reused; otherwise a new frame is
        // made and never shown.
        Frame[] frames = Frame.getFrames();
        if (frames.length > 0) {
            component = frames[0];
        }
        else {
            component = new Frame();
        }
        MediaTracker mt = new MediaTracker(component);
        mt.addImage(beeld, 1);
        try {
            // Blocks until the image is loaded or has failed.
            mt.waitForID(1);
        }    
        catch (InterruptedException ie) {
            // The image may be only partly loaded, so it is not returned.
            Thread.currentThread().interrupt();
            throw new BvpException("Het inlezen van " + bestand + " is onderbroken!");
        }
        return beeld;
    }

}
