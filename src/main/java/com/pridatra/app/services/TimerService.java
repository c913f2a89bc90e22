/*
 * Runs a per-second countdown on a background thread and exposes it to bound clients through
 * TimerBinder. startCountdown spawns a worker that decrements remainingSeconds each second and
 * calls the listener. stopTimer, cancelTimer and onUnbind end the countdown by setting
 * remainingSeconds to -1, after which the worker marks the state STOPPED. generation is guarded by
 * the service monitor and lets a restarted countdown retire an older worker that is still
 * sleeping.
 */
package com.pridatra.app.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.pridatra.app.utils.LogUtils;

public class TimerService extends Service {

    public static final String TAG = "TimerService";

    public static final int STATE_RUNNING = 1; // 运行
    public static final int STATE_STOPPED = 2; // 停止
    public static final int STATE_CANCELLED = 3; // 取消

    /**
     * -1 means no countdown has run yet, and it matches none of the three STATE constants.
     */
    private volatile int state = -1; // 计时器状态设置为-1
    private int totalSeconds = 60; // 计时器总长度
    /**
     * Starts at 60 from the field initializer, and later totalSeconds values reach it only through
     * restartTimer.
     */
    private volatile int remainingSeconds = totalSeconds; // 计时器剩余时间
    private int generation = 0; // 当前计时线程编号

    private TimerListener listener; // 计时监听

    @Override
    public IBinder onBind(Intent intent) {
        return new TimerBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Setting remainingSeconds to -1 makes a running worker leave its loop at its next check,
        // and the worker then sets the state to STOPPED.
        this.state = STATE_CANCELLED;
        this.remainingSeconds = -1;
        return super.onUnbind(intent);
    }

    /**
     * Service计时器 1秒钟递减一次
     */
    public synchronized void startCountdown() {
        // Ignored while a countdown is running, so repeated startTimer calls do not spawn extra
        // workers.
        if (this.state != STATE_RUNNING) {
            this.state = STATE_RUNNING;
            final int myGeneration = ++this.generation;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        if (TimerService.this.remainingSeconds <= 0 || TimerService.this.state == STATE_STOPPED) {
                            break;
                        }

                        try {
                            Thread.sleep(1000);
                            synchronized (TimerService.this) {
                                // A newer countdown started during this sleep, so this worker
                                // exits without decrementing and without touching the state.
                                if (TimerService.this.generation != myGeneration) {
                                    break;
                                }
                                TimerService.this.remainingSeconds--;
                            }
                            if (TimerService.this.listener != null) {
                                LogUtils.info(TAG, " 计时剩余时间…… " + TimerService.this.remainingSeconds);
                                // onTick is called on this worker thread, not the main thread, so
                                // a listener that updates views has to post that work to the UI
                                // thread.
                                TimerService.this.listener.onTick(TimerService.this.remainingSeconds);
                            }
                        } catch (InterruptedException e) {
                            // An interrupted sleep is only printed, and the loop then re-checks
                            // its exit conditions and carries on.
                            e.printStackTrace();
                        }
                    }
                    LogUtils.info(TAG, " Service计时完毕……");
                    // Every exit, including a cancel, leaves the state STOPPED unless a newer countdown has started.
                    synchronized (TimerService.this) {
                        if (TimerService.this.generation == myGeneration) {
                            TimerService.this.state = STATE_STOPPED;
                        }
                    }
                }
            }).start();
        }
    }

    public void setListener(TimerListener listener) {
        this.listener = listener;
    }

    /**
     * Service执行启动操作
     */
    public class TimerBinder extends Binder {

        // 获取运行状态
        public int getState() {
            return state;
        }

        // 设置过期总时长
        public void setTotalSeconds(int seconds) {
            totalSeconds = seconds;
        }

        // 获取过期剩余时长
        public int getRemainingSeconds() {
            return remainingSeconds;
        }

        // 开始计时
        public void startTimer() {
            LogUtils.info(TAG, " 开始计时………");
            startCountdown();
        }

        // 重新计时
        public void restartTimer() {
            synchronized (TimerService.this) {
                // Restart is refused while running; otherwise it resets the count to totalSeconds,
                // so after setTotalSeconds(30) it counts 29, 28 and so on down to 0.
                if (state != STATE_RUNNING) {
                    LogUtils.info(TAG, " 重新计时………");
                    state = -1;
                    remainingSeconds = totalSeconds;
                    startCountdown();
                }
            }
        }

        // 停止计时
        public void stopTimer() {
            state = STATE_STOPPED;
            remainingSeconds = -1;
        }

        // 取消计时
        public void cancelTimer() {
            state = STATE_CANCELLED;
            remainingSeconds = -1;
            stopSelf();
        }

        // 设置计时监听
        public void setListener(TimerListener listener) {
            TimerService.this.setListener(listener);
        }
    }

    /**
     * 设置监听
     */
    public interface TimerListener {
        void onTick(int remainingSeconds);
    }
}
