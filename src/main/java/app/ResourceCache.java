package app;

import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

/**
 * The loaders' fallback for a resource that the jar does not hold: its bytes, kept by path in
 * memory, are filled from the RecordStore named after the path when one exists.
 */
public final class ResourceCache {
    private static Hashtable data = new Hashtable();

    /** Asks for path's bytes: they are read from the record store of that name, if any. */
    public static void loadFromRecordStore(String path) {
        if (data.containsKey(path)) return;
        try {
            RecordStore store = RecordStore.openRecordStore(path, false);
            try {
                data.put(path, store.getRecord(1));
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            // No record store of that name: the bytes stay absent.
        }
    }

    /** The bytes kept for path, or null while they are absent. */
    public static byte[] get(String path) {
        return (byte[]) data.get(path);
    }
}
