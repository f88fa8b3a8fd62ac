/*
 * Activity that registers the SDK with a fixed app key, logs the free space reported for one fixed
 * storage path, and opens ReadBookActivity when the text view is tapped. A registration failure is
 * only logged, and success does nothing.
 */
package com.lannezo.robot.sdk.phone.ui.mainpage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.lannezo.readdooba.R;
import com.lannezo.robot.sdk.ReadBookInterface;
import com.lannezo.robot.sdk.interfac.RestigerInterfaceCallBack;
import com.lannezo.robot.sdk.phone.core.utils.FileTricks;
import com.lannezo.robot.sdk.phone.ui.ReadBookActivity;
import com.lannezo.robot.utils.Log;

public class MainCeShiActivity extends FragmentActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_ce_shi);
        ReadBookInterface.register("YOUR_APP_KEY", new RestigerInterfaceCallBack() {
            @Override
            public void fail(int errCode,Object msg) {
                Log.e("TAGGG","登陆失败"+msg);
            }

            @Override
            public void succes(String json) {
            }
        });

        // The result is only written to the log; nothing else reads it.
        long space = FileTricks.getFreeSpace2("/mnt/oem/lannezo_v32");
        Log.e("TAGGGG","size=="+space);
        findViewById(R.id.text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reading screen opens on every tap, whether or not registration has already
                // succeeded.
                startActivity(new Intent(MainCeShiActivity.this, ReadBookActivity.class));
            }
        });



    }


}
