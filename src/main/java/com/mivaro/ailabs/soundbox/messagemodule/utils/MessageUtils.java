/*
 * Holds shared constants for message row kinds, placeholder kinds, paging direction and a cache
 * key, plus timestamp helpers for the message list. handleTime is the entry point: it shows a
 * row's time label only when the message is far enough from the previous one, and fills the label
 * with text from formateDate.
 */
package com.mivaro.ailabs.soundbox.messagemodule.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.commonlib.utils.DateUtil;

import java.util.Date;

public class MessageUtils {

  private static final String TAG = "MessageUtils";

  /**
   * Values 4 to 6 mark placeholder rows for no data, request failure and no network, kept apart
   * from the content kinds 0 to 3.
   */
  public static final int MESSAGE_NODATAS=4;
  public static final int MESSAGE_NETWORKERROR=5;//请求接口异常
  public static final int MESSAGE_NONETWORK=6;//没网异常
  public static final int SOUNDBOX_IMAGE_LINK=0;//小店Image+text
  public static final int SOUNDBOX_TEXT=1;//小店 纯文本
  public static final int USER_TEXT=2;//用户 纯文本
  public static final int BILL_ORDER=3;//订单类
  /**
   * Paging direction strings for a query; MessagesView sends PREVIOUS when the user pulls down for
   * older messages.
   */
  public static final String QUERY_PUSHMESSAGE_TYPE_NEXT="1";  //1:下一页 2:上一页
  public static final String QUERY_PUSHMESSAGE_TYPE_PREVIOUS="2";

  public static final String PUSHMESSAGE_CACHE_DATA="pushmessagedatas";

  /**
   * Reads the hour as characters 11 and 12, so the input must be in yyyy-MM-dd HH:mm:ss form, or
   * at least 13 characters long, or substring throws. Hour 00 or 24 gets the fixed midnight
   * prefix, hour 12 the fixed noon prefix, and any other hour uses pattern letter a. The outer
   * branch chooses between today, yesterday (adds a prefix) and any other day (adds month and
   * day).
   */
  public static String formateDate(String dataString) {
    String currentDate = "";
    Date now = new Date();
    String hourOfDay = dataString.substring(11, 13);
    // The string is parsed again for each day test, so it can be parsed up to twice.
    if (DateUtil.isSameday(DateUtil.formatStringDateToDate(dataString), now)) {  //same day
      if ("24".equals(hourOfDay) || "00".equals(hourOfDay)) {
        currentDate = DateUtil.format(dataString, "yyyy-MM-dd HH:mm:ss", "凌晨 hh:mm");
      } else if ("12".equals(hourOfDay)) {
        currentDate = DateUtil.format(dataString, "yyyy-MM-dd HH:mm:ss", "中午 hh:mm");
      } else {
        currentDate = DateUtil.format(dataString, "yyyy-MM-dd HH:mm:ss", "a hh:mm");
      }
    } else if (DateUtil.isYesterday(DateUtil.formatStringDateToDate(dataString), now)) {  //yesterday
      if ("24".equals(hourOfDay) || "00".equals(hourOfDay)) {
        currentDate = DateUtil.format(dataString, "yyyy-MM-dd HH:mm:ss", "昨天 凌晨 hh:mm");
      } else if ("12".equals(hourOfDay)) {
        currentDate = DateUtil.format(dataString, "yyyy-MM-dd HH:mm:ss", "昨天 中午 hh:mm");
      } else {
        currentDate = DateUtil.format(dataString, "yyyy-MM-dd HH:mm:ss", "昨天 a hh:mm");
      }
    } else {
      if ("24".equals(hourOfDay) || "00".equals(hourOfDay)) {
        currentDate = DateUtil.format(dataString, "yyyy-MM-dd HH:mm:ss", "M月d日 凌晨 hh:mm");
      } else if ("12".equals(hourOfDay)) {
        currentDate = DateUtil.format(dataString, "yyyy-MM-dd HH:mm:ss", "M月d日 中午 hh:mm");
      } else {
        currentDate = DateUtil.format(dataString, "yyyy-MM-dd HH:mm:ss", "M月d日 a hh:mm");
      }
    }
    return currentDate;
  }


  /**
   * Parses both times to epoch milliseconds and compares the getTimeMinus result with 3*60*1000 =
   * 180000, which is three minutes when that result is in milliseconds.
   */
  public static boolean shouldShowTime(String currentTime, String lastTime){
    long currentDate=DateUtil.formatStringDateToDate(currentTime).getTime();
    long lastDate=DateUtil.formatStringDateToDate(lastTime).getTime();
    long minutes=DateUtil.getTimeMinus(currentDate,lastDate);
    return minutes>=3*60*1000?true:false;
  }

  /**
   * An empty current time hides the label and leaves its old text in place. With no previous time
   * the label is always shown. Otherwise it is shown only when shouldShowTime reports a gap of
   * 180000 or more. The text is set even when the label ends up hidden.
   */
  public static void handleTime(String currentDate, String previousTime, TextView txtContent) {
    if(TextUtils.isEmpty(currentDate)){
      txtContent.setVisibility(View.GONE);
      return;
    }
    if(TextUtils.isEmpty(previousTime)){
      txtContent.setVisibility(View.VISIBLE);
    }else if(shouldShowTime(currentDate,previousTime)){
      txtContent.setVisibility(View.VISIBLE);
    }else{
      txtContent.setVisibility(View.GONE);
    }
    if(!TextUtils.isEmpty(currentDate)){
      txtContent.setText(MessageUtils.formateDate(currentDate));
    }
  }
}
