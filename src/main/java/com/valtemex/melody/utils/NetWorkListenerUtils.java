/*
 * Logs the device's average receive rate every 10 seconds from a java.util.Timer thread.
 * startShowNetSpeed records a baseline of received kilobytes and time, then each timer tick calls
 * showNetSpeed, which divides the traffic delta by the elapsed time and moves the baseline
 * forward. unbindShowNetSpeed cancels the timer, and the next start builds a fresh Timer and
 * TimerTask.
 */
package com.valtemex.melody.utils;

import android.content.Context;
import android.net.TrafficStats;

import com.valtemex.melody.utils.log.TrendLog;

import java.util.Timer;
import java.util.TimerTask;

public class NetWorkListenerUtils {

    private static final String TAG = "NetWorkListenerUtils";
    private Context context;

    //上次采样时设备总的接收流量（KB）
    private long lastTotalRxBytes = 0;

    //上次采样时的系统时间，毫秒数
    private long lastTimeStamp = 0;

    public TimerTask task;
    private Timer timer;

    public NetWorkListenerUtils(Context context) {
        this.context = context;
        task = new java.util.TimerTask() {
            public void run() {
                showNetSpeed();
            }
        };
    }

    /**
     * 获取设备总的接收流量（KB），当前进程不支持流量统计时返回0
     */
    private long getTotalRxBytes() {
        //TrafficStats.getUidRxBytes(uid)函数，是传入特定进程的uid，返回该进程所占用的流量。
        //当传入值为TrafficStats.UNSUPPORTED = -1的时候，应该是说当前API不支持按照进程的方式来获取流量了。
        return TrafficStats.getUidRxBytes(context.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes() / 1024);//转为KB
    }

    //计算本次与上次采样的接收流量之差和时间差，速率就是差/时间+单位。
    private void showNetSpeed() {
        //重新获得接收流量总量
        long nowTotalRxBytes = getTotalRxBytes();
        //重新获得当前的系统时间
        long nowTimeStamp = System.currentTimeMillis();
        //两次测量中流量的差*1000再/时间差，得到平均每秒的流量（整数部分）
        long speed = ((nowTotalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp - lastTimeStamp));
        //同样计算的余数
        long speed2 = ((nowTotalRxBytes - lastTotalRxBytes) * 1000 % (nowTimeStamp - lastTimeStamp));
        //记录本次采样时间
        lastTimeStamp = nowTimeStamp;
        //记录本次采样流量
        lastTotalRxBytes = nowTotalRxBytes;
        //输出的字符值，速度＋“kb/s”
        String str2 = String.valueOf(speed) + "." + speed2 + " kb/s";
        // Example: 37 KB over 10000 ms gives 37000 / 10000 = 3 with remainder 7000, logged as
        // 3.7000 kb/s.
        TrendLog.i(TAG, "current net speed " + str2);

    }

    /**
     * 开始测试，延期10秒后开始，每10秒展示一次
     */
    public void startShowNetSpeed() {
        // 先清空
        lastTotalRxBytes = getTotalRxBytes();
        // Resetting the baseline makes the first sample, 10 seconds later, cover only traffic
        // since this start.
        lastTimeStamp = System.currentTimeMillis();

        // 再开始计算
        if (timer == null) {
            timer = new Timer();
            // A fresh task goes with the fresh timer, since a TimerTask that was scheduled once
            // cannot be scheduled again.
            task = new java.util.TimerTask() {
                public void run() {
                    showNetSpeed();
                }
            };
        }
        // The same TimerTask is reused until unbind. Calling this twice without unbind in
        // between throws IllegalStateException.
        timer.schedule(task, 10 * 1000, 10 * 1000); //启动定时
    }

    /**
     * 解绑定任务
     */
    public void unbindShowNetSpeed() {
        if (timer != null) {
            // A cancelled Timer takes no new tasks, so nulling it lets the next start create both
            // timer and task anew.
            timer.cancel();
            timer = null;
        }
    }

}
