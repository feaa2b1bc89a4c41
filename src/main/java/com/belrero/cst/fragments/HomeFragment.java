/*
 * Builds the home screen from four sources: an auto-cycling ad pager, a paged grid of function
 * buttons, a headline marquee with a banner image, and a news list. Ads and news are first
 * restored from FileCache and then refreshed by AsyncTasks. Buttons and headlines come from two
 * OkGo POSTs that deliver a cached response first and then the network one. onCreateView wires the
 * views and starts all loads, and pull-to-refresh reruns them. loadUserInfo copies userId and
 * loginFlag from the stored user JSON. Grid clicks check loginFlag, and some buttons run
 * PoliceStatusTask, which saves police fields into that JSON before opening the screen chosen by
 * pendingAction.
 */
package com.belrero.cst.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dreamlive.upmarqueeview.UPMarqueeView;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;
import com.belrero.fragments.BaseFragment;
import com.belrero.cst.FastCompensateActivity;
import com.belrero.cst.HomeNewsListActivity;
import com.belrero.cst.MostServiceActivity_1;
import com.belrero.cst.NewsPubilcActivity;
import com.belrero.cst.PoliceAlarmActivity;
import com.belrero.cst.PoliceBossEmailActivity;
import com.belrero.cst.PoliceConsultationActivity;
import com.belrero.cst.PoliceMyBusinessActivity;
import com.belrero.cst.PoliceServiceHomeActivity;
import com.belrero.cst.R;
import com.belrero.cst.ResideceActivity1;
import com.belrero.cst.RoadMapActivity;
import com.belrero.cst.TrafficfineActivity;
import com.belrero.cst.TripEasyActivity;
import com.belrero.cst.UserLoginActivity;
import com.belrero.cst.WebActivity;
import com.belrero.cst.adapter.ADImageAdapter;
import com.belrero.cst.adapter.HomeViewPagerAdapter;
import com.belrero.cst.adapter.NewsAdapter2;
import com.belrero.cst.api.ApiClient;
import com.belrero.cst.api.FoodApi;
import com.belrero.cst.api.PoliceApi;
import com.belrero.cst.bean.ErrorResultBean;
import com.belrero.cst.bean.Home_bt;
import com.belrero.cst.bean.MidNewsBean;
import com.belrero.cst.bean.NewsInfo;
import com.belrero.cst.bean.ProductListBean;
import com.belrero.cst.common.AppConstants;
import com.belrero.cst.common.CSCXYApplication;
import com.belrero.cst.dialog.CommonDialog;
import com.belrero.cst.model.Ad;
import com.belrero.cst.util.FileCache;
import com.belrero.cst.util.ImageLoaderUtil;
import com.belrero.cst.util.JsonParser;
import com.belrero.cst.util.ParamsBuilder;
import com.belrero.cst.util.StringUtil;
import com.belrero.cst.widget.AutoScrollViewPager;
import com.belrero.cst.widget.CirclePageIndicator;
import com.belrero.cst.widget.RefreshLayout;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogUtil;
import com.belrero.util.GsonParser;
import com.belrero.util.JsonFieldUtil;

import io.rong.imkit.manager.IUnReadMessageObserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The unread-message observer callback is implemented with an empty body, so count changes have no
 * effect on this screen.
 */
public class HomeFragment extends BaseFragment implements OnClickListener,
		IUnReadMessageObserver {

	private View rootView;

	private ViewPager homePager;
	private AutoScrollViewPager adPager;
	/**
	 * Both parameter sets are rebuilt from scratch on every loadHomeData call.
	 */
	private HttpParams funBtnParams, homeParams;

	/**
	 * Holds the last OK button response; web-type grid clicks read links from it by the same index
	 * used in products.
	 */
	private Home_bt funBtnData;
	/**
	 * Replaced by every headline response, including failed ones, so the banner click check always
	 * sees the most recent result.
	 */
	private MidNewsBean newsData;

	/**
	 * Static, so shared by every instance; products is recreated in onCreateView, and every
	 * GridAdapter page reads slices of this one list.
	 */
	private static GridAdapter gridAdapter;
	private static HomeViewPagerAdapter viewPagerAdapter;
	private static List<ProductListBean> products;
	private ImageView newsImage;
	/**
	 * One dot per grid page; pageCount is products.size() divided by pageSize, rounded up.
	 */
	private ImageView[] indicatorViews;
	private int pageCount, currentPage;
	private List<View> pageViews;
	private ViewGroup indicatorLayout;
	GridView gridView;
	private TextView labelOne, labelTwo, labelThree, moreLabel;

	private UPMarqueeView marqueeView;

	private RefreshLayout refreshLayout;

	// 广告图片集合
	private List<Ad> adList;
	private List<NewsInfo.DataBean> newsList;

	private ADImageAdapter adAdapter;

	private LayoutInflater inflater;
	private Context appContext;

	private LinearLayout newsContainer;
	private LinearLayout compensateLayout, chufaLayout, compensateMapLayout;
	private ListView newsListView;

	private NewsAdapter2 newsListAdapter;

	private FoodApi homeDataSource;
	private PoliceApi apiService;

	private FileCache fileCache;

	private SharedPreferences prefs;
	private String userInfoText;
	private JSONObject userJson;
	/**
	 * Updated only by the ad pager's PageChangeListener.
	 */
	private int selectedPage = 0;
	/**
	 * Empty means no stored user; loadHomeData then sends -1 as the userId.
	 */
	private String userId = "";
	/**
	 * Grid click handlers treat only "1" (compared ignoring case) as logged in.
	 */
	private String loginFlag = "";
	/**
	 * "1", "2" or "3" chooses which screen PoliceStatusTask opens once the status arrives.
	 */
	private String pendingAction = "";
	private boolean firstLoad = true;

	/**
	 * Buttons per grid page; for example 12 buttons plus the extra 更多 entry gives 13 items, which
	 * makes 2 pages holding 10 and 3.
	 */
	private int pageSize = 10;
	/**
	 * Completions of the button request, ad task and news task; the refresh spinner is stopped
	 * when this reaches exactly 3.
	 */
	private int loadCount = 0;
	private List<View> marqueeViews = new ArrayList<>();
	/**
	 * Headline titles in response order; buildMarqueeViews turns each into one marquee row.
	 */
	private List<String> marqueeTexts = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The application context is used for the inflater, the adapters, Picasso and the two API
		// objects.
		appContext = this.getActivity().getApplicationContext();
		rootView = inflater.inflate(R.layout.fragment_home_finger, container,
				false);
		// Must exist before initViews, because setupHomeViews reads the cached ads and news
		// through readCache.
		fileCache = new FileCache();
		((TextView) getActivity().findViewById(R.id.tvBaseTitle)).setText("首页");
		refreshLayout = (RefreshLayout) rootView
				.findViewById(R.id.pull_home_scroll);

		compensateLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_compensate);
		compensateMapLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_compensatemap);

		refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);

		this.inflater = LayoutInflater.from(appContext);
		// products and prefs must be set before loadHomeData: loadUserInfo reads prefs and the
		// button callback fills products.
		products = new ArrayList<ProductListBean>();
		prefs = getActivity().getSharedPreferences(AppConstants.packageName,
				Activity.MODE_PRIVATE);

		initViews();
		// loadHomeData uses only OkGo requests, so it can run before homeDataSource and apiService
		// exist; the two tasks below need homeDataSource and come after it.
		loadHomeData();

		homeDataSource = new FoodApi(appContext);
		apiService = new PoliceApi(appContext);

		// The first loads run on the app's shared thread pool, while the refresh listener uses
		// execute(), which runs on AsyncTask's default serial executor.
		new HomeAdsTask().executeOnExecutor(CSCXYApplication.threadPool, "");
		new HomeTipsTask().executeOnExecutor(CSCXYApplication.threadPool, "");

		refreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Reset so that the three counted loads of this refresh (buttons, ads,
						// news) can bring the counter back to 3 and stop the spinner; the headline
						// request is not counted.
						loadCount = 0;
						new HomeAdsTask().execute("");
						new HomeTipsTask().execute("");
						loadHomeData();
					}
				});
		return rootView;
	}

	/**
	 * setupHomeViews runs first because it fills the ad pager and news list from cache; then the
	 * remaining views are looked up and given click handlers.
	 */
	private void initViews() {
		setupHomeViews(rootView);
		homePager = (ViewPager) rootView.findViewById(R.id.home_viewPager);
		indicatorLayout = (ViewGroup) rootView.findViewById(R.id.points);
		marqueeView = (UPMarqueeView) rootView.findViewById(R.id.upview1);
		labelOne = (TextView) rootView.findViewById(R.id.tv1);
		labelTwo = (TextView) rootView.findViewById(R.id.tv2);
		labelThree = (TextView) rootView.findViewById(R.id.tv3);
		chufaLayout = (LinearLayout) rootView.findViewById(R.id.ll_chufa);
		chufaLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), TrafficfineActivity.class);
				startActivity(intent);
			}
		});
		newsImage = (ImageView) rootView.findViewById(R.id.iv_home_news);
		newsImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The banner opens a web page only when the latest headline response is OK and its
				// banner isLink is "1"; the URL goes to WebActivity in the "result" extra.
				if (newsData != null
						&& "OK".equals(newsData.getStatus())
						&& newsData.getData().getBanner().getIsLink()
								.equals("1")) {
					String url = newsData.getData().getBanner().getUrl();
					Intent intent = new Intent();
					intent.setClass(getActivity(), WebActivity.class);
					intent.putExtra("result", url);
					startActivity(intent);
				}
			}
		});
		moreLabel = (TextView) rootView.findViewById(R.id.tv_home_most);
		moreLabel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtil.startActivity(getActivity(), NewsPubilcActivity.class);
			}
		});

		labelOne.getPaint().setFakeBoldText(true);
		labelTwo.getPaint().setFakeBoldText(true);
		labelThree.getPaint().setFakeBoldText(true);

		// Both layouts are routed to this fragment's onClick, which switches on the view id.
		compensateLayout.setOnClickListener(this);
		compensateMapLayout.setOnClickListener(this);
	}

	private void buildMarqueeViews() {
		// Cleared first so a second headline response (cache, then network) replaces the rows
		// instead of adding to them.
		marqueeViews.clear();
		for (int i = 0; i < marqueeTexts.size(); i++) {
			LinearLayout moreView = (LinearLayout) LayoutInflater.from(getContext())
					.inflate(R.layout.upview_item, null);
			TextView tv1 = (TextView) moreView.findViewById(R.id.tv_upview);
			tv1.setText(marqueeTexts.get(i));
			marqueeViews.add(moreView);
		}
	}

	/**
	 * Restores ads and news from cache so the screen has content before any network reply; with no
	 * cache, adList and newsList stay empty and the news container keeps its layout height.
	 */
	public void setupHomeViews(View view) {
		// 广告图片
		adList = new ArrayList<Ad>();
		String adStr = readCache("homeads");
		if (adStr != null) {
			// The cached text is the full ad response, parsed as a Vector of Ad.
			adList = (List<Ad>) GsonParser.fromJsonStringData(adStr,
					new TypeToken<Vector<Ad>>() {
					}.getType());
		}
		adAdapter = new ADImageAdapter(appContext, adList);
		adPager = (AutoScrollViewPager) view.findViewById(R.id.viewPager);
		// Transitions take 3000 ms and pages change every 3000 ms; cycling wraps from the last ad
		// back to the first.
		adPager.setDuration(3000);
		adPager.setInterval(3000);
		adPager.setCycle(true);

		adPager.setAdapter(adAdapter);

		CirclePageIndicator pageIndicator = (CirclePageIndicator) view
				.findViewById(R.id.indicator);
		pageIndicator.setViewPager(adPager);
		// The indicator forwards page selections to PageChangeListener, which records
		// selectedPage.
		pageIndicator.setOnPageChangeListener(new PageChangeListener());

		newsContainer = (LinearLayout) view.findViewById(R.id.llShow);
		newsList = new ArrayList<>();
		String newsStr = readCache("homenewsinfo");
		if (newsStr != null) {
			NewsInfo newsInfo = JsonParser.fromJson(newsStr.toString(), NewsInfo.class);
			newsList.addAll(newsInfo.getData());
			LayoutInflater newsInflater = LayoutInflater.from(appContext);
			View newsView = newsInflater.inflate(R.layout.item_mainshow, null);
			LinearLayout newsLayout = (LinearLayout) newsView.findViewById(R.id.ll1);
			ViewGroup.LayoutParams newsParams = newsLayout.getLayoutParams();
			// Sets the container height to one row's height from item_mainshow times the row
			// count, minus 100; for example a 200 px row and 5 rows give 900.
			newsContainer.getLayoutParams().height = newsParams.height * newsList.size() - 100 ;
		}
		newsListAdapter = new NewsAdapter2(appContext, newsList);
		newsListView = (ListView) view.findViewById(R.id.lvShow);
		newsListView.setAdapter(newsListAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Flipping is paused in onPause and resumed here.
		marqueeView.startFlipping();
		loadUserInfo();

		// A successful button response clears this flag; while it stays set, each resume reloads
		// the data, and loadHomeData then rereads userId from preferences.
		if (CSCXYApplication.homeNeedsReload) {
			userId = "";
			loadHomeData();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		marqueeView.stopFlipping();
	}

	/**
	 * Sends the button and headline requests; each is delivered first from OkGo's cache and then
	 * from the network, and both deliveries go through the same onSuccess.
	 */
	public void loadHomeData() {

		// Refreshes userId before it is put into the request.
		loadUserInfo();

		funBtnParams = new ParamsBuilder().build();

		if (this.userId.equals("")) {

			funBtnParams.put("userId", "-1");
		} else {

			funBtnParams.put("userId", this.userId);
		}
		// The sign value is computed over the parameters built so far and then added as one more
		// parameter.
		String funUrl = ApiClient.GetStaticMethodURLByFunCode("home/searchMyFunBtn");
		((com.lzy.okgo.request.PostRequest) com.lzy.okgo.OkGo.post(funUrl)
				.cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
				.params(funBtnParams)
				.params("sign", StringUtil.signWithKeyPrefix(funBtnParams), new boolean[0])
				.tag("searchButtonss"))
				.execute(new com.lzy.okgo.callback.StringCallback() {

					@Override
					public void onSuccess(String response, Call call, Response responses) {
						Home_bt parsed = JsonParser.fromJson(response,
								Home_bt.class);

						if (parsed != null
								&& "OK".equals(parsed.getStatus())) {
							funBtnData = parsed;

							// Products and indicator dots are cleared before the rebuild so the
							// cached and network replies do not stack on each other.
							products.clear();
							indicatorLayout.removeAllViews();

							for (int i = 0; i < funBtnData.getData().size(); i++) {

								products.add(new ProductListBean(funBtnData
										.getData().get(i).getBtnname(),
										funBtnData.getData().get(i)
												.getDefaultpic(), funBtnData
												.getData().get(i).getFunbtnid(),
										funBtnData.getData().get(i).getBtntype()));
							}

							// Adds a last 更多 entry with funbtnId "00" and type "1"; a click on it
							// opens MostServiceActivity_1, and its icon path is built from the
							// api.base setting.
							products.add(new ProductListBean(
									"更多",
									ApiClient.getSetting("api.base") + "image/function/more4.png",
									"00", "1"));

							LayoutInflater gridInflater = LayoutInflater
									.from(getContext());
							// For example 10 items give ceil(1.0) = 1 page, and 11 items give 2.
							pageCount = (int) Math.ceil(products.size() * 1.0
									/ pageSize);

							pageViews = new ArrayList<View>();
							for (int i = 0; i < pageCount; ++i) {
								// Each page is a GridView that takes its layout params from
								// adPager without being attached to it; the GridAdapter is given
								// page index i so it shows only that page's slice.
								gridView = (GridView) gridInflater.inflate(
										R.layout.gridview_layout, adPager,
										false);
								gridAdapter = new GridAdapter(getActivity(),
										products, i, pageSize);
								gridView.setAdapter(gridAdapter);
								pageViews.add(gridView);
							}

							viewPagerAdapter = new HomeViewPagerAdapter(
									pageViews);
							homePager.setAdapter(viewPagerAdapter);
							// Dots are rebuilt to match the new page count; the first one starts
							// selected.
							indicatorViews = new ImageView[pageCount];

							for (int i = 0; i < indicatorViews.length; i++) {
								ImageView imageView = new ImageView(getContext());
								android.view.ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
										10, 10);
								imageView.setLayoutParams(param);
								if (i == 0) { // 第一个页面需要设置为选中状态
									imageView
											.setBackgroundResource(R.drawable.page__selected_indicator);
								} else {
									imageView
											.setBackgroundResource(R.drawable.page__normal_indicator);
								}
								indicatorViews[i] = imageView;

								LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
										new ViewGroup.LayoutParams(
												ViewGroup.LayoutParams.WRAP_CONTENT,
												ViewGroup.LayoutParams.WRAP_CONTENT));
								layoutParams.leftMargin = 8 ;
								layoutParams.rightMargin = 8 ;
								indicatorLayout.addView(imageView, layoutParams);
							}

							// Cleared only on an OK response, so a failed load is retried on the
							// next resume.
							CSCXYApplication.homeNeedsReload = false;
							loadCount++;
							if (loadCount == 3) refreshLayout.setRefreshing(false);
							// Old listeners are removed first so repeated responses leave exactly
							// one listener on the pager.
							homePager.clearOnPageChangeListeners();
							homePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
								@Override
								public void onPageSelected(int position) {
									// Highlights the dot for the selected page and remembers it in
									// currentPage.
									updateIndicator(position);
									currentPage = position;
								}

								@Override
								public void onPageScrolled(int position,
										float positionOffset, int positionOffsetPixels) {
								}

								@Override
								public void onPageScrollStateChanged(
										int state) {
								}
							});
						} else {
							// Failures are still counted so the spinner can stop, then the server
							// message is shown.
							loadCount++;
							if (loadCount == 3) refreshLayout.setRefreshing(false);
							ErrorResultBean error = JsonParser.fromJson(response,
									ErrorResultBean.class);
							DialogUtil.showToast(getActivity(), error.getMsg());
						}
					}

					// cached responses are handled like fresh ones
					@Override
					public void onCacheSuccess(String response, Call call) {
						// Cached text is passed to onSuccess with a null Response, which onSuccess
						// never reads.
						onSuccess(response, call, null);
					}

					@Override
					public void onError(Call call, Response response, Exception e) {
						// Network errors count as a finished load too.
						super.onError(call, response, e);
						loadCount++;
						if (loadCount == 3) refreshLayout.setRefreshing(false);
					}

				});


		// 获取顶部通知公告
		homeParams = new ParamsBuilder().build();

		// This request carries only the sign, with no user id.
		String urlAll = ApiClient.GetStaticMethodURLByFunCode("home/fetchHomeParams");
		((com.lzy.okgo.request.PostRequest) com.lzy.okgo.OkGo.post(urlAll)
				.cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
				.params(homeParams)
				.params("sign", StringUtil.signWithKeyPrefix(homeParams), new boolean[0])
				.tag("searchNews"))
				.execute(new com.lzy.okgo.callback.StringCallback() {

					@Override
					public void onSuccess(String response, Call call,
											Response responses) {
						newsData = JsonParser.fromJson(response,
								MidNewsBean.class);

						if (newsData != null
								&& "OK".equals(newsData.getStatus())) {
							// Picasso loads the banner picture into the image that the banner
							// click handler guards.
							Picasso.with(appContext)
									.load(newsData.getData().getBanner().getPic())
									.into(newsImage);
							marqueeTexts.clear();
							for (int i=0; i<newsData.getData().getHeadline().size(); i++) {
								marqueeTexts.add(newsData.getData().getHeadline().get(i).getTitle());
							}
							// Rows are rebuilt from the new titles before they are handed to the
							// marquee.
							buildMarqueeViews();
							marqueeView.setViews(marqueeViews);
							marqueeView.setOnItemClickListener(new UPMarqueeView.OnItemClickListener() {
								@Override
								public void onItemClick(int position, View view) {
									// Every headline opens the same list screen, whatever position
									// was tapped.
									ActivityUtil.startActivity(getActivity(), HomeNewsListActivity.class);
								}
							});
						} else {
							// Failures of this request show the server message but leave loadCount
							// unchanged.
							ErrorResultBean error = JsonParser.fromJson(
									response, ErrorResultBean.class);
							DialogUtil.showToast(getActivity(), error.getMsg());
						}
					}

					// cached responses are handled like fresh ones
					@Override
					public void onCacheSuccess(String response, Call call) {
						onSuccess(response, call, null);
					}
				});
	}

	/**
	 * Marks the dot at index as selected and all others as normal; an index outside the array
	 * leaves every dot normal.
	 */
	private void updateIndicator(int index) {
		for (int i = 0; i < indicatorViews.length; i++) {
			if (i == index) {
				indicatorViews[i]
						.setBackgroundResource(R.drawable.page__selected_indicator);
			} else {
				indicatorViews[i]
						.setBackgroundResource(R.drawable.page__normal_indicator);
			}
		}
	}

	/**
	 * Shows one page of the shared products list: page position covers absolute indexes
	 * position*pageSize up to the next page start or the list end.
	 */
	class GridAdapter extends BaseAdapter {

		private LayoutInflater layoutInflater;
		private Activity activity;
		private List<ProductListBean> products;
		private int position;
		private int pageSize;
		private ImageLoader imageLoader;

		public GridAdapter(Activity activity, List<ProductListBean> products,
				int position, int pageSize) {
			this.activity = activity;
			this.products = products;
			this.position = position;
			this.pageSize = pageSize;
			layoutInflater = LayoutInflater.from(activity);
		}

		@Override
		public int getCount() {
			// A full page unless this is the last one; with 13 products and pageSize 10, page 0
			// has 13 > 10 and gets 10, while page 1 has 13 > 20 false and gets 13 - 10 = 3.
			return products.size() > (position + 1) * pageSize ? pageSize
					: products.size() - position * pageSize;
		}

		@Override
		public Object getItem(int offset) {
			// Maps the offset within the page to the absolute index in products.
			return products.get(position * pageSize + offset);
		}

		@Override
		public long getItemId(int offset) {
			return position * pageSize + offset;
		}

		
		/**
		 * Re-read from the "useruuid" preferences on every getView call.
		 */
		private String userUuid;
		@Override
		public View getView(final int offset, View convertView, ViewGroup parent) {
			imageLoader = ImageLoaderUtil.getImageLoader(activity);
			ViewHolder holder;
			// Recycled views keep their ViewHolder in the tag, so findViewById runs only when a
			// view is first inflated.
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.item_gridviews,
						parent, false);
				holder = new ViewHolder();

				holder.nameView = (TextView) convertView
						.findViewById(R.id.proName);
				holder.iconView = (ImageView) convertView
						.findViewById(R.id.imgUrl);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Absolute index into products, captured final for the click handler below.
			final int index = offset + position * pageSize;
			ProductListBean item = products.get(index);
			holder.nameView.setText(item.getProName() + "");//name

			// The same placeholder is used while loading, for an empty URI and on failure.
			imageLoader.displayImage(item.getImgUrl(), holder.iconView,
					ImageLoaderUtil.getDisplayOptions(R.drawable.iv_nothing,
							R.drawable.iv_nothing, R.drawable.iv_nothing));

			userUuid = activity.getSharedPreferences("useruuid", Activity.MODE_PRIVATE).getString("useruuid", null);
			
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Type "1" opens a native screen chosen by funbtnId. For gated ids, loginFlag
					// must be "1"; otherwise the login screen opens with a toast. Ids 18, 20 and
					// 24 first fetch police status and set pendingAction to 1, 2 and 3.
					if (products.get(index).getType().equals("1")) {//原生
						if (products.get(index).getFunbtnId().equals("23")) {
							ActivityUtil.startActivity(getActivity(),
									TripEasyActivity.class);
						} else if (products.get(index).getFunbtnId().equals("18")) {
							if (loginFlag.equalsIgnoreCase("1")) {
								pendingAction = "1";

								// Id 18 runs the task on the shared thread pool, while ids 20 and
								// 24 use the default execute().
								new PoliceStatusTask().executeOnExecutor(
										CSCXYApplication.threadPool);
							} else {
								startActivity(new Intent(getActivity(),
										UserLoginActivity.class));
								DialogUtil.showToast(getActivity(),"请您先登录用户才能使用！");
							}
						} else if (products.get(index).getFunbtnId().equals("21")) {
							ActivityUtil.startActivity(getActivity(),
									PoliceConsultationActivity.class);
						} else if (products.get(index).getFunbtnId().equals("20")) {
							if (loginFlag.equalsIgnoreCase("1")) {
								pendingAction = "2";
								new PoliceStatusTask().execute();
							} else {
								startActivity(new Intent(getActivity(), UserLoginActivity.class));
								DialogUtil.showToast(getActivity(),"请您先登录用户才能使用！");
							}
						} else if (products.get(index).getFunbtnId().equals("24")) {
							if (loginFlag.equalsIgnoreCase("1")) {
								pendingAction = "3";
								new PoliceStatusTask().execute();
							} else {
								startActivity(new Intent(getActivity(), UserLoginActivity.class));
								DialogUtil.showToast(getActivity(),"请您先登录用户才能使用！");
							}
						} else if (products.get(index).getFunbtnId().equals("22")) {
								ActivityUtil.startActivity(getActivity(),NewsPubilcActivity.class);
						} else if (products.get(index).getFunbtnId().equals("19")) {
							if(loginFlag.equalsIgnoreCase("1")){
								ActivityUtil.startActivity(getActivity(),ResideceActivity1.class);
							}else{
								startActivity(new Intent(getActivity(), UserLoginActivity.class));
								DialogUtil.showToast(getActivity(),"请您先登录用户才能使用！");
							}
						}  else if (products.get(index).getFunbtnId().equals("25")) {//我的公务

							if(loginFlag.equalsIgnoreCase("1")){
								ActivityUtil.startActivity(getActivity(),PoliceMyBusinessActivity.class);
							}else {
								startActivity(new Intent(getActivity(), UserLoginActivity.class));
								DialogUtil.showToast(getActivity(), "请您先登录用户才能使用！");
							}
						}  else if (products.get(index).getFunbtnId().equals("00")) {
							ActivityUtil.startActivity(getActivity(),MostServiceActivity_1.class);
						}
					} else if (products.get(index).getType().equals("2")) {  //  Web

						// Type "2" opens the button's web link. products was filled from
						// funBtnData in the same order, with 更多 (type "1") only at the end, so the
						// index matches. isuseneedlogin "0" or "2" skips the login check.
						if (funBtnData.getData().get(index).getIsuseneedlogin().equals("2") || funBtnData.getData().get(index).getIsuseneedlogin().equals("0")) {

							String url;

							url = funBtnData.getData().get(index).getWeblink();

							Intent intent = new Intent();
							intent.setClass(getActivity(), WebActivity.class);
							intent.putExtra("result", url);
							intent.putExtra("btname", funBtnData.getData().get(index).getBtnname());
							startActivity(intent);

						} else {
							// Any other isuseneedlogin value requires loginFlag "1", and the same
							// link is opened as above.
							if (loginFlag.equalsIgnoreCase("1")) {

								String url;
								url = funBtnData.getData().get(index).getWeblink();

								Intent intent = new Intent();
								intent.setClass(getActivity(), WebActivity.class);
								intent.putExtra("result", url);
								intent.putExtra("btname", funBtnData.getData().get(index).getBtnname());
								startActivity(intent);

							} else {
								startActivity(new Intent(getActivity(), UserLoginActivity.class));
								DialogUtil.showToast(getActivity(), "请您先登录用户才能使用！");
							}
						}
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			private TextView nameView;
			private ImageView iconView;
		}
	}

	@Override
	public void onCountChanged(int count) {
	}

	/**
	 * Stored strings of length 2 or less, such as an empty string or {}, count as logged out. If
	 * the JSON cannot be parsed, or a key is missing, userId and loginFlag keep their earlier
	 * values.
	 */
	public void loadUserInfo() {
		userInfoText = prefs.getString("cst_userInfoData", "");
		Log.i("cst_userInfoData ===== ", userInfoText);

		if (userInfoText.length() > 2) {
			userJson = null;
			try {
				userJson = new JSONObject(userInfoText);
				userId = userJson.getString("userId");
				loginFlag = userJson.getString("isLogin");

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			userId = "";
			loginFlag = "0";
			Log.i("isLogin ===== ", loginFlag);
		}
	}

	/**
	 * Shows a loading dialog, fetches police status for userId off the main thread, saves the
	 * returned fields into the stored user JSON, and opens the screen selected by pendingAction.
	 */
	class PoliceStatusTask extends AsyncTask<String, Integer, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... param) {
			return loadPoliceStatus(param);
		}

		@Override
		protected void onPostExecute(JSONObject jsonObject) {
			handleStatus(jsonObject);
		}

		protected JSONObject loadPoliceStatus(String... param) {
			return apiService.fetchPoliceStatus(userId);
		}

		protected void handleStatus(JSONObject jsonObject) {
			super.onPostExecute(jsonObject);
			// Dismissed before any branch, so the dialog closes on success, on a JSON error and on
			// failure.
			DialogUtil.dismissLoadingDialog();

			Log.e("fetchPoliceStatus===", String.valueOf(jsonObject));

			if (JsonFieldUtil.isStatusOk(jsonObject)) {
				try {

					JSONObject dataObject = jsonObject.getJSONObject("data");
					String userno = dataObject.getString("userno");
					String realname = dataObject.getString("realname");
					String pid = dataObject.getString("pid");
					// tel is not kept, but getString still throws JSONException when it is
					// missing, which skips the rest of the success path.
					dataObject.getString("tel");
					String policeStatus = dataObject.getString("policeStatus");

					// The police fields are merged into the user JSON that loadUserInfo parsed,
					// and the whole object is written back under the same key.
					userJson.put("userno", userno);
					userJson.put("realname", realname);
					userJson.put("pid", pid);
					userJson.put("policeStatus", policeStatus);

					userInfoText = userJson.toString();

					Editor editor = prefs.edit();
					editor.putString("cst_userInfoData", userInfoText);
					// commit writes synchronously on the main thread before the next screen
					// starts.
					editor.commit();

					if (pendingAction.equalsIgnoreCase("1")) {
						Intent intent = new Intent(getActivity(),
								PoliceServiceHomeActivity.class);

						Bundle bundle = new Bundle();
						// Status values 0, 1 and 2 are copied into the loginFlag extra; any other
						// value leaves that extra unset.
						if (policeStatus.equalsIgnoreCase("0")) {
							bundle.putString("loginFlag", "0");
						} else if (policeStatus.equalsIgnoreCase("1")) {
							bundle.putString("loginFlag", "1");
						} else if (policeStatus.equalsIgnoreCase("2")) {
							bundle.putString("loginFlag", "2");
						}

						bundle.putString("userno", userno);
						bundle.putString("realname", realname);
						bundle.putString("pid", pid);
						intent.putExtras(bundle);

						startActivity(intent);

						// Applies the push-left transition after the new screen is started.
						ActivityUtil.applyPushLeft(getActivity());

					} else if(pendingAction.equalsIgnoreCase("2")){
						Intent intent = new Intent(getActivity(),
								PoliceBossEmailActivity.class);

						Bundle bundle = new Bundle();
						if (policeStatus.equalsIgnoreCase("0")) {
							bundle.putString("loginFlag", "0");
						} else if (policeStatus.equalsIgnoreCase("1")) {
							bundle.putString("loginFlag", "1");
						} else if (policeStatus.equalsIgnoreCase("2")) {
							bundle.putString("loginFlag", "2");
						}

						bundle.putString("userno", userno);
						bundle.putString("realname", realname);
						bundle.putString("pid", pid);
						intent.putExtras(bundle);

						startActivity(intent);

						ActivityUtil.applyPushLeft(getActivity());
					}else if(pendingAction.equalsIgnoreCase("3")){
						// This one userno with policeStatus "1" gets a notice dialog instead of
						// the alarm screen.
						if ("1234567891011123".equals(userno)&&"1".equals(policeStatus)) {
							new CommonDialog(getActivity(),"游客无法使用，请在【办事大厅】注销游客，并注册。").showTitleDialog();
						}else {
							Intent intent = new Intent(getActivity(),
									PoliceAlarmActivity.class);

							Bundle bundle = new Bundle();
							if (policeStatus.equalsIgnoreCase("0")) {
								bundle.putString("loginFlag", "0");
							} else if (policeStatus.equalsIgnoreCase("1")) {
								bundle.putString("loginFlag", "1");
							} else if (policeStatus.equalsIgnoreCase("2")) {
								bundle.putString("loginFlag", "2");
							}

							bundle.putString("userno", userno);
							bundle.putString("realname", realname);
							bundle.putString("pid", pid);
							intent.putExtras(bundle);

							startActivity(intent);

							ActivityUtil.applyPushLeft(getActivity());
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// A null result from the API call is reported as a timeout; otherwise the
				// response's msg field is shown.
				if (jsonObject == null) {

					DialogUtil.showToast(getActivity(), "连接超时，请重试");
				} else {
					DialogUtil.showToast(getActivity(), JsonFieldUtil.getStringOrEmpty(jsonObject, "msg"));
				}

			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtil.showLoadingDialog(getActivity(), "");
		}
	}

	/**
	 * Fetches the top news off the main thread, then refills the news list, resizes its container
	 * and replaces the cached copy.
	 */
	class HomeTipsTask extends AsyncTask<String, Integer, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			return loadHomeTips(params);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			handleHomeTips(result);
		}

		protected JSONObject loadHomeTips(String... params) {

			return homeDataSource.fetchTopNews();

		}

		protected void handleHomeTips(JSONObject result) {
			super.onPostExecute(result);

			Log.e("fetchHomeTips===", String.valueOf(result));

			if (JsonFieldUtil.isStatusOk(result)) {
				// Cleared first so the new response replaces the entries restored from cache.
				newsList.clear();
				NewsInfo newsInfo = JsonParser.fromJson(result.toString(), NewsInfo.class);
				newsList.addAll(newsInfo.getData());
				LayoutInflater newsInflater = LayoutInflater.from(appContext);
				View newsView = newsInflater.inflate(R.layout.item_mainshow, null);
				LinearLayout newsLayout = (LinearLayout) newsView.findViewById(R.id.ll1);
				ViewGroup.LayoutParams newsParams = newsLayout.getLayoutParams();
				// Same height rule as in setupHomeViews: row height times count, minus 100.
				newsContainer.getLayoutParams().height = newsParams.height * newsList.size()  - 100 ;
				newsListAdapter.updateList(newsList);

				// The old file is deleted and the full response is written, so the next start
				// restores exactly this list.
				fileCache.deleteFile("homenewsinfo");
				fileCache.writeFile(result.toString(), "homenewsinfo");
				// Counts toward the three loads that end a refresh.
				loadCount++;
				if (loadCount == 3) refreshLayout.setRefreshing(false);

			} else {
				// Counted on failure as well, so a failed refresh still stops the spinner.
				loadCount++;
				if (loadCount == 3) refreshLayout.setRefreshing(false);
				if (result == null) {

					DialogUtil.showToast(getActivity(), "连接超时，请重试");
				} else {
					DialogUtil.showToast(getActivity(), JsonFieldUtil.getStringOrEmpty(result, "msg"));
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}
	}

	/**
	 * 加载【广告】
	 * 
	 */
	class HomeAdsTask extends AsyncTask<String, Integer, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {

			return loadHomeAds(params);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			handleHomeAds(result);
		}

		protected JSONObject loadHomeAds(String... params) {
			// Runs on the background thread; a null result takes the timeout branch below.
			return homeDataSource.fetchAdList();
		}

		protected void handleHomeAds(JSONObject result) {
			super.onPostExecute(result);
			if (JsonFieldUtil.isStatusOk(result)) {
				adList.clear();
				// adList is replaced by a newly parsed list, so the adapter must be handed the new
				// reference through setItems.
				adList = (List<Ad>) GsonParser.fromJsonObjectData(result,
						new TypeToken<Vector<Ad>>() {
						}.getType());
    			// The cached ad file is replaced with the full response that setupHomeViews parses
    			// on the next start.
    			fileCache.deleteFile("homeads");
    			fileCache.writeFile(result.toString(), "homeads");
				adAdapter.setItems(adList);
				loadCount++;
				if (loadCount == 3) refreshLayout.setRefreshing(false);
			} else {
				// A failure still counts toward stopping the spinner before the error toast.
				loadCount++;
				if (loadCount == 3) refreshLayout.setRefreshing(false);
				if (result == null) {
					DialogUtil.showToast(getActivity(), "连接超时，请重试");
				} else {
					DialogUtil.showToast(getActivity(), JsonFieldUtil.getStringOrEmpty(result, "msg"));
				}

			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	/**
	 * Only records the selected ad page; scroll events are ignored.
	 */
	private class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			selectedPage = position;
		}
	}
	
	/**
	 * Checks for the file by its bare name but reads it as "/name.txt"; returns null when the file
	 * does not exist, and callers then skip restoring.
	 */
	private String readCache(String fileName){
		if(fileCache.exists(fileName)){
			return fileCache.readFile("/" + fileName + ".txt");
		}else{
			return null;
		}
	}

	@Override
	public void onClick(View id) {
		// Only the two compensation layouts are handled; clicks on any other view id do nothing.
		switch (id.getId()) {
			case R.id.ll_compensatemap: {
				startActivity(new Intent(getActivity(), RoadMapActivity.class));
				break;
			}
			case R.id.ll_compensate: {
				startActivity(new Intent(getActivity(), FastCompensateActivity.class));
				break;
			}
		}
	}
	
}
