/*
 * Binds a list of dated posts to rows of an Android ListView, using a ViewHolder cached in each
 * row's tag so that recycled rows skip the view lookups. Callers fill the public _ArrayList and
 * set Test_img_Url. getView then picks a date display, either a "today" marker or day and month,
 * by comparing the item date with the stored system time. It shows one of four image-grid layouts
 * according to how many images the item has, and fills in the text counters.
 */
package zj.alading.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import zj.alading.R;
import zj.alading.api.http.model.IndividualModel.ObjectData.MyShowList;
import zj.alading.global.Preferences;
import zj.alading.utils.DateTimeUtil;
import zj.alading.utils.LoadingImg;

public class IndividualAdapter extends BaseAdapter {

    /**
     * Prefix joined in front of every relative image path before loading, so it should be set
     * before any row is bound.
     */
    public String Test_img_Url;

    /**
     * Backing data, public so callers can replace or fill it directly; the constructor starts it
     * empty rather than null.
     */
    public ArrayList<MyShowList> _ArrayList;
    //上下文
    private Context mContext;
    private LayoutInflater inflater;

    public IndividualAdapter(Context c) {
        mContext = c;
        inflater = LayoutInflater.from(c);
        _ArrayList = new ArrayList<MyShowList>();
    }

    @Override
    public int getCount() {
        // Zero rows when the list is null; the other accessors guard null the same way.
        return _ArrayList == null ? 0 : _ArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return _ArrayList == null ? 0 : _ArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return _ArrayList == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its child views are looked up once into a ViewHolder stored as
        // the tag; a recycled row reads that holder back, so every field set below must be reset
        // for each item.
        ViewHolder mHolder;
        if (convertView == null) {
            // Inflated without a parent; the ListView attaches the returned view itself.
            convertView = inflater.inflate(R.layout.common_individual_list,
                    null);
            mHolder = new ViewHolder();
            mHolder.time_number_current = (TextView) convertView
                    .findViewById(R.id.time_number_current);
            mHolder.time_number = (TextView) convertView.findViewById(R.id.time_number);
            mHolder.time_number_chinese = (TextView) convertView
                    .findViewById(R.id.time_number_chinese);
            mHolder.content = (TextView) convertView.findViewById(R.id.content);
            mHolder.img_number = (TextView) convertView
                    .findViewById(R.id.img_number);
            mHolder.good_number = (TextView) convertView
                    .findViewById(R.id.good_number);
            mHolder.reply_number = (TextView) convertView
                    .findViewById(R.id.reply_number);
            mHolder.details_iscommodity = (ImageView) convertView.findViewById(R.id.details_iscommodity);
            mHolder.image_one = (LinearLayout) convertView.findViewById(R.id.image_one);
            mHolder.one_img = (ImageView) convertView.findViewById(R.id.one_img);
            mHolder.image_two = (LinearLayout) convertView.findViewById(R.id.image_two);
            mHolder.two_img_1 = (ImageView) convertView.findViewById(R.id.two_img_1);
            mHolder.two_img_2 = (ImageView) convertView.findViewById(R.id.two_img_2);
            mHolder.image_three = (LinearLayout) convertView.findViewById(R.id.image_three);
            mHolder.three_img_1 = (ImageView) convertView.findViewById(R.id.three_img_1);
            mHolder.three_img_2 = (ImageView) convertView.findViewById(R.id.three_img_2);
            mHolder.three_img_3 = (ImageView) convertView.findViewById(R.id.three_img_3);
            mHolder.image_four = (LinearLayout) convertView.findViewById(R.id.image_four);
            mHolder.four_img_1 = (ImageView) convertView.findViewById(R.id.four_img_1);
            mHolder.four_img_2 = (ImageView) convertView.findViewById(R.id.four_img_2);
            mHolder.four_img_3 = (ImageView) convertView.findViewById(R.id.four_img_3);
            mHolder.four_img_4 = (ImageView) convertView.findViewById(R.id.four_img_4);

            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        MyShowList mMyShowList = _ArrayList.get(position);
        // The item's stime must have the same ten-character prefix format as the stored system
        // time for "today" to match; INVISIBLE rather than GONE keeps the date column's width
        // fixed in either case.
        if (mMyShowList.getStime().equals(Preferences.getSysTime().substring(0, 10))) {
            //　当天只显示当天标识
            mHolder.time_number_current.setVisibility(View.VISIBLE);
            mHolder.time_number.setVisibility(View.INVISIBLE);
            mHolder.time_number_chinese.setVisibility(View.INVISIBLE);
        } else {
            //　非当天显示日和月
            mHolder.time_number_current.setVisibility(View.INVISIBLE);
            mHolder.time_number.setVisibility(View.VISIBLE);
            mHolder.time_number_chinese.setVisibility(View.VISIBLE);
            // Takes the characters from index 8 onward, which the existing comment describes as
            // the day part shown beside the Chinese month.
            mHolder.time_number.setText(mMyShowList.getStime().substring(8));
            mHolder.time_number_chinese.setText(DateTimeUtil.transformationChineseMonth(mMyShowList.getStime()));
        }
        // Every branch sets all four image groups, because a recycled row still has the previous
        // item's visibility.
        if (mMyShowList.getImgList() != null && !mMyShowList.getImgList().isEmpty()) {
            // Five or more images still use the four-image grid, and only indices 0 to 3 are
            // loaded. A list of 6 shows images 0 to 3, while img_number still reports the full
            // count.
            if (mMyShowList.getImgList().size() >= 4) {
                mHolder.image_one.setVisibility(View.GONE);
                mHolder.image_two.setVisibility(View.GONE);
                mHolder.image_three.setVisibility(View.GONE);
                mHolder.image_four.setVisibility(View.VISIBLE);
                LoadingImg.loadSquarePhoto(Test_img_Url + mMyShowList.getImgList().get(0).getImgUrl(), mHolder.four_img_1);
                LoadingImg.loadSquarePhoto(Test_img_Url + mMyShowList.getImgList().get(1).getImgUrl(), mHolder.four_img_2);
                LoadingImg.loadSquarePhoto(Test_img_Url + mMyShowList.getImgList().get(2).getImgUrl(), mHolder.four_img_3);
                LoadingImg.loadSquarePhoto(Test_img_Url + mMyShowList.getImgList().get(3).getImgUrl(), mHolder.four_img_4);
            } else if (mMyShowList.getImgList().size() == 3) {
                mHolder.image_three.setVisibility(View.VISIBLE);
                mHolder.image_one.setVisibility(View.GONE);
                mHolder.image_two.setVisibility(View.GONE);
                mHolder.image_four.setVisibility(View.GONE);
                LoadingImg.loadSquarePhoto(Test_img_Url + mMyShowList.getImgList().get(0).getImgUrl(), mHolder.three_img_1);
                LoadingImg.loadSquarePhoto(Test_img_Url + mMyShowList.getImgList().get(1).getImgUrl(), mHolder.three_img_2);
                LoadingImg.loadSquarePhoto(Test_img_Url + mMyShowList.getImgList().get(2).getImgUrl(), mHolder.three_img_3);
            } else if (mMyShowList.getImgList().size() == 2) {
                mHolder.image_two.setVisibility(View.VISIBLE);
                mHolder.image_three.setVisibility(View.GONE);
                mHolder.image_one.setVisibility(View.GONE);
                mHolder.image_four.setVisibility(View.GONE);
                LoadingImg.loadSquarePhoto(Test_img_Url + mMyShowList.getImgList().get(0).getImgUrl(), mHolder.two_img_1);
                LoadingImg.loadSquarePhoto(Test_img_Url + mMyShowList.getImgList().get(1).getImgUrl(), mHolder.two_img_2);
            } else if (mMyShowList.getImgList().size() == 1) {
                mHolder.image_one.setVisibility(View.VISIBLE);
                mHolder.image_two.setVisibility(View.GONE);
                mHolder.image_three.setVisibility(View.GONE);
                mHolder.image_four.setVisibility(View.GONE);
                LoadingImg.loadSquarePhoto(Test_img_Url + mMyShowList.getImgList().get(0).getImgUrl(), mHolder.one_img);

            }
        } else {
            // A null or empty image list shows the single-image group with the square_bg placeholder.
            mHolder.image_one.setVisibility(View.VISIBLE);
            mHolder.image_two.setVisibility(View.GONE);
            mHolder.image_three.setVisibility(View.GONE);
            mHolder.image_four.setVisibility(View.GONE);
            mHolder.one_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.square_bg));
        }
        // 是否带商品的判断条件
        if (mMyShowList.getGoodsId() == 0) {
            // 无
            mHolder.details_iscommodity.setVisibility(View.INVISIBLE);
        } else {
            // 有
            mHolder.details_iscommodity.setVisibility(View.VISIBLE);
        }
        mHolder.content.setText(mMyShowList.getShareContent());
        // Uses the item's own image count, not the size of the image list, so this number can
        // differ from the number of thumbnails shown.
        mHolder.img_number.setText(mMyShowList.getImgsNum() + "张");
        mHolder.good_number.setText(String.valueOf(mMyShowList
                .getUpvoteNum()));
        mHolder.reply_number.setText(String.valueOf(mMyShowList
                .getCommentNum()));
        return convertView;
    }

    /**
     * Holds every child view looked up from one inflated row, so rebinding a recycled row needs no
     * further findViewById calls.
     */
    class ViewHolder {
        TextView time_number_current;
        TextView time_number;
        TextView time_number_chinese;
        TextView content;
        TextView img_number;
        TextView good_number;
        TextView reply_number;
        ImageView details_iscommodity;
        LinearLayout image_one;
        ImageView one_img;
        LinearLayout image_two;
        ImageView two_img_1;
        ImageView two_img_2;
        LinearLayout image_three;
        ImageView three_img_1;
        ImageView three_img_2;
        ImageView three_img_3;
        LinearLayout image_four;
        ImageView four_img_1;
        ImageView four_img_2;
        ImageView four_img_3;
        ImageView four_img_4;
    }
}
