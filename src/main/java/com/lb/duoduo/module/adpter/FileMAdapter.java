/*
 * Lists server files as rows that show each file's download state, and starts and tracks
 * downloads. getView reads each entity's DbdownloadTag record from DBHelper, which the constructor
 * initialises first, and turns it into a label and an icon state. Tapping the icon saves a record
 * whose readTag is the file id and may call RemoteInvoke.downloadFile with mHandler. mHandler then
 * moves that record through loadTag and on to endTag or failureTag, matching records by msg.arg2.
 * Each step calls notifyDataSetChanged so the rows redraw from the database, and a finished
 * download is opened in OpenPDFActivity.
 */
package com.lb.duoduo.module.adpter;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.utils.DBHelper;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.module.Entity.DbdownloadTag;
import com.lb.duoduo.module.Entity.FileManagerEntity;
import com.lb.duoduo.module.mine.FileManagerActivity;
import com.lb.duoduo.module.mine.OpenPDFActivity;

import java.io.File;
import java.util.List;

public class FileMAdapter extends BaseAdapter {
	private FileManagerActivity context;
	private List<FileManagerEntity> fileManagerEntitys;
	private List<DbdownloadTag> dbdownloadTags;
	
	
	public FileMAdapter(FileManagerActivity fileManagerActivity, List<FileManagerEntity> fileManagerEntitys) {
		context = fileManagerActivity;
		this.fileManagerEntitys = fileManagerEntitys;
		// The database is set up here because getView queries DBHelper for every row it binds.
		DBHelper.initDB(context);
		
	}
	public List<FileManagerEntity> getFiles() {
		return fileManagerEntitys;
	}

	@Override
	public int getCount() {
		// A null list gives an empty list view rather than an exception.
		return fileManagerEntitys!=null ? fileManagerEntitys.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.file_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.file_content = (TextView) convertView.findViewById(R.id.file_content);
			viewHolder.file_time = (TextView) convertView.findViewById(R.id.file_time);
			viewHolder.file_size = (TextView) convertView.findViewById(R.id.file_size);
			viewHolder.file_name = (TextView) convertView.findViewById(R.id.file_name);
			viewHolder.file_tag = (TextView) convertView.findViewById(R.id.file_tag);
			viewHolder.iv_file = (ImageView) convertView.findViewById(R.id.iv_file);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.file_content.setText(fileManagerEntitys.get(position).content);
		viewHolder.file_size.setVisibility(View.INVISIBLE);
		viewHolder.file_name.setText(fileManagerEntitys.get(position).user_doc_name);
		// date_add must be a decimal number string; Long.parseLong throws NumberFormatException
		// for anything else, including null.
		String timeStr =StringUtil.getCurrentTimeStr(Long.parseLong(fileManagerEntitys.get(position).date_add), "yyyy年MM月dd日");
		viewHolder.file_time.setText(timeStr);
		// A record encodes its state by copying its own id into one of its tag fields and leaving
		// the others empty. The chain below tests the fields in order start, load, end, failure,
		// read, and the first field equal to id wins.
		DbdownloadTag dbdownloadTag=DBHelper.findIsDownloadTag(fileManagerEntitys.get(position).id);
		
		if (dbdownloadTag!=null) {
			if (dbdownloadTag.id.equals(dbdownloadTag.startTag)) {
				viewHolder.file_tag.setText(context.getResources().getString(R.string.un_download));
				viewHolder.iv_file.setEnabled(true);
				viewHolder.iv_file.setSelected(false);
			}else if (dbdownloadTag.id.equals(dbdownloadTag.loadTag)) {
				viewHolder.file_tag.setText("下载中");
				viewHolder.iv_file.setEnabled(false);
				viewHolder.iv_file.setSelected(true);
			}else if (dbdownloadTag.id.equals(dbdownloadTag.endTag)) {
				viewHolder.file_tag.setText(context.getResources().getString(R.string.i_download));
				viewHolder.iv_file.setEnabled(false);
				viewHolder.iv_file.setSelected(true);
			}else if (dbdownloadTag.id.equals(dbdownloadTag.failureTag)) {
				viewHolder.file_tag.setText("下载失败");
				viewHolder.iv_file.setEnabled(true);
				viewHolder.iv_file.setSelected(false);
			}else if (dbdownloadTag.id.equals(dbdownloadTag.readTag)) {
				// readTag marks a click that is waiting for the download to start, so it is shown
				// the same way as loading.
				viewHolder.file_tag.setText("下载中");
				viewHolder.iv_file.setEnabled(false);
				viewHolder.iv_file.setSelected(true);
			}
		}else {
			viewHolder.file_tag.setText(context.getResources().getString(R.string.un_download));
			viewHolder.iv_file.setSelected(false);
		}
		// The in-memory isDownload flag overrides the icon state chosen from the database above.
		// The label still comes from the record, so a row can show a database label with an icon
		// state set by this flag.
		if (fileManagerEntitys.get(position).isDownload) {
			viewHolder.iv_file.setSelected(true);
			 viewHolder.iv_file.setEnabled(false);
		}else {
			viewHolder.iv_file.setSelected(false);
			 viewHolder.iv_file.setEnabled(true);
		}
		// The label view is stored on the icon so the click handler can read the label text as it
		// is when the tap happens.
		viewHolder.iv_file.setTag(viewHolder.file_tag);
		viewHolder.iv_file.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag is set before any download starts, so a rebind during the download
				// keeps the icon disabled until case 7 clears the flag.
				fileManagerEntitys.get(position).isDownload=true;
				v.setEnabled(false);
				v.setSelected(true);
				DbdownloadTag dbt = new DbdownloadTag();
				dbt.id=fileManagerEntitys.get(position).id;
				dbt.loadTag="";
				dbt.startTag="";
				dbt.endTag="";
				dbt.failureTag="";
				dbt.path="";
				dbt.filename=fileManagerEntitys.get(position).user_doc_name;
				dbt.readTag=fileManagerEntitys.get(position).id;
				// Writing readTag equal to the id is what lets case 3 of mHandler find this record
				// when the download reports that it has started.
				DBHelper.updateDownloadTag(dbt, fileManagerEntitys.get(position).id, "readTag");
				TextView f_v = (TextView) v.getTag();
				// A download is started only if the label shows the not-downloaded or failed text.
				// Rows labelled downloading or downloaded only get their database record
				// rewritten.
				if (context.getResources().getString(R.string.un_download).equals(f_v.getText())
						|| "下载失败".equals(f_v.getText())) {
					// The id goes over as an int, and the handler matches it against tags as text
					// with ""+msg.arg2. The id must therefore be a plain decimal string: "12"
					// matches arg2 12, but "012" would not.
					RemoteInvoke.downloadFile(mHandler,fileManagerEntitys.get(position).url, fileManagerEntitys.get(position).user_doc_name,
							Integer.parseInt(fileManagerEntitys.get(position).id),"fileManage");
				}
				
			}
		});

		return convertView;
	}
	
	/**
	 * Caches the row's views in the convertView tag so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		public TextView file_content;
		public TextView file_time;
		public TextView file_size;
		public TextView file_name;
		public TextView file_tag;
		public ImageView iv_file;
		
	}
	/**
	 * Handler() without arguments uses the looper of the thread that constructs the adapter, so
	 * these cases run on that thread. Each case searches the records for the one whose current tag
	 * equals msg.arg2.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
	         // :6 下载完成 ：  7下载失败  ： 3 开始下载
	            case 3:
	            	// Start: the record found by readTag is rewritten with loadTag set to its id
	            	// and every other tag cleared, so getView shows the downloading label.
	            	List<DbdownloadTag> parent = DBHelper.findReadDownloadTag();
	            	if (parent!=null) {
	            		for (int i = 0; i < parent.size(); i++) {
	                		if (parent.get(i).readTag.equals(""+msg.arg2)) {
	                			DbdownloadTag n =  new DbdownloadTag();
	                			n.loadTag=parent.get(i).id;
	                			n.id=parent.get(i).id;
	                			n.failureTag="";
	                			n.endTag="";
	                			n.startTag="";
	                			n.readTag="";
	                			n.path="";
	                			n.filename=parent.get(i).filename;
	                			DBHelper.updateDownloadTag(n, n.id, "readTag");
	                			FileMAdapter.this.notifyDataSetChanged();
	                		}
						}
					}
	                break;
	            case 6:
	            	List<DbdownloadTag> parentE = DBHelper.findReadDownloadTag();
	            	for (int i = 0; i < parentE.size(); i++) {
	            		File file_loj =null;
	                	// Finish: only a record already in loadTag state matches. Records that
	                	// never received case 3 stay unmatched and are not opened.
	                	if (parentE.get(i).loadTag!=null && parentE.get(i).loadTag.equals(""+msg.arg2)) {
	                		DbdownloadTag n =  new DbdownloadTag();
	                		n.endTag=parentE.get(i).id;
	                		n.id=parentE.get(i).id;
	                		n.readTag="";
	                		n.startTag="";
	                		n.failureTag="";
	                		n.loadTag="";
	                		n.filename=parentE.get(i).filename;
	                		file_loj= (File) msg.obj;
	                		// The downloaded file gets a .pdf suffix; for example /dir/abc becomes
	                		// /dir/abc.pdf. The new path is stored in the record and passed to the
	                		// viewer.
	                		String s = file_loj.getAbsolutePath();
	    					File ff = new File(s+".pdf");
	    					file_loj.renameTo(ff);
	                		n.path=s+".pdf";
	                		Intent intent = new Intent(context,OpenPDFActivity.class);
	                		intent.putExtra("filePath", s+".pdf");
	                		intent.putExtra("filename", parentE.get(i).filename);
	                		context.startActivity(intent);
	                		// The record moves to endTag, so getView then shows the downloaded
	                		// label.
	                		DBHelper.updateDownloadTag(n, n.id, "loadTag");
	                		FileMAdapter.this.notifyDataSetChanged();
	                		
	                	}
					}
	            	// The toast shows msg.obj as text whether or not any record matched.
	            	StringUtil.showToast(context, ""+msg.obj);
	                break;
	                case 7:
	                	List<DbdownloadTag> parentF = DBHelper.findReadDownloadTag();
	                	for (int i = 0; i < parentF.size(); i++) {
	                    	if (parentF.get(i).loadTag!=null && parentF.get(i).loadTag.equals(""+msg.arg2)) {
	                    		DbdownloadTag n =  new DbdownloadTag();
	                    		// Failure: the record moves to failureTag. getView then shows the
	                    		// failed text, which the click handler accepts as a reason to
	                    		// start the download again.
	                    		n.failureTag=parentF.get(i).id;
	                    		n.id=parentF.get(i).id;
	                    		n.loadTag="";
	                    		n.startTag="";
	                    		n.readTag="";
	                    		n.endTag="";
	                    		n.path="";
	                    		n.filename=parentF.get(i).filename;
	                    		for (FileManagerEntity e : fileManagerEntitys) {
	                    			if (n.id.equals(e.id)) {
	                    				e.isDownload=false;
	                    			}
	                    		}
	                    		DBHelper.updateDownloadTag(n, n.id, "loadTag");
	                    		FileMAdapter.this.notifyDataSetChanged();
	                    	}
						}
						StringUtil.showToast(context, ""+msg.obj);
	                    break;

			}
		}
	};
	
}
