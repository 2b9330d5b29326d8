/*
 * Keeps a map from string key to scheduled activity task, so each key can be scheduled once and
 * cancelled by key later. Every registered task is cancelled when the Spring container disposes
 * the bean. Each task runs on the injected TaskScheduler, and the future the scheduler returns is
 * stored on its wrapper in the map.
 */
package com.drarara.tutor.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.TaskScheduler;
import org.springframework.scheduling.Trigger;
import org.springframework.scheduling.config.TriggerTask;

/**
 * 任务注册
 */
@Configuration
@Slf4j
@AllArgsConstructor
public class ActivityScheduledTaskRegister implements DisposableBean {

    private TaskScheduler taskScheduler;

    /**
     * A ConcurrentHashMap lets callers on different threads add and remove keys without external
     * locking; it is excluded from the Lombok constructor because it is final and initialised
     * here.
     */
    private final Map<String, ActivityCustomScheduledTask> scheduledTaskMap = new ConcurrentHashMap<>();

    /**
     * 添加定时任务
     */
    public void addTriggerTask(String key, Runnable task, Trigger trigger) {
        ActivityCustomScheduledTask existingTask = this.scheduledTaskMap.get(key);
        // A duplicate key is only logged and the new task is not scheduled, so callers must remove
        // the old key first to replace it.
        if(existingTask != null) {
            log.error("{}---任务已存在", key);
            return;
        }
        ActivityCustomScheduledTask scheduledTask = this.scheduleTriggerTask(new TriggerTask(task, trigger));
        // The scheduler's future is kept on the wrapper so it stays paired with the key in the
        // map.
        scheduledTask.future = this.taskScheduler.schedule(task, trigger);
        this.scheduledTaskMap.put(key, scheduledTask);
    }


    /**
     * 删除定时任务
     */
    public void removeTriggerTask(String key) {
        ActivityCustomScheduledTask scheduledTask = this.scheduledTaskMap.get(key);
        // Removing an unknown key only logs an error and throws nothing.
        if(scheduledTask == null) {
            log.error("{}任务不存在,请勿重复删除", key);
        } else {
            scheduledTask.cancel();
            this.scheduledTaskMap.remove(key);
        }
    }

    /**
     * 创建定时任务
     */
    private ActivityCustomScheduledTask scheduleTriggerTask(TriggerTask triggerTask) {
        return new ActivityCustomScheduledTask(triggerTask);
    }

    /**
     * bean销毁时关闭定时任务
     */
    @Override
    public void destroy() throws Exception {
        // Runs at container shutdown and cancels every task still registered.
        for (ActivityCustomScheduledTask task : scheduledTaskMap.values()) {
            task.cancel();
        }
    }
}
