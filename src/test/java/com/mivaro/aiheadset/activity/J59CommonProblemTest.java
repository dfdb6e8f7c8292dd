/*
 * Drives screens reached only through their own intent actions. resolve() resolves each action
 * through the package manager and asserts the expected activity class, and the same intent is then
 * used to build that activity. The FAQ test loads the problem data through the
 * CommonProblemManager singleton before opening the screen, taps the first question and builds the
 * detail activity from the intent that click started. The privacy test builds the list and
 * settings screens, and for every settings row it checks that the page the row's button opens
 * exists in the app's assets.
 */
package com.mivaro.aiheadset.activity;

import com.mivaro.aiheadset.R;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.mivaro.aiheadset.manager.CommonProblemManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J59: the screens with no sender, opened by their own actions: the native FAQ (categories from
 * assets/common_problem.json, a question opens its detail), the privacy list and privacy settings (each
 * permission's 查看 opens its explanation page from the assets).
 */
@RunWith(RobolectricTestRunner.class)
public class J59CommonProblemTest {

    /**
     * get(0) throws if no activity in this package declares the action. The intent is returned so
     * that callers build the activity from exactly what was resolved.
     */
    private static Intent resolve(String action, Class<?> expected) {
        Intent intent = new Intent(action);
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        assertEquals(expected.getName(), found.get(0).activityInfo.name);
        return intent;
    }

    @Test
    public void faqShowsCategoriesAndOpensAQuestion() throws InterruptedException {
        // The manager is initialised before the activity exists. The loop then polls up to 100
        // times at 20 ms, about two seconds, idling the main looper each time, until the bean is
        // non-null, because the screen builds its categories from it.
        CommonProblemManager.getInstance().init(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 100 && CommonProblemManager.getInstance().getCommonProblemBean() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(CommonProblemManager.getInstance().getCommonProblemBean());

        Intent intent = resolve("com.mivaro.ailabs.soundbox.action.COMMON_PROBLEM", CommonProblemActivity.class);
        Activity activity = Robolectric.buildActivity(CommonProblemActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        TextView firstCategory = activity.findViewById(R.id.tv_category_list_item0);
        assertEquals("连接问题", firstCategory.getText().toString());
        ViewPager pager = activity.findViewById(R.id.vp_common_problem);
        // At least two category pages are required, but only page 0 is checked in detail.
        assertTrue(pager.getAdapter().getCount() >= 2);

        // Child 0 of the pager is taken as the first page; its RecyclerView needs an explicit
        // measure and layout before findViewHolderForAdapterPosition returns a holder.
        RecyclerView questions = pager.getChildAt(0).findViewById(R.id.problem_recycle_view);
        questions.measure(0, 0);
        questions.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder first = questions.findViewHolderForAdapterPosition(0);
        assertEquals("搜索不到耳机", ((TextView) first.itemView.findViewById(R.id.tv_title)).getText().toString());
        first.itemView.performClick();

        // The intent started by the click is read from the activity's shadow and resolved again,
        // so the detail action must also map to CommonProblemDetailActivity in the manifest.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.mivaro.ailabs.soundbox.action.COMMON_PROBLEM_DETAIL", detail.getAction());
        resolve(detail.getAction(), CommonProblemDetailActivity.class);
        Activity detailActivity = Robolectric.buildActivity(CommonProblemDetailActivity.class, detail).setup().get();
        assertEquals("搜索不到耳机", ((TextView) detailActivity.findViewById(R.id.tv_title)).getText().toString());
        String reason = ((TextView) detailActivity.findViewById(R.id.tv_reason)).getText().toString();
        // Only the label prefix of the reason is checked, and the full text is passed as the
        // failure message.
        assertTrue(reason, reason.startsWith("原因："));
    }

    @Test
    public void privacyScreensOpenByTheirActions() throws Exception {
        Activity list = Robolectric.buildActivity(PrivacyListActivity.class,
                resolve("com.mivaro.ailabs.soundbox.action.PRIVACY_LIST", PrivacyListActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("隐私政策", ((TextView) list.findViewById(R.id.title)).getText().toString());

        Activity settings = Robolectric.buildActivity(PrivacySettingsActivity.class,
                resolve("com.mivaro.ailabs.soundbox.action.PRIVACY_SETTINGS", PrivacySettingsActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = settings.findViewById(R.id.recycler_view);
        assertTrue(rows.getAdapter().getItemCount() > 0);
        rows.measure(0, 0);
        // A 4000-pixel height is used so that every row binds at once; a row past that height
        // would yield a null holder and fail inside the loop.
        rows.layout(0, 0, 1080, 4000);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.fl_check_privacy).performClick();
            String url = shadowOf(settings).getNextStartedActivity().getStringExtra("url");
            settings.getAssets().open(url.replace("file:///android_asset/", "")).close();
        }
    }
}
