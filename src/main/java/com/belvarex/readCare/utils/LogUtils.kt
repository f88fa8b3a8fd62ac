/*
 * Sets up XLog once so that logs go both to Logcat and to a per-day file under the app's LogCat
 * directory. Logging is switched on by the presence of openLog.txt in the Open_Log external files
 * folder. If that file exists, every level passes; otherwise nothing is printed anywhere. File
 * output rolls over by size, old files are cleaned by age, and each new file starts with a device
 * and app-version header. A failure during setup is caught and only printed, so XLog can be left
 * uninitialised.
 */
package com.belvarex.readCare.utils

import android.os.Build
import android.text.TextUtils
import android.util.Log
import com.blankj.utilcode.util.AppUtils
import com.elvishew.xlog.LogConfiguration
import com.elvishew.xlog.XLog
import com.elvishew.xlog.flattener.ClassicFlattener
import com.elvishew.xlog.formatter.message.throwable.DefaultThrowableFormatter
import com.elvishew.xlog.printer.AndroidPrinter
import com.elvishew.xlog.printer.file.FilePrinter
import com.elvishew.xlog.printer.file.backup.FileSizeBackupStrategy2
import com.elvishew.xlog.printer.file.naming.ChangelessFileNameGenerator
import com.elvishew.xlog.printer.file.writer.SimpleWriter
import com.belvarex.readCare.App
import com.lorvinix.lib.log.MyBorderFormatter
import com.lorvinix.lib.log.MyJsonFormatter
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class LogUtils {
    companion object {
        /**
         * 1000 * 60 * 60 ms is one hour, which the clean strategy uses as the age limit for log
         * files.
         */
        private const val MAX_TIME = 1000 * 60 * 60.toLong()
        var saveFilePath = ""//文件目录
        /**
         * 1024 * 1024 * 1000 = 1,048,576,000 bytes. This is computed as Int before widening and
         * stays under Int.MAX_VALUE. It is the size at which the current file is backed up,
         * keeping one backup.
         */
        val MAX_SIZE = (1024 * 1024 * 1000).toLong()
        var fileName = "" //文件名称

        // 初始化日志文件
        fun initXLog() {
            try {
                //文件保存路径
                saveFilePath = FileManager.getExternalAppFilePath(App.instance, "LogCat")
                //判断有没有打开日志
                val openLog = App.instance?.getExternalFilesDir("Open_Log")
                    ?.path + File.separator + "openLog.txt"
                var openLogDirExists = false
                if (!TextUtils.isEmpty(openLog)) {
                    openLogDirExists = File(openLog).exists()
                }
                Log.e("TAGGGG", "openLog==$openLog    openLogDirExists==$openLogDirExists")
                //文件名称
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                simpleDateFormat.timeZone = TimeZone.getDefault()
                // The yyyy-MM-dd name uses the default time zone, and ChangelessFileNameGenerator
                // keeps it fixed for the whole process, so a run that passes midnight keeps
                // writing to the earlier day's file.
                fileName = simpleDateFormat.format(Date(System.currentTimeMillis()))
                //是否允许打印日志：全部打印或全部关闭
                val logLevel = if (openLogDirExists) Int.MIN_VALUE else Int.MAX_VALUE
                //日志配置
                val config: LogConfiguration = LogConfiguration.Builder()
                    .logLevel(logLevel)
                    .tag("ReadCare_Log")
                    .enableStackTrace(4)
                    .jsonFormatter(MyJsonFormatter())
                    .borderFormatter(MyBorderFormatter())
                    .throwableFormatter(DefaultThrowableFormatter())
                    .enableBorder()
                    .enableThreadInfo()
                    .build()
                val androidPrinter = AndroidPrinter(false)
                val filePrinter = FilePrinter
                    .Builder(saveFilePath)
                    .fileNameGenerator(ChangelessFileNameGenerator(fileName))
                    .backupStrategy(FileSizeBackupStrategy2(MAX_SIZE, 1))
                    .cleanStrategy(FileLastModifiedCleanStrategy2(MAX_TIME))
                    .flattener(ClassicFlattener()) // 日志格式化器
                    .writer(object : SimpleWriter() {
                        // This runs for every newly created file, including one started after a
                        // size rollover, so each file begins with its own header.
                        override fun onNewFileCreated(file: File) {
                            super.onNewFileCreated(file)
                            appendLog(
                                """
                 
                 >>>>>>>>>>>>>>>> File Header >>>>>>>>>>>>>>>>
                 Device Manufacturer: ${Build.MANUFACTURER}
                 Device Model       : ${Build.MODEL}
                 Android Version    : ${Build.VERSION.RELEASE}
                 Android SDK        : ${Build.VERSION.SDK_INT}
                 App VersionName    : ${AppUtils.getAppVersionName()}
                 App VersionCode    : ${AppUtils.getAppVersionCode()}
                 <<<<<<<<<<<<<<<< File Header <<<<<<<<<<<<<<<<
                 
                 
                 """.trimIndent()
                            )
                        }
                    })
                    .build()
                // XLog.init has to run before any XLog call. The config's level applies to both
                // printers, so the marker file gates file output too.
                XLog.init(
                    config, androidPrinter, filePrinter
                )
            } catch (e: Exception) {
                // The exception is only printed, so callers get no signal that logging was not
                // initialised.
                e.printStackTrace()
            }
        }
    }
}
