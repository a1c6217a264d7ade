/*
 * Shows a paged list of comments on one show, and lets the signed-in user delete their own comment
 * through a dialog or post a new comment or a reply. Data arrives indirectly:
 * AlaWhisperImpl.getCommentList starts a request, and the result reaches propertyChange as a
 * "property_refresh_comment_list" event from the Constant singleton, with the model read from
 * AlaWhisperProperty. A delete ends the same way, with a "property_refresh_comment_delete" event.
 * The fields currentPage, cmtId, isuserId and mflag are shared by the click handlers, the reply
 * callback and propertyChange, so the row tapped last decides what a delete or a reply targets.
 */
package zj.alading.ui.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.view.ioc.AbIocView;
import com.ab.view.pullview.AbPullToRefreshView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.json.JSONException;
import org.json.JSONObject;

import zj.alading.R;
import zj.alading.adapter.ContentCommenListAdapter;
import zj.alading.api.Http_Url;
import zj.alading.api.http.AlaWhisperProperty;
import zj.alading.api.http.impl.AlaWhisperImpl;
import zj.alading.api.http.model.ContentCommenListModel;
import zj.alading.custom.CleanableEditText;
import zj.alading.custom.MyAlertDialog;
import zj.alading.global.BaseActivity;
import zj.alading.global.Constant;
import zj.alading.global.Preferences;
import zj.alading.ui.user.LoginActivity;
import zj.alading.utils.ToastUtil;

public class ShowCommentListActivity extends BaseActivity implements
        AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener, PropertyChangeListener {


    /**
     * Page to request next; when a result arrives, 1 means the list is replaced and any higher
     * value means rows are appended.
     */
    private int currentPage = 1;
    private ContentCommenListAdapter contentCommenListAdapter;
    @AbIocView(id = R.id.mPullRefreshView)
    AbPullToRefreshView mAbPullToRefreshView;
    @AbIocView(id = R.id.mlistView_comment)
    ListView mlistView_comment;
    @AbIocView(id = R.id.publish_reply_edit)
    CleanableEditText publish_reply_edit;
    @AbIocView(id = R.id.publish_good_text)
    TextView publish_good_text;
    private String mcmtContent;
    private boolean isRefresh = false;
    /**
     * Show id from the "showId" intent extra, -1 when absent; sent with every list, reply and
     * delete request.
     */
    private int showID;
    /**
     * Comment id of the row tapped last; used by the delete request and to find the row to drop
     * afterwards.
     */
    private int cmtId;
    /**
     * Author user id of the row tapped last; sent as parentId when replying.
     */
    private int isuserId;
    /**
     * True when the next post is a reply to isuserId rather than a top-level comment; cleared
     * after a list refresh, a successful post, a cancel or a touch.
     */
    private boolean mflag = false;
    private TextView tv_delet;
    private TextView tv_cancel;
    /**
     * Delete/cancel dialog, built once in initOnWindow and reused for every own-comment tap.
     */
    private MyAlertDialog onWindow;

    private void initActionBar() {
        getAbTitleBar().setTitleText("评论");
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
        // Registered before the first request so propertyChange receives the page-1 result;
        // removed again in onDestroy.
        Constant.getInstance().addPropertyChangeListener(this);
        setAbContentView(R.layout.activity_comment_list);
        initActionBar();
        inView();
        initOnWindow();
        // Read before the first request because every request carries it.
        showID = getIntent().getIntExtra("showId", -1);
        AlaWhisperImpl.getCommentList(mContext, currentPage, String.valueOf(showID));
    }

    private void inView() {
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));

        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));

        contentCommenListAdapter = new ContentCommenListAdapter(mContext, 1);
        mlistView_comment.setAdapter(contentCommenListAdapter);
        mlistView_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Records the tapped comment's author and id first, so the dialog and the publish
                // button act on this row.
                isuserId = contentCommenListAdapter._CommentList.get(position).getfUserId();
                cmtId = contentCommenListAdapter._CommentList.get(position).getCmtId();

                // A comment by the signed-in account opens the delete dialog; any other comment
                // switches the input to reply mode with the author's nickname in the hint.
                if (Preferences.getLoginAccountUserId() == isuserId) {

                    onWindow.show();

                } else {
                    mflag = true;
                    publish_reply_edit.setHint("回复 " + contentCommenListAdapter._CommentList.get(position).getfNickName() + " ：");
                    publish_reply_edit.setHintTextColor(mContext.getResources().getColor(R.color.text_color_hint));
                }
            }
        });
        publish_reply_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //得到InputMethodManager的实例
                InputMethodManager inputManager = (InputMethodManager) publish_reply_edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Opens the soft keyboard explicitly whenever the input is tapped.
                inputManager.showSoftInput(publish_reply_edit, 0);
            }
        });
        publish_good_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty text only shows a toast. Otherwise parentId is the tapped author's id
                // in reply mode and "0" for a top-level comment, e.g. after tapping a comment by
                // user 42 the post carries parentId "42".
                mcmtContent = publish_reply_edit.getText().toString();
                if (!TextUtils.isEmpty(mcmtContent)) {
                    if (mflag) {
                        replyComment(mContext, String.valueOf(showID), String.valueOf(isuserId), mcmtContent);
                    } else {
                        replyComment(mContext, String.valueOf(showID), String.valueOf(0), mcmtContent);
                    }
                } else {
                    ToastUtil.showToast(mContext, "不能发布空评论");
                }

            }
        });
        publish_reply_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's send action runs the same checks as the publish button; returning
                // true for every action marks each one as handled.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEND:
                        mcmtContent = publish_reply_edit.getText().toString();
                        if (!TextUtils.isEmpty(mcmtContent)) {
                            if (mflag) {
                                replyComment(ShowCommentListActivity.this, String.valueOf(showID), String.valueOf(isuserId), mcmtContent);
                            } else {
                                replyComment(mContext, String.valueOf(showID), String.valueOf(0), mcmtContent);
                            }
                        } else {
                            ToastUtil.showToast(ShowCommentListActivity.this, "输入不能为空");
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Appends to the adapter's list rather than replacing it; propertyChange clears the list first
     * when page 1 arrives. The image base path is taken from each response.
     */
    private void fillView(ContentCommenListModel contentCommenListModel) {
        contentCommenListAdapter.Test_img_Url = contentCommenListModel.getData().getImgPath();
        contentCommenListAdapter._CommentList.addAll(contentCommenListModel.getData().getCommentList());
        contentCommenListAdapter.notifyDataSetChanged();

    }

    /**
     * Both dialog buttons share the onClick listener, which dispatches on the view id.
     */
    private void initOnWindow() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.delete_product, null);
        tv_delet = (TextView) contentView.findViewById(R.id.delet);
        tv_cancel = (TextView) contentView.findViewById(R.id.cancel);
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
                    // With a login token the delete request is sent for cmtId on this show;
                    // without one the login screen opens. The dialog closes in both cases.
                    if (Preferences.getLoginAccountToken() != null) {
                        AlaWhisperImpl.delMyComment(mContext, String.valueOf(showID), String.valueOf(cmtId));
                    } else {
                        startActivity(new Intent(mContext, LoginActivity.class));
                    }
                    onWindow.dismiss();
                    break;
                case R.id.cancel:
                    // Cancel also leaves reply mode and resets the input to its default hint.
                    mflag = false;
                    publish_reply_edit.setText("");
                    publish_reply_edit.setHint("添加评论");
                    publish_reply_edit.setHintTextColor(mContext.getResources().getColor(R.color.text_color_hint));
                    onWindow.dismiss();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Constant.getInstance().removePropertyChangeListener(this);

    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // The model is read before the event name is checked but is only used for the list event.
        ContentCommenListModel contentCommenListModel = AlaWhisperProperty.getInstance().getContentCommenListModel();
        if (event.getPropertyName().equals("property_refresh_comment_list")) {
            // Page 1 ends the header spinner and clears old rows so the result replaces them;
            // later pages end the footer spinner and append. For example, after two footer loads
            // currentPage is 3, so page 3 rows follow pages 1 and 2.
            if (currentPage == 1) {
                mAbPullToRefreshView.onHeaderRefreshFinish();
                contentCommenListAdapter._CommentList.clear();
            } else {

                mAbPullToRefreshView.onFooterLoadFinish();
            }
            mflag = false;
            fillView(contentCommenListModel);

        } else if (event.getPropertyName().equals("property_refresh_comment_delete")) {
            // After a delete, rows whose comment id equals the last tapped cmtId are removed
            // locally instead of reloading the list.
            for (int i = 0; i < contentCommenListAdapter._CommentList.size(); i++) {
                if (cmtId == contentCommenListAdapter._CommentList.get(i).getCmtId()) {
                    contentCommenListAdapter._CommentList.remove(i);
                }
            }

            contentCommenListAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Posts the text with showId, the login token and parentId ("0" for a top-level comment); a
     * progress dialog is shown in onStart and removed on success or failure.
     */
    public void replyComment(final Context context, String showId, String parentId, String cmtContent) {
        String url = Http_Url.MYREPLYCOMMENT;
        AbRequestParams params = new AbRequestParams();
        params.put("showId", showId);
        params.put("token", Preferences.getLoginAccountToken());
        params.put("cmtContent", cmtContent);
        params.put("parentId", parentId);
        AbHttpUtil.getInstance(context).post(url, params, new AbStringHttpResponseListener() {

            //返回成功
            @Override
            public void onSuccess(int statusCode, String content) {
                AbDialogUtil.removeDialog(context);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int returnCode = jsonObject.getInt("returnCode");
                    // Only returnCode 1 counts as success. Then the server message is shown, the
                    // keyboard hidden, the input reset and page 1 reloaded. Other codes only close
                    // the dialog, and a JSON error is just printed.
                    if (returnCode == 1) {
                        String msg = jsonObject.getString("returnMsg");
                        ToastUtil.showToast(context, msg);
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                        publish_reply_edit.setText("");
                        publish_reply_edit.setHint("添加评论");
                        publish_reply_edit.setHintTextColor(mContext.getResources().getColor(R.color.text_color_hint));

                        isRefresh = true;
                        mflag = false;
                        // Reloads page 1 so the new comment appears, and paging starts over from it.
                        currentPage = 1;
                        AlaWhisperImpl.getCommentList(mContext, currentPage, String.valueOf(showID));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {
                AbDialogUtil.showProgressDialog(context, 0, "正在加载...");
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                AbDialogUtil.removeDialog(context);
                // Failure shows the error's message as a toast.
                ToastUtil.showToast(context, error.getMessage());
            }
        });
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Advances the page and requests it; the footer spinner is stopped here at once and again
        // when the result reaches propertyChange.
        currentPage += 1;
        AlaWhisperImpl.getCommentList(mContext, currentPage, String.valueOf(showID));
        mAbPullToRefreshView.onFooterLoadFinish();
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Resetting to page 1 makes propertyChange clear the list before filling it.
        currentPage = 1;
        AlaWhisperImpl.getCommentList(mContext, currentPage, String.valueOf(showID));
        mAbPullToRefreshView.onHeaderRefreshFinish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch-down reaching the activity leaves reply mode and clears the input; every event
        // is reported as handled.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mflag = false;
                publish_reply_edit.setText("");
                publish_reply_edit.setHint("添加评论");
                publish_reply_edit.setHintTextColor(mContext.getResources().getColor(R.color.text_color_hint));
                break;

            default:
                break;
        }

        return true;

    }
}
