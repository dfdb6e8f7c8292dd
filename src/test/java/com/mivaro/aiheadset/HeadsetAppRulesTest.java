/*
 * Checks app rules without the app's global init, through a plain Application: the order of
 * favourites, a drag reorder saved through the DAO and kept across a schema upgrade, the version
 * check behind the update notice, and weekday labels on alarm cards. Each test builds its own
 * data.
 */
package com.mivaro.aiheadset;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.mivaro.aiheadset.collection.bean.MusicCollection;
import com.mivaro.aiheadset.collection.operation.MusicCollectionOperationList;
import com.mivaro.aiheadset.db.DaoMaster;
import com.mivaro.aiheadset.db.DaoSession;
import com.mivaro.aiheadset.db.MusicCollectionDao;
import com.mivaro.aiheadset.db.UpdateSQLiteOpenHelper;
import com.mivaro.aiheadset.manager.AppUpdateNotificationManager;
import com.mivaro.aiheadset.utils.DateTimeUtil;

import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Rules the favourites, the update notice and the voice cards rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HeadsetAppRulesTest {

    /**
     * One day in milliseconds.
     */
    private static final long DAY = 24L * 3600 * 1000;

    /**
     * Builds a favourite with a media id, a title, a collection time and a sort value.
     */
    private static MusicCollection music(String id, long time, int sortValue) {
        MusicCollection c = new MusicCollection();
        c.setMediaId(id);
        c.setTitle("song " + id);
        c.setCollectionTime(time);
        c.setSortValue(sortValue);
        return c;
    }

    @Test
    public void favouritesSortNewestFirstEvenWhenMonthsApart() {
        // The times are 0, 30 and 60 days old, and all sort values are 0, so only the time tells
        // the entries apart.
        long now = System.currentTimeMillis();
        List<MusicCollection> list = new ArrayList<>(Arrays.asList(
                music("old", now - 60 * DAY, 0), music("new", now, 0), music("mid", now - 30 * DAY, 0)));
        Collections.sort(list);
        assertEquals("new", list.get(0).getMediaId());
        assertEquals("mid", list.get(1).getMediaId());
        assertEquals("old", list.get(2).getMediaId());
    }

    @Test
    public void movingAFavouriteRenumbersTheListAndTheDatabaseKeepsThatOrder() {
        Application app = RuntimeEnvironment.getApplication();
        // A database file inside the Robolectric sandbox, so the rows really go through SQLite.
        SQLiteDatabase db = new UpdateSQLiteOpenHelper(app, "headset_app_rules.db", null).getWritableDatabase();
        DaoSession session = new DaoMaster(db).newSession();
        MusicCollectionDao dao = session.getMusicCollectionDao();
        // Sort values 3, 2, 1 give the shown order a, b, c when sorted highest first.
        List<MusicCollection> shown = Arrays.asList(music("a", 1, 3), music("b", 2, 2), music("c", 3, 1));
        for (MusicCollection c : shown) {
            dao.insertOrReplace(c);
        }

        // "a" is dragged from the top to the bottom: b, c, a.
        MusicCollectionOperationList ops = new MusicCollectionOperationList.Builder(shown).move(0, 2).build();
        for (int i = 0; i < ops.size(); i++) {
            // Each operation must report success.
            assertTrue(ops.get(i).operate(dao));
        }
        // Clearing the session drops cached entities, so the query below reads the stored rows.
        session.clear();

        // Sorting by sortValue from highest down gives the order the user sees.
        List<MusicCollection> loaded = dao.queryBuilder().orderDesc(MusicCollectionDao.Properties.SortValue).list();
        assertEquals(Arrays.asList("b", "c", "a"),
                Arrays.asList(loaded.get(0).getMediaId(), loaded.get(1).getMediaId(), loaded.get(2).getMediaId()));

        // A schema upgrade keeps the user's favourites.
        new UpdateSQLiteOpenHelper(app, "headset_app_rules.db", null).onUpgrade(new StandardDatabase(db), 1, 2);
        // The three favourites must still be there after the upgrade from 1 to 2.
        assertEquals(3, dao.queryBuilder().count());
    }

    @Test
    public void appUpdateNoticeComparesVersionsPartByPart() {
        AppUpdateNotificationManager manager = AppUpdateNotificationManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication());
        // "2.2.10" sorts before "2.2.9" as text, but its last part is greater (10 > 9), so a
        // notice is due. The version already noted needs none.
        manager.alreadyNotify("2.2.9");
        manager.setNewVersion("2.2.10");
        assertTrue(manager.isNeedNotficationNewVersion());

        manager.setNewVersion("2.2.9");
        assertTrue(!manager.isNeedNotficationNewVersion());
    }

    @Test
    public void alarmCardNamesSundayAsSunday() {
        Calendar sunday = Calendar.getInstance();
        // Moving at least 14 days ahead keeps the date past today and tomorrow, so the card must
        // name the weekday.
        sunday.add(Calendar.DATE, 14);
        while (sunday.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
            sunday.add(Calendar.DATE, 1);
        }
        assertEquals("周日", DateTimeUtil.isToDayOrMorrow(sunday.getTime(), 8, 0));
        // The day before the found Sunday must be labelled Saturday.
        sunday.add(Calendar.DATE, -1);
        assertEquals("周六", DateTimeUtil.isToDayOrMorrow(sunday.getTime(), 8, 0));
    }
}
