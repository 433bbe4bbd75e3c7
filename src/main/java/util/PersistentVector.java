/*
 * Appends serialized elements to a random-access file and reads them back by index, keeping only
 * each element's start offset in memory. size counts just the elements added through this
 * instance, and delete closes and removes the file.
 */
package util;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.nio.channels.Channels;
import java.util.ArrayList;
import java.util.List;

/**
 * A vector whose elements are kept in a file, its backing storage.
 */
public class PersistentVector<E extends Serializable> {
    //--------------------------- class data members -------------------------
    private final File file;
    private final RandomAccessFile storage;
    private final List<Long> offsets = new ArrayList<Long>();
    //--------------------------- constructors -------------------------------
    public PersistentVector(File theFile) throws IOException {
        file = theFile;
        storage = new RandomAccessFile(file, "rw");
    }
    //--------------------------- methods ------------------------------------
    public synchronized void add(E element) throws IOException {
        offsets.add(storage.length());
        // The channel shares this file pointer, so the stream below writes at the end.
        storage.seek(storage.length());
        // Each element gets its own stream header, which is why get can open a fresh
        // ObjectInputStream at any stored offset.
        ObjectOutputStream out = new ObjectOutputStream(Channels.newOutputStream(storage.getChannel()));
        out.writeObject(element);
        // Flushed, not closed: closing would close the channel and with it storage.
        out.flush();
    }

    @SuppressWarnings("unchecked")
    public synchronized E get(int index) {
        try {
            storage.seek(offsets.get(index));
            return (E) new ObjectInputStream(Channels.newInputStream(storage.getChannel())).readObject();
        } catch (IOException | ClassNotFoundException exc) {
            // Wrapped unchecked so that table model reads, which cannot throw checked exceptions,
            // can call get.
            throw new IllegalStateException(exc);
        }
    }

    public int size() {
        return offsets.size();
    }

    public void delete() throws IOException {
        storage.close();
        file.delete();
    }
}
