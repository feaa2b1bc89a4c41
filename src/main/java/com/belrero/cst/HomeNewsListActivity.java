/*
 * Shows a paged list of news items fetched by POST from the home/fetchHomeNewsList endpoint, and
 * opens a tapped item in WebNewsActivity. A pull-down refresh resets to page 1 and replaces the
 * list, while the load-more gesture requests currentPage and appends to it. Both go through
 * loadNews, which signs the request and, on success, updates the shared newsList and advances
 * currentPage. NewsAdapter reads that same list to draw each row, so it is told to redraw after
 * each change.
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
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.squareup.picasso.Picasso;
import com.belrero.cst.bean.ErrorResultBean;
import com.belrero.cst.bean.HomeNewsListBean;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.util.JsonParser;
import com.belrero.cst.util.ParamsBuilder;
import com.belrero.cst.util.StringUtil;
import com.belrero.cst.widget.RefreshHelper;
import com.belrero.cst.widget.RefreshLayout;
import com.belrero.util.DialogUtil;
import com.belrero.cst.api.ApiClient;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class HomeNewsListActivity extends BaseActivity{

    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.swipe_layout)
    RefreshLayout swipeLayout;

    private NewsAdapter adapter;
    private ArrayList<HomeNewsListBean.DataBean> newsList;

    /**
     * Page number the next request asks for. It starts at 1 and only a successful response moves
     * it on, to one past the page that came back.
     */
    private int currentPage=1;
    /**
     * Set by whichever listener started the load. When true, a successful response replaces the
     * list instead of appending to it.
     */
    private boolean isRefresh=true;
    private HttpParams params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks up listView and swipeLayout
        // in it by id.
        setBaseContentLayout(R.layout.activity_home_news_list);
        ButterKnife.bind(this);
        initView();
        setupRefresh();
    }

    private void initView(){
        setTitle("警民头条");
        // newsList is created before the adapter is attached, because the ListView may call
        // getCount right away and the adapter reads this list.
        newsList=new ArrayList<>();
        adapter = new NewsAdapter(this);
        listView.setAdapter(adapter);
    }

    private void setupRefresh(){
        RefreshHelper.setup(swipeLayout);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage=1;
                isRefresh=true;
                loadNews(currentPage+"");
            }
        });

        swipeLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                isRefresh=false;
                loadNews(currentPage+"");
            }
        });
    }

    public void loadNews(String page){
        // Both values are copied at call time, so the callback judges the response by the request
        // it belongs to and not by state that later gestures changed.
        final boolean refresh=isRefresh;
        final int requestedPage=currentPage;
        params = new ParamsBuilder().build();
        params.put("bsnType","1");
        params.put("page",page);

        // sign is computed over params after bsnType and page are put, then added as a separate
        // parameter, so it is not part of its own input.
        OkGo.post(ApiClient.GetStaticMethodURLByFunCode("home/fetchHomeNewsList")).cacheMode(CacheMode.NO_CACHE).params(params).params("sign", StringUtil.signWithKeyPrefix(params)).execute(new StringCallback(){
            @Override
            public void onSuccess(String response, Call call, Response response2){
                // A load-more answered after a pull-down restarted the pages is dropped.
                if(!refresh && requestedPage!=currentPage){
                    // Example: a load-more for page 3 is in flight when a pull-down sets
                    // currentPage to 1. The answer arrives with requestedPage 3 and is dropped,
                    // and only the loading indicator is turned off.
                    swipeLayout.setLoading(false);
                    return;
                }
                HomeNewsListBean bean= JsonParser.fromJson(response, HomeNewsListBean.class);
                // Only a status of "OK" counts. Anything else re-reads the same text as
                // ErrorResultBean and shows its message, or "加载失败" for an unparseable body.
                if(bean!=null && bean.getStatus().equals("OK")){
                    if(refresh){
                        // A refresh drops every earlier item, so the first page starts the list
                        // again.
                        newsList.clear();
                    }
                    newsList.addAll(bean.getData());
                    adapter.refresh();
                    // Set from requestedPage rather than incremented, so a success for page 2
                    // leaves 3 even if other responses came back in between.
                    currentPage=requestedPage+1;
                    // Passes the number of items received, together with which kind of load this
                    // was.
                    RefreshHelper.finishLoad(refresh,swipeLayout, bean.getData().size());
                    DialogUtil.dismissLoadingDialog();
                }else{
                    // Zero items are reported and currentPage stays the same, so the next
                    // load-more asks for the same page again.
                    RefreshHelper.finishLoad(refresh,swipeLayout,0);
                    ErrorResultBean errorResultBean= JsonParser.fromJson(response, ErrorResultBean.class);
                    DialogUtil.showTipDialog(HomeNewsListActivity.this,errorResultBean!=null?errorResultBean.getMsg():"加载失败");
                }
            }


            @Override
            public void onCacheSuccess(String s, Call call) {
                // Cached text goes through the same handling as a network answer. The missing
                // Response is passed as null, and onSuccess does not read it.
                onSuccess(s, call, null);
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // Closes the loading dialog once the request has ended, whatever its outcome.
                DialogUtil.dismissLoadingDialog();
            }


            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // As in the failure branch, zero items are reported and currentPage is left
                // unchanged.
                RefreshHelper.finishLoad(refresh,swipeLayout,0);
                DialogUtil.dismissLoadingDialog();
            }
        });
    }

    static class NewsViewHolder {
        LinearLayout layout;
        TextView title;
        TextView subtitle;
        ImageView image;
    }

    /**
     * Draws rows straight from the activity's newsList and holds no copy of it, so callers change
     * that list and then call refresh.
     */
    public class NewsAdapter extends BaseAdapter{

        private LayoutInflater inflater;
        private Context context;

        public NewsAdapter(Context context) {
            super();
            inflater = LayoutInflater.from(context);
            this.context=context;
        }

        public int getCount() {
            return newsList.size();
        }

        public Object getItem(int position) {
            return newsList.get(position);
        }

        public long getItemId(int position) {
            // The row position doubles as the id, so an item's id changes when the list is
            // refreshed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final HomeNewsListBean.DataBean bean = newsList.get(position);
            NewsViewHolder viewHolder=null;
            // A new row is inflated and its child views are looked up once. Recycled rows reuse
            // the holder stored in their tag.
            if(convertView==null) {
                convertView = inflater.inflate(R.layout.homenews_item, null);
                viewHolder=new NewsViewHolder();
                viewHolder.image= (ImageView) convertView.findViewById(R.id.iv_news_image);
                viewHolder.layout= (LinearLayout) convertView.findViewById(R.id.ll_news_item);
                viewHolder.title= (TextView) convertView.findViewById(R.id.tv_news_title);
                viewHolder.subtitle= (TextView) convertView.findViewById(R.id.tv_news_title2);
                convertView.setTag(viewHolder);
            }else{
                viewHolder=(NewsViewHolder) convertView.getTag();
            }
            bindView(viewHolder,bean,position);
            return convertView;
        }

        public void refresh() {
            notifyDataSetChanged();
        }

        private void bindView(NewsViewHolder viewHolder,final HomeNewsListBean.DataBean bean,int position){
            viewHolder.title.setText(bean.getTitle());
            // A null or empty subtitle is set to GONE, so the row shrinks instead of leaving a
            // blank line.
            if(bean.getSubTitle()!=null&&!"".equals(bean.getSubTitle())){
                viewHolder.subtitle.setVisibility(View.VISIBLE);
                viewHolder.subtitle.setText(bean.getSubTitle()+"");
            }else{
                viewHolder.subtitle.setVisibility(View.GONE);
            }
            // Picasso cancels an earlier load into the same image view, so a recycled row does not
            // end up showing its previous item's picture.
            Picasso.with(context).load(bean.getPic()).into(viewHolder.image);
            viewHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Content type "1" opens WebNewsActivity with only the item id. Type "2" also
                    // passes the item's url under "result". Any other type does nothing on tap.
                    if (bean.getContentType().equals("1")) {
                        String id = bean.getId();
                        Intent intent = new Intent();
                        intent.setClass(HomeNewsListActivity.this, WebNewsActivity.class);
                        intent.putExtra("id", id);
                        intent.putExtra("type", "1");
                        startActivity(intent);
                    } else if (bean.getContentType().equals("2")) {
                        String result = bean.getUrl();
                        Intent intent = new Intent();
                        intent.setClass(HomeNewsListActivity.this, WebNewsActivity.class);
                        intent.putExtra("id", bean.getId());
                        intent.putExtra("result", result);
                        intent.putExtra("type", "2");
                        startActivity(intent);
                    }
                }
            });
        }
    }
}
