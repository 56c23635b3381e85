/*
 * Sets up the trading module for the host framework. Init binds numeric view type ids to the trade
 * screens and dialogs, maps main-bar function keys to some of those ids, and starts the trade info
 * manager. It also registers this object for trade login results after a delay. QueryModuleInfo
 * and SetModuleActions are string-keyed entry points that work through tdxJyInfo.mTdxJyInfoMan and
 * return "#NoProcess#" for keys they do not handle. The login callback quits a session that
 * reports an error and, when that session is the current one, starts a new login for it. myApp,
 * mContext and the account-masking settings are only set in tdxModuleInit, so every other method
 * relies on it having run first.
 */
package com.syvitix.JyModule;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.syvitix.AndroidCore.App;
import com.syvitix.AndroidCore.JyFuncManage;
import com.syvitix.AndroidCore.UIViewBase;
import com.syvitix.AndroidCore.UIViewManage;
import com.syvitix.AndroidCore.tdxModuleInterface;
import com.syvitix.DialogView.BindPhoneDialog;
import com.syvitix.DialogView.GgJymmSrDialog;
import com.syvitix.DialogView.JyWtQrMsgDialog;
import com.syvitix.DialogView.SingleSelDialog;
import com.syvitix.DialogView.WebViewDialog;
import com.syvitix.DialogView.ZszqFxtsDialog;
import com.syvitix.DialogViewV2.V2JyLoginDialog;
import com.syvitix.DialogViewV2.V2JyLoginSilence;
import com.syvitix.DialogViewV2.V2LockJyDialog;
import com.syvitix.FrameCfg.tdxFrameCfg;
import com.syvitix.JyGgqqView.UIGgqqViewJy;
import com.syvitix.JyGgqqView.V2JyGGQQXgmmView;
import com.syvitix.JyGgqqView.V2JyGgqqWtView;
import com.syvitix.JyHqViewV2.JyMobileFst;
import com.syvitix.JyViewV3.JyUISearchGgView;
import com.syvitix.JyViewV3.UITdxZdyGuideViewJy;
import com.syvitix.JyViewV3.UITdxZdyListViewJy;
import com.syvitix.JyViewV3.V2JwBgAndHgtWtView;
import com.syvitix.JyViewV3.V2JyGgWtView2;
import com.syvitix.JyViewV3.V2JyGgtWtView;
import com.syvitix.JyViewV3.V2JyMgWtView2;
import com.syvitix.JyViewV3.V2JyWtView2;
import com.syvitix.JyViewV3.V2JyXyMqhkView;
import com.syvitix.JyViewV3.V2JyXyMqhqView;
import com.syvitix.JyViewV3.V2JyXyXqhqView;
import com.syvitix.View.UISearchGgView;
import com.syvitix.View.UITdxFrameSecView;
import com.syvitix.View.UIXySearchGgView;
import com.syvitix.javaControl.JyDropListPopupWindow;
import com.syvitix.jyView.UIJyDlzhglViewEx;
import com.syvitix.jyView.UIJyMcDmSearchView;
import com.syvitix.jyView.UIJyScrollView;
import com.syvitix.jyView.UIJyShzqchView;
import com.syvitix.jyView.UIJyWebCxView;
import com.syvitix.jyView.UIJyWebMenu;
import com.syvitix.jyView.UIJyXzqsView;
import com.syvitix.jyView.UIJyXzyybView;
import com.syvitix.jyView.UIJyYzzzScrollView;
import com.syvitix.jyView.UIJyZ2YView;
import com.syvitix.jyView.UIJyzhglGjglView;
import com.syvitix.jyView.UIJyzhglViewEx;
import com.syvitix.jyViewV2.CfgDefine.tdxV2QsTradeInfo;
import com.syvitix.jyViewV2.V2HqggJyWtView;
import com.syvitix.jyViewV2.V2JyBuyView;
import com.syvitix.jyViewV2.V2JyETFCashSubscribeView;
import com.syvitix.jyViewV2.V2JyETFCashSubscriptionRevokeView;
import com.syvitix.jyViewV2.V2JyETFSubscribeView;
import com.syvitix.jyViewV2.V2JyFundRansomCX;
import com.syvitix.jyViewV2.V2JyFundRansomView;
import com.syvitix.jyViewV2.V2JyFundShiftCX;
import com.syvitix.jyViewV2.V2JyFundShiftView;
import com.syvitix.jyViewV2.V2JyFundSividendCX;
import com.syvitix.jyViewV2.V2JyFundSividendView;
import com.syvitix.jyViewV2.V2JyFundSubscribeCX;
import com.syvitix.jyViewV2.V2JyFundSubscribeView;
import com.syvitix.jyViewV2.V2JyGGCKQKScrollView;
import com.syvitix.jyViewV2.V2JyGgWtView;
import com.syvitix.jyViewV2.V2JyGgXgmmView;
import com.syvitix.jyViewV2.V2JyLofSpiltandUsView;
import com.syvitix.jyViewV2.V2JyLofSubscribeView;
import com.syvitix.jyViewV2.V2JyLofSubscriptionView;
import com.syvitix.jyViewV2.V2JyMcCxView;
import com.syvitix.jyViewV2.V2JyMoneyFundRansomCX;
import com.syvitix.jyViewV2.V2JyMoneyFundRansomView;
import com.syvitix.jyViewV2.V2JyMoneyFundSubscribeCX;
import com.syvitix.jyViewV2.V2JyMoneyFundSubscribeView;
import com.syvitix.jyViewV2.V2JyNewSharesSubscriptionCX;
import com.syvitix.jyViewV2.V2JyNewSharesSubscriptionView;
import com.syvitix.jyViewV2.V2JyQhHyCxView;
import com.syvitix.jyViewV2.V2JyQhWtView;
import com.syvitix.jyViewV2.V2JySellView;
import com.syvitix.jyViewV2.V2JyStocksTurnedBuyCX;
import com.syvitix.jyViewV2.V2JyStocksTurnedBuyView;
import com.syvitix.jyViewV2.V2JyStocksTurnedEachOtherBuyView;
import com.syvitix.jyViewV2.V2JyStocksTurnedEachOtherSellView;
import com.syvitix.jyViewV2.V2JyStocksTurnedPriceBuyCX;
import com.syvitix.jyViewV2.V2JyStocksTurnedPriceBuyView;
import com.syvitix.jyViewV2.V2JyStocksTurnedPriceSellCX;
import com.syvitix.jyViewV2.V2JyStocksTurnedPriceSellView;
import com.syvitix.jyViewV2.V2JyStocksTurnedPricingBuyCX;
import com.syvitix.jyViewV2.V2JyStocksTurnedPricingBuyView;
import com.syvitix.jyViewV2.V2JyStocksTurnedPricingSellCX;
import com.syvitix.jyViewV2.V2JyStocksTurnedPricingSellView;
import com.syvitix.jyViewV2.V2JyStocksTurnedSellCX;
import com.syvitix.jyViewV2.V2JyStocksTurnedSellView;
import com.syvitix.jyViewV2.V2JyWebCxView;
import com.syvitix.jyViewV2.V2JyWtView;
import com.syvitix.jyViewV2.V2JyXgZjmmView;
import com.syvitix.jyViewV2.V2JyXgmmView;
import com.syvitix.jyViewV2.V2JyXyXjhkView;
import com.syvitix.jyViewV2.V2JyYhZZqView;
import com.syvitix.jyViewV2.V2JyYhyeView;
import com.syvitix.jyViewV2.V2JyZJDBView;
import com.syvitix.jyViewV2.V2JyZjgjView;
import com.syvitix.jyViewV2.V2JyZqZYhView;
import com.syvitix.jyViewV2.YzzzNew.V2JyYzzzChildView;
import com.syvitix.jyViewV2.YzzzNew.V2JyYzzzNewScrollView;
import com.syvitix.jyViewV2.tdxV2JyUserInfo;
import com.syvitix.jyViewV2.tdxV2LJSZView;
import com.syvitix.tdxJniBridge.JIXCommon;
import com.syvitix.tdxJyInfo.tdxJyInfo;
import com.syvitix.tdxTx.tdxTx;
import com.syvitix.tdxTx.tdxTxInterface;
import com.syvitix.tdxUtil.tdxKEY;
import com.syvitix.yht.UIYhtZcView;

public class tdxJyModuleInterface implements tdxModuleInterface, tdxTxInterface.tdxJyLoginResultListener
{
	/**
	 * Application object and context saved in tdxModuleInit; the action handlers use them to reach
	 * the view manager, the top bar and the frame config, and to build popups and JyFuncManage
	 * instances.
	 */
	private App myApp;
	private Context mContext;
	private int mCfgAccStart = 0;//需要隐藏的位数起始位置，从0算起
	private int mCfgAccStarNum = 0;//需要隐藏的位数
	@Override
	public void tdxModuleInit(Context context)
	{
		// The application context is cast to App, so this module only works inside an application
		// whose Application class is App.
		myApp = (App)context.getApplicationContext();
		// Both masking settings default to 0 when the config key is absent. A star count of 0
		// turns masking off for the title query, but the drop-title query still passes these
		// values to getHideStarAccount.
		mCfgAccStart = myApp.GetQsCfgIntFrame("JYACCSTARPOS", 0);
		mCfgAccStarNum = myApp.GetQsCfgIntFrame("JYACCSTARNUM", 0);
		this.mContext = context;
		// The no-argument Handler binds to the calling thread's Looper, so tdxModuleInit must run
		// on a thread that has one, normally the main thread.
		Handler theHandler = new Handler();
		// The listener is registered only after 8000 ms, so login results that arrive before then
		// never reach onTdxJyLoginResult.
		theHandler.postDelayed(new Runnable(){
			@Override
			public void run() {
				tdxTx.mtdxTxEngine.RegistListenJyLogin(tdxJyModuleInterface.this);
			}
		}, 8000);
		
		// Each RegisterClass binds a view type id to the class the view manager creates for that
		// id. Several ids share one class, for example 0x52100000 and 0x52110000 both map to
		// V2JyWtView2, so callers can reach the same screen through different ids.
		UIViewManage.RegisterClass(0x30020000, SingleSelDialog.class); //选择提示框
		UIViewManage.RegisterClass(0x30400000, ZszqFxtsDialog.class); //签署风险提示书确认框
		UIViewManage.RegisterClass(JyFuncManage.VIEW_JYUNLOCK, com.syvitix.DialogViewV2.V2LockJyDialog.class); //输入密码锁定交易框
		UIViewManage.RegisterClass(0x300C0000, com.syvitix.DialogView.SingleSelDialog.class);
		UIViewManage.RegisterClass(0x30100000, com.syvitix.DialogView.GgJymmSrDialog.class);
		UIViewManage.RegisterClass(0x30090000, com.syvitix.DialogView.BindPhoneDialog.class);
		UIViewManage.RegisterClass(0x30A00000, com.syvitix.DialogView.WebViewDialog.class);
		UIViewManage.RegisterClass(0x30B00000, com.syvitix.DialogView.JyWtQrMsgDialog.class);//交易委托确认框
		
        // 交易登录
        UIViewManage.RegisterClass(JyFuncManage.VIEW_JYLOGIN, V2JyLoginDialog.class);
		// The framework and the main-bar mappings below open trade screens through these ids, so
		// changing an id here also requires changing every mapping or caller that uses it.
		UIViewManage.RegisterClass(0x50020000, V2JyWtView2.class);
		UIViewManage.RegisterClass(0x50080000, UIJyZ2YView.class);
		
        UIViewManage.RegisterClass(0x501B0000, V2JyZjgjView.class); //资金归集
		UIViewManage.RegisterClass(0x501A0000, V2JyZJDBView.class); //资金调拨
		// 0x53390000 reuses the fund-transfer view that is also bound to 0x501A0000.
		UIViewManage.RegisterClass(0x53390000, V2JyZJDBView.class); //资金调拨
		UIViewManage.RegisterClass(0x53420000, V2JyYhyeView.class); //银行余额
		UIViewManage.RegisterClass(0x53430000, UIJyYzzzScrollView.class); //银证转账
		
		UIViewManage.RegisterClass(0x50030000, UIJyWebMenu.class);
		UIViewManage.RegisterClass(0x51200000, UIJyScrollView.class);
		
		UIViewManage.RegisterClass(0x51400000, UIJyYzzzScrollView.class); //银证转账
		UIViewManage.RegisterClass(0x51500000, UIJyWebCxView.class); //网页查询列表界面
		
		UIViewManage.RegisterClass(0x51800000, UIJyXzqsView.class); //选择券商模块
		UIViewManage.RegisterClass(0x51900000, UIJyXzyybView.class); //选择营业部模块
		UIViewManage.RegisterClass(0x51A00000, UIYhtZcView.class); //注册yht用户
        
		UIViewManage.RegisterClass(0x51B00000, UIJyShzqchView.class);
		UIViewManage.RegisterClass(0x51E00000, UIJyMcDmSearchView.class); //买卖代码搜索
		
		//交易
		UIViewManage.RegisterClass(0x52000000, V2JyWtView.class); //A股委托
		UIViewManage.RegisterClass(0x52010000, V2JyBuyView.class); //买入委托
		UIViewManage.RegisterClass(0x52040000, V2JySellView.class); //卖出委托
		UIViewManage.RegisterClass(0x52020000, V2JyMcCxView.class); //买卖撤销
		UIViewManage.RegisterClass(0x52030000, V2JyGgtWtView.class); //港股通委托
		UIViewManage.RegisterClass(0x52050000, V2JyGgWtView.class); //港股委托
		UIViewManage.RegisterClass(0x52060000, V2JyQhWtView.class); //期货委托
		UIViewManage.RegisterClass(0x52070000, V2JyQhHyCxView.class); //期货合约查询
		UIViewManage.RegisterClass(0x52080000, V2HqggJyWtView.class); //港股交易委托
		UIViewManage.RegisterClass(0x52090000, V2JyWebCxView.class); //网页查询列表界面
		
		// This search view and the two account management lists below are registered under ids
		// outside the 0x5xxx range that most trade screens use.
		UIViewManage.RegisterClass(0x2F150000, UISearchGgView.class);
		UIViewManage.RegisterClass(0x63200000, UIJyzhglViewEx.class); //交易账户管理列表界面
		UIViewManage.RegisterClass(0x2F170000, UIJyDlzhglViewEx.class); //登录账户管理列表界面
		UIViewManage.RegisterClass(0x62E00000, tdxV2LJSZView.class);
		UIViewManage.RegisterClass(0x63700000,UIJyzhglGjglView.class);
		// Both ids map to V2JyWtView2. The main-bar mappings route the margin buy and collateral
		// buy keys to 0x52100000, and the short sell and collateral sell keys to 0x52110000.
		UIViewManage.RegisterClass(0x52100000, V2JyWtView2.class);
		UIViewManage.RegisterClass(0x52110000, V2JyWtView2.class);
		UIViewManage.RegisterClass(0x52120000, JyMobileFst.class);
        
		UIViewManage.RegisterClass(0x2F340000, UITdxZdyGuideViewJy.class);
		UIViewManage.RegisterClass(0x2F350000, UITdxZdyListViewJy.class);
		UIViewManage.RegisterClass(0x51300000,V2JyXgZjmmView.class);//修改资金密码
		UIViewManage.RegisterClass(0x50190000,V2JyXgmmView.class);//修改密码
		UIViewManage.RegisterClass(0x50070000,V2JyYhZZqView.class);
		UIViewManage.RegisterClass(0x50080000,V2JyZqZYhView.class);
		UIViewManage.RegisterClass(0x500E0000,V2JyXyMqhkView.class);//卖券还款界面
		UIViewManage.RegisterClass(0x500F0000,V2JyXyXjhkView.class);//现金还款界面
		UIViewManage.RegisterClass(0x500D0000,V2JyXyMqhqView.class);//买券还券界面
		UIViewManage.RegisterClass(0x50100000,V2JyXyXqhqView.class);//现券还券界面
		
		UIViewManage.RegisterClass(0x53000000, V2JyETFSubscribeView.class); //ETF申赎
		UIViewManage.RegisterClass(0x53100000, V2JyETFCashSubscribeView.class); //ETF现金申赎
		UIViewManage.RegisterClass(0x53500000, V2JyETFCashSubscriptionRevokeView.class); //ETF现金申赎撤销
		
		UIViewManage.RegisterClass(0x53200000, V2JyLofSubscribeView.class); //LOF申赎
		UIViewManage.RegisterClass(0x53300000, V2JyLofSpiltandUsView.class); //LOF拆分与合并
		UIViewManage.RegisterClass(0x53400000, V2JyLofSubscriptionView.class); //LOF认购
		
		UIViewManage.RegisterClass(0x53600000, V2JyFundSubscribeView.class); //基金认购	
		UIViewManage.RegisterClass(0x53700000, V2JyFundRansomView.class); //基金赎回	
		UIViewManage.RegisterClass(0x53800000, V2JyFundShiftView.class); //基金转换	
		
		UIViewManage.RegisterClass(0x53900000, V2JyMoneyFundSubscribeView.class); //货币基金申购	
		UIViewManage.RegisterClass(0x53110000, V2JyMoneyFundRansomView.class); //货币基金赎回	
		UIViewManage.RegisterClass(0x53120000, V2JyNewSharesSubscriptionView.class); //新股申购	
		UIViewManage.RegisterClass(0x53130000, V2JyFundSividendView.class); //分红设置
		UIViewManage.RegisterClass(0x53140000, V2JyStocksTurnedBuyView.class); //股转转让买入
		UIViewManage.RegisterClass(0x53150000, V2JyStocksTurnedSellView.class); //股转转让卖出
		UIViewManage.RegisterClass(0x53160000, V2JyStocksTurnedPricingBuyView.class); //股转定价买入
		UIViewManage.RegisterClass(0x53170000, V2JyStocksTurnedPricingSellView.class); //股转定价卖出
		UIViewManage.RegisterClass(0x53180000, V2JyStocksTurnedEachOtherBuyView.class); //股转协议买入
		UIViewManage.RegisterClass(0x53190000, V2JyStocksTurnedEachOtherSellView.class); //股转协议卖出
		UIViewManage.RegisterClass(0x53210000, V2JyStocksTurnedPriceBuyView.class); //股转对价买入
		UIViewManage.RegisterClass(0x53220000, V2JyStocksTurnedPriceSellView.class); //股转对价卖出
		
		
		UIViewManage.RegisterClass(0x50170000, V2JyFundSubscribeCX.class); //基金认购查询
		UIViewManage.RegisterClass(0x53230000, V2JyFundRansomCX.class); //基金赎回查询
		UIViewManage.RegisterClass(0x53240000, V2JyFundShiftCX.class); //基金转换查询	
		UIViewManage.RegisterClass(0x53250000, V2JyFundSividendCX.class); //分红查询	
		UIViewManage.RegisterClass(0x53260000, V2JyNewSharesSubscriptionCX.class); //新股申购查询
		UIViewManage.RegisterClass(0x53270000, V2JyMoneyFundSubscribeCX.class); //货币基金申购查询
		UIViewManage.RegisterClass(0x53280000, V2JyMoneyFundRansomCX.class); //货币基金赎回查询		
		UIViewManage.RegisterClass(0x53290000, V2JyStocksTurnedBuyCX.class); //股转买入查询
		UIViewManage.RegisterClass(0x53310000, V2JyStocksTurnedSellCX.class); //股转卖出查询
		UIViewManage.RegisterClass(0x53320000, V2JyStocksTurnedPriceBuyCX.class); //股转对价买入查询
		UIViewManage.RegisterClass(0x53330000, V2JyStocksTurnedPriceSellCX.class); //股转对价卖出查询
		UIViewManage.RegisterClass(0x53340000, V2JyStocksTurnedPricingBuyCX.class); //股转定价买入查询
		UIViewManage.RegisterClass(0x53350000, V2JyStocksTurnedPricingSellCX.class); //股转定价卖出查询
		
		UIViewManage.RegisterClass(0x52060000, V2JyQhWtView.class); //期货委托
		
		UIViewManage.RegisterClass(0x50090000, V2JyYhyeView.class);
		UIViewManage.RegisterClass(0x53410000, V2JyGGCKQKScrollView.class);
		
		// Each of these pairs binds two ids to one view class. The main bar maps the buy key to
		// the first id of a pair and the sell key to the second.
		UIViewManage.RegisterClass(0x52130000, V2JyGgtWtView.class);
		UIViewManage.RegisterClass(0x52140000, V2JyGgtWtView.class);
		UIViewManage.RegisterClass(0x52150000, V2JyGgWtView2.class);
		UIViewManage.RegisterClass(0x52160000, V2JyGgWtView2.class);
		UIViewManage.RegisterClass(0x52170000, V2JwBgAndHgtWtView.class);
		UIViewManage.RegisterClass(0x52180000, V2JwBgAndHgtWtView.class);
		
		UIViewManage.RegisterClass(0x52190000, V2JyMgWtView2.class); //美股交易委托
		UIViewManage.RegisterClass(0x52200000, V2JyMgWtView2.class);

		UIViewManage.RegisterClass(0x53440000, UIXySearchGgView.class); //融资融券代码搜索
		UIViewManage.RegisterClass(0x53450000, V2JyGGQQXgmmView.class); //修改期权交易密码
		// This id comes from V2JyGGQQXgmmView itself, and the same constant is mapped to
		// TM_XGQQZJMM below, so the registration and the main-bar key stay in step if the constant
		// changes.
		UIViewManage.RegisterClass(V2JyGGQQXgmmView.VIEW_XGQQZJMM, V2JyGGQQXgmmView.class); //修改期权资金密码
		
		UIViewManage.RegisterClass(0x52210000, V2JyGgqqWtView.class); //个股期权交易界面
		UIViewManage.RegisterClass(0x53480000, UIGgqqViewJy.class); //个股期权
		
		UIViewManage.RegisterClass(0x520A0000, V2JyYzzzNewScrollView.class);//银证转账
		UIViewManage.RegisterClass(0x53490000, V2JyYzzzChildView.class);//银证转账子模块
		UIViewManage.RegisterClass(0x52220000, JyUISearchGgView.class);//代码搜索界面
		UIViewManage.RegisterClass(0x50E00000, V2JyGgXgmmView.class);
		// The silent login view is registered here like any screen, but no main-bar key is mapped
		// to it in this method.
		UIViewManage.RegisterClass(0x520B0000, V2JyLoginSilence.class);//静默登录

		//主界面原生功能映射
		tdxFrameCfg.RegisterMainBarNativeFunc("TM_Y2ZZZ", 0x51400000);//银证转账
		// Main-bar keys resolve to the view ids registered above. Some keys share one id: TM_Y2ZZZ
		// and TM_YZZZ both open 0x51400000, and GGTMR and ASGTMR both open 0x52130000.
		tdxFrameCfg.RegisterMainBarNativeFunc("TM_YHYE", 0x50090000);//银行余额
		tdxFrameCfg.RegisterMainBarNativeFunc("TM_XGMM", 0x50190000);//修改密码
		tdxFrameCfg.RegisterMainBarNativeFunc("TM_ZJGJ", 0x501B0000);//资金归集
		tdxFrameCfg.RegisterMainBarNativeFunc("TM_ZJDB", 0x501A0000);//资金调拨
		tdxFrameCfg.RegisterMainBarNativeFunc("TM_DYHYE", 0x53420000);//多银行余额
		tdxFrameCfg.RegisterMainBarNativeFunc("TM_DYHYZZZ", 0x53430000);//多银行转账
		tdxFrameCfg.RegisterMainBarNativeFunc("TM_DYHYZZZ2", 0x520A0000);//多银行转账
		tdxFrameCfg.RegisterMainBarNativeFunc("TM_XGZJMM", 0x51300000);//修改资金密码
		tdxFrameCfg.RegisterMainBarNativeFunc("GGTMR", 0x52130000);//港股通买入
		tdxFrameCfg.RegisterMainBarNativeFunc("GGTMC", 0x52140000);//港股通卖出
		tdxFrameCfg.RegisterMainBarNativeFunc("ASGTMR", 0x52130000);//沪港深A股买入
		tdxFrameCfg.RegisterMainBarNativeFunc("ASGTMC", 0x52140000);//沪港深A股卖出
		
		tdxFrameCfg.RegisterMainBarNativeFunc("TM_DBPMR", 0x52100000);//担保品买入
		tdxFrameCfg.RegisterMainBarNativeFunc("TM_DBPMC", 0x52110000);//担保品卖出	
		tdxFrameCfg.RegisterMainBarNativeFunc("TM_RZMR", 0x52100000);//融资买入
		tdxFrameCfg.RegisterMainBarNativeFunc("TM_RQMC", 0x52110000);//融券卖出	
		tdxFrameCfg.RegisterMainBarNativeFunc("TM_MQHK", 0x500E0000);//卖券还款
		tdxFrameCfg.RegisterMainBarNativeFunc("TM_XJHK", 0x500F0000);//现金还款
		tdxFrameCfg.RegisterMainBarNativeFunc("TM_MQHQ", 0x500D0000);//买券还券
		tdxFrameCfg.RegisterMainBarNativeFunc("TM_XQHQ", 0x50100000);//现券还券
		tdxFrameCfg.RegisterMainBarNativeFunc("TM_XGQQJYMM", 0x53450000);//修改期权交易密码
		tdxFrameCfg.RegisterMainBarNativeFunc("TM_XGQQZJMM", V2JyGGQQXgmmView.VIEW_XGQQZJMM);//修改期权资金密码
		tdxFrameCfg.RegisterMainBarNativeFunc("TM_GGQQXD", 0x52210000);//个股期权下单
		tdxFrameCfg.RegisterMainBarNativeFunc("TM_YZZZ", 0x51400000);//银证转账
		
		// B-share and connect trading keys share one pair of ids, with 0x52170000 for buy and
		// 0x52180000 for sell.
		tdxFrameCfg.RegisterMainBarNativeFunc("TM_BGMR", 0x52170000);//B股买入
		tdxFrameCfg.RegisterMainBarNativeFunc("TM_BGMC", 0x52180000);//B股卖出		
		tdxFrameCfg.RegisterMainBarNativeFunc("TM_HGTMR", 0x52170000);//沪港通买入
		tdxFrameCfg.RegisterMainBarNativeFunc("TM_HGTMC", 0x52180000);//沪港通卖出			
		
		tdxFrameCfg.RegisterMainBarNativeFunc("TM_GGXGMM", 0x50E00000);
		
		// The trade info manager is set up last. tdxModuleExit, both query and action entry
		// points, and the login callback all go through tdxJyInfo.mTdxJyInfoMan.
		tdxJyInfo.initTdxJyInfoMan(context);
	}

	@Override
	public void tdxModuleExit(Context context) 
	{
		// Exit logs out of every trade login account that the info manager holds.
		tdxJyInfo.mTdxJyInfoMan.ExitAllDlzh();
	}

	@Override
	public String QueryModuleInfo(String szKey, String szParam) 
	{
		// "#NoProcess#" is the default result. A null key or an unknown key returns it, and so do
		// the two flag queries when no current trade user exists, because they fall through to the
		// final return.
		String szResult="#NoProcess#";
		if(szKey==null)
			return szResult;
		if(szKey.equals("query_curjytype"))
		{
			tdxV2JyUserInfo theV2JyUserInfo = tdxJyInfo.mTdxJyInfoMan.GetCurJyUserInfo();
			if(theV2JyUserInfo==null)
			{
				szResult = "";
				return szResult;
			}
			// The host type integer is turned into its decimal string. When there is no current
			// user the caller gets "" instead.
			szResult = theV2JyUserInfo.mHostType+"";
			return szResult;
		}
		else if(szKey.equals("query_jylogin"))
		{
			try{
				// A null or non-numeric szParam makes parseInt throw, and the catch returns "".
				// Any exception thrown from QueryCurLoginStat also ends up as "".
				int nType = Integer.parseInt(szParam);
				szResult = tdxJyInfo.mTdxJyInfoMan.QueryCurLoginStat(nType);				
				return szResult;
			}
			catch(Exception e){
				szResult = "";
				return szResult;
			}
		}
		else if(szKey.equals("query_curjyzhinfofortitle"))
		{
			tdxV2JyUserInfo theV2JyUserInfo = tdxJyInfo.mTdxJyInfoMan.GetCurJyUserInfo();
			if(theV2JyUserInfo==null)
			{
				// With no current user, the title falls back to the name of the current trade
				// type.
				szResult = tdxJyInfo.mTdxJyInfoMan.GetCurJyTypeName();
				return szResult;
			}
			// Masking takes priority over host type. When a star count is configured, every host
			// type gets the masked account after the three spaces and CRLF prefix. Without
			// masking, only the PT, XY and QQ host types get a subtitle; any other host type, such
			// as HOSTYPE_QH, returns "#NoProcess#".
			if (mCfgAccStarNum != 0) {
				//需要有星处理
				szResult = "   \r\n" + getAccountWithStar(theV2JyUserInfo);
			}
			
			else if(theV2JyUserInfo.mHostType==tdxKEY.HOSTYPE_PT)
			{
				szResult = "   \r\n";
				szResult += theV2JyUserInfo.GetJyTopBarSubTitle();
			}			
			else if(theV2JyUserInfo.mHostType==tdxKEY.HOSTYPE_XY)
			{            
				szResult = "   \r\n";
				szResult += theV2JyUserInfo.GetJyTopBarSubTitle();
			}
			else if(theV2JyUserInfo.mHostType==tdxKEY.HOSTYPE_QQ)
			{            
				szResult = "   \r\n";
				szResult += theV2JyUserInfo.GetJyTopBarSubTitle();
			}
			return szResult;
		}
		else if(szKey.equals("query_zxgsynczh"))
		{
			szResult = tdxJyInfo.mTdxJyInfoMan.GetZxgSyncZh();
			return szResult;
		}
		else if(szKey.equals("query_enumtradeacc"))
		{
			szResult = tdxJyInfo.mTdxJyInfoMan.GetWebEnumTradeAcc();
			return szResult;
		}
		else if(szKey.equals("query_curjysession"))
		{
			szResult = tdxJyInfo.mTdxJyInfoMan.GetCurSessionName();
			return szResult;
		}
		else if(szKey.equals("query_curjydroptitle"))
		{
			tdxV2JyUserInfo theV2JyUserInfo = tdxJyInfo.mTdxJyInfoMan.GetCurJyUserInfo();
			if(theV2JyUserInfo!=null)
			{
				// This query has a side effect. Before it builds the title, it tells the secondary
				// frame view which tab matches the current user's host type.
				changJysylx(theV2JyUserInfo.mHostType);
				// The result is the masked account, a CRLF, and then the type name followed by the
				// word for account. For example, a credit user gives "<masked id>(<masked fund
				// account>)" and then, on a second line, the XY type name with that word appended.
				szResult = getAccountWithStar(theV2JyUserInfo) + "\r\n";
				String strtype = tdxV2QsTradeInfo.GetHosttypeJylxStr(theV2JyUserInfo.mHostType);
				szResult += strtype + "账号";
				return szResult;
			}
			else
			{
				// This branch runs when no user is logged in. A stored trade-type string wins.
				// Otherwise a non-empty szParam is returned as is, and an empty szParam gives the
				// name of the first configured trade type. szParam must be non-null here, and
				// GetCurJyLxInfo must hold at least one entry for the fallback.
				if(tdxJyInfo.mTdxJyInfoMan.getCurJylxStr().isEmpty())
				{
					//未指定标题时取第一个交易类型的名称
					if (szParam.isEmpty()) {
						return tdxV2QsTradeInfo.GetHosttypeJylxStr(myApp.GetCurJyLxInfo().get(0).mKey);
					}
					return szParam;
				}
				szResult = tdxJyInfo.mTdxJyInfoMan.getCurJylxStr();
				return szResult;
			}
		}
		else if(szKey.equals("query_curjypwddialogflag"))
		{
			tdxV2JyUserInfo theV2JyUserInfo = tdxJyInfo.mTdxJyInfoMan.GetCurJyUserInfo();
			if(theV2JyUserInfo!=null)
			{
				szResult = theV2JyUserInfo.mNeedYzzmmFlag+"";
				return szResult;
			}
		}
		else if(szKey.equals("query_curjyqzxgmmflag"))
		{
			tdxV2JyUserInfo theV2JyUserInfo = tdxJyInfo.mTdxJyInfoMan.GetCurJyUserInfo();
			if(theV2JyUserInfo!=null)
			{
				szResult = theV2JyUserInfo.mPasswordFlag+"";
				return szResult;
			}
		}
		else if(szKey.equals("query_jysessionbytype"))
		{
			try{
				int ntype = Integer.parseInt(szParam);
				szResult =tdxJyInfo.mTdxJyInfoMan.GetCurJySessionByType(ntype);
			}catch(Exception e)
			{
				szResult="";
			}
			return szResult;
		}
		else if(szKey.equals("query_curjyzjzhbysession"))
		{
			String szSession = szParam;
			// szParam is taken as a session name. The result is "" when the session is unknown or
			// has no current fund account; otherwise it is that fund account's number as stored.
			tdxV2JyUserInfo theV2JyUserInfo = tdxJyInfo.mTdxJyInfoMan.GetV2JyUserInfoBySession(szSession);
			if(theV2JyUserInfo==null)
			{
				szResult="";
				return szResult;
			}
			tdxV2JyUserInfo.JyZjzhInfo theJyZjzhInfo = theV2JyUserInfo.mCurZjzhInfo;
			if(theJyZjzhInfo==null)
			{
				szResult = "";
				return szResult;
			}
			szResult = theJyZjzhInfo.szZjzh;
			return szResult;
		}
		return szResult;
	}

	@Override
	public String SetModuleActions(String szkey, String szResult,
			tdxModuleInterface.tdxActionResultListener l) 
	{
		// Every path returns "#NoProcess#". The only effects of this method are its side effects.
		if(szkey==null)
			return "#NoProcess#";
		if(szkey.equals("set_curjyzhinfo"))
		{
			// szResult selects the trade type: "0" PT, "1" XY, "2" QH, "4" QQ, "99" simulated, "3"
			// keeps the current type, and any other non-null string falls back to PT. A null
			// szResult throws here.
			if(szResult.equals("0"))
				tdxJyInfo.mTdxJyInfoMan.SwitchToPtJy();
			else if(szResult.equals("1"))
				tdxJyInfo.mTdxJyInfoMan.SwitchToXyJy();
			else if(szResult.equals("3")) //不切换
				;
			else if(szResult.equals("2"))
				tdxJyInfo.mTdxJyInfoMan.SwitchToQhJy();
			else if(szResult.equals("4"))
				tdxJyInfo.mTdxJyInfoMan.SwitchToQqJy();
			else if(szResult.equals("99")) //模拟交易
				tdxJyInfo.mTdxJyInfoMan.SwitchToMnJy();
			else
				tdxJyInfo.mTdxJyInfoMan.SwitchToPtJy();
			// The drop title is refreshed only when the "Trade" frame item uses the FrameSec2
			// template. The refresh goes through query_curjydroptitle with an empty param, which
			// also sends the tab-change notify from changJysylx.
			if(myApp.GetTdxFrameV3().FindTdxItemInfoByKey("Trade").mstrTemplate.equals("FrameSec2"))
			{
				myApp.GetViewManage().GetTopBar().SetDropTileText(this.QueryModuleInfo("query_curjydroptitle", ""));
			}
		}
		else if(szkey.equals("jy_processaction"))
		{
			//不处理
		}
		else if(szkey.equals("openjydroplist"))
		{
			// The popup is created and then anchored under the top bar's view, so the top bar must
			// already exist.
			JyDropListPopupWindow theDropListPoupWindow = new JyDropListPopupWindow(mContext);
			theDropListPoupWindow.CreateSelectZdPopupWindow();
			theDropListPoupWindow.showAsDropDown(myApp.GetViewManage().GetTopBar().GetShowView());
			// On API 23 and later the code walks two levels up from the popup's content view and
			// paints that ancestor with the given ARGB color. If either parent is not a View,
			// nothing is painted.
			if (android.os.Build.VERSION.SDK_INT >= 23) {
				if(theDropListPoupWindow.getContentView().getParent() instanceof View)
				{
					View view = (View)theDropListPoupWindow.getContentView().getParent();
					View pView=null;
					if(view!=null&&view.getParent() instanceof View)
					{
						pView=(View)view.getParent();
					}
					if(pView!=null)
						pView.setBackgroundDrawable(new ColorDrawable(0xb0000000));
				}				

			}
			
		}
		else if(szkey.equals("QuitTrade"))
		{
			tdxJyInfo.mTdxJyInfoMan.ExitAllDlzh();
			// After all logins are gone, the title is rebuilt through the App's QueryModuleInfo
			// instead of this object's. The current trade-type string is passed as the param, so
			// the no-user branch of query_curjydroptitle returns that string, or the first type's
			// name when it is empty.
			myApp.GetViewManage().GetTopBar().SetDropTileText(myApp.QueryModuleInfo("query_curjydroptitle", tdxJyInfo.mTdxJyInfoMan.getCurJylxStr()));
		}
		else if(szkey.equals("QuitTradeSession"))
		{//退出某个交易session
			// szResult here holds the name of the session to quit, not a result value.
			tdxJyInfo.mTdxJyInfoMan.QuitSession(szResult);
		}
		else if(szkey.equals("MnjyCurZjzh"))
		{
			//设置模拟交易session所选择的资金账号
			String szSession =tdxJyInfo.mTdxJyInfoMan.GetCurJySessionByType(tdxKEY.HOSTYPE_MNJY);
			// The simulated-trade session is found by host type. If that session has no user info,
			// the request is silently ignored; otherwise szResult becomes its selected fund
			// account.
			tdxV2JyUserInfo theV2JyUserInfo = tdxJyInfo.mTdxJyInfoMan.GetV2JyUserInfoBySession(szSession);
			if(theV2JyUserInfo != null)
			{
				theV2JyUserInfo.SetCurZzhInfo(szResult);
			}
		}
		return "#NoProcess#";
	}
	
	// 按配置的起始位置和位数隐藏账号
	private String getAccountWithStar(tdxV2JyUserInfo theV2JyUserInfo)
	{
		// The trade id is always masked. The fund account is appended in parentheses only when one
		// is selected and its number is non-empty, so a user with no fund account yields just the
		// masked id.
		String szTemp = myApp.getHideStarAccount(theV2JyUserInfo.mstrTdxId, mCfgAccStart, mCfgAccStarNum);
		if(theV2JyUserInfo.mCurZjzhInfo!=null&&theV2JyUserInfo.mCurZjzhInfo.szZjzh.isEmpty()==false) {
				szTemp += "(" + myApp.getHideStarAccount(theV2JyUserInfo.mCurZjzhInfo.szZjzh, mCfgAccStart, mCfgAccStarNum) + ")";
		}
		return szTemp;
	}
	
	// 按交易类型通知二级框架切换选中项
	private void changJysylx(int nhostype)
	{
		// Host types map to tab indexes as PT 0, XY 1, QQ 2 and QH 3. Any other type keeps -1, and
		// that value is still sent.
		int nCurNo = -1;
		switch(nhostype)
		{
		case tdxKEY.HOSTYPE_PT:
			nCurNo = 0;
			break;		
		case tdxKEY.HOSTYPE_XY:
			nCurNo = 1;
			break;
		case tdxKEY.HOSTYPE_QH:
			nCurNo = 3;
			break;
		case tdxKEY.HOSTYPE_QQ:
			nCurNo = 2;
			break;
		}
		UIViewBase theView = myApp.GetViewManage().GetViewByType(0x2F2F0000);
		// The notify is sent only while the 0x2F2F0000 view exists and is a UITdxFrameSecView;
		// otherwise the tab change is dropped without any message.
		if(theView!=null&&theView instanceof UITdxFrameSecView)
		{
			theView.SendNotify(0x50000093, nCurNo, 0, 0);
		}
	}

	@Override
	public void onTdxJyLoginResult(final int nErrFlag, final String szErrInfo, final int nLoginType, final String szSessionName, JIXCommon theJIXComm)
	{
		// A flag of 0 means no error, and nothing is done. Results for unknown sessions, or for
		// users not marked as logged in, are ignored as well.
		if(nErrFlag==0)
			return;
		tdxV2JyUserInfo theUserInfo = tdxJyInfo.mTdxJyInfoMan.GetV2JyUserInfoBySession(szSessionName);
		if(theUserInfo==null)
			return;
		if(theUserInfo.mbLogined==false)//未登录成功
			return;
		// The flag 1234567 only shows the message as a toast and leaves the session open. Every
		// other nonzero flag leads to the quit logic below.
		if(nErrFlag==1234567)
			myApp.ToastTs(szErrInfo);
		else
		{
			//当前交易session
			String szCurSession = tdxJyInfo.mTdxJyInfoMan.GetCurSessionName();
			// The current session falls back to the last used session. If neither exists, or if
			// the failing session is not the current one, that session is only quit and no new
			// login is tried. For example, with current session "A", an error for "B" quits "B"
			// and returns.
			if(szCurSession==null||szCurSession.isEmpty())
				szCurSession = tdxJyInfo.mTdxJyInfoMan.GetLastJyUserSessionName();
			if(szCurSession==null||szCurSession.isEmpty()==true)
			{
				tdxJyInfo.mTdxJyInfoMan.QuitSession(szSessionName);
				return;
			}
			else if (szCurSession.equals(szSessionName)==false)
			{
				tdxJyInfo.mTdxJyInfoMan.QuitSession(szSessionName);
				return;
			}
			// Only the current session gets a new login. It is quit first and marked logged out,
			// and the saved host type, login account, broker id, branch id and (when known) login
			// mode are then passed to TM_LOGINJY with loginaction 16.
			tdxJyInfo.mTdxJyInfoMan.QuitSession(szSessionName);
			theUserInfo.mbLogined = false;
			//尝试重登
			Bundle data = new Bundle();
			data.putInt("yhxxdlfs", theUserInfo.mHostType);
			data.putString("yhxxdlzh", theUserInfo.mstrDlzh);
			data.putInt("loginaction", 16);
			data.putInt("yhxxqsid", theUserInfo.mQsid);
			data.putInt("yhxxyybid", theUserInfo.mVirtualYybId);
			if (theUserInfo.mCurQsTradeInfo != null && theUserInfo.mCurQsTradeInfo.mCurLoginMode != null) {
				data.putInt("yhxxdllx", theUserInfo.mCurQsTradeInfo.mCurLoginMode.mType);
			}
			JyFuncManage theJyFuncMan = new JyFuncManage(mContext);
			theJyFuncMan.ProcessJyActionEx("TM_LOGINJY", data);
		}
	}

}
