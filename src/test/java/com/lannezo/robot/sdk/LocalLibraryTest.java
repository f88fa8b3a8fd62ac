/*
 * Checks the local book library against a fixed tree on disk. Before each test the folder from
 * CartoonBookManager.getBasePath is deleted and rebuilt with a cache folder, a cover folder named
 * fengmian, a loose version file and three book folders. Each book folder holds files named after
 * the folder with a chosen set of suffixes, so a book with .etcb, .fea and .fead can be told apart
 * from one that lacks a file. The listing, existence and delete calls of ReadBookInterface then
 * run over that tree, and the tests read the results back through the same calls and through the
 * file system.
 */
package com.lannezo.robot.sdk;

import com.lannezo.robot.sdk.phone.business.CartoonBookManager;
import com.lannezo.robot.sdk.phone.core.utils.FileTricks;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The local library calls of ReadBookInterface on book folders laid out under the base path. */
@RunWith(RobolectricTestRunner.class)
public class LocalLibraryTest {
    private File base;

    @BeforeClass
    public static void host() {
        Host.start();
    }

    private static void touch(File file) throws Exception {
        file.getParentFile().mkdirs();
        // createNewFile returns false when the file already exists, so a path repeated in the
        // layout fails the setup instead of passing silently.
        assertTrue(file.createNewFile());
    }

    private void book(String name, String... suffixes) throws Exception {
        // Each file lands at base/name/name+suffix; for example book("a", ".fea") creates
        // base/a/a.fea.
        for (String suffix : suffixes) touch(new File(base, name + "/" + name + suffix));
    }

    @Before
    public void layOut() throws Exception {
        base = new File(CartoonBookManager.getBasePath());
        // Starting from an empty base keeps books deleted or added by an earlier test from
        // changing what the listing returns.
        FileTricks.deleteDir(base);
        touch(new File(base, "cartoonDataCacheDir/cache.tmp"));
        touch(new File(base, "fengmian/my_fm.fea"));
        touch(new File(base, "version.evb"));
        book("小熊过河", ".etcb", ".fea", ".fead");
        book("小猪变形记", ".etcb", ".fea");
        book("猜猜我有多爱你", ".fea", ".fead", ".mp3");
    }

    private static Set<String> set(List<String> list) {
        return new HashSet<>(list);
    }

    @Test
    public void listsBooksAndTellsWhichAreComplete() {
        Set<String> names = new HashSet<>(Arrays.asList("小熊过河", "小猪变形记", "猜猜我有多爱你"));
        // Only the three book folders are listed; the cache folder, the fengmian folder and the
        // loose version file are left out. Sets are compared because the order of the list is not
        // checked.
        assertEquals(names, set(ReadBookInterface.getLocalBookNameList()));
        Set<String> paths = new HashSet<>();
        for (String name : names) paths.add(CartoonBookManager.getBasePath() + File.separator + name);
        assertEquals(paths, set(ReadBookInterface.getLocalBookListPath()));

        // Only the first book has .etcb, .fea and .fead together; the second lacks .fead, the
        // third lacks .etcb, and a name with no folder also gives false.
        assertTrue(ReadBookInterface.isBookExist("小熊过河"));
        assertFalse(ReadBookInterface.isBookExist("小猪变形记"));
        assertFalse(ReadBookInterface.isBookExist("猜猜我有多爱你"));
        assertFalse(ReadBookInterface.isBookExist("没有这本书"));
    }

    @Test
    public void deletesBooksByNameOrPathAndTheCoverFolder() {
        // Deleting one book by name also removes the shared fengmian cover folder, while the other
        // two books stay listed.
        ReadBookInterface.deletBook("小熊过河");
        assertFalse(new File(base, "小熊过河").exists());
        assertFalse(new File(base, "fengmian").exists());
        assertEquals(set(Arrays.asList("小猪变形记", "猜猜我有多爱你")), set(ReadBookInterface.getLocalBookNameList()));

        // The list mixes an absolute folder path and a bare name, and both forms are accepted; the
        // cache file and the version file survive even when the library is emptied.
        ReadBookInterface.deletBookList(Arrays.asList(new File(base, "小猪变形记").getAbsolutePath(), "猜猜我有多爱你"));
        assertTrue(ReadBookInterface.getLocalBookNameList().isEmpty());
        assertTrue(new File(base, "cartoonDataCacheDir/cache.tmp").exists());
        assertTrue(new File(base, "version.evb").exists());
    }

    @Test
    public void refreshDeleteTakesTheInteractionFolderToo() throws Exception {
        // A nested interaction folder inside the book must go with the book folder, so the delete
        // has to be recursive.
        touch(new File(base, "小熊过河/interaction/interaction.etcb"));
        CartoonBookManager.deleteLocalBook("小熊过河");
        assertFalse(new File(base, "小熊过河").exists());
    }
}
