package com.drarara.tutor.config;

import com.drarara.tutor.props.Properties;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * 模块配置
 */
@org.springframework.context.annotation.Configuration
@MapperScan({"org.springblade.**.mapper.**", "com.drarara.**.mapper.**"})
@EnableConfigurationProperties(Properties.class)
public class Configuration implements WebMvcConfigurer {
	
}
