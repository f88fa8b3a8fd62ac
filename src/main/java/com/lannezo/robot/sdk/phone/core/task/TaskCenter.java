/*
 * Runs posted Runnables on a dedicated background thread that owns a Looper and a Handler, with
 * two separate instances, one from getTaskCenter and one from getBizCenter. The constructor starts
 * that thread, and a one-shot latch opens once the handler exists or setup fails. The getters and
 * the delayed post block on that latch, while remove and the one-argument post check the handler
 * directly instead.
 */
package com.lannezo.robot.sdk.phone.core.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lannezo.robot.sdk.app.debug.DocSys;
import com.lannezo.robot.sdk.phone.core.Task;
import com.lannezo.robot.sdk.phone.core.utils.CrashHandler;
import com.lannezo.robot.utils.Log;

import java.util.concurrent.CountDownLatch;

public class TaskCenter {

	private static TaskCenter taskCenter = new TaskCenter();

	public static TaskCenter getTaskCenter() {
		// Blocks until this instance's thread is ready; on failure a new instance is built and
		// returned without waiting for its thread.
		if(taskCenter == null || !taskCenter.waitInit() ){
			taskCenter = new TaskCenter();
		}
		return taskCenter;
	}

	private static TaskCenter bizCenter = new TaskCenter();

	public static TaskCenter getBizCenter() {
		if(bizCenter == null || !bizCenter.waitInit()){
			bizCenter = new TaskCenter();
		}
		return bizCenter;
	}

	private volatile boolean isInit = false;
	/**
	 * Counted down on success and again in finally; the second call on a zero count has no effect.
	 */
	private final CountDownLatch initDone = new CountDownLatch(1);
	private TaskCenter() {
		init();
	}

	/**
	 * Waits until the looper thread has made its handler or failed, and says whether it runs.
	 */
	private boolean waitInit() {
		try {
			initDone.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return isInit;
	}

	private Handler mHandler;
	private LooperThread mWorkThread;

	private void init() {
		mWorkThread = new LooperThread();
		mWorkThread.setName("Lannezo_RunnerCenter");
		mWorkThread.start();
	}

	class LooperThread extends Thread {
		@Override
		public void run() {
			try{
				CrashHandler.getInstance().init(Task.engine().getContext());
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
				Looper.prepare();
				initHandle();
				// Set before the latch opens so a released waiter reads true; volatile makes the
				// write visible across threads.
				isInit = true;
				initDone.countDown();
				// loop blocks for the thread's life, so finally only runs after the loop quits or
				// setup throws.
				Looper.loop();
			}catch (Exception e){
				e.printStackTrace();
				DocSys.logError("LooperThread is :"+e);
				isInit = false;
			}finally {
				initDone.countDown();
			}
		}
	}

	public enum MessageTypeID {
		TASK_SYNC(1000),   // 同步
		;

		private int taskId;

		MessageTypeID(int taskId) {
			this.taskId = taskId;
		}
	}

	private void initHandle() {
		// Built after Looper.prepare on this thread, so everything posted runs on
		// Lannezo_RunnerCenter.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				int id = msg.what;


				if(id == MessageTypeID.TASK_SYNC.taskId) {

				}
			};
		};
	}

	public void remove(Runnable r) {
		if(mHandler == null) {
			Log.e("center", "runner center 's handle is null ... ");
			return;
		}
		mHandler.removeCallbacks(r);
	}

	public void post(final Runnable r, final long delay) {
		if(!waitInit()) {
			Log.e("center", "runner center 's handle is null ... ");
			return;
		}
		mHandler.postDelayed(r,delay);
	}

	public void post(Runnable r) {
		// Does not wait for the latch; if the handler is not made yet, the work goes to the
		// engine's runAsyncThread, which uses the pool from the main thread or runs inline
		// elsewhere.
		if(mHandler == null) {
			Log.e("center", "runner center 's handle is null ... ");
			Task.engine().runAsyncThread(r);
			return;
		}
		mHandler.post(r);
	}


}
