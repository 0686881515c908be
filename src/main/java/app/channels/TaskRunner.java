package app.channels;

import android.os.Handler;
import android.util.Log;

import com.torrenix.akwad_vpn.MainActivity;

public final class TaskRunner implements Runnable {
    public final g0.a_2 task;
    public final MainActivity activity;
    public final String tag;
    public final Q.l_2 callback;

    public TaskRunner(g0.a_2 task, MainActivity mainActivity, String str, Q.l_2 methodResult) {
        this.task = task;
        this.activity = mainActivity;
        this.tag = str;
        this.callback = methodResult;
    }

    @Override // java.lang.Runnable
    public final void run() {
        g0.a_2 task = this.task;
        MainActivity mainActivity = this.activity;
        Handler handler = mainActivity.mainHandler;
        Q.l_2 methodResult = this.callback;
        int i = MainActivity.defaultValue;
        try {
            handler.post(new ResultPoster(mainActivity, methodResult, task.a(), 0));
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
