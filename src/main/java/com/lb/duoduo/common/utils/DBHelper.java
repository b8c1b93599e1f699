/*
 * Static storage helpers built around one xUtils DbUtils instance, plus one SharedPreferences
 * entry holding the UserBean as Gson JSON. initDB must run before any database method, since those
 * use dbUtils directly. Most methods catch and print exceptions and return null, so callers get
 * null both for "not found" and for a failure. The user is kept in two places: DbUser rows live in
 * the database with SysApplication.dbUser as an in-memory copy, and the UserBean lives in
 * preferences and is mirrored in SysApplication.userBean. Several save methods replace data,
 * either by deleting on a key before saving or by clearing the table before saving the whole list.
 */
package com.lb.duoduo.common.utils;

import android.content.Context;

import com.lb.duoduo.common.SysApplication;
import com.lb.duoduo.model.bean.DbUser;
import com.lb.duoduo.model.bean.FriendBean;
import com.lb.duoduo.model.bean.GroupBean;
import com.lb.duoduo.model.bean.ProvinceBean;
import com.lb.duoduo.model.bean.TeacherBean;
import com.lb.duoduo.model.bean.UserBean;
import com.lb.duoduo.module.Entity.DbdownloadTag;
import com.lb.duoduo.module.Entity.NoTimeEntity;
import com.lb.duoduo.module.Entity.ScreenAdEntity;
import com.lb.duoduo.module.Entity.ScreenLogDb;
import com.lb.duoduo.module.Entity.TimesDb;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

public class DBHelper {
	private static DbUtils dbUtils;
	/**
	 * Preference key under which the UserBean JSON is stored.
	 */
	private static final String userBeanKey="com.lb.duoduo.common.bean.userBean";



	/**
	 * The instance is created only once; later calls with another context reuse it.
	 */
	public static void initDB(Context context){
		if(dbUtils==null){
			dbUtils = DbUtils.create(context);
		}
	}
	
	/**
	 * 保存用户信息
	 * @param ub
	 */
	public static void saveUser(DbUser ub){
		try{
			dbUtils.saveOrUpdate(ub);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public static void deleteDbUser(){
		try{
			dbUtils.deleteAll(DbUser.class);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 查询用户信息
	 * @return
	 */
	public static DbUser findUser(){
		// The in-memory SysApplication.dbUser wins; the database is read only when it is null.
		DbUser temp = null;
		if(SysApplication.dbUser!=null){
			temp = SysApplication.dbUser;
			
		}else{
			try{
				temp = dbUtils.findFirst(DbUser.class);
				// When the table is empty, temp is null and reading tel throws; the catch then
				// returns null.
				LogUtils.i("-----findUser---::"+temp.tel);
			}catch(Exception e){
				e.printStackTrace();
				temp = null;
			}
		}
		return temp;
	}
	public static List<DbUser> findDBUsers(){
		List<DbUser> list=null;
		try{
			 list = dbUtils.findAll(DbUser.class);
		}catch(Exception e){
			e.printStackTrace();
		}
		return list;
	}


	/**
	 * 保存用户信息
	 * @param ub
	 */
	public static void saveUser2(UserBean ub){
		// The in-memory user is replaced before serializing, so it changes even if writing the
		// JSON fails.
		SysApplication.userBean=ub;
		try{
			String json = GsonHelp.getGsonInstance().toJson(ub);
			// Removing before putting replaces the stored JSON for the key.
			PreferenceUtil.removeString(userBeanKey);
			PreferenceUtil.putString(userBeanKey,json);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 保存用户信息
	 * @param userBean
	 */
	public static void upadatUserBean(UserBean userBean){
		SysApplication.userBean=userBean;
		try{
			String json = GsonHelp.getGsonInstance().toJson(userBean);
			PreferenceUtil.removeString(userBeanKey);
			PreferenceUtil.putString(userBeanKey,json);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 删除用户对象
	 */
	public static void delelteUserBean(){
		// Only the stored JSON is removed; SysApplication.userBean keeps its value.
		PreferenceUtil.removeString(userBeanKey);

	}
	/**
	 * 查询用户信息
	 * @return
	 */
	public static UserBean findUser2(){
		UserBean bean=null;
		try{
			String json_user=PreferenceUtil.getString(userBeanKey);
			bean=GsonHelp.getGsonInstance().fromJson(json_user, UserBean.class);
		}catch(Exception e){
			e.printStackTrace();
			// Falls back to the in-memory user only when reading or parsing throws.
			bean=SysApplication.userBean;
		}
		return bean;
	}

	/**
	 *  保存好友
	 * @param fb
	 */
	public static void saveFriend(FriendBean fb){
		try {
			// Deleting by user_id first keeps one row per friend id when the same friend is saved
			// again.
			dbUtils.delete(FriendBean.class, WhereBuilder.b("user_id", "==", fb.user_id));
			dbUtils.save(fb);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 保存好友列表
	 * @param list
	 */
	public static void saveFriend(List<FriendBean>list,int faceWidth){
		
		// A null list changes nothing, and the stored friends stay as they are.
		if(list!=null){
			for (FriendBean friendBean : list) {
				// Appends an image-resize query to each icon URL on the caller's objects; for
				// faceWidth 100 the suffix is "?imageView2/1/w/100/h/100".
				friendBean.user_icon+="?imageView2/1/w/"+faceWidth+"/h/"+faceWidth;
			}
			try {
				// The whole friend table is replaced by the new list.
				dbUtils.deleteAll(FriendBean.class);
				dbUtils.saveAll(list);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 通过id查询好友
	 * @param userId
	 * @return
	 */
	public static FriendBean findFriendById(String userId){
		FriendBean fb=null;
		try {
			 fb=dbUtils.findFirst(Selector.from(FriendBean.class).where("user_id", "=", userId));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return fb;
	}
	
	/**
	 * 保存单个群组
	 * @param gb
	 */
	public static void saveGroupSingle(GroupBean gb){
		try {
			// One row per class_id: the old group is deleted, then the icon gets a fixed 150 by
			// 150 suffix before saving.
			dbUtils.delete(GroupBean.class, WhereBuilder.b("class_id", "==",gb.class_id));
			gb.class_icon +="?imageView2/1/w/150/h/150";
			dbUtils.save(gb);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * 保存群组列表
	 * @param list
	 */
	public static void saveGroup(List<GroupBean>list,int faceWidth){
		if(list!=null){
			for (GroupBean groupBean : list) {
				groupBean.class_icon+="?imageView2/1/w/"+faceWidth+"/h/"+faceWidth;
			}
			try {
				// The whole group table is replaced by the new list, after the icon suffix has
				// been added.
				dbUtils.deleteAll(GroupBean.class);
				dbUtils.saveAll(list);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 通过id查询群组
	 * @param groupId
	 * @return
	 */
	public static GroupBean findGroupById(String groupId){
		GroupBean gb=null;
		
		try {
			gb=dbUtils.findFirst(Selector.from(GroupBean.class).where("class_id", "=", groupId));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return gb;
	}
	
	/**
	 * 保存省市区列表
	 * @param list_pro
	 */
	public static void saveArea(List<ProvinceBean>list_pro){
		try {
			// Areas are written only while the table is empty; once any province exists, later
			// lists are ignored.
			ProvinceBean pb=dbUtils.findFirst(ProvinceBean.class);
			if(pb==null){
				dbUtils.saveAll(list_pro);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询所有省
	 * @return
	 */
	public static List<ProvinceBean> findProviceList(){
		List<ProvinceBean>list=null;
		try {
			list=dbUtils.findAll(ProvinceBean.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * 通过id查找老师
	 * @param teacher_id
	 * @return
     */
	public static TeacherBean findTeacherWithId(String teacher_id){
		TeacherBean teacherBean=null;
		try {
			teacherBean=dbUtils.findFirst(Selector.from(TeacherBean.class).where("user_id","=",teacher_id));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return teacherBean;

	}
	/**
	 * 保存下载批次
	 * @param ub
	 */
	public static void saveDownloadTag(DbdownloadTag ub) {
		try {
			// A plain save, which inserts a new row; failures are only logged.
			dbUtils.save(ub);
		} catch (Exception e){
			LogUtils.e("saveDownloadTag::"+e);
		}
	}
	/**
	 * 保存下载批次
	 * @param ub
	 */
	public static void updateDownloadTag(DbdownloadTag ub,String id,String columnName) {
		try {
			// Saves or updates by the entity's primary key, using only the entity argument.
			dbUtils.saveOrUpdate(ub);
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	public static List<DbdownloadTag> findDownloadTags(){
		List<DbdownloadTag> list=null;
		try {
			 list=dbUtils.findAll(DbdownloadTag.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}


	public static DbdownloadTag findIsDownloadTag(String id){
		DbdownloadTag tag = null;
		try {
			 tag=dbUtils.findFirst(Selector.from(DbdownloadTag.class).where("id","=",id));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tag;
	}
	public static List<DbdownloadTag> findReadDownloadTag(){
		List<DbdownloadTag> list=null;
		try {
			 // Selects tags whose readTag column meets a not-null condition.
			 list=dbUtils.findAll(Selector.from(DbdownloadTag.class).where("readTag","!=",null));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * 保存广告
	 */
	public static void saveScreen(ScreenAdEntity screenAdEntity){
		try {
			dbUtils.save(screenAdEntity);
		} catch (Exception e) {
			LogUtils.e("-------------------saveOrUpdate----------------------"+e);
		}
	}

	public static void updateOrSaveScreen(ScreenAdEntity screenAdEntity){
		try {
			dbUtils.saveOrUpdate(screenAdEntity);
		} catch (Exception e) {
			LogUtils.e("saveOrUpdate::"+e);
		}
	}
	public static List<ScreenAdEntity> findScreenDbs(){
		List<ScreenAdEntity> list=null;
		try {
			// Ordered by img_sort; passing false to orderBy means ascending.
			list= dbUtils.findAll(Selector.from(ScreenAdEntity.class).where("id","!=",null).orderBy("img_sort",false));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public static ScreenAdEntity findScreenDbs(int id){
		ScreenAdEntity screenDb=null;
		try {
			// Matches on the "ids" column, not the "id" column used by the list query above.
			screenDb= dbUtils.findFirst(Selector.from(ScreenAdEntity.class).where("ids", "=", id));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return screenDb;
	}
	public static void deletScreenDbs(int id){
		try {
			// Deletes every ad row whose ids is below the given value; for id 5, rows with ids 1
			// to 4 go and row 5 stays.
			dbUtils.delete(ScreenAdEntity.class,WhereBuilder.b("ids","<",id));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 保存 时间段 表
	 * @param screenDb
     */
	public static void updateOrSaveTime(TimesDb screenDb){
		try {
			// Uses plain save, so each call inserts a row rather than updating one.
			dbUtils.save(screenDb);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static List<TimesDb> findTimes(){
		List<TimesDb> list=null;
		try {
			list=dbUtils.findAll(TimesDb.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}



	public static void updateOrSaveScreenLogDb(ScreenLogDb screenDb){
		try {
			dbUtils.saveOrUpdate(screenDb);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static List<ScreenLogDb> findScreenLogDb(){
		List<ScreenLogDb> list=null;
		try {
			list=dbUtils.findAll(ScreenLogDb.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}


	/**
	 * 保存非 指定时间内可 显示的 广告数据
	 * @param screenDb
     */
	public static void saveNoTime(NoTimeEntity screenDb){
		try {
			// Save or update by primary key, so saving an entry again replaces the earlier one.
			dbUtils.saveOrUpdate(screenDb);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static NoTimeEntity findNoTime(String id){
		NoTimeEntity screenDb=null;
		try {
			 screenDb=dbUtils.findFirst(Selector.from(NoTimeEntity.class).where("id","=",id));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return screenDb;
	}
}
