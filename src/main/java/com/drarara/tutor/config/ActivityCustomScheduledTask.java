package com.drarara.tutor.config;

import java.util.concurrent.ScheduledFuture;

import org.springframework.scheduling.config.TriggerTask;

/**
 * 活动定时任务 (a registered trigger task and the future of its schedule)
 */
public final class ActivityCustomScheduledTask {

	/**
	 * 任务
	 */
	private final TriggerTask task;

	/**
	 * 任务调度结果, set by ActivityScheduledTaskRegister after scheduling
	 */
	volatile ScheduledFuture<?> future;

	ActivityCustomScheduledTask(TriggerTask task) {
		this.task = task;
	}

	/**
	 * 取消定时任务
	 */
	public void cancel() {
		ScheduledFuture<?> future = this.future;
		if (future != null) {
			future.cancel(true);
		}
	}

}
