/*
 * Shows one published post, chosen by the "showId" intent extra, together with its images, linked
 * goods, comment preview and like avatars, and lets the user comment, reply, like, share or
 * delete. onCreate registers for property-change events on the Constant singleton and asks
 * AlaWhisperImpl for the detail; propertyChange then reads the shared model from
 * AlaWhisperProperty and dispatches on the event name to fillView, finish, a local comment update
 * or a network reload. refreshInfoNet is a second path that posts directly over HTTP, stores the
 * parsed result in AlaWhisperProperty and in detailModel, and then calls fillView. Registration in
 * onCreate is paired with removal in onDestroy.
 */
package zj.alading.ui.comment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.ioc.AbIocView;
import com.ab.view.pullview.AbPullToRefreshView;
import com.google.gson.Gson;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.constant.WBConstants;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import zj.alading.R;
import zj.alading.WebViewActivity;
import zj.alading.adapter.ContentCommenListAdapter;
import zj.alading.api.Http_Url;
import zj.alading.api.http.AlaWhisperProperty;
import zj.alading.api.http.impl.AlaWhisperImpl;
import zj.alading.api.http.model.ContentDetailModel;
import zj.alading.custom.CircleImageView;
import zj.alading.custom.CleanableEditText;
import zj.alading.custom.MyAlertDialog;
import zj.alading.custom.MyListView;
import zj.alading.global.BaseActivity;
import zj.alading.global.Constant;
import zj.alading.global.Preferences;
import zj.alading.ui.user.LoginActivity;
import zj.alading.utils.DateTimeUtil;
import zj.alading.utils.LoadingImg;
import zj.alading.utils.ShareToFriendsUtil;
import zj.alading.utils.ToastUtil;

/**
 * Function:评论详情类
 */
public class ContentDetailsActivity extends BaseActivity implements
        AbPullToRefreshView.OnHeaderRefreshListener, IWeiboHandler.Response, PropertyChangeListener {

    @AbIocView(id = R.id.mPullRefreshView)
    AbPullToRefreshView mAbPullToRefreshView;
    @AbIocView(id = R.id.ll_toast)
    LinearLayout ll_toast;
    @AbIocView(id = R.id.publish_reply_edit)
    CleanableEditText publish_reply_edit;
    @AbIocView(id = R.id.ll_send)
    LinearLayout ll_send;
    @AbIocView(id = R.id.img_display, click = "onClick")
    ImageView img_display;
    @AbIocView(id = R.id.img_display_total)
    TextView img_display_total;
    @AbIocView(id = R.id.content_content)
    TextView content_content;
    @AbIocView(id = R.id.conten_gopricae, click = "onClick")
    TextView conten_gopricae;
    @AbIocView(id = R.id.content_commodity_img)
    ImageView content_commodity_img;
    @AbIocView(id = R.id.content_commodity_price)
    TextView content_commodity_price;
    @AbIocView(id = R.id.content_header_img)
    CircleImageView content_header_img;
    @AbIocView(id = R.id.conten_me)
    TextView conten_me;
    @AbIocView(id = R.id.content_me_time_tv)
    TextView content_me_time_tv;
    @AbIocView(id = R.id.ll_content_reply)
    LinearLayout ll_content_reply;
    @AbIocView(id = R.id.content_replys)
    TextView content_replys;
    @AbIocView(id = R.id.content_goods)
    TextView content_goods;
    @AbIocView(id = R.id.conten_commodity_name)
    TextView conten_commodity_name;
    @AbIocView(id = R.id.mlist_comment)
    MyListView mlist_comment;
    @AbIocView(id = R.id.rel_more_replys, click = "onClick")
    RelativeLayout rel_more_replys;
    @AbIocView(id = R.id.ll_price)
    LinearLayout ll_price;
    @AbIocView(id = R.id.ll_comment)
    LinearLayout ll_comment;
    @AbIocView(id = R.id.tmParent)
    HorizontalScrollView tmParent;
    @AbIocView(id = R.id.saleList)
    LinearLayout saleList;
    @AbIocView(id = R.id.publish_good_img, click = "onClick")
    ImageView publish_good_img;
    @AbIocView(id = R.id.publish_good_text, click = "onClick")
    TextView publish_good_text;


    /**
     * Entries of the share dialog built in initShareWindow; all four send their clicks to
     * onShareClick.
     */
    private LinearLayout llSina, llWeChat, llFriend, llQQ;// 分享界面布局按钮
    /**
     * Id of the shown post, sent with every request; it is -1 when the starting intent carries no
     * "showId" extra.
     */
    private int showID;
    private MyAlertDialog shareWindow;// 分享布局
    private TextView tv_delet, tv_cancel;// 确定按钮 和 取消按钮
    /**
     * Dialog offering delete or cancel for a comment written by the current user; its two buttons
     * are handled by onShareClick.
     */
    private MyAlertDialog onWindow;
    /**
     * Full image URLs (image path prefix plus each relative URL), rebuilt by fillView and passed
     * to the image viewer.
     */
    private List<String> imgLists = new ArrayList<String>();// 图片列表
    private String mGoodsName;// 发送给新浪微博的 名称
    private String mGoodsUrl;// H5地址
    private String mGoodsImg;// 图片地址
    private String mfNickName;
    private String mfUserIcon;
    /**
     * Dialog confirming deletion of the whole post; only the post's owner gets a title-bar button
     * that opens it.
     */
    private MyAlertDialog onDeleteWindow;
    private TextView delet_context, delet_cancel;// 确定按钮 和 取消按钮
    /**
     * True when the current user has already liked the post. fillView resets it from the model's
     * isUpvote flag, and it decides whether a tap on the like icon sends an upvote or a cancel.
     */
    private boolean isGoodsClick = false;// 是点赞还是取消点赞
    private boolean isGoodsUpot = true;
    /**
     * Set from the tapped comment in the list; used as the comment id when the current user
     * deletes their own comment.
     */
    private int mcmtId;// 回复的评论id
    private int mUserId;// 发布者的用户Id
    private int mUpvoteNum;// 点赞的人数
    private View deleteView;
    private View shareView;
    private String priceUrl;// 商品购买链接
    private String mImgPath;// 图片路径
    private String mcmtContent;
    /**
     * Author id of the tapped comment; sent as the parent id of a reply when mflag is true.
     */
    private int parentId;// 被点击评论的发布者id
    /**
     * Copied from the tapped comment and stored as pUserId in the locally built comment.
     */
    private int mpUserId;// 回复评论时的 父id
    private String mpNickName;// 回复评论的名字
    private int mCommentNum;
    /**
     * Cached detail that likes, comments, sharing and the avatar row read from; it is assigned
     * only in propertyChange and refreshInfoNet.
     */
    private ContentDetailModel detailModel;
    private int single;
    private int total;
    /**
     * True while the input is in reply mode for a tapped comment. It is set by a list tap on
     * someone else's comment, and cleared by fillView and by the cancel button.
     */
    private boolean mflag = false;
    /**
     * Working list for refreshAddCommentList; when the model already holds a comment list, this
     * field is replaced by that same list object.
     */
    private List<ContentDetailModel.ObjectData.CommentList> _commentList = new ArrayList<ContentDetailModel.ObjectData.CommentList>();
    private ContentCommenListAdapter listAdapter;
    ShareToFriendsUtil shareUtil;

    private void initActionBar() {
        this.getAbTitleBar().setTitleText("详情");
        this.getAbTitleBar().setLogo(R.drawable.button_selector_back);
        this.getAbTitleBar().setLogoOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Registration comes before the detail request, so any event fired in answer to it finds this
     * listener. The dialogs and the list adapter are all created here before the end of onCreate,
     * and fillView relies on every one of them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constant.getInstance().addPropertyChangeListener(this);
        setAbContentView(R.layout.activity_content);
        showID = getIntent().getIntExtra("showId", -1);
        AlaWhisperImpl.getContetDatils(this, String.valueOf(showID));
        shareUtil = new ShareToFriendsUtil(mContext);
        initActionBar();
        initShareWindow();
        initOnWindow();
        initDeleteWindow();
        initView();
    }

    /**
     * Click handler bound by name through the AbIocView annotations for the send text, main image,
     * buy link, more-replies row and like icon.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.publish_good_text:
                // A null login token counts as logged out. In that case the soft keyboard is
                // toggled away and the login screen is opened instead of sending anything.
                if (Preferences.getLoginAccountToken() != null) {
                    mcmtContent = publish_reply_edit.getText().toString();
                    if (!TextUtils.isEmpty(mcmtContent)) {
                        // In reply mode the tapped comment's author id is sent as the parent;
                        // otherwise "0" is sent, which posts a top-level comment.
                        if (mflag) {
                            AlaWhisperImpl.replyComment(this, String.valueOf(showID),
                                    String.valueOf(parentId), mcmtContent);
                        } else {
                            AlaWhisperImpl.replyComment(this, String.valueOf(showID),
                                    String.valueOf(0), mcmtContent);
                        }
                    } else {
                        ToastUtil.showToast(this, "内容不能为空");
                    }
                } else {
                    InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.img_display:
                Intent intent = new Intent(mContext, ImageViewDisplayActivity.class);
                // The cast works because imgLists is created as an ArrayList and is never
                // reassigned.
                intent.putStringArrayListExtra("imgViewArray", (ArrayList<String>) imgLists);
                startActivity(intent);
                break;
            case R.id.conten_gopricae:
                Intent _intent = new Intent(mContext, WebViewActivity.class);
                _intent.putExtra("Url", priceUrl);
                _intent.putExtra("Title", "去购买");
                startActivity(_intent);
                break;
            case R.id.rel_more_replys:
                Intent cIntent = new Intent(mContext, ShowCommentListActivity.class);
                cIntent.putExtra("showId", showID);
                startActivity(cIntent);
                break;
            // The icon is disabled until the property_refresh_comment_toUpvote or
            // property_refresh_comment_cancel_goods event re-enables it, so repeated taps cannot
            // queue several like requests.
            case R.id.publish_good_img:
                publish_good_img.setEnabled(false);
                if (Preferences.getLoginAccountToken() != null) {
                    if (isGoodsClick) {
                        AlaWhisperImpl.cancelUpvote(this, String.valueOf(showID));
                    } else {
                        AlaWhisperImpl.toUpvote(this, String.valueOf(showID));
                    }
                } else {
                    // When the user is not logged in no request goes out and no event will
                    // re-enable the icon, so it is re-enabled here.
                    publish_good_img.setEnabled(true);
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
        }
    }

    /**
     * Renders the whole screen from one detail model, and may run many times: after the first
     * load, after a pull-to-refresh, and after like changes. It assumes a non-empty image list, a
     * non-null user icon and a publish time of at least 16 characters. initDataSaleView reads the
     * detailModel field rather than this parameter, so the field must already hold the same model;
     * both callers set it first.
     */
    private void fillView(final ContentDetailModel detail) {
        ll_toast.setVisibility(View.GONE);
        mAbPullToRefreshView.setVisibility(View.VISIBLE);
        ll_send.setVisibility(View.VISIBLE);
        mImgPath = detail.getData().getImgPath();
        mGoodsName = detail.getData().getShowInfo().getShareContent();
        mGoodsUrl = detail.getData().getH5Url();
        // The share image is always the first picture, so the image list must hold at least one
        // entry.
        mGoodsImg = mImgPath + detail.getData().getImgList().get(0).getImgUrl();
        // Each render leaves reply mode, so after a reload the next send is a top-level comment
        // until another comment is tapped.
        mflag = false;
        mUserId = detail.getData().getShowInfo().getUserId();
        // The post's owner gets both a delete button and a share button in the title bar; every
        // other viewer gets only the share button.
        if (mUserId == Preferences.getLoginAccountUserId()) {
            // The right views are cleared first so that repeated fillView calls do not stack
            // duplicate title-bar buttons.
            getAbTitleBar().clearRightView();
            deleteView = mInflater.inflate(
                    R.layout.common_title_img, null);
            getAbTitleBar().addRightView(deleteView);
            ImageView title_delete = (ImageView) deleteView
                    .findViewById(R.id.title_img);
            title_delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onDeleteWindow.show();
                }
            });
            shareView = mInflater.inflate(
                    R.layout.common_title_img, null);
            getAbTitleBar().addRightView(shareView);
            ImageView title_share = (ImageView) shareView
                    .findViewById(R.id.title_img);
            title_share.setImageDrawable(getResources().getDrawable(
                    R.drawable.share));
            title_share.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    shareWindow.show();
                }
            });
            getAbTitleBar().setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
        } else {
            getAbTitleBar().clearRightView();
            shareView = mInflater.inflate(
                    R.layout.common_title_img, null);
            getAbTitleBar().addRightView(shareView);
            ImageView title_share = (ImageView) shareView
                    .findViewById(R.id.title_img);
            title_share.setImageDrawable(getResources().getDrawable(
                    R.drawable.share));
            title_share.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    shareWindow.show();
                }
            });
            getAbTitleBar().setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
        }
        // The list is rebuilt from scratch, and the count label shows how many images the post
        // has. For example, three relative URLs give three full URLs and the label "3".
        int size = detail.getData().getImgList().size();
        imgLists.clear();
        for (int i = 0; i < size; i++) {
            imgLists.add(mImgPath + detail.getData().getImgList().get(i).getImgUrl());
        }
        img_display_total.setText(String.valueOf(size));
        img_display.setAdjustViewBounds(true);
        LoadingImg.loadRectanglePhoto(mImgPath
                + detail.getData().getImgList().get(0).getImgUrl(), img_display);
        content_content.setText(detail.getData().getShowInfo().getShareContent());
        // A null goods list hides the price row. Otherwise the first item's link, name and price
        // are used.
        if (detail.getData().getGoodsList() == null) {
            ll_price.setVisibility(View.GONE);
        } else {
            priceUrl = detail.getData().getGoodsList().get(0).getGoodsUrl();
            // String.valueOf turns a null link into the text "null", so these contains checks do
            // not throw. The first matching substring picks the store icon, and any other link
            // falls back to a generic link icon.
            if (String.valueOf(priceUrl).contains("mashort")) {
                content_commodity_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_taobao));
            } else if (String.valueOf(priceUrl).contains("jd")) {
                content_commodity_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_dindong));
            } else if (String.valueOf(priceUrl).contains("91ala")) {
                content_commodity_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_91ala));
            } else {
                content_commodity_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_link));
            }
            if (detail.getData().getGoodsList().size() > 0) {
                conten_commodity_name
                        .setText(detail.getData().getGoodsList().get(0).getGoodsName());
            }
            // The price is prefixed with the yen sign and a space.
            content_commodity_price.setText("\u00A5 "
                    + String.valueOf(detail.getData().getGoodsList().get(0).getGoodsPrice()));
        }
        // An empty icon string shows the grey placeholder; any other value is loaded as the image
        // path prefix plus the icon.
        if (!detail.getData().getShowInfo().getUserIcon().equals("")) {
            LoadingImg.loadSquarePhoto(mImgPath + detail.getData().getShowInfo().getUserIcon(),
                    content_header_img);
        } else {
            content_header_img.setImageDrawable(mContext.getResources().getDrawable(
                    R.drawable.individual_header_gray));
        }
        conten_me.setText(detail.getData().getShowInfo().getNickName());
        // The first 10 characters are treated as the date part. isYeaterday returning -1 gets the
        // "today" label and 0 gets the "yesterday" label, each followed by characters 10 to 15.
        // Any other result shows characters 5 to 15.
        if (DateTimeUtil
                .isYeaterday(detail.getData().getShowInfo().getPublishTime().substring(0, 10)) == -1) {
            content_me_time_tv.setText("今天"
                    + detail.getData().getShowInfo().getPublishTime().substring(10, 16));
        } else if (DateTimeUtil
                .isYeaterday(detail.getData().getShowInfo().getPublishTime().substring(0, 10)) == 0) {
            content_me_time_tv.setText("昨天"
                    + detail.getData().getShowInfo().getPublishTime().substring(10, 16));
        } else {
            content_me_time_tv.setText(detail.getData().getShowInfo().getPublishTime()
                    .substring(5, 16));
        }
        mCommentNum = detail.getData().getCommentNum();
        content_replys.setText("(" + mCommentNum + ")");
        // The header opens the full comment list only when at least one comment exists.
        if (mCommentNum >= 1) {
            ll_content_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ShowCommentListActivity.class);
                    intent.putExtra("showId", showID);
                    startActivity(intent);
                }
            });
        }
        if (detail.getData().getCommentList() == null) {
            ll_comment.setVisibility(View.GONE);
        } else {
            ll_comment.setVisibility(View.VISIBLE);
            // The "more replies" row shows only when the total exceeds the preview: 4 comments
            // show it, 3 hide it.
            if (mCommentNum > 3) {
                rel_more_replys.setVisibility(View.VISIBLE);
            } else {
                rel_more_replys.setVisibility(View.GONE);
            }
            // The adapter's list is cleared and refilled in place, and the image prefix is set
            // before notifying, so the rows can build their avatar URLs.
            listAdapter._CommentList.clear();
            listAdapter.Test_img_Url = detail.getData().getImgPath();
            listAdapter._CommentList.addAll(detail.getData().getCommentList());
            listAdapter.notifyDataSetChanged();
        }
        mUpvoteNum = detail.getData().getUpvoteNum();
        content_goods.setText("(" + mUpvoteNum + ")");
        if (detail.getData().getUpvoteList() == null) {
            tmParent.setVisibility(View.GONE);
        } else {
            tmParent.setVisibility(View.VISIBLE);
            // Avatars are removed before the row is refilled, so re-rendering does not append a
            // second copy.
            saleList.removeAllViews();
            for (int i = 0; i < detail.getData().getUpvoteList().size(); i++) {
                saleList.addView(initDataSaleView(getSaleView(), detail.getData().getUpvoteList()
                        .get(i)));
            }
            // A "more" tile is appended only when the like count is above 5. For example, 6 likes
            // show the listed avatars plus the tile that opens the full like list.
            if (mUpvoteNum > 5) {
                saleList.addView(initMoreView(getSaleView()));
            }
        }
        // An isUpvote of 0 means not liked; any other value shows the pressed icon and marks the
        // post as liked.
        if (detail.getData().getIsUpvote() == 0) {
            isGoodsClick = false;
            publish_good_img.setImageDrawable(mContext.getResources().getDrawable(
                    R.drawable.dianzan_normal));
        } else {
            isGoodsClick = true;
            publish_good_img.setImageDrawable(mContext.getResources().getDrawable(
                    R.drawable.dianzhan_pressed));
        }
    }

    /**
     * Holder stored as the tag of each avatar view, so the fill methods can reach the image
     * without another lookup.
     */
    class ViewHolder {
        CircleImageView ic_header;
    }

    /**
     * Expects a view made by getSaleView, because the holder comes from the view's tag. The avatar
     * URL prefix comes from the detailModel field.
     */
    private View initDataSaleView(View view, ContentDetailModel.ObjectData.UpvoteList upvoteList) {
        ViewHolder hodler = (ViewHolder) view.getTag();
        if (!upvoteList.getfUserIcon().equals("")) {
            LoadingImg.loadSquarePhoto(detailModel.getData().getImgPath() + upvoteList.getfUserIcon(),
                    hodler.ic_header);
        } else {
            hodler.ic_header.setImageDrawable(mContext.getResources().getDrawable(
                    R.drawable.individual_header_gray));
        }
        return view;
    }

    /**
     * Inflates a new avatar item for each call and attaches a fresh holder, so each like and the
     * "more" tile get separate views.
     */
    private View getSaleView() {
        ViewHolder holder = new ViewHolder();
        View view = LayoutInflater.from(this).inflate(R.layout.common_header_item, null);
        holder.ic_header = (CircleImageView) view.findViewById(R.id.ic_header);
        view.setTag(holder);
        return view;
    }

    /**
     * Turns an avatar item into the "more" tile: a fixed icon that opens the full like list for
     * this post.
     */
    private View initMoreView(View view) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        viewHolder.ic_header.setImageDrawable(mContext.getResources().getDrawable(
                R.drawable.header_more));
        viewHolder.ic_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,
                        ShowCommentListUpvoteActivity.class);
                intent.putExtra("showId", showID);
                startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Sets up pull-to-refresh (header only, load-more off), the comment list, and the input box's
     * behaviour. It must run before any fillView call, because fillView uses listAdapter.
     */
    private void initView() {
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setLoadMoreEnable(false);
        mAbPullToRefreshView
                .getHeaderView()
                .setHeaderProgressBarDrawable(
                        this.getResources().getDrawable(R.drawable.progress_circular));
        listAdapter = new ContentCommenListAdapter(mContext);
        mlist_comment.setAdapter(listAdapter);
        mlist_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Every detail of the tapped comment is copied into fields. A later reply, delete
                // or locally built comment reads these fields, not the list.
                mcmtId = listAdapter._CommentList.get(i).getCmtId();
                mfNickName = listAdapter._CommentList.get(i).getfNickName();
                mfUserIcon = listAdapter._CommentList.get(i).getfUserIcon();
                parentId = listAdapter._CommentList.get(i).getfUserId();
                mpNickName = listAdapter._CommentList.get(i).getpNickName();
                mpUserId = listAdapter._CommentList.get(i).getpUserId();
                // Tapping your own comment opens the delete/cancel dialog. Tapping anyone else's
                // switches to reply mode, and the hint then names that comment's author.
                if (Preferences.getLoginAccountUserId() == parentId) {
                    onWindow.show();
                } else {
                    mflag = true;
                    publish_reply_edit.setHint("回复 " + mfNickName + " ：");
                    publish_reply_edit.setHintTextColor(mContext.getResources().getColor(
                            R.color.text_color_hint));
                }
            }
        });
        publish_reply_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text swaps the like icon for the send label, and an empty box swaps them
                // back. Both stay in the same layout slot, because INVISIBLE keeps the space.
                if (String.valueOf(s).length() > 0) {
                    publish_good_img.setVisibility(View.INVISIBLE);
                    publish_good_text.setVisibility(View.VISIBLE);
                } else {
                    publish_good_img.setVisibility(View.VISIBLE);
                    publish_good_text.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        publish_reply_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                switch (actionId) {
                    // The keyboard's send action follows the same rules as the send label: the
                    // login check, the empty-content toast, and the choice of parent id from
                    // mflag.
                    case EditorInfo.IME_ACTION_SEND:
                        if (Preferences.getLoginAccountToken() != null) {
                            mcmtContent = publish_reply_edit.getText().toString();
                            if (!TextUtils.isEmpty(mcmtContent)) {
                                if (mflag) {
                                    AlaWhisperImpl.replyComment(ContentDetailsActivity.this,
                                            String.valueOf(showID), String.valueOf(parentId),
                                            mcmtContent);
                                } else {
                                    AlaWhisperImpl.replyComment(ContentDetailsActivity.this,
                                            String.valueOf(showID), String.valueOf(0), mcmtContent);
                                }
                            } else {
                                ToastUtil.showToast(ContentDetailsActivity.this, "内容不能为空");
                            }
                        } else {
                            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            manager.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN,
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                            startActivity(new Intent(ContentDetailsActivity.this,
                                    LoginActivity.class));
                        }
                        break;
                }
                // True is returned for every action, so the input box consumes all editor actions,
                // including ones other than send.
                return true;
            }
        });
    }

    /**
     * 初始化 创建分享弹出框
     */
    private void initShareWindow() {
        View shareView_base = LayoutInflater.from(this).inflate(R.layout.share_product, null);
        llSina = (LinearLayout) shareView_base.findViewById(R.id.llSina);
        llWeChat = (LinearLayout) shareView_base.findViewById(R.id.llWeChat);
        llFriend = (LinearLayout) shareView_base.findViewById(R.id.llFriend);
        llQQ = (LinearLayout) shareView_base.findViewById(R.id.llQQ);
        llSina.setOnClickListener(onShareClick);
        llWeChat.setOnClickListener(onShareClick);
        llFriend.setOnClickListener(onShareClick);
        llQQ.setOnClickListener(onShareClick);
        // The dialog is built once here and only shown or dismissed later; a tap outside closes
        // it.
        shareWindow = new MyAlertDialog(this, R.style.loading, shareView_base);
        shareWindow.setCanceledOnTouchOutside(true);
    }

    /**
     * The delete and cancel buttons point to onShareClick, which is why that listener also handles
     * R.id.delet and R.id.cancel.
     */
    private void initOnWindow() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.delete_product, null);
        tv_delet = (TextView) view.findViewById(R.id.delet);
        tv_cancel = (TextView) view.findViewById(R.id.cancel);
        tv_delet.setOnClickListener(onShareClick);
        tv_cancel.setOnClickListener(onShareClick);
        onWindow = new MyAlertDialog(this, R.style.loading, view);
        onWindow.setCanceledOnTouchOutside(true);
    }

    /**
     * The same layout as the comment dialog is reused, but these buttons get their own listeners,
     * so their clicks never reach onShareClick. Confirming asks for deletion of the whole post;
     * the property_refresh_del_contentdetail event then closes the screen.
     */
    private void initDeleteWindow() {// 删除你自己的发布信息
        View view = LayoutInflater.from(mContext).inflate(R.layout.delete_product, null);
        delet_context = (TextView) view.findViewById(R.id.delet);
        delet_context.setText("确认删除");
        delet_cancel = (TextView) view.findViewById(R.id.cancel);
        delet_context.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlaWhisperImpl.deleteContetDatils(ContentDetailsActivity.this,
                        String.valueOf(showID));// 删除自己的发布信息
                onDeleteWindow.dismiss();
            }
        });
        delet_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDeleteWindow.dismiss();
            }
        });
        onDeleteWindow = new MyAlertDialog(this, R.style.loading, view);
        onDeleteWindow.setCanceledOnTouchOutside(true);
    }


    /**
     * One listener serves both the share dialog and the comment delete/cancel dialog, telling them
     * apart by view id.
     */
    View.OnClickListener onShareClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.llSina:
                    shareUtil.shareBySina("啊啦蜜雨帮您分享", mGoodsName, mGoodsUrl, mGoodsImg);
                    shareWindow.dismiss();
                    break;
                case R.id.llWeChat:
                    // The same share call serves both chat targets; only the last argument
                    // differs, 0 here and 1 for llFriend.
                    shareUtil.shareWyByWXFriend("啊啦蜜雨帮您分享", mGoodsName, mGoodsUrl, mGoodsImg, 0);
                    shareWindow.dismiss();
                    break;
                case R.id.llFriend:
                    shareUtil.shareWyByWXFriend("啊啦蜜雨帮您分享", mGoodsName, mGoodsUrl, mGoodsImg, 1);
                    shareWindow.dismiss();
                    break;
                case R.id.llQQ:
                    // This entry shares nothing directly; it copies the post's H5 URL from
                    // detailModel to the clipboard and confirms with a toast.
                    ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData clips = ClipData.newPlainText("simple text", detailModel.getData().getH5Url());
                    clip.setPrimaryClip(clips);
                    ToastUtil.showToast(mContext, "复制链接成功");
                    shareWindow.dismiss();
                    break;
                // Cancel leaves reply mode and resets the input to its default hint.
                case R.id.cancel:
                    mflag = false;
                    publish_reply_edit.setText("");
                    publish_reply_edit.setHint("添加评论");
                    publish_reply_edit.setHintTextColor(mContext.getResources().getColor(
                            R.color.text_color_hint));
                    onWindow.dismiss();
                    break;
                case R.id.delet:
                    // Deletes the comment whose id was stored by the last list tap.
                    AlaWhisperImpl.delMyComment(ContentDetailsActivity.this,
                            String.valueOf(showID), String.valueOf(mcmtId));
                    onWindow.dismiss();
                    break;
            }
        }
    };


    /**
     * 分享回调方法
     */
    @Override
    public void onResponse(BaseResponse baseResp) {
        // Maps the share SDK's result code to a toast; any other code is ignored.
        switch (baseResp.errCode) {
            case WBConstants.ErrorCode.ERR_OK:
                ToastUtil.showToast(mContext, mContext.getString(R.string.errcode_success));
                break;
            case WBConstants.ErrorCode.ERR_CANCEL:
                ToastUtil.showToast(mContext, mContext.getString(R.string.errcode_cancel, 1));
                break;
            case WBConstants.ErrorCode.ERR_FAIL:
                ToastUtil.showToast(mContext, mContext.getString(R.string.errcode_deny));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removal pairs with the registration in onCreate, so the singleton stops calling a
        // destroyed activity.
        Constant.getInstance().removePropertyChangeListener(this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // The shared model is read on every event before dispatch, so each branch below sees the
        // latest detail held by AlaWhisperProperty.
        detailModel = AlaWhisperProperty.getInstance().getContentDetail();
        if (event.getPropertyName().equals("property_refresh_accunt")) {
            refreshInfoNet();
        } else if (event.getPropertyName().equals("property_refresh_contentdetail")) {
            fillView(detailModel);
        } else if (event.getPropertyName().equals("property_refresh_del_contentdetail")) {
            finish();
        } else if (event.getPropertyName().equals("property_refresh_comment_replyComment")) {
            // After a comment is posted: hide the keyboard, restore the like icon and the empty
            // input, and then patch the cached model. The event fired at the end reaches the last
            // branch of this method, so the screen is also reloaded from the network.
            mCommentNum = 0;
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN,
                    InputMethodManager.HIDE_NOT_ALWAYS);
            publish_good_img.setVisibility(View.VISIBLE);
            publish_good_text.setVisibility(View.INVISIBLE);
            publish_reply_edit.setText("");
            publish_reply_edit.setHint("添加评论");
            publish_reply_edit.setHintTextColor(mContext.getResources().getColor(
                    R.color.text_color_hint));
            refreshAddCommentList();
            Constant.getInstance().firePropertyChange("property_refresh_comment_delete", null, null);
        } else if (event.getPropertyName().equals("property_refresh_comment_toUpvote")) {
            // The icon disabled on tap is re-enabled here. fillView then sets isGoodsClick again
            // from the model's isUpvote, so the value shown follows the model.
            publish_good_img.setEnabled(true);
            isGoodsClick = true;
            fillView(detailModel);
        } else if (event.getPropertyName().equals("property_refresh_comment_cancel_goods")) {
            publish_good_img.setEnabled(true);
            isGoodsClick = false;
            fillView(detailModel);
        } else if (event.getPropertyName().equals("property_refresh_comment_delete")) {
            refreshInfoNet();
        }
    }


    /**
     * Updates the cached model after the user posts a comment. The preview keeps at most three
     * entries and puts the new comment first. Example: three cached comments become the new one
     * plus the first two; an empty list becomes the new one alone. The pre-increment makes a
     * count of 4 become 5.
     */
    private void refreshAddCommentList() {
        // The count is read from the model and not from the field, because the field was just
        // zeroed by the caller.
        mCommentNum = detailModel.getData().getCommentNum();
        detailModel.getData().setCommentNum(++mCommentNum);
        if (detailModel.getData().getCommentList() == null) {
            _commentList.add(saveAssembledComment());
        } else {
            // The model's own list is edited in place, so the adapter still sees the old content
            // until the next render.
            _commentList = detailModel.getData().getCommentList();
            int size = _commentList.size();
            if (size < 3) {
                _commentList.add(0, saveAssembledComment());
            } else if (size >= 3) {

                _commentList.remove(size - 1);// 移除最后一条信息
                _commentList.add(0, saveAssembledComment());// 把自己的发送的评论插入到第一条信息
            }
        }
        detailModel.getData().setCommentList(_commentList);
    }


    /**
     * The local detailModel shadows the field. The outer objects exist only because CommentList is
     * an inner class and needs enclosing instances. The comment id comes from Preferences.
     */
    private ContentDetailModel.ObjectData.CommentList saveAssembledComment() {
        ContentDetailModel detailModel = new ContentDetailModel();
        ContentDetailModel.ObjectData objectData = detailModel.new ObjectData();
        ContentDetailModel.ObjectData.CommentList comment = objectData.new CommentList();
        comment.setCmtContent(mcmtContent);
        comment.setCmtTime(DateTimeUtil.getCurrentTime());
        comment.setfNickName(Preferences.getLoginAccountNickName());
        comment.setfUserIcon(Preferences.getUsericon());
        comment.setfUserId(Preferences.getLoginAccountUserId());
        comment.setCmtId(Preferences.getCmid());
        // pNickName is filled only in reply mode and left empty for a top-level comment; pUserId
        // is copied in both cases.
        if (mflag) {
            comment.setpNickName(mfNickName);
        } else {
            comment.setpNickName("");
        }
        comment.setpUserId(mpUserId);
        return comment;
    }


    /**
     * A touch outside the child views resets only the text and hint; mflag keeps its value.
     * Returning true consumes every touch event that reaches the activity.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                publish_reply_edit.setText("");
                publish_reply_edit.setHint("添加评论");
                publish_reply_edit.setHintTextColor(mContext.getResources().getColor(
                        R.color.text_color_hint));
                break;
        }
        return true;
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView abPullToRefreshView) {
        refreshInfoNet();
    }

    /**
     * Reloads the post directly over HTTP. It is used by pull-to-refresh and by the account and
     * comment-delete events.
     */
    private void refreshInfoNet() {
        final AbRequestParams params = new AbRequestParams();
        params.put("showId", String.valueOf(showID));
        params.put("token", Preferences.getLoginAccountToken());
        AbHttpUtil
                .getInstance(this)
                .post(Http_Url.MYSHOWDETAIL, params,
                        new AbStringHttpResponseListener() {
                            @Override
                            public void onSuccess(int i, String s) {
                                Gson basegson = new Gson();
                                ContentDetailModel detail = basegson.fromJson(s,
                                        ContentDetailModel.class);
                                // A response without data leaves the screen as it was. onFinish
                                // still stops the refresh header.
                                if (detail.getData() != null) {
                                    // The fresh detail becomes the shared model that likes and comments update.
                                    AlaWhisperProperty.getInstance().setContentDetail(detail);
                                    detailModel = detail;
                                    fillView(detail);
                                }
                            }

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onFinish() {
                                mAbPullToRefreshView.onHeaderRefreshFinish();
                            }

                            @Override
                            public void onFailure(int i, String s, Throwable error) {
                                // Failure shows only the error's message as a toast; the current
                                // content stays on screen.
                                ToastUtil.showToast(ContentDetailsActivity.this, error.getMessage());
                            }
                        });
    }

}
