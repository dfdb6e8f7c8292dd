/*
 * Lets the user choose one of five alarm ringtones for the current speaker. onCreate registers
 * this activity as a third-party observer on the device's ControllerManager and sends a GetRing
 * request. The device's answer arrives in onDataChanaged, which moves the selection to the
 * matching entry. Tapping a row moves the selection, sends SetRing with the chosen file's device
 * path, plays the bundled mp3 locally and reports a statistics element. roles, songs,
 * getSongNameByPosition, searchChoosedRing and uploadStatisticalData all share the same indices 0
 * to 4 and must be kept in step.
 */
package com.mivaro.ailabs.soundbox.activity;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.protocol.dlp.bean.Header;
import com.baidu.duer.smartmate.protocol.dlp.bean.ToServer;
import com.baidu.duer.smartmate.protocol.dlp.bean.ToServerPayload;
import com.baidu.duer.smartmate.proxy.controller.ControllerManager;
import com.baidu.duer.smartmate.proxy.controller.DCSDataObserver;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mivaro.ailabs.soundbox.R;
import com.mivaro.ailabs.soundbox.adapter.RingToneAdapter;
import com.mivaro.ailabs.soundbox.bean.RingToneBean;
import com.mivaro.ailabs.soundbox.commonlib.app.SoundBoxManager;
import com.mivaro.ailabs.soundbox.commonlib.behaviorreport.StaticUtils;
import com.mivaro.ailabs.soundbox.commonlib.ui.base.BaseActivity;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;

import java.util.ArrayList;
import java.util.List;

public class RingtoneActivity extends BaseActivity implements DCSDataObserver<String> {

    private static final String TAG = RingtoneActivity.class.getSimpleName();
    private ListView mListView;
    private RingToneAdapter mRingToneAdapter;
    /**
     * Holds at most one player at a time; it is released before a new one is made and again in
     * onDestroy.
     */
    private MediaPlayer player = null;
    /**
     * Index of the selected ring; it stays 0 until the device reports its current ring or the user
     * taps a row.
     */
    private int mSongPositon = 0;
    /**
     * The adapter is given this same list, and selection changes are made on its items in place.
     */
    private List<RingToneBean> ringToneBeans = new ArrayList<>();
    private RingToneBean ringToneBean;

    /**
     * roles and songs are parallel arrays: roles[i] is the label shown for the file songs[i].
     */
    private String[] roles = {"经典", "布谷", "心动", "欢快", "清晨"};

    private String[] songs = {"default_alarm.mp3", "Cuckoo.mp3",
            "Beckoning.mp3", "Joyful.mp3", "Morning.mp3"};
    /**
     * Stays null when no current device exists or it has no controller; every send then is
     * skipped.
     */
    private ControllerManager mControllerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_soundbox_manage_ringtone);
        initToolbar(true);
        setTitle("铃声");

        mListView = (ListView) findViewById(R.id.Ring_ListView);
        mRingToneAdapter = new RingToneAdapter(this);
        // Must run before searchRing, otherwise mControllerManager is still null and no GetRing
        // request goes out.
        initControlList();
        searchRing();
        // Builds the rows with index 0 selected; the device's reply may change that later.
        initData(mSongPositon);
        mListView.setAdapter(mRingToneAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears every row before marking the tapped one, so exactly one row is selected.
                for (RingToneBean ringToneBean : ringToneBeans) {
                    ringToneBean.setSelected(false);
                }
                ringToneBeans.get(position).setSelected(true);
                mRingToneAdapter.notifyDataSetChanged();
                String songName = getSongNameByPosition(position);
                uploadChoosedRing(songName);
                // position is used straight as an index into songs, which works because the list
                // has exactly five rows.
                playMp3(songs[position]);
                LogX.e(TAG, "position is: " + position);
                mSongPositon = position;
                uploadStatisticalData(position);
            }
        });
        StaticUtils.setPageNo("014");
    }

    /**
     * Appends one bean per role and marks only the given index as selected. The list is not
     * cleared first, so a second call would add five more rows.
     */
    private void initData(int position) {
        for (int i = 0; i < roles.length; i++) {
            // Reuses the ringToneBean field as the loop variable; after the loop it points to the
            // last row.
            ringToneBean = new RingToneBean();
            ringToneBean.setRingToneName(roles[i]);
            if (position == i) {
                ringToneBean.setSelected(true);
            } else {
                ringToneBean.setSelected(false);
            }
            ringToneBeans.add(ringToneBean);
        }
        mRingToneAdapter.addDatas(ringToneBeans);
        mRingToneAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDataChanaged(String s, String s2) {
        LogX.e(TAG, "onDataChanaged s and s2 is: " + s + "*****" + s2);
        // Clears the old selection first, then looks up the new index from the reported path. For
        // example, a path containing "Joyful" gives index 3, and an unrecognized path gives 0.
        ringToneBeans.get(mSongPositon).setSelected(false);
        int position = searchChoosedRing(s2);
        mSongPositon = position;
        ringToneBeans.get(position).setSelected(true);
        mRingToneAdapter.addDatas(ringToneBeans);
        mRingToneAdapter.notifyDataSetChanged();
    }

    private void initControlList() {
        SoundBoxManager soundBoxManager = SoundBoxManager.getInstance();
        DuerDevice currentDuerDevice = soundBoxManager.getCurrentDuerDevice();
        if (currentDuerDevice != null) {
            mControllerManager = currentDuerDevice.getControllerManager();
            if (mControllerManager != null) {
                // Registration here is matched by unregisterThirdPartyObserver in onDestroy.
                mControllerManager.registerThirdPartyObserver(this);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (mControllerManager != null) {
            mControllerManager.unregisterThirdPartyObserver(this);
        }

        // Stops and frees a player still sounding when the screen closes.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
            LogX.d(TAG, "player mp3 stop ...");
        }
        super.onDestroy();
    }


    public void playMp3(String inFilename) {
        try {
            // Stops the previous sample so quick taps do not play over each other.
            if (player != null) {
                player.stop();
                player.release();
                player = null;
                LogX.d(TAG, "player mp3 stop ...");
            }
            // The start offset and length locate the file within the app's assets. The descriptor
            // can be closed once setDataSource has it.
            AssetFileDescriptor fileDescriptor = getAssets().openFd(inFilename);
            player = new MediaPlayer();
            player.setDataSource(fileDescriptor.getFileDescriptor(),
                    fileDescriptor.getStartOffset(),
                    fileDescriptor.getLength());
            fileDescriptor.close();

            // prepare is synchronous, so start can follow directly. Any failure is only printed,
            // and nothing plays.
            player.prepare();
            player.start();
            LogX.d(TAG, "player mp3 start ...");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void searchRing() {
        // GetRing carries an empty JSON payload. The whole request is serialized with Gson and
        // sent only when a controller exists.
        Header header = new Header("dlp.thirdparty", "GetRing");
        JsonObject payloadObject = new JsonObject();
        ToServerPayload payload = new ToServerPayload(header, payloadObject);
        ToServer toServer = new ToServer(payload);
        Gson gson = new Gson();
        String s = gson.toJson(toServer);
        if (mControllerManager != null) {
            mControllerManager.sendDataByThirdParty(s);
            LogX.e(TAG, "searchRing is: " + s);
        }
    }

    private int searchChoosedRing(String songPath) {
        int songPosition = 0;
        // Matches by substring, checked in this order. A path matching none of the names falls to
        // index 0.
        if (songPath.contains("default_alarm")) {
            songPosition = 0;
        } else if (songPath.contains("Cuckoo")) {
            songPosition = 1;
        } else if (songPath.contains("Beckoning")) {
            songPosition = 2;
        } else if (songPath.contains("Joyful")) {
            songPosition = 3;
        } else if (songPath.contains("Morning")) {
            songPosition = 4;
        }
        return songPosition;
    }

    public void uploadChoosedRing(final String mp3name) {
        Header header = new Header("dlp.thirdparty", "SetRing");
        JsonObject payloadsObj = new JsonObject();
        // The device path is the file name under "/duer/appresources/". For example, position 1
        // sends "/duer/appresources/Cuckoo.mp3".
        String speaker = "/duer/appresources/" + mp3name;
        payloadsObj.addProperty("url", speaker);
        ToServerPayload payload = new ToServerPayload(header, payloadsObj);
        ToServer toServer = new ToServer(payload);
        Gson gson = new Gson();
        String s = gson.toJson(toServer);
        if (mControllerManager != null) {
            mControllerManager.sendDataByThirdParty(s);
            LogX.e(TAG, "uploadChoosedRing is: " + s);
        }
    }

    private void uploadStatisticalData(int position) {
        // Positions 0 to 4 report the elements "014001001" to "014001005" under page "014", which
        // is set in onCreate. Any other position reports nothing.
        if (position == 0) {
            StaticUtils.setElementNo("014001001");
        } else if (position == 1) {
            StaticUtils.setElementNo("014001002");
        } else if (position == 2) {
            StaticUtils.setElementNo("014001003");
        } else if (position == 3) {
            StaticUtils.setElementNo("014001004");
        } else if (position == 4) {
            StaticUtils.setElementNo("014001005");
        }
    }

    private String getSongNameByPosition(int position) {
        // Any position outside 0 to 4 keeps this default, the first ring.
        String songName = "default_alarm.mp3";
        switch (position) {
            case 0:
                songName = "default_alarm.mp3";
                break;
            case 1:
                songName = "Cuckoo.mp3";
                break;
            case 2:
                songName = "Beckoning.mp3";
                break;
            case 3:
                songName = "Joyful.mp3";
                break;
            case 4:
                songName = "Morning.mp3";
                break;
        }
        return songName;
    }
}
