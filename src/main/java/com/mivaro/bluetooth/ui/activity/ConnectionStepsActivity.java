/*
 * Shows a pager of setup steps for the product given in the serializable "device_product_info"
 * extra, loaded asynchronously by model id and product id. handleIntent switches to the loading
 * view. On success it reuses or creates one ConnectionStepView per step and shows the pager; on
 * failure it shows an error layout whose action retries. "Next" on the last page, or an empty step
 * list, starts the discovery-and-connect activity. That activity's result is passed back to the
 * caller once it is OK or there were no steps. Back moves to the previous page before cancelling.
 */
package com.mivaro.bluetooth.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.aiheadset.activity.BaseActivity;
import com.mivaro.aiheadset.utils.WindowUtils;
import com.mivaro.bluetooth.R;
import com.mivaro.bluetooth.ui.widget.ConnectionStepView;
import com.mivaro.cloud.device.DeviceConnectionStepInfo;
import com.mivaro.cloud.device.SupportedDeviceInfo;
import com.mivaro.cloud.device.SupportedDeviceManager;

import java.util.ArrayList;
import java.util.List;

public class ConnectionStepsActivity extends BaseActivity {

    /**
     * Inner adapter reading the activity's connectionStepViews. Each page object is the view
     * itself, so isViewFromObject is an identity check.
     */
    class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return connectionStepViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Views are cached in the list and added again when their page comes back, which works
            // because destroyItem detaches them first.
            container.addView(connectionStepViews.get(position),
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
            return connectionStepViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private SupportedDeviceInfo.SupportedProductInfo productInfo;
    private String expectedDeviceAlias;
    View loadingLayout;
    View failedLayout;
    ViewPager stepsVp;

    /**
     * Reused across reloads and resized in onSuccess to exactly the number of steps.
     */
    ArrayList<ConnectionStepView> connectionStepViews = new ArrayList<>();
    MyPagerAdapter adapter = new MyPagerAdapter();
    private TextView titleTv;
    private ImageButton backIb;
    private final int REQUEST_CODE_CONNECT = 110;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.setLightStatusBarTransparent(getWindow());
        setContentView(R.layout.activity_connection_steps);
        View rootView = findViewById(R.id.root_view);
        // From M on, the layout sits under a transparent status bar, so top padding equal to the
        // bar's height keeps the content below it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            rootView.setPadding(0, WindowUtils.getStatusBarHeight(this), 0, 0);
        }
        
        titleTv = (TextView) findViewById(R.id.tv_title);
        backIb = (ImageButton) findViewById(R.id.ib_back);
        backIb.setOnClickListener((view) -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        stepsVp = (ViewPager) findViewById(R.id.vp_steps);
        loadingLayout = findViewById(R.id.data_loading_progressbar);
        failedLayout = findViewById(R.id.rl_no_content);
        // Retry runs handleIntent again on the current intent, which onNewIntent keeps up to date
        // with setIntent.
        failedLayout.findViewById(R.id.tv_suggest_action).setOnClickListener((view) -> {
            handleIntent(getIntent());
        });
        handleIntent(getIntent());
        
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that getIntent, used by the retry button, returns the newest intent and not
        // the one that first launched the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // Each load, including a retry, starts again from the loading state with the other two
        // views hidden.
        stepsVp.setVisibility(View.GONE);
        failedLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        // The extra must be present, since productInfo is dereferenced right below for the title
        // and the load request.
        productInfo = (SupportedDeviceInfo.SupportedProductInfo) intent
                .getSerializableExtra("device_product_info");
        expectedDeviceAlias = intent.getStringExtra("expected_device_alias");
        titleTv.setText(
                getString(R.string.device_add_title,
                        productInfo.getProductName()));

        SupportedDeviceManager.getInstance()
                .loadDeviceConnectionStepInfo(productInfo.getSupportedDeviceInfo().getModelId(),
                        productInfo.getProductId(),
                        new SupportedDeviceManager.LoadDeviceConnectionStepInfosCallback() {
                            @Override
                            public void onSuccess(List<DeviceConnectionStepInfo> list) {
                                // An empty or null list goes straight to discovery, but the code
                                // below still runs with an empty list, trimming the cached pages
                                // to zero. onActivityResult relies on that zero count.
                                if (list == null || list.size() == 0) {
                                    gotoDiscovery();
                                    if (list == null) {
                                        list = new ArrayList<>();
                                    }
                                }
                                // The cache is made to fit the list. For example, 3 cached views
                                // and 5 steps add two new views, while 3 views and 2 steps remove
                                // the last one. The surviving views are then refilled in order.
                                while (connectionStepViews.size() < list.size()) {
                                    ConnectionStepView connectionStepView =
                                            new ConnectionStepView(
                                                    ConnectionStepsActivity.this);
                                    connectionStepView.setOnNextClickListener((view) -> {
                                        onNextStepClick();
                                    });
                                    connectionStepViews.add(connectionStepView);
                                }
                                while (connectionStepViews.size() > list.size()) {
                                    connectionStepViews.remove(connectionStepViews.size() - 1);
                                }
                                for (int i = 0; i < list.size(); i++) {
                                    connectionStepViews.get(i).setStepInfo(list.get(i));
                                }
                                // Setting the adapter again makes the pager rebuild its pages for
                                // the new count.
                                stepsVp.setAdapter(adapter);
                                failedLayout.setVisibility(View.GONE);
                                loadingLayout.setVisibility(View.GONE);
                                stepsVp.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onFailed(int code, String errorMsg) {
                                // Failure hides the pager and the spinner, and only the icon and
                                // texts of the error layout vary with the code.
                                stepsVp.setVisibility(View.GONE);
                                loadingLayout.setVisibility(View.GONE);
                                failedLayout.setVisibility(View.VISIBLE);
                                // codes 2 and 4 indicate network problems
                                if (code == 2
                                        || code == 4) {
                                    ((ImageView) failedLayout.findViewById(R.id.iv_no_content))
                                            .setImageResource(R.mipmap.no_network);
                                    ((TextView) failedLayout.findViewById(R.id.tv_no_content_tips))
                                            .setText(R.string.no_network);
                                    ((TextView) failedLayout
                                            .findViewById(R.id.tv_no_content_suggest))
                                            .setText(R.string.no_network_suggest);
                                } else {
                                    ((ImageView) failedLayout.findViewById(R.id.iv_no_content))
                                            .setImageResource(R.mipmap.load_failure);
                                    ((TextView) failedLayout.findViewById(R.id.tv_no_content_tips))
                                            .setText(R.string.load_data_fail);
                                    ((TextView) failedLayout
                                            .findViewById(R.id.tv_no_content_suggest))
                                            .setText(R.string.load_data_fail_suggest);
                                }
                            }
                        });
    }

    @Override
    public void onBackPressed() {
        // On the first page, back cancels the screen. On page 2 it moves to page 1.
        if (stepsVp.getCurrentItem() == 0) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            stepsVp.setCurrentItem(stepsVp.getCurrentItem() - 1);
        }
    }

    final void onNextStepClick() {
        // With 4 views, a tap on page index 3 starts discovery, and a tap on any earlier page
        // advances one page.
        if (stepsVp.getCurrentItem() == connectionStepViews.size() - 1) {
            gotoDiscovery();
        } else {
            stepsVp.setCurrentItem(stepsVp.getCurrentItem() + 1);
        }
    }

    final void gotoDiscovery() {
        // The product's model, product id, model id and the expected alias are forwarded so
        // discovery can look for the right device.
        Intent discoveryAndConnectIntent = new Intent(
                "com.mivaro.ailabs.soundbox.action.DISCOVERY_AND_CONNECT");
        discoveryAndConnectIntent.putExtra("device_model",
                productInfo.getSupportedDeviceInfo().getDeviceModel());
        discoveryAndConnectIntent.putExtra("device_product",
                productInfo.getProductId());
        discoveryAndConnectIntent.putExtra("model",
                productInfo.getSupportedDeviceInfo().getModelId());
        discoveryAndConnectIntent.putExtra("expected_device_alias",
                expectedDeviceAlias);
        // The answer comes back to onActivityResult under REQUEST_CODE_CONNECT.
        startActivityForResult(discoveryAndConnectIntent, REQUEST_CODE_CONNECT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            @Nullable Intent data) {
        if (REQUEST_CODE_CONNECT == requestCode) {
            // A successful connection is passed up with its data. A failed or cancelled one keeps
            // the user on the steps, except when there are no steps to return to, and then the
            // result is forwarded as is.
            if (resultCode == RESULT_OK || connectionStepViews.size() == 0) {
                setResult(resultCode, data);
                finish();
            }
        }
    }

}
