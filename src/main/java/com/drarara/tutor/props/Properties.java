package com.drarara.tutor.props;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 模块配置属性 (bound by config/Configuration; no property of it is read by the code, so it holds none)
 */
@ConfigurationProperties(prefix = "tutor")
public class Properties {

}
