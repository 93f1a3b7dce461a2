/*
 * Swing window with one progress bar that checks for and downloads an update. main returns early
 * on the free edition or when UpdaterPrimjena handles the arguments; otherwise it shows the frame.
 * The constructor queues provjeri, whose ProvjeraWorker syncs the manifest off the event thread.
 * Its done either chains into preuzmi or closes the window shortly after. PreuzimanjeWorker
 * downloads with fallback between two configured URLs, reporting text and percent back to the bar.
 * On success it launches the external updater and shuts the application down. Errors are logged,
 * shown shortened, and the window disposes itself after a short delay.
 */
package updater;

import draraDor.PutanjeDirektorija;

import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;
import javax.swing.border.EmptyBorder;

public class UpdaterAplikacija extends JFrame {

    private static final long serialVersionUID = 1L;

    private JPanel contentPane;
    private JProgressBar progressBar;

    public static void main(String[] args) {
        UpdaterPokretanje.inicijaliziraj();
        if (ProgramIzdanje.jeBesplatno()) {
            UpdaterDnevnik.log("Updater nije pokrenut jer je aktivna besplatna verzija programa.");
            return;
        }
        // A true result means the arguments were handled, so no window is opened.
        if (UpdaterPrimjena.pokusajPrimjeneIzArgumenata(args)) {
            return;
        }

        // Swing components are created on the event dispatch thread; failures there are only
        // logged and printed.
        EventQueue.invokeLater(() -> {
            try {
                UpdaterAplikacija frame = new UpdaterAplikacija();
                frame.setVisible(true);
                frame.setLocationRelativeTo(null);
            } catch (Exception e) {
                UpdaterDnevnik.logException("Greska kod pokretanja UpdaterAplikacija", e);
                e.printStackTrace();
            }
        });
    }

    /**
     * The no-argument constructor always starts the automatic check.
     */
    public UpdaterAplikacija() {
        this(true);
    }

    /**
     * Passing false shows the window without contacting the server. The check is queued only when
     * network services are allowed.
     */
    public UpdaterAplikacija(boolean automatskaProvjera) {
        UpdaterPokretanje.inicijaliziraj();

        setTitle("Updater");
        setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
        setBounds(100, 100, 640, 130);

        contentPane = new JPanel();
        contentPane.setBorder(new EmptyBorder(14, 14, 14, 14));
        // A null layout means the progress bar is placed by the absolute bounds below.
        contentPane.setLayout(null);
        setContentPane(contentPane);

        progressBar = new JProgressBar();
        progressBar.setBounds(14, 22, 596, 36);
        progressBar.setStringPainted(true);
        progressBar.setValue(0);
        progressBar.setString(ProgramIzdanje.jeBesplatno() ? "Besplatna verzija - nadogradnje su iskljucene" : "Pripremam provjeru...");
        progressBar.setVisible(true);
        contentPane.add(progressBar);

        if (automatskaProvjera && ProgramIzdanje.dozvoljavaMrezneUsluge()) {
            // invokeLater defers the check until the constructor and the caller's setVisible have
            // run, even when construction already happens on the event thread.
            EventQueue.invokeLater(this::provjeri);
        }
    }

    /**
     * Runs on the event thread and only prepares the bar. The network work happens in
     * ProvjeraWorker, so the window stays responsive.
     */
    private void provjeri() {
        if (ProgramIzdanje.jeBesplatno()) {
            progressBar.setIndeterminate(false);
            progressBar.setValue(0);
            progressBar.setString("Besplatna verzija - nadogradnje su iskljucene");
            return;
        }
        progressBar.setVisible(true);
        progressBar.setIndeterminate(true);
        progressBar.setValue(0);
        progressBar.setString("Provjeravam novu verziju...");

        new ProvjeraWorker().execute();
    }

    private void preuzmi() {
        if (ProgramIzdanje.jeBesplatno()) {
            progressBar.setString("Besplatna verzija - preuzimanje je iskljuceno");
            return;
        }
        try {
            UpdaterKlijent klijent = new UpdaterKlijent();
            UpdaterManifest manifest = klijent.sinkronizirajSaServera();
            preuzmi(manifest);
        } catch (Exception e) {
            prikaziGresku("Greska kod preuzimanja. Pogledaj update.log", e);
        }
    }

    /**
     * The download URLs come from local updater settings, not from the manifest. The manifest only
     * supplies the version.
     */
    private void preuzmi(UpdaterManifest manifest) {
        String downloadUrl1 = UpdaterPostavke.getDownloadUrl1();
        String downloadUrl2 = UpdaterPostavke.getDownloadUrl2();

        // The download is abandoned only when both URLs are blank or still the built-in
        // placeholders. One usable URL is enough.
        if ((prazno(downloadUrl1) || UpdaterKlijent.jePlaceholderUrl(downloadUrl1))
                && (prazno(downloadUrl2) || UpdaterKlijent.jePlaceholderUrl(downloadUrl2))) {
            progressBar.setIndeterminate(false);
            progressBar.setValue(0);
            progressBar.setString("Download URL nije postavljen");
            return;
        }

        progressBar.setVisible(true);
        progressBar.setIndeterminate(true);
        progressBar.setString("Pokrecem preuzimanje...");

        PreuzimanjeWorker worker = new PreuzimanjeWorker(manifest, downloadUrl1, downloadUrl2);
        // SwingWorker fires property changes on the event thread, including "state" events, which
        // obradiProgressPromjenu ignores.
        worker.addPropertyChangeListener(this::obradiProgressPromjenu);
        worker.execute();
    }

    /**
     * Progress values are ints from 0 to 100, which is why the cast to Integer holds. A value of
     * 42 shows as "42%".
     */
    private void obradiProgressPromjenu(PropertyChangeEvent evt) {
        if ("progress".equals(evt.getPropertyName())) {
            progressBar.setIndeterminate(false);
            progressBar.setValue((Integer) evt.getNewValue());
            progressBar.setString(progressBar.getValue() + "%");
        }
    }

    private void posaljiHeartbeatOdmah() {
        try {
            boolean uspjeh = new LicencaHeartbeatService().posaljiAkoTrebaForce();
            progressBar.setIndeterminate(false);
            progressBar.setValue(uspjeh ? 100 : 0);
            progressBar.setString(LicencaHeartbeatService.getZadnjaPoruka());
        } catch (Exception e) {
            prikaziGresku("Greska kod slanja heartbeata. Pogledaj update.log", e);
        }
    }

    /**
     * Whitespace-only text counts as empty, the same as null.
     */
    private boolean prazno(String vrijednost) {
        return vrijednost == null || vrijednost.trim().isEmpty();
    }

    /**
     * Shows the message, then disposes the window about 1.2 seconds later through zatvoriZaMalo.
     */
    private void prikaziGresku(String poruka) {
        progressBar.setIndeterminate(false);
        progressBar.setValue(0);
        progressBar.setString(skratiPoruku(poruka));
        zatvoriZaMalo();
    }

    /**
     * Writes the full stack trace to the log when there is one, then shows the message with the
     * log path appended. skratiPoruku may cut that path off.
     */
    private void prikaziGresku(String poruka, Throwable greska) {
        if (greska != null) {
            UpdaterDnevnik.logException(poruka, greska);
            greska.printStackTrace();
        } else {
            UpdaterDnevnik.log(poruka);
        }
        prikaziGresku(poruka + " | " + UpdaterDnevnik.putanjaLoga());
    }

    /**
     * Flattens line breaks to spaces and keeps at most 90 characters. A 120-character message
     * becomes its first 90 characters plus "...", 93 in all.
     */
    private String skratiPoruku(String poruka) {
        if (poruka == null) {
            return "Greska";
        }
        String jednaLinija = poruka.replace('\r', ' ').replace('\n', ' ').trim();
        return jednaLinija.length() > 90 ? jednaLinija.substring(0, 90) + "..." : jednaLinija;
    }

    /**
     * The daemon thread does not keep the JVM alive. dispose is posted back to the event thread
     * because Swing must be touched there. If the sleep is interrupted, the interrupt flag is
     * restored and disposal happens at once.
     */
    private void zatvoriZaMalo() {
        Thread nit = new Thread(() -> {
            try {
                Thread.sleep(1200);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            EventQueue.invokeLater(this::dispose);
        }, "updater-auto-close");
        nit.setDaemon(true);
        nit.start();
    }

    /**
     * Both flags are written on the worker thread in doInBackground and read in done only after
     * get returns, so their values are visible there.
     */
    private final class ProvjeraWorker extends SwingWorker<UpdaterManifest, Void> {

        private boolean novaVerzija;
        private boolean placeholderServer;

        @Override
        protected UpdaterManifest doInBackground() throws Exception {
            UpdaterKlijent klijent = new UpdaterKlijent();
            UpdaterManifest manifest = klijent.sinkronizirajSaServera();
            novaVerzija = klijent.postojiNovaVerzija(manifest);
            placeholderServer = klijent.manifestSadrziPlaceholderUrlove(manifest);
            return manifest;
        }

        @Override
        protected void done() {
            try {
                // get rethrows any failure from doInBackground wrapped in an ExecutionException,
                // which the catch below turns into an error display.
                UpdaterManifest manifest = get();
                progressBar.setVisible(true);
                progressBar.setIndeterminate(false);
                progressBar.setValue(100);

                if (novaVerzija) {
                    progressBar.setString("Nova verzija pronadena");
                    // A new version chains straight into the download while still on the event
                    // thread, without closing the window.
                    preuzmi(manifest);
                } else {
                    progressBar.setString("Nema nove verzije");
                    if (placeholderServer) {
                        progressBar.setString("Nema nove verzije - server salje placeholder URL-ove");
                    }
                    zatvoriZaMalo();
                }
            } catch (Exception e) {
                prikaziGresku("Greska kod provjere updatea. Pogledaj update.log", e);
            }
        }
    }

    /**
     * The result is the path of the downloaded file. Intermediate String values are status texts
     * shown on the bar.
     */
    private final class PreuzimanjeWorker extends SwingWorker<Path, String> {

        private final UpdaterManifest manifest;
        private final String downloadUrl1;
        private final String downloadUrl2;

        private PreuzimanjeWorker(UpdaterManifest manifest, String downloadUrl1, String downloadUrl2) {
            this.manifest = manifest;
            this.downloadUrl1 = downloadUrl1;
            this.downloadUrl2 = downloadUrl2;
        }

        /**
         * publish and setProgress are protected in SwingWorker, so PreuzimanjeListener, a separate
         * class, reaches them through these wrappers.
         */
        private void objaviStatus(String poruka) {
            publish(poruka);
        }

        /**
         * setProgress rejects values outside 0 to 100, which is why the listener clamps before
         * calling.
         */
        private void postaviNapredak(int postotak) {
            setProgress(postotak);
        }

        @Override
        protected Path doInBackground() throws Exception {
            UpdaterKlijent klijent = new UpdaterKlijent();
            // When the manifest carries no version, the currently installed version from settings
            // names the download.
            String verzijaZaPreuzimanje = prazno(manifest.getVerzija()) ? UpdaterPostavke.getTrenutnaVerzija() : manifest.getVerzija();
            Path ciljniDirektorij = Path.of(
                    PutanjeDirektorija.getPoslovnaJedinica(),
                    "updater", "download");

            return klijent.preuzmiDatotekuSaFallbackom(
                    downloadUrl1,
                    downloadUrl2,
                    verzijaZaPreuzimanje,
                    ciljniDirektorij,
                    new PreuzimanjeListener(this)
            );
        }

        /**
         * Several published statuses may arrive batched in one call; only the newest is shown.
         */
        @Override
        protected void process(List<String> chunks) {
            if (!chunks.isEmpty()) {
                progressBar.setString(chunks.get(chunks.size() - 1));
            }
        }

        @Override
        protected void done() {
            try {
                Path cilj = get();
                progressBar.setVisible(true);
                progressBar.setIndeterminate(false);
                progressBar.setValue(100);
                progressBar.setString("Preuzimanje gotovo - pokrecem updater");

                // If the external updater cannot be started, the window stays open with a message
                // and is not auto-closed.
                if (UpdaterPokretanje.pokreniVanjskiUpdaterZaPrimjenu(cilj)) {
                    UpdaterPokretanje.ugasiAplikacijuZaUpdate();
                } else {
                    progressBar.setValue(0);
                    progressBar.setString("Vanjski updater nije pokrenut");
                }
            } catch (Exception e) {
                prikaziGresku("Greska kod preuzimanja. Pogledaj update.log", e);
            }
        }
    }

    /**
     * Static, so it holds its worker explicitly rather than through the enclosing frame.
     */
    private static final class PreuzimanjeListener implements UpdaterKlijent.DownloadProgressListener {

        private final PreuzimanjeWorker worker;

        private PreuzimanjeListener(PreuzimanjeWorker worker) {
            this.worker = worker;
        }

        @Override
        public void onStatus(String poruka) {
            worker.objaviStatus(poruka);
        }

        @Override
        public void onProgress(long procitano, long ukupno) {
            if (ukupno > 0) {
                int postotak = (int) ((procitano * 100L) / ukupno);
                worker.postaviNapredak(Math.max(0, Math.min(100, postotak)));
            } else {
                worker.postaviNapredak(0);
            }
        }
    }
}
