/*
 * Runs on the builder's Looper. It turns each posted progress value into the label text and a left
 * margin that slides the label along the bar.
 */
package com.dornebex.forcedUpdate;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.dornebex.util.ResourceUtil;

final class ProgressValueHandler extends Handler {
    private ProgressDialog.ProgressDialogBuilder builder;

    ProgressValueHandler(ProgressDialog.ProgressDialogBuilder builder) {
        this.builder = builder;
    }

    @Override
    public final void handleMessage(Message message) {
        int progress = message.arg1;
        // The string resource is a format that takes the progress integer.
        String text = this.builder.context.getString(ResourceUtil.getStringId(this.builder.context, "sh_update_progress_value"), progress);
        this.builder.progressValueView.setText(text);
        int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        this.builder.progressValueView.measure(measureSpec, measureSpec);
        int valueWidth = this.builder.progressValueView.getMeasuredWidth();
        measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        this.builder.progressValueView.measure(measureSpec, measureSpec);
        int barWidth = this.builder.progressBar.getMeasuredWidth();
        // The cast requires the label's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.builder.progressValueView.getLayoutParams();
        // Moves the value label along with the progress, keeping it inside the bar.
        layoutParams.leftMargin = (int) ((progress / ((double) this.builder.progressBar.getMax()) * barWidth) - ((double) valueWidth * progress) / ((double) this.builder.progressBar.getMax()));
        this.builder.progressValueView.setLayoutParams(layoutParams);
    }
}
