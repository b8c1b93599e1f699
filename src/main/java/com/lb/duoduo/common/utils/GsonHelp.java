/*
 * Turns server JSON into model beans with one Gson that is created on first use and then reused,
 * including by DBHelper for the stored user. The list parsers read the response's "data" array and
 * convert each object element on its own, skipping elements that are not objects or that parse to
 * null. They return null when "data" is missing or not an array, and an empty list when the array
 * is empty. ana_activitys reads "data" as a single object, while ana_user, ana_token and ana_group
 * parse the whole input.
 */
package com.lb.duoduo.common.utils;

import com.google.gson.Gson;
import com.lb.duoduo.model.bean.BaseGroupBean;
import com.lb.duoduo.model.bean.ClassBean;
import com.lb.duoduo.model.bean.FriendBean;
import com.lb.duoduo.model.bean.StudentsBean;
import com.lb.duoduo.model.bean.UserBean;
import com.lb.duoduo.module.Entity.Activitys;
import com.lb.duoduo.module.Entity.BaseToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * GSON解析
 */
public class GsonHelp {
	private static Gson gson;
	/**
	 * 获得Gson单例对象
	 * @return
	 */
	public static Gson getGsonInstance(){
		// Created on the first call; every later call returns the same Gson.
		if(gson==null){
			gson=new Gson();
		}
		return gson;
	}
	/**
	 * 解析用户
	 * @param json
	 * @return
	 */
	public static UserBean ana_user(String json){
		UserBean ub=null;
		Gson gson=getGsonInstance();
		ub=gson.fromJson(json, UserBean.class);
		return ub;
	}
	/**
	 * 解析学生数组
	 * @param jb
	 * @return
	 */
	public static List<StudentsBean> ana_stu_list(JSONObject jb){
		List<StudentsBean>list_sutdent=null;
		// optJSONArray gives null both when "data" is absent and when it is not an array.
		JSONArray array=jb.optJSONArray("data");
		if(array==null){
			return list_sutdent;
		}else{
			Gson gson=getGsonInstance();
			
			list_sutdent=new ArrayList<StudentsBean>();
			for(int i=0;i<array.length();i++){
				// optJSONObject gives null for an element that is not an object, for example a
				// plain string, and that element is skipped.
				JSONObject jb_item=array.optJSONObject(i);
				if(jb_item!=null){
					// Each element is turned back into text and parsed alone, so one bad element
					// does not change how the others are read.
					StudentsBean student=gson.fromJson(jb_item.toString(), StudentsBean.class);
					if(student!=null){
						list_sutdent.add(student);
					}
				}
			}
		}
		return list_sutdent;
	}
	/**
	 * 解析班级 数组
	 * @param jb
	 * @return
	 */
	public static List<ClassBean> ana_class_list(JSONObject jb){
		List<ClassBean>list_class=null;
		JSONArray array=jb.optJSONArray("data");
		if(array==null){
			return list_class;
		}else{
			Gson gson=getGsonInstance();
			
			list_class=new ArrayList<ClassBean>();
			for(int i=0;i<array.length();i++){
				JSONObject jb_item=array.optJSONObject(i);
				if(jb_item!=null){
					ClassBean classBean=gson.fromJson(jb_item.toString(), ClassBean.class);
					if(classBean!=null){
						list_class.add(classBean);
					}
				}
			}
		}
		return list_class;
	}
	/**
	 * 解析 活動資料
	 * @param jb
	 * @return
	 */
	public static Activitys ana_activitys(JSONObject jb){
		Activitys ac=null;
		Gson gson=getGsonInstance();
		// Null when "data" is absent or is not an object; the Activitys is then null.
		JSONObject  object=jb.optJSONObject("data");
		if(object==null){
			return ac;
		}else{
			ac=gson.fromJson(object.toString(), Activitys.class);
			if(ac==null){
				return ac;
			}
		}
		return ac;
	}
	/**
	 * 解析 token
	 * @param jb
	 * @return
	 */
	public static BaseToken ana_token(JSONObject jb){
		BaseToken bt=null;
		Gson gson=getGsonInstance();
		// The whole response is mapped, not its "data" field.
		bt=gson.fromJson(jb.toString(), BaseToken.class);
		if(bt==null){
			return bt;
		}else{
			return bt;
		}
	}

	
	/**
	 * 解析好友列表
	 * @param jb
	 * @return
	 */
	
	public static List<FriendBean> ana_list_friend(JSONObject jb){
		Gson gson=getGsonInstance();
		JSONArray arr=jb.optJSONArray("data");
		List<FriendBean>list=null;
		if(arr==null){
			return list;
		}else{
			list=new ArrayList<FriendBean>();
			for(int i=0;i<arr.length();i++){
				JSONObject temp=arr.optJSONObject(i);
				if(temp!=null){
					FriendBean fb=gson.fromJson(temp.toString(), FriendBean.class);
					if(fb!=null){
						list.add(fb);
					}
				}
			}
		}
		return list;
	}
	/**
	 * 解析群组
	 * @param jb
	 * @return
	 */
	
	public static BaseGroupBean ana_group(JSONObject jb){
		Gson gson=getGsonInstance();
		// String concatenation gives the object's JSON text; a null jb becomes the text "null",
		// which Gson parses to null.
		BaseGroupBean bgb=gson.fromJson(""+jb, BaseGroupBean.class);
		return bgb;
	}
	
}
