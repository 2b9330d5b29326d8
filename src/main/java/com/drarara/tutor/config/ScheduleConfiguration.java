/*
 * Builds a ten-thread scheduler bean and makes Spring's @Scheduled processing use the same
 * executor, so annotated jobs and dynamically registered activity tasks share one pool.
 */
package com.drarara.tutor.config;

import lombok.extern.slf4j.Slf4j;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.TaskScheduler;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.SchedulingConfigurer;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;
import org.springframework.scheduling.config.ScheduledTaskRegistrar;

@Configuration
@EnableScheduling
@Slf4j
public class ScheduleConfiguration implements SchedulingConfigurer {

    @Override
    public void configureTasks(ScheduledTaskRegistrar taskRegistrar) {
        // Inside a @Configuration class this call returns the container's taskScheduler bean
        // instead of building a second pool. The cast holds because that method creates a
        // ThreadPoolTaskScheduler.
        ThreadPoolTaskScheduler taskScheduler = (ThreadPoolTaskScheduler) taskScheduler();
        taskRegistrar.setScheduler(taskScheduler.getScheduledExecutor());
    }


    @Bean
    public TaskScheduler taskScheduler() {
        ThreadPoolTaskScheduler taskScheduler = new ThreadPoolTaskScheduler();
        // 线程数量
        taskScheduler.setPoolSize(10);
        // 设置remove-on-cancel, 在scheduledFuture取消后，立即从对列中移除
        taskScheduler.setRemoveOnCancelPolicy(true);
        // 设置线程名称前缀
        taskScheduler.setThreadNamePrefix("ActivityTaskSchedulerThread-");
        return taskScheduler;
    }

}
