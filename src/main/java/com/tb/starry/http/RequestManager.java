package com.tb.starry.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求队列: runs the queued work on a small pool of background threads.
 */
public class RequestManager {

	private static RequestManager instance;

	private ExecutorService executor = Executors.newFixedThreadPool(3);

	private RequestManager() {
	}

	public static synchronized RequestManager getInstance() {
		if (instance == null) {
			instance = new RequestManager();
		}
		return instance;
	}

	public void add(Runnable task) {
		executor.execute(task);
	}
}
