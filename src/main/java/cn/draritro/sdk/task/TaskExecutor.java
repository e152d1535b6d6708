/*
 * Wraps a single shared pool of three daemon threads; execute, submit and getExecutor all reach
 * the same pool.
 */
package cn.draritro.sdk.task;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * One fixed pool of background threads for downloads and other short jobs, shared by the process.
 */
public class TaskExecutor {
	private static TaskExecutor instance;

	private final ExecutorService executor;

	private TaskExecutor() {
		// Daemon threads, so an idle pool never keeps a plain JVM (tests, the example) alive.
		executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
			// Guarded by the synchronized newThread, so thread names never repeat.
			private int count = 0;

			public synchronized Thread newThread(Runnable r) {
				// Threads are named kkk-task-1, kkk-task-2 and so on; with three busy, further
				// jobs wait in the pool's queue.
				Thread thread = new Thread(r, "kkk-task-" + (++count));
				thread.setDaemon(true);
				return thread;
			}
		});
	}

	public static synchronized TaskExecutor getInstance() {
		if (instance == null) {
			instance = new TaskExecutor();
		}
		return instance;
	}

	public void execute(Runnable runnable) {
		executor.execute(runnable);
	}

	public Future<?> submit(Runnable runnable) {
		// The Future lets a caller wait or cancel; a job's exception is kept in the Future instead
		// of reaching the thread.
		return executor.submit(runnable);
	}

	public Executor getExecutor() {
		return executor;
	}
}
