/*
 * Shows a date-picker dialog on the thread that built the helper and passes the chosen date to
 * native code. The constructor stores the context and creates the handler, so it must run first on
 * a thread with a Looper. InvokeCreateViewMessage then posts CreateView to that handler, and
 * isExist allows only one dialog at a time. The OK button writes the date as yyyy-MM-dd into sDate
 * and calls nativeDateSelected, and InvokeGetDateMessage then returns that value.
 */
package org.zaltador.gui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.DatePicker;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BJMDatePickerHelpler {
	private static final String PARAM_DATE = "date";
	public static final int MSG_CREATE  = 0;

	private static Handler sHandler = null;
	private static WeakReference<Context> sContext = null;
	private static WeakReference<DatePickerDialog> sDatePicker = null;
	/**
	 * Stays "" until the first OK press, and keeps the last chosen date after later cancels.
	 */
	private static String sDate = "";
	/**
	 * Set when a dialog is requested and cleared by each way the dialog closes; volatile because
	 * the caller's thread and the handler thread both write it.
	 */
	private static volatile boolean isExist = false;
	
	private static native void nativeDateSelected();
	
	public BJMDatePickerHelpler(Context context){
		sContext = new WeakReference<Context>(context);
		InitHandler();
	}
	private static void CreateView(String strDate){
		Calendar calendar = Calendar.getInstance();		
		// An unparseable string leaves the calendar at the current date.
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date date = sdf.parse(strDate);	
			calendar.setTime(date);
		} catch (ParseException e) {}
		
		// The Holo light theme is set on the context only while the dialog is built, so the dialog
		// picks it up; the context is then switched to NoTitleBar.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			sContext.get().setTheme(android.R.style.Theme_Holo_Light_NoActionBar);
		}
		sDatePicker = new WeakReference<DatePickerDialog>(new DatePickerDialog(sContext.get(), null, calendar.get(Calendar.YEAR), 
				   calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)));
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			sContext.get().setTheme(android.R.style.Theme_NoTitleBar);
		}
		
		String okStr = sContext.get().getResources().getString(android.R.string.ok);
		sDatePicker.get().setButton(DatePickerDialog.BUTTON_POSITIVE, okStr, new OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{   
				// cancel() also fires the OnCancelListener below, which clears isExist too.
				sDatePicker.get().cancel();
			
			    DatePicker datePicker = sDatePicker.get().getDatePicker();	   
			    datePicker.requestFocus();
	
			    int year = datePicker.getYear();
			    int month = datePicker.getMonth();
			    int dayOfMonth = datePicker.getDayOfMonth();
			    
			    Calendar cal = Calendar.getInstance();
			    // DatePicker and Calendar both count months from zero, so the value passes through
			    // unchanged; index 0 formats as "01".
			    cal.set(year, month, dayOfMonth);
			    
			    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			    // sDate is written before the native call, so InvokeGetDateMessage already returns
			    // the new value during that call.
			    sDate = sdf.format(cal.getTime());	    
			    nativeDateSelected();
			    
			    isExist = false;
			}
		});
		
		
		String cancelStr = sContext.get().getResources().getString(android.R.string.cancel);
		sDatePicker.get().setButton(DatePickerDialog.BUTTON_NEGATIVE, cancelStr, new OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				isExist = false;
			}
		});
		
		sDatePicker.get().setOnCancelListener(new OnCancelListener(){
			@Override
		    public void onCancel(DialogInterface dialog) {
				isExist = false;
		    }
		});
		
		sDatePicker.get().show();
	}
	
	private static void InitHandler(){
		sHandler = new Handler(){
			public void handleMessage(Message msg){
				synchronized(this){
					switch (msg.what){
					case MSG_CREATE:{
							CreateView( msg.getData().getString(PARAM_DATE) );
						}
						break;
					}
 				}
			}
		};
	}
	
	//主线程启动控件窗口
	public static synchronized void InvokeCreateViewMessage(final String strDate){
		if(!isExist){
			isExist = true;
			sHandler.post(new Runnable(){
				public void run(){
					CreateView(strDate);
				}
			});
		}
	}
	
	//取得控件数值
	public static String InvokeGetDateMessage(){
		return sDate;
	}
}
