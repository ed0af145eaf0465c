/*
 * Boots the emulated phone once and shares the ResourceCache singleton across all tests. The tests
 * check that every image name the game tables list is in the pack and decodes to at least a
 * minimum size. They also check that bytes read straight from the file match those served after
 * preloadAll. A class loader that counts open streams checks that ImageLoader closes each file it
 * reads. preloadAll changes the shared cache, so the tests do not depend on the order they run in.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.veldator.alexander.AlexanderMIDlet;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.BeforeClass;
import org.junit.Test;

public class ResourceCacheTest {

    private static ResourceCache cache;

    @BeforeClass
    public static void boot() throws Exception {
        Phone.boot();
        Phone.startStopped();
        cache = ResourceCache.getInstance();
    }

    /**
     * Decodes through getResourceData and checks only lower bounds, so an image larger than the
     * given size still passes.
     */
    private void assertSize(String name, int width, int height) {
        Bitmap image = cache.getResourceData(name);
        assertTrue(name, image.getWidth() >= width && image.getHeight() >= height);
    }

    @Test
    public void everyImageTheGameLoadsIsInThePack() {
        String[][] tables = {LevelData.BACKGROUND_IMAGES, LevelData.GROUND_IMAGES, LevelData.BASE_IMAGES,
            BattleUnit.HERO_IMAGES, BattleUnit.ENEMY_IMAGES, BattleUnit.SHOT_IMAGES,
            AlexanderMIDlet.MAP_RES, AlexanderMIDlet.HERO_SPRITE_RES};
        for (int t = 0; t < tables.length; t++) {
            for (int i = 0; i < tables[t].length; i++) {
                // A name absent from the pack gives a negative index, as the -1 for an unknown
                // name asserts further down.
                assertTrue(tables[t][i], cache.indexOf(tables[t][i]) >= 0);
            }
        }
        for (int i = 0; i < BattleUnit.SHOT_IMAGES.length; i++) {
            // The widths and heights arrays are read in parallel with SHOT_IMAGES at the same
            // index, so they must be at least as long.
            assertSize(BattleUnit.SHOT_IMAGES[i], BattleUnit.widths[i], BattleUnit.heights[i]);
        }
        assertSize(BattleUnit.HERO_IMAGES[0], 350, 50);
        assertSize(BattleUnit.ENEMY_IMAGES[6], 180, 30);
        assertSize("consola_fondo.png", 176, 204);
        assertSize("consola_botones.png", 175, 30);
        assertSize("fuego.png", 150, 40);
        assertSize("derrota.png", 74, 31);
        assertSize("fase01_suelo_piedra03.png", 7, 7);
        assertSize("smallfont.png", 148, 19);
        assertSize("title_letter.png", 679, 21);
        // Bounds of 1 by 1 only require that the logo decodes to a non-empty image.
        assertSize("logo.png", 1, 1);
    }

    @Test
    public void entriesReadTheSameFromTheFileAndAfterPreloading() {
        int index = cache.indexOf("victoria.png");
        byte[] fromFile = cache.readBytes(index);
        // 0x89 is the first byte of the PNG signature, so the bytes are the raw file rather than
        // decoded pixels.
        assertEquals((byte) 0x89, fromFile[0]);
        // Reading before preloading captures the file path's result, and getBytes afterwards is
        // served from the preloaded data, so the comparison covers both paths.
        cache.preloadAll();
        assertArrayEquals(fromFile, cache.getBytes("victoria.png"));
        // The next entry is fetched by key rather than by name, so this needs victoria.png not to
        // be the last entry.
        assertArrayEquals(cache.readBytes(index + 1), cache.fetch(cache.keys[index + 1]));
        assertNull(cache.getBytes("missing.png"));
        assertEquals(-1, cache.indexOf("*EOF*"));
    }

    /**
     * Loads its own copy of ImageLoader, whose resource streams it counts while they are open.
     */
    private static final class CountingLoader extends ClassLoader {
        /**
         * Streams handed out and not yet closed; it goes up when a stream is opened and down when
         * it is closed.
         */
        int open;

        CountingLoader() {
            super(ResourceCacheTest.class.getClassLoader());
        }

        /**
         * Only ImageLoader is defined here so that its resource lookups go through this loader's
         * override. Every other class comes from the parent, so types such as ResourceCache are
         * shared with the test.
         */
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            if (!name.equals("unnamed.ImageLoader")) {
                return super.loadClass(name, resolve);
            }
            try (InputStream in = getParent().getResourceAsStream("unnamed/ImageLoader.class")) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                for (int b; (b = in.read()) >= 0; ) {
                    bytes.write(b);
                }
                // The class bytes are copied from the parent's classpath, so this copy behaves
                // like the normal ImageLoader but belongs to this loader.
                return defineClass(name, bytes.toByteArray(), 0, bytes.size());
            } catch (IOException e) {
                throw new ClassNotFoundException(name, e);
            }
        }

        public InputStream getResourceAsStream(String name) {
            InputStream in = getParent().getResourceAsStream(name);
            // A missing resource is not counted, so open tracks only streams that exist.
            if (in == null) {
                return null;
            }
            open++;
            // The wrapper decrements open on close, so a stream that is never closed leaves the
            // count above zero.
            return new FilterInputStream(in) {
                public void close() throws IOException {
                    open--;
                    super.close();
                }
            };
        }
    }

    @Test
    public void theImageLoaderClosesTheFilesItReads() throws Exception {
        CountingLoader files = new CountingLoader();
        Class<?> type = files.loadClass("unnamed.ImageLoader");
        // Reflection is needed because this ImageLoader is a different class from the one the test
        // was compiled against, so a cast would fail.
        Object loader = type.getMethod("getInstance").invoke(null);
        int index = (Integer) type.getMethod("indexOf", String.class).invoke(loader, "victoria.png");
        byte[] data = (byte[]) type.getMethod("getData", int.class).invoke(loader, index);
        assertArrayEquals(cache.getBytes("victoria.png"), data);
        assertEquals(0, files.open);
    }
}
