/*
 * Supplies Rong IM with user and group display data fetched from the app server on demand. Each
 * method signs the requested id, posts it synchronously and maps the JSON data member into a
 * UserInfo or a Group. Both return null when no local user is stored, when the reply has no usable
 * data, or on any exception, which is printed rather than thrown. sendSync blocks the calling
 * thread, and Android rejects network access on the main thread, so these methods must be called
 * from a worker thread.
 */
package com.lb.duoduo.common.utils;

import android.net.Uri;

import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.config.AppConfig;
import com.lb.duoduo.model.bean.DbUser;
import com.lb.duoduo.model.bean.FriendBean;
import com.lb.duoduo.model.bean.GroupBean;
import com.lb.duoduo.model.bean.UserBean;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;

import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import org.json.JSONObject;

public class RongProvideUtil {

	public static UserInfo getFriend(String id){
		HttpUtils http = new HttpUtils();
		try{
			RequestParams params = RemoteInvoke.getAuthRequestHead();
			UserBean ub = DBHelper.findUser2();
			DbUser dbUser = DBHelper.findUser();
			// Both stored user records must exist; otherwise no request is sent.
			if(ub == null || dbUser == null){
				return null;
			}
			// validate is the MD5 of the id with SECRET appended.
			String validate = CommonUtil.getMD5(id + AppConfig.SECRET);
			params.addBodyParameter("user_id", id);
			params.addBodyParameter("validate", validate);
			ResponseStream rs = http.sendSync(HttpRequest.HttpMethod.POST, "http://www.school-app.example/api/user/get_other_center", params);
			String json = rs.readString();
			JSONObject jb = new JSONObject(json);
			if(jb != null){
				// optString returns an empty string when data is absent, and Gson turns that into
				// null, so a missing member ends at the final return null.
				FriendBean fb = GsonHelp.getGsonInstance().fromJson(jb.optString("data"), FriendBean.class);
				if(fb != null){
					// Uri.parse throws on a null user_icon, and the catch then turns that into a
					// null result.
					Uri uri = Uri.parse(fb.user_icon);
					UserInfo info = new UserInfo(fb.user_id, fb.user_nick, uri);
					// Each successful lookup also stores the friend locally through
					// DBHelper.saveFriend.
					DBHelper.saveFriend(fb);
					return info;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	public static Group getGroupInfo(String groupId){
		HttpUtils http = new HttpUtils();
		Group group = null;
		try{
			RequestParams params = RemoteInvoke.getAuthRequestHead();
			UserBean ub = DBHelper.findUser2();
			DbUser dbUser = DBHelper.findUser();
			if(ub == null || dbUser == null){
				return null;
			}
			String validate = CommonUtil.getMD5(groupId + AppConfig.SECRET);
			params.addBodyParameter("class_id", groupId);
			params.addBodyParameter("validate", validate);
			ResponseStream rs = http.sendSync(HttpRequest.HttpMethod.POST, "http://www.school-app.example/api/user/get_group", params);
			String json = rs.readString();
			JSONObject jb = new JSONObject(json);
			// Only an object-valued data member builds a Group; a missing or non-object member
			// falls through and returns the still-null group.
			if(jb.optJSONObject("data") != null){
				GroupBean gb = GsonHelp.getGsonInstance().fromJson(""+jb.optJSONObject("data"), GroupBean.class);
				Uri uri = Uri.parse(gb.class_icon);
				group = new Group(gb.class_id, gb.class_name, uri);
				return group;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return group;
	}
}
