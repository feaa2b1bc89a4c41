/*
 * Shows a paged news list fetched by signed POST requests with bsnType 2, supporting
 * pull-to-refresh and load-more through RefreshLayout. Both listeners share currentPage and
 * refreshing. A refresh restarts at page 1 and replaces the list on success, while a load requests
 * the next page and appends to it. NewsAdapter renders newsList with recycled rows. Tapping a row
 * opens NewsDetailsActivity1 with either the item id or its url, depending on the content type.
 */
package com.belrero.cst;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.squareup.picasso.Picasso;
import com.belrero.cst.api.ApiClient;
import com.belrero.cst.bean.ErrorResultBean;
import com.belrero.cst.bean.HomeNewsListBean;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.util.ParamsBuilder;
import com.belrero.cst.util.JsonParser;
import com.belrero.cst.util.StringUtil;
import com.belrero.cst.widget.RefreshHelper;
import com.belrero.cst.widget.RefreshLayout;
import com.belrero.util.DialogUtil;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class ComPensateNewsActivity extends BaseActivity {

    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.swipe_layout)
    RefreshLayout swipeLayout;

    private NewsAdapter newsAdapter;
    private ArrayList<HomeNewsListBean.DataBean> newsList;
    private HttpParams params;
    /**
     * Decides whether a successful response replaces newsList (true) or extends it (false); it is
     * set by whichever listener started the request.
     */
    private boolean refreshing = true;
    /**
     * The next page to request. It starts at 1 and is incremented only after an OK response, so
     * after pages 1 and 2 have loaded it holds 3; a refresh resets it to 1.
     */
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setBaseContentLayout(R.layout.activity_home_news_list);
        // Binding must follow setBaseContentLayout so the views exist, and must come before
        // initView, which uses listView.
        ButterKnife.bind(this);

        initView();
        setupRefresh();
    }

    private void initView() {
        setTitle("行车安全");

        // newsList is created before the adapter is attached, because getCount reads it directly.
        newsList = new ArrayList<>();
        newsAdapter = new NewsAdapter(this);
        listView.setAdapter(newsAdapter);
    }

    private void setupRefresh() {
        RefreshHelper.setup(swipeLayout);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 1;
                refreshing = true;
                loadNews(currentPage + "");
            }
        });

        swipeLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                refreshing = false;
                loadNews(currentPage + "");
            }
        });
    }

    public void loadNews(String page) {
        // Params are rebuilt on every call. The sign is computed over bsnType and page and is
        // added to the request separately, so it is not part of its own signed input.
        params = new ParamsBuilder().build();
        params.put("bsnType", "2");
        params.put("page", page);
        com.lzy.okgo.request.PostRequest request = OkGo.
                post(ApiClient.GetStaticMethodURLByFunCode("home/fetchHomeNewsList"))
                .cacheMode(CacheMode.NO_CACHE)
                .params(params)
                .params("sign", StringUtil.signWithKeyPrefix(params));
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, okhttp3.Call call, Response response) {
                HomeNewsListBean result = JsonParser.fromJson(s, HomeNewsListBean.class);
                if (result != null && result.getStatus().equals("OK")) {
                    // Only a refresh clears the list, so a load-more result is appended after the
                    // items already shown.
                    if (refreshing) newsList.clear();
                    newsList.addAll(result.getData());
                    newsAdapter.refresh();
                    currentPage++;

                    // Passes the refresh mode and the number of items just received to
                    // RefreshHelper.
                    RefreshHelper.finishLoad(refreshing, swipeLayout, result.getData().size());
                    DialogUtil.dismissLoadingDialog();
                } else {
                    // On a non-OK status the body is parsed again as ErrorResultBean to get its
                    // message. currentPage is not advanced, so the next load asks for the same
                    // page.
                    ErrorResultBean error = JsonParser.fromJson(s, ErrorResultBean.class);
                    if (error != null) {
                        DialogUtil.showToast(ComPensateNewsActivity.this, error.getMsg());
                    }
                    RefreshHelper.finishLoad(refreshing, swipeLayout, 0);
                }
            }

            @Override
            public void onCacheSuccess(String s, Call call) {
                // A cached body goes through the same success path, with a null Response.
                onSuccess(s, call, null);
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // Dismisses the loading dialog once the request finishes, covering the non-OK
                // branch, which does not dismiss it itself.
                DialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(okhttp3.Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Reports zero received items so the refresh or load indicator stops after a
                // failure.
                RefreshHelper.finishLoad(refreshing, swipeLayout, 0);
                DialogUtil.dismissLoadingDialog();
            }
        });
    }

    static class NewsViewHolder {
        TextView titleText;
        TextView subTitleText;
        ImageView imageView;
        LinearLayout itemLayout;
    }

    /**
     * Reads the activity's newsList directly, so refresh must be called after each change to that
     * list.
     */
    public class NewsAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;

        public NewsAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public int getCount() {
            return newsList.size();
        }

        @Override
        public Object getItem(int i) {
            return newsList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final HomeNewsListBean.DataBean item = newsList.get(i);
            NewsViewHolder holder;
            // Inflates a row only when no recycled view is given and keeps its holder in the view
            // tag; reused rows get fresh data through bindView.
            if (view == null) {
                holder = new NewsViewHolder();
                view = inflater.inflate(R.layout.homenews_item, null);
                holder.imageView = (ImageView) view.findViewById(R.id.iv_news_image);
                holder.itemLayout = (LinearLayout) view.findViewById(R.id.ll_news_item);
                holder.titleText = (TextView) view.findViewById(R.id.tv_news_title);
                holder.subTitleText = (TextView) view.findViewById(R.id.tv_news_title2);
                view.setTag(holder);
            } else {
                holder = (NewsViewHolder) view.getTag();
            }
            bindView(holder, item, i);
            return view;
        }

        public void refresh() {
            notifyDataSetChanged();
        }

        private void bindView(NewsViewHolder holder, final HomeNewsListBean.DataBean item, final int position) {
            holder.titleText.setText(item.getTitle());
            // Both visibility states are set because a recycled row may still hold the previous
            // item's state. An empty or null subtitle collapses the row with GONE.
            if (item.getSubTitle() == null || "".equals(item.getSubTitle())) {
                holder.subTitleText.setVisibility(View.GONE);
            } else {
                holder.subTitleText.setVisibility(View.VISIBLE);
                holder.subTitleText.setText("" + item.getSubTitle());
            }
            Picasso.with(context)
                    .load(item.getPic())
                    .into(holder.imageView);
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Content type "1" sends the item id and type "2" sends the url, both under
                    // the "id" extra, with Type telling which one it is; any other content type
                    // does nothing on tap.
                    if ((item.getContentType()).equals("1")) {
                        String id = item.getId();
                        Intent intent = new Intent();
                        intent.setClass(ComPensateNewsActivity.this, NewsDetailsActivity1.class);
                        intent.putExtra("id", id);
                        intent.putExtra("Type", "1");
                        startActivity(intent);
                    } else if ((item.getContentType()).equals("2")) {
                        String Url = item.getUrl();
                        Intent intent = new Intent();
                        intent.setClass(ComPensateNewsActivity.this, NewsDetailsActivity1.class);
                        intent.putExtra("id", Url);
                        intent.putExtra("Type", "2");
                        startActivity(intent);
                    }
                }
            });
        }
    }
}
