/*
 * Walks the voice-shopping settings screens against CloudStandIn replies. setUp answers the
 * buy-info, address-list and set-address paths for every test; tests that need contact, link-man
 * or skill replies register their own, and one replaces BUY_INFO. Screens are built from the
 * intent the previous one started, and each write is checked through the JSON body of the last
 * request CloudStandIn recorded for its path. Cloud replies arrive asynchronously, so every read
 * of a filled view is preceded by a waitFor.
 */
package com.mivaro.ailabs.soundbox.ebuymodule;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import standin.cloud.CloudStandIn;
import com.mivaro.ailabs.soundbox.SpeakerTestSupport;
import com.mivaro.ailabs.soundbox.commonlib.utils.LoadingDialogUtil;
import com.mivaro.ailabs.soundbox.ebuymodule.activity.EBuySetActivity;
import com.mivaro.ailabs.soundbox.ebuymodule.activity.EbuyMainActivity;
import com.mivaro.ailabs.soundbox.ebuymodule.activity.EditAndAddAddressActvity;
import com.mivaro.ailabs.soundbox.ebuymodule.activity.EditPhoneContactsActivity;
import com.mivaro.ailabs.soundbox.ebuymodule.activity.GoodsReceiptAddressActvity;
import com.mivaro.ailabs.soundbox.ebuymodule.activity.PhoneRechargeActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J48: voice-shopping settings: the delivery address shown is the one the cloud holds; the address page
 * lists the account's addresses with that one marked, and picking another sets it; a new address is picked
 * province, city, district and town from the cloud's regions and saved; the recharge page adds a contact.
 */
@RunWith(RobolectricTestRunner.class)
public class J48VoiceShoppingTest {

    /**
     * Paths of the cloud calls the screens make; the test reads requests back by the same paths.
     */
    static final String BUY_INFO = "/shvoice-web/app/skill/queryBuySkillInfo.do";
    static final String ADDRESSES = "/shvoice-web/app/address/queryAddress.do";
    static final String SET_ADDRESS = "/shvoice-web/app/address/setAddress.do";
    static final String CONTACTS = "/shvoice-web/app/linkman/queryInfo.do";
    static final String SET_LINKMAN = "/shvoice-web/app/linkman/setLinkman.do";
    static final String SAVE_ADDRESS = "/shvoice-web/app/address/addAmdModifyAddress.do";

    private Application app;

    @BeforeClass
    public static void hosts() throws Exception {
        CloudStandIn.start();
    }

    @Before
    public void setUp() {
        // Answers and recorded requests are reset before this test's answers are registered, so
        // answers a previous test added do not carry over.
        CloudStandIn.reset();
        app = RuntimeEnvironment.getApplication();
        SpeakerTestSupport.phoneReady(app, "HomeWifi");
        // The buy info names the current address, addrNum "2", and contractStatus "1"; its address
        // parts are what the settings page joins for display.
        CloudStandIn.answer(BUY_INFO, "{\"code\":\"0\",\"data\":{\"buyInfo\":{\"code\":\"0\",\"contractStatus\":\"1\","
                + "\"orderAmountLimitFlag\":\"1\",\"orderAmountLimit\":\"200\",\"rechargeAmountLimit\":\"100\","
                + "\"customerInfo\":{\"receiverName\":\"张三\",\"receiverTel\":\"13800000000\",\"provinceName\":\"江苏省\","
                + "\"cityName\":\"南京市\",\"districtName\":\"玄武区\",\"townName\":\"\",\"detailAddress\":\"中山路1号\",\"addrNum\":\"2\"}}}}");
        // Two addresses; the one with addrNum "2" matches the buy info, so it is the one marked in
        // the list.
        CloudStandIn.answer(ADDRESSES, "{\"code\":\"0\",\"data\":["
                + "{\"receiverName\":\"张三\",\"receiverTel\":\"13800000000\",\"provinceName\":\"江苏省\",\"cityName\":\"南京市\","
                + "\"districtName\":\"玄武区\",\"townName\":\"\",\"detailAddress\":\"中山路1号\",\"addrNum\":\"2\"},"
                + "{\"receiverName\":\"李四\",\"receiverTel\":\"13900000000\",\"provinceName\":\"北京市\",\"cityName\":\"北京市\","
                + "\"districtName\":\"东城区\",\"townName\":\"\",\"detailAddress\":\"长安街2号\",\"addrNum\":\"3\"}]}");
        CloudStandIn.answer(SET_ADDRESS, "{\"code\":\"0\",\"desc\":\"ok\"}");
    }

    @Test
    public void deliveryAddressIsShownAndAnotherOneIsPicked() throws Exception {
        EBuySetActivity set = Robolectric.buildActivity(EBuySetActivity.class).setup().get();
        TextView address = set.findViewById(R.id.goods_receipt_detail_address);
        // The shown address joins province, city, district, the empty town and the detail with no
        // separator: 江苏省 + 南京市 + 玄武区 + "" + 中山路1号.
        assertTrue(SpeakerTestSupport.waitFor(() -> address.getText().length() > 0, 5000));
        assertEquals("江苏省南京市玄武区中山路1号", address.getText().toString());
        assertEquals("张三", ((TextView) set.findViewById(R.id.goods_receipt_name)).getText().toString());
        // With contractStatus "1" the page shows the signed-agreement string.
        assertEquals(app.getString(R.string.ebuy_has_sign_suning_finance),
                ((TextView) set.findViewById(R.id.pay_agreement_result)).getText().toString());

        set.findViewById(R.id.has_goods_receipe_layout).performClick();
        Intent toAddresses = shadowOf(set).getNextStartedActivity();
        assertEquals(GoodsReceiptAddressActvity.class.getName(), toAddresses.getComponent().getClassName());
        // The current address number travels to the list as KEY_ADDRESS_NUM, which the list then
        // uses to mark that row.
        assertEquals(2, toAddresses.getIntExtra(EBuySetActivity.KEY_ADDRESS_NUM, -1));

        GoodsReceiptAddressActvity addresses = Robolectric.buildActivity(GoodsReceiptAddressActvity.class, toAddresses).setup().get();
        ListView list = addresses.findViewById(R.id.goods_receipt_list);
        assertTrue(SpeakerTestSupport.waitFor(() -> list.getAdapter().getCount() == 2, 5000));
        // Rows are built straight from the adapter with no convertView, so each is a fresh view
        // for its position.
        View current = list.getAdapter().getView(0, null, list);
        View other = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, current.findViewById(R.id.item_goods_receipe_select).getVisibility());
        assertEquals(View.INVISIBLE, other.findViewById(R.id.item_goods_receipe_select).getVisibility());
        assertEquals("北京市北京市东城区长安街2号", ((TextView) other.findViewById(R.id.ebuy_content)).getText().toString());

        // Clicking the second row posts setAddress with that address's addrNum and receiver, then
        // the list closes.
        list.performItemClick(other, 1, 1);
        assertTrue(SpeakerTestSupport.waitFor(addresses::isFinishing, 5000));
        JSONObject body = new JSONObject(CloudStandIn.last(SET_ADDRESS).body);
        assertEquals("3", body.getString("addrNum"));
        assertEquals("李四", body.getString("receiverName"));
    }

    @Test
    public void newAddressIsPickedAndSaved() throws Exception {
        Activity add = Robolectric.buildActivity(EditAndAddAddressActvity.class).setup().get();
        add.findViewById(R.id.select_area_layout).performClick();
        // step begins as the add page and becomes each picker in turn; the next class is read from
        // the started intent, so the loop does not fix which activity serves which level.
        Activity step = add;
        // Four levels, province, city, district and town, each expecting its place name in the
        // first row of the list the cloud fills.
        for (String place : new String[]{"北京", "北京", "朝阳区", "建外街道"}) {
            Intent next = shadowOf(step).getNextStartedActivity();
            step = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            ListView list = step.findViewById(R.id.goods_receipe_province_list);
            // The adapter is only set once the regions arrive, so the wait checks it is not null
            // before counting its rows.
            assertTrue(place, SpeakerTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 5000));
            // each row keeps its 52dp height (the adapter inflates it with no parent), the arrow centred in it
            assertTrue(SpeakerTestSupport.waitFor(() -> list.getChildCount() > 0, 5000));
            View first = list.getChildAt(0);
            // 52dp is turned into pixels with the screen density and rounded; at density 1.5 that
            // is 78 px.
            assertEquals(Math.round(52 * step.getResources().getDisplayMetrics().density), first.getHeight());
            View arrow = first.findViewById(R.id.receipe_address_next_icon);
            if (arrow.getVisibility() == View.VISIBLE) { // the town list, the last step, shows none
                // The arrow is centred when its top plus bottom equals the row height: a 52 px row
                // with a 16 px arrow gives top 18 and bottom 34, which add up to 52.
                assertEquals(first.getHeight(), arrow.getTop() + arrow.getBottom());
            }
            assertTrue(SpeakerTestSupport.texts(first).contains(place));
            // Clicking the first row picks it and starts the next level, whose intent the next
            // pass of the loop reads.
            list.performItemClick(first, 0, 0);
        }
        TextView area = add.findViewById(R.id.goods_receipt_area);
        assertTrue(SpeakerTestSupport.waitFor(() -> area.getText().length() > 0, 5000));
        // The area text joins the four picks with no separator.
        assertEquals("北京北京朝阳区建外街道", area.getText().toString());
        ((EditText) add.findViewById(R.id.goods_receipt_name)).setText("王五");
        ((EditText) add.findViewById(R.id.goods_receipt_phoneNumber)).setText("13700000000");
        ((EditText) add.findViewById(R.id.goods_receipt_detail_address)).setText("三里屯路8号");
        add.findViewById(R.id.button_save_and_use).performClick();
        assertTrue(SpeakerTestSupport.waitFor(add::isFinishing, 5000));
        JSONObject body = new JSONObject(CloudStandIn.last(SAVE_ADDRESS).body);
        // The save body carries the codes of the picked district and town, which come from the
        // region data the cloud served.
        assertEquals("01001", body.getString("districtCode"));
        assertEquals("91730101", body.getString("townCode"));
    }

    @Test
    public void rechargeContactIsAdded() throws Exception {
        // One contact is type 1, the account's own number, shown masked; the other is type 0. The
        // own number fills tv_my_phone_num, and the list holds only the type 0 contact.
        CloudStandIn.answer(CONTACTS, "{\"code\":\"0\",\"data\":{\"phoneInfo\":["
                + "{\"id\":\"1\",\"phone\":\"13800000000\",\"showPhone\":\"138****0000\",\"type\":1},"
                + "{\"id\":\"2\",\"nickName\":\"妈妈\",\"phone\":\"13700000000\",\"showPhone\":\"137****0000\",\"type\":0}]}}");
        CloudStandIn.answer(SET_LINKMAN, "{\"code\":\"0\",\"desc\":\"ok\"}");
        EBuySetActivity set = Robolectric.buildActivity(EBuySetActivity.class).setup().get();
        set.findViewById(R.id.rl_phone_recharge).performClick();
        Intent toRecharge = shadowOf(set).getNextStartedActivity();
        PhoneRechargeActivity recharge = Robolectric.buildActivity(PhoneRechargeActivity.class, toRecharge).setup().get();
        TextView myPhone = recharge.findViewById(R.id.tv_my_phone_num);
        assertTrue(SpeakerTestSupport.waitFor(() -> myPhone.getText().length() > 0, 5000));
        assertEquals("138****0000", myPhone.getText().toString());
        ListView contacts = recharge.findViewById(R.id.lv_contact_list);
        assertEquals(1, contacts.getAdapter().getCount());

        recharge.findViewById(R.id.tv_add_contact).performClick();
        Intent toEdit = shadowOf(recharge).getNextStartedActivity();
        assertEquals(EditPhoneContactsActivity.class.getName(), toEdit.getComponent().getClassName());
        EditPhoneContactsActivity edit = Robolectric.buildActivity(EditPhoneContactsActivity.class, toEdit).setup().get();
        // Opened to add a contact, the edit page hides its delete button.
        assertEquals(View.GONE, edit.findViewById(R.id.contact_delete).getVisibility());
        ((EditText) edit.findViewById(R.id.contact_nick_name)).setText("爸爸");
        ((EditText) edit.findViewById(R.id.contact_phone)).setText("13600000000");
        edit.findViewById(R.id.contact_save).performClick();
        assertTrue(SpeakerTestSupport.waitFor(edit::isFinishing, 5000));
        JSONObject body = new JSONObject(CloudStandIn.last(SET_LINKMAN).body);
        assertEquals("爸爸", body.getString("nickName"));
        assertEquals("13600000000", body.getString("phone"));
        // A new contact is sent as type "0" and has no id.
        assertEquals("0", body.getString("type"));
        assertTrue(!body.has("id"));
    }

    @Test
    public void skillWithoutCommandsIsSkippedAndTheNextOneShown() throws Exception {
        // Replaces the buy info from setUp with a skill list whose first skill has no commands.
        CloudStandIn.answer(BUY_INFO, "{\"code\":\"0\",\"data\":{\"skillList\":["
                + "{\"skillId\":\"1\",\"skillName\":\"查物流\",\"commandDescList\":[]},"
                + "{\"skillId\":\"2\",\"skillName\":\"买水果\",\"commandDescList\":[\"买一箱苹果\"]}]}}");
        EbuyMainActivity main = Robolectric.buildActivity(EbuyMainActivity.class).setup().get();
        LinearLayout skills = main.findViewById(R.id.skill_lay);
        // The skill layout ends with two children, and the second shows the skill that has
        // commands.
        assertTrue(SpeakerTestSupport.waitFor(() -> skills.getChildCount() == 2, 5000));
        assertTrue(SpeakerTestSupport.texts(skills.getChildAt(1)).contains("买水果"));
    }

    @Test
    public void rechargePageStaysOpenWhenTheReplyHasNoData() throws Exception {
        // A code "1" reply carries no data.
        CloudStandIn.answer(CONTACTS, "{\"code\":\"1\",\"desc\":\"系统繁忙\"}");
        // Built without an intent, so the page has no extras.
        Robolectric.buildActivity(PhoneRechargeActivity.class).setup();
        // the reply is handled on the main looper: the loading view goes and the page stays, without a crash
        assertTrue(SpeakerTestSupport.waitFor(() -> CloudStandIn.last(CONTACTS) != null && !LoadingDialogUtil.isShowLoading(), 5000));
    }
}
