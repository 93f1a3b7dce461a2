package updater;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import login.InicijalizacijaDirektorija;
import postavke.FirmaPostavke;
import postavke.XmlFirmaPostavke;

/**
 * I2: NOVA VERZIJA PROGRAMA offers the newer Kasa jar placed in the stand-in's folder, downloads it
 * and Updater.jar --apply puts it in place of Kasa.jar, all on copies in a temporary EPOS folder; the
 * version already installed is not offered again.
 */
class UpdaterAplikacijaTest {

    static Path baza;
    static Path epos;
    static Path folder;
    static UpdateServerStubProces server;
    static Path novaKasa;

    @BeforeAll
    static void pokreni() throws Exception {
        // Not named EPOS, so Updater.jar cannot find this root by its name: it must be handed on.
        baza = Files.createTempDirectory("updater");
        epos = Files.createDirectories(baza.resolve("kasa-root"));
        System.setProperty("epos.home", epos.toString());
        folder = Files.createDirectories(baza.resolve("update-folder"));
        novaKasa = folder.resolve("Kasa-1.0.1.jar");
        napraviNovuKasu(novaKasa);
        server = new UpdateServerStubProces(folder);
    }

    @AfterAll
    static void zaustavi() throws Exception {
        server.close();
        try (Stream<Path> sve = Files.walk(baza)) {
            sve.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }

    /** A stand-in for the next release: its main writes pokrenuta.txt beside its jar. */
    private static void napraviNovuKasu(Path jar) throws Exception {
        Path dir = Files.createDirectories(baza.resolve("nova-kasa"));
        Path izvor = dir.resolve("NovaKasa.java");
        Files.writeString(izvor, "public class NovaKasa { public static void main(String[] a) throws Exception {"
                + " java.nio.file.Path j = java.nio.file.Path.of(NovaKasa.class.getProtectionDomain().getCodeSource().getLocation().toURI());"
                + " java.nio.file.Files.writeString(j.resolveSibling(\"pokrenuta.txt\"), j.getFileName().toString()); } }");
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.toString(), izvor.toString()));
        zapakiraj(dir, "NovaKasa", jar);
    }

    private static void zapakiraj(Path klase, String mainClass, Path jar) throws Exception {
        Manifest mf = new Manifest();
        mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        mf.getMainAttributes().put(Attributes.Name.MAIN_CLASS, mainClass);
        Files.createDirectories(jar.getParent());
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar), mf);
                Stream<Path> datoteke = Files.walk(klase)) {
            for (Path p : (Iterable<Path>) datoteke.filter(Files::isRegularFile)::iterator) {
                if (p.toString().endsWith(".class")) {
                    out.putNextEntry(new JarEntry(klase.relativize(p).toString().replace('\\', '/')));
                    Files.copy(p, out);
                    out.closeEntry();
                }
            }
        }
    }

    private static Path lokacija(Class<?> klasa) throws Exception {
        return Path.of(klasa.getProtectionDomain().getCodeSource().getLocation().toURI());
    }

    /**
     * Installs the program and its updater as the build file makes them, runs mainClass from
     * Kasa.jar and checks that the new version replaced Kasa.jar (old one kept as .bak) and was
     * started.
     */
    private static void pokreniIProvjeriZamjenu(String mainClass) throws Exception {
        FirmaPostavke.setVrstaPrograma("1");
        XmlFirmaPostavke.spremi();
        UpdaterPostavke.setManifestUrl1(server.manifestUrl());
        UpdaterXmlPostavke.spremi();

        Path klase = lokacija(UpdaterAplikacija.class);
        Path kasaJar = epos.resolve("Kasa.jar");
        zapakiraj(klase, "launcher.KasaLauncher", kasaJar);
        zapakiraj(klase, "updater.UpdaterAplikacija", epos.resolve("updater").resolve("Updater.jar"));
        byte[] staraKasa = Files.readAllBytes(kasaJar);
        Path pokrenuta = epos.resolve("pokrenuta.txt");
        Files.deleteIfExists(pokrenuta);

        Process kasa = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Depos.home=" + epos, "-Dkasa.jvm.tuned=true",
                "-cp", kasaJar + java.io.File.pathSeparator + System.getProperty("java.class.path"),
                mainClass).inheritIO().start();

        // The new Kasa creates the file before it writes its name: wait for the name too.
        for (int i = 0; i < 600 && !(Files.exists(pokrenuta) && Files.size(pokrenuta) > 0); i++) {
            Thread.sleep(100);
        }
        kasa.destroy();
        Path log = epos.resolve("updater").resolve("update.log");
        assertTrue(Files.exists(pokrenuta), Files.exists(log) ? Files.readString(log) : "nema update.log");
        assertEquals("Kasa.jar", Files.readString(pokrenuta));
        assertArrayEquals(Files.readAllBytes(novaKasa), Files.readAllBytes(kasaJar));
        assertArrayEquals(staraKasa, Files.readAllBytes(epos.resolve("Kasa.jar.bak")));
    }

    @Test
    void newVersionIsDownloadedAndAppliedByUpdaterJar() throws Exception {
        // POSTAVKE > NOVA VERZIJA PROGRAMA opens this window in the running program.
        pokreniIProvjeriZamjenu("updater.UpdaterAplikacija");
    }

    @Test
    void forcedUpdateAtLoginIsAppliedByUpdaterJar() throws Exception {
        // The stand-in marks the version as forced; the login's silent sync must apply it.
        Path ultimat = Files.createFile(folder.resolve("ultimat"));
        try {
            pokreniIProvjeriZamjenu("login.Login");
        } finally {
            Files.delete(ultimat);
        }
    }

    @Test
    void updaterWindowOffersOnlyAVersionNewerThanTheInstalledOne() throws Exception {
        // Kasa 1.0.1 is installed and saved its version; Updater.jar starts from its built-in one
        FirmaPostavke.setVrstaPrograma("1");
        XmlFirmaPostavke.spremi();
        UpdaterPostavke.setManifestUrl1(server.manifestUrl());
        UpdaterPostavke.setTrenutnaVerzija("1.0.1");
        UpdaterXmlPostavke.spremi();
        UpdaterPostavke.setTrenutnaVerzija(null);
        UpdaterPokretanje.inicijaliziraj();
        UpdaterKlijent klijent = new UpdaterKlijent();
        assertFalse(klijent.postojiNovaVerzija(klijent.sinkronizirajSaServera()));

        // the program's start saves its own version, to which 1.0.1 is new
        InicijalizacijaDirektorija.osigurajDirektorije();
        UpdaterPokretanje.inicijaliziraj();
        assertTrue(klijent.postojiNovaVerzija(klijent.sinkronizirajSaServera()));
    }

    @Test
    void downloadFallsBackToSecondUrlAndReportsProgress() throws Exception {
        List<String> statusi = new ArrayList<>();
        List<long[]> napredak = new ArrayList<>();
        Path cilj = Files.createDirectories(baza.resolve("download"));

        Path preuzeta = new UpdaterKlijent().preuzmiDatotekuSaFallbackom(
                "http://localhost:" + server.port + "/kasa/Download/Kasa-9.9.jar",
                "http://localhost:" + server.port + "/kasa/Download/",
                "1.0.1", cilj, new UpdaterKlijent.DownloadProgressListener() {
                    @Override
                    public void onStatus(String poruka) {
                        statusi.add(poruka);
                    }

                    @Override
                    public void onProgress(long procitano, long ukupno) {
                        napredak.add(new long[] { procitano, ukupno });
                    }
                });

        long velicina = Files.size(novaKasa);
        assertEquals(cilj.resolve("Kasa-1.0.1.jar"), preuzeta);
        assertArrayEquals(Files.readAllBytes(novaKasa), Files.readAllBytes(preuzeta));
        assertEquals(2, statusi.size());
        assertArrayEquals(new long[] { velicina, velicina }, napredak.get(napredak.size() - 1));
        try (Stream<Path> ostalo = Files.list(cilj)) {
            assertEquals(1, ostalo.count());
        }
    }
}
