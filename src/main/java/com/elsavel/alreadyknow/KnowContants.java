/*
 * Holds the app's shared constants in nested static classes: a debug flag, a broadcast action,
 * integer request codes, server endpoint addresses and the local storage folder. Interfaces builds
 * every address except one by appending a relative path to Urls.url_host, so the host is set in
 * one place. InterfacesCode gives each request kind its own integer, and Path works out the app
 * folder on external storage. Every member is static, so no instance is ever needed.
 */
package com.elsavel.alreadyknow;

import android.os.Environment;

import java.io.File;

/**
 * 
 * @description 常量
 *
 */
public class KnowContants {
	
	/**
	 * This is not final, unlike the BuildConfig.DEBUG value it copies when the class loads, so
	 * code can switch debug behaviour at runtime by assigning it.
	 */
	public static boolean IS_DEBUG = BuildConfig.DEBUG;	// 根据 BuildVariants ，配置是否debug模式。
		
	public final static String UMENGDESCRIPTOR = "com.umeng.share"; // 系统共享描述
	/**
	 * Custom broadcast action string; an Intent action is matched as a plain string, so the sender
	 * and every receiver must use this exact value.
	 */
	public final static String ACTION_BROADCAST_EXIT_APP = "com.elsavel.exit_app";
	
    /**
     * @description Http请求CODE值。命名规则：请求方式+_+接口含义。
     */
    public static final class InterfacesCode {
    	/**
    	 * No two codes here share a value, so each one identifies a single request kind. The
    	 * values are grouped by feature rather than sorted (52 and 53 follow 71, 528 and 529
    	 * follow 1301), so check the whole list before picking a new number.
    	 */
    	public static final int HTTP_POST_REGISTASVISTOR = 17;	// 免费注册
        public static final int HTTP_POST_LOGIN = 18;  // 登录
        public static final int HTTP_POST_REGISTNEWVISTOR = 19; // 注册新用户
        public static final int HTTP_POST_GETVERIFYCODE = 20; // 获取验证码
        public static final int HTTP_POST_FINDPASSWORD = 21; // 找回密码
        
        public static final int HTTP_POST_FINDADVERTISEMENT = 33; // 广告
        public static final int HTTP_POST_GETHOTINFOS = 34; // 大家在看
        public static final int HTTP_POST_RECOMMEND = 35; // 推荐
        public static final int HTTP_POST_DETAIL = 36; // 个人详细信息
        public static final int HTTP_POST_EDITINFORMATION = 37;	// 编辑个人信息
        public static final int HTTP_POST_UPDATEPASSWORD = 38;	// 更新密码
        public static final int HTTP_POST_COMMIT = 39;	// 提交评论
		public static final int HTTP_POST_GETTOPLIST = 40;	// 评论
		public static final int HTTP_POST_GETREPLY = 41;	// 点评回复
        
        public static final int HTTP_POST_INFOLIST = 49; // 推荐资讯列表
        public static final int HTTP_POST_GETINFO = 50; // 资讯内容
        public static final int HTTP_POST_ADDVIEWCOUNT = 51; // 资讯浏览增加计数
        
        public static final int HTTP_POST_GETMEDIAINFOS = 65; // 获取媒体列表
        public static final int HTTP_POST_GETMEDIAINFO = 66; // 获取具体媒体信息
        public static final int HTTP_POST_GETTHUMB = 67; // 获取点赞信息
        public static final int HTTP_POST_THUMBUP = 68; // 点赞
        public static final int HTTP_POST_COMMITMEDIAONFO = 69;
        
        public static final int HTTP_POST_ISTAF = 70;
        public static final int HTTP_POST_MEDIABUY = 71;
           
        public static final int HTTP_POST_SAVEATTENTION = 52;	// 用户添加关注
        public static final int HTTP_POST_REMOVEATTENTION = 53;	// 移除关注
         
        public static final int HTTP_POST_PORTFOLIOS = 83; // 用户组合列表
        public static final int HTTP_POST_STOCKS = 82; // 用户持仓股票
        public static final int HTTP_POST_CREATE = 81;	// 创建组合
        public static final int HTTP_POST_PORTFOLIO = 84; // 查询单个用户组合
        public static final int HTTP_POST_ADJUST = 85; // 调仓
        public static final int HTTP_POST_QUOTE = 86; // 五档查询
        public static final int HTTP_POST_VALUEHISTORY = 87; // 组合历史 
        
        public static final int HTTP_POST_COMBSAVEATTENTION = 88;	// 组合添加关注
        public static final int HTTP_POST_COMBREMOVEATTENTION = 89;	// 组合移除关注
       
        public static final int HTTP_POST_SEARCH = 97;	// 搜索组合、媒体
        
        public static final int HTTP_POST_GETCHOICEMEDIA = 98; // 当日精选
        
        public static final int HTTP_POST_GETCHOICECOMB = 99;	// 组合推荐
        
        public static final int HTTP_POST_GETMYCOLLECTION = 113; // 我关注的特色组合
        
        public static final int HTTP_POST_ACCOUNTRECORD = 117; // 账户记录列表
        
        public static final int HTTP_POST_SUGGESTIONCOMMIT = 116; // 意见反馈
        
        public static final int HTTP_POST_GETMYATTENTIONMEDIA = 115;	// 关注的媒体列表
        
        public static final int HTTP_POST_MYMEDIAINFOLIST = 114; // 获取我关注的媒体列表 
        
        public static final int HTTP_POST_RECHARGE = 118; // 充值    
        
        /**
         * Codes 1297 to 1301 lie far above the other ranges but are ordinary ints, used the same
         * way as the small codes.
         */
        public static final int HTTP_POST_ADJUSTHISTORY = 1297;	// 调仓历史
        public static final int HTTP_POST_ADJUSTHISTORYDETAIL = 1298;	// 调仓历史详情
        public static final int HTTP_POST_EDITPORTFOLIODESC = 1299;	// 编辑组合说明
        public static final int HTTP_POST_COMMENTGETTOPLIST = 1300;	// 点评
        public static final int HTTP_POST_SERIES = 1301; // 组合马甲股估值
        
        /**
         * The user follow pair 528/529 is separate from 52/53 and from the portfolio pair 88/89,
         * so each follow target has its own add and remove codes.
         */
        public static final int HTTP_POST_USERSAVEATTENTION = 528; // 用户添加关注
        public static final int HTTP_POST_USERREMOVEATTENTION = 529; // 取消关注  
        
        public static final int HTTP_POST_UPGRADE = 129; // 检测升级
        
    }

    /**
     * @description url
     */
    public static final class Urls {
    	/**
    	 * Base for the addresses in Interfaces. It ends with a slash, so every relative path there
    	 * is appended without one; for example, url_host + "user/login" gives the login endpoint.
    	 * These are compile-time constant strings, so a changed host only reaches code that is
    	 * rebuilt against it.
    	 */
    	public static final String url_host = "https://server.example/EarlySee-app/"; //正式服务器
    }
  /**
   * Each endpoint here is a constant concatenation of Urls.url_host and a path such as
   * "portfolio/adjust"; many have a like-named code in InterfacesCode, but nothing in the code
   * ties the two lists together.
   */
  public static final class Interfaces {
    	
    	public static final String url_registAsVistor = Urls.url_host + "user/registAsVistor";	//免费注册
    	public static final String url_login = Urls.url_host + "user/login";	// 登录
        public static final String url_registNewUser = Urls.url_host + "user/registNewUser";	// 注册新用户  
        public static final String url_getVerifyCode = Urls.url_host + "user/getVerifyCode";	// 获取验证码
        public static final String url_findPassword = Urls.url_host + "user/findPassword";	// 找回密码
        /**
         * This points at a static HTML page on the same host rather than an API path.
         */
        public static final String url_about = Urls.url_host + "zzdAboutUs.html";	// 关于
        /**
         * This is written as a full literal instead of being built from Urls.url_host, so changing
         * url_host leaves this address as it is.
         */
        public static final String url_mediaHelp = "https://server.example/EarlySee-app/zzdMediaHelp.html";	// 媒体帮助
        
        public static final String url_findAdvertisement = Urls.url_host + "advertisement/findAdvertisement";	// 查询广告位
        public static final String url_getHotInfos = Urls.url_host + "mediainfo/getHotInfos";	// 大家在看
        public static final String url_recommend = Urls.url_host + "user/recommend";	// 当日精选
        public static final String url_detail = Urls.url_host + "user/detail";	// 用户详情
        public static final String url_editInformation = Urls.url_host + "user/editInformation";	// 编辑用户信息
        public static final String url_updatePassword = Urls.url_host + "user/updatePassword";	// 修改密码
        public static final String url_suggestionCommit = Urls.url_host + "user/suggestionCommit";	// 意见反馈
        public static final String url_commentGetTopList = Urls.url_host + "comment/getTopList";	// 点评列表
        public static final String url_getReply = Urls.url_host + "comment/getReply";	// 点评回复
        
        public static final String url_getMediaInfos = Urls.url_host + "mediainfo/getMediaInfos";	// 获取媒体信息列表
        
        public static final String url_portfolios = Urls.url_host + "portfolio/portfolios";	// 组合列表
        public static final String url_stocks = Urls.url_host + "portfolio/stocks";	// 组合股票列表
        public static final String url_create = Urls.url_host + "portfolio/create";	// 创建组合
        public static final String url_portfolio = Urls.url_host + "portfolio/portfolio";	// 具体组合
        public static final String url_adjust = Urls.url_host + "portfolio/adjust";	// 组合调仓
        public static final String url_adjustHistory = Urls.url_host + "portfolio/adjustHistory";	// 组合调仓历史
        public static final String url_adjustHistoryDetail = Urls.url_host + "portfolio/adjustHistoryDetail";	// 组合调仓历史详情
        public static final String url_quote = Urls.url_host + "portfolio/quote";	// 股票五档
        public static final String url_valueHistory = Urls.url_host + "portfolio/valueHistory";	// 组合历史
        public static final String url_series = Urls.url_host + "portfolio/series";	// 组合马甲股估值
        public static final String url_commitMediaInfo = Urls.url_host + "mediainfo/commitMediaInfo";	// 提交媒体信息
        public static final String url_deleteMediaInfos = Urls.url_host + "mediainfo/deleteMediaInfos";	// 删除媒体信息
        public static final String url_getMyMediaInfoList = Urls.url_host + "user/getMyMediaInfoList";	// 我关注的媒体列表
        public static final String url_isTAF = Urls.url_host + "user/isTAF";
        public static final String url_getMediaInfo = Urls.url_host + "mediainfo/getMediaInfo";	// 获取媒体详细信息
        public static final String url_mediaBuy = Urls.url_host + "product/buy";	// 购买（特定组合、专栏）
        public static final String url_getAttentions = Urls.url_host + "attention/getAttentions";	// 获取用户媒体、组合关注信息
        
        public static final String url_search = Urls.url_host + "search/search";	// 搜索
        
        public static final String url_removeAttention = Urls.url_host + "attention/removeAttention";	// 移除关注
        public static final String url_saveAttention = Urls.url_host + "attention/saveAttention";	// 添加关注
        
        public static final String url_infoList = Urls.url_host + "info/infoList";	// 推荐资讯列表
        public static final String url_getInfo = Urls.url_host + "info/getInfo";	// 资讯内容
        public static final String url_addViewCount = Urls.url_host + "info/addViewCount";	// 资讯阅读计数增加
        
        public static final String url_recharge = Urls.url_host + "account/recharge";	// 充值
        public static final String url_accountRecord = Urls.url_host + "account/accountRecord";	// 账户记录
        
        public static final String url_upgrade = Urls.url_host + "app/upgrade";	// 检测升级
        
		public static final String url_getThumb = Urls.url_host + "thumbup/getThumbupCount";
		public static final String url_thumbup = Urls.url_host + "thumbup/thumbup";
		public static final String url_editPortfolioDesc = Urls.url_host + "portfolio/editPortfolioDesc";
		/**
		 * This resolves to the same comment/getTopList address as url_commentGetTopList, so two
		 * names (and the codes 40 and 1300) lead to one endpoint.
		 */
		public static final String url_getTopList = Urls.url_host + "comment/getTopList";
		public static final String url_commit = Urls.url_host + "comment/commit";

    }
    /**
     * 存放所有文件的路径
     */
    public static final class Path {

        /**
         * This evaluates to ".alreadyknow"; the leading dot follows the Unix convention for a
         * hidden directory.
         */
        public static final String DIR_NAME = "." + "alreadyknow";
        /**
         * This is resolved once, when Path is first loaded, from the external storage root, and it
         * ends with a separator so file names can be appended directly. For example, with a root
         * of /storage/emulated/0 it becomes /storage/emulated/0/.alreadyknow/. The folder is only
         * named here, not created.
         */
        public static final String app_dir = Environment.getExternalStorageDirectory() + File.separator + DIR_NAME + File.separator;
    }
    
}
