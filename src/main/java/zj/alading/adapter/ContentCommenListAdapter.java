/*
 * Binds comment entries to rows of common_comment_list_item: avatar, nickname, an optional
 * replied-to name, a relative time label and the comment text. mflag chooses which of two text
 * views gets the comment text, so one row layout can show the text in either place. Callers fill
 * the public _CommentList and set Test_img_Url, the prefix joined to each avatar path.
 */
package zj.alading.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import zj.alading.R;
import zj.alading.api.http.model.ContentDetailModel;
import zj.alading.custom.CircleImageView;
import zj.alading.utils.DateTimeUtil;
import zj.alading.utils.LoadingImg;

/**
 * 评论列表展示
 * 
 * 
 */
public class ContentCommenListAdapter extends BaseAdapter {
	public List<ContentDetailModel.ObjectData.CommentList> _CommentList;
	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * Prefix joined to each non-empty avatar path; set it before rows are bound.
	 */
	public String Test_img_Url;
	/**
	 * 1 routes comment text to comment_content_reply_detail; the one-argument constructor leaves
	 * it 0, which routes the text to comment_content_reply.
	 */
	private int mflag;
	public ContentCommenListAdapter(Context ctx) {
		mContext = ctx;
		inflater = LayoutInflater.from(ctx);
		_CommentList = new ArrayList<ContentDetailModel.ObjectData.CommentList>();
	}
	public ContentCommenListAdapter(Context ctx,int flag) {
		mContext = ctx;
		inflater = LayoutInflater.from(ctx);
		_CommentList = new ArrayList<ContentDetailModel.ObjectData.CommentList>();
		mflag = flag;
	}
	@Override
	public int getCount() {
		return _CommentList == null ? 0 : _CommentList.size();
	}

	@Override
	public Object getItem(int position) {
		return _CommentList == null ? 0 : _CommentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return _CommentList == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.common_comment_list_item, null);
			holder = new ViewHolder();
			holder.comment_comment = (CircleImageView) convertView.findViewById(R.id.comment_comment);//用户头像
			holder.comment_meorsingle = (TextView) convertView.findViewById(R.id.comment_meorsingle);//用户昵称
			holder.comment_replyname = (TextView) convertView.findViewById(R.id.comment_replyname);//被回复者昵称
			holder.comment_comment_time = (TextView) convertView.findViewById(R.id.comment_comment_time);//评论时间
			holder.comment_content_reply = (TextView) convertView.findViewById(R.id.comment_content_reply);//评论内容
			
			holder.comment_content_reply_detail = (TextView) convertView.findViewById(R.id.comment_content_reply_detail);//评论内容
			
			holder.comment_golbal_common = (LinearLayout) convertView.findViewById(R.id.comment_golbal_common);//回复room
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//做数据绑定
		ContentDetailModel.ObjectData.CommentList commentList = _CommentList.get(position);
		// The icon must not be null here, since equals is called on it; an empty icon shows the
		// gray placeholder instead.
		if(!commentList.getfUserIcon().equals("")){
			LoadingImg.loadSquarePhoto(Test_img_Url+commentList.getfUserIcon(), holder.comment_comment);
		}else{
			holder.comment_comment.setImageDrawable(mContext.getResources().getDrawable(R.drawable.individual_header_gray));
		}
		
		holder.comment_meorsingle.setText(commentList.getfNickName());
		// INVISIBLE hides the reply row but keeps its space, so rows keep the same layout whether
		// or not there is a replied-to name.
		if(commentList.getpNickName() != null){
			if(!commentList.getpNickName().equals("")){
				holder.comment_golbal_common.setVisibility(View.VISIBLE);
				holder.comment_replyname.setText(commentList.getpNickName());//对谁回复
			}else{
				holder.comment_golbal_common.setVisibility(View.INVISIBLE);
			}
		}else{
			holder.comment_golbal_common.setVisibility(View.INVISIBLE);
		}
		//今天，昨天 显示逻辑
		int yetemp = DateTimeUtil.isYeaterday(commentList.getCmtTime().substring(0, 10));
		if(yetemp == -1){
			holder.comment_comment_time.setText("今天"+commentList.getCmtTime().substring(10, 16));	
		}else if(yetemp == 0){
			holder.comment_comment_time.setText("昨天"+commentList.getCmtTime().substring(10, 16));	
		}else{
			holder.comment_comment_time.setText(commentList.getCmtTime().substring(5, 16));	
		}
		if(mflag == 1){
			holder.comment_content_reply_detail.setText(commentList.getCmtContent());//评论内容
		}else{
			holder.comment_content_reply.setText(commentList.getCmtContent());//评论内容
		}
		return convertView;
	}
	/**
	 * 评论ViewHolder
	 * 
	 * 
	 */
	class ViewHolder {
		CircleImageView comment_comment;
		TextView comment_meorsingle;
		TextView comment_replyname;
		TextView comment_comment_time;
		TextView comment_content_reply;
		TextView comment_content_reply_detail;
		LinearLayout comment_golbal_common;
	}
	
}
