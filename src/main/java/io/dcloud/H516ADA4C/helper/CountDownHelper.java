/*
 * Keeps one shared 60-second countdown for a verification-code request, with the phone number and
 * server code it was issued for. Callers reach it through getInstance and call refresh for each
 * new request. They then read getSecondsUntilFinished, or compare getPhone and getVeryfyCode
 * against user input.
 */
package io.dcloud.H516ADA4C.helper;

import android.os.CountDownTimer;

/**
 * 验证码 防止重复请求的 帮助类
 * 保存剩余的时间， 手机号码 和验证码
 */
public class CountDownHelper {

    private static final CountDownHelper ourInstance = new CountDownHelper();
    private long secondsUntilFinished = 0;
    private CountDownTimer countDownTimer;

    private static String phone;

    public long getSecondsUntilFinished() {
        return secondsUntilFinished;
    }

    public static CountDownHelper getInstance() {
        return ourInstance;
    }

    public void setPhone(String phone) {
        CountDownHelper.phone = phone;
    }

    public String getPhone(){
        return phone;
    }

    public static String getVeryfyCode() {
        return veryfyCode;
    }

    private static String veryfyCode;

    public void refresh(String mobile,String verify_code_server) {
        // Cancelling the previous timer first stops an older countdown from finishing later and
        // clearing the phone number just stored for the new request.
        if (countDownTimer != null)
            countDownTimer.cancel();
        phone = mobile;
        veryfyCode = verify_code_server;
        // Runs for 60000 ms and ticks every 1000 ms. onTick truncates to whole seconds, so 59400
        // ms left reads as 59. onFinish zeroes the count and clears phone but leaves veryfyCode as
        // it was.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                secondsUntilFinished = (millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                secondsUntilFinished = 0;
                phone = null;
            }
        }.start();
    }

}
