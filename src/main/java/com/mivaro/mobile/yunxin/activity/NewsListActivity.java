/*
 * Shows ChatService's messages in a list, with a back button and an empty view, and marks all
 * messages read as soon as the screen is created. Each row shows the title, content and time
 * strings of one message's JSON.
 */
package com.mivaro.mobile.yunxin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.service.ChatService;
import com.mivaro.mobile.yunxin.ui.R;

import org.json.JSONObject;

import java.util.List;

/**
 * The customer-service message list: the chat session's messages, newest first; opening it marks
 * them read.
 */
public class NewsListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yx_activity_news_list);
        findViewById(R.id.yx_news_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The ArrayAdapter keeps this list itself, so a later change to it shows only after
        // notifyDataSetChanged.
        final List<JSONObject> messages = ChatService.getMessages();
        ListView listView = (ListView) findViewById(R.id.yx_news_list);
        // The empty view is shown in place of the list while the list has no messages.
        listView.setEmptyView(findViewById(R.id.yx_news_empty));
        listView.setAdapter(new ArrayAdapter<JSONObject>(this, R.layout.yx_item_news, R.id.yx_news_title, messages) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView inflates or reuses the row and fills the title with the object's
                // toString; the lines below overwrite that text.
                View view = super.getView(position, convertView, parent);
                // optString gives "" for a key that is missing, so rows never show null.
                JSONObject message = getItem(position);
                ((TextView) view.findViewById(R.id.yx_news_title)).setText(message.optString("title"));
                ((TextView) view.findViewById(R.id.yx_news_content)).setText(message.optString("content"));
                ((TextView) view.findViewById(R.id.yx_news_time)).setText(message.optString("time"));
                return view;
            }
        });
        // Runs right after the list is set up, so all messages count as read even if the user
        // never scrolls to them.
        ChatService.markAllRead();
    }
}
