/*
 * A text view that shows a list's state. startLoading, showEmpty and showFailed each set their own
 * text and make it visible, and stopLoading hides it. Only the failed state reacts to a tap, which
 * it hands to the FailedClickListener. isLoading is true only when startLoading was the last of
 * these calls.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class LoadingView extends TextView implements View.OnClickListener {
    private boolean loading;
    private FailedClickListener failedClickListener;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFailedClickListener(FailedClickListener failedClickListener) {
        this.failedClickListener = failedClickListener;
    }

    public boolean isLoading() {
        return loading;
    }

    public void startLoading() {
        show(true, "正在加载中...", null);
    }

    public void stopLoading() {
        loading = false;
        setVisibility(GONE);
    }

    public void showEmpty() {
        show(false, "暂无内容", null);
    }

    public void showFailed() {
        show(false, "加载失败，点击重试", this);
    }

    private void show(boolean loading, String text, OnClickListener listener) {
        this.loading = loading;
        setText(text);
        // Null in the loading and empty states removes the retry handler, so taps then do nothing.
        setOnClickListener(listener);
        setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // A FailedClickListener has to be set before showFailed, since a tap in that state calls
        // it.
        failedClickListener.onFailedClick();
    }

    public interface FailedClickListener {
        void onFailedClick();
    }
}
