/*
 * Places option orders and loads the contract data that feeds the order form. Clicking one of four
 * order buttons validates the price and quantity fields, records the direction and open/close
 * flags, and shows a confirmation dialog. Confirming that dialog in onNotify sends the order with
 * ReqGGQQInsert. The Req methods each tag their request with one of the REQ_GGQQ_* marks, and
 * OnRecTqlData uses that mark to pick a parser that fills the shared lists and passes them to the
 * view or a listener. Quote requests come back through OnHqRec. The view stays locked while a
 * dialog is open and is unlocked on cancel or on a failed response.
 */
package com.syvitix.JyGgqqView;

import android.content.Context;
import android.view.View;

import com.syvitix.AndroidCore.tdxParam;
import com.syvitix.jyViewV2.V2JyBaseView;
import com.syvitix.jyViewV2.V2JyBaseViewCtroller;
import com.syvitix.jyViewV2.tdxV2JyUserInfo;
import com.syvitix.tdxJniBridge.JIXCommon;
import com.syvitix.tdxJyInfo.tdxJyInfo;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 期权委托
 */
public class V2JyGgqqWtController extends V2JyBaseViewCtroller {
    /**
     * Dialog id for the low-position warning; confirming it in onNotify goes on to the normal
     * confirmation dialog.
     */
    public static final int DIALOG_GGQQ_NUMTS = 16;

    /**
     * Send marks are passed with each request and compared with equals in OnRecTqlData to route
     * the reply, so each value must differ from the others.
     */
    public static final String REQ_GGQQ_SECUINFO = "REQ_GGQQ_SECUINFO";//查询标的信息
    public static final String REQ_GGQQ_SECUINFO_DATE = "REQ_GGQQ_SECUINFO_DATE";//根据品种代码查询期权标的信息-日期
    public static final String REQ_GGQQ_SECUINFO_TYPE = "REQ_GGQQ_SECUINFO_DATE_TYPE";//根据品种代码查询期权标的信息-日期-类型
    public static final String REQ_GGQQ_INSERT = "REQ_GGQQ_INSERT";//期权委托
    public static final String REQ_GGQQ_CALCULATE = "REQ_GGQQ_CALCULATE";//期权风险度试算
    public static final String REQ_GGQQ_CALCULATE_HQCX = "REQ_GGQQ_CALCULATE_HQCX";//期权风险度计算行情查询
    public static final String REQ_GGQQ_CURSECUINFO = "REQ_GGQQ_CURSECUINFO";//根据合约代码查询期权合约信息
    public static final String REQ_GGQQ_BEIDUIINFO = "REQ_GGQQ_BEIDUIINFO";//查询备兑标的信息

    /**
     * Taken once in the constructor; when null, every Req method except ReqGgqqHQQuery returns -1
     * without sending.
     */
    private tdxV2JyUserInfo mV2JyUserInfo;// 基础交易用户类

    //委托信息
    private int mBsFlag;// 买卖标志
    /**
     * 0 opens and 1 closes, as set in onViewClick; mBsFlag is 0 for buy, 1 for sell, or 50 for a
     * covered order.
     */
    private int mOffsetFlag;// 开平标志
    /**
     * Reset to 0 on every click before the order is built.
     */
    private int mHedgeFlag;// 投保标志
    /**
     * Set on each click from the price field and read later by ReqGGQQInsert and ReqCalculate, so
     * a calculation before any click sends "".
     */
    private String mszWtjg = "";//委托价格
    /**
     * Display-only texts for the confirmation dialog; covered mode overwrites one of them.
     */
    private String szKPBZ = "";//开平标志
    private String szMMBZ = "";//买卖标志

    /**
     * Refreshed from the view at the start of every click, and ReqGGQQInsert reads it without a
     * null check.
     */
    private V2JyGgqqSecuInfo mCurGgqqSecuInfo;//期权标的详细信息
    /**
     * Never cleared, so names from repeated ReqSecu_Info replies build up, kept unique by the
     * contains check.
     */
    private ArrayList<String> mGgqqObjNameList;//期权标的名称列表
    private ArrayList<String> mDateList;//期权到期日列表
    private ArrayList<V2JyGgqqSecuInfo> mSecuInfoList;//期权标的详细列表
    /**
     * Cleared and refilled on every REQ_GGQQ_BEIDUIINFO reply, then handed to the listener as the
     * same list object.
     */
    private ArrayList<V2JyGgqqSecuInfo> mBeiduiInfoList;//备兑标的列表

    /**
     * 期权标的代码加载监听器
     */
    public interface OnGetSecuInfoListener {
        public void onGetSecuInfo(ArrayList<String> objNameList);
    }

    /**
     * 期权备兑标的代码加载监听器
     */
    public interface OnGetBeiduiInfoListener {
        public void onGetSecuInfo(ArrayList<V2JyGgqqSecuInfo> secuInfoList);
    }

    /**
     * 期权涨跌停价格加载监听器
     */
    public interface OnGetZdtPriceListener {
        public void getZdtPriceListener(String szJsonResult);
    }

    /**
     * Each setter keeps only one listener and replaces the previous one; a null listener means the
     * reply is not forwarded.
     */
    private OnGetSecuInfoListener mOnGetSecuInfoListener;
    private OnGetBeiduiInfoListener mOnGetBeiduiInfoListener;
    private OnGetZdtPriceListener mOnGetZdtPriceListener;

    public V2JyGgqqWtController(Context context) {
        super(context);
        // Captures the account active at construction; later account switches do not change it.
        mV2JyUserInfo = tdxJyInfo.mTdxJyInfoMan.GetCurJyUserInfo();
        mGgqqObjNameList = new ArrayList<>();
        mDateList = new ArrayList<>();
        mSecuInfoList = new ArrayList<>();
        mBeiduiInfoList = new ArrayList<>();
    }

    // 单引号转义，用于拼接到@COND条件中
    private static String escapeCond(String value) {
        // Doubles each single quote so the value stays inside its quoted literal in the @COND
        // query, e.g. a'b becomes a''b; null is returned as null.
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        // With no contract selected the click does nothing, and the view is not locked.
        mCurGgqqSecuInfo = ((V2JyGgqqWtView) mV2JyView).getCurSecuInfo();
        if (mCurGgqqSecuInfo == null)
            return;
        // A price field holding only "/" is treated as empty.
        if (mV2JyView.GetJavaViewInfo(33).length() == 0 ||
                mV2JyView.GetJavaViewInfo(33).equals("/")) {
            myApp.ToastTs("请输入委托价格");
            return;
        }
        if (mV2JyView.GetJavaViewInfo(32).length() == 0) {
            myApp.ToastTs("请输入委托数量");
            return;
        }
        // An id outside these four cases leaves the flags and texts from the previous click.
        switch (v.getId()) {
            case V2JyGgqqWtView.ID_BUYOPEN:
                mBsFlag = 0;
                mOffsetFlag = 0;
                szKPBZ = "开仓";
                szMMBZ = "买";
                break;
            case V2JyGgqqWtView.ID_SELLCLOSE:
                mBsFlag = 1;
                mOffsetFlag = 1;
                szKPBZ = "平仓";
                szMMBZ = "卖";
                break;
            case V2JyGgqqWtView.ID_SELLOPEN:
                mBsFlag = 1;
                mOffsetFlag = 0;
                szKPBZ = "开仓";
                szMMBZ = "卖";
                break;
            case V2JyGgqqWtView.ID_BUYCLOSE:
                mBsFlag = 0;
                mOffsetFlag = 1;
                szKPBZ = "平仓";
                szMMBZ = "买";
                break;
        }
        mHedgeFlag = 0;

        String szWtjg = mV2JyView.GetJavaViewInfo(33);
        String[] wtjgArr = null;
        if (szWtjg.contains("/"))
            wtjgArr = szWtjg.split("/");
        // A price containing a slash holds two prices: a buy takes the first and a sell takes the
        // second. For example, "0.1234/0.1250" gives 0.1234 for a buy and 0.1250 for a sell.
        // Without a slash the text is used as it is. A sell without a second price, e.g.
        // "0.1234/", gets an empty price.
        if (wtjgArr == null || wtjgArr.length == 0) {
            mszWtjg = szWtjg;
        } else if (mBsFlag == 0) {
            mszWtjg = wtjgArr[0];
        } else if (mBsFlag == 1) {
            mszWtjg = wtjgArr.length > 1 ? wtjgArr[1] : "";
        }

        // In covered mode the bs flag becomes 50 whatever the direction, and the offset flag from
        // the switch is kept; for a sell the direction text becomes 备兑, for a buy the open/close
        // text does.
        if (((V2JyGgqqWtView) mV2JyView).getIsBeidui()) {
            if (mBsFlag == 1) {
                szMMBZ = "备兑";
            } else if (mBsFlag == 0) {
                szKPBZ = "备兑平优先";
            }
            mBsFlag = 50;
            int nwtsl = Integer.parseInt(mV2JyView.GetJavaViewInfo(32));
            // The warning appears only for sell-open when judgeSecuNum() is 0 or below the entered
            // quantity, e.g. 0 or 3 against 5; other buttons go straight to confirmation.
            if (((V2JyGgqqWtView) mV2JyView).judgeSecuNum() == 0 || ((V2JyGgqqWtView) mV2JyView).judgeSecuNum() < nwtsl) {
                if (v.getId() == V2JyGgqqWtView.ID_SELLOPEN) {
                    mV2JyView.tdxMessageBox(DIALOG_GGQQ_NUMTS, "提示", "您的标的券数量不足，请补充锁定或先平仓， 是否继续下单",
                            "确定", "取消");
                    ((V2JyGgqqWtView) mV2JyView).setLock(true);
                } else {
                    insertTs();
                }
            } else {
                insertTs();
            }
        } else {
            insertTs();
        }
    }

    private void insertTs() {
        // Built from the values stored by onViewClick, so it shows exactly what ReqGGQQInsert will
        // send.
        String szCont = "请确认期权委托信息:\r\n\r\n合约代码：" + mCurGgqqSecuInfo.getSecu_code() + " " + mCurGgqqSecuInfo.getSecu_name()
                + "\r\n开平标志：" + szKPBZ + "\r\n买卖标志：" + szMMBZ
                + "\r\n委托类型：" + mV2JyView.GetJavaViewInfo(36) + "\r\n委托价格：" + mszWtjg + "\r\n委托数量：" + mV2JyView.GetJavaViewInfo(32) + "\r\n\r\n(如果平仓数量大于可平仓量，交易可能无法成功)";
        // Id 8194 is matched in onNotify, where confirming it calls ReqGGQQInsert; the view stays
        // locked until a reply or a cancel.
        mV2JyView.tdxMessageBox(8194, "提示", szCont, "确定", "取消");
        ((V2JyGgqqWtView) mV2JyView).setLock(true);
    }

    @Override
    public int onNotify(int nMsgID, tdxParam param) {
        switch (nMsgID) {
            case V2JyBaseView.MSG_DIALOGRESULT: {
                if (param != null) {
                    // Parameter 0 carries the dialog id and parameter 1 the button: 1 confirms and
                    // 2 cancels.
                    int DialogId = Integer.valueOf(param.getParamByNo(0));
                    int DoFlag = Integer.valueOf(param.getParamByNo(1));
                    if (DoFlag == 1) {// 确认
                        switch (DialogId) {
                            case 8192:
                                ((V2JyGgqqWtView) mV2JyView).setLock(false);
                                break;
                            case 8194:
                                ReqGGQQInsert();
                                break;
                            case DIALOG_GGQQ_NUMTS:
                                insertTs();
                                break;
                            default:
                                break;
                        }
                    } else if (DoFlag == 2) {// 取消
                        ((V2JyGgqqWtView) mV2JyView).setLock(false);
                    }
                }
                break;
            }
            default:
                break;
        }
        // Every message, dialog results included, is still passed to the base class.
        return super.onNotify(nMsgID, param);
    }

    // 接受后台数据
    @Override
    public void OnRecTqlData(String szSessionName, String szTqlName,
                             int nErrFlag, String szResult, String szSendMark, JIXCommon theJIXComm) {
        // A transport error shows the result text and unlocks the view, and the view is not
        // updated.
        if (nErrFlag != 0) {
            myApp.ToastTs(szResult);
            ((V2JyGgqqWtView) mV2JyView).setLock(false);
            return;
        }

        // A negative return number is a business error; its message is shown and the view
        // unlocked.
        int nReturnNo = theJIXComm.GetReturnNo();
        if (nReturnNo < 0) {
            myApp.ToastTs(theJIXComm.GetErrmsg());
            ((V2JyGgqqWtView) mV2JyView).setLock(false);
        } else {
            // Object names from every row are added as "object_name(product_id)", e.g. "Name(P1)",
            // with duplicates skipped.
            if (szSendMark.equals(REQ_GGQQ_SECUINFO)) {//标的详细信息
                int nRetNum = theJIXComm.GetTotalReturn();
                theJIXComm.MoveToFirst();
                // Rows are addressed 1 through nRetNum with MoveToLine.
                for (int i = 1; i < nRetNum + 1; i++) {
                    theJIXComm.MoveToLine(i);
                    String product_id = theJIXComm.GetItemValueFromKey("product_id");
                    String object_name = theJIXComm.GetItemValue("object_name");
                    String szObjName = object_name + "(" + product_id + ")";
                    if (!mGgqqObjNameList.contains(szObjName))
                        mGgqqObjNameList.add(szObjName);
                }
                if (mOnGetSecuInfoListener != null) {
                    mOnGetSecuInfoListener.onGetSecuInfo(mGgqqObjNameList);
                }
            } else if (szSendMark.equals(REQ_GGQQ_SECUINFO_DATE)) { //到期日
                int nRetNum = theJIXComm.GetTotalReturn();
                theJIXComm.MoveToFirst();
                // Cleared first so dates from an earlier product do not remain.
                mDateList.clear();
                for (int i = 1; i < nRetNum + 1; i++) {
                    theJIXComm.MoveToLine(i);
                    String expire_date = theJIXComm.GetItemValueFromKey("expire_date");
                    mDateList.add(expire_date);
                }
                // Sorted as strings before the view gets them.
                Collections.sort(mDateList);
                ((V2JyGgqqWtView) mV2JyView).setDateList(mDateList);
            } else if (szSendMark.equals(REQ_GGQQ_SECUINFO_TYPE) || szSendMark.equals(REQ_GGQQ_CURSECUINFO)) {
                // Both the product/date query and the single-code query fill the same list, and
                // the mark is passed on so the view can tell them apart.
                int nRetNum = theJIXComm.GetTotalReturn();
                theJIXComm.MoveToFirst();
                mSecuInfoList.clear();
                for (int i = 1; i < nRetNum + 1; i++) {
                    theJIXComm.MoveToLine(i);
                    V2JyGgqqSecuInfo secuInfo = new V2JyGgqqSecuInfo();
                    secuInfo.setOrder_type(theJIXComm.GetItemValueFromKey("order_type"));
                    secuInfo.setSecu_name(theJIXComm.GetItemValueFromKey("secu_name"));
                    secuInfo.setSecu_code(theJIXComm.GetItemValueFromKey("secu_code"));
                    secuInfo.setProduct_id(theJIXComm.GetItemValueFromKey("product_id"));
                    secuInfo.setExchange_id(theJIXComm.GetItemValueFromKey("exchange_id"));
                    secuInfo.setObject_name(theJIXComm.GetItemValueFromKey("object_name"));
                    secuInfo.setSecu_type(theJIXComm.GetItemValueFromKey("secu_type"));
                    secuInfo.setExpire_date(theJIXComm.GetItemValueFromKey("expire_date"));
                    secuInfo.setExercise_price(theJIXComm.GetItemValueFromKey("exercise_price"));
                    secuInfo.setSecu_unit(theJIXComm.GetItemValueFromKey("secu_unit"));
                    mSecuInfoList.add(secuInfo);
                }
                // Order follows V2JyGgqqSecuInfo's own compareTo.
                Collections.sort(mSecuInfoList);
                ((V2JyGgqqWtView) mV2JyView).setSecuInfoList(mSecuInfoList, szSendMark);
            } else if (szSendMark.equals(REQ_GGQQ_BEIDUIINFO)) {
                int nRetNum = theJIXComm.GetTotalReturn();
                theJIXComm.MoveToFirst();
                mBeiduiInfoList.clear();
                // Unlike the other branches, this loop starts at the first row and steps with
                // MoveNext, reading only the code and the enabled position.
                for (int i = 0; i < nRetNum; i++) {
                    V2JyGgqqSecuInfo secuInfo = new V2JyGgqqSecuInfo();
                    secuInfo.setSecu_code(theJIXComm.GetItemValueFromKey("secu_code"));
                    secuInfo.setEnable_position(theJIXComm.GetItemValueFromKey("enable_position"));
                    mBeiduiInfoList.add(secuInfo);
                    theJIXComm.MoveNext();
                }
                if (mOnGetBeiduiInfoListener != null)
                    mOnGetBeiduiInfoListener.onGetSecuInfo(mBeiduiInfoList);
            }
            // Runs for every successful reply, including insert and calculate replies that have no
            // branch above.
            mV2JyView.SetViewInfo(szSendMark, theJIXComm);
        }
    }

    @Override
    public void OnHqRec(int nErrFlag, String szFuncName, String szJsonResult, Object objRec) {
        // Replies with no function name or an error flag are dropped, and anything else goes to
        // the price listener as raw JSON without checking which request it answers.
        if (szFuncName == null)
            return;
        if (nErrFlag != 0)
            return;
        if (mOnGetZdtPriceListener != null)
            mOnGetZdtPriceListener.getZdtPriceListener(szJsonResult);
    }

    // 委托发送
    private int ReqGGQQInsert() {
        // A -1 return means nothing was sent; a sent order is reported back through OnRecTqlData
        // under REQ_GGQQ_INSERT.
        if (null == mV2JyUserInfo)
            return -1;
        // The exchange id of the selected contract is parsed as an int to choose the shareholder
        // account and trade unit.
        tdxV2JyUserInfo.JyGdInfo curGdInfo = mV2JyUserInfo.
                GetGdInfoByZhlb(Integer.parseInt(mCurGgqqSecuInfo.getExchange_id()));
        JIXCommon JIXComm = V2JyGgqqUtil.getGgqqIXComm(mV2JyUserInfo, myApp);
        JIXComm.SetItemValue("exchange_id", mCurGgqqSecuInfo.getExchange_id());
        JIXComm.SetItemValue("trade_unit", curGdInfo.mstrTrade_unit);
        JIXComm.SetItemValue("secu_code", mCurGgqqSecuInfo.getSecu_code());
        JIXComm.SetItemValue("trade_account", curGdInfo.mstrGddm);
        JIXComm.SetItemValue("order_volume", mV2JyView.GetJavaViewInfo(32));
        JIXComm.SetItemValue("order_price", mszWtjg);
        // Flags come from the last onViewClick, so this must follow a click that set
        // mCurGgqqSecuInfo and the price.
        JIXComm.SetItemFlagValue("bs_flag", mBsFlag);
        JIXComm.SetItemFlagValue("offset_flag", mOffsetFlag);
        JIXComm.SetItemFlagValue("hedge_flag", mHedgeFlag);
        JIXComm.SetItemValue("order_type", mV2JyView.GetJavaViewInfo(34));
        JIXComm.SetItemValue("order_prop", mV2JyView.GetJavaViewInfo(35));

        JIXComm.AddEOL();
        JIXComm.SetEOR();
        // Routes are "option_" plus the lower-cased value of mstrQsjc, then a colon and the
        // operation name.
        String strRouteStr = String.format("option_%s:insert", mV2JyUserInfo.mCurQsTradeInfo.mstrQsjc.toLowerCase());
        return mtdxSessionMgrProtocol.SendTqlDataByJIXComm(tdxJyInfo.mTdxJyInfoMan.GetCurSessionName(),
                strRouteStr, JIXComm.GetIXCommonPtr(), REQ_GGQQ_INSERT, this);
    }

    // 查询期权标的信息
    public int ReqSecu_Info() {
        if (null == mV2JyUserInfo) {
            return -1;
        }
        JIXCommon JIXComm = V2JyGgqqUtil.getGgqqIXComm(mV2JyUserInfo, myApp);
        JIXComm.SetItemValue("secu_type", "2"); //2其他 1股票
        // The @COND field carries a plain SQL query that the server runs against securities_info.
        JIXComm.SetItemValue("@COND", "SELECT DISTINCT product_id,object_name FROM securities_info");//用@COND字段进行普通sql查询

        JIXComm.AddEOL();
        JIXComm.SetEOR();
        String strRouteStr = String.format("option_%s:securities_info", mV2JyUserInfo.mCurQsTradeInfo.mstrQsjc.toLowerCase());
        return mtdxSessionMgrProtocol.SendTqlDataByJIXComm(tdxJyInfo.mTdxJyInfoMan.GetCurSessionName(),
                strRouteStr, JIXComm.GetIXCommonPtr(), REQ_GGQQ_SECUINFO, this);
    }

    //备兑标的信息
    public int ReqBeiduiInfo() {
        if (null == mV2JyUserInfo) {
            return -1;
        }
        JIXCommon JIXComm = V2JyGgqqUtil.getGgqqIXComm(mV2JyUserInfo, myApp);
        // Reads codes and enabled positions for the covered-order check; the reply goes to the
        // Beidui listener.
        JIXComm.SetItemValue("query_type", "1"); //1 股份 2期权
        JIXComm.SetItemValue("@COND", "SELECT secu_code,enable_position FROM position_query");

        JIXComm.AddEOL();
        JIXComm.SetEOR();
        String strRouteStr = String.format("option_%s:position_query", mV2JyUserInfo.mCurQsTradeInfo.mstrQsjc.toLowerCase());
        return mtdxSessionMgrProtocol.SendTqlDataByJIXComm(tdxJyInfo.mTdxJyInfoMan.GetCurSessionName(),
                strRouteStr, JIXComm.GetIXCommonPtr(), REQ_GGQQ_BEIDUIINFO, this);
    }

    // 查询期权标的信息-根据品种代码查询到期日
    public int ReqSecu_Info_Date(String productId) {
        if (null == mV2JyUserInfo) {
            return -1;
        }
        JIXCommon JIXComm = V2JyGgqqUtil.getGgqqIXComm(mV2JyUserInfo, myApp);
        JIXComm.SetItemValue("secu_type", "2"); //2其他 1股票
        // The product id is escaped before it is quoted in the query; replies fill the date list.
        JIXComm.SetItemValue("@COND", "SELECT DISTINCT expire_date,product_id FROM securities_info WHERE product_id='" + escapeCond(productId) + "'");//用@COND字段进行普通sql查询

        JIXComm.AddEOL();
        JIXComm.SetEOR();
        String strRouteStr = String.format("option_%s:securities_info", mV2JyUserInfo.mCurQsTradeInfo.mstrQsjc.toLowerCase());
        return mtdxSessionMgrProtocol.SendTqlDataByJIXComm(tdxJyInfo.mTdxJyInfoMan.GetCurSessionName(),
                strRouteStr, JIXComm.GetIXCommonPtr(), REQ_GGQQ_SECUINFO_DATE, this);
    }

    /**
     * 查询期权合约信息
     *
     * @param productId
     * @param expireDate
     * @return
     */
    public int ReqSecu_Info_Type(String productId, String expireDate) {
        if (null == mV2JyUserInfo) {
            return -1;
        }
        JIXCommon JIXComm = V2JyGgqqUtil.getGgqqIXComm(mV2JyUserInfo, myApp);
        JIXComm.SetItemValue("secu_type", "2"); //2其他 1股票
        // Selects the fields that the REQ_GGQQ_SECUINFO_TYPE parser reads, filtered by both
        // product and expiry date.
        JIXComm.SetItemValue("@COND", "SELECT secu_name,secu_type,order_type," +
                "secu_code,product_id,exchange_id,object_name,expire_date," +
                "secu_unit,exercise_price FROM securities_info" +
                " WHERE product_id='" + escapeCond(productId) + "' AND expire_date='" + escapeCond(expireDate) + "' ");//用@COND字段进行普通sql查询

        JIXComm.AddEOL();
        JIXComm.SetEOR();
        String strRouteStr = String.format("option_%s:securities_info", mV2JyUserInfo.mCurQsTradeInfo.mstrQsjc.toLowerCase());
        return mtdxSessionMgrProtocol.SendTqlDataByJIXComm(tdxJyInfo.mTdxJyInfoMan.GetCurSessionName(),
                strRouteStr, JIXComm.GetIXCommonPtr(), REQ_GGQQ_SECUINFO_TYPE, this);
    }

    // 根据合约代码查询期权合约信息
    public int ReqCurSecu_Info(String secuCode) {
        if (null == mV2JyUserInfo) {
            return -1;
        }
        JIXCommon JIXComm = V2JyGgqqUtil.getGgqqIXComm(mV2JyUserInfo, myApp);
        JIXComm.SetItemValue("secu_type", "2"); //2其他 1股票
        // Looks up one contract by code; its rows go through the same parser and list as
        // ReqSecu_Info_Type.
        JIXComm.SetItemValue("@COND", "SELECT * FROM securities_info WHERE secu_code='" + escapeCond(secuCode) + "'");//用@COND字段进行普通sql查询

        JIXComm.AddEOL();
        JIXComm.SetEOR();
        String strRouteStr = String.format("option_%s:securities_info", mV2JyUserInfo.mCurQsTradeInfo.mstrQsjc.toLowerCase());
        return mtdxSessionMgrProtocol.SendTqlDataByJIXComm(tdxJyInfo.mTdxJyInfoMan.GetCurSessionName(),
                strRouteStr, JIXComm.GetIXCommonPtr(), REQ_GGQQ_CURSECUINFO, this);
    }

    /**
     * 根据合约信息 试运算风险度
     *
     * @param secuInfo
     */
    public int ReqCalculate(V2JyGgqqSecuInfo secuInfo, boolean bIsHQCX) {
        if (null == mV2JyUserInfo) {
            return -1;
        }
        // Defaults to the full calculation mark; a quote-only request switches it below so the
        // reply can be told apart.
        String szsendMark = REQ_GGQQ_CALCULATE;
        tdxV2JyUserInfo.JyGdInfo curGdInfo = mV2JyUserInfo.GetGdInfoByZhlb(Integer.parseInt(secuInfo.getExchange_id()));
        JIXCommon JIXComm = V2JyGgqqUtil.getGgqqIXComm(mV2JyUserInfo, myApp);
        JIXComm.SetItemValue("exchange_id", secuInfo.getExchange_id());
        JIXComm.SetItemValue("trade_unit", curGdInfo.mstrTrade_unit);
        JIXComm.SetItemValue("trade_account", curGdInfo.mstrGddm);
        JIXComm.SetItemValue("secu_type", secuInfo.getSecu_type());
        JIXComm.SetItemValue("secu_code", secuInfo.getSecu_code());

        // The quote-only form sends just "#" as query_item, while the full form adds the order
        // price, type, property, and the buy and sell prices from view fields 37 and 38.
        if (bIsHQCX) {//行情查询
            szsendMark = REQ_GGQQ_CALCULATE_HQCX;
            JIXComm.SetItemValue("query_item", "#");
        } else {
            JIXComm.SetItemValue("query_item", "012345");
            JIXComm.SetItemValue("order_price", mszWtjg);
            JIXComm.SetItemValue("order_type", mV2JyView.GetJavaViewInfo(34));
            JIXComm.SetItemValue("order_prop", mV2JyView.GetJavaViewInfo(35));
            JIXComm.SetItemValue("buy_price", mV2JyView.GetJavaViewInfo(37));
            JIXComm.SetItemValue("sell_price", mV2JyView.GetJavaViewInfo(38));
        }
        JIXComm.AddEOL();
        JIXComm.SetEOR();
        String strRouteStr = String.format("option_%s:calculate", mV2JyUserInfo.mCurQsTradeInfo.mstrQsjc.toLowerCase());
        return mtdxSessionMgrProtocol.SendTqlDataByJIXComm(tdxJyInfo.mTdxJyInfoMan.GetCurSessionName(),
                strRouteStr, JIXComm.GetIXCommonPtr(), szsendMark, this);
    }

    /**
     * 加载期权标的涨跌停价格
     */
    public void ReqGgqqHQQuery(String szCode, int nSetcode) {
        // The request body names the code and market and asks for quote, extended, statistics,
        // finance and detail data, but not the bid/ask book.
        JSONObject theJson = new JSONObject();
        try {
            theJson.put("setcode", nSetcode);
            theJson.put("code", szCode);
            //是否携带行情信息
            theJson.put("has_hqinfo", 1);
            //是否携带扩展信息
            theJson.put("has_extinfo", 1);
            //是否携带买卖盘
            theJson.put("has_bspnum", 0);
            //是否携带统计信息
            theJson.put("has_statinfo", 1);
            //是否携带财务信息
            theJson.put("has_cwinfo", 1);
            //是否携带详细信息
            theJson.put("has_proinfo", 1);
            theJson.put("tdx_attach", "");
        } catch (JSONException e) {
            e.printStackTrace();
            // If building the JSON fails, the request is dropped.
            return;
        }
        // The reply arrives in OnHqRec and reaches the price listener set with
        // setOnGetZdtPriceListener.
        if (mtdxSessionMgrProtocol != null) {
            mtdxSessionMgrProtocol.SendHqReq("HQREQ_MPHQINFONREQ", theJson.toString(), this);
        }
    }

    /**
     * Receives the full object-name list after each REQ_GGQQ_SECUINFO reply.
     */
    public void setOnOnGetSecuInfoListener(OnGetSecuInfoListener l) {
        this.mOnGetSecuInfoListener = l;
    }

    public void setOnOnGetBeiduiInfoListener(OnGetBeiduiInfoListener l) {
        this.mOnGetBeiduiInfoListener = l;
    }

    public void setOnGetZdtPriceListener(OnGetZdtPriceListener l) {
        this.mOnGetZdtPriceListener = l;
    }
}
