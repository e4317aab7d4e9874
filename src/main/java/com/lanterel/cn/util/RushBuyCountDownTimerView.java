/*
 * Shows a countdown as separate digit views for three hour digits, minutes and seconds, and swaps
 * it for a stored win number when it ends. setTime splits a time into digits and writes them.
 * start runs a Timer that posts a message to handler every 10 ms, and handler calls countDown on
 * the thread that built the view. countDown takes one second off and borrows leftwards through the
 * digits until all of them borrow, then it stops and shows the win number. secondsLeft separately
 * works out the seconds left for a map-backed row.
 */
package com.lanterel.cn.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanterel.cn.R;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class RushBuyCountDownTimerView extends LinearLayout {
	
	private int hour_baiwei = 0;
	private int hour_decade = 0;
	private int hour_unit = 0;
	private int min_decade = 0;
	private int min_unit = 0;
	private int sec_decade = 0;
	private int sec_unit = 0;
	private TextView tv_hour_baiwei;
	private TextView tv_hour_decade;
	private TextView tv_hour_unit;
	private TextView tv_min_decade;
	private TextView tv_min_unit;
	private TextView tv_sec_decade;
	private TextView tv_sec_unit;
	private TextView point1;
	private TextView point2;
	private Context context;

	public RushBuyCountDownTimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view=layoutInflater.inflate(R.layout.countdowntimer, this);
		tv_hour_baiwei=(TextView) view.findViewById(R.id.tv_hour_baiwei);
		tv_hour_decade=(TextView) view.findViewById(R.id.tv_hour_decade);
		tv_hour_unit=(TextView) view.findViewById(R.id.tv_hour_unit);
		tv_min_decade=(TextView) view.findViewById(R.id.tv_min_decade);
		tv_min_unit=(TextView) view.findViewById(R.id.tv_min_unit);
		tv_sec_decade=(TextView) view.findViewById(R.id.tv_sec_decade);
		tv_sec_unit=(TextView) view.findViewById(R.id.tv_sec_unit);
		point1=(TextView) view.findViewById(R.id.point1);
		point2=(TextView) view.findViewById(R.id.point2);
		tv_win_num=(TextView) view.findViewById(R.id.tv_win_num);
		iv_clock=(ImageView) view.findViewById(R.id.iv_clock);
	}
	
	public void start()
	{
		// A second start while running does nothing; stop clears timer so start can run again.
		if(timer == null)
			
		{
			timer = new Timer();
			timer.schedule(new TimerTask()
			{

				@Override
				public void run()
				{
					// The Timer thread cannot touch views, so it only sends a message to handler.
					handler.sendEmptyMessage(0);
				}
				
			}, 0, 10);// 10ms刷新的速度大概
		}
	}
	
	public void stop()
	{
		if(timer != null)
		{
			timer.cancel();
			timer = null;
		}
	}
	
	/**
	 * 设置倒计时时间
	 */
	public void setTime(int hour,int min,int sec)
	{
		if(min >= 60 || sec >= 60 || hour < 0 || min < 0 || sec < 0)
		{
			throw new RuntimeException("Time format is error,please check out your code");
		}
		// For 125:47:03 the hour digits are 125/100=1, (125-100)/10=2 and 25%10=5, the minute
		// digits 4 and 7, and the second digits 0 and 3.
		hour_baiwei = hour / 100;
		hour_decade = (hour - hour_baiwei*100) / 10;
		hour_unit = (hour - hour_baiwei*100 ) % 10;
		min_decade = min / 10;
		min_unit = min - min_decade * 10;
		sec_decade = sec / 10;
		sec_unit = sec - sec_decade * 10;
		
		tv_hour_baiwei.setText(hour_baiwei+"");
		tv_hour_decade.setText(hour_decade+"");
		tv_hour_unit.setText(hour_unit+"");
		tv_min_decade.setText(min_decade+"");
		tv_min_unit.setText(min_unit+"");
		tv_sec_decade.setText(sec_decade+"");
		tv_sec_unit.setText(sec_unit+"");
		// 倒计时结束时隐藏了数字，重新计时要再显示出来
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(View.VISIBLE);
		}
		// Hides the win number shown by an earlier finish.
		tv_win_num.setVisibility(View.GONE);
	}

	/**
	 * Seconds left until the draw of a grid row's goods. The first call fixes the time of the draw
	 * from the row's kjtime, so a row that is bound again goes on counting from there.
	 */
	public static int secondsLeft(Map<String, Object> map) {
		// kjtime must hold a whole number of seconds; kjend is stored as a Long on the
		// elapsedRealtime clock, which wall-clock changes do not move.
		if (!map.containsKey("kjend")) {
			map.put("kjend", SystemClock.elapsedRealtime() + Integer.parseInt(map.get("kjtime").toString()) * 1000L);
		}
		long left = (Long) map.get("kjend") - SystemClock.elapsedRealtime();
		// Rounds up: with kjtime 90, a first call at 1,000,000 ms stores 1,090,000, and a call at
		// 1,088,500 leaves 1,500 ms and returns 2. Past kjend it returns 0.
		return (int) Math.max(0, (left + 999) / 1000);
	}
	
	public void setOnTimeFinishListener(onTimeFinishListener OnTimeFinishListener)
	{
		this.OnTimeFinishListener = OnTimeFinishListener;
	}
	

	private onTimeFinishListener OnTimeFinishListener;
	private Timer timer;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg) {
			
			countDown();
		}
	};
	private ImageView iv_clock;
	private TextView tv_win_num;
	
	/**
	 * Each call removes one second; a digit going below zero wraps and makes the digit to its left
	 * lose one. For 000:00:10, the seconds unit wraps from 0 to 9 and borrows, and the seconds
	 * tens goes from 1 to 0, giving 000:00:09.
	 */
	private void countDown()
	{
		if(isCarry4Unit(tv_sec_unit))
		{
			if(isCarry4Unit(tv_sec_decade))
			{
				if(isCarry4Unit(tv_min_unit))
				{
					if(isCarry4Decade(tv_min_decade))
					{
						if(isCarry4Unit(tv_hour_unit))
						{
							if(isCarry4Unit(tv_hour_decade))
							{
								if(isCarry4Unit(tv_hour_baiwei))
								{
									// Reached only when all seven digits showed 0 before this
									// tick.
									stop();
									if (OnTimeFinishListener != null) {
										OnTimeFinishListener.onfinished();
									}
									
									iv_clock.setVisibility(View.GONE);
									tv_hour_baiwei.setVisibility(View.GONE);
									tv_hour_decade.setVisibility(View.GONE);
									tv_hour_unit.setVisibility(View.GONE);
									tv_min_decade.setVisibility(View.GONE);
									tv_min_unit.setVisibility(View.GONE);
									tv_sec_decade.setVisibility(View.GONE);
									tv_sec_unit.setVisibility(View.GONE);
									point1.setVisibility(View.GONE);
									point2.setVisibility(View.GONE);
									
									// Reads the win_num key from the win_num preferences file; an
									// empty string is shown if the key is missing.
									SharedPreferences sp=context.getSharedPreferences("win_num", Context.MODE_PRIVATE);
									String win_num=sp.getString("win_num", "");
									System.out.println("--------------设置中奖号码--");
									tv_win_num.setVisibility(View.VISIBLE);
									tv_win_num.setText(win_num);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 判断向高位的进位
	 * @param tv 十位
	 * @return 是否进位
	 */
	private boolean isCarry4Decade(TextView tv)
	{
		// The text must parse as an integer or Integer.valueOf throws NumberFormatException; the
		// wrap to 5 suits the minute tens digit.
		int time = Integer.valueOf(tv.getText().toString());
		time--;
		if(time < 0) 
		{
			time = 5;
			//更新到Textview上
			tv.setText(time+"");
			return true;
		}
		else
		{
			//更新到Textview上
			tv.setText(time+"");
			return false;
		}
	}
	
	/**
	 * 判断向高位的进位
	 * @param tv 个位
	 * @return 是否进位
	 */
	private boolean isCarry4Unit(TextView tv)
	{
		// Like isCarry4Decade but wraps to 9; countDown uses it for every digit except the minute
		// tens.
		int time = Integer.valueOf(tv.getText().toString());
		time--;
		if(time < 0) 
		{
			time = 9;
			//更新到Textview上
			tv.setText(time+"");
			return true;
		}
		else
		{
			//更新到Textview上
			tv.setText(time+"");
			return false;
		}
	}
}
