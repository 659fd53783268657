/*
 * Centralises navigation for the app: each static helper packs its arguments into a ViewParam,
 * using the title, data, data1, index and type slots, and either pushes a view through a
 * ViewController or launches GenericActivity with that view's class name. Activity launches go
 * through startGenericView, which parks the ViewParam in the IntentParams singleton and passes
 * only its key in the Intent, then applies the optional enter animation. openItem routes a list
 * item or bean to the matching detail view, and openFeedById feeds a fetched feed into it. The
 * only mutable state is lastClickTime, which is read and written only by the quick-login debounce.
 */
package com.alvivel.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alvivel.android.R;
import com.alvivel.android.dialog.LoadingDialog;
import com.alvivel.android.logic.UserMgr;
import com.alvivel.android.logic.api.API_Active;
import com.alvivel.android.logic.api.API_Feed;
import com.alvivel.android.logic.api.API_Serviceinfo;
import com.alvivel.android.logic.bean.ActiveBean;
import com.alvivel.android.logic.bean.CommentBean;
import com.alvivel.android.logic.bean.FeedBean;
import com.alvivel.android.logic.bean.LocalVideoBean;
import com.alvivel.android.logic.bean.TagBean;
import com.alvivel.android.logic.bean.TopicBean;
import com.alvivel.android.logic.bean.UserBean;
import com.alvivel.android.logic.loader.DataLoader;
import com.alvivel.android.view.comment.CommentReplysListView;
import com.alvivel.android.view.login.PhoneQuickLoginView;
import com.alvivel.android.view.mine.MyFeedbackListview;
import com.alvivel.android.view.mine.MyGameView;
import com.alvivel.android.view.mine.MyLikeFeedView;
import com.alvivel.android.view.mine.MyPublishFeedView;
import com.alvivel.android.view.mine.UserinfoEditView;
import com.alvivel.android.view.mtn.MtnExchangeView;
import com.alvivel.android.view.mtn.MtnMallWebView;
import com.alvivel.android.view.mtn.MtnRankingListView;
import com.alvivel.android.view.mtn.MtnWalletView;
import com.alvivel.android.view.ppskip.PPSkipBucketView;
import com.alvivel.android.view.publish.FeedCreateView;
import com.alvivel.android.view.publish.VideoCoverEditView;
import com.alvivel.android.view.publish.VideoPublishView;
import com.alvivel.android.view.search.ChooseTagAndLocalSearchView;
import com.alvivel.android.view.search.ChooseTopicAndCreateView;
import com.alvivel.android.view.search.ChooseTopicProductAndCreateView;
import com.alvivel.android.view.search.SearchView;
import com.alvivel.android.view.setting.AboutView;
import com.alvivel.android.view.setting.FeedBackView;
import com.alvivel.android.view.setting.HelpAndFeedBackView;
import com.alvivel.android.view.setting.SettingVideoAutoPlayView;
import com.alvivel.android.view.setting.SettingView;
import com.alvivel.android.view.topic.AllGameView;
import com.alvivel.android.view.topic.AllTopicInTagView;
import com.alvivel.android.view.topic.AllTopicView;
import com.alvivel.android.view.topic.ScreenTopicByTagView;
import com.alvivel.android.view.topic.TopicDetailsView;
import com.alvivel.android.view.user.UserFansListView;
import com.alvivel.android.view.user.UserFollowView;
import com.alvivel.android.view.user.UserinfoView;
import com.alvivel.android.view.web.GeneralWebView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.http.JSONResponse;
import org.lorralix.localimage.LocalImageGroupListView;
import org.lorralix.runtime.RT;
import org.lorralix.view.manager.ActivityRecord;
import org.lorralix.view.manager.BaseActivity;
import org.lorralix.view.manager.GenericActivity;
import org.lorralix.view.manager.IntentParams;
import org.lorralix.view.manager.ViewController;
import org.lorralix.view.manager.ViewParam;
import org.lorralix.widget.cobe.ChooseImageFeature;
import org.lorralix.widget.cropimage.CropView;

public class ViewGT {

	/**
	 * Timestamp in milliseconds of the last quick-login call that passed the debounce; static, so
	 * the one-second window is shared across all callers.
	 */
	private static long lastClickTime;
	/**
	 * Each animation pair is {enter, exit}; startGenericView passes animIn[0] and animIn[1] to
	 * overridePendingTransition and stores animFinish as an Intent extra.
	 */
	public static final int[] animPushIn = new int[] {
			R.anim.fly_right_in, R.anim.keep_time };
	public static final int[] animPushOut = new int[] { R.anim.keep_time,
			R.anim.fly_right_out };
	public static final int[] animNone = new int[] { R.anim.keep_time,
			R.anim.keep_time };
	
	/**
	 * Starting an activity from a non-Activity context, such as an Application or Service,
	 * requires FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
	 */
	public static void startIntent(Context context, Intent intent){
		if( !(context instanceof Activity)){
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   
		}
		context.startActivity(intent);	}
	
		/**
		 * 手机号快捷登录，1秒内重复调用或登录页已打开时忽略
		 * @param context
		 * @param listener
		 */
		public static void openPhoneQuickLogin(Context context,UserMgr.LoginListener listener){
		// Debounce: a call within 1000 ms of the last accepted one returns early. Example: calls
		// at 5000 and 5600 give timeD 600, so the second is dropped; lastClickTime stays 5000, so
		// a call at 6000 gives timeD 1000 and passes.
		long currentTime = System.currentTimeMillis();
		long timeD = currentTime - lastClickTime;
		// A negative difference, from the clock moving backwards, is not treated as a repeat, so
		// the call goes on.
		if (0 <= timeD && timeD < 1000) {
			return;
		}
		// The window restarts before the open-page check, so a call that is dropped because the
		// login page is already showing still starts a new one-second window.
		lastClickTime = currentTime;
			try{
				// Scans the recorded activities for a live GenericActivity already hosting
				// PhoneQuickLoginView; cleared weak references are skipped. If the scan throws,
				// the exception is swallowed and the login page is opened anyway.
				if(ActivityRecord.getInstance().getActivityList()!=null && ActivityRecord.getInstance().getActivityList().size()>0){
					List<WeakReference<BaseActivity>> views = ActivityRecord.getInstance().getActivityList();
					for(WeakReference<BaseActivity> ref : views ){
						if(ref!=null && ref.get()!=null ){
							if( ref.get() instanceof GenericActivity){
								GenericActivity gv = (GenericActivity) ref.get();
								if(PhoneQuickLoginView.class.getName().equals(gv.viewClassName )){
									return;
								}
							}
						}
					}
				}
			}catch(Exception e ){

			}

			ViewParam param = new ViewParam();
			param.data = listener;
			startGenericView(context, PhoneQuickLoginView.class, param, animNone,animNone);
		}

		/**
		 * The ViewParam never goes into the Intent: it is stored in IntentParams under a key built
		 * from the caller's class and the target class, and only that key travels. A null
		 * animFinish leaves the extra out, and a null animIn skips the transition.
		 */
		public static void startGenericView(Context context, Class cls,
				ViewParam param, int[] animIn, int[] animFinish) {
			Intent intent = new Intent(context, GenericActivity.class);
			intent.putExtra("baseview_class_name", cls.getName());
			String tag = IntentParams.getInstance().createKey(context.getClass(), cls);
			IntentParams.getInstance().put(tag, param);
			intent.putExtra("intent_params_key", tag);
			if (animFinish != null) {
				intent.putExtra("anim_finish", animFinish);
			}
			startIntent(context, intent);
			// overridePendingTransition only applies to an Activity and must follow startActivity,
			// so the order here matters; failures are ignored.
			if (animIn != null && context instanceof Activity) {
				try {
					((Activity) context).overridePendingTransition(animIn[0],
							animIn[1]);
				} catch (Exception e) {
				}
			}
		}
		/**
		 * 打开网页
		 */
		public static void openUrl(Context context,String url){
			// Opens the URL with ACTION_VIEW in whatever app handles it; any exception, such as no
			// handler or a null URL, is swallowed and nothing opens.
			try{
				Intent intent=new Intent();
				intent.setAction("android.intent.action.VIEW");
			 	Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				context.startActivity(intent);
			}catch(Exception e){
			}
		}

		/**
		 * 打开裁剪
		 */
		public static void openCropImage(Context context,String path,float w_h,CropView.CropImageCallBack cb){
			ViewParam param = new ViewParam();
			param.data = path;
			param.data1 = cb;
			// The aspect ratio travels as text in type; for example, w_h 1.5f becomes "1.5".
			param.type = String.valueOf(w_h);
			ViewGT.startGenericView(context, CropView.class, param, null, null);
		}

		public static void openImageChooser(Context context,ArrayList<String> selectedlist,int max,int fileType,ChooseImageFeature.ChooseImageCallback cb){
			// The constructor takes fileType before max, the reverse of this method's parameter
			// order.
			ChooseImageFeature ig = new ChooseImageFeature(selectedlist,fileType,max,cb);
			ViewParam param = new ViewParam(); 
			param.data = ig;
			ViewGT.startGenericView(context, LocalImageGroupListView.class, param, null, null);
		}

		/**
		 * 设置
		 * @param vc
		 */
		public static void openSetting(ViewController vc){
			vc.showView(SettingView.class,new ViewParam(RT.getString(R.string.setting)));
		}

		/**
		 * 根据id打开视频
		 * @param vc
		 * @param id
		 */
		public static void openFeedById(final ViewController vc,int id){
			try{
				// vc must also be a BaseActivity so it can host the dialog; otherwise the cast
				// throws, the outer catch swallows it, and no request is made.
				final LoadingDialog loading=new LoadingDialog(((BaseActivity)vc),RT.getString(R.string.loading));
				loading.show();
				API_Feed.requestFeedById(id,new JSONResponse(){
					// Guards against onFinish firing more than once for this response, so the feed
					// is opened at most once.
					private boolean loop = true;
					@Override
					public void onFinish(JSONObject json, int respID, String content, boolean isSuccess) {
						// The dialog is dismissed on every completion, success or failure, before
						// the result is checked.
						loading.dismiss();
						try {
							// Only respID 0 counts as success; the parsed FeedBean goes to
							// openItem, which shows it as a one-item bucket.
							if (respID == 0 && loop) {
								loop = false;
								JSONObject data = json.optJSONObject("feed");
								FeedBean bean = new FeedBean().parseJson(data);
								openItem(vc,bean);
							}
						 }catch (Exception e ){
						}
					}
				},true);
			}catch(Exception e ){
			}
		}

		/**
		 * mtn排行榜
		 * @param vc
		 * @param active
		 */
		public static void openMtnRanking(ViewController vc,ActiveBean active){
			ViewParam param = new ViewParam("MTN排行榜");
			param.data = active;
			vc.showView(MtnRankingListView.class,param);
		}

		public static void openCommentReplies(ViewController vc,FeedBean fb,CommentBean cb){
			// The title embeds the reply count; for example, a replyCount of 12 gives "全部回复(12)".
			ViewParam param = new ViewParam("全部回复("+cb.replyCount+")");
			param.data = cb;
			param.data1 = fb;
			// 从浮层里的评论列表打开，放在浮层栈上，否则会被评论浮层盖住
			vc.getMaskManager().showView(CommentReplysListView.class,param);
		}
		/**
		 * 发布视频
		 * @param vc
		 * @param lvb
		 * @param tb
		 */
		public static void openVideoPublish(ViewController vc,LocalVideoBean lvb,TopicBean tb){
			ViewParam param = new ViewParam("发布视频");
			param.data = lvb;
			param.data1 = tb;
			vc.showView(VideoPublishView.class,param);
		}
		/**
		 * 选择视频封面
		 * @param vc
		 * @param video
		 */
		public static void openVideoCoverEdit(ViewController vc,LocalVideoBean video,VideoCoverEditView.ChooseCoverCallback callback){
			ViewParam param = new ViewParam("");
			param.data = video;
			param.data1 = callback;
			vc.showView(VideoCoverEditView.class,param);
		}
		/**
		 * 某个标签下的话题
		 * @param vc
		 */
		public static void openTopicsInTag(ViewController vc,TagBean tag){
			ViewParam param = new ViewParam(RT.getString(R.string.tag_collection));
			param.data = tag;
			vc.showView(AllTopicInTagView.class,param);
		}
	/**
	 * 话题详细
	 * @param vc
	 */
	public static void openTopicDetails(ViewController vc,TopicBean topic){
		ViewParam param = new ViewParam(topic.title);
		param.data = topic;
		vc.showView(TopicDetailsView.class,param);
	}

		/**
		 * 用户信息
		 * @param vc
		 */
		public static void openUserInfo(ViewController vc,UserBean user){
			ViewParam param = new ViewParam("");
			param.data = user;
			vc.showView(UserinfoView.class,param);
		}

		/**
		 * 通用的打开视频方式，数据采用分页加载
		 * @param vc
		 */
		public static void openFeedBucketByLoader(ViewController vc,DataLoader<FeedBean> loader,int selectIndex){
			// A negative index is ignored silently. The loader goes in data1, while openFeedBucket
			// puts a plain list in data; both open the same bucket view.
			if(selectIndex>=0 ) {
				ViewParam param = new ViewParam();
				param.data1 = loader;
				param.index = selectIndex;
				vc.showView(PPSkipBucketView.class, param);
			}
		}

		public static void openChooseTag(ViewController vc,ChooseTagAndLocalSearchView.ChooseTagListener listener){
			ViewParam param = new ViewParam("");
			param.data = listener;
			vc.showView(ChooseTagAndLocalSearchView.class,param);
		}

		public static void openChooseTopic(ViewController vc,ChooseTopicAndCreateView.ChooseTopicListener listener){
			ViewParam param = new ViewParam("");
			param.data = listener;
			vc.showView(ChooseTopicAndCreateView.class,param);
		}

		public static void openChooseTopicProduct(ViewController vc,ChooseTopicProductAndCreateView.ChooseTopicProductListener listener){
			ViewParam param = new ViewParam("");
			param.data = listener;
			vc.showView(ChooseTopicProductAndCreateView.class,param);
		}

		public static void openSearch(ViewController vc,String key){
			ViewParam param = new ViewParam();
			param.data = key;
			vc.showView(SearchView.class, param);
		}

		/**
		 * 打开包含headview的web
		 * @param vc
		 * @param title
		 * @param url
		 */
		public static void openWebPage(ViewController vc,String title,String url){
			// Surrounding whitespace is trimmed; a null URL is passed on as null.
			url = url!=null ? url.trim() : url;
			ViewParam param = new ViewParam(title);
			param.data = url;
			vc.showView(GeneralWebView.class, param);
		}

		/**
		 * 打开视频列表并选中指定位置
		 * @param vc
		 * @param items
		 * @param selectIndex
		 */
		public static void openFeedBucket(ViewController vc, ArrayList<FeedBean> items,
												 int selectIndex){
			// A negative selectIndex opens nothing; no upper bound is checked against
			// items.size().
			if(selectIndex>=0 ) {
				ViewParam param = new ViewParam();
				param.data = items;
				param.index = selectIndex;
				vc.showView(PPSkipBucketView.class, param);
			}
		}

		/**
		 * 由列表项打开视频列表并选中指定位置
		 * @param vc
		 * @param items
		 * @param select
		 */
		public static void openFeedBucketFromItems(ViewController vc,List<ListStateItem> items,int select){
			// Every item's data must be a FeedBean or the cast throws; the order is kept, so
			// select indexes the same entry in the new list.
			ArrayList<FeedBean> list = new ArrayList<>();
			for(ListStateItem item : items ){
				list.add((FeedBean) item.data);
			}
			openFeedBucket(vc,list,select);
		}

		/**
		 * 打开相关联的视图，仅用户和话题返回true
		 * @param vc
		 * @param object
		 */
		public static boolean openItem(ViewController vc,Object object){
			// Returns true only when a user or topic view was opened. Feeds and tags are opened
			// but return false, and anything else, including null, opens nothing and returns
			// false.
			boolean openFlag = true;
			Object o = object;
			// A ListStateItem is unwrapped once, to its data, before the type dispatch.
			if(o!=null && o instanceof  ListStateItem ){
				o = ((ListStateItem)o).data;
			}
			if(o instanceof  UserBean){
				ViewGT.openUserInfo(vc,(UserBean)o);
			}else if(o instanceof  TopicBean ){
				ViewGT.openTopicDetails(vc,(TopicBean)o);
			}else if( o instanceof  FeedBean ){
				// A single feed is shown as a one-entry bucket, selected at index 0.
				ArrayList<FeedBean> items = new ArrayList<>();
				items.add((FeedBean)o);
				ViewGT.openFeedBucket(vc,items,0);
				openFlag = false;
			}else if( o instanceof TagBean){
				ViewGT.openTopicsInTag(vc,(TagBean)o);
				openFlag = false;
			}else{
				openFlag = false;
			}
			return openFlag;
		}

		/**
		 * 设置－〉自动播放
		 * @param vc
		 */
		public static void openAutoPlaySetting(ViewController vc){
			vc.showView(SettingVideoAutoPlayView.class,new ViewParam(RT.getString(R.string.setting_auto_play_feed)));
		}

		/**
		 * 打开商品
		 */
	public static void openMtnShopGoods(ViewController vc,int goodsId){
		// The goods page URL is the web base plus the goods path; for example, goodsId 42 appends
		// "app/shop/goods/42".
		ViewGT.openWebPage(vc,"MTN商城",API_Serviceinfo.getWebBaseUrl()+"app/shop/goods/"+goodsId);
	}

	/**
	 * 发布文章
	 * @param vc
	 * @param tagId
	 */
	public static void openArticleCreate(ViewController vc,TopicBean tagId){
		ViewParam param = new ViewParam("发布文章");
		// The topic goes in data1, and data stays unset.
		param.data1 = tagId;
		vc.showView(FeedCreateView.class,param);
	}

	/**
	 * 关注列表
	 * @param vc
	 * @param ub
	 */
	public static void openFollow(ViewController vc,UserBean ub){
		String title = RT.getString(R.string.follow);
		// The title switches to the "my follows" string only when a user is logged in and their
		// uid equals ub.id; otherwise the generic title is used.
		if(UserMgr.getInstance().isLogin() ){
			if( UserMgr.getInstance().getUid()==ub.id ){
				title = RT.getString(R.string.followme);
			}
		}
		ViewParam param = new ViewParam( title);
		param.data = ub;
		vc.showView(UserFollowView.class, param);
	}

	public static void openAbout(ViewController vc){
		vc.showView(AboutView.class,new ViewParam(RT.getString(R.string.about)));
	}

	/**
	 * 粉丝列表
	 * @param vc
	 * @param ub
	 */
	public static void openFans(ViewController vc,UserBean ub){
		String title = RT.getString(R.string.fans);
		// Same rule as openFollow: the personal "my fans" title applies only when the logged-in
		// uid matches ub.id.
		if(UserMgr.getInstance().isLogin() ){
			if( UserMgr.getInstance().getUid()==ub.id ){
				title = RT.getString(R.string.fansme);
			}
		}
		ViewParam param = new ViewParam(title);
		param.data = ub;
		vc.showView(UserFansListView.class,param);
	}

	/**
	 * 修改用户信息
	 * @param vc
	 */
	public static void openUserInfoEdit(ViewController vc){
		vc.showView(UserinfoEditView.class,new ViewParam(RT.getString(R.string.settinguserinfo)));
	}

	/**
	 * 我的游戏
	 * @param vc
	 */
	public static void openMyGames(ViewController vc){
		vc.showView(MyGameView.class,new ViewParam(RT.getString(R.string.mygame)));
	}
	/**
	 * 我喜欢
	 * @param vc
	 */
	public static void openMyLikes(ViewController vc){
		vc.showView(MyLikeFeedView.class,new ViewParam(RT.getString(R.string.mylike)));
	}

	/**
	 * mtn兑换
	 * @param vc
	 */
	public static void openMtnExchange(ViewController vc){
		vc.showView(MtnExchangeView.class,new ViewParam(RT.getString(R.string.mtnExchange)));
	}

	/**
	 * 全部话题
	 * @param vc
	 */
	public static void openAllTopics(ViewController vc){
		vc.showView(AllTopicView.class,new ViewParam(RT.getString(R.string.all_topic)));
	}

	/**
	 * 全部游戏
	 * @param vc
	 */
	public static void openAllGames(ViewController vc){
		vc.showView(AllGameView.class, new ViewParam(RT.getString(R.string.all_game)));
	}

	/**
	 * 根据tag筛选话题
	 * @param vc
	 */
	public static void openScreenTopicByTag(ViewController vc){
		vc.showView(ScreenTopicByTagView.class, new ViewParam(RT.getString(R.string.filter_topic)));
	}

	/**
	 * 我发布的
	 * @param vc
	 */
	public static void openMyPublish(ViewController vc){
		vc.showView(MyPublishFeedView.class, new ViewParam("我发布的"));
	}

	/**
	 * mtn钱包，需先登录
	 * @param vc
	 */
	public static void openMtnWallet(ViewController vc){
		// vc is cast to Context for the login check, and the wallet is shown only when checkLogin
		// returns true.
		if(UserMgr.checkLogin((Context)vc,null)){
			vc.showView(MtnWalletView.class, new ViewParam(RT.getString(R.string.mtnWallet)));
		}
	}
	/**
	 * 打开mtn商城
	 * @param vc
	 */
	public static void openMtnShop(ViewController vc){
		ViewParam param = new ViewParam("MTN商城");
		// The shop URL goes in data, and the mall web view is shown directly rather than through
		// openWebPage.
		param.data = API_Serviceinfo.getWebBaseUrl()+"app/shop";
		vc.showView(MtnMallWebView.class, param);
	}

	/**
	 * 打开协议
	 * @param vc
	 */
	public static void openAgreement(ViewController vc){
		String purl = API_Serviceinfo.getWebBaseUrl()+"app/mobile/agreement";
		ViewGT.openWebPage(vc,"Motion平台协议",purl);
	}

	/**
	 * 打开mtn攻略
	 * @param vc
	 */
	public static void openMtnStrategy(ViewController vc){
		String purl = API_Serviceinfo.getWebBaseUrl()+"app/mobile/strategy";
		ViewGT.openWebPage(vc,"MTN攻略",purl);
		// Reports a "mtnmanual" action after the page is requested; the navigation does not wait
		// for this submission.
		API_Active.submitAction("mtnmanual",0,null);
	}

	/**
	 * 打开帮助
	 * @param vc
	 */
	public static void openHelp(ViewController vc){
		ViewParam param = new ViewParam("帮助与意见反馈");
		// Unlike openWebPage, the help URL is carried in type, not data.
		param.type = API_Serviceinfo.getWebBaseUrl()+"app/mobile/help";
		vc.showView(HelpAndFeedBackView.class, param);
	}

	public static void openFeedback(ViewController vc){
		vc.showView(FeedBackView.class,new ViewParam("意见反馈"));
	}

	public static void openFeedbackHistory(ViewController vc ){
		vc.showView(MyFeedbackListview.class,new ViewParam("历史反馈"));
	}
}
