/*
 * Binds post items to a two-column staggered grid through the BGA recycler adapter base. Each cell
 * uses the multi_item_list layout. fillData applies fixed margins and padding, then sizes the main
 * image so its height keeps the item's width-to-height ratio at half the screen width. After that
 * it loads the main image and the avatar, which is prefixed with Test_img_Url. onCreateViewHolder
 * inflates rows without a parent and wires the base class's click, long-click and checked-change
 * listeners into each holder.
 */
package zj.alading.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewHolder;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import zj.alading.R;
import zj.alading.api.http.model.HomePortalModel.ObjectData.ShowList;
import zj.alading.custom.CircleImageView;
import zj.alading.utils.LoadingImg;

public class StaggeredRecyclerViewAdapter extends
        BGARecyclerViewAdapter<ShowList> {
    public String Test_img_Url;

    /**
     * Reads the display width once at construction; fillData relies on it for all image sizing.
     */
    public StaggeredRecyclerViewAdapter(Context context,   RecyclerView recyclerView) {
        super(recyclerView, R.layout.multi_item_list);

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        //获取屏幕的宽度
        screenWidth = wm.getDefaultDisplay().getWidth();
    }

    /**
     * 用来控制图片大小的变量
     * 在此为一行显示两个item的宽度
     */
    private int screenWidth;
    /**
     * Both values are in pixels, because setMargins and setPadding take pixels; the width
     * calculation in fillData must subtract the same amounts.
     */
    int item_layout_margin = 10;
    int item_image_layout_padding = 6;
    /**
     * One LayoutParams instance is assigned to every row's outer layout, with its margins set
     * again each time a row is bound.
     */
    final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

    @Override
    protected void fillData(BGAViewHolderHelper bgaViewHolderHelper, int position,
                            ShowList showList) {
        // Runs first so the spacing is in place before the image size is derived from the same
        // margin and padding values.
        setInterval(bgaViewHolderHelper);
        // The brief is shown only when the content is non-null and has text besides whitespace;
        // otherwise it collapses with GONE.
        if (showList.getShareContent() != null && !showList.getShareContent().isEmpty() && !showList.getShareContent().trim().equals("")) {
            bgaViewHolderHelper.getView(R.id.details_brief).setVisibility(View.VISIBLE);
        } else {
            bgaViewHolderHelper.getView(R.id.details_brief).setVisibility(View.GONE);
        }
        bgaViewHolderHelper.setText(R.id.details_brief, showList.getShareContent());
        bgaViewHolderHelper.setText(R.id.details_reply, "" + showList.getCommentNum());
        bgaViewHolderHelper.setText(R.id.details_good, "" + showList.getUpvoteNum());
        bgaViewHolderHelper.setText(R.id.details_nickname, showList.getNickName());
        CircleImageView Icon_header = bgaViewHolderHelper.getView(R.id.details_header);
        ImageView image = bgaViewHolderHelper.getView(R.id.itemsIcon);
        ImageView details_iscommodity = bgaViewHolderHelper.getView(R.id.details_iscommodity);
        // Unlike the list adapter, this hides the goods badge with GONE, so its space is removed.
        if (showList.getGoodsId() == 0) {
            // 无
            details_iscommodity.setVisibility(View.GONE);
        } else {
            // 有
            details_iscommodity.setVisibility(View.VISIBLE);
        }
        // The available width is half the screen minus the margin and padding on both sides. With
        // screenWidth 1080 this gives 540 - 20 - 12 = 508. An item that is 1000 wide and 1500 high
        // gets scale 0.508 and height 762.
        double targetWidth = screenWidth / 2.0 - item_layout_margin * 2 - item_image_layout_padding * 2;
        double scale = targetWidth / showList.getWidth();
        double targetHeight = showList.getHeight() * scale;
        // Setting an explicit height fixes the cell size before the image loads, so the staggered
        // layout does not jump.
        RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, (int) targetHeight);
        image.setLayoutParams(mParams);
        image.setMaxWidth((int) targetWidth);
        image.setMaxHeight((int) targetHeight);
        image.setAdjustViewBounds(true);
        LoadingImg.loadSquarePhoto(Test_img_Url + showList.getImgUrl(), image);
        // An empty avatar path falls back to the gray header drawable instead of loading a URL.
        if (!showList.getUserIcon().equals("")) {
            LoadingImg.loadSquarePhoto(Test_img_Url
                    + showList.getUserIcon(), Icon_header);

        } else {
            Icon_header.setImageDrawable(bgaViewHolderHelper.getConvertView().getResources()
                    .getDrawable(R.drawable.individual_header_gray));

        }
    }

    private void setInterval(BGAViewHolderHelper bgaViewHolderHelper) {
        LinearLayout home_list_item_layout = bgaViewHolderHelper.getView(R.id.home_list_item_layout);
        layoutParams.setMargins(item_layout_margin, item_layout_margin, item_layout_margin, item_layout_margin);
        home_list_item_layout.setLayoutParams(layoutParams);

        RelativeLayout home_list_item = bgaViewHolderHelper.getView(R.id.home_list_item);
        home_list_item.setPadding(item_image_layout_padding, item_image_layout_padding, item_image_layout_padding, item_image_layout_padding);
    }

    @Override
    public BGARecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with a null parent instead of passing the RecyclerView. It then copies the base
        // class's stored listeners into the holder's helper, so child-view clicks reach the
        // adapter's listeners.
        BGARecyclerViewHolder bgaRecyclerViewHolder = new BGARecyclerViewHolder(mRecyclerView, LayoutInflater.from(mContext).inflate(mItemLayoutId, null), mOnRVItemClickListener, mOnRVItemLongClickListener);
        bgaRecyclerViewHolder.getViewHolderHelper().setOnItemChildClickListener(mOnItemChildClickListener);
        bgaRecyclerViewHolder.getViewHolderHelper().setOnItemChildLongClickListener(mOnItemChildLongClickListener);
        bgaRecyclerViewHolder.getViewHolderHelper().setOnItemChildCheckedChangeListener(mOnItemChildCheckedChangeListener);
        setItemChildListener(bgaRecyclerViewHolder.getViewHolderHelper());
        return bgaRecyclerViewHolder;
    }
}
