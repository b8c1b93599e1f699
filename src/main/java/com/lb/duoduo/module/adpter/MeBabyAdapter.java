/*
 * Shows one card per student in a RecyclerView, filling name, sex, age, birthday, class and class
 * teachers from each StudentsBean and wiring four rows of the card to open other screens. The
 * otherLook flag, fixed at construction, separates viewing one's own child from viewing another
 * user's child. It decides whether the remark row shows, whether the growth tree opens freely or
 * only after setCanTreeShow received "1", and which extras go to UserActivity. The click listeners
 * read state set by setCanTreeShow, setStudent_content and teId at click time, so changes apply to
 * later clicks without rebinding.
 */
package com.lb.duoduo.module.adpter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.model.bean.StudentsBean;
import com.lb.duoduo.model.bean.UserBean;
import com.lb.duoduo.module.mine.RemarksActivity;
import com.lb.duoduo.module.share.ClassPhotoActivity;
import com.lb.duoduo.module.share.TreeActivity;
import com.lb.duoduo.module.share.UserActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MeBabyAdapter extends RecyclerView.Adapter<MeBabyAdapter.MyViewHolder>
{
	private List<StudentsBean> mDatas;
	private LayoutInflater mInflater;
	private Context context;
	private String user_id;
	private boolean otherLook = false;
	private UserBean mUserBean;
	private String myIdentity;
	/**
	 * Tree permission flag read by the tree row; for another viewer only "1" opens the tree, and
	 * the default "0" shows a toast instead.
	 */
	private String isCan="0";

	/**
	 * student_content goes into a field declared further down; user_identity becomes myIdentity,
	 * which decides whether the remark row shows.
	 */
	public MeBabyAdapter(Context context, List<StudentsBean> mDatas, String user_id, boolean otherLook, UserBean mUserBean, String user_identity,String student_content)
	{
		this.mDatas = mDatas;
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.user_id = user_id;
		this.otherLook = otherLook;
		this.mUserBean = mUserBean;
		this.myIdentity = user_identity;
		this.student_content=student_content;
	}
	public void setCanTreeShow(String isCan){
		this.isCan = isCan;
	}
	@Override
	public int getItemCount()
	{
		return mDatas.size();
	}

	class MyViewHolder extends RecyclerView.ViewHolder
	{
		public RelativeLayout rl_baby_name,rl_my_share,rl_tree;		//名字,分享，成长树
		public TextView tv_baby_name;
		public TextView tv_sex;
		public TextView tv_age;
		public TextView tv_birth;
		public RelativeLayout rl_galary;
		public TextView tv_galary;
		public TextView tv_class_header;
		public RelativeLayout rl_comment;

		public MyViewHolder(View view)
		{
			super(view);
			rl_baby_name = (RelativeLayout) view.findViewById(R.id.rl_baby_name);
			tv_baby_name = (TextView) view.findViewById(R.id.tv_baby_name);
			rl_tree = (RelativeLayout)view.findViewById(R.id.rl_tree);
			rl_my_share = (RelativeLayout)view.findViewById(R.id.rl_my_share);
			tv_sex = (TextView) view.findViewById(R.id.tv_sex);
			tv_age = (TextView) view.findViewById(R.id.tv_age);
			tv_birth = (TextView) view.findViewById(R.id.tv_birth);
			rl_galary = (RelativeLayout) view.findViewById(R.id.rl_galary);
			tv_galary = (TextView) view.findViewById(R.id.tv_galary);
			tv_class_header = (TextView) view.findViewById(R.id.tv_class_header);
			rl_comment = (RelativeLayout) view.findViewById(R.id.rl_comment);
		}
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, final int position)
	{
		final StudentsBean studentBean = mDatas.get(position);
		holder.tv_baby_name.setText(studentBean.student_name);
		// Only the code "0" shows the first label; any other value, including null, shows the
		// second.
		if ("0".equals(studentBean.student_sex))
		{
			holder.tv_sex.setText("女");
		}
		else
		{
			holder.tv_sex.setText("男");
		}
		String age=getAgeDay(studentBean);
		holder.tv_age.setText(age);
		// An empty birthday shows the unknown label; otherwise the string is parsed as a long, so
		// a non-numeric value throws NumberFormatException here and in getAgeDay.
		if (StringUtil.isEmpty(studentBean.student_birthday))
		{
			holder.tv_birth.setText("未知");
		}
		else
		{
			holder.tv_birth.setText(StringUtil.getCurrentTimeStr(Long.parseLong(studentBean.student_birthday), "yyyy-MM-dd"));
		}
		holder.tv_galary.setText(studentBean.class_name);

		// Joins the teachers' nicknames with commas, e.g. nicks A and B give "A,B"; with no
		// teachers class_header stays null when set.
		String class_header = null;
		for (int i = 0; i < studentBean.teacher.size(); i++)
		{
			if (i == 0)
			{
				class_header = studentBean.teacher.get(i).user_nick;
			}
			else
			{
				class_header += "," + studentBean.teacher.get(i).user_nick;
			}
		}
		holder.tv_class_header.setText(class_header);
		// Remark row: hidden when viewing one's own child. For another viewer it shows only when
		// myIdentity is "1" and is hidden for other identities. When myIdentity is null its
		// visibility is left untouched, so a recycled card keeps its previous state.
		if (!otherLook)
		{
			holder.rl_comment.setVisibility(View.GONE);
		}
		else
		{
			if (myIdentity != null)
			{
				String idEntity = "1";
				if (idEntity.equals(myIdentity))
				{
					holder.rl_comment.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.rl_comment.setVisibility(View.GONE);
				}
			}
		}
		// Opens the remark screen with the parent id and the current student_content, both read
		// when the row is clicked.
		holder.rl_comment.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent intent = new Intent(context, RemarksActivity.class);   //标记页
				intent.putExtra("parent_user_id",user_id);
				intent.putExtra("tContent",student_content);
				// Sets classT when teId matches the user_id of any teacher in the first info entry
				// of mUserBean. teId(...) must have been called before the row is clicked, and
				// info must hold at least one entry.
				int num=mUserBean.info.get(0).teacher.size();
				for(int i=0;i<num;i++){
					if(teId.equals(mUserBean.info.get(0).teacher.get(i).user_id)){
						intent.putExtra("classT",true);
					}
				}
				context.startActivity(intent);
			}
		});
		// Opens the class album for this student's class, passing the viewer flag and the user
		// bean along.
		holder.rl_galary.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int pposition = holder.getLayoutPosition();
				Intent intent = new Intent(context, ClassPhotoActivity.class);
				intent.putExtra("class_id", studentBean.class_id);
				intent.putExtra("className",studentBean.class_name);
				intent.putExtra("otherLook", otherLook);
				intent.putExtra("parent",true);
				intent.putExtra("userBean", mUserBean);
				context.startActivity(intent);
			}
		});
		holder.rl_tree.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Own child: the tree always opens. Another user's child: it opens only when
				// setCanTreeShow gave "1"; otherwise a toast says the tree is not open to them.
				if (!otherLook)
				{
					Intent intent = new Intent(context, TreeActivity.class);
					intent.putExtra("user_id", user_id);
					intent.putExtra("otherLook", otherLook);
					intent.putExtra("userBean", mUserBean);
					context.startActivity(intent);
				}else{

					if("1".equals(isCan)){
						Intent intent = new Intent(context, TreeActivity.class);
						intent.putExtra("user_id", user_id);
						intent.putExtra("otherLook", otherLook);
						intent.putExtra("userBean", mUserBean);
						context.startActivity(intent);
					}else{
						StringUtil.showToast(context,"TA未开放成长树权限哦");
					}
				}
			}
		});
		holder.rl_my_share.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Own view starts UserActivity with no extras; another viewer also passes the
				// "other" and "idcardP" flags plus the user bean.
				if (!otherLook)
				{
					Intent intent = new Intent(context, UserActivity.class);
					context.startActivity(intent);
				}
				else
				{
					Intent intent = new Intent(context, UserActivity.class);
					intent.putExtra("other", true);
					intent.putExtra("idcardP", true);
					intent.putExtra("userBean", mUserBean);
					context.startActivity(intent);
				}
			}
		});

	}

	/**
	 * Whole years between the birthday and now. The birthday is read as seconds since the epoch
	 * and multiplied by 1000. The elapsed milliseconds are turned into a Date counted from 1970,
	 * and 1970 is subtracted from that date's year. E.g. a child born 5 years 3 months ago gives
	 * an elapsed date in early 1975, so "5岁". An empty birthday returns the fixed "5岁".
	 */
	public String getAgeDay(StudentsBean studentBean){
		String s;
		Date datec;
		if (StringUtil.isEmpty(studentBean.student_birthday))
		{
			s = "5岁";
		}
		else
		{
			long tt = Long.parseLong(studentBean.student_birthday) * 1000;
			datec = new Date();
			long t = (datec.getTime() - tt);

			Date date = new Date(t);
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			s = (cal.get(Calendar.YEAR) - 1970 + "岁");
		}
		return  s;
	}
	private String student_content;
	public void setStudent_content(String student_content){
		this.student_content = student_content;
	}
	private String teId;
	/**
	 * Sets the id compared against the class teachers when the remark row is clicked.
	 */
	public void teId(String teacherid){
		this.teId=teacherid;
	}
	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
	{
		MyViewHolder holder = new MyViewHolder(mInflater.inflate(R.layout.activity_me_baby_item, viewGroup, false));
		return holder;
	}
}
