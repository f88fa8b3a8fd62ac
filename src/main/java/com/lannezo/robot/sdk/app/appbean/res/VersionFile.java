/*
 * In-memory model of a version file whose path getPath gives, listing one VersionInfo per book
 * name. Two lazily built indexes sit over the list: index maps book name to entry, and makerIndex
 * holds entries whose version equals VERSION_MAKER. used rebuilds both from the list. The lookups
 * and mutators call it when an index is null, and clearIndex drops both so the next access
 * rebuilds them.
 */
package com.lannezo.robot.sdk.app.appbean.res;

import com.lannezo.robot.sdk.app.biz.DIYFmDbManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VersionFile {

    /**
     * Plain concatenation, so the base path must already end with a separator for version.evb to
     * land inside it.
     */
    public static String getPath() {
        return DIYFmDbManager.getBaseFilePathLannezo() + "version.evb";
    }

    public static final String FENGMIAN_BOOK_NAME = "fengmian";//封面书名称

    public static final int VERSION_AUDIO = -3;
    public static final int VERSION_MAKER = -11;//创作rap、tts等未关联书籍的文件名空间

    private List<VersionInfo> versionInfo;//语音包内容

    private Map<String, VersionInfo> index;
    private Set<VersionInfo> makerIndex;

    /**
     * Never returns null; a null list is replaced by a new empty list kept in the field.
     */
    public List<VersionInfo> getVersionInfos() {
        if (versionInfo == null) {
            versionInfo = new ArrayList<>();
        }
        return versionInfo;
    }

    /**
     * The indexes are not reset here, so call clearIndex or used after replacing the list or
     * lookups will still see the old entries.
     */
    public void setVersionInfos(List<VersionInfo> versionInfo) {
        this.versionInfo = versionInfo;
    }

    @Override
    public String toString() {
        return "VersionFile{" +
                "versionInfo=" + versionInfo +
                '}';
    }

    /**
     * Upserts by book name: an existing entry is updated in place, otherwise a new one is created.
     * makerIndex then gains or loses the entry by the new version, so adding a book at -11 puts it
     * in makerIndex and re-adding it at 2 takes it out. Returns this for chaining.
     */
    public VersionFile addVersionInfo(String book, int version,String url) {
        if(index==null)
            used();
        VersionInfo versionInfo = index.get(book);
        if (versionInfo == null) {
            versionInfo = new VersionInfo(book, version,url);
        } else {
            versionInfo.setVersion(version);
            versionInfo.setUrl(url);
        }

        // Appends only for a new key, so a book is never listed twice.
        if (!index.containsKey(book)) {
            getVersionInfos().add(versionInfo);
        }
        index.put(versionInfo.book, versionInfo);
        // VersionInfo has no equals or hashCode, so the set matches by identity; this works
        // because the same instance held in index is added and removed.
        if (version == VERSION_MAKER)
            makerIndex.add(versionInfo);
        else
            makerIndex.remove(versionInfo);

        return this;
    }

    /**
     * Removes the entry from index, list and makerIndex together; an unknown book changes nothing.
     */
    public VersionFile delVersionInfo(String book) {
        if(index==null || makerIndex==null)
            used();
        VersionInfo remove = index.remove(book);
        if (remove != null) {
            getVersionInfos().remove(remove);
            makerIndex.remove(remove);
        }
        return this;
    }


    /**
     * Rebuilds both indexes from the list, reusing the existing map and set. When the list holds
     * the same book name twice, the later entry wins in index. Returns true when at least one book
     * is indexed.
     */
    public boolean used() {
        if(index == null)
            index = new HashMap<>();
        else
            index.clear();

        if(makerIndex == null)
            makerIndex = new HashSet<>();
        else
            makerIndex.clear();

        if(getVersionInfos()!=null && getVersionInfos().size()>0)
            for (VersionInfo item : getVersionInfos()) {
                index.put(item.book, item);
                if(item.version == VersionFile.VERSION_MAKER){
                    makerIndex.add(item);
                }
            }
        return index.size()>0;
    }

    //获取未被书籍关联的音频索引
    public Set<VersionInfo> getUnLinkdIndex(){
        // Returns the live set, so changes made by callers alter the index itself.
        if(makerIndex==null)
            used();
        return makerIndex;
    }

    public VersionInfo getVersionInfo(String book) {
        if(index==null)
            used();
        return index.get(book);
    }

    /**
     * An unknown book yields 1 instead of failing; a maker entry yields -11.
     */
    public int getVersionFromBook(String book){
        VersionInfo versionInfo = getVersionInfo(book);
        if(versionInfo == null){
            return 1;
        }
        return versionInfo.getVersion();
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, VersionInfo> getIndex() {
        if(index==null)
            used();
        return index;
    }

    /**
     * Both are set to null together so the lazy checks rebuild them on next use.
     */
    public void clearIndex(){
        index = null;
        makerIndex = null;
    }

    /**
     * Returns null for an unknown book, and also when the stored url is null.
     */
    public String getUrlFromBook(String book){
        VersionInfo versionInfo = getVersionInfo(book);
        if(versionInfo == null){
            return null;
        }
        return versionInfo.getUrl();
    }

    /**
     * audioId and bookId are ignored by the indexing logic and left out of toString.
     */
    public static class VersionInfo {

        private String book;
        private int version;
        private String url;
        private Integer audioId;
        private int bookId;

        public VersionInfo() {
        }

        public VersionInfo(String book, int version,String url) {
            this.book = book;
            this.version = version;
            this.url = url;
        }

        public String getBook() {
            return book;
        }

        public void setBook(String book) {
            this.book = book;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public Integer getAudioId() {
            return audioId;
        }

        public void setAudioId(Integer audioId) {
            this.audioId = audioId;
        }

        public int getBookId() {
            return bookId;
        }

        public void setBookId(int bookId) {
            this.bookId = bookId;
        }

        @Override
        public String toString() {
            return "VersionInfo{" +
                    "book='" + book + '\'' +
                    ", version=" + version +
                    ", url='" + url + '\'' +
                    '}';
        }
    }
}
