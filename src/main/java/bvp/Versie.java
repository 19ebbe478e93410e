package bvp;

/**
 * Verkrijg het versienummer van BVP.
 */

public class Versie {
    /**
     * Geeft de versie van BVP terug.
     * @return Versienummer als een string.
     */

    public static String getVersie() {
        // A fixed literal, edited here to change the reported version.
        return "3.0";
    }
}
