/*
 * Gives the SDK one place to run work: a Handler made in init posts to that thread's Looper, and a
 * static pool shared by every instance runs background jobs at background priority, with
 * CrashHandler set up on each run. It also keeps the Context, builds an encrypting wrapper over
 * the private "txrobot" preferences on each call, and holds a single account-error listener. init
 * has to come first, since runUIThread and runAsyncThread read ctx directly and the post methods
 * use handler.
 */
package com.lannezo.robot.sdk.phone.core.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.lannezo.robot.sdk.ReadBookInIt;
import com.lannezo.robot.sdk.phone.core.Task;
import com.lannezo.robot.sdk.phone.core.utils.CrashHandler;
import com.lannezo.robot.sdk.phone.core.utils.EncryptPasswordSharedPreferences;
import com.lannezo.robot.utils.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class EngineImpl {
	public static final String PREFS_NAME = "txrobot";

	/**
	 * Five core threads. ThreadPoolExecutor adds threads up to eight only after the 128-slot queue
	 * is full, and past that its default abort policy throws RejectedExecutionException.
	 */
	private static final int S_CORE_POOL_SIZE = 5;
	private static final int MAXIMUM_POOL_SIZE = 8;
	/**
	 * Paired with MILLISECONDS below, so threads above the core five end after 10 ms idle.
	 */
	private static final int KEEP_ALIVE = 10;
	private static final BlockingQueue<Runnable> sWorkQueue =
			new LinkedBlockingQueue<Runnable>(128);
	/**
	 * Names threads CoreTask #1, CoreTask #2 and so on; the counter lives in the static factory,
	 * so it counts across all instances.
	 */
	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1);

		public Thread newThread(Runnable r) {
			return new Thread(r, "CoreTask #" + mCount.getAndIncrement());
		}
	};

	private static final ThreadPoolExecutor sExecutor = new ThreadPoolExecutor(S_CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
			TimeUnit.MILLISECONDS, sWorkQueue, sThreadFactory);

	private Context ctx;
	Handler handler;


	private RegAccountError loginAccountErrorListenr;
	public void init(Context ctx) {
		this.ctx = ctx;
		// The no-argument Handler binds to the Looper of the thread calling init and throws if
		// that thread has none; every UI post in this class lands on that Looper.
		handler = new Handler();
		CrashHandler.getInstance().init(ctx);
	}

	public void finish() {
		Log.d("engine", "engine is finish...");
	}

	public Context getContext() {
		if(ctx == null){
			// The fallback is stored in the field, so later calls and the thread helpers that read
			// ctx directly see it too.
			ctx = ReadBookInIt.mContext;
		}
		return ctx;
	}

	public void runUIThread(Runnable runnable) {
		// Runs inline when the caller is already on the main thread, else posts to handler, whose
		// Looper is whichever one init ran on.
		if (Thread.currentThread().equals(ctx.getMainLooper().getThread())) {
			runnable.run();
		} else {
			handler.post(runnable);
		}
	}

	public void runUIThreadDelay(Runnable runnable, long delay) {
		handler.postDelayed(runnable, delay);
	}

	public void clearDelayUIThread(Runnable ui) {
		if (ui != null) {
			handler.removeCallbacks(ui);
		}
	}

	public void clearAllDelayUIThread() {
		// The null check lets this run before init; removing everything also drops pending
		// runAsyncThreadDelay dispatches, since their delay sits in this handler.
		if(handler!=null) {
			handler.removeCallbacksAndMessages(null); //清空队列中所有消息
		}
	}

	public void runAsyncThreadDelay(final Runnable r, final long delay) {

		final Runnable work = new Runnable() {
			@Override
			public void run() {
				// longtime thread
				// 10 = BACKGROUND_PRIORITY
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
				CrashHandler.getInstance().init(ctx);
				r.run();
			}
		};

		// The delay runs on the handler, so no worker sleeps through it.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Once the pool is shut down, the job is dropped without notice.
				if(!sExecutor.isShutdown()) {
					sExecutor.execute(work);
				}
			}
		}, delay);

	}

	public void runAsyncThread(final Runnable r) {
		// On main thread: hand the work to the pool
		if (Thread.currentThread().equals(ctx.getMainLooper().getThread())) {
			Runnable work = new Runnable() {
				@Override
				public void run() {
					// longtime thread
					// 10 = BACKGROUND_PRIORITY
					android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
					CrashHandler.getInstance().init(ctx);
					// The timestamped name replaces CoreTask #n and stays on the pooled thread
					// after r returns.
					Thread.currentThread().setName("doobaWorker" + System.currentTimeMillis());
					r.run();
				}
			};
			if(!sExecutor.isShutdown()) {
				sExecutor.execute(work);
			}
		} else {
			// 10 = BACKGROUND_PRIORITY
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
			r.run();
		}

	}

	public SharedPreferences getSharedPreferences() {

		return getSharedPreferencesWithMode();
	}

	private SharedPreferences getSharedPreferencesWithMode() {
		// Returns null when no Context is reachable; otherwise a new wrapper each call, over the
		// same underlying preferences file.
		if (Task.engine().getContext() != null) {
			return new EncryptPasswordSharedPreferences(Task.engine().getContext().getSharedPreferences(
					PREFS_NAME, Context.MODE_PRIVATE));
		} else {
			return null;
		}
	}

	public void regAccountError(RegAccountError loginAccountErrorListener) {
		// Only one listener is kept; a later call replaces it, and null clears it.
		this.loginAccountErrorListenr = loginAccountErrorListener;
	}

	public RegAccountError getLoginAccountErrorListenr() {
		return loginAccountErrorListenr;
	}

	public interface RegAccountError {
		void onError(String errorCode, String description);
	}
}
