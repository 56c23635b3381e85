/*
 * The constructor builds the face table once per process. getExpressionString uses the
 * text-to-face map to show faces in received text, and getDealString uses it to turn typed text
 * into the form that is sent.
 */
package com.syvitix.imControl;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.syvitix.AndroidCore.tdxIMResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The emoji faces (pictures emoji_1... with their texts "[微笑]"...), in pages of 20 faces plus the
 * delete key; face number n is emojiLists.get(n / 20).get(n % 20). A text with faces is sent as a
 * rich message whose text holds a space where each face stands.
 */
public class ChatEmojiUtil
{
	public static final int PAGESIZE = 20;

	private static final String[] DESCS = { "[微笑]", "[大笑]", "[害羞]", "[眨眼]", "[得意]", "[流泪]", "[惊讶]", "[生气]", "[睡觉]", "[疑问]",
			"[再见]", "[鼓掌]", "[握手]", "[胜利]", "[强]", "[弱]", "[爱心]", "[心碎]", "[玫瑰]", "[咖啡]" };
	/**
	 * Matches one bracketed run without inner brackets; runs not in the table stay plain text.
	 */
	private static final Pattern FACE = Pattern.compile("\\[[^\\[\\]]+\\]");

	private static ChatEmojiUtil mInstance;

	public List<List<ChatEmoji>> emojiLists = new ArrayList<List<ChatEmoji>>();
	private HashMap<String, ChatEmoji> mDescMap = new HashMap<String, ChatEmoji>();

	private ChatEmojiUtil(Context context)
	{
		List<ChatEmoji> page = null;
		for (int i = 0; i < DESCS.length; i++)
		{
			if (i % PAGESIZE == 0)
			{
				page = new ArrayList<ChatEmoji>();
				emojiLists.add(page);
			}
			// With 20 faces and a page size of 20 there is one page of 21 items: faces 0 to 19,
			// then the delete key with number -1 and empty text.
			ChatEmoji emoji = new ChatEmoji(i, tdxIMResourceUtil.getDrawableId(context, "emoji_" + (i + 1)), DESCS[i]);
			page.add(emoji);
			mDescMap.put(DESCS[i], emoji);
			if (i % PAGESIZE == PAGESIZE - 1 || i == DESCS.length - 1)
			{
				page.add(new ChatEmoji(-1, tdxIMResourceUtil.getDrawableId(context, "emoji_delete_normal"), ""));
			}
		}
	}

	public static synchronized ChatEmojiUtil getInstace(Context context)
	{
		if (mInstance == null)
		{
			// The application context is kept, so the singleton does not hold the caller's
			// context.
			mInstance = new ChatEmojiUtil(context.getApplicationContext());
		}
		return mInstance;
	}

	// 表情文字显示为表情图片
	public SpannableString addFace(Context context, int nResId, String szDesc)
	{
		SpannableString ss = new SpannableString(szDesc);
		ss.setSpan(new ImageSpan(FaceDrawable(context, nResId)), 0, szDesc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	private static Drawable FaceDrawable(Context context, int nResId)
	{
		Drawable drawable = context.getResources().getDrawable(nResId, null);
		// ImageSpan sizes the picture by its bounds, so each face is set to 22dp square.
		int nSize = (int) (22 * context.getResources().getDisplayMetrics().density);
		drawable.setBounds(0, 0, nSize, nSize);
		return drawable;
	}

	// 文字中的表情文字都显示为表情图片
	public SpannableString getExpressionString(Context context, CharSequence text)
	{
		SpannableString ss = new SpannableString(text);
		Matcher m = FACE.matcher(text);
		while (m.find())
		{
			ChatEmoji emoji = mDescMap.get(m.group());
			if (emoji != null)
			{
				ss.setSpan(new ImageSpan(FaceDrawable(context, emoji.getrID())), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return ss;
	}

	// 要发送的文字："内容|类型"。有表情时内容为富文本(类型1)：表情处为空格，原有空格换成全角空格；没有表情时为原文(类型0)
	public String getDealString(Context context, String szText)
	{
		StringBuilder text = new StringBuilder();
		StringBuilder images = new StringBuilder();
		Matcher m = FACE.matcher(szText);
		int nLast = 0;
		while (m.find())
		{
			ChatEmoji emoji = mDescMap.get(m.group());
			if (emoji == null)
			{
				continue;
			}
			// "hi [微笑] ok" becomes hi, a full-width space, the face's plain space at POS 3, a
			// full-width space and ok, with NAME="0". Unknown bracket runs stay inside the next
			// copied slice.
			text.append(szText.substring(nLast, m.start()).replace(' ', '\u3000'));
			images.append("<image TYPE=\"0\" NAME=\"" + emoji.getId() + "\" POS=\"" + text.length() + "\"/>");
			text.append(' ');
			nLast = m.end();
		}
		// Only known faces produce image tags, so text with none, or with only unknown bracket
		// runs, goes out unchanged as type 0.
		if (images.length() == 0)
		{
			return szText + "|0";
		}
		text.append(szText.substring(nLast).replace(' ', '\u3000'));
		return "<msg><text><![CDATA[" + text + "]]></text>" + images + "</msg>|1";
	}
}
