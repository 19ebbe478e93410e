/*
 * Lets input receivers hand out, and share, one Scanner with its source.
 */
package bvp;

import java.util.Scanner;

public interface InvoerOntvanger {
    Scanner getScanner();

    void setSameScanner(InvoerOntvanger ontvanger);

    /**
     * Klok returns its BoodschappenBus here, null until getScanner or setSameScanner ran.
     */
    Object getScannerImplementation();
}
