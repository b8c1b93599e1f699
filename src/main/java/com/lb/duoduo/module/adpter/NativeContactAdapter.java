/*
 * Shows phone contacts in a RecyclerView with an optional search header and alphabetical section
 * letters. The first mHeaderCount adapter positions are header rows holding a search box, and each
 * edit calls filterData on the hosting NativeContactActivity, which can replace the list through
 * updateDate. Every later position maps to datas at position minus mHeaderCount. A contact row
 * shows its letter bar only when it is the first contact with that first letter. It also marks
 * contacts whose phone number is a key in the map from setHasIn, and item clicks report data
 * indexes rather than adapter positions.
 */
package com.lb.duoduo.module.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.ImageOptHelper;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.model.bean.ContactBean;
import com.lb.duoduo.module.mine.NativeContactActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class NativeContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	/**
	 * The ordinals of these constants are the view-type ids returned by getItemViewType and
	 * matched in onCreateViewHolder.
	 */
	public enum ITEM_TYPE
	{
		ITEM_TYPE_HEADER,
		ITEM_TYPE_CONTENT,
	}

	private OnItemClickLitener mOnItemClickLitener;
	private List<ContactBean> datas;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private int mHeaderCount;//头部View个数,index < mHeaderCount
	private int iv_face_width;
	private Context context;
	/**
	 * Phone numbers already invited, used as keys; while null, no contact is marked.
	 */
	private Map<String,String> hasIn;

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
	{
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	protected LayoutInflater mLayoutInflater;

	public NativeContactAdapter(Context context, List<ContactBean> data)
	{
		this.datas = data;
		this.context = context;
		mLayoutInflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();

		options = ImageOptHelper.getUserFaceOptions();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return viewType == ITEM_TYPE.ITEM_TYPE_HEADER.ordinal() ? new HeaderViewHolder(mLayoutInflater.inflate(R.layout.search_view, parent, false)) :
				viewType == ITEM_TYPE.ITEM_TYPE_CONTENT.ordinal() ? new ContentViewHolder(mLayoutInflater.inflate(R.layout.activity_contact_content_view, parent, false)) :
						null;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		if (holder instanceof HeaderViewHolder)
		{
			HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
		}
		else if (holder instanceof ContentViewHolder)
		{
			final ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
			// Content rows are offset by the header rows, e.g. with one header, adapter position 3
			// shows datas.get(2).
			final ContactBean contactBean = datas.get(position - mHeaderCount);
			contentViewHolder.iv_face.setImageBitmap(contactBean.user_icon);
			contentViewHolder.tv_name.setText(contactBean.user_nick);
			contentViewHolder.tv_school_name.setText(contactBean.tel);
			if(hasIn!=null&&hasIn.containsKey(contactBean.tel)){
				contentViewHolder.tv_have_invite.setVisibility(View.VISIBLE);
			}else{
				contentViewHolder.tv_have_invite.setVisibility(View.GONE);
			}

			// A letter bar appears only on the first contact of its group. With sortLetters "B" at
			// data indexes 3 and 4, both get section 'B' and getPositionForSection returns 3, so
			// index 3 shows the bar and index 4 hides it. An empty sortLetters leaves the bar's
			// visibility as it was.
			if (!StringUtil.isEmpty(contactBean.sortLetters))
			{
				int section = getSectionForPosition(position - mHeaderCount);
				if (position - mHeaderCount == getPositionForSection(section))
				{
					contentViewHolder.ll_zimu.setVisibility(View.VISIBLE);
					contentViewHolder.tv_zimu.setText(contactBean.sortLetters);
				}
				else
				{
					contentViewHolder.ll_zimu.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public int getItemViewType(int position)
	{
		int comonItemCount = getItemCount();
		// A row is a header only when headers exist and the position falls before them; every
		// other position is content.
		return (mHeaderCount != 0 && position < mHeaderCount) ? ITEM_TYPE.ITEM_TYPE_HEADER.ordinal() :
				ITEM_TYPE.ITEM_TYPE_CONTENT.ordinal();
	}

	@Override
	public int getItemCount()
	{
		return datas.size() + mHeaderCount;
	}

	public class HeaderViewHolder extends RecyclerView.ViewHolder
	{
		EditText edt_key_input;

		HeaderViewHolder(View view)
		{
			super(view);
			edt_key_input = (EditText) view.findViewById(R.id.edt_key_input);
			edt_key_input.addTextChangedListener(new TextWatcher()
			{
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{

				}

				// Each edit passes the whole text to the host's filterData. The context given to
				// the constructor must be a NativeContactActivity, or the cast throws
				// ClassCastException.
				@Override
				public void afterTextChanged(Editable s)
				{
					((NativeContactActivity) context).filterData("" + s);
				}
			});
		}
	}

	/**
	 * Must be set before rows are laid out, because every content position and click index is
	 * shifted by it.
	 */
	public void setmHeaderCount(int mHeaderCount)
	{
		this.mHeaderCount = mHeaderCount;
	}

	public class ContentViewHolder extends RecyclerView.ViewHolder
	{
		LinearLayout ll_zimu;
		TextView tv_zimu;
		ImageView iv_face;
		TextView tv_name, tv_school_name,tv_have_invite;
		int faceWidth;

		ContentViewHolder(View view)
		{
			super(view);
			ll_zimu = (LinearLayout) view.findViewById(R.id.ll_zimu);
			tv_zimu = (TextView) view.findViewById(R.id.tv_zimu);
			iv_face = (ImageView) view.findViewById(R.id.iv_face);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_school_name = (TextView) view.findViewById(R.id.tv_school_name);
			tv_have_invite = (TextView)view.findViewById(R.id.tv_have_invite);

			// The click listener is attached only if setOnItemClickLitener was called before this
			// holder was created; holders made earlier never get one. Subtracting the header count
			// turns the layout position into an index into datas.
			if (mOnItemClickLitener != null)
			{ //条目点击监听
				view.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						mOnItemClickLitener.onItemClick(v, getLayoutPosition() - mHeaderCount);
					}
				});
			}
		}
	}

	/**
	 * Returns the raw first character of sortLetters as an int, without upper-casing it.
	 */
	public int getSectionForPosition(int position)
	{
		return datas.get(position).sortLetters.charAt(0);
	}

	/**
	 * Data index of the first contact whose upper-cased first sort letter equals section, or -1 if
	 * none does.
	 */
	public int getPositionForSection(int section)
	{
		for (int i = 0; i < getItemCount() - mHeaderCount; i++)
		{
			String sortStr = datas.get(i).sortLetters;
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section)
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Same search as getPositionForSection, but it adds the header count to return an adapter
	 * position; -1 when no contact has that letter.
	 */
	public int getPostionToScrol(int section)
	{
		for (int i = 0; i < getItemCount() - mHeaderCount; i++)
		{
			String sortStr = datas.get(i).sortLetters;
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section)
			{
				return i + mHeaderCount;
			}
		}
		return -1;
	}

	/**
	 * Takes the first non-blank character, upper-cased, and keeps it if it is A–Z, otherwise
	 * returns "#", e.g. " li" gives "L" and "3x" gives "#".
	 */
	private String getAlpha(String str)
	{
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		if (sortStr.matches("[A-Z]"))
		{
			return sortStr;
		}
		else
		{
			return "#";
		}
	}

	/**
	 * Replaces the list reference and redraws all rows.
	 */
	public void updateDate(List<ContactBean> list)
	{
		datas = list;
		notifyDataSetChanged();
	}
	public void setHasIn(Map<String,String> map){
		this.hasIn = map;
	}

	public interface OnItemClickLitener {
		void onItemClick(View view, int position);
	}
}
