/*
 * Supplies RecyclerView rows from the public _mImageList, creating each row from the
 * multi_item_list layout through a MasonryView holder. Binding fills the goods badge, brief text,
 * comment and upvote counts, and nickname. Taps go through the holder's click handler to an
 * optional MyItemClickListener. The listener is handed to each holder when it is created, so
 * setOnItemClickListener should be called before the RecyclerView creates rows.
 */
package zj.alading.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import zj.alading.R;
import zj.alading.api.http.model.HomePortalModel.ObjectData.ShowList;
import zj.alading.custom.CircleImageView;

public class MultiColumnImageListAdapter extends
        RecyclerView.Adapter<MultiColumnImageListAdapter.MasonryView> {
    public String Test_img_Url;

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Read only in onCreateViewHolder; holders created earlier keep whatever listener was set at
     * that moment.
     */
    private MyItemClickListener mItemClickListener;

    public List<ShowList> _mImageList;

    public MultiColumnImageListAdapter(Context c) {
        mContext = c;
        inflater = LayoutInflater.from(c);
        _mImageList = new ArrayList<ShowList>();
    }


    @Override
    public MasonryView onCreateViewHolder(ViewGroup parent, int viewType) {
        LogUtils.v("dev 1215 这里创建ViewHolder");
        View itemView = inflater.inflate(R.layout.multi_item_list,
                parent, false);

        // Passes the adapter's current listener into the holder, which also registers itself as
        // the row's click handler.
        return new MasonryView(itemView, mItemClickListener);
    }

    @Override
    public void onBindViewHolder(final MasonryView holder, int position) {
        // The position comes from the RecyclerView and stays within getItemCount, which is the
        // list size.
        ShowList mImageInfo = _mImageList.get(position);
        if (mImageInfo.getGoodsId() == 0) {
            // 无
            holder.details_iscommodity.setVisibility(View.INVISIBLE);
        } else {
            // 有
            holder.details_iscommodity.setVisibility(View.VISIBLE);
        }
        holder.details_brief.setText(mImageInfo.getShareContent());
        // Concatenating with an empty string turns the numeric counts into text for setText.
        holder.details_reply.setText("" + mImageInfo.getCommentNum());
        holder.details_good.setText("" + mImageInfo.getUpvoteNum());
        holder.details_nickname.setText(mImageInfo.getNickName());
    }

    @Override
    public int getItemCount() {
        return _mImageList.size();
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public class MasonryView extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        ImageView itemsIcon;
        TextView details_brief;
        TextView details_reply;
        TextView details_good;
        TextView details_nickname;
        CircleImageView details_header;
        ImageView details_iscommodity;
        MyItemClickListener mListener;

        public MasonryView(View itemView, MyItemClickListener listener) {
            super(itemView);
            itemsIcon = (ImageView) itemView.findViewById(R.id.itemsIcon);
            details_brief = (TextView) itemView.findViewById(R.id.details_brief);
            details_reply = (TextView) itemView.findViewById(R.id.details_reply);
            details_good = (TextView) itemView.findViewById(R.id.details_good);
            details_nickname = (TextView) itemView.findViewById(R.id.details_nickname);
            details_header = (CircleImageView) itemView.findViewById(R.id.details_header);
            details_iscommodity = (ImageView) itemView.findViewById(R.id.details_iscommodity);
            this.mListener = listener;
            // The whole row is the click target, not any single child view.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // Reports the holder's current adapter position, or does nothing when no listener
                // was supplied.
                mListener.onItemClick(v, this.getPosition());
            }
        }
    }

    /**
     * Callback receiving the clicked row view and its position.
     */
    public interface MyItemClickListener {
        public void onItemClick(View view, int postion);
    }
}
