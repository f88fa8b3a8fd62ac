/*
 * Checks rules of the SDK's app layer, one area per test: bean serialization and the version
 * index, lookups in fea name and page data, the cover fea store sync when the cover fea comes back
 * too short, and the URL and time helpers. write creates any missing parent folders and writes a
 * UTF-8 text file, and is used to lay out book and cover files at paths the SDK computes. The sync
 * test registers one handler with both managers, then clears both registrations and removes the
 * files and version file afterwards, so other tests run with no handler and no leftover index.
 */
package com.lannezo.robot.sdk.app;

import com.google.gson.reflect.TypeToken;
import com.lannezo.robot.sdk.app.appbean.base.Response;
import com.lannezo.robot.sdk.app.appbean.cartoon.MyBookResult;
import com.lannezo.robot.sdk.app.appbean.res.VersionFile;
import com.lannezo.robot.sdk.app.biz.CartoonManager;
import com.lannezo.robot.sdk.app.biz.DIYFmDbManager;
import com.lannezo.robot.sdk.app.config.Action;
import com.lannezo.robot.sdk.app.config.URLCollections;
import com.lannezo.robot.sdk.app.utils.FormatUtil;
import com.lannezo.robot.sdk.app.utils.cartoon.IndexSearch;
import com.lannezo.robot.sdk.app.utils.cartoon.LocalFeatureCfg;
import com.lannezo.robot.sdk.app.utils.cartoon.LocalSearchResult;
import com.lannezo.robot.sdk.phone.business.CartoonBookManager;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.sdk.phone.core.utils.FileTricks;
import com.lannezo.robot.sdk.phone.core.utils.JsonTricks;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Collections;
import java.util.TimeZone;

import start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The SDK app layer's rules: beans, version index, fea lookups, fea store sync, URLs and times. */
@RunWith(RobolectricTestRunner.class)
public class AppRulesTest {

    @BeforeClass
    public static void host() {
        Host.start();
    }

    private static File write(String path, String text) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        // Files.write replaces an existing file, so a rerun overwrites rather than appends.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void bookWithAudioSerializesAndMakerIndexFollowsUpdates() throws Exception {
        Response<MyBookResult> mine = JsonTricks.getSimpleObject("{\"code\":\"0000\",\"result\":{\"booklist\":[{\"bookid\":7,"
                + "\"name\":\"小熊\",\"audiolist\":[{\"id\":3,\"url\":\"http://h/a.mp3\"}]}]}}",
                new TypeToken<Response<MyBookResult>>() {
                }.getType());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The book goes through Java serialization and back; its nested audio list must survive,
        // which needs each class on that path to be Serializable.
        new ObjectOutputStream(bytes).writeObject(mine.result.booklist.get(0));
        MyBookResult.Book book = (MyBookResult.Book) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(3, book.audiolist.get(0).id);

        // addVersionInfo returns a VersionFile, used here as the new index. An entry stored with
        // VERSION_MAKER is listed by getUnLinkdIndex until the same name is stored again with a
        // real version, here 2.
        VersionFile versions = new VersionFile().addVersionInfo("a", 1, "u");
        assertTrue(versions.getUnLinkdIndex().isEmpty());
        versions.addVersionInfo("m", VersionFile.VERSION_MAKER, "u");
        assertEquals(Collections.singleton(versions.getVersionInfo("m")), versions.getUnLinkdIndex());
        versions.addVersionInfo("m", 2, "u");
        assertTrue(versions.getUnLinkdIndex().isEmpty());
    }

    @Test
    public void lookupsReportMissingEntries() throws Exception {
        new IndexSearch().getFengmianIndex();
        File fead = File.createTempFile("names", ".fead");
        write(fead.getPath(), "{\"pageNames\":[\"a\",\"b\"]}");
        IndexSearch search = new IndexSearch();
        // init reads pageNames from the .fead JSON and returns true; a name's index is its
        // position in that list, so b is 1 and an unknown name gives -1.
        assertTrue(search.init(fead.getPath()));
        assertEquals(1, search.getIndexFromBookName("b"));
        assertEquals(-1, search.getIndexFromBookName("x"));

        CartoonBookEntity entity = JsonTricks.getSimpleObject("{\"pagebypage\":[{\"page\":1,\"bypage\":\"b_2_1_l\"},"
                + "{\"page\":2,\"bypage\":\"b_2_2_l\"},{\"page\":3,\"bypage\":\"b_2_3_l\"}]}", CartoonBookEntity.class);
        // Entries are loaded from pagebypage; looking up page 3 returns the entry whose page
        // number is 3.
        LocalFeatureCfg.init().initPBPInfos(entity);
        assertEquals(3, LocalFeatureCfg.init().getPageInfoByPage(3).getPageNum().intValue());

        // the second cover candidate (id -1) names no page
        LocalSearchResult covers = LocalSearchResult.init(new int[]{0, 40, -1, 30}, null, "b", true, false, false, "net", null);
        // Read as id and score pairs, the candidates are 0 with 40 and -1 with 30; the result
        // carries score 40, taken from the candidate that names a page.
        assertEquals(40, covers.getResult().getScore());
    }

    @Test
    public void feaCountNotAboveCoverIndexResetsCoverStores() throws Exception {
        String book = "diy_rules";
        // The first entry of the download path list is the book's own folder; its .fea and its
        // .fead with a single page name are written there.
        String dir = CartoonBookManager.getDownloadPath(book).get(0);
        write(dir + "/" + book + ".fea", "fea");
        write(dir + "/" + book + ".fead", "{\"pageNames\":[\"diy_1_1_r\"]}");
        File myFea = write(DIYFmDbManager.getFengmianFea(), "fea");
        File myFead = write(DIYFmDbManager.getFengmianFead(), "{\"pageNames\":[\"other\"]}");
        // Deleting the version file first means the sync starts from an empty index.
        new File(VersionFile.getPath()).delete();
        // the cover fea file comes back with as many entries as the cover index already holds
        DIYFmDbManager.FeaHandleListioner handler = new DIYFmDbManager.FeaHandleListioner() {
            @Override
            public long handleFeaFile(String path2diyFeaFile, String allFMFEA, int fengmianIndex) {
                return 1;
            }

            // removeFeaFromFile answers -1 and syncDIYOK does nothing, so only the managers' own
            // handling of these answers is under test.
            @Override
            public long removeFeaFromFile(String allFMFEA, int fengmianIndex, String book) {
                return -1;
            }

            @Override
            public void syncDIYOK(String book) {
            }
        };
        CartoonManager.regFeaHandleTask(handler);
        DIYFmDbManager.regFeaHandleTask(handler);
        try {
            // After the maker sync, the version stored in the index for the cover book reads -1.
            CartoonManager.getInstance().synchronizedMakerSingle(book, "", VersionFile.VERSION_MAKER, false);
            assertEquals(-1, CartoonManager.getInstance().getVersionFile().getVersionFromBook(VersionFile.FENGMIAN_BOOK_NAME));

            // Syncing the same book through DIYFmDbManager must delete both cover store files.
            DIYFmDbManager.getInstance().syncSingleCartoonBook(book);
            assertFalse(myFea.exists() || myFead.exists());
        } finally {
            CartoonManager.regFeaHandleTask(null);
            DIYFmDbManager.regFeaHandleTask(null);
            FileTricks.deleteDir(new File(dir));
            new File(VersionFile.getPath()).delete();
        }
    }

    @Test
    public void hostErrorUrlAndNoonAlarm() throws Exception {
        // handleHostErrorUrl rebuilds the query action URL on the release host constant, keeping
        // its path and action.
        assertEquals(URLCollections.LANNEZO_RELEASE_SSL + "/lannezo/query?action=querybookbyname",
                Action.handleHostErrorUrl(Action.QUERY.getUrl()));

        // The alarm is read back in GMT+8, where 12:30 PM gives hour 12 and minute 30, so noon
        // stays 12 and is not moved to 24.
        Calendar alarm = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        alarm.setTimeInMillis(FormatUtil.analysisAlarmTime("12:30 PM"));
        assertEquals(12, alarm.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, alarm.get(Calendar.MINUTE));
    }
}
