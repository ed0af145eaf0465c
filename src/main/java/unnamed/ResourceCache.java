/*
 * Indexes and serves binary entries packed into numbered class-path files /resource.1, /resource.2
 * and onward, stopping at the first missing number. The first getInstance call runs loadIndex,
 * which reads each file's header of entries (a UTF key, then a 16-bit offset and a 16-bit length)
 * into parallel arrays sharing one index, tagging each entry with its file number. Lookups go
 * through indexOf and readBytes, which return the array preloadExcept cached, or else reopen the
 * file and read the slice.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ResourceCache {

	private static ResourceCache instance;

	/**
	 * Number of the last resource file found; it is 0 until loadIndex runs and bounds the file
	 * loop in preloadExcept.
	 */
	private int resourceCount = 0;

	/**
	 * Counts real entries only; each file's end marker is written at this slot without counting,
	 * so the next file's first entry overwrites it.
	 */
	private int entryCount;

	public static final ResourceCache getInstance() {
		if (instance == null) {
			instance = new ResourceCache();

			instance.loadIndex();
		}

		return instance;
	}

	public final Image createFilledImage(int width, int height, int color) {
		Image img = Image.createImage(width, height);

		Graphics g = img.getGraphics();

		g.setColor(color);
		g.fillRect(0, 0, width, height);

		return img;
	}

	private short[] resourceIndex;

	/**
	 * Stored as char, so every offset and length is an unsigned 16-bit value from 0 to 65535.
	 */
	private char[] lengths;
	private char[] offsets;

	private byte[][] cache;

	private void loadIndex() {
		entryCount = 0;

		// Capacity is fixed at 200 entries over all files together.
		keys = new String[200];
		resourceIndex = new short[200];
		offsets = new char[200];
		lengths = new char[200];

		cache = new byte[200][];

		short fileId = 1;
		InputStream in = getClass().getResourceAsStream("/resource." + fileId);

		while (in != null) {
			// Example: with /resource.1 and /resource.2 present and /resource.3 absent, the loop
			// ends with resourceCount at 2.
			resourceCount = fileId;

			DataInputStream ss = new DataInputStream(in);

			while (readEntry(fileId, ss));

			try {
				ss.close();
			} catch (IOException e) {

			}

			in = getClass().getResourceAsStream("/resource." + (++fileId));
		}

		// keys keeps length 200; only the other three arrays are trimmed, to the run of non-null
		// keys, which includes the final end-marker slot.
		int nonNullKeys = 0;

		for (; nonNullKeys < keys.length; ++nonNullKeys) {
			if (keys[nonNullKeys] == null) {
				break;
			}
		}

		short[] resourceIndexCpy = new short[nonNullKeys];
		char[] offsetsCpy = new char[nonNullKeys];
		char[] lengthsCpy = new char[nonNullKeys];

		for (int i = 0; i < resourceIndexCpy.length; ++i) {
			resourceIndexCpy[i] = resourceIndex[i];
			offsetsCpy[i] = offsets[i];
			lengthsCpy[i] = lengths[i];
		}

		resourceIndex = resourceIndexCpy;
		offsets = offsetsCpy;
		lengths = lengthsCpy;
	}

	private boolean readEntry(short fileId, DataInputStream input) {
		try {
			resourceIndex[entryCount] = fileId;

			keys[entryCount] = input.readUTF();
			// If the key is "*EOF*" means that we reached to the end of the
			// file
			if (keys[entryCount].equals("*EOF*")) {
				return false;
			}
			offsets[entryCount] = input.readChar();
			lengths[entryCount] = input.readChar();

			++entryCount;

			return true;
		} catch (IOException e) {
			e.printStackTrace();

			return false;
		}
	}

	public final byte[] getBytes(String key) {
		int index = indexOf(key);

		if (index == -1) {
			return null;
		}

		return readBytes(index);
	}

	public final void preloadAll() {
		preloadExcept(new String[0]);
	}

	public final void preloadExcept(String[] exceptions) {
		int idx = 0;

		for (int i = 1; i <= resourceCount; ++i) {
			DataInputStream input = new DataInputStream(
					getClass().getResourceAsStream("/resource." + i));

			try {
				// Offsets count from the start of the file, and entries are then read back to
				// back, so each file's data must follow in index order with no gaps.
				input.skip(offsets[idx]);

				int _i = idx;

				while (_i < entryCount) {
					if (keys[_i].equals("*EOF*")) {
						return;
					}

					// Entry belongs to a later file, continue with the next one
					if (resourceIndex[_i] > i) {
						idx = _i;

						break;
					}

					byte[] data = new byte[lengths[_i]];
					int len = 0;

					len = input.read(data);

					// read may return fewer bytes than asked, so reading continues until the full
					// length is in.
					while (len < lengths[_i]) {
						len += input.read(data, len, lengths[_i] - len);
					}

					// Excepted entries are still read, which keeps the stream position right, but
					// are not kept.
					if (!containsKey(exceptions, keys[_i])) {
						cache[_i] = data;
					}

					_i++;
				}
			} catch (IOException e) {
				e.printStackTrace();

				return;
			} finally {
				try {
					input.close();
				} catch (IOException e) {

				}
			}
		}
	}

	private boolean containsKey(String[] keys, String key) {
		for (int i = 0; i < keys.length; ++i) {
			// Each exception must be non-null, since equals is called on it.
			if (keys[i].equals(key)) {
				return true;
			}
		}

		return false;
	}

	public String[] keys;

	public final int indexOf(String key) {
		// Linear scan; with duplicate keys the first match wins.
		for (int i = 0; i < entryCount; ++i) {
			if(keys[i] == null) {
				break;
			}

			if (key.equals(keys[i])) {
				return i;
			}
		}

		return -1;
	}

	public final byte[] readBytes(int index) {

		// The cached array itself is returned, so callers share it.
		if (cache[index] != null) {
			return cache[index];
		}

		DataInputStream input = new DataInputStream(
				getClass().getResourceAsStream(
						"/resource." + resourceIndex[index]));

		byte[] b = new byte[lengths[index]];

		try {
			input.skip(offsets[index]);

			int read = input.read(b);

			while (read < lengths[index]) {
				read += input.read(b, read, lengths[index] - read);
			}

			return b;
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			try {
				input.close();
			} catch (IOException e) {

			}
		}

		return null;
	}

	public final Bitmap getResourceData(String key) {
		byte[] b = getBytes(key);

		return Bitmap.fromBytes(b, 0, b.length);
	}

	public final byte[] fetch(String key) {
		return getBytes(key);
	}
}
