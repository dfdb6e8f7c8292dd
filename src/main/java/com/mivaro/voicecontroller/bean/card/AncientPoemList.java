package com.mivaro.voicecontroller.bean.card;

import java.util.ArrayList;

/**
 * 古诗卡片：一首或多首古诗
 */
public class AncientPoemList extends ArrayList<AncientPoemCardInfo> implements CardInfo {
}
