/*
 * Application-like delegate that sets up hot patching and crash reporting at startup.
 * onBaseContextAttached installs MultiDex and then Tinker. onCreate sets the patch policy and
 * registers a listener that shows toasts only while MyApplication.isRelase is false. It then tags
 * reports with the packaging channel and initializes Bugly with the release or debug app ID chosen
 * by that same flag.
 */
package io.dcloud.H516ADA4C.util;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.widget.Toast;

import com.meituan.android.walle.WalleChannelReader;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.interfaces.BetaPatchListener;
import com.tencent.tinker.loader.app.DefaultApplicationLike;

import io.dcloud.H516ADA4C.MyApplication;

import java.util.Locale;

public class SampleApplicationLike extends DefaultApplicationLike {

    public static final String TAG = "Tinker.SampleApplicationLike";

    public SampleApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        /**
         * true  启动热更新
         * false 关闭热更新
         */
        Beta.enableHotfix = true;
        Beta.canAutoDownloadPatch = true;
        Beta.canAutoPatch = true;
        Beta.canNotifyUserRestart = false;

        Beta.betaPatchListener = new BetaPatchListener() {
            @Override
            public void onPatchReceived(String patchFileUrl) {
                /**
                 * 当有补丁更新时会在这里收到提示
                 * String patchFileUrl 热更新文件url地址
                 */
                if (!MyApplication.isRelase){
                    Toast.makeText(getApplication(), "收到服务器补丁下载", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onDownloadReceived(long savedLength, long totalLength) {
                /**
                 * 补丁下载过程中会在这里收到下载的进度
                 * long savedLength（已下载的长度）, long totalLength（下载总长度）
                 */
                if (!MyApplication.isRelase){
                    // The percentage uses integer division: 512 of 2048 bytes gives 25, and a zero
                    // total gives 0 instead of dividing by zero.
                    Toast.makeText(getApplication(),
                            String.format(Locale.getDefault(), "%s %d%%",
                                    Beta.strNotificationDownloading,
                                    (int) (totalLength == 0 ? 0 : savedLength * 100 / totalLength)), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onDownloadSuccess(String msg) {
                /**
                 * 补丁下载成功
                 * String msg（补丁下载地址）
                 */
                if (!MyApplication.isRelase){
                    Toast.makeText(getApplication(), "补丁下载成功"+msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onDownloadFailure(String msg) {
                /**
                 * 补丁下载失败
                 * String msg（补丁下载地址）
                 */
                if (!MyApplication.isRelase){
                    Toast.makeText(getApplication(), "补丁下载失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onApplySuccess(String msg) {
                /**
                 * 补丁安装成功，重启后生效
                 * String msg（补丁下载地址）
                 */
                if (!MyApplication.isRelase){
                    Toast.makeText(getApplication(), "补丁应用成功", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onApplyFailure(String msg) {
                /**
                 * 补丁安装失败
                 * String msg（补丁下载地址）
                 */
                if (!MyApplication.isRelase){
                    Toast.makeText(getApplication(), "补丁应用失败"+msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onPatchRollback() {
                /**
                 * 补丁应用出现异常回滚
                 */
            }
        };

        /**
         * true  开发设备
         * false 正式设备
         */
        Bugly.setIsDevelopmentDevice(getApplication(), true);

        // 渠道号
        String channel = WalleChannelReader.getChannel(getApplication().getApplicationContext());
        // Walle reads the channel from the installed APK, and it is passed to Bugly so reports can
        // be told apart by distribution channel.
        Bugly.setAppChannel(getApplication().getApplicationContext(), channel);


        /*
         第二个参数为APPID，第三个参数为是否开启调试模式
         */

        if (MyApplication.isRelase){
            CrashHandler.getInstance().init(getApplication().getApplicationContext());
            Bugly.init(getApplication().getApplicationContext(),"YOUR_BUGLY_RELEASE_APP_ID",MyApplication.isRelase?false:true);
        }else{
            Bugly.init(getApplication().getApplicationContext(),"YOUR_BUGLY_DEBUG_APP_ID",MyApplication.isRelase?false:true);
        }
    }


    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        //you must install multiDex whatever tinker is installed!
        MultiDex.install(base);

        // 安装tinker
        Beta.installTinker(this);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks callbacks) {
        // Forwards to the wrapped Application, since this delegate is not itself an Application.
        getApplication().registerActivityLifecycleCallbacks(callbacks);
    }
}
