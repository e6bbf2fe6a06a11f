/*
 * Builds a bottom-anchored dialog listing tappable text rows plus a cancel row. Callers construct
 * it, call build() to inflate the layout and create the dialog, then chain setters and addItem,
 * and finally call show(). addItem only stores items; show() turns them into views each time it
 * runs, choosing each row's rounded background by its position and by whether a title was set.
 * Setters that touch the dialog or the views need build() to have run first.
 */
package com.galsaza.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ActionSheet {
	private Context context = null;
	private Dialog dialog = null;
	private TextView titleView = null;
	private TextView cancelView = null;
	private LinearLayout container = null;
	/**
	 * Number of children the inflated container already holds; item rows are appended after these
	 * and removed from this index on each rebuild.
	 */
	private int itemStart = 0;
	
	/**
	 * Set by setTitle even for an empty title; makes the item backgrounds treat the title as the
	 * top piece.
	 */
	private boolean hasTitle = false;
	
	/**
	 * Created by the first addItem; stays null if no item is added.
	 */
	private List<SheetItem> items = null;
	/**
	 * Kept so build() can size the sheet to the screen width.
	 */
	private Display display = null;
	
	public ActionSheet(Context context){
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}
	
	/**
	 * Only records the item; its view is created in show(), so items added after build() but
	 * before show() still appear. Returns this for chaining.
	 */
	public ActionSheet addItem(String strItem, int color, OnSheetItemClickListener listener){
		if(items == null){
			items = new ArrayList<SheetItem>();
		}
		
		items.add(new SheetItem(strItem, color, listener));
		
		return this;
	}
	
	private void addItemViews(){
		// Drops rows from a previous show() so that calling show() again does not duplicate them;
		// children before itemStart are kept.
		container.removeViews(itemStart, container.getChildCount() - itemStart);
		if(items == null || items.size() <= 0)
			return;
		
		int size = items.size();
		// i runs from 1, and this same 1-based value is what the listener receives as the item's
		// position.
		for(int i=1; i <= size; i++){
			SheetItem item = items.get(i-1);
			String strText = item.text;
			int color = item.color;
			final OnSheetItemClickListener listener = item.listener;
			TextView textView = new TextView(context);
			textView.setText(strText);
			textView.setHeight((int)context.getResources().getDimension(R.dimen.width_40));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.font_16));
			textView.setGravity(Gravity.CENTER);
			textView.setSingleLine(true);
			
			// Pick the background shape by the item's position in the sheet
			if(size == 1){
				if(hasTitle){
					textView.setBackgroundResource(R.drawable.selector_actionsheet_bottom);
				}else{
					textView.setBackgroundResource(R.drawable.selector_actionsheet_single);
				}
			}else{
				// With a title above, no row is the top piece: every row but the last uses the
				// middle shape, and the last uses the bottom shape.
				if(hasTitle){
					if(i >= 1 && i < size){
						textView.setBackgroundResource(R.drawable.selector_actionsheet_middle);
					}else{
						textView.setBackgroundResource(R.drawable.selector_actionsheet_bottom);
					}
				}else{
					// Without a title, three rows get top, middle and bottom in turn, while a lone
					// row gets the single shape above.
					if(i == 1){
						textView.setBackgroundResource(R.drawable.selector_actionsheet_top);
					}else if(i < size){
						textView.setBackgroundResource(R.drawable.selector_actionsheet_middle);
					}else{
						textView.setBackgroundResource(R.drawable.selector_actionsheet_bottom);
					}
				}
			}
			
			textView.setTextColor(color);
			
			int height = (int)context.getResources().getDimension(R.dimen.width_50);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
			textView.setLayoutParams(params);
			
			final int position = i;
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// With a listener set, the tap reports the position and closes the sheet;
					// without one, the tap does nothing.
					if(listener != null){
						listener.onItemClick(position);
						dialog.dismiss();
					}
				}
			});
			
			container.addView(textView);
		}
	}
	
	/**
	 * Must run before any setter other than addItem, since those setters use the views and the
	 * dialog created here.
	 */
	public ActionSheet build(){
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dlg_actionsheet, null);
		// A minimum width equal to the display width makes the sheet span the screen.
		view.setMinimumWidth(display.getWidth());
		
		ScrollView scrollView = (ScrollView) view.findViewById(R.id.vscrollview1);
		
		container = (LinearLayout) view.findViewById(R.id.vlinearlayout1);
		itemStart = container.getChildCount();
		titleView = (TextView) view.findViewById(R.id.vtitle);
		cancelView = (TextView) view.findViewById(R.id.vcancel);
		
		// Cancel notifies the optional cancel listener first, then always closes the dialog.
		cancelView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(cancelListener != null){
					cancelListener.onCancel();
				}
				dialog.dismiss();
			}
		});
		
		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		
		Window dialogWindow = dialog.getWindow();
		// Bottom-left gravity with zero offsets pins the window to the lower-left corner of the
		// screen.
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		
		return this;
	}
	
	public ActionSheet setTitle(String strTitle){
		hasTitle = true;
		// An empty or null title, as judged by StringUtils.isEmpty, collapses the title view's
		// minimum height and padding instead of showing text; its visibility is left as it is.
		if(StringUtils.isEmpty(strTitle))
		{
			titleView.setMinHeight(0);
			titleView.setPadding(0, 0, 0, 0);
		}
		else
		{
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(strTitle);
		}
		
		return this;
	}
	
	public ActionSheet setCanceledOnTouchOutside(boolean cancel){
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}
	
	public void show(){
		addItemViews();
		
		dialog.show();
	}
	
	public ActionSheet setCancelable(boolean cancelable){
		dialog.setCancelable(cancelable);
		return this;
	}
	
	public ActionSheet setCancelTextColor(int color){
		cancelView.setTextColor(color);
		return this;
	}
	
	/**
	 * A null text keeps the current cancel label; unlike the other setters, this one does not
	 * return the sheet.
	 */
	public void setCancelText(String strText){
		if(strText == null)
			return;
		
		cancelView.setText(strText);
	}
	
	public static interface OnSheetItemClickListener{
		abstract void onItemClick(int which);
	}
	
	public class SheetItem{
		String text = "";
		int color;
		OnSheetItemClickListener listener = null;
		
		public SheetItem(String name, int color, OnSheetItemClickListener listener){
			text = name;
			this.color = color;
			this.listener = listener;
		}
	}
	
	public static interface OnCancelListener{
		abstract void onCancel();
	}
	
	private OnCancelListener cancelListener = null;
	public void setCancelListener(OnCancelListener l){
		cancelListener = l;
	}
	
}
