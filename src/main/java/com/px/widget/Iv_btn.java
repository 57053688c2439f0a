/*
 * An ImageView that draws an "off" bitmap, or an "on" bitmap while pressed, centred in a w by h
 * box, with optional white centred text on top. The image resources, clickable flag, text and text
 * size are read from styled attributes when the view is built. The setters swap bitmaps or text,
 * push w and h into the layout params, and redraw. onMeasure asks for w and h, and onTouchEvent
 * sets the press flag that onDraw reads.
 */
package com.px.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelrovex.mobile.R;
import com.px.tool.Tool;

public class Iv_btn extends ImageView
{
	Bitmap bmp_off,bmp_on=null;
	Context ctx;
	AttributeSet attrs;
	Resources res;
	String text;
	int textSize,mAscent;
	/**
	 * The drawing box and the size onMeasure asks for; each bitmap is drawn centred inside it.
	 */
	int w, h;
	private boolean is_press;
	/**
	 * True only when a pressed image exists, from the attribute or set_BmpID2; it turns on press
	 * tracking.
	 */
	private boolean is_btn;
	boolean clickable;
	public Iv_btn(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		ctx = context;
		this.attrs=attrs;
		res = context.getResources();
		init_para();
		is_press = false;
	}
	
	void init_para()
	{
		TypedArray ta = ctx.obtainStyledAttributes(attrs, R.styleable.iv_btn);
		int Roff = ta.getResourceId(0, R.drawable.ic_launcher);
		// -1 marks that no pressed image was given, so the view stays a plain image.
		int Ron = ta.getResourceId(1, -1);
		clickable = ta.getBoolean(2, false);
		text = ta.getString(3);
		textSize = ta.getInt(4, 20);
		textSize = (int)(textSize*Tool.scale);
		ta.recycle();
		if(Ron==-1)		is_btn=false;
		else	is_btn=true;
		bmp_off = Tool.init_bmpTool(res, Roff);
		if(is_btn)		bmp_on = Tool.init_bmpTool(res, Ron);
		if(bmp_on != null)
		{
			// The box takes the larger of both images so the size does not change on press; for
			// example, 40x30 and 50x20 give 50x30.
			w = Math.max(bmp_off.getWidth(), bmp_on.getWidth());
			h = Math.max(bmp_off.getHeight(), bmp_on.getHeight());
		}
		else
		{
			w = bmp_off.getWidth();
			h = bmp_off.getHeight();
			
		}
	}
	
	public void set_Text(String text)
	{
		this.text = text;
		// Only the width is reset, to the off image's width, and the height is kept; layout params
		// must already exist.
		w = bmp_off.getWidth();
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = w;
		lp.height = h;
		setLayoutParams(lp);
		invalidate();
	}
	
	public void set_Bmp(Bitmap bmp)
	{
		bmp_off = bmp;
		w = bmp_off.getWidth();
		h = bmp_off.getHeight();
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = w;
		lp.height = h;
		setLayoutParams(lp);
		invalidate();
	}
	
	public void set_BmpID(int ID)
	{
		bmp_off = Tool.init_bmpTool(res, ID);
		w = bmp_off.getWidth();
		h = bmp_off.getHeight();
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = w;
		lp.height = h;
		setLayoutParams(lp);
		invalidate();
	}
	
	public void set_BmpID2(int IDoff,int IDon)
	{
		bmp_off = Tool.init_bmpTool(res, IDoff);
		bmp_on = Tool.init_bmpTool(res, IDon);
		is_btn = true;
		w = Math.max(bmp_off.getWidth(), bmp_on.getWidth());
		h = Math.max(bmp_off.getHeight(), bmp_on.getHeight());
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = w;
		lp.height = h;
		setLayoutParams(lp);
		invalidate();
	}
	
	public void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		Paint p = new Paint();
		p.setAntiAlias(true);
		// The offset centres the bitmap; for example, w=50 and width 40 give x=5.
		if(!is_press)
			canvas.drawBitmap(bmp_off,(w - bmp_off.getWidth())/2, (h - bmp_off.getHeight())/2,p);
		else
			canvas.drawBitmap(bmp_on, (w - bmp_on.getWidth())/2, (h -bmp_on.getHeight())/2, p);
		
		if(text!=null&&text.length()!=0){
			p.setTextAlign(Paint.Align.CENTER);
			p.setTextSize(textSize);
			p.setColor(Color.WHITE);	
			// The baseline is set to (h+0.7*textSize)/2, so h=30 and size 20 give 22, which puts
			// the text about in the vertical middle.
			canvas.drawText(text, w/2, (float) ((h+textSize*0.7)/2), p);
		}
	}
	
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		setMeasuredDimension(measureWidth(widthMeasureSpec),measureHeight(heightMeasureSpec));
	}

	private int measureWidth(int measureSpec) 
	{
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		// EXACTLY takes the parent's size, AT_MOST caps w, and UNSPECIFIED returns w.
		if (specMode == MeasureSpec.EXACTLY)
			result = specSize;
		else 
		{
			result = w;
			if (specMode == MeasureSpec.AT_MOST)
				result = Math.min(result, specSize);
		}
		return result;
	}

	private int measureHeight(int measureSpec) 
	{
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY)
			result = specSize; 
		else
		{
			result = h;
			if (specMode == MeasureSpec.AT_MOST) 
				result = Math.min(result, specSize);
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		// With clickable set, the default handling runs and the image never swaps.
		if(clickable)			return super.onTouchEvent(event);
		else
		{
			if(is_btn)
			{
				// DOWN shows the pressed image, UP or CANCEL restores it, and every event redraws;
				// views without a pressed image consume touches and do nothing.
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					is_press=true;
				else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
						is_press=false;
				invalidate();
				return super.onTouchEvent(event);
			}
			else return true;
		}
	}
}
