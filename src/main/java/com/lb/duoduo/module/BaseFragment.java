/*
 * Base fragment that reads the stored user and handles returns to the foreground on shared static
 * state. onStop writes SysApplication.isBackGd, so any fragment can set it and the next fragment
 * resumed reads it. On resume from the background, the first such return, or one at least two
 * hours after AppConfig.STAR_TIME, shows the screen ad once. The two-hour case also switches every
 * MainFragmentActivity in AppManager's list to its home tab. Page start and end are reported to
 * MobclickAgent.
 */
package com.lb.duoduo.module;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.lb.duoduo.common.SysApplication;
import com.lb.duoduo.common.utils.AppManager;
import com.lb.duoduo.common.utils.DBHelper;
import com.lb.duoduo.common.utils.ScreenAdvertising;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.config.AppConfig;
import com.lb.duoduo.model.bean.UserBean;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * baseFragment基类
 */
public class BaseFragment extends Fragment{
    private DbUtils db;
    protected UserBean userBean;
    protected UserBean userInfo, user;
    /**
     * Numeric form of user_identity, left at 0 until initUser finds a user with a non-empty
     * identity.
     */
    protected int type;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reread each time the host activity is created; userBean is separate and is filled only
        // by initUser or onResume.
        userInfo = user = DBHelper.findUser2();
    }

    public void initUser(Context context) {
        //初始化数据库
        if (db == null) {
            DbUtils.create(context);
        }
        //登录数据
        if (userBean == null) {
            userBean = DBHelper.findUser2();
            if(userBean!=null&&!StringUtil.isEmpty(userBean.user_identity)) {
                // A non-numeric identity makes parseInt throw NumberFormatException; both branches
                // re-derive type from the current userBean.
                type = Integer.parseInt(userBean.user_identity);
            }
        }else{
            if(userBean!=null&&!StringUtil.isEmpty(userBean.user_identity)) {
                type = Integer.parseInt(userBean.user_identity);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Returning from the camera clears isBackGd here, so the test below fails and the else
        // branch clears isCarme; no ad is shown for that return.
        if(SysApplication.isBackGd&&SysApplication.isCarme){
            SysApplication.isBackGd=false;
        }
        if(SysApplication.isBackGd&&!SysApplication.isCarme){//从后台回到前台
            long nowTime= System.currentTimeMillis();//获取当前系统的时间
            boolean adShown=false;
            // STAR_TIME_NEW is cleared before the ad is shown, so this branch runs for only one
            // resume.
            if(AppConfig.STAR_TIME_NEW){
                LogUtils.e("------------AppConfig.STAR_TIME_NEW1---------------------");
                AppConfig.STAR_TIME_NEW =false;
                SysApplication.isBackGd=false;
                if(userBean==null){
                    userBean = DBHelper.findUser2();
                }
                /**
                 * 首页启动广告
                 */
                ScreenAdvertising.getScreenAdvertising().getScreenAdvertising(getActivity(),userBean);
                adShown=true;
            }
            // Tested even when the block above already cleared isBackGd, but the ad is shown only
            // once per resume. Resetting STAR_TIME restarts the two-hour wait.
            if((nowTime-AppConfig.STAR_TIME)>=2*60*60*1000){//7200000毫秒，即2小时
                LogUtils.e("------------AppConfig.STAR_TIME_NEW2---------------------");
                //刷新首页界面
                AppConfig.STAR_TIME=nowTime;
                SysApplication.isBackGd=false;
                if(userBean==null){
                    userBean = DBHelper.findUser2();
                }
                /**
                 * 首页启动广告
                 */
                if(!adShown){
                    ScreenAdvertising.getScreenAdvertising().getScreenAdvertising(getActivity(),userBean);
                }
                //切换到首页
                for(int i=0;i< AppManager.getAppManager().getListActivity().size();i++){
                    if(AppManager.getAppManager().getListActivity().get(i) instanceof MainFragmentActivity){
                        ((MainFragmentActivity)AppManager.getAppManager().getListActivity().get(i)).rl_home_Click();
                    }
                }

            }


        }else if(SysApplication.isCarme){
            SysApplication.isCarme=false;
        }
        //友盟页面统计
        MobclickAgent.onPageStart("MainScreen"); //统计页面
    }
    @Override
    public void onPause() {
        super.onPause();
        //友盟唯一识别统计
        MobclickAgent.onPageEnd("MainScreen");
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isApplicationBroughtToBackground()) {
            // Static and shared, so the last fragment stopped decides what the next fragment
            // resumed sees.
            SysApplication.isBackGd = true;
        } else {
            SysApplication.isBackGd = false;
        }
    }
    /**
     * 程序是否已切换到后台
     */
    public boolean isApplicationBroughtToBackground() {
        // Needs the fragment to be attached, because getActivity() provides both the service and
        // the package name.
        ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        // Since Lollipop getRunningTasks lists only this app's own tasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return BaseFragmentAcitivity.isProcessInBackground(getActivity());
        }
        List tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = ((ActivityManager.RunningTaskInfo) tasks.get(0)).topActivity;
            if (!topActivity.getPackageName().equals(getActivity().getPackageName())) {
                return true;
            }
        }
        return false;
    }

}
