/*
 * Routes component-info list results and error codes to ResultListener callbacks for event type 6,
 * through the BaseDispatcher hooks it overrides, using one shared instance.
 */
package com.bytedance.sdk.openadsdk.core.component.event;

import com.bytedance.sdk.openadsdk.core.dispatch.BaseDispatcher;
import com.bytedance.sdk.openadsdk.api.plugin.component.listener.ResultListener;
import com.bytedance.sdk.openadsdk.data.component.model.ComponentInfo;

import java.util.List;

public class ResultDispatcher extends BaseDispatcher<ResultListener, List<ComponentInfo>> {

    /**
     * Created eagerly when the class loads, so every caller of getInstance shares this dispatcher.
     */
    private static final ResultDispatcher instance = new ResultDispatcher();

    private ResultDispatcher() { }

    @Override
    protected int getEventType() {
        // Event type id handled by this dispatcher
        return 6;
    }

    @Override
    protected void dispatchList(ResultListener listener, List<ComponentInfo> data) {
        // A null listener is skipped, so the data is silently dropped.
        if (listener != null) listener.onSuccess(data);
    }

    @Override
    protected void dispatchError(ResultListener listener, int code, String msg) {
        // Same null check as the success path.
        if (listener != null) listener.onError(code, msg);
    }

    public static ResultDispatcher getInstance() {
        return instance;
    }
}
