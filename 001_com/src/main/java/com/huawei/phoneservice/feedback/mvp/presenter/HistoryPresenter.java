/*
 * Loads a page of problem history through SdkProblemManager and relays the result to a HistoryView
 * through a fixed listener. loadHistory unpacks the problem id, page size, start position and
 * order type from the request. The listener forwards data, throwable and error-code outcomes
 * unchanged to the matching view methods. setContext should be called first, since the stored
 * context is passed to the manager.
 */
package com.huawei.phoneservice.feedback.mvp.presenter;

import android.content.Context;

import com.huawei.phoneservice.faq.base.constants.FaqConstants;
import com.huawei.phoneservice.feedback.mvp.base.BasePresenter2;
import com.huawei.phoneservice.feedback.mvp.contract.HistoryContract;
import com.huawei.phoneservice.feedback.mvp.contract.HistoryView;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackRequest;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackResponse;
import com.huawei.phoneservice.feedbackcommon.utils.OnHistoryListener;
import com.huawei.phoneservice.feedbackcommon.utils.SdkProblemManager;

import java.util.List;

/**
 * History page
 */
public class HistoryPresenter extends BasePresenter2<HistoryView> implements HistoryContract {

    private Context context;

    /**
     * Created once per presenter and reused for every load, so responses from overlapping requests
     * all go to the same view.
     */
    private OnHistoryListener historyListener = new OnHistoryListener() {
        @Override
        public void showData(List<FeedBackResponse.ProblemEnity> problemEnities, List<FeedBackResponse.ProblemEnity> problemEnityList) {
            // Both lists are passed to showHistory in the order the manager delivers them.
            view.showHistory(problemEnities, problemEnityList);
        }

        @Override
        public void setThrowableView(Throwable throwable) {
            view.setThrowableView(throwable);
        }

        @Override
        public void setErrorView(FaqConstants.FaqErrorCode faqEecode) {
            view.setErrorView(faqEecode);
        }
    };

    public HistoryPresenter(HistoryView historyView) {
        super(historyView);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void loadHistory(FeedBackRequest feedBackRequest) {
        SdkProblemManager.getManager().getFeedBackList(context, feedBackRequest.getProblemId(),
                feedBackRequest.getPageSize(), feedBackRequest.getStartWith(), feedBackRequest.getOrderType(), historyListener);
    }
}
