/*
 * Shows an investment calendar as a pager of month cards, with the news items for the chosen date
 * below it. Three RoundCardCalendar views are given to CalendarViewAdapter and looked up by pager
 * position. On each page change, the card now shown gets the month next to the one just left and
 * keeps the same chosen date. Starting the screen, choosing a day and swiping to refresh all end
 * in loadInfo. loadInfo fetches news for past and current dates and shows placeholder sections for
 * future ones. currentPage is shared state that every card lookup depends on.
 */
package com.quanorio.tougu.investcalendar;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.adapter.CalendarViewAdapter;
import com.quanorio.tougu.net.result.tougu.InvestNewsWrapper;
import com.quanorio.tougu.views.SwipeRefreshLayout;
import com.quanorio.tougu.views.roundcalendar.CustomDate;
import com.quanorio.tougu.views.roundcalendar.RoundCardCalendar;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtils;
import unnamed.HttpRequest;
import unnamed.InfoPanel;
import unnamed.RequestHandle;
import unnamed.ResponseCallback;

public class InvestmentCalendarActivity extends BaseActivity {
	
	private InfoPanel infoPanel;
	
	private ViewPager calendarPager;
	private CalendarViewAdapter calendarAdapter;
	
	private ImageView leftArrow;
	private ImageView rightArrow;
	
	private SwipeRefreshLayout refreshLayout;
	
	private TextView monthTip;
	// start in the middle of the pager so both directions can be paged
	private int currentPage = 1500;
	
	private TextView rectTimeTip;
	/**
	 * Card that was current just before the last page change; fillSlidePage reads its side months
	 * and chosen date.
	 */
	private RoundCardCalendar previousCalendar;
	
	private ViewGroup infoContainer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_investment_calendar);
		initViews();
		// Loads news for the date chosen on the card at currentPage, once the views and adapter
		// exist.
		loadInfo();

	}
	
	
	
	private void findViews() {
		calendarPager = (ViewPager) findViewById(R.id.vp_calendar);
		monthTip = (TextView) findViewById(R.id.time_tip);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
		rectTimeTip = (TextView) findViewById(R.id.rect_time_tip);
		infoContainer = (ViewGroup) findViewById(R.id.info_container);
		leftArrow = (ImageView) findViewById(R.id.left_arrow);
		rightArrow = (ImageView) findViewById(R.id.right_arrow);
	}
	
	private void initViews() {
		
		findViews();
		
		setPageTitle("\u6295\u8d44\u65e5\u5386");
		
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				loadInfo();
			}
		});
		
		infoPanel = new InfoPanel(infoContainer);
		
		// Three cards are built here and share one click listener.
		RoundCardCalendar[] calendarViews = new RoundCardCalendar[3];
		// Tapping a day of a neighbouring month pages one step to that month. Tapping within the
		// current month rebuilds the date header and, through it, the news list.
		RoundCardCalendar.OnCellClickListener listener = new RoundCardCalendar.OnCellClickListener() {

			@Override
			public void onClickCurrentMonth(CustomDate chosenDate) {
				updateDateHeader();
			}

			@Override
			public void onClickPastMonth(CustomDate chosenDate) {
				calendarPager.setCurrentItem(currentPage - 1);
			}


			@Override
			public void onClickNextMonth(CustomDate chosenDate) {
				calendarPager.setCurrentItem(currentPage + 1);
			}
			
		};
		
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < 3; i++) {
			calendarViews[i] = (RoundCardCalendar) inflater.inflate(R.layout.view_round_card_calendar, calendarPager, false);
			calendarViews[i].setCallback(listener);
		}
		
		calendarAdapter = new CalendarViewAdapter(calendarViews);
		
		calendarPager.setAdapter(calendarAdapter);
		// Left and right moves are always currentPage minus or plus one from this starting
		// position.
		calendarPager.setCurrentItem(currentPage);
		
		calendarPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int position) {}

			@Override
			public void onPageScrolled(int position, float offset,
					int offsetPixels) {}
			
			@Override
			public void onPageSelected(int position) {
				onPageChanged(position);
				fillSlidePage();
				updateMonthTip();
			}
			
		});
		
		rightArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				calendarPager.setCurrentItem(currentPage + 1);
			}
		});
		
		leftArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				calendarPager.setCurrentItem(currentPage - 1);
			}
		});
		
		updateMonthTip();
		// updateDateHeader also calls loadInfo, so the list is loaded for the initial chosen date
		// here as well.
		updateDateHeader();
	}
	


	private void updateMonthTip() {
		RoundCardCalendar calendarView = calendarAdapter.getViewByPosition(currentPage);
		monthTip.setText(calendarView.getDisplayDateByYYMM());
	}
	
	private void updateDateHeader() {
		// Clears the old news before the header and list are rebuilt for the chosen date.
		infoPanel.clear();
		RoundCardCalendar calendarView = calendarAdapter.getViewByPosition(currentPage);
		
		// The header is the year-month text, a line break, then the day. The size span covers the
		// last two characters, so a day text such as "07" is drawn at 18dp converted to pixels
		// while the rest keeps the view's size.
		SpannableString str = new SpannableString(calendarView.getChosenDateByYYMM() + "\n" + calendarView.getChosenDateByDD());
		str.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(MyApplication.getAppContext(), 18)), str.length() - 2, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		rectTimeTip.setText(str);
		
		loadInfo();
	}
	
	
	private void onPageChanged(int position) {
		
		// Must run before currentPage is overwritten, or previousCalendar would be the new card.
		previousCalendar = calendarAdapter.getViewByPosition(currentPage);
		
		// Equal positions leave slideDirection at NO_SLIDE, since fillSlidePage resets it after
		// each call, so nothing is refilled.
		if (position > currentPage)
			slideDirection = SlideDirection.RIGHT;
		else if (position < currentPage)
			slideDirection = SlideDirection.LEFT;
		
		currentPage = position;
		
	}
	
	
	enum SlideDirection {
		NO_SLIDE, RIGHT, LEFT;
	}
	
	private SlideDirection slideDirection = SlideDirection.NO_SLIDE;
	
	private void fillSlidePage() {
		if (slideDirection == SlideDirection.RIGHT) {
			// Moving right gives the new card the month after the previous card's month and keeps
			// the same chosen date; moving left uses the month before.
			calendarAdapter.getViewByPosition(currentPage).setDate(previousCalendar.getRightSideDate(), previousCalendar.getChosenDate());
		} else if (slideDirection == SlideDirection.LEFT) {
			calendarAdapter.getViewByPosition(currentPage).setDate(previousCalendar.getLeftSideDate(), previousCalendar.getChosenDate());
		}
		
		// Reset so that a later selection at the same position does not reapply the last shift.
		slideDirection = SlideDirection.NO_SLIDE;
	}
	
	
	
	private void loadInfo() {
		
		CustomDate date = calendarAdapter.getViewByPosition(currentPage).getChosenDate();
		
		// Captured before the request so the callback uses the today flag of the date it asked
		// for, even if the choice has changed since.
		final boolean isToday = date.isToday();
		
		// Dates after today are not requested from the server.
		if (!date.isMoreThanToday()) {
			
			String url = String.format("http://news.example/json/news/getInvestNews?date=%s", date.getYYMMDD());
		
			sendRequest(new HttpRequest(0, url, new ResponseCallback(getContext()) {
				@Override
				public void onSuccess(String url, Object obj) {
					bindData(url, (InvestNewsWrapper) obj);
				}
				
				public void bindData(String url, InvestNewsWrapper wrapper) {
					infoPanel.show(wrapper.getData(), isToday);
				}
				
				@Override
				public void onFailure(String url, int errorNo, String strMsg,
						Object t) {
					super.onFailure(url, errorNo, strMsg, t);
				}
				
				@Override
				public void onStart(RequestHandle handle) {
					super.onStart(handle);
				}
				
				@Override
				public void onEnd(RequestHandle handle) {
					super.onEnd(handle);
					// Stops the pull-to-refresh indicator when the request ends, whether or not a
					// swipe started it.
					refreshLayout.stopRefresh();
				}
				
			}, InvestNewsWrapper.class));
		}
		else {
			// future dates get empty section headers only
			infoPanel.show(buildPlaceholderItems(), isToday);
			// No request runs on this branch, so the indicator is stopped directly.
			refreshLayout.stopRefresh();
		}
	}
	
	/**
	 * Builds four items that carry only a label, used as empty sections for a future date.
	 */
	private List<InvestNewsWrapper.DataItem> buildPlaceholderItems() {
		List<InvestNewsWrapper.DataItem> result = new ArrayList<InvestNewsWrapper.DataItem>();
		
		result.add(new InvestNewsWrapper.DataItem("A\u80a1\u76d8\u524d"));
		result.add(new InvestNewsWrapper.DataItem("A\u80a1\u76d8\u4e2d"));
		result.add(new InvestNewsWrapper.DataItem("A\u80a1\u76d8\u540e"));
		result.add(new InvestNewsWrapper.DataItem("\u591c\u76d8\u5e02\u573a"));
		
		return result;
	}
	

}
