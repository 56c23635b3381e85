/*
 * Builds a message-center screen whose swipeable pages are a set of fixed tabs read from
 * configuration, followed by dynamic column tabs. Each page shows a message list, a login view or
 * another view, chosen by the page's category. Column state is a saved string of
 * name:category:visibility:colId entries. It is parsed at construction into the all-columns list
 * and mirrored into the static lists of MsgDylmEditView, which the column edit screen also reads
 * and changes. InitView first shows tabs from the saved state and then asks the push service for
 * all columns. The reply adds new columns, drops vanished ones, pulls out fixed-tab matches, saves
 * the string and rebuilds the tab titles. On return from another view, tdxReActivity rebuilds the
 * dynamic tabs and the saved string from the edit screen's lists.
 */
package com.syvitix.tdxMsgZx;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvitix.AndroidCore.App;
import com.syvitix.AndroidCore.UIViewBase;
import com.syvitix.AndroidCore.UIViewManage;
import com.syvitix.AndroidCore.tdxCallBackMsg;
import com.syvitix.AndroidCore.tdxParam;
import com.syvitix.AndroidCore.tdxResourceUtil;
import com.syvitix.tdxJniBridge.JIXCommon;
import com.syvitix.tdxUtil.tdxSharedReferences;
import com.syvitix.yht.UIYhtLoginViewEx;

import java.util.ArrayList;
import java.util.HashMap;

public class MsgZxContentScrollView extends UIViewBase
{
	public final static int MAX_ALL_LM = 80;

	public static final String GENID_CONTENTSCROLLVIEW = "GENID_CONTENTSCROLLVIEW";

	public final static String SM_MSGZX_ALLGETCOLUMNS = "SM_MSGZX_ALLGETCOLUMNS";

	private static HashMap<String, ArrayList<MsgListView.MsgListInfo>> mHashMapData = null;

	private ArrayList<DylmTabInfo> mDylmInfoList = null;// 动态栏目列表
	private ArrayList<DylmTabInfo> mGdTabInfoList = null;// 固定栏目列表
	private ArrayList<DylmTabInfo> mAlllmInfoList = null;// 所有栏目列表
	private ArrayList<DylmTabInfo> mWdymInfoList = null;// 未订阅栏目列表
	private ArrayList<DylmTabInfo> mGdRomoveymInfoList = null; //固定栏目移除栏目列表

	private tdxGuideViewEx mContentGuideView = null;// 动态栏目主view
	/**
	 * Page index of the list treated as current; it is also the key used to look up that page's
	 * MsgListView in mListViewBase.
	 */
	private int mCurSelNo = 0;// 当前选中No
	private UIYhtLoginViewEx mYhtLoginEx = null;
	/**
	 * Message list views keyed by page index. CreateListView fills it, and page creation, refresh
	 * and ExitView reuse the cached entries.
	 */
	protected SparseArray<MsgListView> mListViewBase = null;
	/**
	 * Saved column string under the key msg_contenzx, with entries joined by ";".
	 * ResolverAllColumns appends to it, and ResetShowLm and ResetGoneLm rebuild it from scratch.
	 */
	private String mMsgContentZx ="";
	private tdxSharedReferences mMsgtdxSharedReferences = null;
	public MsgZxContentScrollView(Context context)
	{
		super(context);

		mTopBarClass = "com.syvitix.toolbar.UIPhoneTopBarV2";
		mPhoneTobBarTxt = "消息中心";
		mPhoneTopbarType = 12;
		mDoToggle = true;

		mDylmInfoList = new ArrayList<DylmTabInfo>(0);
		mGdTabInfoList  = new ArrayList<DylmTabInfo>(0);
		mAlllmInfoList = new ArrayList<DylmTabInfo>(0);
		mWdymInfoList = new ArrayList<DylmTabInfo>(0);
		mGdRomoveymInfoList = new ArrayList<DylmTabInfo>(0);


		mMsgtdxSharedReferences = new tdxSharedReferences(context);
		mMsgContentZx = mMsgtdxSharedReferences.getStringValue("msg_contenzx");
		GetMsgShareReferences(mMsgContentZx);
		mListViewBase = new SparseArray<MsgListView>();
		mHashMapData = new HashMap<String,ArrayList<MsgListView.MsgListInfo>>(0);//初始化存放界面缓存数据

		// Fixed tabs come from a configured list of name:category pairs. The default holds three
		// pairs, one of them with category 3, which the page builder treats as the private-message
		// page.
		String szTabInfoArray = myApp.GetQsCfgStringFrame("XXZXTABARRAY", "通告:1;活动:2;私信:3");
		if (szTabInfoArray.isEmpty() == false) {
			if (szTabInfoArray.contains(";")) {
				String[] tabinfo = szTabInfoArray.split(";", -1);

				for (int i = 0; i < tabinfo.length; i++) {
					String itemArray = tabinfo[i];
					if (itemArray.isEmpty()) continue;
					if (itemArray.contains(":")) {
						String[] infoArray = itemArray.split(":", -1);
						if (infoArray.length >= 2) {
							// The colId is the entry's index in the split array, counting skipped
							// empty entries, so "X:1;;Y:2" gives colIds "0" and "2". A fixed tab
							// survives CompareGdLmRemoveLm only if a column with this colId and
							// the same name exists.
							DylmTabInfo info = new DylmTabInfo(infoArray[0],infoArray[1],0,"" + i);
							mGdTabInfoList.add(info);
						}
					}
				}
			}
			else if (szTabInfoArray.contains(":")){
				String[] infoArray = szTabInfoArray.split(":",-1);
				if (infoArray.length >= 2) {
					DylmTabInfo info = new DylmTabInfo(infoArray[0],infoArray[1],0,"0");
					mGdTabInfoList.add(info);
				}
			}
		}

		// Created in the constructor so that InitView can attach its adapter listener and take its
		// show view.
		mContentGuideView = new tdxGuideViewEx(context);
		mContentGuideView.SetOwner(this);
		// The login view is always built: the private-message page shows it whenever the service
		// is missing or not logged in at that time, which may differ from now.
		mYhtLoginEx = new UIYhtLoginViewEx(mContext);
		mYhtLoginEx.SetCallBackListener(new UIYhtLoginViewEx.CallBackListener() {
			@Override
			public void LoginCallBack(boolean bOk) {
				if (bOk) {
					if (mContentGuideView != null) {
						mContentGuideView.NotifyDataSetChanged();
					}
				}
			}
		});

	}


	/**
	 * Rebuilds mAlllmInfoList and the shared MsgDylmEditView list from the saved string. The two
	 * lists are kept index-for-index parallel, because later removals delete the same index from
	 * both. A saved string with one entry and no ";" is read as that entry, and a non-numeric
	 * visibility field makes Integer.valueOf throw.
	 */
	private void GetMsgShareReferences(String msgTitle)
	{
		ArrayList<DylmTabInfo> allLmList = MsgDylmEditView.GetAllLmList();
		allLmList.clear();


		if (msgTitle.isEmpty() == false) {
			if (msgTitle.contains(";") || msgTitle.contains(":")) {
				String[] tabinfo = msgTitle.split(";", -1);
				for (int i = 0; i < tabinfo.length; i++) {
					String itemArray = tabinfo[i];
					if (itemArray.isEmpty()) continue;
					if (itemArray.contains(":")) {
						String[] infoArray = itemArray.split(":", -1);
						// Entries with fewer than four fields are skipped. For example, "A:5:1:9"
						// gives name A, category 5, visibility 1 and colId 9, and the split below
						// puts it in the unsubscribed list.
						if (infoArray.length >= 4) {
							DylmTabInfo info = new DylmTabInfo(infoArray[0],
									infoArray[1], Integer.valueOf(infoArray[2]),infoArray[3]);
							mAlllmInfoList.add(info);
							allLmList.add(info);
						}
					}
				}
			}
		}

		divisiveYdyAndWdy(mAlllmInfoList); //将订阅和未订阅的都分离出来

	}

	//将订阅和未订阅的都分离出来，并保存数据
	private void divisiveYdyAndWdy(ArrayList<DylmTabInfo> allLm)
	{
		// The shared lists are cleared and refilled with the same DylmTabInfo objects, so the edit
		// screen sees exactly the entries split here.
		ArrayList<DylmTabInfo> ydyLmList = MsgDylmEditView.GetYdyLmList();
		ydyLmList.clear();
		ArrayList<DylmTabInfo> wdyLmList = MsgDylmEditView.GetWdyLmList();
		wdyLmList.clear();

		if (mDylmInfoList != null){
			mDylmInfoList.clear();
		}
		if (mWdymInfoList != null){
			mWdymInfoList.clear();
		}

		if (allLm  != null && allLm.size() > 0){
			for (int i = 0; i < allLm.size(); i++){
				DylmTabInfo itemTabInfo = allLm.get(i);
				if (itemTabInfo != null){
					// Visibility 0 marks a subscribed column shown as a dynamic tab, and 1 an
					// unsubscribed one. Any other value lands in neither list.
					if (itemTabInfo.mVisition == 0){
						mDylmInfoList.add(itemTabInfo);
						ydyLmList.add(itemTabInfo);
					}else if (itemTabInfo.mVisition == 1){
						mWdymInfoList.add(itemTabInfo);
						wdyLmList.add(itemTabInfo);
					}
				}
			}
		}
	}

	/**
	 * Matches on colId and name together, so a server column whose name changed counts as new and
	 * is appended again.
	 */
	private Boolean compareLm (DylmTabInfo lmTabInfo)
	{
		boolean bFound = false;
		if (mAlllmInfoList != null && mAlllmInfoList.size() > 0){
			for (int i = 0; i < mAlllmInfoList.size(); i++){
				DylmTabInfo itemTabInfo = mAlllmInfoList.get(i);
				if (itemTabInfo != null && itemTabInfo.mColId.equals(lmTabInfo.mColId)&&
					    					itemTabInfo.mSzName.equals(lmTabInfo.mSzName)){
					bFound = true;
					break;
				}
			}
		}

		return bFound;
	}


	/**
	 * The reply comes back through OnRecTqlData with SM_MSGZX_ALLGETCOLUMNS as its send mark. With
	 * no push service nothing is sent and the saved tabs stay as they are.
	 */
	public void GetAllSubColumns()
	{
		try {
			if (MsgServiceManager.mPushService != null) {
				MsgServiceManager.mPushService.CMSGetColumns(
						SM_MSGZX_ALLGETCOLUMNS,
						"0",
						"500",
						"1",
						"0",
						GenServiceSendID());
			}
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void OnRecTqlData(String szSessionName, String szTqlName,
							 int nErrFlag, String szResult, String szSendMark, JIXCommon theJIXComm)
	{
		super.OnRecTqlData(szSessionName, szTqlName, nErrFlag, szResult,
				szSendMark, theJIXComm);
		// On error the message is shown and the current page's list stops its refresh animation,
		// so a pull-to-refresh does not spin forever.
		if (nErrFlag != 0) {
			tdxMessageBox(myApp.ConvertJT2FT(szResult));
			MsgListView curListView = mListViewBase.get(mCurSelNo);
			if (curListView != null) {
				curListView.ExpStopRefresh();
			}
		}else {
			// Successful replies are routed by the send mark the request carried.
			ResolverSendMark(szSendMark, theJIXComm);
		}
	}

	public void GetCurLmListByCurSelNo(int nCurSelNo)
	{
		// 获取当前列表View的No
		mCurSelNo = nCurSelNo;
	}

	public void DelMsgByColId(String szColId)
	{
		if (MsgServiceManager.mPushService != null) {

		}
	}
	/**
	 * Pages are indexed with fixed tabs first, then dynamic tabs. With 3 fixed and 2 dynamic tabs,
	 * page 4 maps to mDylmInfoList[1]. The value returned is mSzCategory, and "1" is returned when
	 * the index is out of range or the category is empty.
	 */
	public String GetCategoryByCurSelNo(int nCurSelNo)
	{
		String szCategory = "1"; //默认为通告
		if(nCurSelNo < mGdTabInfoList.size()){
			szCategory = mGdTabInfoList.get(nCurSelNo).mSzCategory;
		}else if (mDylmInfoList.size() > 0 && nCurSelNo < mGdTabInfoList.size() + mDylmInfoList.size()){
			szCategory = mDylmInfoList.get(nCurSelNo - mGdTabInfoList.size()).mSzCategory;
		}
		if (szCategory == null || szCategory.length() < 1){
			szCategory = "1";
		}

		return szCategory;
	}

	public void ResolverSendMark(String szSendMark, JIXCommon theJIXComm)
	{
		// Only a negative return number on the subscribe mark produces a toast. The other mark is
		// accepted and ignored.
		if (szSendMark.equals("SM_MSGZX_DYSUBSCRIBE") ||
		    szSendMark.equals("SM_MSGZX_DDSUBSCRIBE")){
			if (szSendMark.equals("SM_MSGZX_DYSUBSCRIBE")){
				int nReturnNo =   theJIXComm.GetReturnNo();
				if (nReturnNo < 0){
					myApp.ToastTs(theJIXComm.GetErrmsg());
				}

			}
		}else if (szSendMark.equals(SM_MSGZX_ALLGETCOLUMNS)){
			ResolverAllColumns(SM_MSGZX_ALLGETCOLUMNS,theJIXComm);
		}
	}

	/**
	 * Walks backward so that removing index i never shifts entries still to be visited. Matching
	 * here uses category and name, not colId. The same index is removed from the shared list,
	 * which depends on the two lists staying parallel.
	 */
	private void CompareLocalLmRemoveLm(ArrayList<DylmTabInfo> fwqLmList)
	{
		ArrayList<DylmTabInfo> allLmList = MsgDylmEditView.GetAllLmList();
		for (int i = mAlllmInfoList.size() - 1; i >= 0; i--){
			DylmTabInfo allItemLm  =  mAlllmInfoList.get(i);
			boolean isCompare = false;
			for (int j = 0; j < fwqLmList.size(); j++) {
				DylmTabInfo fwqItemLm = fwqLmList.get(j);
				if (fwqItemLm != null && allItemLm != null &&
						fwqItemLm.mSzCategory.equals(allItemLm.mSzCategory) &&
						fwqItemLm.mSzName.equals(allItemLm.mSzName)){
					isCompare = true;
					break;
				}
			}
			if (isCompare == false){
				mAlllmInfoList.remove(i);
				allLmList.remove(i);
			}
		}
	}

	/**
	 * For each fixed tab, looks for a column with the same colId and name. A match leaves both
	 * all-column lists and is kept in mGdRomoveymInfoList, so it is not shown a second time as a
	 * dynamic tab. A fixed tab with no match is removed.
	 */
	private void CompareGdLmRemoveLm () //动态栏目有没有在固定栏目里面，要比较出来
	{
		ArrayList<DylmTabInfo> allLmList = MsgDylmEditView.GetAllLmList();
		// Cleared on every pass, so it holds only the matches of the latest call.
		if(mGdRomoveymInfoList != null){
			mGdRomoveymInfoList.clear();
		}
		for (int i = mGdTabInfoList.size() - 1 ; i >= 0; i--) {
			DylmTabInfo fwqItemLm  =  mGdTabInfoList.get(i);
			boolean isCompare = false;

			for (int j = mAlllmInfoList.size() - 1; j >= 0; j--){
				DylmTabInfo allItemLm = mAlllmInfoList.get(j);
				if (allItemLm != null && fwqItemLm != null &&
						allItemLm.mColId.equals(fwqItemLm.mColId) &&
						allItemLm.mSzName.equals(fwqItemLm.mSzName)) {
					isCompare = true;
					mAlllmInfoList.remove(j);
					allLmList.remove(j);
					if (mGdRomoveymInfoList != null){
						mGdRomoveymInfoList.add(allItemLm);
					}
					break;
				}
			}

			if (isCompare == false){
				mGdTabInfoList.remove(i);
			}

		}
		// The subscribed and unsubscribed lists are rebuilt because entries were just removed from
		// the all-columns list.
		divisiveYdyAndWdy(mAlllmInfoList); //将订阅和未订阅的都分离出来

	}
	public void ResolverAllColumns(String szSendMark, JIXCommon theJIXComm)
	{
		if (szSendMark.equals(SM_MSGZX_ALLGETCOLUMNS)){
			int nReturnNo =   theJIXComm.GetReturnNo();
			int nNum =   theJIXComm.GetTotalReturn();
			// On a non-zero return number only a toast is shown, and all lists and tabs keep their
			// state.
			if (nReturnNo != 0) {
				myApp.ToastTs(theJIXComm.GetErrmsg());
			}else {
				ArrayList<DylmTabInfo> allLmList = MsgDylmEditView.GetAllLmList();
				ArrayList<DylmTabInfo> fwqLmList = new ArrayList<DylmTabInfo>(); //服务器返回的栏目列表
				theJIXComm.MoveToFirst();
				// Reply rows are numbered from 1 to nNum and are visited through MoveToLine.
				for (int i = 1; i <= nNum; i++) {
					theJIXComm.MoveToLine(i);
					int enabled = theJIXComm.GetItemFlagValueFromKey("enabled");
					// Disabled columns are also left out of fwqLmList, so a locally saved copy of
					// one is removed by CompareLocalLmRemoveLm.
					if (enabled != 0) {//未启用的不加到栏目列表
						String szColName = theJIXComm.GetItemValue("col_name");
						String szCategoryId = theJIXComm.GetItemValue("id");
						String szColId = theJIXComm.GetItemValue("col_id");
						// The server's id field becomes the category. Visibility is 0, so a newly
						// seen column starts out subscribed.
						DylmTabInfo tabInfo = new DylmTabInfo(szColName,szCategoryId,0,szColId);
						if (fwqLmList != null){
							fwqLmList.add(tabInfo);
						}
						if (compareLm(tabInfo) == false) {//如果在本地保存栏目没有该栏目
							if (mMsgContentZx != null) {
								// For example, name N, id 7 and col_id 12 append "N:7:0:12" to the
								// saved string.
								String lmArray = szColName + ":" + szCategoryId + ":" + "0"+ ":" + szColId;
								if (mMsgContentZx.length() > 0) {
									mMsgContentZx += ";" + lmArray;
								} else {
									mMsgContentZx = lmArray;
								}
							}
							if (mAlllmInfoList != null){
								mAlllmInfoList.add(tabInfo);
								allLmList.add(tabInfo);
							}
						}
					}
				}
				// Runs after the additions, which are themselves in fwqLmList and so survive. The
				// fixed-tab pass then splits the final list.
				CompareLocalLmRemoveLm(fwqLmList);

				CompareGdLmRemoveLm();

				// Stores the string as it stands here, with this reply's new columns appended.
				if (mMsgtdxSharedReferences != null){
					mMsgtdxSharedReferences.putValue("msg_contenzx",mMsgContentZx);
				}
				if (mContentGuideView != null){
					mContentGuideView.SetDynPageNum(mGdTabInfoList.size() + mDylmInfoList.size());
					mContentGuideView.CleanDynTitleList();
					mContentGuideView.CleanGdTitleList();

					for (int i = 0;i < mGdTabInfoList.size(); i++){
						mContentGuideView.AddGdTitle(mGdTabInfoList.get(i).mSzName);
					}

					for (int i = 0; i < mDylmInfoList.size(); i++){
						mContentGuideView.AddDynTitle(mDylmInfoList.get(i).mSzName);
					}

					mContentGuideView.NotifyDataSetChanged();

					// Page 0 is loaded only if some list view is already cached. It is then either
					// created and refreshed or simply re-queried with page 0's category.
					if (mListViewBase != null && mListViewBase.size() > 0){
						MsgListView theCacheViewBase = mListViewBase.get(0);
						if (theCacheViewBase == null){
							MsgListView msgListView = CreateListView(0);
							msgListView.GetOnFresh();
							msgListView.GetLmListByCurSelNo(GetCategoryByCurSelNo(0));
						}else {
							theCacheViewBase.GetLmListByCurSelNo(GetCategoryByCurSelNo(0));
						}
					}
				}
			}
		}
	}

	@Override
	public View InitView(Handler ahandler, Context context)
	{
		super.InitView(ahandler, context);
		LinearLayout theLayout = new LinearLayout(context);
		theLayout.setOrientation(LinearLayout.VERTICAL);
		SetShowView(theLayout);

		// 获取容器
		LinearLayout mLayout = (LinearLayout) mContentGuideView.GetShowView();
		// The guide view's layout is restyled here, and its gdbtn text view becomes a square image
		// button sized from the scroll edge height times the vertical rate.
		mLayout.setBackgroundColor(myApp.GetTdxColorSetV2().GetSCSCROLLColor("BtnbackColor"));

		TextView mTextView = (TextView) mLayout.findViewById(tdxResourceUtil.getId(context,"gdbtn"));
		FrameLayout.LayoutParams lp_textView = (FrameLayout.LayoutParams) mTextView.getLayoutParams();
		lp_textView.height =
				(int) (myApp.GetTdxSizeSetV2().GetScScrollEdge("Height") * myApp.GetVRate());
		lp_textView.width =
				(int) (myApp.GetTdxSizeSetV2().GetScScrollEdge("Height") *myApp.GetVRate());
		lp_textView.rightMargin = (int)(5 * myApp.GetVRate());
		mTextView.setText("");
		mTextView.setBackgroundDrawable(myApp.GetResDrawable("img_toolbar_more"));
		mContentGuideView.SetTdxGuideViewAdpterListener(new tdxGuideViewEx.tdxGuideViewAdpterListener()
		{
			@Override
			public View onInstantiateItem(int nNo) {
				View view = null;

				// A category 3 page shows the login view while there is no push service or the
				// user is not logged in.
				if (GetCategoryByCurSelNo(nNo).equals("3")
						&& ((MsgServiceManager.mPushService == null)
						|| (myApp.GetMsgServiceManager().IsLoginOk() == false))) {
					mYhtLoginEx.SetToggle(false);
					view = mYhtLoginEx.InitView(mHandler, mContext);
				}else if (GetCategoryByCurSelNo(nNo).equals("N")){
					// A category N page hosts another view, created by a fixed view type with its
					// active-listener flag set.
					UIViewBase aNotiveView = UIViewManage.CreateViewBase(mContext,1901068288,null);
					aNotiveView.SetViewActiveListenerFlag(1);
					aNotiveView.mViewType = 1901068288;
					view = aNotiveView.InitView(mHandler,mContext);
				}else {
					// Other pages reuse the cached list for this page number or create and cache
					// one.
					MsgListView theCacheViewBase = mListViewBase.get(nNo);
					if (theCacheViewBase == null) {
						MsgListView msgListView = CreateListView(nNo);
						if (msgListView == null) {
							return noMoreRecordsView();
						}
						view = msgListView.GetShowView();
					} else {
						view = theCacheViewBase.GetShowView();
					}
				}

				return view;
			}

			@Override
			public void onDestroyItem(Object obj) {

			}

			@Override
			public int onGetItemPosition(Object obj) {
				// Returns 0 for every item.
				return 0;
			}

			@Override
			public void onStart(View theView) {

			}

			@Override
			public void onPause(View theView) {

			}

			@Override
			public void onScollChanged(int theCurPanNo) {
				// Pages 0 to count-1 are handled here, and a page equal to mCurSelNo is ignored.
				// mCurSelNo changes only here, through GetCurLmListByCurSelNo.
				if (theCurPanNo < mGdTabInfoList.size() + mDylmInfoList.size()
						&& theCurPanNo >= 0) {
					// 当前并未切换,那么就返回
					if (mCurSelNo == theCurPanNo) {
						return;
					}

					// The login and N branches leave mCurSelNo at the previous page.
					if (GetCategoryByCurSelNo(theCurPanNo).equals("3")
							&& ((MsgServiceManager.mPushService == null)
							|| (myApp.GetMsgServiceManager().IsLoginOk() == false))) {
						mYhtLoginEx.SetToggle(false);
						mYhtLoginEx.InitView(mHandler, mContext);
					}else {
						if (GetCategoryByCurSelNo(theCurPanNo).equals("N")){

						}else {
							// Only a list already created for this page is refreshed. A page
							// without one gets its list when onInstantiateItem builds it.
							GetCurLmListByCurSelNo(theCurPanNo);
							MsgListView CurListView = mListViewBase.get(theCurPanNo);
							if (CurListView != null) {
								CurListView.GetOnFresh();
								CurListView.GetLmListByCurSelNo(GetCategoryByCurSelNo(theCurPanNo));
							}

						}
					}
				}
			}
		});


		theLayout.addView(mContentGuideView.GetShowView());


		// Tabs from the saved state are shown first, and the server request then refreshes them
		// when its reply arrives.
		initLm();
		GetAllSubColumns();

		return theLayout;
	}


	private void initLm()
	{
		// Fixed titles are added before dynamic ones, so page indices match the order
		// GetCategoryByCurSelNo uses.
		CompareGdLmRemoveLm();
		mContentGuideView.SetDynPageNum(mGdTabInfoList.size() + mDylmInfoList.size());
		mContentGuideView.CleanGdTitleList();
		mContentGuideView.CleanDynTitleList();

		for (int i = 0; i < mGdTabInfoList.size(); i++) {
			mContentGuideView.AddGdTitle(mGdTabInfoList.get(i).mSzName);
		}

		for (int i = 0; i < mDylmInfoList.size(); i++) {
			mContentGuideView.AddDynTitle(mDylmInfoList.get(i).mSzName);
		}

		mContentGuideView.NotifyDataSetChanged();
	}

	public View GetNoMessage()
	{
		return null;
	}


	@Override
	public int onNotify(int nMsgID, tdxParam param, int nCtrlPtr)
	{
		switch (nMsgID) {

			case tdxGuideViewEx.NOTIFY_GDBTN: {
				// The OEM listener, if set, is told first. An open-view message then goes to the
				// handler carrying a fresh send id and the item info.
				if (mOemListener != null) {
					tdxCallBackMsg theCallBack = new tdxCallBackMsg(
							"MSGZXMORE");
					mOemListener.onOemNotify(theCallBack.GetMsgObj());
				}

				Bundle data = new Bundle();
				data.putInt(GENID_CONTENTSCROLLVIEW,GenServiceSendID());
				data.putString("tdxItemInfo", "LMDY");
				Message msg = new Message();
				msg.what = App.MSG_OPENVIEW;
				msg.arg1 = 791085056;
				msg.arg2 = UIViewManage.OPEN_PUSH;
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
			break;
		}

		// Every message, including one handled above, is also passed to the base class.
		return super.onNotify(nMsgID, param, nCtrlPtr);
	}

	@Override
	public void setBundleData(Bundle data)
	{
		super.setBundleData(data);
	}

	protected MsgListView CreateListView(final int nNo)
	{
		// Refresh and load-more callbacks compute the category from nNo at call time, so a change
		// to the tab lists applies to later requests.
		final MsgListView msgListView = new MsgListView(mContext);
		msgListView.SetMoreTs("查看更多");
		msgListView.SetDataChangeListener(new MsgListView.OnDataChangeListener()
		{
			@Override
			public void onListClick(int No, String szMsgID) {
				Bundle data = new Bundle();
				data.putString("msgzx_msgid", szMsgID);
				data.putString("tdxItemInfo", "XXZXContent");
				Message msg = new Message();
				msg.what = App.MSG_OPENVIEW;
				msg.arg1 = 1670381568;
				msg.arg2 = UIViewManage.OPEN_PUSH;
				msg.setData(data);
				mHandler.sendMessage(msg);
			}

			@Override
			public void onRefresh() {
				if (msgListView != null) {
					msgListView.GetLmListByCurSelNo(GetCategoryByCurSelNo(nNo));
				}
			}
			@Override
			public void onGetMore(int nPage) {
				if (msgListView != null) {
					msgListView.GetMsgMoreLmList(GetCategoryByCurSelNo(nNo));
				}
			}
			@Override
			public void onListLongClick(int nNo, String szMsgID) {

			}
		});
		// Replaces any view cached earlier for the same page number.
		mListViewBase.put(nNo, msgListView);
		return msgListView;
	}
	@Override
	public void tdxActivity() {
		// Base activation is skipped when the first page's category is N.
		if (GetCategoryByCurSelNo(0).equals("N")){

		}else {
			super.tdxActivity();
		}
	}

	//新增栏目显示
	private void ResetShowLm(){
		// Copies the edit screen's subscribed list into the dynamic tabs and starts the saved
		// string anew, with each entry at visibility 0. It must run before ResetGoneLm, which
		// appends to this string.
		ArrayList<DylmTabInfo> showLmList = MsgDylmEditView.GetYdyLmList();
		if (showLmList != null && mDylmInfoList != null){
			mDylmInfoList.clear();
			mMsgContentZx = "";
			for (int i = 0; i < showLmList.size(); i++){
				DylmTabInfo lmInfo = showLmList.get(i);
				mDylmInfoList.add(lmInfo);
				if (mMsgContentZx != null){
					String showLmArray = lmInfo.mSzName + ":" +
							lmInfo.mSzCategory + ":" +
							"0" + ":" +
							lmInfo.mColId;
					if (mMsgContentZx.length() > 0) {
						mMsgContentZx +=  ";" + showLmArray;
					} else {
						mMsgContentZx = showLmArray;
					}
				}
			}
		}
	}
	private void ResetGoneLm(){
		// Unsubscribed columns are appended with visibility 1, then the fixed-tab matches are
		// added, and the whole string is saved.
		ArrayList<DylmTabInfo> wdyLmList = MsgDylmEditView.GetWdyLmList();
		if (wdyLmList != null && mWdymInfoList != null){
			mWdymInfoList.clear();
			for (int i = 0; i < wdyLmList.size(); i++){
				DylmTabInfo lmInfo = wdyLmList.get(i);
				mWdymInfoList.add(lmInfo);
				if (mMsgContentZx != null){
					String goneLmArray = lmInfo.mSzName + ":" +
							lmInfo.mSzCategory + ":" +
							"1" + ":" +
							lmInfo.mColId;
					if (mMsgContentZx.length() > 0) {
						mMsgContentZx +=  ";" + goneLmArray;
					} else {
						mMsgContentZx = goneLmArray;
					}
				}
			}
		}
		GdRomoveymInfoList();

		if (mMsgtdxSharedReferences != null) {
			mMsgtdxSharedReferences.putValue("msg_contenzx", mMsgContentZx);
		}
	}

	/**
	 * Fixed-tab matches are written back with visibility 0, so the next GetMsgShareReferences
	 * reads them and CompareGdLmRemoveLm can match them to the fixed tabs again.
	 */
	private void GdRomoveymInfoList(){
		if (mGdRomoveymInfoList != null){
			for (int j = 0; j < mGdRomoveymInfoList.size(); j++){
				DylmTabInfo lmInfo = mGdRomoveymInfoList.get(j);
					if (mMsgContentZx != null){
						String goneLmArray = lmInfo.mSzName + ":" +
								             lmInfo.mSzCategory + ":" +
								             "0" + ":" +
								             lmInfo.mColId;
						if (mMsgContentZx.length() > 0) {
							mMsgContentZx +=  ";" + goneLmArray;
						} else {
							mMsgContentZx = goneLmArray;
						}
				}
			}
		}
	}
	@Override
	public void tdxReActivity()
	{
		if (mContentGuideView != null){
			// Fixed tabs are not rebuilt here. Only the page count and the dynamic titles change.
			ResetShowLm();
			ResetGoneLm();
			mContentGuideView.SetDynPageNum(mGdTabInfoList.size() + mDylmInfoList.size());
			mContentGuideView.CleanDynTitleList();

			for (int i = 0; i < mDylmInfoList.size(); i++){
				mContentGuideView.AddDynTitle(mDylmInfoList.get(i).mSzName);
			}

			mContentGuideView.NotifyDataSetChanged();
		}

		super.tdxReActivity();
	}

	@Override
	public void tdxUnActivity()
	{
		super.tdxUnActivity();
	}

	@Override
	public void ExitView()
	{
		super.ExitView();
		// After the base exit and the guide view cleanup, each cached list view is exited as well.
		mContentGuideView.CleanFragment();
		int nsize = mListViewBase.size();

		for (int i = 0; i < nsize; i++) {
			UIViewBase theViewBase =  mListViewBase.valueAt(i);
			if (theViewBase != null) {
				theViewBase.ExitView();
			}
		}

	}
	public void updateNotifierData() {
		// N pages have no message list, so nothing is refreshed for them.
		if (GetCategoryByCurSelNo(mCurSelNo).equals("N")){
		}else{
			// Creates the current page's list if none is cached. In either case the list is
			// refreshed and re-queried with the current category.
			MsgListView theCacheViewBase = mListViewBase.get(mCurSelNo);
			if (theCacheViewBase == null) {
				MsgListView msgListView = CreateListView(mCurSelNo);
				msgListView.GetOnFresh();
				msgListView.GetLmListByCurSelNo(GetCategoryByCurSelNo(mCurSelNo));
			} else {
				MsgListView curListView = mListViewBase.get(mCurSelNo);
				curListView.GetOnFresh();
				curListView.GetLmListByCurSelNo(GetCategoryByCurSelNo(mCurSelNo));
			}
		}
	}

	private View noMoreRecordsView(){
		RelativeLayout childLayout = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams lp_img = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp_img.topMargin = (int) (180 * myApp.GetVRate());
		ImageView imageView = new ImageView(mContext);
		imageView.setImageDrawable(myApp.GetResDrawable("yht_nomessage"));
		lp_img.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The id lets the text's BELOW rule refer to the image inside this layout.
		imageView.setId(1);
		childLayout.addView(imageView, lp_img);

		RelativeLayout.LayoutParams lp_txt = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp_txt.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_txt.addRule(RelativeLayout.BELOW, imageView.getId());
		lp_txt.setMargins(0, (int) (15 * myApp.GetVRate()), 0, 0);
		TextView textView = new TextView(mContext);
		textView.setTextColor(Color.rgb(61,118,184));
		textView.setText("这里还没有消息");
		childLayout.addView(textView, lp_txt);
		return childLayout;
	}

	/**
	 * One column or tab: display name, category used for message queries, visibility (0
	 * subscribed, 1 unsubscribed) and column id.
	 */
	public static class DylmTabInfo
	{
		public String mSzName = "";
		public String mSzCategory = "";
		public int mVisition = 0;
		public String mColId = "";
		public DylmTabInfo(String szName,String szCategory,int visition,String colid)
		{
			mSzName = szName;
			mSzCategory = szCategory;
			mVisition = visition;
			mColId = colid;
		}
	}

}
