/*
 * Pull-to-refresh message list: a SmartRefreshLayout wrapping a vertical RecyclerView whose
 * adapter is built on the datas list held here. A MessageViewLoadDatas callback is asked for older
 * messages on pull-down. Results come back through initDatas, loadOldDatas or addNewMessages, and
 * failures through onError, netWorkError or noNetWorkError. With no messages the list may hold one
 * MessageError placeholder, which the anchor getters and addNewMessages recognise. Reaching the
 * bottom, by scrolling or by a new batch, is reported through addNewMessageEnd.
 */
package com.mivaro.ailabs.soundbox.messagemodule.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.mivaro.ailabs.soundbox.commonlib.utils.DensityUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil;
import com.mivaro.ailabs.soundbox.messagemodule.Interface.MessageViewLoadDatas;
import com.mivaro.ailabs.soundbox.messagemodule.R;
import com.mivaro.ailabs.soundbox.messagemodule.adapter.MessageViewAdapter;
import com.mivaro.ailabs.soundbox.messagemodule.bean.MessageError;
import com.mivaro.ailabs.soundbox.messagemodule.utils.MessageUtils;
import com.mivaro.ailabs.soundbox.messagemodule.utils.SpaceItemDecoration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class MessagesView extends SmartRefreshLayout {

  private RecyclerView recyclerView;
  private GifDrawable gifDrawable=null;
  /**
   * Backing list handed to the adapter; each change below is followed by a notify call on that
   * adapter.
   */
  private List datas=new ArrayList();
  /**
   * Field initializers run after the SmartRefreshLayout constructor returns, so getContext() is
   * already available here.
   */
  private LinearLayoutManager layoutManager=new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
  private MessageViewAdapter adapter=new MessageViewAdapter(getContext(),datas);
  private Gson gson=new Gson();
  /**
   * Only the third constructor sets this and passes it to the adapter. With the XML constructors
   * it must be assigned before any refresh, new batch or scroll reaches it.
   */
  public MessageViewLoadDatas messagesViewLoadDatas;

  public MessagesView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  public MessagesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews();
  }

  public MessagesView(Context context, MessageViewLoadDatas messageViewLoadDatas) {
    super(context);
    messagesViewLoadDatas=messageViewLoadDatas;
    adapter.setMessagesViewLoadDatas(messageViewLoadDatas);
    initViews();
  }

  private void initViews() {
    LayoutInflater.from(getContext()).inflate(R.layout.message_recyclerview, this, true);
    setHeaderHeight(80);
    // Loading at the bottom is off; older pages come only from the pull-down refresh.
    setEnableLoadmore(false);
    GifImageView imageView=(GifImageView)findViewById(R.id.common_pull_refresh_gif1);
    try {
      gifDrawable=new GifDrawable(getResources(),R.drawable.common_pull_down_refresh_anim);
      gifDrawable.setLoopCount(0xfffe);
    } catch (IOException e) {
      e.printStackTrace();
    }
    // If decoding the GIF failed, gifDrawable is still null here and the view gets no drawable.
    imageView.setImageDrawable(gifDrawable);
    setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh(final RefreshLayout layout) {
        // Loading starts 100 ms later. The anchor is the first item, or Long.MAX_VALUE when there
        // are no messages, and the direction is PREVIOUS.
        getLayout().postDelayed(new Runnable() {
          @Override
          public void run() {
            messagesViewLoadDatas.loadDatas(getFirstObj(),MessageUtils.QUERY_PUSHMESSAGE_TYPE_PREVIOUS);
          }
        },100);
      }
    });
    recyclerView=new MyRecyclerView(getContext());
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.setAdapter(adapter);
    recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(getContext(),14)));
    // addView appends, so the list becomes the last child, after the inflated layout.
    addView(recyclerView);
  }

  /**
   * Replaces the whole list and scrolls to the newest item at the end; a null or empty list
   * becomes one no-data placeholder. It re-enables the layout, which the error methods disable,
   * and ends any running refresh.
   */
  public void initDatas(List list){
    setEnabled(true);
    if(list!=null&&list.size()>0){
      datas.clear();
      datas.addAll(list);
      adapter.notifyDataSetChanged();
      recyclerView.scrollToPosition(datas.size()-1);
    }else{
      datas.clear();
      datas.add(new MessageError(MessageUtils.MESSAGE_NODATAS));
      adapter.notifyDataSetChanged();
    }
    if(isRefreshing()){
      finishRefresh();
    }
  }

  /**
   * Prepends an older page in its own order. Inserting from the last element back to the first at
   * index 0 turns [a, b, c] into c, then b c, then a b c ahead of the old items. A null or empty
   * page only ends the refresh.
   */
  public void loadOldDatas(List list){
    setEnabled(true);
    if(list==null||list.size()==0){
      if(isRefreshing()){
        finishRefresh();
      }
      return;
    }
    for(int i=0;i<list.size();i++){
      datas.add(0,list.get(list.size()-i-1));
    }
    adapter.notifyItemRangeInserted(0,list.size());
    if(isRefreshing()){
      finishRefresh();
    }
  }

  /**
   * Appends newer messages and requires a non-null list. A lone placeholder is dropped first, so
   * positionStart is 0 and a full refresh is used. Otherwise, for example, 10 existing items plus
   * 3 new ones give an insert notice for positions 10 to 12.
   */
  public void addNewMessages(List list){
    setEnabled(true);
    if(datas.size()==1&&datas.get(0) instanceof MessageError){
      datas.clear();
    }
    int positionStart=datas.size();
    datas.addAll(list);
    if(positionStart==0){
      adapter.notifyDataSetChanged();
    }else{
      adapter.notifyItemRangeInserted(positionStart,list.size());
    }
    // The view scrolls smoothly to the last item only when it could not scroll further down, that
    // is when the reader was already at the bottom.
    if(!recyclerView.canScrollVertically(1)){
      recyclerView.smoothScrollToPosition(datas.size()-1);
    }
    messagesViewLoadDatas.addNewMessageEnd();
  }

  /**
   * Returns the last item, or Long.MAX_VALUE when the list is empty or holds only the placeholder,
   * so callers receive either a list item or a Long.
   */
  public Object getLastObj(){
    if(datas.size()==1&&datas.get(0) instanceof  MessageError){
      return Long.MAX_VALUE;
    }
    if(datas.size()>0){
      return datas.get(datas.size()-1);
    }
    return Long.MAX_VALUE;
  }

  /**
   * Uses the same rule as getLastObj but for the first item; this is the anchor the pull-down
   * refresh sends.
   */
  public Object getFirstObj(){
    if(datas.size()==1&&datas.get(0) instanceof  MessageError){
      return Long.MAX_VALUE;
    }
    if(datas.size()>0){
      return datas.get(0);
    }
    return Long.MAX_VALUE;
  }

  /**
   * Serialises at most the last 19 items to JSON, or returns an empty string for an empty list.
   * For size 25 the range is 6 to 25, which is 19 items; for size 12 it is all 12. Both subList
   * calls use equal bounds, and the first one only feeds the debug log.
   */
  public String getDatas(){
    int size=datas.size();
    if(size==0){
      return "";
    }
    List subList=datas.subList(size<20?0:size-19,size);
    LogX.d("ts",gson.toJson(subList));
    subList=datas.subList(size>=20?size-19:0,size);
    return gson.toJson(subList);
  }

  /**
   * Only ends a running refresh; the rows and the enabled state stay as they are.
   */
  public void onError(){
    if(isRefreshing()){
      finishRefresh();
    }
  }

  /**
   * With an empty list the failure is shown as a placeholder row; otherwise a toast appears and
   * the rows stay. In both cases the layout stays disabled until initDatas, loadOldDatas or
   * addNewMessages re-enables it.
   */
  public void netWorkError() {
    if(datas.size()==0) {
      datas.clear();
      datas.add(new MessageError(MessageUtils.MESSAGE_NETWORKERROR));
      adapter.notifyDataSetChanged();
    }else{
      ToastUtil.shortToast(getContext(),R.string.message_networkerror);
    }
    setEnabled(false);
  }

  /**
   * Works like netWorkError but uses the no-network placeholder; the toast uses the same string.
   */
  public void noNetWorkError() {
    if(datas.size()==0){
      datas.clear();
      datas.add(new MessageError(MessageUtils.MESSAGE_NONETWORK));
      adapter.notifyDataSetChanged();
    }else{
      ToastUtil.shortToast(getContext(),R.string.message_networkerror);
    }
    setEnabled(false);
  }

  /**
   * Delegates to the inner list, so scroll limits are judged by the list rather than by this
   * layout.
   */
  @Override
  public boolean canScrollVertically(int direction) {
    return recyclerView.canScrollVertically(direction);
  }

  /**
   * An inner class, so its scroll hook can reach the host's callback field.
   */
  class MyRecyclerView extends RecyclerView{

    public MyRecyclerView(Context context) {
      super(context);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs) {
      super(context, attrs);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
    }

    @Override
    public void onScrolled(int dx, int dy) {
      super.onScrolled(dx, dy);
      // This runs on every scroll step at the bottom, so addNewMessageEnd may be called many times
      // in a row.
      if(!canScrollVertically(1)){
        messagesViewLoadDatas.addNewMessageEnd();
      }
    }
  }
}
