/*
 * Builds the server endpoint addresses once, each by joining the root URL with a path. The root is
 * read from the lanterel.url system property when the class is initialised, falling back to a
 * fixed default, and every other constant is computed from it at that same moment, so setting the
 * property afterwards changes nothing. Many query endpoints end in '?' so callers can append a
 * query string directly, while others, such as BUY_GOODS, GET_CITYCATE and GET_APP_ADVS, end at
 * the path. Because URL comes from a method call it is not a compile-time constant, so other
 * classes read these values at run time rather than having them copied in when compiled.
 */
package com.lanterel.cn.util;

/**
 * Some names share one address: RENQI_GOODS_ACCESS, ZONGXU_GOODS_ACCESS, ZUIXIN_GOODS_ACCESS and
 * JINDU_GOODS_ACCESS all give /winn/findGoodsPageByRQ, and SEND_NUM and CHANGE_SEND_NUM both give
 * /user/appSendNum?, so changing the path of one of these leaves the others as they are.
 */
public class HttpUrlConstant {
	
	/**
	 * 根路径，可由系统属性lanterel.url指向别的服务器
	 */
	public static final String URL=System.getProperty("lanterel.url", "http://203.0.113.10:86");
	/**
	 * 注册
	 */
	public static final String REGISTER_ACCESS=URL+"/user/appRegist?";
	/**
	 * 登录
	 */
	public static final String LOGIN_ACCESS=URL+"/user/apploginshiro?";
	/**
	 * 修改密码
	 */
	public static final String SAVE_ACCESS=URL+"/user/updatePwd?";
	/**
	 * 修改送货信息
	 */
	public static final String ADDRESS=URL+"/user/updateUserInfo?";
	
	/**
	 * 上传各个手机的token。
	 */
	public static final String ADD_TOKEN=URL+"/user/addtoken?";
	
	/**
	 * 查看充值记录
	 */
	public static final String CZ_RECORD=URL+"/charge/findMine?";
	/**
	 * 夺宝记录
	 */
	public static final String TB_RECORD=URL+"/order/findBuyList?";
	/**
	 * 中奖记录
	 */
	public static final String ZJ_RECORD=URL+"/winn/findWinnMine?";
	/**
	 * 购买记录
	 */
	public static final String GOODSBUY_RECORD=URL+"/winn/findHistoryBuyList?";
	/**
	 * 查询商品中奖记录
	 */
	public static final String QUERY_GOODS_WIN=URL+"/winn/queryGoodsWin?";
	
	/**
	 * 当前中奖期数
	 */
	public static final String QUERY_DAOJISHI=URL+"/winn/querydaojishi?";
	/**
	 * 往期揭晓
	 */
	public static final String OLD_JIEXIAO=URL+"/winn/findHistoryWin?";
	/**
	 * 最新揭晓
	 */
	public static final String NEW_JIEXIAO=URL+"/winn/findRecentGoods?";
	
	
	/**
	 * 单个商品详情
	 */
	public static final String OLD_GOODS_DETAIL=URL+"/goods/findGoodsVo?";
	/**
	 * 我的头像上传接口
	 */
	public static final String MY_HEAD_UPLOAD=URL+"/uploadhead?";
	/**
	 * 我的晒单上传接口
	 */
	public static final String MY_SHAIDAN_UPLOAD=URL+"/winbill/uploadBill?";
	
	
	
	/**
	 * 人气商品接口
	 */
	public static final String RENQI_GOODS_ACCESS=URL+"/winn/findGoodsPageByRQ";
	/**
	 * 总需商品接口
	 */
	public static final String ZONGXU_GOODS_ACCESS=URL+"/winn/findGoodsPageByRQ";
	/**
	 * 最新商品接口
	 */
	public static final String ZUIXIN_GOODS_ACCESS=URL+"/winn/findGoodsPageByRQ";
	/**
	 * 商品进度接口
	 * /winn/findGoodsPageByRQ
	 */
	public static final String JINDU_GOODS_ACCESS=URL+"/winn/findGoodsPageByRQ";
	/**
	 * 购买商品
	 */
	public static final String BUY_GOODS=URL+"/goods/buyGoods";
	/**
	 * 更新用户信息（余额等）
	 */
	public static final String GET_BALANCE=URL+"/user/refershUser?";
	
	/**
	 * 查找最新期数接口（是否需要初始化点）
	 */
	public static final String NEW_QISHU=URL+"/goods/findNewQishu?";
	/**
	 * 分享晒单接口
	 */
	public static final String SHARE_SHAIDAN=URL+"/winbill/findWin_BillGoods?";
    /**
     * 用户分享与不分享修改sendnum
     */
    public static final String SEND_NUM=URL+"/user/appSendNum?";
    
    /**
     * 用户分享chushi首次分享与不分享修改sendnum
     */
    public static final String CHANGE_SEND_NUM=URL+"/user/appSendNum?";
    
    /**
     * 请求所有城市的异步接口
     */
    public static final String GET_CITYCATE=URL+"/goodscate/findAllToApp";
    
   /**
    * 获取商品分类的接口
    */
    public static final String GET_GOODSCATE=URL+"/goodscate/findAll";
   
    /**
     * 启动页获取app广告图和文字和gotype
     */
    public static final String GET_APP_ADVS=URL+"/Advent/findAdvent";
    
    /**
     * 启动页图片链接
     */
    public static final String GET_START_IMAGE=URL+"/Advent/getAdventStartImg";
    
    /**
     * 已关联的用户个数
     */
    public static final String QUERY_MY_COMMOND_USER=URL+"/user/queryMyCommondUser?";
    
    /**
     * 微信支付
     */
    public static final String WEIXIN_PAY=URL+"/wxPay/getWXpayBuy?";
    
    /**
     * 微信支付充值
     */
    public static final String GET_WX_PAY_BUY=URL+"/wxPay/getWXpay";
    /**
     * 优惠券机制
     */
    public static final String GET_BONUS_FINDMINE=URL+"/bonus/findMine?";
    /**
     * 使用优惠券
     */
    public static final String GET_BONUS_DATA=URL+"/bonus/usebonus?";
    /**
     * 点击立即参与判断用户状态
     */
    public static final String GET_USER_BUY_STATE=URL+"/order/findUserJoin?";
    /**
     * 充值接口
     */
    public static final String CHONGZHI=URL+"/charge/insertMe?";
    /**
     * 多期参与接口
     */
    public static final String DUOQI_CANYU=URL+"/order/joinMore?";
    /**
     * 商城平台获取商品分类的接口
     */
    public static final String FIND_ALL_BY_CITY=URL+"/goodscate/findAllByCity";
    /**
     * 查询商品的购买状态，是否过期。
     */
    public static final String QUERY_ORDER_STATUS=URL+"/OrderGoods/queryOrderStatus";
    /**
     * 分享推荐收益接口
     */
    public static final String FIND_RECOMMEND_GOODS=URL+"/winn/findRecommendGoods?";
    /**
     * 发现页面的获取消息的接口
     */
    public static final String GET_FAXIAN_XIAOXI=URL+"/activity/findAll";
    /**
     * 获取首页消息的接口
     */
    public static final String GET_SHOUYE_XIAOXI=URL+"/news/findAll";
}
