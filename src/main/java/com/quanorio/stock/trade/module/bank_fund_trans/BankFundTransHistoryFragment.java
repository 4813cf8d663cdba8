/*
 * Shows the user's bank-to-securities transfer records for a start and end date, both set to today
 * when the page opens. onActivityCreated binds the views, builds the presenter, fills both date
 * labels and posts a request message; the handler passes that request on to the presenter. When
 * records arrive, the presenter callback sorts them newest first, turns them into display items
 * and installs a new adapter, chosen by the logged-in user's broker. Tapping a date label opens a
 * picker, and confirming a different day updates the label and posts another request. That request
 * carries true only when start, end and today are the same day; pull-to-refresh always passes
 * true.
 */
package com.quanorio.stock.trade.module.bank_fund_trans;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import com.quanorio.stock.trade.commen.BusinessType;
import com.quanorio.stock.trade.commen.TransferStatus;
import com.quanorio.stock.trade.dialogs.DateSelectDialog;
import com.quanorio.stock.trade.dialogs.DateSelectListener;
import com.quanorio.stock.trade.fragments.BaseFragment;
import com.quanorio.stock.trade.model.BankFundTransItem;
import com.quanorio.stock.trade.module.bank_fund_trans.adapter.BaseTransHistoryAdapter;
import com.quanorio.stock.trade.module.bank_fund_trans.adapter.PinganTransHistoryAdapter;
import com.quanorio.stock.trade.presenter.PingAnBankFundTransPresenter;
import com.quanorio.stock.trade.service.deposit.response.TransRecordResponse.TransRecord;
import com.quanorio.stock.trade.utils.DateUtils;
import com.quanorio.trade.base.JRJAppApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import unnamed.Resources2.IdRes;
import unnamed.Resources2.LayoutRes;
import unnamed.Resources2.StringRes;
import unnamed.Resources2.StyleRes;

/**
 * 转账流水
 * 
 */
public class BankFundTransHistoryFragment extends BaseFragment implements View.OnClickListener {
	private static final String TAG = BankFundTransHistoryFragment.class.getName();

	/**
	 * Codes for messages sent to handler: 0 rebuilds the list from transList, 1 asks the presenter
	 * for records, and 2 shows an error toast.
	 */
	private static final int UPDATE_MSG_RECEIVE_OK = 0;

	private static final int UPDATE_MSG_REQUEST = 1;

	private static final int UPDATE_MSG_ERROR = 2;

	private TextView navLeft;
	private TextView navRight;
	private TextView navTitle;

	private TextView startDateTV;
	private TextView endDateTv;

	private ListView orderList;

	/**
	 * The presenter callback replaces this list rather than filling it, so every change needs a
	 * new adapter built over the current list.
	 */
	private List<BankFundTransItem> transList = new ArrayList<BankFundTransItem>();

	private int yearStart;

	private int yearEnd;

	private int monthStart;

	private int monthEnd;

	private int dayStart;

	private int dayEnd;

	private Calendar calendar;

	DatePickerDialog dateDialog;

	/**
	 * startDate and endDate hold the picked range. Today is fixed when initDate runs and is only
	 * used to choose the request flag.
	 */
	private Date startDate;

	private Date endDate;

	private Date today;

	private TextView emptyTV;

	/**
	 * Built in initPresenter as an anonymous subclass whose callbacks update this fragment's list.
	 */
	private PingAnBankFundTransPresenter bankFundTransPresenter;

	private String pwd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The page layout is handed to the superclass through setContent, and the superclass view
		// is returned.
		setContent(LayoutRes.trade_fragment_trans_history);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up here because the layout only exists after onCreateView.
		View view = getView();
		navTitle = (TextView) view.findViewById(IdRes.nav_title);
		navTitle.setText(app.getString(StringRes.nav_title_trans_check));
		navLeft = (TextView) view.findViewById(IdRes.nav_left);
		navLeft.setText(null);
		navRight = (TextView) view.findViewById(IdRes.nav_right);
		navRight.setVisibility(View.GONE);
		view.findViewById(IdRes.left_panel).setOnClickListener(this);

		orderList = (ListView) view.findViewById(IdRes.list_view);
		startDateTV = (TextView) view.findViewById(IdRes.trans_record_start_date);
		endDateTv = (TextView) view.findViewById(IdRes.trans_record_end_date);
		startDateTV.setOnClickListener(this);
		endDateTv.setOnClickListener(this);
		emptyTV = (TextView) view.findViewById(IdRes.empty);

		// The presenter and the date labels must be ready before the request below, because
		// setDateText writes into startDateTV and the handler calls the presenter.
		initPresenter();
		initDate();

		// Posts the first fetch through the handler's queue, so it runs after this method returns
		// instead of inline.
		handler.obtainMessage(UPDATE_MSG_REQUEST, true).sendToTarget();
	}

	@Override
	protected void onRefresh() {
		super.onRefresh();
		// Always requests with true, whatever dates are picked.
		bankFundTransPresenter.getTransRecord(true);
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == IdRes.left_panel) {
			back();
		} else if (vid == IdRes.trans_record_start_date) {
			selectDate(true);
		} else if (vid == IdRes.trans_record_end_date) {
			selectDate(false);
		}
	}

	/**
	 * Created with no looper argument, so messages run on the thread that built the fragment,
	 * normally the main thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case UPDATE_MSG_RECEIVE_OK :
					// Rebuilds the adapter from whatever transList holds and closes the waiting
					// indicator.
					orderList.setAdapter(getTransHistoryAdapter());
					orderList.setEmptyView(emptyTV);
					closeWating();
					break;
				// A non-null obj marks a fetch request, and its Boolean value is passed on to the
				// presenter, so both date callbacks trigger a fetch.
				case UPDATE_MSG_REQUEST :
					if (msg.obj != null) {
						bankFundTransPresenter.getTransRecord((Boolean) msg.obj);
					}
					break;
				case UPDATE_MSG_ERROR :
					if (msg.obj != null) {
						makeToast((String) msg.obj);
					}
					// The waiting indicator closes even when the error message is null.
					closeWating();
					break;
			}
		}
	};

	/**
	 * Both adapters wrap the same transList. Only the adapter class depends on the broker code of
	 * the logged-in user.
	 */
	private BaseTransHistoryAdapter getTransHistoryAdapter() {
		if ("PAZQ".equals(JRJAppApplication.getInstance().getLoginUser().getBroker())) {
			return new PinganTransHistoryAdapter(app.getApplicationContext(), transList);
		} else {
			return new BaseTransHistoryAdapter(app.getApplicationContext(), transList);
		}
	}

	/**
	 * 初始化presenter
	 */
	private void initPresenter() {
		bankFundTransPresenter = new PingAnBankFundTransPresenter(this) {
			@Override
			public void getTransRecordSuccess(List<TransRecord> list) {
				// The superclass handler runs before the list on screen is replaced.
				super.getTransRecordSuccess(list);
				if (list.size() == 0) {
					// An empty result still installs an adapter below, so the empty view appears
					// under the toast.
					BankFundTransHistoryFragment.this.makeToast("当日无转账");
				}
				transList = getListForAdapter(list);
				orderList.setAdapter(getTransHistoryAdapter());
				orderList.setEmptyView(emptyTV);
			}

			@Override
			public void getTransRecordEnd() {
				super.getTransRecordEnd();
				// Stops the pull-to-refresh indicator once the presenter reports that the request
				// has ended.
				BankFundTransHistoryFragment.this.stopRefresh();
			}

		};
	}

	/**
	 * Sorts the caller's list in place, then maps each record to a display item. A null list gives
	 * null.
	 */
	public List<BankFundTransItem> getListForAdapter(List<TransRecord> orderList) {
		if (orderList == null) {
			return null;
		}
		// Newest init date comes first, and on equal dates the later entrust time comes first. For
		// example, dates 3 and 2 put the 3 record first, and two records on date 3 with times 1415
		// and 930 come out as 1415, then 930.
		Collections.sort(orderList, new Comparator<TransRecord>() {
			@Override
			public int compare(TransRecord lhs, TransRecord rhs) {
				if (lhs.getInitDate() == rhs.getInitDate()) {
					if (lhs.getEntrustTime() > rhs.getEntrustTime()) {
						return -1;
					}
					if (lhs.getEntrustTime() < rhs.getEntrustTime()) {
						return 1;
					}
					return 0;
				}
				if (lhs.getInitDate() > rhs.getInitDate()) {
					return -1;
				}
				if (lhs.getInitDate() < rhs.getInitDate()) {
					return 1;
				}
				return 0;
			}
		});

		List<BankFundTransItem> result = new ArrayList<BankFundTransItem>();
		for (TransRecord msg : orderList) {
			BankFundTransItem transItem = new BankFundTransItem();
			transItem.setBankInfo(msg.getBankName());
			transItem.setOpTime(DateUtils.format(msg.getInitDate(), "yyyy年MM月dd日"));
			transItem.setMoney(msg.getOccurBalance());
			// Every item gets status 1 here, whatever the record's outcome; the outcome fields are
			// copied separately below.
			transItem.setStatus(1);
			// The trade name is looked up only when a business type is present; otherwise it stays
			// unset.
			if (msg.getBusinessType() != null) {
				transItem.setTradeName(BusinessType.valueOf(msg.getBusinessType()).getName());
			}
			transItem.setBusinessType(msg.getBusinessType());
			transItem.setStatusDesc(msg.getCancelInfo());
			// The numeric entrust time is stored as its decimal string.
			transItem.setEntrustTime(msg.getEntrustTime() + "");
			transItem.setErrorNo(msg.getErrorNo());
			transItem.setErrorInfo(msg.getErrorInfo());
			transItem.setSuccessTag(msg.getSuccessTag());
			// Status text is looked up only when an entrust status is present.
			if (msg.getEntrustStatus() != null) {
				transItem.setErrorStr(TransferStatus.valueOf(msg.getEntrustStatus()).getName());
			}
			result.add(transItem);
		}
		return result;
	}

	private void initDate() {
		// Initializes the calendar field to now. All three dates also start at now, so both labels
		// show today's date.
		calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		startDate = new Date();
		endDate = new Date();
		today = new Date();
		setDateText(true, startDate);
		setDateText(false, endDate);
	}

	private void selectDate(boolean isStart) {
		if (isStart) {
			loStartDate();
		} else {
			loEndDate();
		}
	}

	private void setDateText(boolean isStart, Date date) {
		// The day is inserted into an HTML string resource, so the label can carry markup around
		// it.
		String dateText = DateUtils.format(date, "yyyy-MM-dd");
		if (isStart) {
			startDateTV.setText(Html.fromHtml(getActivity().getResources().getString(StringRes.trans_history_start_date, dateText)));
		} else {
			endDateTv.setText(Html.fromHtml(getActivity().getResources().getString(StringRes.trans_history_end_date, dateText)));
		}

	}

	private void setDateText(boolean isStart, int year, int month, int day) {
		// Month is zero-based as in Calendar, hence the +1. For example, month 0 and day 5 give
		// "-01-05" after the year.
		String mm = String.format("%02d", (month + 1));
		String dd = String.format("%02d", day);
		String date = (year + "-" + mm + "-" + dd);
		if (isStart) {
			startDateTV.setText(Html.fromHtml(getActivity().getResources().getString(StringRes.trans_history_start_date, date)));
		} else {
			endDateTv.setText(Html.fromHtml(getActivity().getResources().getString(StringRes.trans_history_end_date, date)));
		}
	}

	private boolean isDateLegal() {
		// Equal dates count as legal; only a start after the end gives false.
		return startDate.after(endDate) ? false : true;
	}

	/**
	 * Opens the picker on the current start date.
	 */
	private void loStartDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(startDate);
		DateSelectDialog dialog = new DateSelectDialog(getActivity(), LayoutRes.trade_dialog_date_select, StyleRes.Trade_Dialog, startDate);
		dialog.setDateSelectListener(new DateSelectListener() {
			@Override
			public void onConfirm(Date date) {
				if (date != null) {
					String newDate = DateUtils.format(date, "yyyy-MM-dd");
					// Dates are compared as yyyy-MM-dd strings, so picking the same day at another
					// time of day changes nothing and sends no request.
					String oldDate = DateUtils.format(startDate, "yyyy-MM-dd");
					if (!newDate.equals(oldDate)) {
						startDate = date;
						setDateText(true, startDate);
						// True only when the new start equals both the end date and today; any
						// other range sends false.
						if (newDate.equals(DateUtils.format(endDate, "yyyy-MM-dd")) && newDate.equals(DateUtils.format(today, "yyyy-MM-dd"))) {
							handler.obtainMessage(UPDATE_MSG_REQUEST, true).sendToTarget();
						} else {
							handler.obtainMessage(UPDATE_MSG_REQUEST, false).sendToTarget();
						}
					}
				}
			}
		});
		dialog.show();
	}

	/**
	 * Mirrors loStartDate for the end date, with the start date used in the same-day check.
	 */
	private void loEndDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(endDate);
		DateSelectDialog dialog = new DateSelectDialog(getActivity(), LayoutRes.trade_dialog_date_select, StyleRes.Trade_Dialog, endDate);
		dialog.setDateSelectListener(new DateSelectListener() {
			@Override
			public void onConfirm(Date date) {
				if (date != null) {
					String newDate = DateUtils.format(date, "yyyy-MM-dd");
					String oldDate = DateUtils.format(endDate, "yyyy-MM-dd");
					if (!newDate.equals(oldDate)) {
						endDate = date;
						setDateText(false, endDate);
						if (newDate.equals(DateUtils.format(startDate, "yyyy-MM-dd")) && newDate.equals(DateUtils.format(today, "yyyy-MM-dd"))) {
							handler.obtainMessage(UPDATE_MSG_REQUEST, true).sendToTarget();
						} else {
							handler.obtainMessage(UPDATE_MSG_REQUEST, false).sendToTarget();
						}
					}
				}
			}
		});
		dialog.show();
	}

	public void hideKeyboard(Dialog d) {
		InputMethodManager m = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = d.getWindow().getCurrentFocus();
		// Does nothing when no view in the dialog's window has focus.
		if(focus != null) m.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

}
