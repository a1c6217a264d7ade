/*
 * Shows the signed-in user's profile screen: a header drawn from values stored in Preferences, and
 * a paged list of the user's own posts fetched from the show-list URL with the login token.
 * Pull-down reloads page 1 and pull-up asks for the next page. Both go through refreshInfoNet,
 * where isLoadingData allows one request at a time until endRefresh clears it. Events from the
 * Constant singleton redraw the header, reload the list, or drop the post last opened from it. The
 * listener is registered in onCreate and removed in onDestroy, so events can arrive for the whole
 * life of the fragment.
 */
package zj.alading.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.pullview.AbPullToRefreshView;
import com.google.gson.Gson;
import com.lidroid.xutils.util.LogUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import zj.alading.R;
import zj.alading.adapter.IndividualAdapter;
import zj.alading.api.Http_Url;
import zj.alading.api.http.model.IndividualModel;
import zj.alading.custom.CircleImageView;
import zj.alading.custom.MyListView;
import zj.alading.global.BaseFragment;
import zj.alading.global.Constant;
import zj.alading.global.Preferences;
import zj.alading.ui.comment.ContentDetailsActivity;
import zj.alading.ui.user.info.PersonalDetailsActivity;
import zj.alading.ui.user.set.PersonalSettingActivity;
import zj.alading.utils.LoadingImg;
import zj.alading.utils.ToastUtil;

/**
 * 个人页
 *
 */
public class MyFragment extends BaseFragment implements
        View.OnClickListener, AbPullToRefreshView.OnHeaderRefreshListener,
        AbPullToRefreshView.OnFooterLoadListener,
        PropertyChangeListener {

    private MyListView talk_list;
    private View view;
    /**
     * Never assigned here; the success handler declares a local variable of the same name.
     */
    private IndividualModel individualModel;
    private IndividualAdapter individualAdapter;
    private RelativeLayout personal_details_rel;
    private ImageView bg_img;
    private ImageView accunt_set_img;
    private CircleImageView header_img;
    private TextView accunt_name;
    private TextView accunt_person_sign;
    private LinearLayout toast_ll;
    /**
     * showId of the item most recently tapped in the list; the content-deletion event removes
     * entries that carry it.
     */
    private int mShowId;

    /**
     * One-based page of the last list request; pull-down sets it to 1, pull-up raises it, and a
     * failed request lowers it by one.
     */
    private int currentPage = 1;

    private AbPullToRefreshView mAbPullToRefreshView = null;
    /**
     * Set when a list request is sent and cleared in endRefresh, so pulls and events that arrive
     * in between are dropped.
     */
    private boolean isLoadingData = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is built once and cached; a list request is sent only when a login token is
        // stored.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_individual, container,
                    false);
            intView(view);

            if (Preferences.getLoginAccountToken() != null) {
                refreshInfoNet(currentPage);
            }

        }


        // A View can have only one parent, so the cached view is detached from its old container
        // before it is returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        return view;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate rather than with the view, so events are received for the
        // fragment's whole lifetime until onDestroy.
        Constant.getInstance().addPropertyChangeListener(this);
    }

    private void intView(View view) {

        mAbPullToRefreshView = (AbPullToRefreshView) view
                .findViewById(R.id.mPullRefreshView);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        //设置进度条的样式
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));


        toast_ll = (LinearLayout) view.findViewById(R.id.toast_ll);
        personal_details_rel = (RelativeLayout) view.findViewById(R.id.personal_details_rel);
        bg_img = (ImageView) view.findViewById(R.id.bg_img);
        accunt_set_img = (ImageView) view.findViewById(R.id.accunt_set_img);
        header_img = (CircleImageView) view.findViewById(R.id.header_img);
        accunt_name = (TextView) view.findViewById(R.id.accunt_name);
        accunt_person_sign = (TextView) view.findViewById(R.id.accunt_person_sign);

        talk_list = (MyListView) view.findViewById(R.id.talk_list);
        // The header is filled from stored values only when signed in; otherwise the layout's own
        // images and text remain.
        if (Preferences.getLoginAccountToken() != null) {
            refreshInfo();
        }
        // The adapter is created before onCreateView calls refreshInfoNet, so it exists by the
        // time a response is handled.
        individualAdapter = new IndividualAdapter(getActivity());
        talk_list.setAdapter(individualAdapter);

        // 监听设置按钮
        personal_details_rel.setOnClickListener(this);
        accunt_set_img.setOnClickListener(this);

    }


    /**
     * Called after each successful page that carries data: it hides the empty-state panel, shows
     * the list and passes the image base path to the adapter.
     */
    private void fillView(IndividualModel individual) {
        toast_ll.setVisibility(View.GONE);
        talk_list.setVisibility(View.VISIBLE);
        individualAdapter.Test_img_Url = individual.getData().getImgPath();
        if (!Preferences.getBackimgPath()
                .equals("")) {
            LoadingImg.loadRectanglePhoto(Preferences.getBackimgPath(), bg_img);
        }

        // Set again on every page; the handler indexes the adapter's list directly and remembers
        // the tapped showId for a later delete event.
        talk_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                mShowId = individualAdapter._ArrayList.get(position).getShowId();
                Intent intent = new Intent(getActivity(), ContentDetailsActivity.class);
                intent.putExtra("showId", mShowId);
                startActivity(intent);
            }
        });
    }

    private void refreshInfo() {
        // An empty stored path falls back to the bundled background; the same rule applies to the
        // avatar below.
        if (!Preferences.getBackimgPath()
                .equals("")) {
            LoadingImg.loadRectanglePhoto(Preferences.getBackimgPath(), bg_img);
        } else {
            bg_img.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.individual_bg));
        }


        if (!Preferences.getLoginAccountUserIcon()
                .equals("")) {
            LoadingImg
                    .loadSquarePhoto(Preferences.getLoginAccountUserIcon(), header_img);

        } else {
            header_img.setImageDrawable(getActivity().getResources()
                    .getDrawable(R.drawable.individual_header));
        }


        accunt_name.setText(Preferences.getLoginAccountNickName());
        // A missing signature is shown as a single space.
        accunt_person_sign.setText(Preferences.getLoginAccountPersonSign() == null ? " " : Preferences.getLoginAccountPersonSign());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // 个人中心详细信息
            case R.id.personal_details_rel: {
                Intent intent = new Intent(getActivity(), PersonalDetailsActivity.class);
                startActivity(intent);
                break;
            }

            // 弹出设置页面
            case R.id.accunt_set_img: {
                Intent intent = new Intent(getActivity(), PersonalSettingActivity.class);
                startActivity(intent);
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Constant.getInstance().removePropertyChangeListener(this);
    }

    /**
     * The annotation marks isDestroyed, used below, as requiring API level 17.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Info changes only redraw the header; account switches and registration also reload the
        // list from page 1.
        if (evt.getPropertyName().equals("property_refresh_info")) {
            refreshInfo();
        } else if (evt.getPropertyName().equals("property_refresh_accunt")
                || evt.getPropertyName().equals("property_refresh_reg")) {
            refreshInfo();
            currentPage = 1;
            refreshInfoNet(currentPage);
        }
        // 通知删除
        else if (evt.getPropertyName()
                .equals("property_refresh_del_contentdetail")) {
            // Removes entries whose showId matches the item last opened from this list, then
            // refreshes the list.
            for (int i = 0; i < individualAdapter._ArrayList.size(); i++) {
                if (mShowId == individualAdapter._ArrayList.get(i)
                        .getShowId())
                    individualAdapter._ArrayList.remove(i);
            }
            individualAdapter.notifyDataSetChanged();
        } else if (evt.getPropertyName().equals("property_refresh_release")) {
            LogUtils.v("wq 1222 这里接收到回调:" + evt.getNewValue());
            // The new value is unboxed as a Boolean, and only true leads to a reload.
            if ((boolean) evt.getNewValue()) {
                // The reload runs only while the hosting activity exists and is neither destroyed
                // nor finishing.
                if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
                    refreshInfo();
                    currentPage = 1;
                    refreshInfoNet(currentPage);
                } else {
                    LogUtils.v("wq 1222 不存在哦");
                }

            }
        }
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // A pull while a list request is in flight is dropped, so currentPage stays that request's.
        if (isLoadingData)
            return;
        // Pull-down always restarts from page 1.
        currentPage = 1;
        refreshInfoNet(currentPage);
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Checked here as well as in refreshInfoNet, so currentPage is not advanced for a request
        // that would be dropped.
        if (isLoadingData)
            return;
        currentPage++;
        refreshInfoNet(currentPage);
    }

    /**
     * 访问数据，刷新页面
     *
     * @param currentPage
     */
    private void refreshInfoNet(final int currentPage) {
        // The parameter shadows the currentPage field, so the callbacks below read the page this
        // request was made for, while onFailure adjusts the field.
        if (isLoadingData)
            return;
        // The flag is raised before the request is posted, so a second pull during the round trip
        // is ignored.
        isLoadingData = true;
        AbRequestParams params = new AbRequestParams();
        params.put("pageIndex", currentPage);
        // The page size is fixed at 10 and sent as text, together with the stored login token.
        params.put("pageSize", "10");
        params.put("token", Preferences.getLoginAccountToken());

        AbHttpUtil.getInstance(getActivity()).post(Http_Url.MYSHOWLIST, params,
                new AbStringHttpResponseListener() {

                    // 获取数据成功会调用这里
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        // content 打印查看

                        Gson basegson = new Gson();

                        LogUtils.v("wq 1222 查看获取到的数据：" + content);

                        IndividualModel individualModel = basegson.fromJson(content, IndividualModel.class);

                        if (individualModel.getReturnCode() == 1) {
                            // A return message containing that text shows the no-more-data toast,
                            // and the data is still processed below.
                            if (individualModel.getReturnMsg().contains("无信息")) {
                                ToastUtil.showToast(getActivity(), "已经没有更多数据了");
                            }


                            if (individualModel.getData() != null) {
                                // A first-page response replaces the list and saves the server's
                                // sysTime in Preferences; later pages append.
                                if (currentPage == 1) {
                                    individualAdapter._ArrayList.clear();
                                    Preferences.saveSysTime(individualModel.getSysTime());
                                }
                                individualAdapter._ArrayList.addAll(individualModel.getData().getMyShowList());
                                individualAdapter.notifyDataSetChanged();
                                fillView(individualModel);
                                refreshInfo();
                            } else {
                                // With no data on the first page, the empty-state panel replaces
                                // the list; on later pages the list is left as it is.
                                if (currentPage <= 1) {
                                    toast_ll.setVisibility(View.VISIBLE);
                                    talk_list.setVisibility(View.GONE);
                                }
                            }

                        } else {
                            // Any return code other than 1 shows the server's message, and the
                            // list is left unchanged.
                            ToastUtil.showToast(getActivity(), individualModel.getReturnMsg());
                        }
                        endRefresh();

                    }

                    // Both indicators are stopped whichever one started the request, and the
                    // isLoadingData gate is reopened.
                    private void endRefresh() {
                        mAbPullToRefreshView.onHeaderRefreshFinish();
                        mAbPullToRefreshView.onFooterLoadFinish();
                        isLoadingData = false;
                    }

                    // 完成后调用，失败，成功
                    @Override
                    public void onFinish() {
                        endRefresh();
                    }

                    // 开始
                    @Override
                    public void onStart() {
                    }

                    // 失败，调用
                    @Override
                    public void onFailure(int statusCode, String content,
                                          Throwable error) {
                        // Rolls the field back by one page; for example, a failed pull-up for page
                        // 3 leaves currentPage at 2, so the next pull asks for page 3 again.
                        MyFragment.this.currentPage--;
                        endRefresh();
                        ToastUtil.showToast(getActivity(), error.getMessage());
                    }
                });
    }
}
