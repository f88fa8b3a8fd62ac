/*
 * Data holder for a log upload: the outer object carries type, url, time, user id and a fixed
 * channel, and wraps one Log body. That body is either an image-check record, which fills its app
 * version, version code and device serial itself, or a user-log record that only stores what it is
 * given.
 */
package com.lannezo.robot.sdk.app.appbean.system;

import com.lannezo.robot.sdk.phone.core.Task;
import com.lannezo.robot.sdk.phone.core.utils.Msg;
import com.lannezo.robot.sdk.phone.core.utils.RequestInfoUtil;

public class LogUploadAction {

    public String type;
    public String url;
    public Log msg;
    public String channel;
    public String time;
    public Integer userid;

    /**
     * The channel is not a parameter, so every instance gets the same constant whatever the caller
     * passes.
     */
    public LogUploadAction(String type, String url, Log logBean, String time, Integer userid) {
        this.type = type;
        this.url = url;
        this.time = time;
        this.userid = userid;
        this.msg = logBean;
        this.channel = "BANDUBAO_OPEN";
    }

    /**
     * Empty marker interface that lets msg hold either ImageCheckLog or UserLog.
     */
    public static interface Log {
    }

    public static class ImageCheckLog implements Log {
        public String bookname;     //书籍名字
        public String score;
        public String scanid;       //扫描 id
        public String scnatype;
        public String version;      //版本号
        public String cpuid;        //序列号 serialid
        public String pageName;     //页面名字
        public String scoreScale;    //得分比例
        public String libVersion;     //库的版本号
        public int versioncode;        //版本code

        public String localFile;


        /**
         * The version argument goes to libVersion, not version. version and versioncode are read
         * from Task.engine()'s context, and cpuid from RequestInfoUtil, so the engine must be set
         * up before this is built. pageId is stored as pageName, and scanType as scnatype.
         */
        public ImageCheckLog(String bookname, String score, String scanid, String scanType,
                             String pageId, String scoreScale, String version) {
            this.bookname = bookname;
            this.score = score;
            this.scanid = scanid;
            this.version = Msg.getVersion(Task.engine().getContext());
            this.scnatype = scanType;
            this.cpuid = RequestInfoUtil.getSerialNumber();
            this.pageName = pageId;
            this.scoreScale = scoreScale;
            this.libVersion = version;
            this.versioncode = Msg.getVersionCode(Task.engine().getContext());
        }
    }

    public static class UserLog implements Log {
        public String filename;
        public String logtype;
        public String hardwareid;

        /**
         * The arguments come in a different order from the fields: the hardware id first, the
         * filename last.
         */
        public UserLog(String hardwareId, String logType, String filename) {
            this.hardwareid = hardwareId;
            this.logtype = logType;
            this.filename = filename;
        }
    }
}
