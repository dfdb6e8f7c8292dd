/*
 * Checks how ResultToBeanUtil.audioListToBean turns an audio list into a chat card. Two jokes give
 * a MusicMultipleResponseItem of type NEWS_MULTIPLE whose entries are JOKE_SINGLE items carrying
 * each joke's content. VUIAdapter reports that type's int as the view type, so the chat list can
 * show the card. A single sound gives a SOUNG_SINGLE card, while two sounds give a NEWS_MULTIPLE
 * list whose entries keep SOUNG_SINGLE.
 */
package com.mivaro.aiheadset.vui;

import com.mivaro.aiheadset.adapter.VUIAdapter;
import com.mivaro.aiheadset.vui.Utils.ResultToBeanUtil;
import com.mivaro.aiheadset.vui.bean.BaseResponseItem;
import com.mivaro.aiheadset.vui.bean.BaseVUIItem;
import com.mivaro.aiheadset.vui.bean.MusicMultipleResponseItem;
import com.mivaro.aiheadset.vui.bean.MusicSingleResponseItem;
import com.mivaro.aiheadset.vui.bean.ResponseType;
import com.mivaro.voicecontroller.bean.audio.AudioInfo;
import com.mivaro.voicecontroller.bean.audio.AudioInfoList;
import com.mivaro.voicecontroller.bean.audio.JokeInfo;
import com.mivaro.voicecontroller.bean.audio.SoundInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Rules the voice chat cards rest on (J24): a list of several jokes or sounds becomes a list card
 * with a type the adapter can show (it used to stay null and crash the chat list), while a single
 * joke or sound keeps its single-card type.
 */
@RunWith(RobolectricTestRunner.class)
public class VUIAudioListRulesTest {

    /**
     * The title and content both carry the id, so the entries can be told apart; for example,
     * joke("1") has the content 内容1.
     */
    private static JokeInfo joke(String id) {
        JokeInfo j = new JokeInfo();
        j.setId(id);
        j.setTitle("笑话" + id);
        j.setContent("内容" + id);
        return j;
    }

    @Test
    public void severalJokesMakeAListCardTheChatCanShow() {
        AudioInfoList<AudioInfo> jokes = new AudioInfoList<>();
        jokes.setId("jokes");
        jokes.add(joke("1"));
        jokes.add(joke("2"));
        BaseResponseItem item = new ResultToBeanUtil().audioListToBean(jokes);

        assertTrue(item instanceof MusicMultipleResponseItem);
        assertEquals(ResponseType.NEWS_MULTIPLE, item.getType());
        MusicSingleResponseItem first = ((MusicMultipleResponseItem) item).getMusicSingleResponseItemList().get(0);
        assertEquals(ResponseType.JOKE_SINGLE, first.getType());
        // The entry takes the joke's content, not its title.
        assertEquals("内容1", first.getContent());

        List<BaseVUIItem> chat = new ArrayList<>();
        chat.add(item);
        // The adapter answers getItemViewType from the list alone, so the second constructor
        // argument can be null here.
        assertEquals(ResponseType.NEWS_MULTIPLE.getTypeInt(), new VUIAdapter(chat, null).getItemViewType(0));
    }

    @Test
    public void soundsKeepTheSoundTypeSingleOrInAList() {
        AudioInfoList<AudioInfo> one = new AudioInfoList<>();
        SoundInfo s1 = new SoundInfo();
        s1.setId("s1");
        one.add(s1);
        // A one-element list yields a single card of the sound type, not a list card.
        assertEquals(ResponseType.SOUNG_SINGLE, new ResultToBeanUtil().audioListToBean(one).getType());

        AudioInfoList<AudioInfo> two = new AudioInfoList<>();
        SoundInfo s2 = new SoundInfo();
        s2.setId("s2");
        // s1 is reused, so the entry at index 1 is s2, and it keeps its own sound type inside the
        // list.
        two.add(s1);
        two.add(s2);
        MusicMultipleResponseItem list = (MusicMultipleResponseItem) new ResultToBeanUtil().audioListToBean(two);
        assertEquals(ResponseType.NEWS_MULTIPLE, list.getType());
        assertEquals(ResponseType.SOUNG_SINGLE, list.getMusicSingleResponseItemList().get(1).getType());
    }
}
