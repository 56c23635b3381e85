/*
 * Shows a margin-trading query list: a header row of column titles sits over a ListView. Rows are
 * built from column function codes and filled by UITdxXyJyListViewController callbacks, or, for
 * two buy types, from a locally built stock list. Callers set the label and function arrays with
 * setLabelFuncAndNameArr and setFuncStrAndNames, and the view type with setViewType, before
 * InitView, because InitView builds the header from those arrays and sends the first entry's
 * request. The leftmost header opens either a popup list or a horizontal switch, and picking
 * another entry swaps the column arrays, rebuilds the titles and sends that entry's request. Paged
 * queries load more rows when the progress footer scrolls into view, guarded by the loading,
 * failed and load-all flags, while "txbj" swaps the list for a quote view and "position_query"
 * swaps it back.
 */
package com.syvitix.JyViewV3;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvitix.AndroidCore.UIViewBase;
import com.syvitix.JyGgqqView.UIGgqqViewJy;
import com.syvitix.JyGgqqView.V2JyGgqqSecuInfo;
import com.syvitix.View.tdxRzRqGpdmUtil;
import com.syvitix.javaControl.tdxTextView;
import com.syvitix.javaControl.tdxXyJyListSwitchAdapter;
import com.syvitix.javaControlV2.tdxHorizontalListViewV2;
import com.syvitix.jyViewV2.V2JyBaseView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 融资融券普通列表交易界面
 *
 */
public class UITdxXyJyListView extends V2JyBaseView {

    private LinearLayout mLayout;
    private RelativeLayout mProgresslayout;
    private LinearLayout.LayoutParams mLp_listView;
    private XyJyListAdapter mAdapter;
    private ListView mListView;
    /**
     * Rows keyed by integer function code; replaced as a whole by each stock result or by
     * getMRData, and read by the adapter unless the view type is "GGQQ".
     */
    private List<ArrayMap<Integer, String>> mDataMapList = new ArrayList<>();
    /**
     * Cache of locally built buy rows from getMRData; once it holds any row, sendRequest reuses it
     * without a new lookup.
     */
    private List<ArrayMap<Integer, String>> mMRDataMapList = new ArrayList<>();

    /**
     * Option rows keyed by field name, read by the adapter only when mViewType is "GGQQ".
     */
    private List<HashMap<String, String>> mGgqqDataMapList = new ArrayList<>();
    /**
     * Column codes for the current header entry, one per column; an entry "a:b" shows code a above
     * code b in one cell. Stays null until setLabelFuncAndNameArr runs.
     */
    private String[] mFuncArr;

    private int mTextColor2;
    private int mTextColor4;
    private int mHeadColor;
    private int mTitleBackColor;
    private int mDivideColor;
    private int mSecLineColor;
    /**
     * Colors for the upper and lower line of two-line cells, indexed by column, so they cover the
     * first four columns.
     */
    private int[] mUpColorArr;
    private int[] mDownColorArr;

    private int mChoiceColor;
    private int mUpcolor;
    private int mDowncolor;

    private int mLeftmargin;
    private int mTwoLineMargin;
    private int mLastPos;  //滑动加载最后一项的位置
    private OnGetGGQQListDataListener mOnGetGGQQListDataListener;
    private OnListItemClickListener mOnListItemClickListener;
    private OnGetListDataListener mOnGetListDataListener;

    private UITdxXyJyListViewController mTdxXyJyListViewController = new UITdxXyJyListViewController(mContext); //融资融券普通查询界面控制器
    private String mszQryFunc; //请求功能号
    /**
     * Numeric form of mszQryFunc, set only when the function is numeric; handed to the item-click
     * and data listeners.
     */
    private int nQryFunc;
    private LinearLayout labelLayout; //标题栏
    private LinearLayout.LayoutParams lp_headerLabel;

    /**
     * Column titles for the current header entry; index 0 is the header switch, and a title equal
     * to "ggqqcc" makes that column draw a flag label and two-line option text.
     */
    private String[] mLabelArr = new String[0];
    /**
     * Request function per header entry, matched by index with mNameStrs, mLabelNameArr and
     * mLabelFuncArr; the single empty default makes InitView's first sendRequest do nothing.
     */
    private String[] mFuncStrs = {""};
    private String[] mNameStrs = new String[0];  //标题栏
    private String[] mLabelNameArr= new String[0];
    private String[] mLabelFuncArr= new String[0];

    private tdxXyJyListSwitchAdapter mSwitchAdapter;
    private int mSwitchType = 0;

    private PopupWindow mPopWindow;
    private V2JyGgqqSecuInfo mCurSecuInfo; //当前证券信息
    private int mLastSwitchPos;  //上次切换标题的位置
    private String mViewType = ""; //记录拓展对话框界面类型

    private UIViewBase mTxbjView; //报价视图
    private Bundle mBundleData ; //报价视图的参数
    /**
     * True from the moment loadMore sends a page until a stock result arrives or the user drags
     * after a failure; it blocks repeated page requests.
     */
    private boolean mbLoading =  false;
    private boolean mbLoadFailed = false; //上一页请求失败
    private boolean mbCanPullLoad = false; //是否可以分页下拉拉取更多数据
    private boolean mbLoadAll = false; //是否已拉取所有数据
    /**
     * Comma list of function codes that page; judgePullLoadEnabled tests it by substring.
     */
    private String mStrCfgFycx = myApp.GetTradeCfgStringTradeBase(GetCurJyQsID(), "RZRQFYCXFUNC", "3216,3220");

    public UITdxXyJyListView(Context context) {
        super(context);
    }

    /**
     * Receives the current numeric query code and the clicked row position.
     */
    public interface OnListItemClickListener {
        void onListItemClick(int qryFunc, int position);
    }

    public void setOnListItemClickListener(OnListItemClickListener l) {
        mOnListItemClickListener = l;
    }

    /**
     * Called after each stock result with the rows and nQryFunc, and by getMRData with code 0.
     */
    public interface OnGetListDataListener{
        void getListData(List<ArrayMap<Integer, String>> dataMapList, int qryFunc);
    }
    public void setOnGetListDataListener(OnGetListDataListener l) {
        mOnGetListDataListener = l;
    }

    /**
     * Called after each option position result with the new rows.
     */
    public interface OnGetGGQQListDataListener{
        void getListData(List<HashMap<String, String>> dataMapList);
    }
    public void setOnGetGGQQListDataListener(OnGetGGQQListDataListener l) {
        mOnGetGGQQListDataListener = l;
    }

    /**
     * Builds each row once with one cell per column code and fills it on every call; getItem and
     * getItemId return fixed values, so row clicks rely on the position alone.
     */
    private class XyJyListAdapter extends BaseAdapter {

        public XyJyListAdapter() {
            super();
        }

        @Override
        public int getCount() {
            return mViewType.equals("GGQQ")?mGgqqDataMapList.size():mDataMapList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A row is built only when no recycled view is given; each data arrival sets a new
            // adapter, which makes ListView drop its recycled rows, so rows are rebuilt for the
            // current columns.
            if (convertView == null) {
                final LinearLayout rowLayout = new LinearLayout(mContext);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL); //每行内容视图的布局
                convertView = rowLayout;
                LinearLayout.LayoutParams lp_item = new LinearLayout.LayoutParams( //行内每项的布局
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        (int) (65 * myApp.GetVRate()));
                lp_item.weight = 1;

                // Example: codes {"100:101","102"} give a two-line first cell and a one-line
                // second cell.
                for (int i = 0; i < mFuncArr.length; i++) {
                    int rowType;
                    if (mFuncArr[i].contains(":")) {
                        rowType = 2; //每项是上下的情况
                    } else {
                        rowType = 1;
                    }
                    // When the first title is "ggqqcc", the second column gets a fixed scaled
                    // width of 100 instead of sharing the weight.
                    if(i == 1&&mLabelArr[0].equals("ggqqcc")){ //期权持仓的第二列单独设置宽度
                        LinearLayout.LayoutParams lp_item1 = new LinearLayout.LayoutParams( //行内每项的布局
                                (int)(100*myApp.GetHRate()),
                                (int) (65 * myApp.GetVRate()));
                        ((LinearLayout) convertView).addView(getItemView(rowType,i,position),lp_item1);
                    }else{
                        ((LinearLayout) convertView).addView(getItemView(rowType,i,position),lp_item);
                    }

                }
            }
            // Cells are found by index; a missing child, from a row built for fewer columns, is
            // skipped.
            for (int i = 0; i < mFuncArr.length; i++) {
                LinearLayout itemLayout = (LinearLayout) ((LinearLayout) convertView).getChildAt(i);
                if (itemLayout != null) {
                    LinearLayout itemChildLayout = null;
                    // Two children means addItemLabel put a flag label before the text block; its
                    // background follows bs_flag, where "0", "1" and "50" each pick an image and
                    // any other value passes an empty name. This path reads mGgqqDataMapList, so
                    // it expects the "GGQQ" view type.
                    if (itemLayout.getChildCount() == 1) {
                        itemChildLayout = (LinearLayout) itemLayout.getChildAt(0);
                    } else if (itemLayout.getChildCount() == 2) {
                        TextView textView = (TextView) itemLayout.getChildAt(0);
                        String bsFlag = mGgqqDataMapList.get(position).get("bs_flag");
                        String picName = "";
                        if (bsFlag.equals("0")) {
                            picName = "ggqq_ql";
                        } else if (bsFlag.equals("1")) {
                            picName = "ggqq_yw";
                        } else if (bsFlag.equals("50")) {
                            picName = "ggqq_bd";
                        }
                        textView.setBackgroundDrawable(myApp.GetResDrawable(picName));
                        itemChildLayout = (LinearLayout) itemLayout.getChildAt(1);
                    }
                    // A single child is a one-line cell: a null value shows as empty, the size is
                    // fitted to the column width, and the base color mTextColor4 may then be
                    // replaced by setItemColor.
                    final int childNum = itemChildLayout.getChildCount();
                    if (childNum == 1) {
                        tdxTextView contTxt = (tdxTextView) itemChildLayout.getChildAt(0);
                        String conStr = getItemCont(position,mFuncArr[i]);
                        if (conStr == null) conStr = "";
                        setTextSize(contTxt,conStr);
                        // Option cells are split after the call or put marker into two lines, and
                        // the fixed size here replaces the fitted size from setTextSize.
                        if(mLabelArr[i].equals("ggqqcc")){
                            conStr = setContStrStyle(conStr);
                            contTxt.setSingleLine(false);
                            contTxt.setLines(2);
                            contTxt.setMaxEms(10);
                            contTxt.SetPadding((int)(2*myApp.GetHRate()),0,0,0);
                            contTxt.setLineSpacing(4*myApp.GetVRate(), 1);
                            contTxt.setTextSize(myApp.GetFontSize1080(35));
                        }
                        contTxt.setText(conStr);
                        contTxt.setTextColor(mTextColor4);

                        setItemColor(contTxt, conStr, mFuncArr[i]);

                    } else if (childNum == 2&&mFuncArr[i].split(":").length == 2) {
                        // The upper and lower codes come from splitting the entry on ':', and each
                        // line is fitted and colored on its own.
                        tdxTextView txtUp = (tdxTextView) itemChildLayout.getChildAt(0);
                        tdxTextView txtDown = (tdxTextView) itemChildLayout.getChildAt(1);
                        String strUp = getItemCont(position,mFuncArr[i].split(":")[0]);
                        String strDown = getItemCont(position,mFuncArr[i].split(":")[1]);
                        if (strUp == null) strUp = "";
                        if (strDown == null) strDown = "";
                        txtUp.setText(strUp);
                        txtDown.setText(strDown);
                        txtUp.setTextColor(mUpColorArr[i]);
                        txtDown.setTextColor(mDownColorArr[i]);

                        setTextSize(txtUp,strUp);
                        setTextSize(txtDown,strDown);

                        setItemColor(txtUp, strUp, mFuncArr[i].split(":")[0]);
                        setItemColor(txtDown, strDown, mFuncArr[i].split(":")[1]);
                    }
                }
            }
            return convertView;
        }
    }

    /**
     * Builds the header, borders and list under mLayout, wires the controller callbacks, then
     * sends the request for the first header entry.
     */
    @Override
    public View InitView(Handler handler, Context context) {
        super.InitView(handler, context);
        LoadXtColorSet();

        mTwoLineMargin = (int) (3*myApp.GetVRate());
        mLeftmargin = myApp.GetMarginLeft();

        //设置数据回调监听器
        mTdxXyJyListViewController.setOnQueryGPSuccessListener(new UITdxXyJyListViewController.OnQueryGPSuccessListener() {
            @Override
            public void onQueryGPSuccess(List<ArrayMap<Integer, String>> dataMapList) {
                // A null result leaves the rows and the loading flag as they were.
                if (dataMapList != null) {
                    mDataMapList = dataMapList;
                    mbLoading = false;
                    // The ViewStub added below is already one footer, so fewer than two means the
                    // progress footer is not attached yet; it is added for paged functions and
                    // removed for the others.
                    if(mListView.getFooterViewsCount()<2&&mbCanPullLoad){
                        mListView.addFooterView(getFooterView());
                    }else if(!mbCanPullLoad){
                        mListView.removeFooterView(mProgresslayout);
                    }

                    // Setting a fresh adapter and then restoring mLastPos keeps the row the user
                    // had reached in view after a paged result replaces the list.
                    mAdapter = new XyJyListAdapter();
                    mListView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    mListView.setSelection(mLastPos);
                    if (mOnGetListDataListener != null) {
                        mOnGetListDataListener.getListData(mDataMapList,nQryFunc);
                    }
                }
            }

            @Override
            public void onQueryGGQQCCSuccess(List<HashMap<String, String>> dataMapList) {
                mGgqqDataMapList = dataMapList;
                mAdapter = new XyJyListAdapter();
                mListView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
                if (mOnGetGGQQListDataListener != null) {
                    mOnGetGGQQListDataListener.getListData(mGgqqDataMapList);
                }
            }
        });

        mTdxXyJyListViewController.setOnGetDataNumListener(new UITdxXyJyListViewController.OnGetDataNumListener() {
            @Override
            public void onGetDataNum(int num) {
                // A page shorter than PAGE_SIZE marks the end, so onScroll then drops the footer
                // and stops asking; a full page keeps paging open.
                if(num<UITdxXyJyListViewController.PAGE_SIZE){
                    mbLoadAll = true;
                }else{
                    mbLoadAll = false;
                }
            }

            @Override
            public void onLoadError() {
                // mbLoading stays true here, so loadMore stays blocked until the next drag clears
                // both flags.
                mbLoadFailed = true;
                if (mProgresslayout != null) {
                    mProgresslayout.setVisibility(View.GONE);
                }
            }
        });

        mLayout =new LinearLayout(context);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        SetShowView(mLayout);

        //表头标题
        labelLayout = new LinearLayout(mContext);
        labelLayout.setBackgroundColor(mTitleBackColor);
        mLp_listView = new LinearLayout.LayoutParams( //列表区的布局
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams lp_labelLayout = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                (int) (myApp.GetVRate() * 50));

        lp_headerLabel = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        lp_headerLabel.weight = 1;

        // Title 0 becomes the switch control chosen by the JYLISTHEADER setting, "pop" by default
        // or "switch"; any other setting adds no view for it.
        for (int i = 0; i < mLabelArr.length; i++) {
            TextView labelTxt = new TextView(mContext);
            labelTxt.setSingleLine(true); //必须设置
            labelTxt.setTextColor(mHeadColor);
            if (i == 0) { //第一个标题是分类标题
                String szFlag = myApp.GetTradeCfgStringTradeBase(GetCurJyQsID(), "JYLISTHEADER", "pop");
                if(szFlag.equals("pop")){
                    getLeftHeaderPopView(labelTxt);
                }else if(szFlag.equals("switch")){
                    getLeftHeaderSwitchView(labelTxt);
                }

            } else {
                labelTxt.setText(setLabelCompounddrawable(labelTxt,mLabelArr[i]));
                labelTxt.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                labelTxt.setPadding(0, 0, mLeftmargin, 0); //右边距需要设置，否则太靠右边缘
                labelLayout.addView(labelTxt, lp_headerLabel);
            }
            labelTxt.setTextSize(myApp.GetTextSize(myApp.GetFontSize1080(40)));
        }
        // Border, header, border and list make four children of mLayout; sendRequest relies on
        // that count when it puts the list back.
        addBorder();
        mLayout.addView(labelLayout, lp_labelLayout);
        addBorder();

        //列表显示区
        mListView = new ListView(context);
        mListView.setVerticalFadingEdgeEnabled(false);
        mListView.setDivider(new ColorDrawable(mDivideColor)); //设置分割线颜色
        mListView.setDividerHeight((int) (1.0f * myApp.GetVRate())); //设置分割线高度
        mListView.setVerticalScrollBarEnabled(false);
        mAdapter = new XyJyListAdapter();
        mListView.setAdapter(mAdapter);
        //设置颜色
        mListView.setSelector(myApp.getBkgDrawable(
                new ColorDrawable(myApp.GetTdxColorSetV2().GetRepayFormColor("BackColor")),
                new ColorDrawable(myApp.GetTdxColorSetV2().GetRepayFormColor("ClickColor"))));

        mListView.setFooterDividersEnabled(true);  //底部的分割线
        // With footer dividers on, this empty footer draws a divider under the last row, and it
        // makes the footer count start at one.
        mListView.addFooterView(new ViewStub(mContext)); //空view用于分割线区分

        mListView.setCacheColorHint(0); //防止listview滚动时背景色变黑
        mLayout.addView(mListView, mLp_listView);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnListItemClickListener != null) {
                    // The position is passed with nQryFunc so the listener can tell which query
                    // the row belongs to.
                    mOnListItemClickListener.onListItemClick(nQryFunc, position);
                }
            }
        });

        //滑动监听
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // After a failed page the user's next drag lets the page be asked for again.
                if (mbLoadFailed && scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    mbLoadFailed = false;
                    mbLoading = false;
                }
            }
            //firstVisibleItem表示在当前屏幕显示的第一个item的位置
            //visibleItemCount表示在现时屏幕可以见到的ITEM总数
            //totalItemCount表示ListView的ITEM总数
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The last visible index is recorded before any load so setSelection can return to
                // it after the new rows arrive.
                if(mbCanPullLoad){
                    mLastPos = firstVisibleItem + visibleItemCount - 1; //记录加载前的位置
                    if(mProgresslayout!= null){
                        // Every item fits on screen, so the footer is hidden.
                        if (visibleItemCount == totalItemCount) {
                            mProgresslayout.setVisibility(View.GONE);
                        } else if(mbLoadAll){
                            mProgresslayout.setVisibility(View.GONE);
                            mListView.removeFooterView(mProgresslayout);
                        }else{

                            // The footer is shown only when rows exist; isShown is true only while
                            // the footer is a visible, attached on-screen row, so loadMore fires
                            // once the user reaches the end.
                            if(mDataMapList.size() != 0){
                                mProgresslayout.setVisibility(View.VISIBLE);
                            }
                            if(mProgresslayout.isShown()){
                                loadMore();
                            }
                        }
                    }
                }
            }
        });

        //请求第一页数据
        sendRequest(mFuncStrs[0]);
        return mLayout;
    }

    private void loadMore(){
        // onScroll fires many times while the footer stays visible. This flag allows only one
        // request until onQueryGPSuccess, or the next drag after a failed page, clears it.
        if(!mbLoading){
            if(mTdxXyJyListViewController!=null){
                // Asks the controller for the position one page further; with 20 rows loaded and a
                // page size of 20 it sends 40, and sendRequest() then repeats the current
                // function.
                mTdxXyJyListViewController.setQryPosition(mDataMapList.size()+UITdxXyJyListViewController.PAGE_SIZE);
            }

            sendRequest();
            mbLoading = true;
        }
    }
    //加载颜色配置
    private void LoadXtColorSet(){
        mHeadColor = myApp.GetTdxColorSetV2().GetRepayFormColor("TitleTextColor"); //标题颜色
        mTitleBackColor = myApp.GetTdxColorSetV2().GetRepayFormColor("TitleColor"); //标题颜色
        mDivideColor = myApp.GetTdxColorSetV2().GetRepayFormColor("DivideColor"); //分割线颜色
        mSecLineColor = myApp.GetTdxColorSetV2().GetRepayFormColor("SubTxtColor"); //备注小字颜色
        mTextColor4= myApp.GetTdxColorSetV2().GetRepayFormColor("TextColor4");

        mChoiceColor = myApp.GetTdxColorSetV2().GetRepayFormColor("ChooseColor");
        mUpcolor = myApp.GetTdxColorSetV2().GetDefaultColor("Up");  //上涨颜色
        mDowncolor = myApp.GetTdxColorSetV2().GetDefaultColor("Down"); //下跌颜色

        int zqNameColor = myApp.GetTdxColorSetV2().GetRepayFormColor("TextColor");
        int textColor3 = myApp.GetTdxColorSetV2().GetRepayFormColor("TextColor3");
        mTextColor2 = myApp.GetTdxColorSetV2().GetRepayFormColor("TextColor2");
        // Upper lines by column: name color, sub text color, TextColor3, TextColor4; all lower
        // lines use the sub text color.
        mUpColorArr = new int[]{zqNameColor, mSecLineColor, textColor3, mTextColor4};
        mDownColorArr = new int[]{mSecLineColor, mSecLineColor, mSecLineColor, mSecLineColor};
    }

    /**
     * Puts a line break after the first "购" or "沽", e.g. "X购Y" becomes "X购\nY". If neither
     * character is present, indexOf("") is 0, so the text is returned as it is, the same as when
     * the marker is the first character.
     */
    private String setContStrStyle(String conStr){
        String lableStr = "";
        if(conStr.contains("购")){
            lableStr = "购";
        }else if(conStr.contains("沽")){
            lableStr = "沽";
        }
        int labelIndex = conStr.indexOf(lableStr);
        if(labelIndex == 0){
            return conStr;
        }
        conStr = conStr.substring(0,labelIndex+1)+"\n"+conStr.substring(labelIndex+1);

        return conStr;
    }

    /**
     * In "GGQQ" mode the code is a field name; otherwise it is parsed as an integer, and a
     * non-numeric code prints the stack trace and looks up key 0.
     */
    private String getItemCont(int position,String szFunc){
        String s = null;
        if(mViewType.equals("GGQQ")){
            s = mGgqqDataMapList.get(position).get(szFunc);
        }else{
            int func = 0;
            try {
                func = Integer.parseInt(szFunc);
            } catch (Exception e) {
                e.printStackTrace();
            }
            s =  mDataMapList.get(position).get(func);
        }
        return s;
    }

    /**
     * Starts at size 40 and steps down by 5 while the text plus both margins is wider than the
     * screen width divided by the column count. Trace: 40, 35, 30, 25, 20, and if 15 is still too
     * wide the next step gives 10, which is below 15, so the size is set to 15 and the loop stops;
     * 15 is the floor.
     */
    private void setTextSize(tdxTextView txtView,String s){
        if(s == null || txtView == null)return;
        int nsize = 40;
        txtView.setTextSize(myApp.GetFontSize1080(nsize));
        float twidth = txtView.getPaint().measureText(s)+mLeftmargin*2;
        while(twidth>(myApp.GetWidth()/ mLabelArr.length) ){
            nsize = nsize-5;
            txtView.setTextSize(myApp.GetFontSize1080(nsize));
            twidth = txtView.getPaint().measureText(s)+mLeftmargin*2;
            if(nsize<15) {
                txtView.setTextSize(myApp.GetFontSize1080(15));
                break;
            }
        }
    }

    //设置字段内容的颜色
    private void setItemColor(tdxTextView item, String data, String func) {
        // Profit codes are colored by sign: "%" is removed, blank or a single space counts as 0,
        // and unparsable text stays 0, so "-1.5%" gets the down color while "0.00" or "abc" gets
        // the up color. Name and position codes get fixed colors, and any other code keeps the
        // color set before the call.
        if (func.equals("204") || func.equals("230")
                || func.equals("current_profit")) { //盈亏
            if (item == null || data == null || data.length()==0) {
                return;
            }
            if (data.contains("%")) {
                data = data.replace("%", "");
            }
            if(TextUtils.isEmpty(data) || data.equals(" "))data="0";
            float fData = 0f;
            try {
                fData = Float.parseFloat(data);
            } catch (Exception e) {
            }
            if (fData >= 0) {
                item.setTextColor(mUpcolor);
            } else {
                item.setTextColor(mDowncolor);
            }
        } else if (func.equals("secu_name")) { //名称
            item.setTextColor(mUpColorArr[0]);
        } else if (func.equals("current_position")) {
            item.setTextColor(mTextColor2);
        }
    }

    @Override
    public View GetShowView() {
        super.GetShowView();
        return mLayout;
    }

    /**
     * Builds one cell: an optional flag label, then a vertical block holding one text for type 1
     * or two stacked texts for type 2 that share the height by weight. Column 0 aligns left with
     * left padding; the other columns align right.
     */
    public View getItemView(int type,int index,int position) {
        LinearLayout itemLayout = new LinearLayout(mContext); //每项的布局视图
        itemLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lP_child = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        lP_child.gravity = Gravity.CENTER_VERTICAL;
        LinearLayout itemChildLayout = new LinearLayout(mContext); //每项内容视图的布局

        itemChildLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lP_txt = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        lP_txt.weight = 1;
        lP_txt.rightMargin = mLeftmargin;
        if(type == 1){
            tdxTextView contTxt = new tdxTextView(mContext,0);
            contTxt.setSingleLine(true);
            if (index == 0) {
                contTxt.setPadding(mLeftmargin, 0, 0, 0); //左边距
                contTxt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL); //内容居中靠左
            } else {
                contTxt.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL); //内容居中靠右
                contTxt.setPadding(0, 0, 0, 0);
            }
            itemChildLayout.addView(contTxt, lP_txt);
        }else if(type == 2){
            tdxTextView txtUp = new tdxTextView(mContext,0);
            tdxTextView txtDown = new tdxTextView(mContext,0);
            txtUp.setSingleLine(true);
            txtDown.setSingleLine(true);
            if (index == 0) {
                txtUp.setGravity(Gravity.LEFT | Gravity.BOTTOM); //内容居下靠左
                txtDown.setGravity(Gravity.LEFT | Gravity.TOP); //内容居上靠左
                txtUp.setPadding(mLeftmargin, 0, 0, mTwoLineMargin); //左边距
                txtDown.setPadding(mLeftmargin, mTwoLineMargin, 0, 0);
            } else {
                txtUp.setGravity(Gravity.RIGHT | Gravity.BOTTOM); //内容居下靠右
                txtDown.setGravity(Gravity.RIGHT | Gravity.TOP); //内容居上靠右
                txtUp.setPadding(0, 0, mLeftmargin, mTwoLineMargin); //右边距需要设置，否则太靠右边缘
                txtDown.setPadding(0, mTwoLineMargin, mLeftmargin, 0);
            }
            itemChildLayout.addView(txtUp, lP_txt);
            itemChildLayout.addView(txtDown, lP_txt);
        }
        // The label goes in first, so getView finds the text block at child 1 when a cell has two
        // children.
        if(mLabelArr[index].equals("ggqqcc")){
            addItemLabel(itemLayout);
        }
        itemLayout.addView(itemChildLayout, lP_child);
        return itemLayout;
    }

    /**
     * Adds a blank fixed-size view whose background getView sets later from bs_flag.
     */
    private void addItemLabel(LinearLayout itemLayout){
        TextView picText = new TextView(mContext);
        LinearLayout.LayoutParams lp_pic = new LinearLayout.LayoutParams(
                (int)(18*myApp.GetHRate()),
                (int)(36*myApp.GetVRate()));
        lp_pic.gravity = Gravity.CENTER_VERTICAL;
        lp_pic.leftMargin = (int) (5*myApp.GetHRate());

        itemLayout.addView(picText, lp_pic);
    }

    @Override
    public void ExitView() {         //退出界面时回调
        super.ExitView();
        if(mPopWindow!= null && mPopWindow.isShowing()){
            mPopWindow.dismiss();
        }
    }

    /**
     * Expects "codes,names" with ':' between entries; "3216:3220,A:B" gives mFuncStrs
     * {"3216","3220"} and mNameStrs {"A","B"}, and a string without a comma throws when index 1 is
     * read.
     */
    public void setFuncStrAndNames(String funcStrAndName){
        String funcStr = funcStrAndName.split(",")[0];
        String funcName = funcStrAndName.split(",")[1];
        String[] funcStrs = funcStr.split(":");
        String[] funcNames = funcName.split(":");
        mFuncStrs = funcStrs; //功能号组合
        mNameStrs = funcNames;
    }

    /**
     * Routes by function: option positions, the quote view, locally built buy lists, or a numeric
     * query through the controller. The function is stored first so sendRequest() and paging
     * repeat it.
     */
    private void sendRequest(String funcStr){
        if(TextUtils.isEmpty(funcStr)) return;
        mszQryFunc = funcStr;
        if(funcStr.equals("position_query")){
            // Leaving the quote view removes and exits it, then adds the list back; four children
            // means the list is still attached, so it is removed first to avoid adding it twice.
            if(mTxbjView!= null){
                mLayout.removeView(mTxbjView.GetShowView());
                mTxbjView.ExitView();
                if(mLayout.getChildCount()==4){
                    mLayout.removeView(mListView);
                }
                mLayout.addView(mListView, mLp_listView);
            }
            mTdxXyJyListViewController.ReqGgqqCCQuery(funcStr);
        }else if(funcStr.equals("txbj")){
            if(mCurSecuInfo!= null){
                String exchangeId = mCurSecuInfo.getExchange_id();
                // The market code is "8" when the exchange id is "1", else "9".
                String szSetcode = "9";
                if(exchangeId.equals("1")){
                    szSetcode = "8";
                }
                mBundleData = new Bundle(); //报价视图的参数
                mBundleData.putString("domain", szSetcode);
                mBundleData.putString("ZQCODE", mCurSecuInfo.getProduct_id());
                mBundleData.putString("name", mCurSecuInfo.getObject_name());
                String secuName = mCurSecuInfo.getSecu_name();
                String szXqj = secuName.substring(secuName.lastIndexOf('月') + 1);  //取“月”之后的字符
                // The suffix is the text after the last '月', or the whole name if there is none. A
                // trailing letter becomes a prefix number, A as 1 and B as 2, so a "C" suffix
                // gives "3" plus characters 2 to 5 of the expiry date; an empty suffix counts as
                // digits and adds nothing.
                String szLongMonth = mCurSecuInfo.getExpire_date().substring(2,6);
                //非数字,即判断是否是字母
                if(!TextUtils.isDigitsOnly(szXqj)){
                    char LastChar = szXqj.charAt(szXqj.length()-1);  //字母A对应数字1
                    int adjust = (LastChar-'A')+1;
                    szLongMonth = adjust+szLongMonth;
                }
                mBundleData.putString("longmonth",szLongMonth);
            }
            // A quote view already on screen is refreshed with the bundle; otherwise the list is
            // taken out and a new quote view is added in its place. Without mCurSecuInfo the
            // previous bundle is passed.
            if(mTxbjView!= null&& mTxbjView.IsInShow()){
                ((UIGgqqViewJy)mTxbjView).refreshList(mBundleData);
            }else{
                mLayout.removeView(mListView);
                mTxbjView = myApp.CreateViewBase(1397227520,mBundleData);
                mLayout.addView(mTxbjView.InitView(mHandler, mContext), mLp_listView);
            }
        }else if(funcStr.equals("TM_RZMR")||funcStr.equals("TM_DBPMR")) {
            // The buy rows are filled once from local data and reused afterwards; a new adapter
            // then shows them.
            if(mMRDataMapList.size() == 0){
                getMRData(funcStr);
            }else{
                mDataMapList = mMRDataMapList;
            }

            if(mListView!= null){
                mAdapter = new XyJyListAdapter();
                mListView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            }

        } else {
            // Any other function must be numeric or parseInt throws; paging is set before the
            // query so the controller knows whether to page.
            nQryFunc = Integer.parseInt(funcStr);
            judgePullLoadEnabled(nQryFunc);
            mTdxXyJyListViewController.ReqXyPTQuery(nQryFunc);
        }
    }

    public void sendRequest(){
        sendRequest(mszQryFunc);
    }

    //设置标题及功能号数组
    public void setLabelFuncAndNameArr(String[] labelNameArr,String[] labelFuncArr){
        // Each array holds one comma-separated string per header entry; entry 0 is applied now and
        // refreshLabelLayout applies the others, and the controller gets the same column codes.
        mLabelNameArr = labelNameArr;
        mLabelFuncArr = labelFuncArr;
        if(mLabelNameArr != null){
            mLabelArr = mLabelNameArr[0].split(",");
        }
        if(mLabelFuncArr != null){
            mFuncArr = mLabelFuncArr[0].split(",");
        }
        mTdxXyJyListViewController.setLabelFuncStr(mFuncArr);
    }

    private void addBorder(){
        LinearLayout.LayoutParams lp_border = new LinearLayout.LayoutParams( //创建分割线
                RelativeLayout.LayoutParams.MATCH_PARENT,
                (int)(1*myApp.GetVRate()));
        tdxTextView border = new tdxTextView(mContext,0);
        border.setBackgroundColor(mDivideColor);
        mLayout.addView(border,lp_border);
    }

    /**
     * Flattens the column codes into integers, splitting "a:b" into a and b, then maps the first
     * four to fields of each '|' row with fields 0 and 1 swapped. For codes
     * {"100:101","102","103"} and row "x|y|z|w": 100 gets y, 101 gets x, 102 gets z, 103 gets w.
     * At least four numeric codes are needed.
     */
    public void getMRData(String szRqrzType){
        if(TextUtils.isEmpty(szRqrzType) || mFuncArr==null)return;
        ArrayList<Integer> intFuncList = new ArrayList<>();
        for (int i = 0; i < mFuncArr.length; i++) {
            if(mFuncArr[i].contains(":")){
                String[] funcArr = mFuncArr[i].split(":");
                intFuncList.add(Integer.parseInt(funcArr[0]));
                intFuncList.add(Integer.parseInt(funcArr[1]));
            }else{
                int func = Integer.parseInt(mFuncArr[i]);
                intFuncList.add(func);
            }
        }

        tdxRzRqGpdmUtil rzRqGpdmUtil = new tdxRzRqGpdmUtil(mContext);
        rzRqGpdmUtil.InitData(szRqrzType);
        String[] gpInfoArr = rzRqGpdmUtil.GetInitGpdm();
        // With no local rows, the previous cache and mDataMapList are kept.
        if(gpInfoArr == null || gpInfoArr.length == 0)return;
        
        mMRDataMapList.clear();  //重新请求前清空旧数据
        String[] szGpinfoArr;
        for (int i = 0; i < gpInfoArr.length; i++) {
            // The -1 limit keeps empty trailing fields, so a row ending in "|" still has all its
            // positions.
            szGpinfoArr = gpInfoArr[i].split("\\|",-1);

            ArrayMap<Integer, String> dataMap = new ArrayMap<>();
            dataMap.put(intFuncList.get(0), szGpinfoArr[1]);
            dataMap.put(intFuncList.get(1), szGpinfoArr[0]);
            dataMap.put(intFuncList.get(2), szGpinfoArr[2]);
            dataMap.put(intFuncList.get(3), szGpinfoArr[3]);
            mMRDataMapList.add(dataMap);
        }
        mDataMapList = mMRDataMapList;
        if (mOnGetListDataListener != null) {
            // Reported with code 0, since no numeric function applies to local rows.
            mOnGetListDataListener.getListData(mDataMapList, 0);
        }
    }

    /**
     * The header shows the first name; only with several functions is it styled as a dropdown that
     * opens a list on tap.
     */
    private void getLeftHeaderPopView(TextView labelTxt){
        LinearLayout.LayoutParams lp_hLabel = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp_hLabel.weight = 1;
        lp_hLabel.setMargins(
                (int)(2*myApp.GetHRate()),
                (int)(3*myApp.GetHRate()),
                 0,
                (int)(3*myApp.GetHRate()));
        labelTxt.setText(mNameStrs[0]);
        labelTxt.setPadding(mLeftmargin, 0, (int)(5*myApp.GetHRate()), 0);
        if (mFuncStrs.length > 1) {
            labelTxt.setTextColor(mChoiceColor);
            final Drawable leftDrawable = myApp.GetResDrawable("xy_arrow_down");
            leftDrawable.setBounds(0, 0, (int)(16*myApp.GetHRate()),(int)(10*myApp.GetHRate()));
            labelTxt.setCompoundDrawables(null, null, leftDrawable, null);
            labelTxt.setCompoundDrawablePadding((int)(2*myApp.GetHRate()));
            labelTxt.setBackgroundDrawable(myApp.GetResDrawable("xy_popback")); //设置背景
        }
        labelTxt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        labelTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mFuncStrs.length > 1) {
                    // A new popup is built on each tap, with one 45-unit row per name, as wide as
                    // the header cell.
                    mPopWindow = new PopupWindow(mContext);
                    //创建ListView
                    ListView popList = new ListView(mContext);
                    popList.setVerticalScrollBarEnabled(false);
                    popList.setDivider(new ColorDrawable(mDivideColor)); //设置分割线颜色
                    popList.setDividerHeight((int) (1.0f * myApp.GetVRate())); //设置分割线的高度
                    popList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            ((TextView)v).setText(mNameStrs[position]);

                            if(mProgresslayout != null) {
                                mListView.removeFooterView(mProgresslayout);
                            }
                            // Picking the entry already shown only closes the popup; another entry
                            // clears the controller data and reloads columns, titles and data.
                            // mLastSwitchPos starts at 0, matching the first entry.
                            if(mTdxXyJyListViewController != null &&mLastSwitchPos != position){
                                mTdxXyJyListViewController.clearData();
                                refreshLabelLayout(position);
                            }

                            mAdapter.notifyDataSetChanged();
                            mPopWindow.dismiss();
                            mLastSwitchPos = position;
                        }
                    });

                    popList.setAdapter(new BaseAdapter() {
                        @Override
                        public View getView(final int position, View convertView, ViewGroup parent) {
                            AbsListView.LayoutParams lp_item = new AbsListView.LayoutParams(
                                    AbsListView.LayoutParams.FILL_PARENT,
                                    (int) (45 * myApp.GetVRate()));
                            if (convertView == null) {
                                tdxTextView itemText = new tdxTextView(mContext,0);
                                itemText.setTextSize(myApp.GetFontSize1080(40));
                                itemText.setGravity(Gravity.CENTER);
                                itemText.setTextColor(mChoiceColor);
                                itemText.setLayoutParams(lp_item);
                                convertView = itemText;
                            }
                            ((tdxTextView) convertView).setText(mNameStrs[position]);
                            return convertView;
                        }

                        @Override
                        public long getItemId(int position) {
                            return 0;
                        }

                        @Override
                        public Object getItem(int position) {
                            return null;
                        }

                        @Override
                        public int getCount() {
                            return mNameStrs.length;
                        }
                    });
                    mPopWindow.setHeight((int) (45 * myApp.GetVRate()) * mNameStrs.length);
                    mPopWindow.setBackgroundDrawable(new ColorDrawable(myApp.GetTdxColorSetV2().GetRepayFormColor("BackColor")));
                    mPopWindow.setOutsideTouchable(true);
                    mPopWindow.setFocusable(true);
                    mPopWindow.setWidth(v.getWidth());
                    mPopWindow.setContentView(popList);
                    mPopWindow.showAsDropDown(v,0,0);
                }
            }
        });
        labelLayout.addView(labelTxt, lp_hLabel);
    }

    /**
     * With several functions, the first header cell is a horizontal switch list of fixed width;
     * with one, it is a plain title.
     */
    private void getLeftHeaderSwitchView(TextView labelTxt){
        LinearLayout.LayoutParams lp_hLabel = new LinearLayout.LayoutParams(
                (int)(myApp.GetHRate()*90),
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp_hLabel.gravity = Gravity.CENTER_VERTICAL;
        int nVMargin = (int)( myApp.GetVRate()*8);
        int nHMargin = (int)( myApp.GetHRate()*8);
        lp_hLabel.setMargins( nHMargin, nVMargin,  0, nVMargin);

        if (mFuncStrs.length > 1) {
            mSwitchAdapter = new tdxXyJyListSwitchAdapter(mNameStrs, mContext);
            mSwitchAdapter.SetWidth((int) (myApp.GetHRate() * 90));
            mSwitchAdapter.SetTxtSize(myApp.GetFontSize1080(45));
            mSwitchAdapter.SetTxtColor(myApp.GetTdxColorSetV2().GetTradeLoginColor("BtnTxtColor_Sel"),
                    myApp.GetTdxColorSetV2().GetTradeLoginColor("BtnTxtColor"));
            tdxHorizontalListViewV2 listview = new tdxHorizontalListViewV2(mContext,mHandler);
            listview.setAdapter(mSwitchAdapter);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Same switching rule as the popup: only a different entry clears data and
                    // reloads.
                    mSwitchAdapter.SetSelectedNo(position);

                    if(mProgresslayout != null) {
                        mListView.removeFooterView(mProgresslayout);
                    }
                    if(mTdxXyJyListViewController != null &&mLastSwitchPos != position){
                        mTdxXyJyListViewController.clearData();
                        refreshLabelLayout(position);
                    }

                    mAdapter.notifyDataSetChanged();
                    mLastSwitchPos = position;
                }
            });
            labelLayout.addView(listview, lp_hLabel);
        } else {
            lp_hLabel.weight = 1;
            labelTxt.setText(mNameStrs[0]);
            labelTxt.setPadding((int)(5*myApp.GetHRate()), 0, 0, 0);
            labelTxt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            labelLayout.addView(labelTxt, lp_headerLabel);
        }
    }

    /**
     * Applies header entry position: the column arrays and controller codes are replaced and its
     * request is sent before the titles are redrawn. Title views from index 1 are reused, added
     * when missing and trimmed past the new count; the four arrays need an entry at position.
     */
    private void refreshLabelLayout(int position){
        mLabelArr = mLabelNameArr[position].split(",");
        mFuncArr = mLabelFuncArr[position].split(",");
        mTdxXyJyListViewController.setLabelFuncStr(mLabelFuncArr[position].split(","));
        sendRequest(mFuncStrs[position]);

        for (int j = 1; j < mLabelArr.length; j++) {  //全部刷新标题
            if(j>=labelLayout.getChildCount()){
                TextView addLabel = new TextView(mContext); //动态添加
                addLabel.setText(setLabelCompounddrawable(addLabel,mLabelArr[j]));
                addLabel.setTextColor(mHeadColor);
                addLabel.setTextSize(myApp.GetTextSize(myApp.GetFontSize1080(40)));
                addLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                addLabel.setPadding(0, 0, mLeftmargin, 0); //右边距需要设置，否则太靠右边缘
                labelLayout.addView(addLabel,lp_headerLabel);
            }else{
                TextView labelTxt = (TextView) labelLayout.getChildAt(j);
                if(j == mLabelArr.length-1){
                    labelTxt.setPadding(0,0,mLeftmargin,0);
                }
                labelTxt.setText(setLabelCompounddrawable(labelTxt,mLabelArr[j]));
            }

            //移除多余的标题
            while(labelLayout.getChildCount()>mLabelArr.length){
                labelLayout.removeViewAt(labelLayout.getChildCount()-1);
            }
        }

        labelLayout.requestLayout();
    }

    /**
     * A '0' in a title marks an icon: a trailing '0' adds "ggqq_gou" on the right, a leading '0'
     * adds "ggqq_gu" on the left, and every '0' is then removed. "X0" gives "X" with a right icon,
     * "0X" gives "X" with a left icon, and "X0Y" gives "XY" with no icon; null or empty gives "0".
     * Old icons are cleared first so a reused title drops them.
     */
    private String setLabelCompounddrawable(TextView labelTxt, String szCont) {
        labelTxt.setCompoundDrawables(null, null, null, null);
        if (szCont == null || szCont.isEmpty()) {
            szCont = "0";
        } else {
            if (szCont.contains("0")) {
                if (szCont.endsWith("0")) {
                    Drawable rightDrawable = myApp.GetResDrawable("ggqq_gou");
                    rightDrawable.setBounds(0, 0, (int) (20 * myApp.GetHRate()), (int) (20 * myApp.GetHRate()));
                    labelTxt.setCompoundDrawables(null, null, rightDrawable, null);
                    labelTxt.setPadding(0, 0, 0, 0);
                } else if (szCont.startsWith("0")) {
                    Drawable leftDrawable = myApp.GetResDrawable("ggqq_gu");
                    leftDrawable.setBounds(0, 0, (int) (20 * myApp.GetHRate()), (int) (20 * myApp.GetHRate()));
                    labelTxt.setCompoundDrawables(leftDrawable, null, null, null);
                    labelTxt.setPadding((int) (20 * myApp.GetHRate()), 0, 0, 0);
                }
                labelTxt.setCompoundDrawablePadding((int) (2 * myApp.GetHRate()));
                szCont = szCont.replace("0", "");
            }
        }
        return  szCont;
    }

    /**
     * Reads mszQryFunc, so a request must have been sent first; the request is sent again only
     * while the quote function is current.
     */
    public void setCurSecuInfo(V2JyGgqqSecuInfo secuInfo){
        mCurSecuInfo = secuInfo;
        if(mszQryFunc.equals("txbj"))
        sendRequest();
    }

    /**
     * Each call makes a new footer and replaces mProgresslayout; it starts invisible and consumes
     * touches so taps on it never count as row clicks.
     */
    private View getFooterView(){
        mProgresslayout = new RelativeLayout(mContext);
        mProgresslayout.setVisibility(View.INVISIBLE);
        mProgresslayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        ProgressBar customProgressBar = new ProgressBar(mContext);
        RelativeLayout.LayoutParams lp_bar = new RelativeLayout.LayoutParams(
                (int) (myApp.GetVRate() * 60),
                (int) (myApp.GetVRate() * 60));
        lp_bar.addRule(RelativeLayout.CENTER_IN_PARENT);
        mProgresslayout.addView(customProgressBar, lp_bar);
        return mProgresslayout;
    }

    /**
     * "GGQQ" makes the adapter read mGgqqDataMapList by field name; the controller also gets the
     * flag from getNeedFilter.
     */
    public void setViewType(String type){
        mViewType = type;
        if(mTdxXyJyListViewController != null){
            mTdxXyJyListViewController.setNeedFilterAndViewType(getNeedFilter(type),type);
        }
    }

    @Override
    public void tdxReActivity() {
        super.tdxReActivity();
    }

    /*
   行情刷新时，非分页查询重新请求数据
    */
    @Override
    public void onHqRefresh() {
        super.onHqRefresh();
        // Paged lists are not sent again, so the pages already loaded stay on screen.
        if(!mbCanPullLoad){
            sendRequest();
        }
    }

    /**
     * A code pages when its decimal text appears anywhere in mStrCfgFycx, so "3216,3220" makes
     * both 3216 and 3220 page; the flags change only when the controller exists.
     */
    public void judgePullLoadEnabled(int qryFunc){
        if(mStrCfgFycx.contains(qryFunc+"")){
            if(mTdxXyJyListViewController != null){
                mTdxXyJyListViewController.setCanPullLoad(true);
                mbCanPullLoad = true;
            }
        }else{
            if(mTdxXyJyListViewController != null){
                mTdxXyJyListViewController.setCanPullLoad(false);
                mbCanPullLoad = false;
            }
        }
    }

    /**
     * True only when GGCCFLXS is 1, its default, and the type is one of the ten listed buy or sell
     * types.
     */
    public boolean getNeedFilter(String type){
        return myApp.GetTradeCfgIntTradeBase(GetCurJyQsID(), "GGCCFLXS",1)==1&&(
                type.equals("TM_GGMR") || type.equals("TM_GGMC")
                        || type.equals("TM_HGTMR") || type.equals("TM_HGTMC")
                        || type.equals("TM_SGTMR") || type.equals("TM_SGTMC")
                        || type.equals("TM_MGMR") || type.equals("TM_MGMC")
                        || type.equals("TM_BGMR") || type.equals("TM_BGMC"));
    }

    //拓展对话框设置标题
    public void swtichHeadPosition(String szlabelName){
        // Selects each header entry whose name contains szlabelName in order, so with several
        // matches each sends a request and the last stays selected. Nothing happens with fewer
        // than two names, or with exactly two that both match.
        if(mNameStrs.length >= 2){
            if(mNameStrs.length != 2 || !mNameStrs[0].contains(szlabelName)||!mNameStrs[1].contains(szlabelName)){
                // The first header child shows the mode: the popup header's TextView gets new
                // text, while the switch list moves its selection.
                if(labelLayout.getChildAt(0) instanceof TextView){
                    for (int i = 0; i < mFuncStrs.length; i++) {
                        if (mNameStrs[i].contains(szlabelName)) {
                            refreshLabelLayout(i);
                            mLastSwitchPos = i;
                            ((TextView) labelLayout.getChildAt(0)).setText(mNameStrs[i]);
                        }
                    }
                }else if(labelLayout.getChildAt(0) instanceof tdxHorizontalListViewV2){
                    for (int i = 0; i < mFuncStrs.length; i++) {
                        if (mNameStrs[i].contains(szlabelName)) {
                            mSwitchAdapter.SetSelectedNo(i);
                            refreshLabelLayout(i);
                            mLastSwitchPos = i;
                        }
                    }
                }
            }
        }

    }
}
