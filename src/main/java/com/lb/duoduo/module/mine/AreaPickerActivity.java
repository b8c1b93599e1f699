/*
 * Lets the user pick a province, city and district on three linked wheels and returns the keys and
 * names to the caller. init loads the province tree from DBHelper, or parses the bundled area.txt
 * asset when that returns nothing, then fills the wheels, preselecting entries that match the
 * province_key and city_key extras. Choosing a province rebuilds the city and district wheels, and
 * choosing a city rebuilds the district wheel. The str_* lists are shared buffers that each wheel
 * refill reuses. Confirm writes the selection into the launching intent and returns RESULT_OK;
 * cancel or a tap on the header returns RESULT_CANCELED.
 */
package com.lb.duoduo.module.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.DBHelper;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.common.views.WheelView;
import com.lb.duoduo.model.bean.AreaBean;
import com.lb.duoduo.model.bean.CityBean;
import com.lb.duoduo.model.bean.ProvinceBean;
import com.lb.duoduo.module.BaseActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class AreaPickerActivity extends BaseActivity implements View.OnClickListener {

	private Intent mIntent;
	private RelativeLayout rl_head;
	private TextView tv_title, tv_conform;
	private ImageView iv_cancle;
	private WheelView wv_province, wv_city, wv_area;
	private List<ProvinceBean> list_pro;
	/**
	 * Name buffers handed to the wheels. setCity and setArea clear and refill the city and
	 * district ones, while province names are only appended.
	 */
	private ArrayList<String> str_pros = new ArrayList<String>();
	private ArrayList<String> str_citys = new ArrayList<String>();
	private ArrayList<String> str_areas = new ArrayList<String>();

	private String province_key, city_key;
	/**
	 * When true, the district wheel gets a leading 全部 (all) entry, and close maps a selection of
	 * it to key "0". It starts false, and init sets it false again when both preset keys are
	 * given.
	 */
	private boolean all_area;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		init();
		listener();
	}

	private void init() {
		setContentView(R.layout.activity_area_picker);
		mIntent = getIntent();
		province_key = mIntent.getStringExtra("province_key");
		city_key = mIntent.getStringExtra("city_key");
		rl_head = (RelativeLayout) findViewById(R.id.rl_head);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_conform = (TextView) findViewById(R.id.tv_conform);
		iv_cancle = (ImageView) findViewById(R.id.iv_cancle);
		wv_province = (WheelView) findViewById(R.id.wv_province);
		wv_city = (WheelView) findViewById(R.id.wv_city);
		wv_area = (WheelView) findViewById(R.id.wv_area);

		rl_head.setOnClickListener(this);
		iv_cancle.setOnClickListener(this);
		tv_conform.setOnClickListener(this);
		// The database is tried first; a null or empty result causes the asset file to be parsed
		// into list_pro.
		list_pro = DBHelper.findProviceList();
		if (list_pro == null || list_pro.size() == 0) {
			initData();
		}
		// The preset entries are selected only when both keys are present; otherwise the first
		// entries are.
		if (!StringUtil.isEmpty(province_key) && !StringUtil.isEmpty(city_key)) {
			all_area = false;
			setDefaultData(province_key, city_key);
		} else {
			// Empty strings are passed instead of the possibly null extras so that the key.equals
			// calls in setDefaultData cannot throw.
			setDefaultData("", "");
		}
	}

	private void listener() {
		wv_province.setOnSelectListener(new WheelView.OnSelectListener() {
			@Override
			public void selecting(int id, String text) {

			}

			@Override
			public void endSelect(int id, String text) {
				System.out.println("-------province_key----::" + province_key);
				// With or without a preset key, the chosen province's middle city is selected and
				// its districts are loaded.
				if (!StringUtil.isEmpty(province_key)) {
					setCity(id);
				} else {
					setCity(id);
				}
			}
		});
		wv_city.setOnSelectListener(new WheelView.OnSelectListener() {
			@Override
			public void selecting(int id, String text) {

			}

			@Override
			public void endSelect(int id, String text) {
				System.out.println("-------city_key----::" + city_key);
				// The district wheel is refilled from the city just chosen, within the province
				// currently selected on the province wheel.
				if (!StringUtil.isEmpty(city_key)) {
					setArea(wv_province.getSelected(), id);
				} else {
					setArea(wv_province.getSelected(), id);
				}
			}
		});
	}

	/**
	 * 省、市、区默认
	 * 
	 * @param pro_key
	 * @param city_key
	 */
	private void setDefaultData(String pro_key, String city_key) {
		// Provinces are matched by key, not name; with no match the index stays 0, and if several
		// share the key the last one wins because the loop keeps overwriting.
		int default_pro_index = 0;
		for (int i = 0; i < list_pro.size(); i++) {
			ProvinceBean pb = list_pro.get(i);
			// Appends to str_pros without clearing it; init calls this once.
			str_pros.add(pb.name);
			if (pro_key.equals(pb.key)) {
				default_pro_index = i;
			}
		}
		wv_province.setData(str_pros);
		wv_province.setDefault(default_pro_index);

		setDefaultData(default_pro_index, city_key);
	}

	/**
	 * 省默认
	 * 
	 * @param pro_key
	 */
	private void setDefaultData(String pro_key) {
		// Same province matching as the two-key variant, but the city wheel gets setCity's middle
		// city instead of a key match.
		int default_index = 0;
		for (int i = 0; i < list_pro.size(); i++) {
			ProvinceBean pb = list_pro.get(i);
			str_pros.add(pb.name);
			if (pro_key.equals(pb.key)) {
				default_index = i;
			}
		}
		wv_province.setData(str_pros);
		wv_province.setDefault(default_index);
		setCity(default_index);
	}

	/**
	 * 市、区默认
	 * 
	 * @param position
	 * @param city_key
	 */
	private void setDefaultData(int position, String city_key) {
		// position must be a valid list_pro index. The city whose key matches wins, otherwise
		// index 0, and the district wheel follows that city.
		ProvinceBean pb = list_pro.get(position);
		int default_index = 0;
		if (pb != null) {
			List<CityBean> list_city = pb.data;
			System.out.println("---list_city-::" + list_city);
			if (list_city != null && list_city.size() != 0) {
				str_citys.clear();
				for (int i = 0; i < list_city.size(); i++) {
					CityBean cb = list_city.get(i);
					str_citys.add(cb.name);
					if (city_key.equals(cb.key)) {
						default_index = i;
					}
				}
				wv_city.setData(str_citys);
				wv_city.setDefault(default_index);
				setArea(position, default_index);
			} else {
				// A province with no cities empties the city wheel through resetData, while the
				// district wheel keeps its previous contents.
				str_citys.clear();
				wv_city.resetData(str_citys);
			}
		}
	}

	/**
	 * 市
	 * 
	 * @param position
	 */
	private void setCity(final int position) {
		ProvinceBean pb = list_pro.get(position);
		if (pb != null) {
			List<CityBean> list_city = pb.data;
			if (list_city != null && list_city.size() != 0) {
				str_citys.clear();
				for (int i = 0; i < list_city.size(); i++) {
					CityBean cb = list_city.get(i);
					str_citys.add(cb.name);
				}
				// The middle city comes from integer division: 5 cities gives index 2 and 1 city
				// gives 0. Districts are rebuilt for that city before the city wheel itself is
				// updated.
				setArea(position, str_citys.size() / 2);
				wv_city.setDefault(str_citys.size() / 2);
				wv_city.setData(str_citys);
			} else {
				str_citys.clear();
				wv_city.resetData(str_citys);
			}
		}
	}

	/**
	 * 区
	 */
	private void setArea(int pro_position, int city_position) {
		ProvinceBean pb = list_pro.get(pro_position);
		if (pb != null) {
			List<CityBean> list_city = pb.data;
			if (list_city != null) {
				// city_position must lie within this province's city list, or get throws.
				CityBean cb = list_city.get(city_position);
				if (cb != null) {
					List<AreaBean> list_area = cb.data;
					if (list_area != null && list_area.size() != 0) {
						str_areas.clear();
						for (int i = 0; i < list_area.size(); i++) {
							str_areas.add(list_area.get(i).name);
						}
						System.out.println("--all_area-----::" + all_area);
						if (all_area) {
							// 增加全部
							str_areas.add(0, "全部");
						}
						// The default district is the middle of the real district list, for
						// example index 3 for 7 districts, computed before any 全部 entry is
						// counted.
						wv_area.setDefault(list_area.size() / 2);
						wv_area.setData(str_areas);
						System.out.println("------wv_area--------::"
								+ str_areas.get(0));
					} else {
						// With no districts the wheel is emptied, keeping only the 全部 entry when
						// all_area is set.
						str_areas.clear();
						if (all_area) {
							// 增加全部
							str_areas.add(0, "全部");
						}
						wv_area.setData(str_areas);
					}
				}
			}
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch-down outside the window is consumed here; every other event goes to the default
		// handling.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (isOutOfBounds(this, event))
				return true;
		}
		return super.onTouchEvent(event);
	}

	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();
		// Coordinates are window-relative, and each edge is widened by the system window touch
		// slop. For example, with a 16 px slop and a 720 px wide window, x = -20 or x = 740 counts
		// as outside, while x = -10 does not.
		return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
	}

	private void initData() {
		// The asset holds nested JSON objects: province keys map to objects with name and data,
		// data maps city keys to the same shape, and each city's data maps district keys to
		// objects with a name.
		String json = getJson("area.txt");
		list_pro = new ArrayList<ProvinceBean>();
		// The start time is only printed.
		Long kaishi = System.currentTimeMillis();
		System.out.println("---开始---::" + kaishi);
		try {
			JSONObject pro_base = new JSONObject(json);
			Iterator<String> iter_pros = pro_base.keys();
			while (iter_pros.hasNext()) {

				ProvinceBean pb = new ProvinceBean();
				String key_pro = iter_pros.next();
				JSONObject jb_pro = pro_base.getJSONObject(key_pro);
				pb.key = key_pro;
				// getString throws when a province or city has no name, which ends the whole
				// parse. District names use optString instead, and a district whose value is not
				// an object keeps a null name.
				pb.name = jb_pro.getString("name");

				List<CityBean> list_citys = new ArrayList<CityBean>();
				JSONObject jb_citys = jb_pro.optJSONObject("data");
				// A province without a data object keeps a null city list, which the wheel setters
				// treat as having no cities.
				if (jb_citys != null) {
					Iterator<String> iter_citys = jb_citys.keys();
					while (iter_citys.hasNext()) {
						CityBean cb = new CityBean();
						cb.key = iter_citys.next();
						JSONObject jb_city = jb_citys.getJSONObject(cb.key);
						cb.name = jb_city.getString("name");

						JSONObject jb_ears = jb_city.optJSONObject("data");
						if (jb_ears != null) {
							Iterator<String> iter_ears = jb_ears.keys();
							List<AreaBean> list_ears = new ArrayList<AreaBean>();
							while (iter_ears.hasNext()) {
								AreaBean ab = new AreaBean();
								ab.key = iter_ears.next();
								JSONObject jb_area = jb_ears
										.optJSONObject(ab.key);
								if (jb_area != null) {
									ab.name = jb_area.optString("name");
								}
								list_ears.add(ab);
							}
							cb.data = list_ears;
						}

						list_citys.add(cb);
					}
					pb.data = list_citys;
				}
				list_pro.add(pb);

			}
		}
 catch (Exception e) {
			// After a parse error list_pro keeps the provinces added before it. Wheel order
			// follows the keys() iteration order.
			e.printStackTrace();
		}

	}

	private String getJson(String fileName) {

		StringBuilder stringBuilder = new StringBuilder();
		BufferedReader bf = null;
		try {
			bf = new BufferedReader(new InputStreamReader(
					getAssets().open(fileName)));
			String line;
			while ((line = bf.readLine()) != null) {
				// Lines are joined without separators, which JSON tolerates because line breaks
				// are only whitespace between tokens.
				stringBuilder.append(line);
			}
		} catch (IOException e) {
			// A missing or unreadable asset is only logged, and whatever was read, possibly
			// nothing, is returned.
			e.printStackTrace();
		} finally {
			// Closing happens in finally so the reader is released whether reading succeeded or
			// failed.
			if (bf != null) {
				try {
					bf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return stringBuilder.toString();
	}

	@Override
	public void onClick(View arg0) {
        // Views are matched by id; cancel and the header both dismiss with no result data.
        if (arg0.getId() == iv_cancle.getId() || arg0.getId() == rl_head.getId()) {
            mIntent = new Intent();
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else if (arg0.getId() == tv_conform.getId()) {
            close();
        }
    }

	private void close() {
		// Indices come straight from the wheels. The city lookup assumes pb.data is non-null and
		// that the city wheel was filled from this province.
		ProvinceBean pb = list_pro.get(wv_province.getSelected());
		// Extras are added to the launching intent, so the caller also gets back its own
		// province_key and city_key extras.
		mIntent.putExtra("pb.key", pb.key);
		mIntent.putExtra("pb.name", pb.name);

		CityBean cb = pb.data.get(wv_city.getSelected());
		mIntent.putExtra("cb.key", cb.key);
		mIntent.putExtra("cb.name", cb.name);

		// District extras are optional. The 全部 entry yields key "0", and a real district yields
		// its key and name. A city with no districts, or an index past its list, adds neither
		// ab.key nor ab.name.
		if (all_area && wv_area.getSelected() == 0) {
			mIntent.putExtra("ab.key", "0");
			mIntent.putExtra("ab.name", "全部");
		} else if (cb.data != null && wv_area.getSelected() < cb.data.size()) {
			AreaBean ab = cb.data.get(wv_area.getSelected());
			mIntent.putExtra("ab.key", ab.key);
			mIntent.putExtra("ab.name", ab.name);
		}

		setResult(RESULT_OK, mIntent);
		finish();
	}
	
}
