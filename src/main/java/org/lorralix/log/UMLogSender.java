/*
 * Sends analytics events for taps across the app, each as a DLOG call with a fixed event key and,
 * for most, a map holding the tap's source. Every method is static and catches every exception, so
 * a logging failure never reaches the caller and the event is simply dropped.
 */
package org.lorralix.log;

import android.text.TextUtils;

import com.alvivel.android.logic.bean.TopicBean;
import com.alvivel.android.view.main.MainView;

import java.util.HashMap;

public class UMLogSender
{

    /**
     * index is the HostTitle ordinal; an index outside the enum throws inside the try, so nothing
     * is logged. A constant not covered by the switch keeps the initial label.
     */
    public static void logHostTabClick(int index) {
        try{
            String value ="首页";
            MainView.HostTitle ht = MainView.HostTitle.values()[index];
            switch (ht){
                case HT_HOME:{
                    value = "home";
                }break;
                case HT_DISCOVER:{
                    value = "discover";
                }break;
                case HT_MTN:{
                    value = "mtn";
                }break;
                case HT_MINE:{
                    value = "mine";
                }break;
            }
            // Unlike the other methods, this sends through DLOG.log with the label as a plain
            // value rather than logEvent with a map.
            DLOG.log(UMConstant.motion_app_main_tab_click,value);
        }catch (Exception e){}

    }

    /**
     * Logs only when source is non-empty and item is present; the numeric type goes in as a
     * string.
     */
    public static void logTopicClick(TopicBean item,String source){
        try{
            if( !TextUtils.isEmpty(source) && item!=null){
                HashMap<String,String> map = new HashMap<>();
                map.put("type","" + item.type);
                map.put("source",source);
                DLOG.logEvent(UMConstant.motion_app_topicdetails_click,map);
            }

        }catch (Exception e){}
    }

    /**
     * No check on source here, so a null or empty source is still put in the map and sent.
     */
    public static void logUpClick(String source){
        try{

                HashMap<String,String> map = new HashMap<>();
                map.put("source",source);
                DLOG.logEvent(UMConstant.motion_app_up_click,map);


        }catch (Exception e){}
    }

    public static void logUpSubClick(String upName,String source){
        try{

            HashMap<String,String> map = new HashMap<>();
            map.put("type",upName);
            map.put("source",source);
            DLOG.logEvent(UMConstant.motion_app_up_sub_click,map);


        }catch (Exception e){}
    }

    public static void logFollowClick(boolean follow,String source){
        try{

            HashMap<String,String> map = new HashMap<>();
            map.put("source",source);
            // One method covers both directions: follow selects the follow event key, otherwise
            // the unfollow key.
            DLOG.logEvent(follow?UMConstant.motion_app_follow_click:UMConstant.motion_app_unfollow_click,map);


        }catch (Exception e){}
    }

    public static void logUpCloseClick(String source){
        try{

            HashMap<String,String> map = new HashMap<>();
            map.put("source",source);
            DLOG.logEvent(UMConstant.motion_app_up_close_click,map);


        }catch (Exception e){}
    }

    public static void logUpSubCloseClick(String source){
        try{

            HashMap<String,String> map = new HashMap<>();
            map.put("source",source);
            DLOG.logEvent(UMConstant.motion_app_up_sub_close_click,map);


        }catch (Exception e){}
    }

    public static void logSearchClick(String source){
        try{

            HashMap<String,String> map = new HashMap<>();
            map.put("source",source);
            DLOG.logEvent(UMConstant.motion_app_search_click,map);


        }catch (Exception e){}
    }

    public static void logPhpClick(String source){
        try{

            // Skips the event when source is null or empty.
            if(!TextUtils.isEmpty(source)){
            HashMap<String,String> map = new HashMap<>();
            map.put("source",source);
            DLOG.logEvent(UMConstant.motion_app_php_click,map);
            }


        }catch (Exception e){}
    }
}
