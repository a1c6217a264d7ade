/*
 * Shows a paged list of the users who upvoted one show, and lets the signed-in user withdraw their
 * upvote through a dialog. AlaWhisperImpl.getCommentListUpvote starts each page request, and the
 * result reaches propertyChange as a "property_refresh_comment_upvote_list" event from the
 * Constant singleton, with the model read from AlaWhisperProperty. Withdrawing ends in a
 * "property_refresh_comment_cancel_goods" event, which removes the matching rows locally.
 * currentPage and isuserId are shared by the handlers and propertyChange, so the page counter and
 * the last tapped row decide how each result is applied.
 */
package zj.alading.ui.comment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.ioc.AbIocView;
import com.ab.view.pullview.AbPullToRefreshView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import zj.alading.R;
import zj.alading.adapter.ContentDetailCommenListAdapter;
import zj.alading.api.http.AlaWhisperProperty;
import zj.alading.api.http.impl.AlaWhisperImpl;
import zj.alading.api.http.model.ContentCommenListUpvoteModel;
import zj.alading.custom.MyAlertDialog;
import zj.alading.global.BaseActivity;
import zj.alading.global.Constant;
import zj.alading.global.Preferences;
import zj.alading.ui.user.LoginActivity;

public class ShowCommentListUpvoteActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener, PropertyChangeListener {


    @AbIocView(id = R.id.mlistView_comment_upvote)
    ListView mlistView_comment_upvote;
    /**
     * Page to request next; 1 replaces the list when the result arrives, higher values append.
     */
    private int currentPage = 1;
    private ContentDetailCommenListAdapter contentCommenListAdapter;
    @AbIocView(id = R.id.mPullRefreshView)
    AbPullToRefreshView mAbPullToRefreshView;
    /**
     * Show id from the "showId" intent extra, -1 when absent.
     */
    private int showID;
    private int cmtId;
    /**
     * User id of the row tapped last; rows with this id are removed after an upvote is withdrawn.
     */
    private int isuserId;
    private TextView tv_delet;
    private TextView tv_cancel;
    private MyAlertDialog onWindow;

    private void initActionBar() {
        getAbTitleBar().setTitleText("赞");
        getAbTitleBar().setLogo(R.drawable.button_selector_finish);
        getAbTitleBar().setLogoOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the first request so propertyChange receives its result; removed in
        // onDestroy.
        Constant.getInstance().addPropertyChangeListener(this);
        setAbContentView(R.layout.activity_comment_list_upvote);
        initActionBar();

        inView();
        initOnWindow();
        showID = getIntent().getIntExtra("showId", -1);
        AlaWhisperImpl.getCommentListUpvote(mContext, currentPage, String.valueOf(showID));
    }

    private void inView() {
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));

        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        contentCommenListAdapter = new ContentDetailCommenListAdapter(mContext);
        mlistView_comment_upvote.setAdapter(contentCommenListAdapter);
        mlistView_comment_upvote.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id is recorded on every tap, but only a row belonging to the signed-in
                // account opens the dialog.
                isuserId = contentCommenListAdapter._CommentGoodsList.get(position).getUserId();
                if (Preferences.getLoginAccountUserId() == isuserId) {
                    onWindow.show();
                }
            }
        });
    }

    private void fillView(ContentCommenListUpvoteModel contentCommenListUpvote) {
        contentCommenListAdapter.Test_img_Url = contentCommenListUpvote.getData().getImgPath();
        contentCommenListAdapter._CommentGoodsList.addAll(contentCommenListUpvote.getData().getUpvoteList());
        contentCommenListAdapter.notifyDataSetChanged();
    }

    private void initOnWindow() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.delete_product, null);
        tv_delet = (TextView) contentView.findViewById(R.id.delet);
        tv_cancel = (TextView) contentView.findViewById(R.id.cancel);
        // The shared dialog layout is reused here, with the delete button relabelled for
        // withdrawing an upvote.
        tv_delet.setText("取消点赞");
        tv_delet.setOnClickListener(onClick);
        tv_cancel.setOnClickListener(onClick);


        onWindow = new MyAlertDialog(this, R.style.loading, contentView);
        onWindow.setCanceledOnTouchOutside(true);
    }

    //选择点击监听
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.delet:
                    // The withdraw request sends only the show id and no row id; without a login
                    // token the login screen opens instead. The dialog closes either way.
                    if (Preferences.getLoginAccountToken() != null) {
                        AlaWhisperImpl.cancelUpvote(mContext, String.valueOf(showID));
                    } else {
                        startActivity(new Intent(mContext, LoginActivity.class));
                    }
                    onWindow.dismiss();
                    break;
                case R.id.cancel:
                    onWindow.dismiss();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Advances the page and requests it; the footer spinner is stopped only when the result
        // reaches propertyChange.
        currentPage += 1;
        AlaWhisperImpl.getCommentListUpvote(mContext, currentPage, String.valueOf(showID));

    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Resetting to page 1 makes propertyChange clear the list before filling it.
        currentPage = 1;
        AlaWhisperImpl.getCommentListUpvote(mContext, currentPage, String.valueOf(showID));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Constant.getInstance().removePropertyChangeListener(this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        ContentCommenListUpvoteModel contentCommenListUpvote = AlaWhisperProperty.getInstance().getContentCommenListUpvoteModel();
        if (event.getPropertyName().equals("property_refresh_comment_upvote_list")) {
            // Page 1 ends the header spinner and clears the rows; later pages end the footer
            // spinner and keep them.
            if (currentPage == 1) {
                mAbPullToRefreshView.onHeaderRefreshFinish();
                contentCommenListAdapter._CommentGoodsList.clear();
            } else {
                mAbPullToRefreshView.onFooterLoadFinish();
            }
            // A response without data skips fillView, so a page-1 result leaves the list empty and
            // a later page leaves it unchanged.
            if (contentCommenListUpvote.getData() != null) {
                fillView(contentCommenListUpvote);
            }
        } else if (event.getPropertyName().equals("property_refresh_comment_cancel_goods")) {
            // Removes rows whose user id matches the last tapped isuserId, then redraws the list.
            for (int i = 0; i < contentCommenListAdapter._CommentGoodsList.size(); i++) {
                if (isuserId == contentCommenListAdapter._CommentGoodsList.get(i).getUserId()) {
                    contentCommenListAdapter._CommentGoodsList.remove(i);
                }
            }

            contentCommenListAdapter.notifyDataSetChanged();

        }
    }
}
