package bvp;

import java.util.Date;
import java.util.Hashtable;
import java.util.Scanner;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Om met tijd te werken.
 * Met <samp>start</samp> wordt periodiek een bericht gestuurd,
 * tot de klok met <samp>stop</samp> gestopt wordt.
 * Bovendien is het mogelijk om eenmalige meldingen te zetten en wel op twee manieren:
 * op een gewenst tijdstip (methode <samp>alarm</samp>)
 * en na een wachttijd (methode <samp>wacht</samp>).
 * Bij elke gebeurtenis wordt een overeenkomstig bericht op de scannerbus gezet, bijvoorbeeld
 * <pre>
 *     klok t
 * </pre>
 * 
 * @see Bord ;
 */

public class Klok implements InvoerOntvanger {
    /**
     * Null until getScanner or setSameScanner. Tasks read it on every tick, so messages are
     * dropped while it is null.
     */
    BoodschappenBus bus;
    private Scanner scanner;
    /**
     * Daemon thread, so pending tasks do not keep the program alive. All tasks run one after
     * another on this thread.
     */
    private Timer timer = new Timer(true);

    /**
     * Maps an id to its last scheduled task. put replaces entries; stop only cancels them, never
     * removes them.
     */
    private Hashtable tasks = new Hashtable(); //=TimerTask

    /**
     * Laat de klok periodiek een bericht sturen.
     * Een eventuele klok met dezelfde id wordt eerst gestopt.
     * Het bericht is:
     * <pre>
     *     klok id
     * </pre>
     * Werkt alleen als deze klok een BoodschappenBus heeft
     * (via getScanner of setSameScanner).
     * @param id de identificatie voor de klok.
     * @param msec de periode.
     * @throws BvpException - Indien de 'id' parameter null is.
     *                      - Indien de periode niet positief is.
     */

    public void start(String id, long msec) {
        if (id == null) {
            throw new BvpException("De 'id' parameter was null!");
        }
        if (msec <= 0) {
            throw new BvpException("De periode moet positief zijn!");
        }
        // Stopping first keeps a restarted id from running twice. A cancelled TimerTask cannot be
        // scheduled again, so a new one is made each time.
        stop(id);
        final String taskID = id;
        TimerTask task = new TimerTask() {
            public void run() {
                if (bus != null) {
                    bus.zendBoodschap("klok " + taskID);
                }
            }
        };
        tasks.put(id, task);
        // The first message comes after one period, not at once. Timer.schedule rejects a period
        // of 0 with IllegalArgumentException.
        timer.schedule(task, msec, msec);
    }

    /**
     * Stop met een klok.
     *
     * @param id de identificatie van de te stoppen klok.
     * @throws BvpException Indien de 'id' parameter null is.
     */

    public void stop(String id) {
        if (id == null) {
            throw new BvpException("De 'id' parameter was null!");
        }
        TimerTask task = (TimerTask)tasks.get(id);
        if (task != null) {
            // A task that is running at this moment still finishes its current run.
            task.cancel();
        }
    }

    /**
     * Laat de klok wachten tot een interval voorbij is en stuur dan eenmalig een bericht.
     * Een eventuele klok met dezelfde id wordt eerst gestopt.
     * Het bericht is:
     * <pre>
     *     klok id 
     * </pre>
     * 
     * @param id de identificatie voor de klok.
     * @param msec de wachttijd.
     * @throws BvpException - Indien de 'id' parameter null is.
     *                      - Indien de wachttijd negatief is.
     */

    public void wacht(String id, long msec) {
        if (id == null) {
            throw new BvpException("De 'id' parameter was null!");
        }
        if (msec < 0) {
            throw new BvpException("De wachttijd moet positief zijn!");
        }
        stop(id);
        final String taskID = id;
        TimerTask task = new TimerTask() {
            public void run() {
                if (bus != null) {
                    bus.zendBoodschap("klok " + taskID);
                }
            }
        };
        tasks.put(id, task);
        Date time = new Date();
        // With msec 0 the task runs as soon as the timer thread gets to it.
        time.setTime(time.getTime() + msec);
        timer.schedule(task, time);
    }

    /**
     * Stuur eenmalig hetzelfde bericht op een bepaald tijdstip.
     *
     * @param id de identificatie voor de klok.
     * @param tijdstip het tijdstip.
     * @throws BvpException - Indien de 'id' parameter null is.
     *                      - Indien de 'tijdstip' parameter null is.
     */

    public void alarm(String id, Date tijdstip) {
        if (id == null) {
            throw new BvpException("De 'id' parameter was null!");
        }
        if (tijdstip == null) {
            throw new BvpException("De 'tijdstip' parameter was null!");
        }
        stop(id);
        final String taskID = id;
        TimerTask task = new TimerTask() {
            public void run() {
                if (bus != null) {
                    bus.zendBoodschap("klok " + taskID);
                }
            }
        };
        tasks.put(id, task);
        // A time in the past makes Timer run the task immediately.
        timer.schedule(task, tijdstip);
    }

    /**
     * Maak, indien nodig, een scannerbus en een standaard scanner.
     * Abonneer de standaard scanner op de bus.
     * <br>
     * Wordt door de methoden van Klok gebruikt.
     * Voor een Klok object kan gebruikt worden om alvast de scanner te krijgen.
     * 
     * @return de standaard scanner.
     */
    
    public Scanner getScanner() {
        // Made only once; later calls return the same scanner.
        if (scanner == null) {
            bus = new BoodschappenBus();
            scanner = new Scanner(bus);
        }
        return scanner;
    }

    /**
     * Verkrijg de scanner van een andere InvoerOntvanger en maak die tot de eigen scanner.
     * @param  ontvanger te gebruiken InvoerOntvanger met dezelfde scannerbus.
     * @throws BvpException Indien de parameter 'ontvanger' null is.
     */

    public void setSameScanner(InvoerOntvanger ontvanger) {
        if (ontvanger == null) {
            throw new BvpException("De parameter 'ontvanger' voor de methode setSameScanner was null!");
        }
        // Tasks already scheduled read bus when they run, so from now on they post to the shared
        // bus.
        scanner = ontvanger.getScanner();
        bus = (BoodschappenBus) ontvanger.getScannerImplementation();
    }

    public Object getScannerImplementation() {
        return bus;
    }
}
