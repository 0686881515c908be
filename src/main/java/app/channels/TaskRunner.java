package app.channels;

import android.os.Handler;
import android.util.Log;

import com.torrenix.akwad_vpn.MainActivity;

import functions.Callable;

import io.flutter.plugin.common.MethodChannel;

public final class TaskRunner implements Runnable {
    public final Callable task;
    public final MainActivity activity;
    public final String tag;
    public final MethodChannel.Result callback;

    public TaskRunner(Callable task, MainActivity activity, String tag, MethodChannel.Result callback) {
        this.task = task;
        this.activity = activity;
        this.tag = tag;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Callable task = this.task;
        MainActivity mainActivity = this.activity;
        Handler handler = mainActivity.mainHandler;
        MethodChannel.Result methodResult = this.callback;
        int i = MainActivity.defaultValue;
        try {
            handler.post(new ResultPoster(mainActivity, methodResult, task.get(), 0));
        } catch (Exception e) {
            String simpleName = e.getClass().getSimpleName();
            String str = this.tag;
            // Only the tag and the exception class name are logged, never the message.
            Log.w("TunnelApp", str + ":" + simpleName);
            handler.post(new ResultPoster(mainActivity, methodResult, str, 1));
        } catch (UnsatisfiedLinkError unused) {
            handler.post(new TaskRunnable(2, mainActivity, methodResult));
        }
    }
}
