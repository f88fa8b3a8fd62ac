/*
 * Holds a picture book's description, parsed from @Expose fields, with its page, page-by-page,
 * interaction and coordinate data kept in inner classes. Whole-book queries such as getLength,
 * isSingleAudio and isFullRecord walk the PageInfo list. PageInfo fills in its length and seek
 * offset lazily from time strings or from the audio file's metadata, and stores the results in its
 * own fields. toHash builds a comparison string from the book's identifying fields and each page's
 * audio path. getPagePoints turns the pages' img_section strings into lists of AreaPoint polygons
 * keyed by page number.
 */
package com.lannezo.robot.sdk.phone.business.data.catoonbook;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.SparseArray;

import com.lannezo.robot.sdk.app.utils.cartoon.AreaPoint;
import com.lannezo.robot.sdk.phone.core.utils.DateUtil;
import com.lannezo.robot.utils.Log;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CartoonBookEntity implements Serializable {
    private static final String TAG = "CartoonBookEntity";
    public boolean isRecordCartoon = false;
    @Expose
    private String title;
    @Expose
    private int version;
    @Expose
    private String reader;
    /**
     * Stays -1 unless the parsed data or setBookId supplies an id.
     */
    @Expose
    private int bookId = -1;
    @Expose
    private String feature_file_path;
    @Expose
    private Info info;
    @Expose
    private List<PageInfo> pageInfo;
    @Expose
    private List<ReadInfo> readInfo;
    /**
     * Page-by-page entries; see PBPInfo for how their names resolve against bookName.
     */
    @Expose
    private List<PBPInfo> pagebypage;
    @Expose
    private CatoonBookInteractionWrapper interactions;
    private long updateTime;
    private String etcbUrl;
    /**
     * Nothing in this class assigns it beyond the empty default, and Info carries its own separate
     * isbn.
     */
    private String isbn = "";
    private boolean point;
    public int userid;

    public String getIsbn() {
        return isbn;
    }

    public boolean isPoint() {
        return point;
    }

    public void setPoint(boolean point) {
        this.point = point;
    }

    public String getEtcbUrl() {
        return etcbUrl;
    }

    public void setEtcbUrl(String etcbUrl) {
        this.etcbUrl = etcbUrl;
    }

    public CatoonBookInteractionWrapper getInteractions() {
        return interactions;
    }

    public void setInteractions(CatoonBookInteractionWrapper interactions) {
        this.interactions = interactions;
    }

    /**
     * With one shared audio file, the first page's length stands for the whole book, because
     * summing would count the same file once per page. Otherwise page lengths are added, so pages
     * of 3000 and 4500 ms give 7500. Each PageInfo.getLength call may read audio metadata the
     * first time it runs.
     */
    public long getLength() {
        if (isSingleAudio()) {
            return getPageInfo().get(0).getLength();
        } else {
            long tmpLength = 0;
            for (int i = 0; i < getPageInfo().size(); i++) {
                tmpLength += getPageInfo().get(i).getLength();
            }
            return tmpLength;
        }
    }

    /**
     * True only when no page has a null or empty audio path, and an empty page list also gives
     * true. A failed metadata read in PageInfo.getLength clears that page's audio, which turns
     * this false.
     */
    public boolean isFullRecord() {
        for (PageInfo info : getPageInfo()) {
            if (TextUtils.isEmpty(info.getAudio())) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否单一音频
     */
    public boolean isSingleAudio() {
        // Detects one audio file spanning pages: there must be two or more pages, and the first
        // two must share a non-null path but start at different offsets. For example, page 1
        // 'a.mp3' at 0 and page 2 'a.mp3' at 5000 give true, while equal offsets or differing
        // paths give false. getSeekto may parse and store seekTime as a side effect.
        return getPageInfo().size() > 1 && getPageInfo().get(0).getAudio() != null && getPageInfo().get(0).getAudio().equals(getPageInfo().get(1).getAudio()) && getPageInfo().get(0).getSeekto() != getPageInfo().get(1).getSeekto();
    }

    /**
     * Puts the same path on every page, which is the shape isSingleAudio looks for once the
     * offsets differ.
     */
    public void setAudioPathToLocal(String audiopath) {
        for (PageInfo info : getPageInfo()) {
            info.setAudio(audiopath);
        }
    }

    /**
     * Keeps the text after the last '/', so 'dir/sub/a.mp3' gives 'a.mp3', and 'a/b/' gives 'b'
     * because split drops trailing empty strings. Null, empty or slash-free input comes back
     * unchanged.
     */
    public static String getFileNameFromURL(String audiopath) {
        if (!TextUtils.isEmpty(audiopath)) {
            String[] parts = audiopath.split("/");
            if (parts.length > 1) {
                audiopath = parts[parts.length - 1];
            }
        }
        return audiopath;
    }

    /**
     * Counts pages, not audio paths, so a page list with no recorded audio still returns true.
     */
    public boolean hasAudio() {
        return getPageInfo().size() > 0;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public List<CartoonBookEntity.ReadInfo> getReadInfo() {
        return readInfo;
    }

    public void setReadInfo(List<CartoonBookEntity.ReadInfo> readInfo) {
        this.readInfo = readInfo;
    }

    public CartoonBookEntity.Info getInfo() {
        return info;
    }

    public void setInfo(CartoonBookEntity.Info info) {
        this.info = info;
    }

    public List<CartoonBookEntity.PageInfo> getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(List<CartoonBookEntity.PageInfo> pageInfo) {
        this.pageInfo = pageInfo;
    }

    public String getReader() {
        return reader;
    }

    public void setReader(String reader) {
        this.reader = reader;
    }

    public List<PBPInfo> getPagebypage() {
        return pagebypage;
    }

    public void setPagebypage(List<PBPInfo> pagebypage) {
        this.pagebypage = pagebypage;
    }

    @Expose
    private String feature_mapping_path;

    public String getFeature_file_path() {
        return feature_file_path;
    }

    public void setFeature_file_path(String feature_file_path) {
        this.feature_file_path = feature_file_path;
    }

    public String getFeature_mapping_path() {
        return feature_mapping_path;
    }

    public void setFeature_mapping_path(String feature_mapping_path) {
        this.feature_mapping_path = feature_mapping_path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String backCover;

    @Override
    public String toString() {
        return "CartoonBookEntity{" +
                "isRecordCartoon=" + isRecordCartoon +
                ", title='" + title + '\'' +
                ", version=" + version +
                ", reader='" + reader + '\'' +
                ", feature_file_path='" + feature_file_path + '\'' +
                ", info=" + info +
                ", pageInfo=" + pageInfo +
                ", readInfo=" + readInfo +
                ", interactions=" + interactions +
                '}';
    }

    /**
     * 拼接哈希值
     */
    public String toHash() {
        // Of the page data, only each page's audio path enters the string, so edits to text,
        // pictures or seek offsets leave the result unchanged. A null pageInfo adds nothing. The
        // result is the raw concatenation, not a digest, and it is logged on every call.
        String infos = "";
        if (pageInfo != null) {
            for (PageInfo pageinfo : pageInfo) {
                infos += pageinfo.toHash();
            }
        }
        String msg = "CartoonBookEntity{" +
                ", title='" + title + '\'' +
                ", feature_file_path='" + feature_file_path + '\'' +
                ", feature_mapping_path='" + feature_mapping_path + '\'' +
                ", version='" + version + '\'' +
                ", updateTime=" + updateTime +
                ", pageInfo=" + infos +
                ", etcbUrl=" + etcbUrl +
                '}';
        Log.d(TAG, "toHash..." + msg);
        return msg;
    }

    /**
     * Pairs one interaction audio path with the per-page interaction descriptions; as a non-static
     * inner class, each instance belongs to an enclosing CartoonBookEntity.
     */
    public class CatoonBookInteractionWrapper implements Serializable {
        @Expose
        private String interactions_mp3;

        public String getInteractions_mp3() {
            return interactions_mp3;
        }

        public void setInteractions_mp3(String interactions_mp3) {
            this.interactions_mp3 = interactions_mp3;
        }

        public List<CatoonBookPageInteraction> getInteractions_desc() {
            return interactions_desc;
        }

        public void setInteractions_desc(List<CatoonBookPageInteraction> interactions_desc) {
            this.interactions_desc = interactions_desc;
        }

        @Expose
        private List<CatoonBookPageInteraction> interactions_desc;
    }

    /**
     * Package-private, so code outside this package cannot name the element type that getReadInfo
     * returns.
     */
    class ReadInfo implements Serializable {
        @Expose
        private String url;
        @Expose
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Descriptive book metadata whose isbn is kept apart from the outer class's isbn field.
     */
    public class Info implements Serializable {
        @Expose
        private String subject;
        @Expose
        private String auther;
        @Expose
        private String time;
        @Expose
        private String isbn;

        public String getAuther() {
            return auther;
        }

        public void setAuther(String auther) {
            this.auther = auther;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getIsbn() {
            return isbn;
        }

        public void setIsbn(String isbn) {
            this.isbn = isbn;
        }
    }

    /**
     * One page: its picture, text, audio path with an optional start offset, its length sources
     * and its text sections. seekto starts at -1 and length at 0, and the lazy getters below treat
     * these values as not yet known.
     */
    public class PageInfo implements Serializable {
        @Expose
        private int page;
        @Expose
        private String pic;
        @Expose
        private long seekto = -1;
        @Expose
        private long length = 0;
        @Expose
        private String audio;
        @Expose
        private String text;
        @Expose
        private String seekTime;
        @Expose
        private String video;
        @Expose
        private String picExplain;
        @Expose
        private String lengthTime;
        /**
         * Both spellings are read, and getLength prefers lenthTime when both are present.
         */
        @Expose
        private String lenthTime;

        private List<Coordinate> img_section;

        public List<Coordinate> getImg_section() {
            return img_section;
        }

        public void setImg_section(List<Coordinate> img_section) {
            this.img_section = img_section;
        }

        public long getLength() {
            // A non-zero length comes back at once, so a successful metadata read below costs
            // something only the first time.
            if (length != 0) {
                return length;
            }
            // Time strings are parsed on every call and never stored, unlike the metadata result.
            if (!TextUtils.isEmpty(lenthTime)) {
                return getLenthTime();
            } else if (!TextUtils.isEmpty(lengthTime)) {
                return getLengthTime();
            } else if (!TextUtils.isEmpty(audio) && !isNullFileUrl(audio)) {
                Log.d(TAG, "getLength: " + audio);
                // Reads the duration in ms from the audio file or URL, passing an empty header
                // map. Any failure, including a missing duration that makes parseLong throw,
                // clears audio, so later calls skip the read and return 0.
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(audio, new HashMap<String, String>());
                    length = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                } catch (Exception e) {
                    setAudio(null);
                    Log.e(TAG, "getLength: " + e.toString());
                } finally {
                    // release runs even after a failure, and its own exceptions are swallowed so
                    // they cannot replace the returned length.
                    try {
                        retriever.release();
                    } catch (Exception e) {
                    }
                }
            }
            return length;
        }

        /**
         * Has a side effect: a path ending in 'null' is cleared, so getAudio returns null
         * afterwards.
         */
        private boolean isNullFileUrl(String audio) {
            if (audio.endsWith("null")) {
                setAudio(null);
                return true;
            }
            return false;
        }

        public String getVideo() {
            return video;
        }

        public void setVideo(String video) {
            this.video = video;
        }

        public String getPicExplain() {
            return picExplain;
        }

        public void setPicExplain(String picExplain) {
            this.picExplain = picExplain;
        }

        public long getLengthTime() {
            return DateUtil.getMillSeconds(lengthTime);
        }

        public long getLenthTime() {
            return DateUtil.getMillSeconds(lenthTime);
        }

        public void setLenthTime(String lenthTime) {
            this.lenthTime = lenthTime;
        }

        public void setLengthTime(String lengthTime) {
            this.lengthTime = lengthTime;
        }

        public String getSeekTime() {
            return seekTime;
        }

        public void setSeekTime(String seekTime) {
            this.seekTime = seekTime;
        }

        public void setLength(long length) {
            this.length = length;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getAudio() {
            return audio;
        }

        public void setAudio(String audio) {
            this.audio = audio;
        }

        public long getSeekto() {
            // Values of 0 or below count as unset. If seekTime is present it is parsed and stored;
            // otherwise the raw value (default -1) is returned. A parse that yields 0 still counts
            // as unset, so it is parsed again on the next call.
            if (seekto <= 0) {
                if (TextUtils.isEmpty(seekTime)) {
                    return seekto;
                } else {
                    seekto = DateUtil.getMillSeconds(seekTime);
                }
            }
            return seekto;
        }

        public void setSeekto(long seekto) {
            this.seekto = seekto;
        }

        public int getPage() {
            return page;
        }

        /**
         * Fixed at false for every page.
         */
        public boolean isContentPage() {
            return false;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return "PageInfo{" +
                    ", audio='" + audio + '\'' +
                    ", seekto=" + seekto +
                    ", seekTime='" + seekTime + '\'' +
                    ", page=" + page +
                    ", text='" + text + '\'' +
                    ", page=" + video +
                    ", text='" + picExplain + '\'' +
                    ", img_section='" + img_section + '\'' +
                    ", length=" + length +
                    '}';
        }
        /**
         * Only audio takes part, matching what the outer toHash compares.
         */
        public String toHash() {
            return "PageInfo{" +
                    ", audio='" + audio + '\'' +
                    '}';
        }
    }

    public class PBPInfo implements Serializable {
        private String bookName;

        public int getPage() {
            return page;
        }

        public String getBookName() {
            return bookName;
        }

        public void setBookName(String bookName) {
            this.bookName = bookName;
        }

        /**
         * solidcolor is an int flag, and only the value 1 counts as solid.
         */
        public boolean isSolidColor() {
            return solidcolor == 1;
        }

        public Set<ImageInfo.PageInfo> getSimilar() {
            // Splits the comma list and resolves each name under bookName, so bookName 'b' with
            // similar '3,5' builds ImageInfo from 'b/3' and 'b/5'. Null or empty input gives an
            // empty set, never null.
            Set<ImageInfo.PageInfo> ret = new HashSet<>();
            if(TextUtils.isEmpty(similar)){
                return ret;
            }
            String[] split = similar.split(",");
            for (String s : split) {
                ret.add(new ImageInfo(bookName + "/" + s).getPageInfo());
            }
            return ret;
        }

        public ImageInfo.PageInfo getByPage() {
            // Unlike getSimilar, a missing bypage yields null rather than an empty value.
            if(TextUtils.isEmpty(bypage)){
                return null;
            }
            return new ImageInfo(bookName + "/" + bypage).getPageInfo();
        }

        @Expose
        private int page;
        @Expose
        private int solidcolor;
        @Expose
        private String similar;
        /**
         * Public as well as settable, so other code can read it directly.
         */
        @Expose
        public String bypage;

        public void setPage(int page) {
            this.page = page;
        }

        public void setBypage(String bypage) {
            this.bypage = bypage;
        }
    }
    /**
     * One text region on a page, with raw, read and translated text and audio fields, and its
     * outline given as 'x,y' strings.
     */
    public class Coordinate {
       public String rawText;
       public String readText;
       public String readAudio;
       public String transText;
       public String transAudio;
       public List<String> coordinate;

       public List<AreaPoint> getCoordinate() {
           // All-or-nothing: one empty entry, or one without exactly two comma parts, makes the
           // whole result null. For example, ['1,2','3,4,5'] gives null, while ['12.5,30'] gives
           // the single point (12.5, 30). Non-numeric parts make parseFloat throw
           // NumberFormatException instead of returning null.
           if(coordinate== null || coordinate.isEmpty()){
               return null;
           }
           List<AreaPoint> points = new ArrayList<>();
           for (int i = 0; i < coordinate.size(); i++) {
               String cor = coordinate.get(i);
               if(TextUtils.isEmpty(cor)){
                   return null;
               }
               String[] split = cor.split(",");
               if(split.length != 2){
                   return null;
               }
               float x = Float.parseFloat(split[0]);
               float y = Float.parseFloat(split[1]);
               points.add(new AreaPoint(x, y));
           }

           return points;
       }
    }


    /**
     * 获取绘本页面 区域 坐标点集合
     */
    public SparseArray<List<List<AreaPoint>>> getPagePoints(){
        List<PageInfo> pages = getPageInfo();
        // Returns null rather than an empty array when there are no pages.
        if(pages == null || pages.isEmpty()){
            return null;
        }
        SparseArray<List<List<AreaPoint>>> pagesPoints = new SparseArray<>();
        for (int i = 0; i < pages.size(); i++) {
            // Pages that are null or have no sections get no entry at all, while a page whose
            // sections all fail to parse still gets an empty list.
            List<List<AreaPoint>> points = new ArrayList<>();
            if(pages.get(i) == null || pages.get(i).getImg_section() == null || pages.get(i).getImg_section().isEmpty()){
                continue;
            }
            List<Coordinate> coordinates = pages.get(i).getImg_section();
            for (Coordinate cor : coordinates) {
                List<AreaPoint> areaPoints = cor.getCoordinate();
                if(areaPoints == null){
                    continue;
                }
                points.add(areaPoints);
            }
            // Keyed by the page field, not the list index. append is cheapest when page numbers
            // rise, and a repeated page number makes the later page's list replace the earlier
            // one.
            pagesPoints.append(pages.get(i).page, points);
        }
        return pagesPoints;
    }
}
