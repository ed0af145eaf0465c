package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Singleton resource manager that loads data from bundled resource
 * files (resource.1, resource.2, ... resource.N). Each resource file
 * contains an index of entry names, offsets, and sizes. The loader reads
 * all index data on first use, then returns raw byte arrays on demand.
 *
 * <p>Resource file format (big-endian):</p>
 * <pre>
 *   [UTF name][char offset][char size]...[UTF "*EOF*"]...[raw data]
 * </pre>
 */
public final class ImageLoader {

    /** Singleton instance. */
    private static ImageLoader instance;

    /** Number of resource files discovered (resource.1, resource.2, ...). */
    private int resourceCount = 0;

    /** Total number of index entries read. */
    private int entryCount;

    /** Entry name strings. */
    public String[] names;

    /** Resource number (1-indexed) for each entry. */
    private short[] resourceIds;

    /** Byte offset within the resource file for each entry. */
    private char[] offsets;

    /** Size in bytes for each entry. */
    private char[] sizes;

    /** Cached raw byte data, indexed by entry number. */
    private byte[][] cache;

    /**
     * Returns the singleton instance, creating it and loading the index
     * on first call.
     *
     * @return the shared {@link ImageLoader} instance
     */
    public static final ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
            instance.loadIndex();
        }
        return instance;
    }

    /**
     * Creates an {@link Image} of the given dimensions and fills it with
     * the specified RGB color.
     *
     * @param w     width in pixels
     * @param h     height in pixels
     * @param color RGB color to fill
     * @return a new solid-color {@link Image}
     */
    public final Image createImage(int w, int h, int color) {
        Image img = Image.createImage(w, h);
        Graphics g = img.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        return img;
    }

    // ---- Index loading ----

    /**
     * Scans for all resource files (resource.1, resource.2, ...) and loads
     * their indexes. After loading, trims unused trailing slots from the
     * index arrays.
     */
    private void loadIndex() {
        entryCount = 0;
        // All resource files share these 200 slots. Each file's "*EOF*" marker also occupies a
        // slot until the next file overwrites it, so real entries must number fewer than 200.
        names = new String[200];
        resourceIds = new short[200];
        offsets = new char[200];
        sizes = new char[200];
        cache = new byte[200][];

        short resourceId = 1;
        InputStream stream = getClass().getResourceAsStream(
                new StringBuffer().append("/resource.").append(1).toString());

        // Files are probed as /resource.1, /resource.2 and so on, and the first missing number
        // ends the scan, so the numbering must have no gaps.
        while (stream != null) {
            resourceCount = resourceId;
            DataInputStream reader = new DataInputStream(stream);

            // readEntry returns false on the marker or on a read error, so a truncated index just
            // ends this file's entries.
            while (readEntry(resourceId, reader)) {
                // continue reading entries until *EOF*
            }

            try {
                reader.close();
            } catch (IOException ignored) {
            }

            resourceId++;
            stream = getClass().getResourceAsStream(
                    new StringBuffer().append("/resource.").append(resourceId).toString());
        }

        // trim unused entries
        int count;
        // Counting stops at the first null name. The last file's "*EOF*" still fills slot
        // entryCount, so the trimmed arrays hold entryCount + 1 slots, while names and cache keep
        // all 200.
        for (count = 0; count < names.length && names[count] != null; count++) {
        }

        short[] trimmedIds = new short[count];
        char[] trimmedOffsets = new char[count];
        char[] trimmedSizes = new char[count];

        for (int i = 0; i < trimmedIds.length; i++) {
            trimmedIds[i] = resourceIds[i];
            trimmedOffsets[i] = offsets[i];
            trimmedSizes[i] = sizes[i];
        }

        resourceIds = trimmedIds;
        offsets = trimmedOffsets;
        sizes = trimmedSizes;
    }

    /**
     * Reads the next index entry from the resource file. Each entry is a
     * UTF name, a 2-byte offset, and a 2-byte size. If the name is
     * "*EOF*", no further entries exist in this file.
     *
     * @param resourceId the current resource file number (1-indexed)
     * @param reader     the open stream for the resource file
     * @return true if an entry was read, false at EOF
     */
    private boolean readEntry(short resourceId, DataInputStream reader) {
        try {
            // Set before the name is read, so the marker slot carries this file's number too.
            resourceIds[entryCount] = resourceId;
            names[entryCount] = reader.readUTF();

            // entryCount is not advanced, so the next file's first entry overwrites this slot.
            if (names[entryCount].equals("*EOF*")) {
                return false;
            }

            // readChar gives unsigned 16-bit values, so offsets and sizes range from 0 to 65535.
            // The offset counts from the start of the file.
            offsets[entryCount] = reader.readChar();
            sizes[entryCount] = reader.readChar();
            entryCount++;
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    // ---- Resource access ----

    /**
     * Finds an entry by name and returns its raw data.
     *
     * @param name the entry name to look up
     * @return raw byte data, or null if the name is not found
     */
    public final byte[] getBytes(String name) {
        int index;
        if ((index = indexOf(name)) == -1) {
            return null;
        }
        return getData(index);
    }

    /**
     * Preloads all entries from all resource files into the cache.
     */
    public final void preloadAll() {
        preload(new String[0]);
    }

    /**
     * Preloads all entries from all resource files into the cache,
     * skipping entries whose names match the exclusion list.
     *
     * @param exclude names of entries to skip
     */
    public final void preload(String[] exclude) {
        int entryIndex = 0;
        for (int res = 1; res <= resourceCount; res++) {
            DataInputStream reader = new DataInputStream(
                    getClass().getResourceAsStream(
                            new StringBuffer().append("/resource.").append(res).toString()));
            try {
                // Only a file's first entry is located by its offset. Later entries are read back
                // to back, so their data must follow in index order with no gaps.
                reader.skip(offsets[entryIndex]);

                for (int i = entryIndex; i < entryCount; i++) {
                    if (names[i].equals("*EOF*")) {
                        return;
                    }
                    // Entries are grouped by ascending file number. The first entry of a later
                    // file ends this pass and becomes the starting entry for the next file.
                    if (resourceIds[i] > res) {
                        entryIndex = i;
                        break;
                    }

                    byte[] data = new byte[sizes[i]];
                    int read = reader.read(data);

                    // read can return fewer bytes than asked, so reading repeats until the entry
                    // is full or the stream ends; any remainder stays zero.
                    while (read < sizes[i]) {
                        int count = reader.read(data, read, sizes[i] - read);
                        if (count < 0) {
                            break;
                        }
                        read += count;
                    }

                    // Excluded entries are still read so the stream stays positioned at the next
                    // entry's data.
                    if (!isExcluded(exclude, names[i])) {
                        cache[i] = data;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                return;
            } finally {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Checks whether a name is in the exclusion list. */
    private boolean isExcluded(String[] exclude, String name) {
        for (int i = 0; i < exclude.length; i++) {
            if (exclude[i].equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the index of the entry with the given name, or -1 if not found.
     * If a null entry is encountered before the target, returns -1 early.
     *
     * @param name the entry name to search for
     * @return entry index, or -1 if not found
     */
    public final int indexOf(String name) {
        for (int i = 0; i < entryCount; i++) {
            if (names[i] == null) {
                return -1;
            }
            if (name.equals(names[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the cached data for an entry, or reads it from its resource
     * file when it is not cached.
     *
     * @param index the entry index
     * @return raw byte data for the entry
     */
    public final byte[] getData(int index) {
        // Data read below is not stored in the cache, so each uncached call reopens and rereads
        // the file.
        if (cache[index] != null) {
            return cache[index];
        }

        DataInputStream reader = new DataInputStream(
                getClass().getResourceAsStream(
                        new StringBuffer().append("/resource.").append(resourceIds[index]).toString()));
        byte[] data = new byte[sizes[index]];

        try {
            reader.skip(offsets[index]);
            int read = reader.read(data);

            while (read < sizes[index]) {
                int count = reader.read(data, read, sizes[index] - read);
                if (count < 0) {
                    break;
                }
                read += count;
            }
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                reader.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Convenience method: finds an entry by name and returns an
     * {@link Bitmap} made from its data.
     *
     * @param name the entry name to look up
     * @return a {@link Bitmap} made from the entry data
     */
    public final Bitmap getHandle(String name) {
        byte[] data = getBytes(name);
        // The name must be in the index, because getBytes returns null otherwise and data.length
        // then throws.
        return Bitmap.fromBytes(data, 0, data.length);
    }
}
