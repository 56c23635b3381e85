package com.syvitix.tdxTx;

import android.os.Handler;
import android.os.Looper;

import com.syvitix.IMView.IMBaseView;
import com.syvitix.tdxJniBridge.JIXCommon;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the IM service of the native engine and the IM server behind it: the contact groups
 * and users of stubs/data/im/im.json (customer-service agents, advisors and their clients, the
 * robot) with their online status, the messages between the session's user and them (the agents'
 * answers, the offline messages delivered at login), the customer-service queue and the file store of uploads and
 * downloads (seeded from stubs/data/im/files). An agent answers what was asked from the
 * question-and-answer table it holds, acknowledges files when their upload is notified, says
 * goodbye and goes offline for a while on a closing word; the robot answers from the same table
 * with its related questions. Answers and pushes arrive on the main thread; text from the app is
 * GBK bytes in a Latin-1 string, as the engine takes it.
 */
public class tdxImSession
{
	private static final String DATA = "im/im.json";
	private static final Charset GBK = Charset.forName("GBK");
	private static final Charset LATIN1 = Charset.forName("ISO-8859-1");
	private static final String[] USER_COLS = { "5080", "5146", "5082", "5083", "5084", "5085" };
	private static final String[] MSG_COLS = { "5080", "5128", "5120", "5119", "5104", "5105", "5109" };
	// 随应答而来的推送排在应答之后
	private static final int AFTER_ANSWER = 1;

	private tdxTx mEngine;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private JSONObject mData;
	private ArrayList<IMBaseView> mConnList = new ArrayList<IMBaseView>();
	private ArrayList<tdxTxInterface.tdxTxOnPushDataListener> mPushListeners = new ArrayList<tdxTxInterface.tdxTxOnPushDataListener>();
	private String mUser;
	private HashMap<String, Integer> mStatus = new HashMap<String, Integer>();
	private HashMap<String, byte[]> mFiles = new HashMap<String, byte[]>();
	private HashSet<Integer> mOfflineSent = new HashSet<Integer>();
	private HashMap<Integer, ArrayList<String>> mQueues = new HashMap<Integer, ArrayList<String>>();
	private HashMap<String, Integer> mTickets = new HashMap<String, Integer>();
	private int mNextTicket;
	private int mNextAgent;
	private int mMsgId;
	private boolean mbServing;

	public tdxImSession(tdxTx engine)
	{
		mEngine = engine;
		mData = engine.ReadData(DATA);
		if (mData == null)
		{
			mData = new JSONObject();
		}
		for (JSONObject user : Users())
		{
			mStatus.put(user.optString("tqid"), user.optInt("online"));
		}
		mNextTicket = mData.optInt("firstTicket", 1);
		JSONObject queue = mData.optJSONObject("queue");
		for (int nType = 1; nType <= 4; nType++)
		{
			ArrayList<String> list = new ArrayList<String>();
			JSONArray waiting = queue == null ? null : queue.optJSONArray("" + nType);
			for (int i = 0; waiting != null && i < waiting.length(); i++)
			{
				list.add(waiting.optString(i));
				mTickets.put(waiting.optString(i), mNextTicket++);
			}
			mQueues.put(nType, list);
		}
		File[] files = new File(new File(System.getProperty("tdx.stubs.data", "stubs/data")), "im/files").listFiles();
		for (int i = 0; files != null && i < files.length; i++)
		{
			try
			{
				mFiles.put(FileFid(files[i].getName()), Files.readAllBytes(files[i].toPath()));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public void RegistSessionConn(IMBaseView view, boolean bAdd)
	{
		mConnList.remove(view);
		if (bAdd)
		{
			mConnList.add(view);
		}
	}

	public void RegistListenPushData(tdxTxInterface.tdxTxOnPushDataListener listener, boolean bAdd)
	{
		mPushListeners.remove(listener);
		if (bAdd)
		{
			mPushListeners.add(listener);
		}
	}

	// 请求：字段号->值；应答功能号为nFuncId+1，按发送标记回到请求者。没有会话连接时发不出去
	public int SendData(final int nFuncId, String szFields, final String szSendMark, final IMBaseView requester)
	{
		if (mConnList.isEmpty())
		{
			return -1;
		}
		JSONObject req;
		try
		{
			req = new JSONObject(szFields);
		}
		catch (Exception e)
		{
			return -1;
		}
		final String szAns = Process(nFuncId, req);
		mHandler.post(new Runnable()
		{
			public void run()
			{
				if (szAns == null)
				{
					requester.OnRecTqlData("IMSession", "" + nFuncId, -1, "不支持的功能:" + nFuncId, szSendMark, null);
				}
				else
				{
					requester.OnRecTqlData("IMSession", "" + nFuncId, 0, szAns, szSendMark, new JIXCommon(szAns));
				}
			}
		});
		return 1;
	}

	// 文件服务：上传把本地文件存为fid，下载把fid写到本地文件
	public void TaapiService(final String szServiceName, final String szParam, final IMBaseView receiver, final Object objServiceInfo)
	{
		mHandler.post(new Runnable()
		{
			public void run()
			{
				int nErr = -1;
				String szAns = "文件不存在";
				try
				{
					JSONObject param = new JSONObject(szParam);
					String szFid = param.optString("fid");
					File local = new File(param.optString("local"));
					if (szServiceName.equals("tdx_tfsUpLoadEx") && local.isFile())
					{
						mFiles.put(szFid, Files.readAllBytes(local.toPath()));
						nErr = 0;
					}
					else if (szServiceName.equals("tdx_tfsDownLoad") && mFiles.containsKey(szFid))
					{
						local.getAbsoluteFile().getParentFile().mkdirs();
						Files.write(local.toPath(), mFiles.get(szFid));
						nErr = 0;
					}
					if (nErr == 0)
					{
						szAns = new JSONObject().put("fid", szFid).put("size", mFiles.get(szFid).length).toString();
					}
				}
				catch (Exception e)
				{
					szAns = e.toString();
				}
				receiver.OnTaapiServiceRec(nErr, szServiceName, szParam, szAns, objServiceInfo);
			}
		});
	}

	private String Process(int nFuncId, JSONObject req)
	{
		switch (nFuncId)
		{
		case IMBaseView.IM_GROUPLIST:
			mUser = req.optString("5080");
			return GroupList(req.optInt("5109"));
		case IMBaseView.IM_MEMBERLIST:
			return MemberList(req.optInt("5109"));
		case IMBaseView.IM_SENDMSG:
			return SendMsg(req.optString("5080"), Text(req.optString("5105")), req.optInt("5119"));
		case IMBaseView.IM_RECEIPT:
			return Receipt(req.optString("5080"), req.optString("5105"));
		case IMBaseView.IM_ROBOT:
			return Robot(Text(req.optString("5105")));
		case IMBaseView.IM_ENTERLINEUP:
			return EnterLineUp(req.optInt("5143"));
		case IMBaseView.IM_QUERYLINEUP:
			return QueryLineUp();
		case IMBaseView.IM_LEAVELINEUP:
			return LeaveLineUp();
		}
		return null;
	}

	// ---------- 联系人 ----------

	private List<JSONObject> Users()
	{
		ArrayList<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray users = mData.optJSONArray("users");
		for (int i = 0; users != null && i < users.length(); i++)
		{
			list.add(users.optJSONObject(i));
		}
		return list;
	}

	private JSONObject User(String szTqId)
	{
		for (JSONObject user : Users())
		{
			if (user.optString("tqid").equals(szTqId))
			{
				return user;
			}
		}
		return null;
	}

	private JSONObject Group(int nGroupId)
	{
		JSONArray groups = mData.optJSONArray("groups");
		for (int i = 0; groups != null && i < groups.length(); i++)
		{
			if (groups.optJSONObject(i).optInt("id") == nGroupId)
			{
				return groups.optJSONObject(i);
			}
		}
		return new JSONObject();
	}

	// 某类联系人(1 客服，3 投顾)：投顾只有服务本用户的
	private List<JSONObject> Members(int nType)
	{
		ArrayList<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject user : Users())
		{
			if (Group(user.optInt("group")).optInt("type") != nType)
			{
				continue;
			}
			JSONArray clients = user.optJSONArray("clients");
			if (clients == null || clients.toString().contains("\"" + mUser + "\""))
			{
				list.add(user);
			}
		}
		return list;
	}

	private String GroupList(int nType)
	{
		ArrayList<String[]> rows = new ArrayList<String[]>();
		HashSet<Integer> groups = new HashSet<Integer>();
		for (JSONObject user : Members(nType))
		{
			JSONObject group = Group(user.optInt("group"));
			if (groups.add(group.optInt("id")))
			{
				rows.add(new String[] { group.optString("parent"), group.optString("id"), group.optString("name") });
			}
		}
		return Rows(IMBaseView.IM_GROUPLIST + 1, 0, "", new String[] { "5107", "5103", "5102" }, rows);
	}

	// 联系人；应答之后送出他们留给本用户的离线消息
	private String MemberList(int nType)
	{
		ArrayList<String[]> rows = new ArrayList<String[]>();
		HashSet<String> listed = new HashSet<String>();
		for (JSONObject user : Members(nType))
		{
			String szTqId = user.optString("tqid");
			listed.add(szTqId);
			rows.add(new String[] { szTqId, user.optString("name"), user.optString("group"), user.optString("usertype"), "" + mStatus.get(szTqId), user.optString("sign") });
		}
		JSONArray offline = mData.optJSONArray("offline");
		for (int i = 0; offline != null && i < offline.length(); i++)
		{
			JSONObject msg = offline.optJSONObject(i);
			if (msg.optString("to").equals(mUser) && listed.contains(msg.optString("from")) && mOfflineSent.add(i))
			{
				PushMsg(msg.optString("from"), 0, msg.optString("text"), AFTER_ANSWER);
			}
		}
		return Rows(IMBaseView.IM_MEMBERLIST + 1, 0, "", USER_COLS, rows);
	}

	// ---------- 消息 ----------

	private static String Text(String szLatin1)
	{
		return new String(szLatin1.getBytes(LATIN1), GBK);
	}

	private String Ans(int nFuncId, int nReturnNo, String szMsg)
	{
		return Rows(nFuncId, nReturnNo, szMsg, new String[0], new ArrayList<String[]>());
	}

	private String SendMsg(String szTo, String szContent, int nMsgType)
	{
		JSONObject to = User(szTo);
		int nMaxLen = mData.optInt("maxLen", 500);
		if (to == null)
		{
			return Ans(IMBaseView.IM_SENDMSG + 1, -1, "用户不存在");
		}
		if (szContent.length() > nMaxLen)
		{
			return Ans(IMBaseView.IM_SENDMSG + 1, -1, "消息超过" + nMaxLen + "字，发送失败");
		}
		if (mStatus.get(szTo) == 0)
		{
			return Ans(IMBaseView.IM_SENDMSG + 1, -1, to.optString("name") + "不在线，消息未送达");
		}
		if (nMsgType != 3)
		{
			Answer(szTo, szContent);
		}
		return Ans(IMBaseView.IM_SENDMSG + 1, 0, "");
	}

	// 坐席或投顾回答所问的；图片等上传通知后再确认
	private void Answer(final String szAgent, String szContent)
	{
		String szText = szContent;
		int nFaces = 0;
		if (szContent.startsWith("<msg>"))
		{
			szText = szContent.replaceAll("(?s).*<!\\[CDATA\\[(.*?)\\]\\]>.*", "$1");
			for (String szPart : szContent.split("<image"))
			{
				if (szPart.contains("TYPE=\"1\""))
				{
					return;
				}
				nFaces += szPart.contains("TYPE=\"0\"") ? 1 : 0;
			}
		}
		szText = szText.replaceAll("[\\s\u3000]+", "");
		final String szName = User(szAgent).optString("name");
		if (szText.isEmpty())
		{
			Reply(szAgent, "收到您发来的" + nFaces + "个表情，请问还有什么可以帮您？", null);
			return;
		}
		JSONArray closing = mData.optJSONArray("closing");
		for (int i = 0; closing != null && i < closing.length(); i++)
		{
			if (szText.contains(closing.optString(i)))
			{
				Reply(szAgent, "感谢您的咨询，" + szName + "先下线了，再见！", null);
				final int nRest = mData.optInt("restSeconds", 60);
				mHandler.postDelayed(new Runnable()
				{
					public void run()
					{
						SetStatus(szAgent, 0);
						mHandler.postDelayed(new Runnable()
						{
							public void run()
							{
								SetStatus(szAgent, 1);
							}
						}, nRest * 1000L);
					}
				}, mData.optInt("replySeconds", 1) * 1000L + 1);
				return;
			}
		}
		JSONObject qa = FindQa(szText);
		if (qa == null)
		{
			Reply(szAgent, "您的问题“" + szText + "”我已记录，正在为您查询，请稍候。", null);
		}
		else
		{
			Reply(szAgent, "关于“" + qa.optString("ques") + "”：" + qa.optString("answer").replaceAll("<[^>]*>", ""), qa.optString("file", null));
		}
	}

	private void Reply(final String szAgent, final String szText, final String szFile)
	{
		mHandler.postDelayed(new Runnable()
		{
			public void run()
			{
				PushMsg(szAgent, 0, szText, 0);
				if (szFile != null && mFiles.containsKey(FileFid(szFile)))
				{
					PushMsg(szAgent, 3, "[tdxfile]\ntype=1\nfilename=" + szFile + "\nlocalname=" + FileFid(szFile) + "\nfilelen=" + mFiles.get(FileFid(szFile)).length, 0);
				}
			}
		}, mData.optInt("replySeconds", 1) * 1000L);
	}

	private static String FileFid(String szName)
	{
		return "offfile\\im\\" + szName;
	}

	// 上传通知：收到的文件确认其名字和大小
	private String Receipt(String szTo, String szFid)
	{
		if (User(szTo) != null && mStatus.get(szTo) != 0)
		{
			String szName = szFid.substring(szFid.lastIndexOf('\\') + 1);
			byte[] file = mFiles.get(szFid);
			if (file == null)
			{
				Reply(szTo, "没有收到文件“" + szName + "”，请重新发送。", null);
			}
			else if (szName.endsWith(".amr"))
			{
				Reply(szTo, "已收到您的语音留言（" + file.length + "字节），稍后回复您。", null);
			}
			else
			{
				Reply(szTo, "已收到您的" + (szFid.startsWith("mypic") ? "图片" : "文件") + "“" + szName + "”（" + file.length + "字节）。", null);
			}
		}
		return Ans(IMBaseView.IM_RECEIPT + 1, 0, "");
	}

	// 以szFrom的名义推给本用户：5737 消息
	private void PushMsg(String szFrom, int nMsgType, String szContent, int nDelay)
	{
		JSONObject from = User(szFrom);
		String[] row = { szFrom, "" + (++mMsgId), "" + System.currentTimeMillis() / 1000, "" + nMsgType, "0", szContent, from == null ? "0" : from.optString("usertype") };
		Push(5737, MSG_COLS, row, nDelay);
	}

	private void SetStatus(String szTqId, int nStatus)
	{
		mStatus.put(szTqId, nStatus);
		Push(5759, new String[] { "5080", "5101" }, new String[] { szTqId, "" + nStatus }, 0);
	}

	private void Push(final int nFuncId, String[] cols, String[] row, int nDelay)
	{
		final String szCont = Rows(nFuncId, 0, "", cols, Arrays.asList(new String[][] { row }));
		mHandler.postDelayed(new Runnable()
		{
			public void run()
			{
				for (tdxTxInterface.tdxTxOnPushDataListener listener : new ArrayList<tdxTxInterface.tdxTxOnPushDataListener>(mPushListeners))
				{
					listener.OnPushDataListener("IMSession", 0, "" + nFuncId, szCont, new JIXCommon(szCont));
				}
			}
		}, nDelay);
	}

	// ---------- 问答 ----------

	private JSONObject Qa(int nId)
	{
		JSONArray qas = mData.optJSONArray("qa");
		for (int i = 0; qas != null && i < qas.length(); i++)
		{
			if (qas.optJSONObject(i).optInt("id") == nId)
			{
				return qas.optJSONObject(i);
			}
		}
		return null;
	}

	// 编号("2"或"2. 问题")或问题本身直接对应；否则取关键字命中最多的一条
	private JSONObject FindQa(String szText)
	{
		JSONArray qas = mData.optJSONArray("qa");
		JSONObject best = null;
		int nBest = 0;
		for (int i = 0; qas != null && i < qas.length(); i++)
		{
			JSONObject qa = qas.optJSONObject(i);
			if (szText.equals(qa.optString("ques")) || szText.replaceAll("^(\\d+)\\..*", "$1").equals(qa.optString("id")))
			{
				return qa;
			}
			int nHit = 0;
			JSONArray keys = qa.optJSONArray("keys");
			for (int k = 0; keys != null && k < keys.length(); k++)
			{
				nHit += szText.contains(keys.optString(k)) ? 1 : 0;
			}
			if (nHit > nBest)
			{
				best = qa;
				nBest = nHit;
			}
		}
		return best;
	}

	// 机器人：有相关问题时回JSON(类型2)，否则回文字(类型0)；找不到时推荐热门问题
	private String Robot(String szQuestion)
	{
		String szText = szQuestion.trim();
		JSONObject cfg = mData.optJSONObject("robot");
		if (cfg == null)
		{
			cfg = new JSONObject();
		}
		JSONObject qa = FindQa(szText);
		JSONArray related = qa == null ? cfg.optJSONArray("hot") : qa.optJSONArray("related");
		String szContent = qa == null ? String.format(cfg.optString("nomatch", "%s"), szText) : qa.optString("answer");
		int nType = 0;
		if (related != null && related.length() > 0)
		{
			try
			{
				JSONArray xgw = new JSONArray();
				for (int i = 0; i < related.length(); i++)
				{
					JSONObject item = Qa(related.optInt(i));
					if (item != null)
					{
						xgw.put(new JSONObject().put("id", item.optString("id")).put("ques", item.optString("ques")));
					}
				}
				szContent = new JSONObject().put("content", szContent).put("start", cfg.optString("start")).put("end", cfg.optString("end")).put("type", "1").put("xgw", xgw).toString();
				nType = 2;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		String[] row = { "robot", "" + (++mMsgId), "" + System.currentTimeMillis() / 1000, "" + nType, "0", szContent, "4" };
		return Rows(IMBaseView.IM_ROBOT + 1, 0, "", MSG_COLS, Arrays.asList(new String[][] { row }));
	}

	// ---------- 排队 ----------

	private ArrayList<String> Waiting(int[] nType)
	{
		for (Map.Entry<Integer, ArrayList<String>> entry : mQueues.entrySet())
		{
			if (entry.getValue().contains(mUser))
			{
				nType[0] = entry.getKey();
				return entry.getValue();
			}
		}
		return null;
	}

	// 在线的客服坐席轮流接待
	private String NextAgent()
	{
		ArrayList<String> agents = new ArrayList<String>();
		for (JSONObject user : Members(1))
		{
			if (user.optInt("usertype") == 2 && mStatus.get(user.optString("tqid")) != 0)
			{
				agents.add(user.optString("tqid"));
			}
		}
		return agents.isEmpty() ? null : agents.get(mNextAgent++ % agents.size());
	}

	private String LineUpAns(int nFuncId, int nTicket, int nAhead, String szAgent, int nType)
	{
		return Rows(nFuncId, 0, "", new String[] { "5310", "5311", "5080", "5143" },
				Arrays.asList(new String[][] { { "" + nTicket, "" + nAhead, szAgent, "" + nType } }));
	}

	// 投顾(0)直接接通本用户的投顾；客服(1-4)队列空着时直接接通，否则排到队尾
	private String EnterLineUp(int nType)
	{
		int nFunc = IMBaseView.IM_ENTERLINEUP + 1;
		if (nType == 0)
		{
			List<JSONObject> advisors = Members(3);
			if (advisors.isEmpty())
			{
				return Ans(nFunc, -1, "您还没有专属投顾");
			}
			String szAdvisor = advisors.get(0).optString("tqid");
			if (mStatus.get(szAdvisor) == 0)
			{
				return Ans(nFunc, -1, advisors.get(0).optString("name") + "暂不在线，请稍后再试");
			}
			return LineUpAns(nFunc, 0, 0, szAdvisor, nType);
		}
		ArrayList<String> queue = mQueues.get(nType);
		if (queue == null)
		{
			return Ans(nFunc, -1, "没有这个业务队列");
		}
		int[] nWaitType = { nType };
		if (Waiting(nWaitType) == null)
		{
			String szAgent = queue.isEmpty() ? NextAgent() : null;
			if (szAgent != null)
			{
				return LineUpAns(nFunc, mNextTicket++, 0, szAgent, nType);
			}
			queue.add(mUser);
			mTickets.put(mUser, mNextTicket++);
		}
		Serve();
		return LineUpAns(nFunc, mTickets.get(mUser), mQueues.get(nWaitType[0]).indexOf(mUser), "", nWaitType[0]);
	}

	// 各队列中排在本用户前面的人数(5312-5315对应业务1-4)
	private String QueryLineUp()
	{
		String[] row = new String[4];
		for (int nType = 1; nType <= 4; nType++)
		{
			ArrayList<String> queue = mQueues.get(nType);
			row[nType - 1] = "" + (queue.contains(mUser) ? queue.indexOf(mUser) : queue.size());
		}
		return Rows(IMBaseView.IM_QUERYLINEUP + 1, 0, "", new String[] { "5312", "5313", "5314", "5315" }, Arrays.asList(new String[][] { row }));
	}

	// 离开队列；接待的坐席随后发一条空消息结束这次接待
	private String LeaveLineUp()
	{
		int[] nType = { 0 };
		ArrayList<String> queue = Waiting(nType);
		if (queue == null)
		{
			return Ans(IMBaseView.IM_LEAVELINEUP + 1, -1, "您不在排队中");
		}
		queue.remove(mUser);
		mTickets.remove(mUser);
		String szAgent = NextAgent();
		if (szAgent != null)
		{
			PushMsg(szAgent, 0, "", AFTER_ANSWER);
		}
		return Ans(IMBaseView.IM_LEAVELINEUP + 1, 0, "");
	}

	// 本用户排队时每serveSeconds秒各队列接待排头的一位；轮到本用户时坐席发一条空消息接通，随后问候
	private void Serve()
	{
		if (mbServing)
		{
			return;
		}
		mbServing = true;
		mHandler.postDelayed(new Runnable()
		{
			public void run()
			{
				int[] nType = { 0 };
				if (Waiting(nType) == null)
				{
					mbServing = false;
					return;
				}
				for (ArrayList<String> queue : mQueues.values())
				{
					if (!queue.isEmpty() && queue.get(0).equals(mUser))
					{
						String szAgent = NextAgent();
						if (szAgent == null)
						{
							continue;
						}
						queue.remove(0);
						mTickets.remove(mUser);
						PushMsg(szAgent, 0, "", 0);
						PushMsg(szAgent, 0, "您好，我是" + User(szAgent).optString("name") + "，请问有什么可以帮您？", mData.optInt("replySeconds", 1) * 1000);
					}
					else if (!queue.isEmpty())
					{
						mTickets.remove(queue.remove(0));
					}
				}
				mHandler.postDelayed(this, mData.optInt("serveSeconds", 5) * 1000L);
			}
		}, mData.optInt("serveSeconds", 5) * 1000L);
	}

	private static String Rows(int nFuncId, int nReturnNo, String szMsg, String[] cols, List<String[]> rows)
	{
		return JIXCommon.Result(nReturnNo, szMsg, nFuncId, cols, rows);
	}
}
