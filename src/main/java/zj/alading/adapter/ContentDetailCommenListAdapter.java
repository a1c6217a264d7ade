/*
 * Binds the upvote list to rows of common_goods_list_item, each showing the voter's avatar and
 * nickname. Callers fill the public _CommentGoodsList and set Test_img_Url, which is joined in
 * front of every avatar path.
 */
package zj.alading.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import zj.alading.R;
import zj.alading.api.http.model.ContentCommenListUpvoteModel;
import zj.alading.custom.CircleImageView;
import zj.alading.utils.LoadingImg;

/**
 * 点赞列表显示
 */
public class ContentDetailCommenListAdapter extends BaseAdapter {
	public List<ContentCommenListUpvoteModel.ObjectData.UpvoteList> _CommentGoodsList;
	private LayoutInflater inflater;
	private Context mContext;
	public String Test_img_Url;
	public ContentDetailCommenListAdapter(Context ctx) {
		mContext = ctx;
		inflater = LayoutInflater.from(ctx);
		_CommentGoodsList = new ArrayList<ContentCommenListUpvoteModel.ObjectData.UpvoteList>();
	}

	@Override
	public int getCount() {
		return _CommentGoodsList == null ? 0 : _CommentGoodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return _CommentGoodsList == null ? 0 : _CommentGoodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return _CommentGoodsList == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and given a ViewHolder only when nothing is recycled; otherwise
		// the holder is read back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.common_goods_list_item, null);
			holder = new ViewHolder();
			holder.comment_header = (CircleImageView) convertView.findViewById(R.id.comment_header);//用户头像
			holder.comment_nickname = (TextView) convertView.findViewById(R.id.comment_nickname);//用户昵称
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//做数据绑定
		ContentCommenListUpvoteModel.ObjectData.UpvoteList commentList = _CommentGoodsList.get(position);
		// Unlike the comment adapter, this makes no empty check, so every row requests
		// Test_img_Url plus the icon path, whatever that path holds.
		LoadingImg.loadSquarePhoto(Test_img_Url+commentList.getfUserIcon(), holder.comment_header);
		holder.comment_nickname.setText(commentList.getNickName());//用户昵称
		return convertView;
	}
	/**
	 * 点赞
	 */
	class ViewHolder {
		CircleImageView comment_header;
		TextView comment_nickname;
	}
}
