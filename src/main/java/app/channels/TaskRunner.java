/*
 * Runs a Callable on whatever thread executes it and hands the outcome back to the main thread
 * through the activity's mainHandler. A result becomes a success post. An Exception is logged
 * under tag with only its class name and is reported as an error whose code is the tag.
 */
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
        Handler handler = this.activity.mainHandler;
        try {
            // get() runs before the ResultPoster is built, so a throw skips the success post
            // entirely.
            handler.post(new ResultPoster(this.activity, this.callback, this.task.get(), 0));
        } catch (Exception e) {
            String simpleName = e.getClass().getSimpleName();
            Log.w("TunnelApp", this.tag + ":" + simpleName);
            handler.post(new ResultPoster(this.activity, this.callback, this.tag, 1));
        } catch (UnsatisfiedLinkError unused) {
            // UnsatisfiedLinkError is an Error, not an Exception, so the catch above misses it and
            // it is handled here; other Errors propagate out of run().
            handler.post(new TaskRunnable(2, this.activity, this.callback));
        }
    }
}
