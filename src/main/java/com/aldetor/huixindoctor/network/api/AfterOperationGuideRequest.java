/*
 * Sends an appointment id, a type code and, when a plan is given, the plan's day index, content
 * and guide id to the after-operation guide endpoint, and hands the raw reply string straight to
 * the listener.
 */
package com.aldetor.huixindoctor.network.api;

import android.content.Context;

import com.aldetor.huixindoctor.bean.GuidePlan;
import com.aldetor.huixindoctor.constant2.ApiUrls;
import com.aldetor.huixindoctor.network.base.BaseRequest;

public class AfterOperationGuideRequest extends BaseRequest<String> {

    public AfterOperationGuideRequest(Context context, boolean isFollowUp,
                                     String appointmentId, GuidePlan guidePlan) {
        super(context, ApiUrls.afterOperationGuideUrl);

        // With a null plan, only appointmentId and type are sent.
        if (guidePlan != null) {
            putParam("dayIndex", guidePlan.getDayIndex());
            putParam("content", guidePlan.getContent());
            putParam("operationGuideId", guidePlan.getOperationGuideId());
        }

        putParam("appointmentId", appointmentId);
        // type is 2 for a follow-up and 1 otherwise.
        putParam("type", isFollowUp ? 2 : 1);
    }

    @Override
    public void onData(String response) {
        listener.onResult(null, response); //不需要解析
    }
}
