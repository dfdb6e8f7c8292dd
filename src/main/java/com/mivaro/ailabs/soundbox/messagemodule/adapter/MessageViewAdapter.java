/*
 * Renders one mixed list of PushMessageEntity, BoxMessageEntity and MessageError items as
 * chat-style message rows. getItemViewType turns each item into a code from 0 to 6,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it, passing each
 * row's create time and the previous row's create time to MessageUtils.handleTime. Clickable views
 * carry their action in the view tag: a URL, or the messageError sentinel. onClick, the adapter's
 * single listener, reads that tag and either opens WebViewCommonActivity or asks the
 * MessageViewLoadDatas callback to reload. The callback must be set through
 * setMessagesViewLoadDatas before a retry tile can be tapped.
 */
package com.mivaro.ailabs.soundbox.messagemodule.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.mivaro.ailabs.soundbox.commonlib.behaviorreport.StaticUtils;
import com.mivaro.ailabs.soundbox.commonlib.greendao.entity.BoxMessageEntity;
import com.mivaro.ailabs.soundbox.commonlib.ui.activity.WebViewCommonActivity;
import com.mivaro.ailabs.soundbox.commonlib.utils.ImageLoaderUtil;
import com.mivaro.ailabs.soundbox.messagemodule.Interface.MessageViewLoadDatas;
import com.mivaro.ailabs.soundbox.messagemodule.R;
import com.mivaro.ailabs.soundbox.messagemodule.bean.BillOrderEntity;
import com.mivaro.ailabs.soundbox.messagemodule.bean.BillOrderViewHolder;
import com.mivaro.ailabs.soundbox.messagemodule.bean.MessageError;
import com.mivaro.ailabs.soundbox.messagemodule.bean.MessageErrorViewHolder;
import com.mivaro.ailabs.soundbox.messagemodule.bean.PushMessageEntity;
import com.mivaro.ailabs.soundbox.messagemodule.bean.SoundBoxImageAndLinkViewHolder;
import com.mivaro.ailabs.soundbox.messagemodule.bean.SoundBoxTextViewHolder;
import com.mivaro.ailabs.soundbox.messagemodule.bean.UserTextViewHolder;
import com.mivaro.ailabs.soundbox.messagemodule.utils.MessageUtils;

import java.util.List;

/**
 * 消息页面RecyclerViewAdapter
 */

public class MessageViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * The caller's list is stored by reference, not copied, so the caller edits it directly and
     * must notify the adapter; entries may be of any type, and unknown types fall back to view
     * type 1.
     */
    private List list;
    private Context context;
    /**
     * Stays null until setMessagesViewLoadDatas is called; onClick dereferences it when a retry
     * tile is tapped.
     */
    private MessageViewLoadDatas messagesViewLoadDatas;
    /**
     * Reused for every bind to parse bill-order JSON from the message abstract.
     */
    private Gson gson = new Gson();
    /**
     * Tag value that marks a retry tile; onClick compares tags against it with equals, so a URL
     * with this exact text would be treated as a retry.
     */
    private String messageError = "messageError";

    public MessageViewAdapter(Context context, List list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder stays null for any viewType other than 0 to 6.
        RecyclerView.ViewHolder holder = null;
        View view = null;
        switch (viewType) {
            // Codes follow getItemViewType: 0 is an image-and-link card, 1 a text card, 2 user
            // speech, 3 a bill notice, and 4 to 6 error states.
            case 0:
                view = LayoutInflater.from(context).inflate(R.layout.message_recyclerview_soundboximageandlink_item, parent, false);
                holder = new SoundBoxImageAndLinkViewHolder(view);
                break;
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.message_recyclerview_soundboxtext_item, parent, false);
                holder = new SoundBoxTextViewHolder(view);
                break;
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.message_recyclerview_usertext_item, parent, false);
                holder = new UserTextViewHolder(view);
                break;
            case 3:
                view = LayoutInflater.from(context).inflate(R.layout.message_recyclerview_bill_order_item, parent, false);
                holder = new BillOrderViewHolder(view);
                break;
            // Codes 4, 5 and 6 inflate the same error layout; onBindViewHolder gives each its own
            // text, image and click behavior.
            case 4:
                view = LayoutInflater.from(context).inflate(R.layout.message_recyclerview_error, parent, false);
                holder = new MessageErrorViewHolder(view);
                break;
            case 5:
                view = LayoutInflater.from(context).inflate(R.layout.message_recyclerview_error, parent, false);
                holder = new MessageErrorViewHolder(view);
                break;
            case 6:
                view = LayoutInflater.from(context).inflate(R.layout.message_recyclerview_error, parent, false);
                holder = new MessageErrorViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object object = list.get(position);
        // A null entry is left unbound; getItemViewType gives it type 1, so it shows an empty text
        // row.
        if (null == object) {
            return;
        }
        Object beforeObject;
        // The previous item is fetched so the time shown on this row can be decided relative to
        // the row above; position 0 has no predecessor.
        int beforePosition = position - 1;
        if (beforePosition >= 0) {
            beforeObject = list.get(beforePosition);
        } else {
            beforeObject = null;
        }

        // Stays null unless the previous item is the same entity class as this one, so at a
        // boundary between push and box messages handleTime receives null for the previous time.
        String beforeTime = null;
        // The casts below assume the holder was created for this same code; RecyclerView pools
        // holders per view type, so a type-0 holder may have last shown a push message and now
        // show a box message.
        switch (getItemViewType(position)) {
            case 0:  //图文链接
                if (object instanceof PushMessageEntity) {
                    PushMessageEntity entity = (PushMessageEntity) object;
                    ((SoundBoxImageAndLinkViewHolder) holder).soundMessageText.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(entity.getMessageTitle())) {
                        ((SoundBoxImageAndLinkViewHolder) holder).soundMessageText.setText(entity.getMessageTitle());
                    } else {
                        ((SoundBoxImageAndLinkViewHolder) holder).soundMessageText.setText("");
                    }
                    ImageView view = ((SoundBoxImageAndLinkViewHolder) holder).soundMessageImage;
                    // The default banner is set first so a recycled view never shows the previous
                    // row's image while loading or when there is no URL.
                    view.setImageResource(com.mivaro.ailabs.soundbox.commonlib.R.drawable.common_ic_default_banner);
                    if (!TextUtils.isEmpty(entity.getImgUrl())) {
                        ImageLoaderUtil.getInstance().displayImage(context, com.mivaro.ailabs.soundbox.commonlib.R.drawable.common_ic_default_banner, entity.getImgUrl(), view);
                    }
                    if (beforeObject != null && beforeObject instanceof PushMessageEntity) {
                        PushMessageEntity entity1 = (PushMessageEntity) beforeObject;
                        beforeTime = entity1.getCreateTime();
                    }
                    // The tag is the detail URL, or an empty string when there is none; onClick
                    // ignores empty tags, so the card is then inert.
                    MessageUtils.handleTime(entity.getCreateTime(), beforeTime, ((SoundBoxImageAndLinkViewHolder) holder).soundMessageTime);
                    ((SoundBoxImageAndLinkViewHolder) holder).clickView.setTag(TextUtils.isEmpty(entity.getDetailUrl()) ? "" : entity.getDetailUrl());
                    ((SoundBoxImageAndLinkViewHolder) holder).clickView.setOnClickListener(this);
                } else if (object instanceof BoxMessageEntity) {
                    BoxMessageEntity entity = (BoxMessageEntity) object;
                    // Unlike push messages, a box message with no content hides the text view
                    // entirely.
                    if (!TextUtils.isEmpty(entity.getContent())) {
                        ((SoundBoxImageAndLinkViewHolder) holder).soundMessageText.setVisibility(View.VISIBLE);
                        ((SoundBoxImageAndLinkViewHolder) holder).soundMessageText.setText(entity.getContent());
                    } else {
                        ((SoundBoxImageAndLinkViewHolder) holder).soundMessageText.setVisibility(View.GONE);
                    }
                    ImageView view = ((SoundBoxImageAndLinkViewHolder) holder).soundMessageImage;
                    view.setImageResource(com.mivaro.ailabs.soundbox.commonlib.R.drawable.common_ic_default_banner);
                    // getImage() may be null, so it is checked before its src is read.
                    if (entity.getImage() != null) {
                        if (!TextUtils.isEmpty(entity.getImage().getSrc())) {
                            ImageLoaderUtil.getInstance().displayImage(context, com.mivaro.ailabs.soundbox.commonlib.R.drawable.common_ic_default_banner, entity.getImage().getSrc(), view);
                        }
                    }
                    if (beforeObject != null && beforeObject instanceof BoxMessageEntity) {
                        BoxMessageEntity entity1 = (BoxMessageEntity) beforeObject;
                        beforeTime = entity1.getCreateTime();
                    }
                    MessageUtils.handleTime(entity.getCreateTime(), beforeTime, ((SoundBoxImageAndLinkViewHolder) holder).soundMessageTime);
                    ((SoundBoxImageAndLinkViewHolder) holder).clickView.setTag("");
                    if (entity.getLink() != null) {
                        if (!TextUtils.isEmpty(entity.getLink().getUrl())) {
                            ((SoundBoxImageAndLinkViewHolder) holder).clickView.setTag(entity.getLink().getUrl());
                            ((SoundBoxImageAndLinkViewHolder) holder).clickView.setOnClickListener(this);
                        }
                    }
                }
                break;
            case 1:  //文本
                if (object instanceof PushMessageEntity) {
                    PushMessageEntity entity = (PushMessageEntity) object;
                    // Starts empty so a missing title yields a blank row rather than "null".
                    String soundTextString = "";
                    if (!TextUtils.isEmpty(entity.getMessageTitle())) {
                        soundTextString += entity.getMessageTitle();
                    }
                    if (beforeObject != null && beforeObject instanceof PushMessageEntity) {
                        PushMessageEntity entity1 = (PushMessageEntity) beforeObject;
                        beforeTime = entity1.getCreateTime();
                    }
                    MessageUtils.handleTime(entity.getCreateTime(), beforeTime, ((SoundBoxTextViewHolder) holder).soundMessageTime);
                    // With a detail URL the link indicator shows and text is limited to 6 lines;
                    // without one, the lines are unlimited and the tag is null so taps are
                    // ignored.
                    if (!TextUtils.isEmpty(entity.getDetailUrl())) {
                        ((SoundBoxTextViewHolder) holder).link.setVisibility(View.VISIBLE);
                        ((SoundBoxTextViewHolder) holder).clickView.setTag(entity.getDetailUrl());
                        ((SoundBoxTextViewHolder) holder).clickView.setOnClickListener(this);
                        ((SoundBoxTextViewHolder) holder).soundMessageText.setMaxLines(6);
                        ((SoundBoxTextViewHolder) holder).soundMessageText.setText(soundTextString);
                    } else {
                        ((SoundBoxTextViewHolder) holder).link.setVisibility(View.GONE);
                        ((SoundBoxTextViewHolder) holder).clickView.setTag(null);
                        ((SoundBoxTextViewHolder) holder).clickView.setOnClickListener(this);
                        ((SoundBoxTextViewHolder) holder).soundMessageText.setMaxLines(Integer.MAX_VALUE);
                        ((SoundBoxTextViewHolder) holder).soundMessageText.setText(soundTextString);
                    }
                } else if (object instanceof BoxMessageEntity) {
                    BoxMessageEntity entity = (BoxMessageEntity) object;
                    if (beforeObject != null && beforeObject instanceof BoxMessageEntity) {
                        BoxMessageEntity entity1 = (BoxMessageEntity) beforeObject;
                        beforeTime = entity1.getCreateTime();
                    }
                    MessageUtils.handleTime(entity.getCreateTime(), beforeTime, ((SoundBoxTextViewHolder) holder).soundMessageTime);
                    // ListCard and ImageListCard show a fixed resource string instead of the
                    // content: ListCard uses message_listcard, ImageListCard uses message_unkown.
                    if ("ListCard".equals(entity.getType()) || "ImageListCard".equals(entity.getType())) {
                        String content = ("ListCard".equals(entity.getType())) ? context.getResources().getString(R.string.message_listcard)
                                : context.getResources().getString(R.string.message_unkown);
                        ((SoundBoxTextViewHolder) holder).soundMessageText.setText(content);
                        if (entity.getLink() != null && !TextUtils.isEmpty(entity.getLink().getUrl())) {
                            ((SoundBoxTextViewHolder) holder).link.setVisibility(View.VISIBLE);
                            ((SoundBoxTextViewHolder) holder).clickView.setTag(entity.getLink().getUrl());
                            ((SoundBoxTextViewHolder) holder).clickView.setOnClickListener(this);
                        } else {
                            ((SoundBoxTextViewHolder) holder).link.setVisibility(View.GONE);
                            ((SoundBoxTextViewHolder) holder).clickView.setTag(null);
                            ((SoundBoxTextViewHolder) holder).clickView.setOnClickListener(this);
                        }
                        // Returning here skips the content-text handling below for these two card
                        // types.
                        return;
                    }

                    String soundTextString = "";
                    if (!TextUtils.isEmpty(entity.getContent())) {
                        // The exact content "笑话" (joke) is replaced by a "playing a joke for you"
                        // sentence; any other content is shown as is.
                        if ("笑话".equals(entity.getContent())) {
                            soundTextString += "正在为你播放笑话";
                        } else {
                            soundTextString += entity.getContent();
                        }
                    }
                    // Same link-or-no-link rule as for push text: 6 lines plus link indicator when
                    // a URL exists, otherwise unlimited lines and a null tag.
                    if (entity.getLink() != null && !TextUtils.isEmpty(entity.getLink().getUrl())) {
                        ((SoundBoxTextViewHolder) holder).link.setVisibility(View.VISIBLE);
                        ((SoundBoxTextViewHolder) holder).clickView.setTag(entity.getLink().getUrl());
                        ((SoundBoxTextViewHolder) holder).clickView.setOnClickListener(this);
                        ((SoundBoxTextViewHolder) holder).soundMessageText.setMaxLines(6);
                        ((SoundBoxTextViewHolder) holder).soundMessageText.setText(soundTextString);
                    } else {
                        ((SoundBoxTextViewHolder) holder).link.setVisibility(View.GONE);
                        ((SoundBoxTextViewHolder) holder).clickView.setTag(null);
                        ((SoundBoxTextViewHolder) holder).clickView.setOnClickListener(this);
                        ((SoundBoxTextViewHolder) holder).soundMessageText.setMaxLines(Integer.MAX_VALUE);
                        ((SoundBoxTextViewHolder) holder).soundMessageText.setText(soundTextString);
                    }
                }
                break;
            case 2:    //用户语音
                // An unchecked cast: getItemViewType returns 2 only for a BoxMessageEntity whose
                // type is "FINAL".
                BoxMessageEntity userMessage = (BoxMessageEntity) object;
                ((UserTextViewHolder) holder).userMessageText.setText(TextUtils.isEmpty(userMessage.getText()) ? "" : userMessage.getText());
                if (beforeObject != null && beforeObject instanceof BoxMessageEntity) {
                    BoxMessageEntity entity1 = (BoxMessageEntity) beforeObject;
                    beforeTime = entity1.getCreateTime();
                }
                MessageUtils.handleTime(userMessage.getCreateTime(), beforeTime, ((UserTextViewHolder) holder).userTime);
                break;
            case 3:   //账单通知
                // An unchecked cast: code 3 comes only from a PushMessageEntity with message type
                // 2.
                PushMessageEntity entity = (PushMessageEntity) object;
                if (beforeObject != null && beforeObject instanceof PushMessageEntity) {
                    PushMessageEntity entity1 = (PushMessageEntity) beforeObject;
                    beforeTime = entity1.getCreateTime();
                }
                MessageUtils.handleTime(entity.getCreateTime(), beforeTime, ((BillOrderViewHolder) holder).ordershowtime);
                // All order fields and the tag are cleared before parsing, so a recycled bill
                // holder never shows a previous order when the abstract is empty or unparseable.
                String abstractMsg = entity.getMessageAbstract();
                ((BillOrderViewHolder) holder).orderid.setText("");
                ((BillOrderViewHolder) holder).ordertime.setText("");
                ((BillOrderViewHolder) holder).goodsname.setText("");
                ((BillOrderViewHolder) holder).ordermoney.setText("");
                ((BillOrderViewHolder) holder).clickView.setTag("");
                if (!TextUtils.isEmpty(abstractMsg)) {
                    // The abstract holds BillOrderEntity JSON. Malformed JSON leaves the order
                    // fields empty.
                    BillOrderEntity orderEntity;
                    try {
                        orderEntity = gson.fromJson(abstractMsg, BillOrderEntity.class);
                    } catch (JsonParseException e) {
                        orderEntity = null;
                    }
                    // The row becomes clickable only when the order parsed and a detail URL
                    // exists; otherwise the tag stays empty and taps do nothing.
                    if (orderEntity != null) {
                        ((BillOrderViewHolder) holder).orderid.setText(TextUtils.isEmpty(orderEntity.getOrderId()) ? "" : orderEntity.getOrderId());
                        ((BillOrderViewHolder) holder).ordertime.setText(TextUtils.isEmpty(orderEntity.getOrderTime()) ? "" : orderEntity.getOrderTime());
                        ((BillOrderViewHolder) holder).goodsname.setText(TextUtils.isEmpty(orderEntity.getGoodsName()) ? "" : orderEntity.getGoodsName());
                        ((BillOrderViewHolder) holder).ordermoney.setText(TextUtils.isEmpty(orderEntity.getPayAmount()) ? "" : orderEntity.getPayAmount());
                        if (!TextUtils.isEmpty(entity.getDetailUrl())) {
                            ((BillOrderViewHolder) holder).clickView.setTag(entity.getDetailUrl());
                            ((BillOrderViewHolder) holder).clickView.setOnClickListener(this);
                        }
                    }
                }

                break;
            // The no-data state sets no tag; because holders are pooled per view type, a type-4
            // holder never inherits the retry tag set for types 5 and 6.
            case 4:
                ((MessageErrorViewHolder) holder).errorText.setText(R.string.message_nodatas);
                ((MessageErrorViewHolder) holder).errorImage.setImageResource(R.mipmap.message_nodatas);
                break;
            // The network-error state is tappable: the sentinel tag routes the click to a reload.
            case 5:
                ((MessageErrorViewHolder) holder).errorText.setText(R.string.message_networkerror);
                ((MessageErrorViewHolder) holder).errorImage.setImageResource(R.drawable.common_networkerror);
                ((MessageErrorViewHolder) holder).clickView.setTag(messageError);
                ((MessageErrorViewHolder) holder).clickView.setOnClickListener(this);
                break;
            // Same retry behavior as type 5, with the no-network message.
            case 6:
                ((MessageErrorViewHolder) holder).errorText.setText(R.string.message_nonetwork);
                ((MessageErrorViewHolder) holder).errorImage.setImageResource(R.drawable.common_networkerror);
                ((MessageErrorViewHolder) holder).clickView.setTag(messageError);
                ((MessageErrorViewHolder) holder).clickView.setOnClickListener(this);
                break;
        }

    }

    @Override
    public int getItemCount() {
        // The count includes error placeholder items, since they live in the same list.
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any exception while classifying an item, such as an out-of-range position or a null type
        // string, falls back to the plain text type 1.
        try {
            Object object = list.get(position);
            if (object instanceof PushMessageEntity) {
                PushMessageEntity entity = (PushMessageEntity) object;
                // Bill notices take precedence; otherwise an image URL decides between the image
                // card (0) and the text card (1).
                if (entity.getMessageType() == 2) {
                    return 3;
                } else if (TextUtils.isEmpty(entity.getImgUrl())) {
                    return 1;
                } else {
                    return 0;
                }
            } else if (object instanceof BoxMessageEntity) {
                BoxMessageEntity entity = (BoxMessageEntity) object;
                // Example: type "FINAL" gives 2, "StandardCard" gives 0, and "ListCard" gives 1,
                // which is handled by the ListCard branch of the text binder; a null type throws
                // and is caught, giving 1.
                if (entity.getType().equals("FINAL")) {
                    return 2;
                } else if (entity.getType().equals("TextCard")) {
                    return 1;
                } else if (entity.getType().equals("StandardCard")) {
                    return 0;
                } else {
                    return 1;
                }
            } else if (object instanceof MessageError) {
                // The error item chooses its own code, which is expected to be 4, 5 or 6 to match
                // onCreateViewHolder.
                return ((MessageError) object).getErrorType();
            } else {
                return 1;
            }
        } catch (Exception e) {
            return 1;
        }

    }

    @Override
    public void onClick(View v) {
        Object object = v.getTag();
        // A null tag is how text rows without a link opt out of clicks, even though they still
        // have this listener.
        if (null == object) {
            return;
        }
        String tag = v.getTag().toString();
        // Empty tags are also ignored; image cards and bill rows without URLs use "" as their tag.
        if (!TextUtils.isEmpty(tag)) {
            // A retry needs messagesViewLoadDatas to be set already; it is called with
            // Long.MAX_VALUE as the id and flag "2".
            if (tag.equals(messageError)) {
                //点击网络异常图标重新加载数据
                messagesViewLoadDatas.loadDatas(Long.MAX_VALUE, "2");
            } else {
                StaticUtils.setElementNo("009001001");
                // Any other non-empty tag is taken as a URL and opened in the shared web view,
                // with the close button hidden.
                Intent intent = new Intent(context, WebViewCommonActivity.class);
                intent.putExtra("title", "消息详情");
                intent.putExtra("url", tag);
                intent.putExtra("isHideCloseBtn", true);
                context.startActivity(intent);
            }

        }
    }

    /**
     * Registers the reload callback used when an error tile is tapped; it should be called before
     * the list can show error items.
     */
    public void setMessagesViewLoadDatas(MessageViewLoadDatas messagesViewLoadDatas) {
        this.messagesViewLoadDatas = messagesViewLoadDatas;
    }
}
