/*
 * The edit sits between the two buttons in its own row, so the caller adds GetLayoutView's layout
 * rather than the edit. Each tap reads the text, adds or subtracts the step and writes the result
 * back. SetAdjustType chooses a whole-number result or one with the step's decimals, and
 * SetAdjustButtonData or SetIntStep sets the step.
 */
package com.syvitix.javaControl;

import android.content.Context;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.syvitix.AndroidCore.App;
import com.syvitix.AndroidCore.UIViewBase;

import java.math.BigDecimal;

/**
 * An input with a down and an up button beside it (GetLayoutView) that change its value by the
 * step: a price (adjust type 2) by SetAdjustButtonData's step with its decimals, a quantity (type 1)
 * by the whole step SetIntStep gives. The value does not go below 0.
 */
public class tdxAdjustEdit extends EditText
{
	public static final int ADJUST_QUANTITY = 1;
	public static final int ADJUST_PRICE = 2;

	private App myApp;
	private LinearLayout mLayout;
	private Button mBtnDown;
	private Button mBtnUp;
	private int mAdjustType = ADJUST_PRICE;
	private BigDecimal mStep = new BigDecimal("0.01");

	public tdxAdjustEdit(Context context, UIViewBase view, Handler handler, int nType)
	{
		super(context);
		myApp = (App) context.getApplicationContext();
		setSingleLine(true);
		setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		mLayout = new LinearLayout(context);
		mLayout.setOrientation(LinearLayout.HORIZONTAL);
		mBtnDown = new Button(context);
		mBtnDown.setText("-");
		mBtnUp = new Button(context);
		mBtnUp.setText("+");
		mBtnDown.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Adjust(-1);
			}
		});
		mBtnUp.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Adjust(1);
			}
		});
		LinearLayout.LayoutParams lpBtn = new LinearLayout.LayoutParams((int) (45 * myApp.GetHRate()), LinearLayout.LayoutParams.MATCH_PARENT);
		mLayout.addView(mBtnDown, lpBtn);
		// A view can have only one parent, so once added here the edit cannot be placed anywhere
		// else.
		mLayout.addView(this, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		mLayout.addView(mBtnUp, lpBtn);
	}

	private void Adjust(int nDir)
	{
		BigDecimal value;
		try
		{
			value = new BigDecimal(getText().toString().trim());
		}
		catch (NumberFormatException e)
		{
			// Empty or non-numeric text counts as 0, so up on an empty field gives one step.
			value = BigDecimal.ZERO;
		}
		value = value.add(mStep.multiply(new BigDecimal(nDir)));
		if (value.signum() < 0)
		{
			value = BigDecimal.ZERO;
		}
		// Quantity drops any fraction: with step 100, up from 250 gives 350 and down from 50 gives
		// 0. Price keeps the step's decimals: with step 0.01, up from 10.5 gives 10.51. The max
		// keeps a negative scale at 0.
		setText(mAdjustType == ADJUST_QUANTITY ? value.toBigInteger().toString() : value.setScale(Math.max(mStep.scale(), 0)).toPlainString());
	}

	public View GetLayoutView()
	{
		return mLayout;
	}

	// 控件的样式类型(本应用只有一种)
	public void SetTdxType(int nType)
	{
	}

	public void SetAdjustType(int nType)
	{
		mAdjustType = nType;
	}

	// 弹出的键盘类型(本应用用系统键盘)
	public void SetCurShowKeyBoardType(int nType)
	{
	}

	public void SetEditTextColor(int nColor)
	{
		setTextColor(nColor);
	}

	// 港股价位模式：价格步长随价位变化；本应用按固定步长
	public void SetUseGgMode(boolean bGgMode)
	{
	}

	// 按钮一次调整的步长
	public void SetAdjustButtonData(String szStep)
	{
		try
		{
			// An unreadable step is ignored and the previous step stays.
			mStep = new BigDecimal(szStep.trim());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void SetIntStep(int nStep)
	{
		mStep = new BigDecimal(nStep);
	}

	public void ResetUpPic(String szNormal, String szPressed)
	{
		mBtnUp.setBackgroundDrawable(myApp.getBkgDrawable(myApp.GetResDrawable(szNormal), myApp.GetResDrawable(szPressed)));
	}

	public void ResetDownPic(String szNormal, String szPressed)
	{
		mBtnDown.setBackgroundDrawable(myApp.getBkgDrawable(myApp.GetResDrawable(szNormal), myApp.GetResDrawable(szPressed)));
	}
}
