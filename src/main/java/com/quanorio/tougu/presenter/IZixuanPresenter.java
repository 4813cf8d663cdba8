/*
 * Requests two paged lists, a trend analysis and a lean operation list, by filling endpoint
 * templates with page and page size and sending each as a JsonRequest. Each request's listener
 * turns request events into overridable hooks on the presenter. The success hook gets the parsed
 * result and the load mode, and the end hook runs after the loading view has been handled. The
 * loading view appears only for LoadMode.FIRST_LOAD, so any other mode loads without it. The hook
 * methods are empty here, so any effect comes from a subclass override.
 */
package com.quanorio.tougu.presenter;

import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.newstock.OptionalLeanOperationResult;
import com.quanorio.tougu.net.result.newstock.OptionalTrendAnalysisResult;

import java.util.Locale;

import unnamed.ApiEndpoints;
import unnamed.JsonRequest;
import unnamed.RequestPresenter;
import unnamed.RequestSender;

public class IZixuanPresenter extends RequestPresenter {

	private static final String TAG = IZixuanPresenter.class.getName();

	public IZixuanPresenter(RequestSender requestSender) {
		super(requestSender);
	}

	/**
	 * Uses a page size of 20; for example, a call with page 3 asks for page 3 with 20 items per
	 * page.
	 */
	public void getOptionalTrendAnalysis(LoadMode requestMode, int page) {
		getOptionalTrendAnalysis(requestMode, page, 20);
	}

	/**
	 * 自选趋势分析
	 */
	public void getOptionalTrendAnalysis(final LoadMode requestType, int page,
			int pageSize) {
		// Locale.US keeps the formatted numbers in ASCII digits whatever the device locale is; the
		// template is filled with page first, then pageSize.
		String url = String.format(Locale.US,
				ApiEndpoints.MAPI_OPTIONALTRENDANALYSIS, page, pageSize);
		send(new JsonRequest<OptionalTrendAnalysisResult>(0, url,
				new RequestHandlerListener<OptionalTrendAnalysisResult>(
						getContext()) {

					@Override
					public void onSuccess(String requestUrl,
							OptionalTrendAnalysisResult response) {
						onOptionalTrendAnalysisSuccess(response, requestType);
					}

					@Override
					public void onStart(Request request) {
						super.onStart(request);
						// Only a first load shows the loading view; any other mode loads without
						// it.
						if (LoadMode.FIRST_LOAD == requestType) {
							showLoading(request);
						}
					}

					@Override
					public void onEnd(Request request) {
						super.onEnd(request);
						// Checks the same condition as onStart, so the loading view is hidden only
						// when it was shown.
						if (LoadMode.FIRST_LOAD == requestType) {
							hideLoading(request);
						}
						onOptionalTrendAnalysisEnd(requestType);
					}

					@Override
					public void onFailure(String requestUrl, int errorId,
							String errorMessage, Object extra) {
						// Only the base handling runs here; unlike the lean operation request,
						// this failure is not passed on to goFailure.
						super.onFailure(requestUrl, errorId, errorMessage,
								extra);
					}

				}, OptionalTrendAnalysisResult.class));
	}

	/**
	 * 自选趋势分析成功时回调
	 */
	public void onOptionalTrendAnalysisSuccess(
			OptionalTrendAnalysisResult response, LoadMode requestType) {

	}

	public void onOptionalTrendAnalysisEnd(LoadMode requestType) {

	}

	/**
	 * 自选股精干操盘
	 */
	public void getOptionalLeanOperation(LoadMode requestMode, int page) {
		getOptionalLeanOperation(requestMode, page, 20);
	}

	/**
	 * 自选股精干操盘
	 */
	public void getOptionalLeanOperation(final LoadMode requestType, int page,
			int pageSize) {
		String url = String.format(Locale.US,
				ApiEndpoints.MAPI_OPTIONALLEANOPERATION, page, pageSize);
		send(new JsonRequest<OptionalLeanOperationResult>(0, url,
				new RequestHandlerListener<OptionalLeanOperationResult>(
						getContext()) {

					@Override
					public void onSuccess(String requestUrl,
							OptionalLeanOperationResult response) {
						onOptionalLeanOperationSuccess(response, requestType);
					}

					@Override
					public void onStart(Request request) {
						super.onStart(request);
						if (LoadMode.FIRST_LOAD == requestType) {
							showLoading(request);
						}
					}

					@Override
					public void onEnd(Request request) {
						super.onEnd(request);
						if (LoadMode.FIRST_LOAD == requestType) {
							hideLoading(request);
						}
						onOptionalLeanOperationEnd(requestType);
					}

					@Override
					public void onFailure(String requestUrl, int errorId,
							String errorMessage, Object extra) {
						super.onFailure(requestUrl, errorId, errorMessage,
								extra);
						// After the base handling, the failure goes to goFailure so an override
						// can react to it.
						goFailure(requestUrl, errorId, errorMessage, extra);
					}

				}, OptionalLeanOperationResult.class));
	}

	public void onOptionalLeanOperationSuccess(
			OptionalLeanOperationResult response, LoadMode requestType) {
	}

	public void onOptionalLeanOperationEnd(LoadMode requestType) {
	}

	/************************ 以下是失败处理回调 *************************/
	public void goFailure(String requestUrl, int errorId,
			String errorMessage, Object extra) {

	}
}
