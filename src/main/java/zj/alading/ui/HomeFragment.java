/*
 * Shows a home feed as a two-column staggered grid with a header ad slider, filled from paged POST
 * requests to the portal URL. The view is built once, and its first request goes out during setup.
 * Each response is parsed with Gson and passed to setListData. A page-1 response clears the list
 * and rebuilds the slider; later pages append items. The paging state in currentPage and
 * isHavingMoreData is shared by pull-to-refresh, load-more and a delete event from the Constant
 * singleton. Each listener carries its own page index so that, on finish, the matching refresh or
 * load-more indicator is stopped.
 */
package zj.alading.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbToastUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.util.LogUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import zj.alading.AppApplication;
import zj.alading.R;
import zj.alading.WebViewActivity;
import zj.alading.adapter.StaggeredRecyclerViewAdapter;
import zj.alading.api.Http_Url;
import zj.alading.api.http.model.HomePortalModel;
import zj.alading.custom.sider.SliderLayout;
import zj.alading.custom.sider.SliderTypes.BaseSliderView;
import zj.alading.custom.sider.SliderTypes.TextSliderView;
import zj.alading.custom.sider.Transformers.StackTransformer;
import zj.alading.global.BaseFragment;
import zj.alading.global.Constant;
import zj.alading.ui.comment.ContentDetailsActivity;
import zj.alading.ui.view.BGARefreshLayout;
import zj.alading.ui.view.util.BGANormalRefreshViewHolder;
import zj.alading.ui.view.util.ExRcvAdapterWrapper;
import zj.alading.utils.DateTimeUtil;

public class HomeFragment extends BaseFragment implements BaseSliderView.OnSliderClickListener, PropertyChangeListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Built on the first onCreateView and reused afterwards, so the list, header and slider keep
     * their contents when the fragment's view is requested again.
     */
    private View homeView;

    private SliderLayout slider;
    private RecyclerView recyclerView;
    private StaggeredRecyclerViewAdapter myListViewAdapter = null;

    /**
     * Header row given to the adapter wrapper; setHeadData looks up the ad slider inside it.
     */
    private View header;

    private Activity activity;

    //是否有更多的数据
    private boolean isHavingMoreData = true;

    private BGARefreshLayout mRefreshLayout;

    private final String refreshSign = "miyu_home_list";

    /**
     * Puts the header ahead of myListViewAdapter's items; after the list is cleared, the wrapper
     * is the one notified so the header row stays in step.
     */
    private ExRcvAdapterWrapper adapterWrapper;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        activity = getActivity();
        // Only the first call inflates and wires the view, requests data and registers for events;
        // later calls return the cached view.
        if (homeView == null) {
            homeView = inflater.inflate(R.layout.fragment_home, container, false);
            intView(homeView);
            initData();
            initListener();
            // Registration with the shared Constant instance is undone in onDestroy.
            Constant.getInstance().addPropertyChangeListener(this);
        }
        // A View can have only one parent, so the cached view is detached from its previous
        // container before it is returned for reattachment.
        ViewGroup parent = (ViewGroup) homeView.getParent();
        if (parent != null) {
            parent.removeView(homeView);
        }
        return homeView;
    }


    /**
     * One-based index of the page most recently requested: initData resets it to 1, loadMoreData
     * raises it before a request and onFailure lowers it again.
     */
    private int currentPage = 1;
    private final int pageSize = 10;

    /**
     * Resets paging only; the list itself is cleared in setListData when a page-1 response with
     * return code 1 arrives.
     */
    private void initData() {
        currentPage = 1;
        isHavingMoreData = true;
    }

    private void initListener() {
        mRefreshLayout.setDelegate(this);
        // The refresh header uses the application context rather than the activity, along with
        // refreshSign.
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(AppApplication.getInstance(), refreshSign, true));

    }

    private void intView(View view) {
        // Inflated with no parent because the wrapper attaches it as the list header.
        header = ((LayoutInflater) (getActivity()).getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.multi_item_list_header, null);
        mRefreshLayout = (BGARefreshLayout) view.findViewById(R.id.rl_recyclerview_refresh);
        recyclerView = (RecyclerView) view.findViewById(R.id.mListView);
        myListViewAdapter = new StaggeredRecyclerViewAdapter(getActivity(), recyclerView);
        myListViewAdapter.setOnRVItemClickListener(new BGAOnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup viewGroup, View view, int postion) {
                LogUtils.v("wq 1218 postion:" + postion);
                Intent intent = new Intent(getActivity(), ContentDetailsActivity.class);
                // The clicked position is reduced by one before indexing the adapter's items, so
                // position 1 opens item 0, whose showId is passed to the detail screen.
                intent.putExtra("showId", myListViewAdapter.getItem(postion - 1).getShowId());
                startActivity(intent);
            }
        });
        //设置瀑布流管理器
        StaggeredGridLayoutManager layoutManager =  new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The wrapper receives the same two-column layout manager that the RecyclerView uses.
        adapterWrapper = new ExRcvAdapterWrapper(myListViewAdapter,layoutManager);
        adapterWrapper.setHeaderView(header);
        recyclerView.setAdapter(adapterWrapper);
        // The first page is requested here, before initListener installs the refresh delegate.
        refreshTask();
    }

    /**
     * Gives every item left, right and bottom spacing of the same size.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;

            // Top spacing is added only when no view holder is found for the child view.
            if (parent.getChildViewHolder(view) == null)
                outRect.top = space;
        }
    }


    /**
     * The slider is configured lazily on the first call: stack transition, centred bottom
     * indicator and a 3500 ms duration.
     */
    private void setHeadData(HomePortalModel homePortal) {
        if (slider == null) {
            slider = (SliderLayout) header.findViewById(R.id.mAbSlidingPlayView);
            slider.setPresetTransformer(SliderLayout.Transformer.Stack);
            slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            final StackTransformer outTransformer = new StackTransformer();
            slider.setPagerTransformer(true, outTransformer);
            slider.setDuration(3500);
        }

        ArrayList<TextSliderView> textSliderViews = new ArrayList<TextSliderView>();
        for (int i = 0; i < homePortal.getData().getAdList().size(); i++) {
            TextSliderView textSliderView = new TextSliderView(getActivity());
            // Each ad's image URL is the response's imgPath followed by the ad's image name, and
            // its link is stored in the slide bundle under extra for onSliderClick.
            textSliderView
                    .description(homePortal.getData().getAdList().get(i).getAdName())
                    .createTime(DateTimeUtil.getCombinedTime(homePortal.getData().getAdList().get(i).getCreateTime()))
                    .image(homePortal.getData().getImgPath() + homePortal.getData().getAdList().get(i).getAdImg())
                    .setOnSliderClickListener(this);

            textSliderView.getBundle()
                    .putString("extra", homePortal.getData().getAdList().get(i).getAdLink());

            textSliderViews.add(textSliderView);
        }

        // The existing slides are replaced rather than appended to, so repeated page-1 loads do
        // not pile up banners.
        slider.removeAllSlidersNoUpdate();
        slider.addAllSlider(textSliderViews);

    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        // Prefixing with an empty string turns the stored link into a String, so a missing link
        // becomes the text null.
        intent.putExtra("Url", "" + slider.getBundle().get("extra"));
        intent.putExtra("Title", "小雨推荐");
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView, so no events reach a destroyed fragment.
        Constant.getInstance().removePropertyChangeListener(this);
    }

    /**
     * Restarts at page 1 with load-more enabled again, then requests that page.
     */
    private void refreshTask() {
        initData();
        getHomeData(getActivity(), currentPage);
    }

    /**
     * The page is advanced before the request, and onFailure rolls it back so the same page is
     * asked for next time.
     */
    public void loadMoreData() {
        currentPage++;
        getHomeData(getActivity(), currentPage);
    }


    /**
     * Keeps the page index of its own request, so the right indicator is ended even if currentPage
     * has since changed.
     */
    private class getDataListener extends AbStringHttpResponseListener {
        private int pageIndex;

        public getDataListener(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        //获取数据成功会调用这里
        @Override
        public void onSuccess(int statusCode, String content) {
            LogUtils.v("wq 1222 成功咯");
            Gson basegson = new Gson();
            // The whole body is mapped onto HomePortalModel before setListData reads its return
            // code.
            HomePortalModel homePortal = basegson.fromJson(content, HomePortalModel.class);
            setListData(homePortal);
        }

        @Override
        public void onStart() {
        }

        // 完成后调用，失败，成功
        @Override
        public void onFinish() {
            LogUtils.v("wq 1222 完成咯");
            getDataFinishUpdateRefreshUI(pageIndex);
        }

        //失败，调用
        @Override
        public void onFailure(int statusCode, String content, Throwable error) {
            LogUtils.v("wq 1222 失败咯");
            // Undoes the increment from loadMoreData; for example, if page 3 fails, currentPage
            // goes back to 2 and the next load-more asks for page 3 again.
            currentPage--;
            AbToastUtil.showToast(getActivity(), error.getMessage());
            getDataFinishUpdateRefreshUI(pageIndex);
        }
    }


    private void setListData(HomePortalModel homePortal) {
        // Return code -1 shows the server message; only code 1 changes the list, and any other
        // code is ignored.
        if (homePortal.getReturnCode() == -1) {
            AbToastUtil.showToast(getActivity(), homePortal.getReturnMsg());
            LogUtils.v("wq 1222 错误码 -1");

        } else if (homePortal.getReturnCode() == 1) {
            // Uses the shared currentPage rather than the listener's page index to decide whether
            // this is a fresh load that clears the list and rebuilds the header.
            if (currentPage == 1) {
                myListViewAdapter.clear();
                adapterWrapper.notifyDataSetChanged();
                setHeadData(homePortal);
            }

            if (homePortal != null && homePortal.getData() != null && homePortal.getData().getShowList().size() != 0) {
                // Items are added only when an image base path comes back, because the adapter
                // builds image URLs from it.
                if (homePortal.getData().getImgPath() != null && !"".equals(homePortal.getData().getImgPath())) {
                    myListViewAdapter.Test_img_Url = homePortal.getData().getImgPath();
                    for (HomePortalModel.ObjectData.ShowList bean : homePortal.getData().getShowList()) {
                        LogUtils.v("wq 这里添加了哦");
                        myListViewAdapter.addLastItem(bean);
                    }
                } else {
                    LogUtils.v("wq 1222 服务器返回的图片路径为空...");
                    Toast.makeText(activity, "服务器返回的图片路径为空...", Toast.LENGTH_SHORT).show();
                }
            } else {
                LogUtils.v("wq 1222 已经没有更多数据了...");
                Toast.makeText(activity, "已经没有更多数据了...", Toast.LENGTH_SHORT).show();
                // An empty show list marks the end, and from then on
                // onBGARefreshLayoutBeginLoadingMore declines until refreshTask resets the flag.
                isHavingMoreData = false;
            }

        }
    }


    private void getDataFinishUpdateRefreshUI(int pageIndex) {
        // Page 1 comes from refreshTask, so its completion ends the pull-down indicator; every
        // other page ends the load-more indicator.
        if (pageIndex == 1) {
// 结束控件的刷新状态
            mRefreshLayout.endRefreshing();
        } else {
// 结束控件的上拉加载更多状态
            mRefreshLayout.endLoadingMore();
        }
    }


    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Only the content-deletion event is handled, by reloading from page 1; other property
        // names are ignored.
        if (event.getPropertyName()
                .equals("property_refresh_del_contentdetail"))
            refreshTask();

    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        refreshTask();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returns false without sending a request once a page has come back empty; otherwise it
        // requests the next page and returns true.
        if (!isHavingMoreData) {
            LogUtils.v("wq 1222 没有更多了");
            return false;
        } else {
            loadMoreData();
            return true;
        }
    }


    /**
     * 访问首页数据
     */
    public void getHomeData(Context context, int pageIndex) {
        // Sends pageIndex and the fixed pageSize of 10, and binds a new listener to this page so
        // its completion is routed correctly.
        String url = Http_Url.MYPROTAL;
        AbRequestParams params = new AbRequestParams();
        //设置要上传的数据
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);

        // http请求
        AbHttpUtil.getInstance(context).post(url, params,
                new getDataListener(pageIndex));
    }


}
