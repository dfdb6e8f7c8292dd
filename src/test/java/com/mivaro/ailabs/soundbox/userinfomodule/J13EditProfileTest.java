/*
 * Covers the profile pickers for nickname, sex, birthday and head picture. Each picker saves to
 * UPDATE or HEAD and hands the value back in its result intent. Every test starts with
 * CloudStandIn reset and a user with custNum "7001", which the save request must carry as userId.
 * UPDATE's "attribute" parameter tells which field is saved: "1" nickname, "3" sex, "4" birthday.
 * CloudStandIn.state shows the value stored on the account or the speaker profile. The nickname
 * rules, the birthday popup's timing and two edge cases of the head-picture upload are checked
 * separately.
 */
package com.mivaro.ailabs.soundbox.userinfomodule;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import com.mivaro.ailabs.soundbox.SpeakerTestSupport;

import com.mivaro.ailabs.soundbox.R;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.bean.UserBean;
import com.mivaro.ailabs.soundbox.commonlib.utils.LoadingDialogUtil;
import com.mivaro.ailabs.soundbox.userinfomodule.activity.UserBirthdayActivity;
import com.mivaro.ailabs.soundbox.userinfomodule.activity.UserHeadActivity;
import com.mivaro.ailabs.soundbox.userinfomodule.activity.UserNicknameActivity;
import com.mivaro.ailabs.soundbox.userinfomodule.activity.UserSexActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import standin.cloud.CloudStandIn;

/**
 * J13: the profile pickers opened from account management save the new value to the member service and
 * hand it back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class J13EditProfileTest {

    /**
     * Shared by the nickname, sex and birthday pickers; the "attribute" parameter tells them
     * apart.
     */
    private static final String UPDATE = "/shvoice-web/app/member/updateMemberInfo.do";
    private static final String HEAD = "/api/member/uploadCustHead.do";

    @BeforeClass
    public static void hosts() throws Exception {
        CloudStandIn.start();
    }

    @Before
    public void user() {
        CloudStandIn.reset();
        UserBean user = new UserBean();
        // The custNum set here comes back as the "userId" parameter of the save request.
        user.setCustNum("7001");
        ((AiSoundboxApplication) RuntimeEnvironment.getApplication()).setUserBean(user);
    }

    @Test
    public void newNicknameIsSavedAndReturned() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserNicknameActivity.class);
        // The "nickname" extra fills the field before editing.
        intent.putExtra("nickname", "老王");
        Activity activity = Robolectric.buildActivity(UserNicknameActivity.class, intent).setup().get();
        EditText nickname = activity.findViewById(R.id.nickname_view);
        assertEquals("老王", nickname.getText().toString());

        // Seven characters, mixed letters and CJK, not all digits, so every nickname rule below
        // passes.
        nickname.setText("小明同学abc");
        activity.findViewById(R.id.common_toolbar_right_txt).performClick();

        // The picker finishes only after the save has answered, so waiting for isFinishing also
        // waits for the request.
        assertTrue(SpeakerTestSupport.waitFor(activity::isFinishing, 5000));
        CloudStandIn.Received req = CloudStandIn.last(UPDATE);
        assertEquals("7001", req.param("userId"));
        assertEquals("1", req.param("attribute"));
        // The nickname stored on the "account" state matches the typed text.
        assertEquals("小明同学abc", CloudStandIn.state("account").getAsJsonObject().get("nickName").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("小明同学abc", shadowOf(activity).getResultIntent().getStringExtra("nickname"));
    }

    @Test
    public void nicknameRulesAreCheckedBeforeSaving() {
        Activity activity = Robolectric.buildActivity(UserNicknameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserNicknameActivity.class)).setup().get();
        EditText nickname = activity.findViewById(R.id.nickname_view);
        // Each pair holds an input and the toast expected for it: empty, three characters, all
        // digits, then "一二三四五六七八九十1". That last input has 11 chars by String.length yet must break
        // the 20 limit, so the length rule does not count one per char.
        String[][] cases = {
                {"", "请输入昵称"},
                {"abc", "昵称长度不能小于4个字符"},
                {"12345", "昵称不能设置成纯数字"},
                {"一二三四五六七八九十1", "昵称长度不能大于20个字符"},
        };
        for (String[] c : cases) {
            nickname.setText(c[0]);
            activity.findViewById(R.id.common_toolbar_right_txt).performClick();
            // The latest toast is read after each tap, so each case checks only its own message.
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        // None of the four inputs reaches the member service.
        assertNull(CloudStandIn.last(UPDATE));
    }

    @Test
    public void sexPickerSavesCode() throws Exception {
        Activity activity = Robolectric.buildActivity(UserSexActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserSexActivity.class)).setup().get();
        activity.findViewById(R.id.women_view).performClick();

        assertTrue(SpeakerTestSupport.waitFor(activity::isFinishing, 5000));
        // Attribute "3" marks a sex save.
        assertEquals("3", CloudStandIn.last(UPDATE).param("attribute"));
        // The speaker profile stores gender as the code "2", while the result intent carries "女".
        assertEquals("2", CloudStandIn.state("speaker").getAsJsonObject()
                .getAsJsonObject("profile").get("gender").getAsString());
        assertEquals("女", shadowOf(activity).getResultIntent().getStringExtra("sex"));
    }

    @Test
    public void birthdayPickerSavesDate() throws Exception {
        Activity activity = Robolectric.buildActivity(UserBirthdayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserBirthdayActivity.class)).setup().get();
        // The date popup appears only after a delay, so 300 ms of main-looper time pass before it
        // is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Confirms the date the popup already shows, without changing it.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_ok_btn).performClick();

        assertTrue(SpeakerTestSupport.waitFor(activity::isFinishing, 5000));
        assertEquals("4", CloudStandIn.last(UPDATE).param("attribute"));
        String picked = shadowOf(activity).getResultIntent().getStringExtra("birthday");
        // The date handed back equals the birthdate stored on the speaker profile.
        assertEquals(picked, CloudStandIn.state("speaker").getAsJsonObject()
                .getAsJsonObject("profile").get("birthdate").getAsString());
    }

    @Test
    public void birthdayPickerClosedAtOnceShowsNoPopup() {
        Robolectric.buildActivity(UserBirthdayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserBirthdayActivity.class)).setup().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // No popup window was ever shown, so the delayed show does not run once the activity is
        // destroyed.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void cropWithoutPictureLeavesNoLoadingShown() {
        UserHeadActivity activity = Robolectric.buildActivity(UserHeadActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserHeadActivity.class)).setup().get();
        // Starts the crop step, whose intent names an output file through MediaStore.EXTRA_OUTPUT.
        activity.startPhotoZoom(Uri.parse("content://media/external/images/media/1"));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        // Deleting the output file makes the crop result arrive with no picture.
        new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).delete();
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());

        // No picture means no upload, and no loading dialog is left showing.
        assertFalse(LoadingDialogUtil.isShowLoading());
        assertTrue(CloudStandIn.received(HEAD).isEmpty());
    }

    @Test
    public void headUploadAnsweredWithoutJsonClosesTheScreen() throws Exception {
        // A body that is not JSON, returned for the head upload.
        CloudStandIn.answer(HEAD, "Bad Gateway");
        UserHeadActivity activity = Robolectric.buildActivity(UserHeadActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserHeadActivity.class)).setup().get();
        // the crop step's answer: the square picture written where the screen asked for it
        activity.startPhotoZoom(Uri.parse("content://media/external/images/media/1"));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // Writes three bytes so that the output file exists and is not empty.
        Files.write(cropped.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF});
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());

        // The screen still finishes when the upload answer cannot be parsed.
        assertTrue(SpeakerTestSupport.waitFor(activity::isFinishing, 5000));
        // Exactly one upload request, so no retry follows the bad answer.
        assertEquals(1, CloudStandIn.received(HEAD).size());
    }
}
