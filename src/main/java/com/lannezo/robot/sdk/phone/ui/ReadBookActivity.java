/*
 * Hosts a reading session driven by ReadBookInterface: onCreate registers download, status and
 * error callbacks, starts reading, and wires two buttons. Most callbacks only log, but an exit
 * status or any error routes to finishActivity, which clears the callbacks and calls exitRead
 * before finishing. One button launches another installed package and schedules setTopApp ten
 * seconds later. The other button syncs two DIY books by name. The static package helpers use
 * either the passed context or the Task engine's context.
 */
package com.lannezo.robot.sdk.phone.ui;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.lannezo.readdooba.R;
import com.lannezo.robot.sdk.ReadBookCode;
import com.lannezo.robot.sdk.ReadBookInterface;
import com.lannezo.robot.sdk.app.appbean.cartoon.DIYBook;
import com.lannezo.robot.sdk.interfac.DownLoadDiyBookProgress;
import com.lannezo.robot.sdk.interfac.DownLoadProgressCallBack;
import com.lannezo.robot.sdk.interfac.ReadBookErrCallBack;
import com.lannezo.robot.sdk.interfac.ReadBookStatuCallBack;
import com.lannezo.robot.sdk.phone.business.CartoonBookManager;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.ImageFengmianInfo;
import com.lannezo.robot.sdk.phone.core.Task;
import com.lannezo.robot.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class ReadBookActivity extends FragmentActivity {
    /**
     * The instance TAG is used by the callbacks, while some log calls pass the same literal or
     * other tags directly.
     */
    String TAG = "TAGGG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.read_book_activity_main);
        // FLAG_KEEP_SCREEN_ON keeps the display awake only while this activity's window is
        // visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Log.e("TAGGG", "BASE_PATH======" + CartoonBookManager.getBasePath());
        ReadBookInterface.setDownLoadProgressCallBack(new DownLoadProgressCallBack() {
            @Override
            public void downLoadProgress(int progress, String bookName) {
                Log.e("TAGGG", "下载状态==" + progress);
            }
        });

        ReadBookInterface.setReadBookStatus(new ReadBookStatuCallBack() {
            @Override
            public void readBookStuta(int status) {
                Log.e(TAG, "读书状态==" + status);
                // Only ERP_READ_EXIT ends the activity; every other status from this overload is
                // just logged.
                if (status == ReadBookCode.ERP_READ_EXIT){
                    finishActivity();
                }
            }

            @Override
            public void readBookStuta(int status, String ocr_Text, String bookName, String cover_url, int bookid) {
                Log.e(TAG, "读书状态" + status + "    书名" + bookName + "  封面url==" + cover_url + "  书本id=" + bookid);
            }

            @Override
            public void readBookStuta(int status, List<ImageFengmianInfo.FengmianInfo> findList) {
                // findList.toString() assumes the SDK never passes a null list here.
                Log.e(TAG, "读书状态" + status + "    书名+url==" + findList.toString());
                // The reply is always the same fixed cover title, whatever covers arrive in
                // findList.
                ReadBookInterface.selectCoverResult("湘少版小学英语三年级起点：四年级上册");
            }

            @Override
            public void readBookStuta(int status, int current_page_no, int total_page_no, String textContent, String coverContent) {
                Log.e(TAG, "读书状态" + status + "  页码" + current_page_no + "    总页数" + total_page_no);
            }

        });

        // Both error overloads tear down the session whatever the code, so any error ends this
        // activity.
        ReadBookInterface.setErrCallBack(new ReadBookErrCallBack() {
            @Override
            public void readBookErr(int status) {
                Log.e(TAG, "code==" + status);
                finishActivity();
            }

            @Override
            public void readBookErr(int status, String msg) {
                Log.e(TAG, "code==" + status + "  errMsg==" + msg);
                finishActivity();
            }
        });

        // Reading starts after the status and error callbacks are in place; the DIY download
        // callback below is registered only afterwards.
        ReadBookInterface.startRead(this);


        findViewById(R.id.waitReadBook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("Wmx Logs::", "开始按钮被点击了 id = " + v.getId() + "线程 = " + Thread.currentThread().getName());
                // startApp resolves the package through Task.engine()'s context, not this
                // activity.
                startApp("com.lannezo.bandubao");
                // setTopApp runs ten seconds later, whether or not startApp launched anything.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setTopApp(ReadBookActivity.this);
                    }
                }, 10000);
            }
        });
        ReadBookInterface.setDownLoadDiyBookProgress(new DownLoadDiyBookProgress() {
            @Override
            public void downLoadProgress(int status, String bookName, String imageUrl, int bookId) {
                Log.e(TAG, "DIY下载进度==" + status + "    bookName==" + bookName + "    imageUrl==" + imageUrl + "   bookid==" + bookId);
            }

            @Override
            public void downLoadDone() {

            }
        });

        findViewById(R.id.reginReadBook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each DIYBook carries only a name, and the list of two is handed to
                // sycnDIYBookToLocal in insertion order.
                List<DIYBook> mChconBookList = new ArrayList<>();
                DIYBook mChconBook = new DIYBook();
                mChconBook.setBookName("宝宝心理成长绘本：羞愧");
                DIYBook mChconBook1 = new DIYBook();
                mChconBook1.setBookName("宝宝心理成长绘本：害怕");
                mChconBookList.add(mChconBook);
                mChconBookList.add(mChconBook1);
                ReadBookInterface.sycnDIYBookToLocal(mChconBookList);
            }
        });
    }

    public static void setTopApp(Context context) {
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * 检查手机上是否安装了指定的软件
     *
     * @param packageName ："com.lannezo.robot.app"
     */
    public static boolean appIsExist(Context context, String packageName) {
        // A blank name returns false without querying PackageManager, but a null name throws from
        // trim().
        if (!"".equals(packageName.trim())) {
            // GET_UNINSTALLED_PACKAGES also lists packages removed with their data kept, so such a
            // package still counts as existing; the scan compares exact package names.
            List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
            for (PackageInfo packageInfo : packageInfos) {
                if (packageInfo.packageName.equals(packageName))
                    return true;
            }
        }
        return false;
    }


    public static void startApp(String packageName) {
        try {
            PackageManager packageManager = Task.engine().getContext().getPackageManager();
            // A missing package shows the first toast, while a launch that finds no activity is
            // caught below and shows the second toast.
            if (checkPackInfo(packageName)) {
                Intent intent = packageManager.getLaunchIntentForPackage(packageName);
                Task.engine().getContext().startActivity(intent);
            } else {
                Toast.makeText(Task.engine().getContext(), "没有安装该app，请安装" + packageName, Toast.LENGTH_LONG).show();
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(Task.engine().getContext(), "检查到您手机没有安装该app，请安装后使用该功能", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 判断是否安装了指定包名的应用
     */
    public static boolean checkPackInfo(String packName) {
        // TextUtils.isEmpty treats both null and "" as empty, so neither reaches PackageManager.
        if (TextUtils.isEmpty(packName)) {
            return false;
        }
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws NameNotFoundException for an unknown package, leaving
            // packageInfo null so the method returns false.
            packageInfo = Task.engine().getContext().getPackageManager().getPackageInfo(packName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Installation is checked through appIsExist's full package scan rather than through
     * checkPackInfo.
     */
    private void startLocalApp(String packageName) {
        Log.i("Wmx logs::", "-----------------------开始启动第三方 APP=" + packageName);
        boolean hasExist = appIsExist(ReadBookActivity.this, packageName);
        if (hasExist) {
            Intent intent = this.getPackageManager().getLaunchIntentForPackage(packageName);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // The setFlags call two lines below replaces these flags rather than adding to them,
            // so the intent is started with FLAG_ACTIVITY_SINGLE_TOP alone.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.setAction(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else {
            Toast.makeText(getApplicationContext(), "被启动的 APP 未安装", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取当前应用程序是否在前台运行
     */
    public static boolean isRunningForeground(Context mContext) {
        // The method returns true only when a process has the same name as this app's process and
        // has foreground importance; otherwise it returns false after checking every entry.
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(mContext.getApplicationInfo().processName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key up: it calls exitRead and finish directly, but unlike
        // finishActivity it leaves the SDK callbacks registered.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ReadBookInterface.exitRead();
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * This is reached from the exit status and from both error overloads. It clears the three
     * callbacks registered at the start of onCreate before exitRead and finish, leaving the DIY
     * download callback set.
     */
    void finishActivity() {
        ReadBookInterface.setDownLoadProgressCallBack(null);
        ReadBookInterface.setReadBookStatus(null);
        ReadBookInterface.setErrCallBack(null);
        ReadBookInterface.exitRead();
        finish();
    }
}
