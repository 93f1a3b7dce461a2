/*
 * Pairs the created zip file with the notes gathered during a backup. The constructor copies the
 * notes list and the getter returns a read-only view, so later changes to the caller's list do not
 * show up here.
 */
package backup;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BackupRezultat {

    private final File zipDatoteka;
    private final List<String> napomene;

    public BackupRezultat(File zipDatoteka, List<String> napomene) {
        this.zipDatoteka = zipDatoteka;
        this.napomene = new ArrayList<String>(napomene);
    }

    public File getZipDatoteka() {
        return zipDatoteka;
    }

    public List<String> getNapomene() {
        return Collections.unmodifiableList(napomene);
    }

    public boolean imaNapomena() {
        return !napomene.isEmpty();
    }
}
