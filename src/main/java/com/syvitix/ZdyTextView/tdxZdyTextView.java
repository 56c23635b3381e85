/*
 * Draws a single line of text, or a hint line when the text is empty, onto a plain View, placing
 * it inside the padded box by an alignment bitmask. onLayout caches the view size. onDraw asks
 * setTextLocation to set the paint and work out the centre x and baseline y from that size, the
 * padding and the font metrics, then draws there. Each setter stores a value and calls invalidate
 * so the next onDraw uses it. Setting a click listener can also turn the view into a combo-box
 * style button whose background is swapped by hand in onTouchEvent.
 */
package com.syvitix.ZdyTextView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.syvitix.AndroidCore.App;

public class tdxZdyTextView extends View {
	/**
	 * Alignment flags are separate bits that callers OR together, one horizontal and one vertical;
	 * setTextLocation only recognises the nine combinations listed in its switch.
	 */
	public static final int TEXT_ALIGN_LEFT = 0x0000_0001;
	public static final int TEXT_ALIGN_RIGHT = 0x0000_0010;
	public static final int TEXT_ALIGN_CENTER_HORIZONTAL = 0x0000_1000;
	public static final int TEXT_ALIGN_TOP = 0x0001_0000;
	public static final int TEXT_ALIGN_BOTTOM = 0x0010_0000;
	public static final int TEXT_ALIGN_CENTER_VERTICAL = 0x0000_0100;
	public static final int TEXT_CENTER =  TEXT_ALIGN_CENTER_HORIZONTAL | TEXT_ALIGN_CENTER_VERTICAL;

	/**
	 * 主文本 副文本 画笔
	 */
	private Paint paint;

	/**
	 * 控件的高度宽度
	 */
	private int viewWidth;
	private int viewHeight;

	/**
	 * 主副文本的最终坐标
	 * 理解基线对齐
	 */
	private float textCenterX;
	private float textBaselineY;

	/**
	 * 主文本和副文本
	 */
	private String text;
	private String hintText;

	/**
	 * 文本的属性
	 */
	private int textAlign;
	private int textSize;
	private int textColor;
	private int hintColor;
	private Paint.FontMetrics fm;

	/**
	 * View的四个padding值
	 */
	private int mPaddingLeft;
	private int mPaddingRight;
	private int mPaddingTop;
	private int mPaddingBottom;

	private Context context;
	
	protected App myApp;
	protected String mszNormalBkg = "commbox";
	protected String mszPressedBkg = "commbox_p";

	/**
	 * When true, onTouchEvent swaps between the normal and pressed backgrounds named by
	 * mszNormalBkg and mszPressedBkg.
	 */
	protected boolean   mBCommboxFlag = false; //commbox带下拉的按钮按下去的效果

	/**
	 * When true, setOnClickListener leaves alignment and background alone; it is set through
	 * SetCommboxFlag.
	 */
	protected boolean   mTabFlag = false; //tab按钮
	/**
	 * 构造函数, new动态加载的时候执行
	 */
	public tdxZdyTextView(Context context) {
		super(context);
		this.context = context;
		init(context);
	}

	/**
	 * 构造函数, xml静态加载的时候执行
	 */
	public tdxZdyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context);
	}

	/**
	 * 各个参数的初始化
	 * @param context 上下文
	 */
	private void init(Context context) {
		myApp = (App) context.getApplicationContext();
		paint = new Paint();
		paint.setAntiAlias(true);  paint.setTextAlign(Paint.Align.CENTER);
		textAlign = TEXT_CENTER;textColor = Color.WHITE;text = "";hintText = "";hintColor = Color.WHITE;
		// Default padding scales with the app's rate and is truncated to int, e.g. a rate of 1.5
		// gives (int)7.5 = 7 pixels.
		mPaddingLeft = mPaddingRight = (int)(5 * myApp.GetHRate());  mPaddingTop = mPaddingBottom = (int)(5 * myApp.GetHRate());
	   
		// Fake bold is switched on only when the app text size setting is above 1.
		if(myApp.GetAppTextSize(context)>1) {
			paint.setFakeBoldText(true);
		}
	}

	/**
	 * Both sides of each pair get the same value; these fields only affect the left, right, top
	 * and bottom aligned cases in setTextLocation.
	 */
	public void SetPadding(int lr, int tb){
		mPaddingRight = lr; mPaddingLeft = lr;
		mPaddingBottom = tb; mPaddingTop = tb;
	}

	/**
	 * 布局大小发生改变的时候调用该方法
	 * @param changed 大小是否改变, 包括刚加载
	 * @param left 左边界, 下面也是
	 * @param top
	 * @param right
	 * @param bottom
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// The cached size is what setTextLocation positions against, so text is only placed
		// correctly once layout has run.
		viewWidth = this.getWidth();
		viewHeight = this.getHeight();
		super.onLayout(changed, left, top, right, bottom);
	}

	/**
	 * 重绘制主文本和副文本
	 * @param canvas 画布
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// Main text wins; the hint is drawn only when the text is null or empty, and a null hint
		// from setHint draws nothing.
		if(text != null && !text.isEmpty()) {
			setTextLocation(text, textColor);
			canvas.drawText(text, textCenterX, textBaselineY, paint); 
		} else if(hintText != null && !hintText.isEmpty()){
			setTextLocation(hintText, hintColor);
			canvas.drawText(hintText, textCenterX, textBaselineY, paint); 
		}
		super.onDraw(canvas);
	}

	/**
	 * 动态设置主标题文本的对其方式
	 * @param cont 具体的内容
	 * @param color 自定义的颜色
	 */
	private void setTextLocation(String cont, int color){
		paint.setTextSize(textSize); paint.setColor(color);
		fm = paint.getFontMetrics(); float textWidth = paint.measureText(cont);
		// Baseline that centres the glyph box vertically, e.g. height 100, ascent -30, descent 10
		// gives 50 - 10 + 20 = 60, so the text spans 30 to 70 around the middle 50; viewHeight / 2
		// is integer division, so an odd height rounds down.
		float textCenterVerticalBaselineY = viewHeight / 2 - fm.descent + (fm.descent - fm.ascent) / 2f; 
		// Because the paint is centre-aligned, every case computes the text's centre x, e.g. left
		// alignment with width 80 and padding 5 gives 45; unlisted flag combinations hit default
		// and keep the previous coordinates.
		switch (textAlign) {
			case TEXT_CENTER:
				textCenterX = viewWidth / 2f; textBaselineY = textCenterVerticalBaselineY;
				break;
			case TEXT_ALIGN_CENTER_VERTICAL | TEXT_ALIGN_LEFT:
				textCenterX = textWidth / 2f + mPaddingLeft; textBaselineY = textCenterVerticalBaselineY;
				break;
			case TEXT_ALIGN_CENTER_VERTICAL | TEXT_ALIGN_RIGHT:
				textCenterX = viewWidth - textWidth / 2f - mPaddingRight; textBaselineY = textCenterVerticalBaselineY;
				break;
			case TEXT_ALIGN_CENTER_HORIZONTAL | TEXT_ALIGN_TOP:
				textCenterX = viewWidth / 2; textBaselineY = - fm.ascent + mPaddingTop;
				break;
			case TEXT_ALIGN_LEFT | TEXT_ALIGN_TOP:
				textCenterX = textWidth / 2f + mPaddingLeft; textBaselineY = - fm.ascent + mPaddingTop;
				break;
			case TEXT_ALIGN_RIGHT | TEXT_ALIGN_TOP:
				textCenterX = viewWidth - textWidth / 2f - mPaddingRight; textBaselineY = - fm.ascent + mPaddingTop;
				break;
			case TEXT_ALIGN_CENTER_HORIZONTAL | TEXT_ALIGN_BOTTOM:
				// fm.bottom sits below the baseline, so subtracting it keeps descenders inside the
				// bottom padding.
				textCenterX = viewWidth / 2; textBaselineY = viewHeight - fm.bottom - mPaddingBottom;
				break;
			case TEXT_ALIGN_LEFT | TEXT_ALIGN_BOTTOM:
				textCenterX = textWidth / 2f + mPaddingLeft; textBaselineY = viewHeight - fm.bottom - mPaddingBottom;
				break;
			case TEXT_ALIGN_RIGHT | TEXT_ALIGN_BOTTOM:
				textCenterX = viewWidth - textWidth / 2f - mPaddingRight; textBaselineY = viewHeight - fm.bottom - mPaddingBottom;
				break;
			default:
				break;
		}
	}

	/**
	 * 动态设置主标题文本
	 * @param text 文本
	 */
	public void setText(String text) {
		// Null becomes "" so onDraw falls through to the hint.
		this.text = (text == null ? "" : text); 
		this.invalidate();
	}

	/**
	 * 动态设置副文本
	 * @param hintText 副文本
	 */
	public void setHint(String hintText){
		this.hintText = hintText; this.invalidate();
	}

	/**
	 * 动态获取主标题文本
	 * @return 主标题文本
	 */
	public String getText(){
		return text;
	}

	/**
	 * 动态设置主标题文本的字体大小
	 * @param textSizeSp 文本的字体大小
	 */
	public void setTextSize(float textSizeSp){
		// The sp value is divided by scaledDensity before DisplayUtil.sp2px converts it with the
		// fontScale from DisplayParams; the result is stored as whole pixels.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float value =  dm.scaledDensity;
		DisplayParams displayParams = DisplayParams.getInstance(context);
		textSize = DisplayUtil.sp2px(textSizeSp/value * 1.0f, displayParams.fontScale); this.invalidate();
	}
	
	/**
	 * 动态设置文本的对齐方式
	 * @param textAlign 文本的对其方式
	 */
	public void setTextAlign(int textAlign){
		this.textAlign = textAlign; this.invalidate();
	}

	/**
	 * 动态设置主标题文本的颜色
	 * @param textColor 文本的颜色
	 */
	public void setTextColor(int textColor){
		this.textColor = textColor; this.invalidate();
	}

	/**
	 * 动态设置副文本的颜色
	 * @param hintTextColor 文本的颜色
	 */
	public void setHintTextColor(int hintTextColor){
		this.hintColor = hintTextColor; this.invalidate();
	}

	/**
	 * 设置点击
	 * @param l 监听回调
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);

		// Unless mTabFlag was set earlier through SetCommboxFlag, attaching a listener left-aligns
		// the text, turns on the pressed-background toggling and applies the normal background, so
		// call order matters.
		if(!mTabFlag) {
			this.setTextAlign(TEXT_ALIGN_CENTER_VERTICAL | TEXT_ALIGN_LEFT);
			mBCommboxFlag = true;
			this.setBackgroundDrawable(myApp.GetResDrawable(mszNormalBkg));
		}
	}

	public void SetCommboxFlag(boolean bflag){
		mTabFlag = bflag;
	}

	/**
	 * A null argument keeps the current name; the background is applied right away only when both
	 * names are given.
	 */
	public void SetCommBoxBkg(String szNormal, String szPressed ){
		if(szNormal != null)
			mszNormalBkg = szNormal;
		if(szPressed != null)
			mszPressedBkg = szPressed;
		if(szNormal != null && szPressed != null)
		this.setBackgroundDrawable(myApp.GetResDrawable(mszNormalBkg));
	}

	/**
	 * commbox带下拉的按钮按下去的效果, 手动切换按下和正常状态的背景
	 * @param event 点击事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// UP, CANCEL and the other actions except DOWN and MOVE restore the normal background, so
		// the pressed look stays while the finger moves. The event still goes to super so clicks fire.
		if(mBCommboxFlag) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				this.setBackgroundDrawable(myApp.GetResDrawable(mszPressedBkg));
				this.invalidate();
			} else if (event.getAction() != MotionEvent.ACTION_MOVE) {
				this.setBackgroundDrawable(myApp.GetResDrawable(mszNormalBkg));
				this.invalidate();
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 设置文字下划线
	 */
	public void SetTextViewUnderline(){
		// There is no invalidate here, so the underline shows from the next redraw.
		if (paint != null)
			paint.setFlags(paint.getFlags() | Paint.UNDERLINE_TEXT_FLAG);
	}

}
