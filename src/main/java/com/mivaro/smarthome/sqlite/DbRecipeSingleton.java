/*
 * Holds the one connection to the recipe database and its three table DAOs, and keeps an observer
 * registry so screens learn when a table changes. The lazily built singleton opens the database
 * once. Query methods read rows ordered by Index, while insert and delete methods write and then
 * call trigger, which posts a message with what set to DB_HANDLER_TAG to each Handler registered
 * for the changed table. Observers are stored under a key of table list plus class name, so
 * registering and unregistering must build the same key. The merge methods write rows without
 * calling trigger.
 */
package com.mivaro.smarthome.sqlite;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.smarthome.sqlite.recipedao.DaoMaster;
import com.mivaro.smarthome.sqlite.recipedao.DaoSession;
import com.mivaro.smarthome.sqlite.recipedao.NewRecipeInfo;
import com.mivaro.smarthome.sqlite.recipedao.NewRecipeInfoDao;
import com.mivaro.smarthome.sqlite.recipedao.SelfRecipeInfo;
import com.mivaro.smarthome.sqlite.recipedao.SelfRecipeInfoDao;
import com.mivaro.smarthome.sqlite.recipedao.TopRecipeInfo;
import com.mivaro.smarthome.sqlite.recipedao.TopRecipeInfoDao;
import com.mivaro.smarthome.utils.ApplicationUtils;
import com.mivaro.smarthome.utils.LogX;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 此类用于管理菜谱应用表，表之间的观察者模式从这里管理
 */
public class DbRecipeSingleton {
    /**
     * Placed in what on every change notification, so an observing Handler can tell these messages
     * apart from its own.
     */
    public  static final int DB_HANDLER_TAG = 0x3dc;
    /**
     * 所有的表名
     */
    public enum TableName{TOP_RECIPE_INFO, NEW_RECIPE_INFO,  SELF_RECIPE_INFO};

    /**
     * 对观察者进行维护，此ConcurrentHashMap表采用：表名 + 类名 来作为key，所以应该只在实现类似于Activity和Dialog时来用
     */
    private ConcurrentHashMap<String, Handler> table;

    /**
     * Application的上下文
     */
    private Context appContext;

    private static final String LOG_TAG = DbRecipeSingleton.class.getSimpleName();

    /**
     * 菜谱应用数据库操作辅助类
     */
    private DaoMaster.DevOpenHelper helper;

    /**
     * 可操作事务的数据库
     */
    private SQLiteDatabase db;

    /**
     * 菜谱应用操作主类
     */
    private DaoMaster daoMaster;

    /**
     * 菜谱应用数据库操作入口类
     */
    private DaoSession daoSession;

    // 所有表的操作数据库类 BEGIN
    private TopRecipeInfoDao topRecipeInfoDao;
    private NewRecipeInfoDao newRecipeInfoDao;
    private SelfRecipeInfoDao selfRecipeInfoDao;
    // 所有表的操作数据库类 END

    /**
     * 打开菜谱数据库并初始化各表的操作类
     */
    private DbRecipeSingleton() {
        this.table = new ConcurrentHashMap<String, Handler>();
        // The application context comes from ApplicationUtils, so it has to be set before the
        // first getSingleton call.
        this.appContext = ApplicationUtils.getInstance().getContext();
        // Opens or creates the database file named recipe-db. getWritableDatabase does disk I/O
        // here, so the first getSingleton call bears that cost.
        this.helper = new DaoMaster.DevOpenHelper(appContext, "recipe-db", null);
        this.db = helper.getWritableDatabase();
        this.daoMaster = new DaoMaster(db);
        this.daoSession = daoMaster.newSession();

        // 所有表的操作数据库类 BEGIN
        this.topRecipeInfoDao = daoSession.getTopRecipeInfoDao();
        this.newRecipeInfoDao = daoSession.getNewRecipeInfoDao();
        this.selfRecipeInfoDao = daoSession.getSelfRecipeInfoDao();
        // 所有表的操作数据库类 END
    }

    /**
     * 获取单例。
     *
     * @return 返回单例 DbRecipeSingleton 。
     */
    public static DbRecipeSingleton getSingleton() {
        // The holder class is initialized only on first access, and the JVM runs that
        // initialization once, so the database opens lazily and one time across threads.
        return SingletonClassInstance.instance;
    }

    /**
     * 此类用于管理惰性加载的单例类
     */
    private static class SingletonClassInstance {
        private static final DbRecipeSingleton instance = new DbRecipeSingleton();
    }

    /**
     * 发送信息，通知此表的所有观察者
     */
    private void trigger(TableName... tableNames) {
         if(table!=null && !table.isEmpty()){
             for(Map.Entry<String,Handler> s : table.entrySet()){
                 String tableName = s.getKey();
                 Handler tempHandler = s.getValue();
                 if (tempHandler == null) {
                     continue;
                 }else{
                      // Keys have the form tables, then '+', then class name, e.g.
                      // TOP_RECIPE_INFO&NEW_RECIPE_INFO&+HomeActivity. Cutting at the last '+' and
                      // splitting on '&' gives the two table names, because split drops the
                      // trailing empty string. Every key holds a '+' because the regObserver
                      // overloads build it that way.
                      String tableNameInTable = tableName.substring(0, tableName.lastIndexOf("+"));
                      String[] maps = tableNameInTable.split("&");
                      // One message goes out per match. A Handler registered for two tables
                      // therefore gets two messages when trigger is called with both.
                      for(TableName t : tableNames){
                          for(String map:maps){
                               if(map == null){
                                   continue;
                               }
                              if(t!=null && String.valueOf(t).equals(map)){
                                  // A new Message is created for each send rather than reusing
                                  // one.
                                  Message msg = new Message();
                                  msg.what = DB_HANDLER_TAG;
                                  tempHandler.sendMessage(msg);
                              }
                          }
                      }
                 }
            }
        }
    }

    /**
     * 通过被观察表注册一个观察者模式的观察者
     *
     * @param obj     是实现观察者模式的Activity或者是Dialog
     * @param handler 的由该观察者模式实例化的handler
     * @param t 是需要注册观察者模式的表
     */
    public void regObserver(Object obj, Handler handler, TableName... t) {
        // Does nothing when the object or handler is null or no table is given.
        if(obj == null || handler== null || t == null || t.length == 0){
            return;
        }
        // Builds the table part of the key in argument order, each name followed by '&'. For
        // example, [TOP_RECIPE_INFO, SELF_RECIPE_INFO] gives TOP_RECIPE_INFO&SELF_RECIPE_INFO&,
        // and the same tables in another order make a different key.
        StringBuffer sf = new StringBuffer();
        for(TableName s : t){
            sf.append(s);
            sf.append("&");
        }
        String tableName = sf.toString();
        String className;
        // Only the simple class name is used, so two live instances of one class registered for
        // the same tables share a key, and the later handler replaces the earlier one.
        className = obj.getClass().getSimpleName();
        if(tableName != null && className!= null && handler!= null && !"".equals(tableName) && !"".equals(className)){
            regObserver(tableName,className,handler);
        }
    }

    /**
     * 通告使用，通过类名和表名注册一个观察者模式的观察者
     * @param tableNames
     * @param className
     * @param handler
     */
     public void regObserver(String tableNames, String className, Handler handler){
          // The tables string has to hold TableName names joined and ended by '&', as the overload
          // above builds it, for trigger to match it.
          if(tableNames != null && className!= null && handler!= null && !"".equals(tableNames)){
               String s = tableNames+"+"+className;
               if(!TextUtils.isEmpty(s)){
                   // If the key exists, putIfAbsent returns the old handler and replace swaps in
                   // the new one. If it does not, putIfAbsent has already stored it. Either way
                   // the key ends up mapped to this handler.
                   if(table.putIfAbsent(s, handler)!=null){
                       table.replace(s, table.putIfAbsent(s, handler),handler);
                   }else{
                       table.put(s,handler);
                   }
               }
          }
    }

    /**
     * 取消表注册的该类观察者模式handler，通告使用
     * @param tableNames
     * @param className
     */
    public void unRegObserver(String tableNames, String className) {
        // Nothing is removed unless the key equals the one built at registration, with the same
        // tables in the same order and the same class name.
        if(!TextUtils.isEmpty(tableNames) && !TextUtils.isEmpty(className)){
            String s= tableNames+"+"+className;
            table.remove(s);
        }
    }

    /**
     * 通过表名取消注册为被观察表的观察者实现类，比如Activity或Dialog
     *
     * @param t   被观察的表
     * @param obj 是实现观察者模式的类
     */
    public void unRegObserver(Object obj, TableName... t) {
        if(t == null || t.length == 0){
            return;
        }
        if(obj == null){
            return;
        }
        // Rebuilds the key exactly as regObserver(Object, Handler, TableName...) does, so callers
        // pass the same tables in the same order they registered with.
        StringBuffer sf = new StringBuffer();
        for(TableName s : t){
            sf.append(s);
            sf.append("&");
        }
        String tableName = sf.toString();
        String className = obj.getClass().getSimpleName();
        unRegObserver(tableName,className);
    }

    // 所有表的相关操作方法
     public List<TopRecipeInfo> getTopRecipeInfoes() {
        try {
            // Returns every top recipe row sorted by Index ascending. Only SQLException is caught:
            // it is logged and null is returned rather than an empty list, while other exceptions
            // propagate.
            QueryBuilder<TopRecipeInfo> qb = topRecipeInfoDao.queryBuilder();
            return qb.orderAsc(TopRecipeInfoDao.Properties.Index).list();
        } catch (SQLException e) {
            LogX.e(LOG_TAG, "deleteAllTopRecipeInfos SQLException:" + e.toString());
            return null;
        }
     }

     public List<NewRecipeInfo> getNewRecipeInfoes(){
         try {
             QueryBuilder<NewRecipeInfo> qb=newRecipeInfoDao.queryBuilder();
             return qb.orderAsc(NewRecipeInfoDao.Properties.Index).list();
         } catch (SQLException e) {
             LogX.e(LOG_TAG, "deleteAllTopRecipeInfos SQLException:" + e.toString());
             return null;
         }
     }

    public List<SelfRecipeInfo> getMyRecipeInfoes(String userId){
         try {
             QueryBuilder<SelfRecipeInfo> qb=selfRecipeInfoDao.queryBuilder();
             // Filters on user id before sorting by Index, so only that user's rows come back.
             return qb.where(SelfRecipeInfoDao.Properties.UserId.eq(userId)).orderAsc(SelfRecipeInfoDao.Properties.Index).list();
         } catch (SQLException e) {
             LogX.e(LOG_TAG, "deleteAllTopRecipeInfos SQLException:" + e.toString());
             return null;
         }
    }

    public boolean deleteTopRecipeInfos(List<TopRecipeInfo> recipeList) {
         try {
             // A null or empty list deletes every row in the table rather than none, and observers
             // are notified in both cases.
             if(recipeList != null && recipeList.size() != 0) {
                 topRecipeInfoDao.deleteInTx(recipeList);
             }else{
                 topRecipeInfoDao.deleteAll();
             }
             trigger(TableName.TOP_RECIPE_INFO);
             return true;
         } catch (SQLException e) {
             LogX.e(LOG_TAG, "deleteAllTopRecipeInfos SQLException:" + e.toString());
             return false;
         }
     }

     public boolean addTopRecipeInfos(List<TopRecipeInfo> infos){
         if(infos != null && infos.size() != 0){
             // Each entry's Index is set to its list position before the insert, with null entries
             // still counted. So [a, null, b] stores a at 0 and b at 2, and the caller's objects
             // are changed in place.
             for(int i = 0;i<infos.size();i++){
                 TopRecipeInfo tmp = infos.get(i);
                 if(tmp == null){
                     continue;
                 }
                 infos.get(i).setIndex(i);
             }
             try {
                 topRecipeInfoDao.insertInTx(infos);
                 trigger(TableName.TOP_RECIPE_INFO);
                 return true;
             } catch (SQLException e) {
                 LogX.e(LOG_TAG, "addTopRecipeInfos SQLException:" + e.toString());
                 return false;
             }
         }
         // A null or empty list writes nothing, notifies no observer and returns false.
         return false;
     }

     public List<NewRecipeInfo> queryNewRecipeInfoList(int start, int end){
         try {
             QueryBuilder<NewRecipeInfo> qb = newRecipeInfoDao.queryBuilder();
             // between is inclusive at both ends, so (0, 9) can return up to ten rows, those with
             // Index 0 through 9, in ascending order.
             return qb.where(NewRecipeInfoDao.Properties.Index.between(start,end)).orderAsc(NewRecipeInfoDao.Properties.Index).list();
         } catch (SQLException e) {
             LogX.e(LOG_TAG, "getNewRecipeInfoList SQLException:" + e.toString());
             return null;
         }
     }

     public List<NewRecipeInfo> queryNewRecipeInfoList(){
         try {
             QueryBuilder<NewRecipeInfo> qb = newRecipeInfoDao.queryBuilder();
             return qb.orderAsc(NewRecipeInfoDao.Properties.Index).list();
         } catch (SQLException e) {
             LogX.e(LOG_TAG, "getNewRecipeInfoList SQLException:" + e.toString());
             return null;
         }
     }

     public boolean insertNewRecipeInfoList(List<NewRecipeInfo> recipeInfoList){
         try {
             // An empty or null list returns false and leaves the table as it is, unlike
             // deleteNewRecipeInfoList, where empty means delete all.
             if(recipeInfoList == null || recipeInfoList.size()==0){
                 return false;
             }
             newRecipeInfoDao.insertInTx(recipeInfoList);
             trigger(TableName.NEW_RECIPE_INFO);
         } catch (SQLException e) {
             LogX.e(LOG_TAG, "insertNewRecipeInfoList SQLException:" + e.toString());
             return false;
         }
         return true;
     }

     public boolean merageNewRecipeInfoes(List<NewRecipeInfo> recipeInfoList){
         try {
             NewRecipeInfo tmp;
             // Each incoming recipe is matched by RecipeId first, then by Index. A RecipeId match
             // at the same Index is updated in place, and one at another Index is deleted and the
             // new row inserted. Without a RecipeId match, a free Index gets a plain insert, and
             // an Index held by another recipe has that row replaced.
             for(NewRecipeInfo info : recipeInfoList){
                 QueryBuilder<NewRecipeInfo> qb = newRecipeInfoDao.queryBuilder();
                 tmp = qb.where(NewRecipeInfoDao.Properties.RecipeId.eq(info.getRecipeId())).unique();
                 if(tmp != null){
                     // When the Index matches, the stored row's fields are overwritten and it
                     // keeps its own primary key, so it is updated rather than duplicated.
                     if(!info.getIndex().equals(tmp.getIndex())){
                        newRecipeInfoDao.delete(tmp);
                        newRecipeInfoDao.insert(info);
                     }else{
                         tmp.setOperations(info.getOperations());
                         tmp.setRecipeDescription(info.getRecipeDescription());
                         tmp.setRecipeMaterial(info.getRecipeMaterial());
                         tmp.setRecipeName(info.getRecipeName());
                         tmp.setRecipePhotoId(info.getRecipePhotoId());
                         tmp.setRecipeState(info.getRecipeState());
                         tmp.setUserId(info.getUserId());
                         tmp.setMaterials(info.getMaterials());
                         newRecipeInfoDao.update(tmp);
                     }
                     continue;
                 }
                 QueryBuilder<NewRecipeInfo> qb2 = newRecipeInfoDao.queryBuilder();
                 tmp = qb2.where(NewRecipeInfoDao.Properties.Index.eq(info.getIndex())).unique();
                 if(tmp == null){
                     newRecipeInfoDao.insert(info);
                     continue;
                 }else{
                     if(info.getRecipeId().equals(tmp.getRecipeId())){
                         tmp.setOperations(info.getOperations());
                         tmp.setRecipeDescription(info.getRecipeDescription());
                         tmp.setRecipeMaterial(info.getRecipeMaterial());
                         tmp.setRecipeName(info.getRecipeName());
                         tmp.setRecipePhotoId(info.getRecipePhotoId());
                         tmp.setRecipeState(info.getRecipeState());
                         tmp.setUserId(info.getUserId());
                         tmp.setMaterials(info.getMaterials());
                         newRecipeInfoDao.update(tmp);
                         continue;
                     }
                     // The row at this Index belongs to another recipe, so it is removed and the
                     // incoming recipe takes its place.
                     newRecipeInfoDao.delete(tmp);
                     newRecipeInfoDao.insert(info);
                 }
             }
         } catch (SQLException e) {
             LogX.e(LOG_TAG, "merageNewRecipeInfoes SQLException:" + e.toString());
             return false;
         }
          // No trigger call is made here, so registered observers are not told about rows written
          // by a merge.
          return true;
     }

     public boolean deleteNewRecipeInfoes(int fromIndex,int toIndex){
         try {
             QueryBuilder<NewRecipeInfo> qb = newRecipeInfoDao.queryBuilder();
             // Matching rows are loaded first and then deleted together in one transaction. Both
             // fromIndex and toIndex are inclusive, so (5, 7) removes Index 5, 6 and 7.
             List<NewRecipeInfo> list = qb.where(NewRecipeInfoDao.Properties.Index.between(fromIndex, toIndex)).list();
             newRecipeInfoDao.deleteInTx(list);
             trigger(TableName.NEW_RECIPE_INFO);
         } catch (SQLException e) {
             LogX.e(LOG_TAG, "deleteNewRecipeInfoes SQLException:" + e.toString());
             return false;
         }
          return true;
     }

     public boolean deleteNewRecipeInfoList(List<NewRecipeInfo> newRecipeInfoList){
         try {
             if(newRecipeInfoList != null && newRecipeInfoList.size() != 0) {
                 newRecipeInfoDao.deleteInTx(newRecipeInfoList);
             }else{
                 // As with the top table, a null or empty list clears the whole table and still
                 // notifies observers.
                 newRecipeInfoDao.deleteAll();
             }
             trigger(TableName.NEW_RECIPE_INFO);
         } catch (SQLException e) {
             LogX.e(LOG_TAG, "addTopRecipeInfos SQLException:" + e.toString());
             return false;
         }
         return true;
     }

     public List<SelfRecipeInfo> querySelfRecipeInfoList(int start, int end){
         try {
             QueryBuilder<SelfRecipeInfo> qb = selfRecipeInfoDao.queryBuilder();
             // The range is not filtered by user, unlike getMyRecipeInfoes, so it can return rows
             // stored for any user.
             List<SelfRecipeInfo> list =qb.where(SelfRecipeInfoDao.Properties.Index.between(start,end)).orderAsc(SelfRecipeInfoDao.Properties.Index).list();
             return list;
         } catch (SQLException e) {
             LogX.e(LOG_TAG, "querySelfRecipeInfo SQLException:" + e.toString());
             return null;
         }
     }

     public boolean insertMyRecipeInfoList(List<SelfRecipeInfo> recipeInfoList){
         try {
             if(recipeInfoList == null || recipeInfoList.size()==0){
                 return false;
             }
             selfRecipeInfoDao.insertInTx(recipeInfoList);
             trigger(TableName.SELF_RECIPE_INFO);
         } catch (SQLException e) {
             LogX.e(LOG_TAG, "insertNewRecipeInfoList SQLException:" + e.toString());
             return false;
         }
          return true;
     }

     public boolean merageSelfRecipeInfoList(List<SelfRecipeInfo> selfRecipeInfos){
         try {
             SelfRecipeInfo tmp;
             // Same matching rules as merageNewRecipeInfoes. The only difference is that updates
             // here copy no Materials value, and no observers are notified.
             for(SelfRecipeInfo info : selfRecipeInfos){
                 QueryBuilder<SelfRecipeInfo> qb = selfRecipeInfoDao.queryBuilder();
                 tmp = qb.where(SelfRecipeInfoDao.Properties.RecipeId.eq(info.getRecipeId())).unique();
                 if(tmp != null){
                     if(!info.getIndex().equals(tmp.getIndex())){
                         selfRecipeInfoDao.delete(tmp);
                         selfRecipeInfoDao.insert(info);
                     }else{
                         tmp.setOperations(info.getOperations());
                         tmp.setRecipeDescription(info.getRecipeDescription());
                         tmp.setRecipeMaterial(info.getRecipeMaterial());
                         tmp.setRecipeName(info.getRecipeName());
                         tmp.setRecipePhotoId(info.getRecipePhotoId());
                         tmp.setRecipeState(info.getRecipeState());
                         tmp.setUserId(info.getUserId());
                         selfRecipeInfoDao.update(tmp);
                     }
                     continue;
                 }
                 QueryBuilder<SelfRecipeInfo> qb2 = selfRecipeInfoDao.queryBuilder();
                 tmp = qb2.where(SelfRecipeInfoDao.Properties.Index.eq(info.getIndex())).unique();
                 if(tmp == null){
                     selfRecipeInfoDao.insert(info);
                     continue;
                 }else{
                     if(info.getRecipeId().equals(tmp.getRecipeId())){
                         tmp.setOperations(info.getOperations());
                         tmp.setRecipeDescription(info.getRecipeDescription());
                         tmp.setRecipeMaterial(info.getRecipeMaterial());
                         tmp.setRecipeName(info.getRecipeName());
                         tmp.setRecipePhotoId(info.getRecipePhotoId());
                         tmp.setRecipeState(info.getRecipeState());
                         tmp.setUserId(info.getUserId());
                         selfRecipeInfoDao.update(tmp);
                         continue;
                     }
                     selfRecipeInfoDao.delete(tmp);
                     selfRecipeInfoDao.insert(info);
                 }
             }
         } catch (SQLException e) {
             LogX.e(LOG_TAG, "merageNewRecipeInfoes SQLException:" + e.toString());
             return false;
         }
         return true;
     }

     public boolean deleteSelfRecipeInfo(int fromIndex,int toIndex){
         try {
             QueryBuilder<SelfRecipeInfo> qb = selfRecipeInfoDao.queryBuilder();
             // Loads the rows whose Index lies in the inclusive range, then deletes them in one
             // transaction and notifies observers of the self table.
             List<SelfRecipeInfo> list = qb.where(SelfRecipeInfoDao.Properties.Index.between(fromIndex, toIndex)).list();
             selfRecipeInfoDao.deleteInTx(list);
             trigger(TableName.SELF_RECIPE_INFO);
         } catch (SQLException e) {
             LogX.e(LOG_TAG, "deleteSelfRecipeInfo SQLException:" + e.toString());
             return false;
         }
         return true;
     }

     public boolean deleteSelfRecipeInfo(List<SelfRecipeInfo> selfRecipeInfos){
         try {
             if(selfRecipeInfos == null || selfRecipeInfos.size()==0){
                 // Here too an empty or null list deletes every row in the self table.
                 selfRecipeInfoDao.deleteAll();
             }else{
                 selfRecipeInfoDao.deleteInTx(selfRecipeInfos);
             }
             trigger(TableName.SELF_RECIPE_INFO);
         } catch (SQLException e) {
             LogX.e(LOG_TAG, "deleteSelfRecipeInfo SQLException:" + e.toString());
             return false;
         }
         return true;
     }
}
