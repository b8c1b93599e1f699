/*
 * Converts server JSON replies into the app's entity objects through static methods that share no
 * state. Most methods copy a key only when has() finds it, using optString or optInt, so absent
 * keys leave entity fields untouched. On a caught exception most methods return null instead of a
 * partial result, so callers must null-check. The exception is analysis_school, which returns
 * whatever it filled in. analysis_school hands each element of its classes array to
 * analysis_classes, and analysis_activity passes the whole object to Gson instead of reading keys
 * by hand.
 */
package com.lb.duoduo.common;

import android.annotation.TargetApi;
import android.os.Build;

import com.google.gson.Gson;
import com.lb.duoduo.module.Entity.Activitys;
import com.lb.duoduo.module.Entity.Banner;
import com.lb.duoduo.module.Entity.BaseActivitys;
import com.lb.duoduo.module.Entity.Classes;
import com.lb.duoduo.module.Entity.Extras;
import com.lb.duoduo.module.Entity.PassThrough;
import com.lb.duoduo.module.Entity.Position;
import com.lb.duoduo.module.Entity.School;
import com.lb.duoduo.module.Entity.Student;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class JsonAnalyze {

    /** --------------------学校--------------------- **/
    public static School analysis_school(JSONObject jsonObject) {
        // Each key is copied only if present, so an object carrying only name yields a School
        // whose other fields are unchanged; id lands in cat_id and name in cat_name.
        School school = new School();
        try {
            if (jsonObject.has("id"))
                school.cat_id = jsonObject.optString("id");

            if (jsonObject.has("name")) {
                school.cat_name = jsonObject.optString("name");
            }

            if (jsonObject.has("img_url")) {
                school.img_url = jsonObject.optString("img_url");
            }

            if (jsonObject.has("detail_url")) {
                school.detail_url = jsonObject.optString("detail_url");
            }
            if (jsonObject.has("school_id")) {
                school.school_id = jsonObject.optInt("school_id");
            }
            if (jsonObject.has("school_name")) {
                school.school_name = jsonObject.optString("school_name");
            }
            if (jsonObject.has("classes")) {
                // optJSONArray gives null when classes is absent or not an array, and list_classes
                // is then left unassigned rather than set to an empty list.
                JSONArray array = jsonObject.optJSONArray("classes");
                if (array != null) {
                    List<Classes> list = new ArrayList<Classes>();
                    for (int i = 0; i < array.length(); i++) {
                        // getJSONObject throws if an element is not an object; the outer catch
                        // then skips the rest, list_classes stays unset, and the School still
                        // returns with the fields read before.
                        JSONObject temp = array.getJSONObject(i);
                        Classes c = analysis_classes(temp);
                        if (c != null) {
                            list.add(c);
                        }
                    }
                    school.list_classes = list;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return school;
    }

    /** --------------------班级--------------------- **/
    public static Classes analysis_classes(JSONObject jsonObject) {
        // has and optInt do not throw on bad values (optInt gives 0 for a non-number), so the null
        // return is reached only by an unexpected failure such as a null argument.
        Classes classes = new Classes();
        try {
            if (jsonObject.has("class_id")) {

                classes.id = jsonObject.optInt("class_id");
            }
            if (jsonObject.has("class_name")) {
                classes.name = jsonObject.optString("class_name");
            }
        } catch (Exception e) {
            e.printStackTrace();
            classes = null;
        }
        return classes;

    }

    /** --------------------地区--------------------- **/
    public static Position analysis_position(JSONObject jsonObject) {
        Position position = new Position();
        try {
            // Keys must match exactly, including privince_id, or the matching field is left
            // untouched.
            if (jsonObject.has("privince_id")) {

                position.privince_id = jsonObject.optInt("privince_id");
            }
            if (jsonObject.has("city_id")) {
                position.city_id = jsonObject.optInt("city_id");
            }
            if (jsonObject.has("area_id")) {
                position.area_id = jsonObject.optInt("area_id");
            }
        } catch (Exception e) {
            e.printStackTrace();
            position = null;
        }
        return position;

    }

    /** --------------------广告--------------------- **/
    public static List<Banner> analysis_banner(JSONObject jsonObject) {
        List<Banner> list_banner = new ArrayList<Banner>();
        try {
            // A missing or non-array data key yields an empty list, not null.
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject temp = jsonArray.getJSONObject(i);
                    Banner b = new Banner();
                    // getString throws when any of the three keys is missing, and the catch then
                    // discards the whole list and returns null, not just the bad entry.
                    b.id = temp.getString("id");
                    b.banner_img_url = temp.getString("banner_img_url");
                    b.banner_url = temp.getString("banner_url");
                    list_banner.add(b);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            list_banner = null;
        }
        return list_banner;

    }

    /** --------------------学生--------------------- **/
    public static Student analysis_child(JSONObject jsonObject) {
        // Builds one Student from the whole data array: each element overwrites the fields it
        // carries, so the last element wins. A key absent from a later element keeps the earlier
        // value; [{student_id:"1",student_name:"A"},{student_id:"2"}] gives student_id "2" and
        // student_name "A".
        Student student = new Student();
        try {
            // getJSONArray throws when data is missing or not an array, which makes the result
            // null.
            JSONArray array = jsonObject.getJSONArray("data");

            for (int i = 0; i < array.length(); i++) {
                // optJSONObject returns null for a non-object element, and the has call below then
                // throws, which the catch turns into a null Student.
                JSONObject object = array.optJSONObject(i);

                if (object.has("student_id")) {
                    student.student_id = object.optString("student_id");
                }
                if (object.has("student_name")) {
                    student.student_name = object.optString("student_name");
                }
                if (object.has("student_icon")) {
                    student.student_icon = object.optString("student_icon");
                }
                if (object.has("student_sex")) {
                    student.student_sex = object.optString("student_sex");
                }
                if (object.has("student_birthday")) {
                    student.student_birthday = object
                            .optString("student_birthday");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            student = null;
        }
        return student;

    }

    /** --------------------获取我所在的班级--------------------- **/
    public static List<Classes> analysis_classes2(JSONObject jsonObject) {
        // Unlike analysis_classes, one Classes is added per element, and class_id is read as a
        // string and then parsed.
        List<Classes> list_classes = new ArrayList<Classes>();

        try {
            JSONArray array = jsonObject.getJSONArray("data");

            for (int i = 0; i < array.length(); i++) {
                Classes classes = new Classes();
                JSONObject object = array.optJSONObject(i);

                if (object.has("class_id")) {
                    // Both "12" and 12 parse, since optString renders the number as "12", but a
                    // non-numeric value throws NumberFormatException and the whole list becomes
                    // null.
                    classes.id = Integer.parseInt(object.optString("class_id"));
                }
                if (object.has("class_name")) {
                    classes.name = object.optString("class_name");
                }

                list_classes.add(classes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            list_classes = null;
        }
        return list_classes;

    }

    /** --------------------个推返回数据--------------------- **/
    public static PassThrough analysis_pass(String pass_str) {
        LogUtils.i("--个推数据：：" + pass_str);
        PassThrough pass = new PassThrough();
        try {
            // Only JSONException is caught, so malformed JSON gives a null PassThrough while any
            // other exception reaches the caller.
            JSONObject jsonObject = new JSONObject(pass_str);
            if (jsonObject.has("content")) {
                pass.content = jsonObject.optString("content");
            }
            // Extras is built only when extras is an object; otherwise pass.extras is left unset.
            if (jsonObject.optJSONObject("extras") != null) {
                JSONObject temp = jsonObject.optJSONObject("extras");
                Extras extra = new Extras();
                if (temp.has("msg_type"))
                    extra.msg_type = temp.optString("msg_type");
                if (temp.has("redirect_id"))
                    extra.redirect_id = temp.optString("redirect_id");
                // send_time is read from the top-level object, not from extras, yet it is stored
                // only when extras exists.
                if (jsonObject.has("send_time"))
                    extra.send_time = jsonObject.optString("send_time");
                pass.extras = extra;

            }

        } catch (JSONException e) {
            e.printStackTrace();
            pass = null;
        }
        return pass;

    }

    /** --------------------活动返回数据--------------------- **/
    public static List<Activitys> analysis_activity(JSONObject jo) {
        
        List<Activitys> list_activitys = new ArrayList<Activitys>();
        Gson gson = new Gson();
        BaseActivitys base;
        List<Activitys> list;
        try {
            // Gson maps the object's text onto BaseActivitys; any exception during mapping makes
            // the method return null.
            base = gson.fromJson(jo.toString().trim(), BaseActivitys.class);
            // A null base becomes an empty list, while a non-null base has its data returned
            // unchanged, without a check.
            if(base==null){
                list= new ArrayList<Activitys>();
            } else {
                list = base.data;
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
        
    }
}
