/*
 * Test fragment that shows one text passed in through its arguments and logs its lifecycle steps.
 * newInstance stores the text under info, and onCreateView reads it back into test_textView.
 */
package com.mivaro.ailabs.soundbox.topicmodule.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.topicmodule.R;

public class DemoFragment extends Fragment {
    private static final String TAG = "DemoFragment";
    private View mView;
    /**
     * Fragments must be built here: onCreateView calls getArguments(), which is null for a
     * fragment made with the plain constructor.
     */
    public static DemoFragment newInstance(String info){
        Bundle args = new Bundle();
        DemoFragment fragment = new DemoFragment();
        args.putString("info",info);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "------onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "------onCreateView");
        // Inflated without a parent, so layout parameters from a container are not applied to the
        // root view.
        mView = inflater.inflate(R.layout.topic_fragment_base,null);
        TextView tv = (TextView)mView.findViewById(R.id.test_textView);
        tv.setText(getArguments().getString("info"));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "------onActivityCreated");
    }
}
